/*
 * Static helpers for the record upload flow. They decide whether uploading may run now, or which
 * pause reason applies, from NetworkStatusManager state and a stored "netUpSwitch" preference that
 * defaults to true. They also run OkGo requests: one blocking POST wrapper and asynchronous
 * delete, report and switch-toggle calls. The "netUpSwitch" preference is only read here, except
 * in reqSwitch, which saves the server's answer. reqSwitch and changeTest both send the local
 * "network_status_changed" broadcast. Image upload states are written and checked under the
 * RecordUtil.class lock, so updates and the completeness check do not interleave.
 */
package com.lanravo.record.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.RecordToastMsg;
import com.lanravo.MaMaHelp.lib_topic.ui.RecordToastView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.NetworkStatusManager;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.IToast;
import com.lanravo.widget.TopToastView;

import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class RecordUtil {
    /**
     * Flipped only by changeTest, and in this class read only there to pick the toast text.
     */
    private static boolean is4G = false;
    /**
     * Pause reasons are consecutive ints from 0 to 3, each one higher than the one before;
     * getRecordPausedType returns only 1, 2 or 3.
     */
    public static final  int PAUSED_TYPE_NOME = 0;//当前不为暂停上传记录状态
    public static final  int PAUSED_TYPE_NETWORK_FAIL= PAUSED_TYPE_NOME +1;//当前暂停上传记录 原因： 网络连接失败
    public static final  int PAUSED_TYPE_4G_FORBIDON= PAUSED_TYPE_NETWORK_FAIL +1;//当前暂停上传记录 原因： 3/4G禁止上传
    public static final  int PAUSED_TYPE_4G_ORVERLOAD= PAUSED_TYPE_4G_FORBIDON +1;//当前暂停上传记录 原因： 3/4G容量范围
    /**
     * 判断当前网络是否可用
     *
     * @return
     */
    public static boolean isNetworkAvailable() {
        // A null NetworkInfo (no active network) gives false; otherwise the network must be both
        // available and connected.
        NetworkInfo info = NetworkStatusManager.getInstance().getNetworkInfo();
        if (info != null && info.isAvailable() && info.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With no usable network this is false. On type 999 (isWIFI) it is true. On any other
     * connected network it follows the stored "netUpSwitch", which is true when it was never
     * saved.
     */
    public static boolean isNetworkAvailableForSubmit() {
        if(isNetworkAvailable()) {
            if(isWIFI()) {
                return true;
            } else {
                return PreferenceUtil.getInstance(AppManagerWrapper.getInstance().getmApplication()).getBoolean("netUpSwitch", true);
            }
        }
        return false;
    }

    /**
     *判断是否为暂停状态  是否为  出于嗯哪个网络且达不到 可以开启的状态 不满足暂停条件则为继续或正在提交状态
     * @param context
     * @return
     */
    private static boolean isPausedBy4GSwitch(Context context) {
        // The exact opposite of the non-999 branch of isNetworkAvailableForSubmit, except that
        // preferences come from the given context rather than the application.
        return isNetworkAvailable() && !isWIFI()
                && !PreferenceUtil.getInstance(context).getBoolean("netUpSwitch", true);
    }

    public static boolean isWIFI() {
        // True only when NetworkStatusManager reports type 999; every other type counts as a
        // mobile network in the checks above.
        return NetworkStatusManager.getInstance().getNetworkType() == 999;
    }

    /**
     * 日志信息，测试阶段使用，输出控制台
     *
     * @param str
     */
    public static void showLog(String str) {
        if (BaseDefine.DEBUG) Log.e("RecordUtil", str);
    }

    /**
     * The lock on the class makes concurrent callers build and show one toast at a time. A null
     * message is ignored. The view is built on the application context and shown for 3000 ms.
     */
    public synchronized static void showRecordToast(RecordToastMsg msg) {
        showLog("--------submitImgsToRecord--3");
        if(msg == null) return;
        RecordToastView view = new RecordToastView(AppManagerWrapper.getInstance().getmApplication(),msg.imgPath, msg.imgCount, msg.content);
        TopToastView.showToast(view.getContext(), view, 3000);
        showLog("--------submitImgsToRecord--4");
    }

    /**
     * Blocks the calling thread until the request finishes. Each failure path returns a new result
     * with ret "1" and a fixed message; only the success path returns what getJsonResult produces.
     */
    public static <T> LmbRequestResult<T> executeSync(PostRequest request, Class<T> clazz) {//同步请求
        Response response = null;
        try {
            // Any exception while executing leaves response null, which the next check turns into
            // the "请求失败" result.
            response = request.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            LmbRequestResult<T> result = new LmbRequestResult<>();
            result.ret = "1";
            result.msg = "请求失败";
            return result;
        }
        int code = response.code();
        // Only 404 and 5xx are rejected here; every other status, including other 4xx codes, goes
        // on to have its body parsed.
        if (code == 404 || code >= 500) {
            LmbRequestResult<T> result = new LmbRequestResult<>();
            result.ret = "1";
            result.msg = "服务器数据异常!";
            return result;
        }
        try {
            // The body is read into a string before close() releases the response, so the string
            // stays usable afterwards.
            String body = StringConvert.create().convertSuccess(response);
            response.close();
            // Wrapping and unwrapping hands getJsonResult the same body string that was just read.
            com.lzy.okgo.model.Response<String> lmbResponse = com.lzy.okgo.model.Response.success(body, response);
            LmbRequestResult<T> result = ToolOthers.getJsonResult(lmbResponse.body(), clazz);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            LmbRequestResult<T> result = new LmbRequestResult<>();
            result.ret = "1";
            result.msg = "数据解析异常";
            return result;
        }
    }

    /**
     * 获取暂停
     * @param context
     * @return
     */
    public static int getRecordPausedType(Context context){
        // The order of checks matters: no network wins over the 3/4G switch. When neither applies,
        // the method falls through to PAUSED_TYPE_4G_ORVERLOAD.
        if(!isNetworkAvailable()){//当前网络不可用： 网络异常
            return PAUSED_TYPE_NETWORK_FAIL;
        }
        if(isPausedBy4GSwitch(context)){//当前网络可用且为4G，且4G 开关为关闭
            return PAUSED_TYPE_4G_FORBIDON;
        }
        return PAUSED_TYPE_4G_ORVERLOAD;
    }

    /**
     * Flips is4G, toasts "WIFI" plus 关闭 or 开启 to match the new value, and sends the same broadcast
     * that reqSwitch sends.
     */
    public static void changeTest(Context context) {
        is4G = !is4G;
        StringBuilder sb = new StringBuilder();
        sb.append("WIFI");
        if(is4G) {
            sb.append("关闭");
        }else {
            sb.append("开启");
        }
        LmbToast.makeText(context, sb.toString(), Toast.LENGTH_SHORT).show();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("network_status_changed"));
    }

    /**
     * 删除记录
     */
    public static void delRecord(final LmbBaseActivity mActivity, final String record_id, int delAlbumPic)
    {
        // Asynchronous GET with mvc=1, record_id and del_album_pic. The loading dialog is shown in
        // onBefore and dismissed on both success and error.
        GetRequest request = OkGo.<String>get(BaseDefine.host + "/record-info/delrecord");
        request.params("mvc", "1");
        request.params("record_id", record_id);
        request.params("del_album_pic", delAlbumPic);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mActivity.showLoadingDialog(mActivity);
            }

            @Override
            public void onSuccess(String data, Call call, Response response) {
                mActivity.dismissLoading(mActivity);
                final LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(data, JSONObject.class);
                if (result != null) {
                    // ret "0" means the delete succeeded. The DelRecord event carries record_id.
                    // The activity finishes only after a non-empty tips.msg has played its
                    // animation; without that message the activity stays open.
                    if ("0".equals(result.ret)) {
                        JSONObject object = result.data.optJSONObject("tips");
                        if (object != null)
                        {
                            String msg = object.optString("msg");
                            if (!StringUtils.isEmpty(msg)) {
                                IToast.showNegativeAnim(mActivity, msg, new IToast.AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        mActivity.finish();
                                    }
                                });
                            }
                        }
                        EventManager.getEventManager().sendEvent(EventManager.EventTage.DelRecord, record_id);
                    } else {
                        // On a non-zero ret the server message is toasted if present; a null parse
                        // result is ignored without any feedback.
                        if (!StringUtils.isEmpty(result.msg)) {
                            LmbToast.makeText(mActivity, result.msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mActivity.dismissLoading(mActivity);
            }
        });
    }

    public static void reqReportPic(final Activity activity, String record_id, String pic_id)
    {
        // Fire-and-forget report. A toast appears only when ret is "0", data is present and
        // tip_msg is non-empty; errors are silent.
        GetRequest request = OkGo.<String>get(BaseDefine.host + "/record-info/reportpic");
        request.params("mvc", "1");
        request.params("record_id", record_id);
        request.params("pic_id", pic_id);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                final LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(data, JSONObject.class);
                if (result != null && "0".equals(result.ret) && result.data != null) {
                    String msg = result.data.optString("tip_msg");
                    if (!StringUtils.isEmpty(msg)) {
                        ToolWidget.showShortToast(activity, msg);
                    }
                }
            }
        });
    }

    public static void reqSwitch(final Context context) {
        // Asks the server to flip the permission: a current true sends "0" and a current false
        // sends "1". The local value stays unchanged until the reply comes back.
        final boolean on = PreferenceUtil.getInstance(context).getBoolean("netUpSwitch", true);
        GetRequest request = OkGo.<String>get(BaseDefine.host + "/user/member/update");
        request.params("can_publish_record_34g", on ? "0" : "1");
        request.setToastMsg(false);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String data, Call call, Response response) {
                final LmbRequestResult<JSONObject> result = ToolOthers.getJsonResult(data, JSONObject.class);
                if (result != null && "0".equals(result.ret) && result.data != null) {
                    // The server's value is stored: 1 becomes true, and any other value, including
                    // a missing field (optInt gives 0), becomes false. The broadcast then lets
                    // listeners re-read it.
                    int can = result.data.optInt("can_publish_record_34g");
                    boolean b=can == 1 ? true : false;
                    PreferenceUtil.getInstance(context).saveBoolean("netUpSwitch", b);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("network_status_changed"));
                    if (b) {
                        LmbToast.makeText(context, "你已开启3/4G发布印迹的权限", Toast.LENGTH_SHORT).show();
                    } else {
                        LmbToast.makeText(context, "你已关闭3/4G发布印迹的权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
    /**
     * 设置图片的状态
     * @param imageInfo
     * @param status
     */
    public static void setImageStatus(RecordImgInfo imageInfo, int status) {
        if(imageInfo == null) {
            return;
        }
        // Uses the same class lock as isRecordImgsUploadComplete, so a state change cannot land
        // midway through that check.
        synchronized (RecordUtil.class) {
            imageInfo.uploadState = status;
        }
    }

    /**
     * 当前记录任务是否完成 ： 当记录的所有图片上传状态均为2或3时返回  true， 任意一张图为其他状态时返回false
     * @param operate_temp
     * @return
     */
    public synchronized static boolean isRecordImgsUploadComplete(RecordDbInfo operate_temp){
        // The inner block takes the same class lock that the synchronized method already holds;
        // the lock is reentrant. A null record or an empty image list returns true. The first
        // image whose state is not 2 or 3 is logged by its order and makes the result false.
        synchronized (RecordUtil.class) {
            if(operate_temp != null) {
                for (RecordImgInfo imageInfo : operate_temp.mImages) {
                    if(imageInfo.uploadState == 2
                            ||imageInfo.uploadState == 3) {
                        continue;
                    }else {
                        RecordUtil.showLog("提交记录-更新图片上传状态--未完成" + "order:" + imageInfo.order);
                        return false;
                    }
                }
            }
        }
        return true;
    }


    /**
     * Types 1 to 6 map to fixed code strings; any other type returns the empty string.
     */
    public static String getSourceFrom(int type) {
        String from = "";
        switch (type) {
            case 1:
                from = "35_89";
                break;
            case 2:
                from = "35_90";
                break;
            case 3:
                from = "35_91";
                break;
            case 4:
                from = "36_92";
                break;
            case 5:
                from = "36_93";
                break;
            case 6:
                from = "36_94";
                break;
            default:
                break;
        }
        return from;
    }
}
