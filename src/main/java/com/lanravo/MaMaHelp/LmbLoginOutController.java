/*
 * Logs the current account out in two phases. First it synchronously tears down local state: it
 * closes the database helper, clears QQ tokens and logs out the QQ SDK, removes skins, resets
 * login preferences, clears the Taobao nickname, unregisters the WeChat API and blanks the
 * "AccessToken" preferences. Only then does it send a GET to the server logout endpoint through
 * OkGo, so local cleanup happens whatever the server answers. The caller's LogoutAccountCallBack
 * hooks are called from OkGo's onBefore, onSuccess/onError and onAfter. isNeedBackToLogin decides
 * whether app info is wiped and "Back_To_Login_Activity" is broadcast.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dalravik.player.GlobalAudioManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.robot.RobotManager;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseApplication;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.db.OpenHelper;
import com.lanravo.login.qq.QQTokenKeeper;
import com.lanravo.login.wx.TencentMMLogin;
import com.lanravo.record.SendRecordService;
import com.lanravo.skin.SkinManager;
import com.lanravo.utils.ToolCookie;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 每次退出登录时先释放部分资源，再请求服务端退出接口，然后执行后续操作
 */
public class LmbLoginOutController {
    /**
     * 部分资源的清理以及执行退出登录接口
     * @param isNeedBackToLogin 是否需要返回登录，退出登录 为true  销毁登录账号为false
     */
    public void logoutAccount(final boolean isNeedBackToLogin, final Context context, final LogoutAccountCallBack callBack) {
        // getInstance may return null, so the helper is closed only when one exists.
        OpenHelper helper = OpenHelper.getInstance();
        if (helper != null) {
            helper.close();
        }

        QQTokenKeeper.clear(context);
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
        tencent.logout(context);

        //清除皮肤数据
        SkinManager.getInstance().removeAnySkin();

        // Login preferences are reset: auto login is switched off, stored credentials are blanked
        // and loginType becomes -1. apply() writes them asynchronously, so the following steps do
        // not wait for the disk.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor spEditor = sp.edit();
        spEditor.putBoolean("isNeedAutoLogin", false);
        spEditor.putString("password", "");
        spEditor.putString("password", "");
        spEditor.putString("sina_uid", "");
        spEditor.putString("sina_token", "");
        spEditor.putString("sina_secret", "");
        spEditor.putString("sina_nickname", "");
        spEditor.putString("tencent_nickname", "");
        spEditor.putString("tencent_uid", "");
        spEditor.putString("tencent_accessToken", "");
        spEditor.putInt("loginType", -1);
        spEditor.putBoolean("checkin_tips", true);
        spEditor.putBoolean("is_kick_out", true);
        spEditor.apply();

        // The second QQ logout is wrapped so an SDK exception cannot stop the remaining cleanup.
        try {
            Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
            mTencent.logout(context);// 注销QQ第三方登录
        } catch (Exception e) {
            e.printStackTrace();
        }
        Login.setTaoBao_nickname(context, "");
        IWXAPI api = WXAPIFactory.createWXAPI(context, TencentMMLogin.WX_APP_ID, true);
        api.unregisterApp();
        // Mode 0 is Context.MODE_PRIVATE; the token fields in this separate preferences file are
        // blanked as well.
        SharedPreferences prefs = context.getSharedPreferences("AccessToken", 0);
        SharedPreferences.Editor prefsEdit = prefs.edit();
        prefsEdit.putString("accessToken", "");
        prefsEdit.putString("accessTokenSecret", "");
        prefsEdit.putString("fentalio_nickname", "");
        prefsEdit.putString("fentalio_uid", "");
        prefsEdit.apply();
        final String url = BaseDefine.host + "/user/member/logout";
        OkGo.get(url)
                .execute(new StringCallback() {

                    // Every hook checks callBack, so callers may pass null.
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (callBack != null) {
                            callBack.onStart();
                        }
                    }

                    // callBack.onSuccess fires before the audio list and cookies are cleared, so
                    // the caller is notified before this cleanup runs.
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (callBack != null) {
                            callBack.onSuccess();
                        }

                        //清理音频播放器
                        GlobalAudioManager.getInstance().getMediaBrowserManager().clearAudioList();
                        //清理cookie
                        Tools.clearCookie(context);
                        BaseApplication.isSingleStart = false;
                        // The extra wipe and the broadcast happen only on this path, which the
                        // caller selects by passing true.
                        if (isNeedBackToLogin) {
                            AppManagerWrapper.getInstance().getAppManger().clearAllinfo(context);
                            com.lanravo.mallLib.MaMaHelp.utils.Tools.clearCookie(context);
                            Tools.clearCookie(context);
                            ToolCookie.clearCookie(context);
                            context.sendBroadcast(new Intent("Back_To_Login_Activity"));
                        }
                    }

                    // Same cleanup as onSuccess, except that ToolCookie is not cleared here.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        if (callBack != null) {
                            callBack.onError();
                        }
                        //清理音频播放器
                        GlobalAudioManager.getInstance().getMediaBrowserManager().clearAudioList();
                        BaseApplication.isSingleStart = false;
                        Tools.clearCookie(context);
                        if (isNeedBackToLogin) {
                            AppManagerWrapper.getInstance().getAppManger().clearAllinfo(context);
                            com.lanravo.mallLib.MaMaHelp.utils.Tools.clearCookie(context);
                            Tools.clearCookie(context);
                            context.sendBroadcast(new Intent("Back_To_Login_Activity"));
                        }
                    }

                    // Runs after onSuccess or onError, so the record service, the image scan
                    // service and the robot are stopped in both cases, and only then is
                    // callBack.onAfter called.
                    @Override
                    public void onAfter(String s, Exception e) {
                        super.onAfter(s, e);
                        //停止后台发送消息流程的服务
                        context.stopService(new Intent(context, SendRecordService.class));
                        //停止相册扫描服务
                        AppManagerWrapper.getInstance().getAppManger().stopScanImgService(context);
                        //重置机器人
                        RobotManager.getInstance().reset();

                        if (callBack != null) {
                            callBack.onAfter();
                        }
                    }
                });

    }

    /**
     * Call order for one logout: onStart, then exactly one of onSuccess or onError, then onAfter.
     */
    public interface LogoutAccountCallBack<T> {
        void onStart();

        void onSuccess();

        void onError();

        void onAfter();

    }


}
