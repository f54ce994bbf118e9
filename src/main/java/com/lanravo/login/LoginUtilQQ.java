/*
 * QQ login authorizer built on the Tencent SDK. The constructor creates the shared Tencent
 * instance and restores a saved token through QQTokenKeeper. Authorize launches QQAauth2Activity
 * for request 100 when no QQ app is installed or the session is already valid; otherwise it starts
 * SDK login with a BaseUiListener. The host must forward onActivityResult to isPassthroughIntent,
 * which routes SDK results to handleLoginData and web results to qqWebLoginComplete. Both paths
 * save the nickname, uid, token and expiry in the default SharedPreferences under tencent_* keys,
 * then call QQAuthorizeSuccess with the openid, nickname and avatar URL.
 */
package com.lanravo.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

import cn.lmbang.content.pm.PackageMgr;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.lanravo.login.qq.QQAauth2Activity;
import com.lanravo.login.qq.QQToken;
import com.lanravo.login.qq.QQTokenKeeper;
import com.lanravo.login.qq.QQUserinfo;
import com.lanravo.login.qq.Util;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.utils.ToolString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * qq登录平台 登录授权
 */
public class LoginUtilQQ extends LoginUtilBase {
    /**
     * Checked in order; the first installed package counts as QQ being present.
     */
    public static final String[] QQ_PACKAGENAME = {"com.tencent.mobileqq"};

    /**
     * Milliseconds, computed as the expires_in seconds times 1000.
     */
    private long mExpires_in;// 过期日期
    private UserInfo mInfo;
    private String mAccessToken;
    private String mOpenId;
    /**
     * Static, so every instance shares one Tencent object and each constructor replaces it.
     */
    public static Tencent mTencent;
    public static final String scope = "all";

    /**
     * Held so isPassthroughIntent can pass the same listener to handleLoginData; it stays null
     * unless Authorize took the SDK login path.
     */
    private IUiListener loginListener;


    private Fragment mFragment=null;

    /**
     * 如果是由fragment调用，需要调用此方法传递fragment
     */
    public void setFragment(Fragment fragment){

        // When set, SDK login is started from this fragment instead of the Activity.
        mFragment=fragment;

    }

    public LoginUtilQQ(Context context, LoginFroAuthorizationCallBack callback) {
        super(context, callback);
        initQQ();
    }


    public void initQQ() {

        try {
            // A failure is printed and leaves mTencent at its previous value, which is null on
            // first use.
            mTencent = Tencent.createInstance(Constant.getQQAppID(), mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //--------------------默认就会登陆----------------------------
        QQToken accessToken= QQTokenKeeper.readAccessToken(mContext.getApplicationContext());
        // Restoring the saved token can make isSessionValid true without a new login, which sends
        // Authorize down the web-activity path.
        if(mTencent!=null&&accessToken!=null){
            mTencent.setAccessToken(accessToken.access_token, accessToken.expires_in);
            mTencent.setOpenId(accessToken.openid);
            mOpenId=accessToken.openid;
            mAccessToken=accessToken.access_token;
        }

    }

    /**
     * QQ授权
     */
    @Override
    public void Authorize() {

        //判断手机中是否安装qq
        ApplicationInfo mQQAppInfo = null;
        for (String qqPackageName : QQ_PACKAGENAME) {
            mQQAppInfo = PackageMgr.getInstalledApplication(mContext, qqPackageName);
            if (mQQAppInfo != null) {
                break;
            }
        }
        // Without the QQ app, login goes through the web authorization activity with request code
        // 100.
        if (mQQAppInfo == null) {

            //启动授权activity
            Intent intent = new Intent(mContext, QQAauth2Activity.class);
            mContext.startActivityForResult(intent,100);
            return;
        }

        // With no valid session, the SDK login runs, and its result comes back through
        // onActivityResult into isPassthroughIntent.
        if (!mTencent.isSessionValid()) {

            //启动授权activity
            loginListener = new BaseUiListener();
            if(mFragment!=null){
                mTencent.login(mFragment,scope, loginListener);
            }else{
                mTencent.login(mContext, scope, loginListener);
            }

        } else {

            // A valid session also goes through QQAauth2Activity rather than skipping
            // authorization.
            Intent intent = new Intent(mContext, QQAauth2Activity.class);
            mContext.startActivityForResult(intent, 100);
        }

    }

    /**
     * Returns false when the result was handled as a QQ login, true for any other result so the
     * caller can handle it.
     */
    public boolean isPassthroughIntent(int requestCode, int resultCode, Intent data) {

        if (mTencent != null) {
            //交由SDK处理回调结果
            Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                }
            });
        }

