/*
 * Sends the hospital module's GET requests through OkGo and turns each server envelope into a
 * typed result for a DataCallBack. Every request method follows the same path: onStart fires from
 * onBefore, and the body is parsed by BaseTools.getJsonResult. A ret of "0" hands the parsed data
 * to onSuccess, and any other ret goes to onFail as that code. A parse exception, a null envelope
 * or a transport error goes to onFail with null. The static hospitalId and hospitalName are
 * process-wide and are written when a binding succeeds in showBindDialog. Utils keeps
 * content-completion reports that failed in SharedPreferences and resends them later.
 */
package com.prirerix.home.main.hospital;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.holderview.MchInfoHolderView;
import com.prirerix.home.utils.StringUtils;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ToolWidget;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class DataController {
    /**
     * Used for the bbid preference lookup and the device IMEI in requests. showBindDialog takes
     * its own context for the dialog and navigation instead.
     */
    private Context context;
    /**
     * Static, so every controller instance and screen sees the last hospital bound through
     * showBindDialog.
     */
    public static String hospitalId;
    public static String hospitalName;
    public static boolean changeMchInfo = false;

    public DataController(Context context) {
        this.context = context;
    }

    /**
     * Contract for the request methods: onStart runs before the request goes out. onSuccess then
     * receives the parsed bean, or onFail receives the server ret code, or null when the body
     * could not be parsed or the request failed. All calls are skipped when the callback passed in
     * is null.
     */
    public interface DataCallBack<T> {
        void onStart();

        void onSuccess(T result);

        void onFail(String reason);
    }

    /**
     * No-op implementation, so a caller overrides only the methods it needs, as showBindDialog
     * does with onSuccess.
     */
    public static class DataCallBackAdapter<T> implements DataCallBack<T> {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(T t) {

        }

        @Override
        public void onFail(String reason) {

        }
    }

    /**
     * 获取对应ID的下面的数据
     *
     * @param id
     */
    public void getHospitalInfo(final String id, final DataCallBack<HospitalInfo> dataCallBack) {
        // Loads the hospital home data for id. The bbid parameter is always sent: from CommonCache
        // when set, otherwise from the stored "loginUser_bbid" preference, which falls back to an
        // empty string.
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg/mch/index");
        getRequest.params("id", id);
        if (!TextUtil.isEmpty(CommonCache.bbid)) {
            getRequest.params("bbid", CommonCache.bbid);
        } else {
            getRequest.params("bbid", PreferenceUtil.getInstance(context).getString("loginUser_bbid", ""));
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult;
                try {
                    // Any exception while parsing the body is reported as onFail(null) and returns
                    // at once, so onSuccess never receives a half-parsed result.
                    requestResult = BaseTools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                    return;
                }
                if (requestResult != null) {
                    // The server marks success with ret "0". For any other code, the ret string
                    // itself is what onFail receives.
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            // The same envelope handling repeats in every request method below;
                            // only the URL, the parameters and the bean parser differ.
                            dataCallBack.onSuccess(HospitalInfo.paseJsonData(requestResult.data));
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret);
                        }
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }
        });
    }

    /**
     * 设置自己的产检医院
     */
    public void setMyHospital(String hospital_id, final DataCallBack<HospitalSetInfo> dataCallBack) {
        // Binds hospital_id as the user's own hospital. The device IMEI is always sent, but bbid
        // only when CommonCache holds one, unlike getHospitalInfo.
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg/mch/hospitalset");
        getRequest.params("id", hospital_id);
        getRequest.params("mobile_imei", BaseTools.getIMEI(context));
        if (!TextUtil.isEmpty(CommonCache.bbid)) {
            getRequest.params("bbid", CommonCache.bbid);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult;
                try {
                    requestResult = BaseTools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                    return;
                }
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            // The parsed result carries current_mch_info, which showBindDialog
                            // reads to learn which hospital is now bound.
                            dataCallBack.onSuccess(HospitalSetInfo.paseJsonData(requestResult.data));
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret);
                        }
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }
        });
    }

    /**
     * 获取产检医院的关于
     *
     * @param id
     */
    public void getAboutHospitalInfo(String id, final DataCallBack<AboutHospitalInfo> dataCallBack) {
        // Sends only the hospital id, with no user or device parameters.
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg/mch/about");
        getRequest.params("id", id);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult;
                try {
                    requestResult = BaseTools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                    return;
                }
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            dataCallBack.onSuccess(AboutHospitalInfo.paseJsonData(requestResult.data));
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret);
                        }
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }
        });
    }

    /**
     * 加入医院对应的群
     *
     * @param uid    用户ID
     * @param mch_id 医院ID
     */
    public void addGroup(String uid, String mch_id, final DataCallBack<HashMap<String, String>> dataCallBack) {
        // Goes to the group chat host rather than PregDefine.host, asking to join user uid to the
        // chat group of hospital mch_id.
        GetRequest getRequest = OkGo.get(BaseDefine.group_chat_host + "/user/joinHospital");
        getRequest.params("uid", uid);
        getRequest.params("mch_id", mch_id);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult;
                try {
                    requestResult = BaseTools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                    return;
                }
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            // On success the callback receives a flat map: "status" and "gid" from
                            // data (empty strings when missing, via optString) and "msg" from the
                            // envelope.
                            HashMap<String, String> stringHashMap = new HashMap<>();
                            if (requestResult.data != null) {
                                stringHashMap.put("status", requestResult.data.optString("status"));
                                stringHashMap.put("gid", requestResult.data.optString("gid"));
                                stringHashMap.put("msg", requestResult.msg);
                                dataCallBack.onSuccess(stringHashMap);
                            }
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret);
                        }
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }
        });
    }

    /**
     * 获取课程列表
     *
     * @param mch_id
     * @param page
     * @param dataCallBack
     */
    public void getCourseList(String mch_id, int page, final DataCallBack<CourseListDataBean> dataCallBack) {
        // Fetches one page of video courses for a hospital; mch_id is left out of the request
        // entirely when empty.
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg/mch/getSpecial");
        if (!TextUtils.isEmpty(mch_id)) {
            getRequest.params("mch_id", mch_id);
        }
        //page页码，pagesize每页数据量
        getRequest.params("p", page);
        // Page size is fixed at 10 items, while p is the page number supplied by the caller.
        getRequest.params("ps", "10");
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String result, Call call, Response response) {
                LmbRequestResult<JSONObject> requestResult;
                try {
                    requestResult = BaseTools.getJsonResult(result, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                    return;
                }
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        if (dataCallBack != null) {
                            // Uses the video-course parser, so the result has spec_list and footer
                            // set and course_list null.
                            dataCallBack.onSuccess(CourseListDataBean.paseVideoCourseBeanJsonData(requestResult.data));
                        }
                    } else {
                        if (dataCallBack != null) {
                            dataCallBack.onFail(requestResult.ret);
                        }
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }
        });
    }

    /**
     * 通用的 data层工具类
     */
    public static class Utils {

        /**
         * 保存请求失败时的数据，与已保存的数据合并
         *
         * @param sp
         * @param map
         */
        public static void saveFailData(SharedPreferences sp, Map<String, String> map) {
            // Merges map into the stored failures; an entry in map replaces a stored one with the
            // same key. The whole set is then written back synchronously with commit.
            if (map == null || sp == null) {
                return;
            }
            HashMap<String, String> FailMap = getFailData(sp);
            FailMap.putAll(map);
            String string = "";
            // Each entry becomes "key#value-". For example, {"12":"1","34":"2"} becomes
            // "12#1-34#2-" in HashMap iteration order. Keys and values must not contain '#' or
            // '-', because getFailData splits on those characters.
            for (String s : FailMap.keySet()) {
                string = string + s + "#" + FailMap.get(s) + "-";
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putString("FailData", string);
            edit.commit();
        }

        /**
         * 获取所有失败时的数据Map
         *
         * @param sp
         * @return
         */
        public static HashMap<String, String> getFailData(SharedPreferences sp) {
            if (sp == null) {
                return new HashMap<>();
            }
            // Reads the string written by saveFailData; a missing preference gives an empty map.
            String failDataString = sp.getString("FailData", "");
            HashMap<String, String> map = new HashMap<>();
            if (com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils.isEmpty(failDataString)) {
                return map;
            } else {
                // Splitting "12#1-34#2-" on "-" gives pieces like "12#1"; empty pieces are
                // skipped. A piece without '#' splits into one part and is dropped. Only the first
                // two parts are kept, so "12#1#x" stores key "12" with value "1".
                String[] s = failDataString.split("-");
                for (int i = 0; i < s.length; i++) {
                    if (com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils.isEmpty(s[i])) {
                        continue;
                    }
                    String[] s1 = s[i].split("#");
                    if (s1.length > 1) {
                        map.put(s1[0], s1[1]);
                    }
                }
            }

            return map;
        }

        /**
         * 重连请求-文章视频
         */
        public static void reConnect(SharedPreferences sp) {
            // Loads every stored failure and resends each one through conplete.
            final HashMap<String, String> failData = getFailData(sp);
            conplete(sp, failData);
        }

        /**
         * 重新请求完成接口
         *
         * @param hashMap
         */
        public static void conplete(final SharedPreferences sp, final HashMap<String, String> hashMap) {
            // Sends one completion request per entry, with the map key as content_id and its value
            // as content_type. The requests are asynchronous, so their callbacks may arrive in any
            // order.
            for (final String k : hashMap.keySet()) {
                GetRequest getRequest = OkGo.get(PregDefine.host + PPHttpUrl.TEMPLATE_VAG_ARTICLE_DETAIL_COMPLETE_URL);
                getRequest.params("content_type", hashMap.get(k));
                getRequest.params("content_id", k);
                getRequest.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result;
                        try {
                            result = BaseTools.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            // An unparseable reply leaves the entry in the map for a later retry.
                            return;
                        }
                        // Only ret "0" counts as delivered. The entry is then removed from the
                        // shared map, and the remaining map is handed to saveFailData.
                        if (result != null && "0".equals(result.ret)) {
                            hashMap.remove(k);
                            saveFailData(sp, hashMap);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
            }
        }
    }

    //弹出确认绑定医院的对话框
    public void showBindDialog(final Context context, final String hospital_name, final String hospital_id) {
        //如果hospital_name 和 hospital_id有一个为空则直接返回
        if (StringUtils.isEmpty(hospital_name) || StringUtils.isEmpty(hospital_id)) {
            // The name is needed for the prompt text and the id for the bind request, so nothing
            // is shown when either is empty.
            return;
        }
        String tip = "确认绑定\"" + hospital_name + "\"为产检医院";
        ToolWidget.showConfirmDialog(context, "", tip, "确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //点击确认按钮
                setMyHospital(hospital_id, new DataController.DataCallBackAdapter<HospitalSetInfo>() {
                    // After a successful bind with current_mch_info present, the static hospital
                    // fields are updated. Listeners registered with HospitalEventManage are then
                    // told the new id and given a new MyMchInfoBean. Finally, a local
                    // "refresh_userinfo_detail" broadcast is sent.
                    @Override
                    public void onSuccess(HospitalSetInfo result) {
                        super.onSuccess(result);
                        if (result != null) {
                            //这就是 绑定医院成功后的回调。
                            if (result.current_mch_info != null) {
                                //这里代表绑定医院成功。
                                DataController.hospitalId = result.current_mch_info.id;
                                DataController.hospitalName = result.current_mch_info.title;
                                HospitalEventManage.getEventManage().callBacK(HospitalHomeActivity.HospicUpdate, result.current_mch_info.id);
                                // Copies id, title and thumb from current_mch_info into a
                                // MyMchInfoBean for the MchInfoHolderViewKey listeners.
                                MyMchInfoBean bean = new MyMchInfoBean();
                                bean.id = result.current_mch_info.id;
                                bean.title = result.current_mch_info.title;
                                bean.thumb = result.current_mch_info.thumb;
                                HospitalEventManage.getEventManage().callBacK(MchInfoHolderView.MchInfoHolderViewKey, bean);

                                //发送刷新用户信息的通知
                                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refresh_userinfo_detail"));
                            }
                            //回到首页
                            IPregManager.launcher().startMainForIndex(context, 0);

                            // The main screen at index 0 is launched for any non-null result, even
                            // when current_mch_info is absent. The calling screen is finished only
                            // when the context given to showBindDialog is an Activity.
                            if (context instanceof Activity) {
                                ((Activity) context).finish();
                            }
                        }
                    }
                });
            }
        });
    }
}