        // Request 10100 with result 11101 is the SDK login result; it is completed with
        // loginListener, which then fetches user info.
        if (requestCode == 10100 && resultCode == 11101) {
            //处理QQ登录的回调
            try {
                mTencent.handleLoginData(data, loginListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else  if(resultCode==100){
            showLoadingDialog(mContext);
            String content = data.getStringExtra("data");
            JSONObject resultJson = null;
            try {
                resultJson = new JSONObject(content);
                //qq成功才用次method获取
                mAccessToken = data.getStringExtra("mAccess_token");
                mOpenId = data.getStringExtra("mOpenId");
                qqWebLoginComplete(resultJson);
            } catch (JSONException e) {
                e.printStackTrace();
                showShortToast("QQ登录失败");
            } catch (NumberFormatException e) {
                e.printStackTrace();
                showShortToast("QQ登录失败");
            }
        }else {
            return true;
        }
        return false;
    }

    /**
     * QQ 登录结果
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public final void onComplete(Object response) {
            // The token is saved only for a JSONObject response.
            if (response instanceof JSONObject) {
                JSONObject jsonResponse = (JSONObject) response;
                QQToken qqAccessToken = new QQToken();
                try {
                    String openID = jsonResponse.optString("openid");
                    String accessToken = jsonResponse.optString("access_token");
                    String expires = jsonResponse.optString("expires_in");
                    String tencent_nickname = jsonResponse.optString("tencent_nickname");
                    qqAccessToken.openid = openID;
                    qqAccessToken.access_token = accessToken;
                    qqAccessToken.expires_in = expires;

                    // Example: expires "7776000" gives 7776000000 ms. An unparseable value leaves
                    // the previous mExpires_in unchanged.
                    if (! ToolString.isEmpty(expires)) {
                        try {
                            mExpires_in = Long.parseLong(expires) * 1000;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    //拿到需要的东西
                    mOpenId = openID;
                    mAccessToken = accessToken;
                    //-----------------------移交做存储--------------------
                    //存储数据
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("tencent_nickname", tencent_nickname);
                    editor.putString("tencent_uid", mOpenId);
                    editor.putString("tencent_accessToken", mAccessToken);
                    editor.putLong("tencent_expiresIn", mExpires_in);
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Saves the token, with expires_in still in seconds as a string; initQQ and
                // getUserInfo read it back.
                QQTokenKeeper.writeAccessToken(mContext, qqAccessToken);
            }
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

            //拿用户信息
            getUserInfo();

        }

        /**
         * Closes both this class's loading dialog and Util's dialog after the failure toast.
         */
        @Override
        public void onError(UiError e) {
            showShortToast("QQ登录失败");
            dismissLoading();
            Util.dismissDialog();
        }

        @Override
        public void onCancel() {
            Util.dismissDialog();
        }
    }

    /**
     * QQ是否授权
     */
    boolean isQQReady() {
        // Both a valid session and a non-null openid on the SDK token are required.
        if (mTencent == null)
            return false;
        return mTencent.isSessionValid() && mTencent.getQQToken().getOpenId() != null;
    }

    /**
     * 获取qq登录用户信息
     */
    public void getUserInfo() {

        //----------------------读取存储--------------------------------
        QQToken accessToken= QQTokenKeeper.readAccessToken(mContext);
        // The saved token replaces the in-memory openid, token and expiry before the readiness
        // check; its expiry is converted from seconds to ms.
        if(accessToken != null){
            mTencent.setAccessToken(accessToken.access_token,accessToken.expires_in);
            mTencent.setOpenId(accessToken.openid);
            mOpenId=accessToken.openid;
            mAccessToken=accessToken.access_token;
            try {
                mExpires_in = Long.parseLong(accessToken.expires_in) * 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // When not ready, nothing further happens and no callback is made.
        if (isQQReady()) {
            // The dialog is shown on the UI thread because getUserInfo can be reached from SDK
            // callbacks.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog(mContext);
                }
            });

            // Created once per instance and bound to the SDK token at creation.
            if (mInfo == null) {
                mInfo = new UserInfo(mContext, mTencent.getQQToken());
            }

            mInfo.getUserInfo(new IUiListener() {

                @Override
                public void onError(UiError e) {
                    showShortToast("QQ登录失败");
                    dismissLoading();
                }

                @Override
                public void onComplete(final Object response) {
                    if (null == response) {
                        return;
                    }
                    if (response instanceof JSONObject){
                        JSONObject jsonObject = (JSONObject) response;

                        try {
                            //分析数据
                            QQUserinfo mQQUserinfo = new QQUserinfo();
                            // getInt and getString throw JSONException when any listed field is
                            // missing, which skips both the save and the callback; the exception
                            // is only printed.
                            mQQUserinfo.ret=jsonObject.getInt("ret");
                            mQQUserinfo.msg=jsonObject.getString("msg");
                            mQQUserinfo.nickname=jsonObject.getString("nickname");
                            mQQUserinfo.gender=jsonObject.getString("gender");
                            mQQUserinfo.figureurl_qq_1=jsonObject.getString("figureurl_qq_1");
                            mQQUserinfo.figureurl_qq_2=jsonObject.getString("figureurl_qq_2");
                            mQQUserinfo.figureurl=jsonObject.getString("figureurl");
                            mQQUserinfo.figureurl_1=jsonObject.getString("figureurl_1");
                            mQQUserinfo.figureurl_2=jsonObject.getString("figureurl_2");
                            mQQUserinfo.level=jsonObject.getString("level");
                            mQQUserinfo.vip=jsonObject.getString("vip");
                            mQQUserinfo.is_yellow_vip=jsonObject.getString("is_yellow_vip");

                            //存储数据
                            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putString("tencent_nickname",  mQQUserinfo.nickname);
                            editor.putString("tencent_uid", mOpenId);
                            editor.putString("tencent_accessToken", mAccessToken);
                            editor.putLong("tencent_expiresIn",  mExpires_in);
                            editor.commit();
                            if(mCallback!=null){
                                // The second QQ avatar URL is reported as the head image, with an
                                // empty fourth argument.
                                mCallback.QQAuthorizeSuccess("QQ",mOpenId,mQQUserinfo.nickname,"",mQQUserinfo.figureurl_qq_2);
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }


                    }
                }

                @Override
                public void onCancel() {
                    dismissLoading();
                }
            });
        }
    }

    /**
     * 处理qq在web 端登录后的返回的数据
     */
    public void qqWebLoginComplete(JSONObject jsonObject) {

        // Only ret 0 saves and reports success; any other ret, or a missing field, ends with no
        // callback. The openid and token used here come from the intent extras set just before the
        // call.
        try {
            int ret= jsonObject.getInt("ret");
            if(ret==0){
                try {
                    String nickname=jsonObject.getString("nickname");
                    String figureurl_qq_2=jsonObject.getString("figureurl_qq_2");
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("tencent_nickname",nickname);
                    editor.putString("tencent_uid", mOpenId);
                    editor.putString("tencent_accessToken", mAccessToken);
                    editor.putLong("tencent_expiresIn",  mExpires_in);
                    editor.commit();
                    if(mCallback!=null){
                        mCallback.QQAuthorizeSuccess("QQ",mOpenId,nickname,"",figureurl_qq_2);
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }


    }


}
