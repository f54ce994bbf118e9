/*
 * Drives third-party login through QQ, Weibo, WeChat and Huawei. The constructor creates a helper
 * for each provider with this object as its callback, and subclasses start authorization through
 * the protected *Login methods. When a helper reports success, the matching *AuthorizeSuccess
 * method shows a shared loading dialog and hands the credentials to LoginNet, with this object as
 * the request callback and the provider's LOGIN_AS_* code. Request results come back through
 * onStart, onFault and onSuccess. onSuccess routes the four provider tags to loginRequestSuccess,
 * which records the login type, parses the server JSON, and then either saves the login or shows
 * the server message.
 */
package com.lanravo.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.view.LmbLoadingDialog;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolCollecteData;

import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

public class LoginForAuthorizationLogic implements LoginFroAuthorizationCallBack, LmbRequestCallBack {
    /**
     * Provider codes are passed to LoginNet as the login type, matched in onSuccess against the
     * request tag, and mapped to a login-type name in loginRequestSuccess.
     */
    public static final int LOGIN_AS_WEIBO = 2;
    public static final int LOGIN_AS_QQ = 4;
    public static final int LOGIN_AS_WEIXIN = 6;
    public static final int LOGIN_AS_HUAWEI = 7;

    /**
     * Package name of the WeChat app; the view subclass hides the WeChat button when this package
     * is not installed.
     */
    public static final String MM_PACKAGENAME = "com.tencent.mm";
    /**
     * Stays -1 until setLoginFromSource is called, and is only read when building the analytics
     * string after a successful login.
     */
    private int mLoginFromSource = -1;
    protected Activity mLmbBaseAct = null;
    /**
     * Created lazily by showLoadingDialog and reused for every later show and dismiss.
     */
    protected Dialog loadingDialog;
    public ExecutorService executorService = BaseTools.getExecutorService();
    protected LoginUtilQQ qqUtil = null;
    protected LoginUtilWB wbUtil = null;
    protected LoginUtilWX wxUtil = null;
    protected LoginUtilHuawei huaweiUtil = null;

    /**
     * The context must be an Activity, since the cast throws ClassCastException otherwise; every
     * helper receives this object as its callback.
     */
    public LoginForAuthorizationLogic(Context context) {
        mLmbBaseAct = (Activity) context;
        qqUtil = new LoginUtilQQ(context, this);
        wbUtil = new LoginUtilWB(context, this);
        // The WeChat helper is obtained through getInstance rather than constructed, and
        // setContext then points it at this context.
        wxUtil = LoginUtilWX.getInstance(context, this);
        wxUtil.setContext((Context) context);
        huaweiUtil = new LoginUtilHuawei(context, this);

    }

    /**
     * Only the QQ helper receives the fragment.
     */
    public void setFragment(Fragment fragment) {
        qqUtil.setFragment(fragment);
    }

    public void setLoginFromSource(int source) {
        mLoginFromSource = source;
    }

    public int getLoginFromSource() {
        return mLoginFromSource;
    }

    /**
     * Forwards an activity result to the QQ helper and returns its answer; the other providers are
     * not consulted.
     */
    public boolean isPassthroughIntent(int requestCode, int resultCode, Intent data) {
        return qqUtil.isPassthroughIntent(requestCode, resultCode, data);
    }

    public void unregisterWXReceiver() {
        wxUtil.unregisterWXReceiver();
    }

    /**
     * Delegates to the WeChat helper's receiver registration, as unregisterWXReceiver does for
     * removal.
     */
    public void registerWXReceiver() {
        wxUtil.registerWXReceiver();
    }

    protected void QQLogin() {
        qqUtil.Authorize();
    }

    protected void WXLogin() {
        wxUtil.Authorize();
    }

    protected void WBLogin() {
        wbUtil.Authorize();
    }
    protected void HuaweiLogin() {
        huaweiUtil.Authorize();
    }

    @Override
    public void WXAuthorizeSuccess(String openid, String token, String exprires_in, String uid, String readName, String PhotoUrl) {
        // 获取信息成功，拿着信息去登陆
        showLoadingDialog(mLmbBaseAct);
        // The dialog is shown before the request so that onSuccess or onFault can close it;
        // LOGIN_AS_WEIXIN tells the request which provider it is for.
        LoginNet.loginAsQQorWeibo(openid, token, exprires_in, uid, readName, PhotoUrl,this,
                executorService, mLmbBaseAct, LOGIN_AS_WEIXIN);

    }

    @Override
    public void WBAuthorizeSuccess(String openid, String token, String exprires_in, String readName, String PhotoUrl) {
        // 获取信息成功，拿着信息去登陆
        showLoadingDialog(mLmbBaseAct);
        LoginNet.loginAsQQorWeibo(openid, token, exprires_in, readName, PhotoUrl, this,
                executorService, mLmbBaseAct, LOGIN_AS_WEIBO);
    }

    @Override
    public void QQAuthorizeSuccess(String openid, String token, String exprires_in, String gender, String readName) {
        // 获取信息成功，拿着信息去登陆
        showLoadingDialog(mLmbBaseAct);
        // Uses the shorter LoginNet overload with an empty string in the fourth slot, so the
        // received gender is not passed on; Huawei below does the same.
        LoginNet.loginAsQQorWeibo(openid, token, exprires_in, "", readName, this,
                executorService, mLmbBaseAct, LOGIN_AS_QQ);
    }

    @Override
    public void HuaweiAuthorizeSuccess(String openid, String token, String exprires_in, String gender, String readName) {
        // 获取信息成功，拿着信息去登陆
        showLoadingDialog(mLmbBaseAct);
        LoginNet.loginAsQQorWeibo(openid, token, exprires_in, "", readName, this,
                executorService, mLmbBaseAct, LOGIN_AS_HUAWEI);
    }

    @Override
    public void onStart(int tag) {
        // Reuses the single cached dialog, so repeated starts do not stack dialogs.
        showLoadingDialog(mLmbBaseAct);
    }

    @Override
    public void onFault(int tag, String pTag, String pErrorNo) {
        // A failure only closes the dialog, and no message is shown here.
        dismissLoading(mLmbBaseAct);
    }

    @Override
    public void onSuccess(int tag, String pTag, Map<String, String> pHeaders, String pContent) {
        dismissLoading(mLmbBaseAct);
        // Tags other than the four LOGIN_AS_* codes only close the dialog.
        switch (tag) {
            case LoginForAuthorizationLogic.LOGIN_AS_QQ:
            case LoginForAuthorizationLogic.LOGIN_AS_WEIBO:
            case LoginForAuthorizationLogic.LOGIN_AS_WEIXIN:
            case LoginForAuthorizationLogic.LOGIN_AS_HUAWEI:
                loginRequestSuccess(mLmbBaseAct, tag, pContent);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the login response body for provider code type: it stores the login type name, then
     * parses the JSON and either saves the third-party login or toasts the server message.
     */
    public void loginRequestSuccess(Context context, int type, String loginAsQQ) {
        // An unknown type leaves the name empty, and that empty name is still stored.
        String loginType = "";
        if (type == LoginForAuthorizationLogic.LOGIN_AS_QQ) {
            loginType = "QQ";
        } else if (type == LoginForAuthorizationLogic.LOGIN_AS_WEIBO) {
            loginType = "weibo";
        } else if (type == LoginForAuthorizationLogic.LOGIN_AS_WEIXIN) {
            loginType = "wechat";
        } else if (type == LoginForAuthorizationLogic.LOGIN_AS_HUAWEI) {
            loginType = "huawei";
        }
        // Runs before parsing, so the login type is stored even when the body is not valid JSON.
        AppManagerWrapper.getInstance().getAppManger().setLoginType(context, loginType);

        JSONObject loginAsQQJson;
        try {
            loginAsQQJson = new JSONObject(loginAsQQ);
            // 登录返回内容含登录凭据，不写入日志
            Logcat.v("loginAsQQ+++");

            // getString throws if ret or msg is missing; the catch below then skips both saving
            // and the toast, and the dialog has already been closed by onSuccess.
            String retStatus = loginAsQQJson.getString("ret");
            String msg = loginAsQQJson.getString("msg");
            // When data holds other_domain_login, its array goes to BaseTools.domainLogin whatever
            // the ret value is.
            if (loginAsQQJson.has("data"))
                if (loginAsQQJson.getJSONObject("data").has("other_domain_login")) {
                    BaseTools.domainLogin(context,
                            loginAsQQJson.getJSONObject("data").optJSONArray("other_domain_login"));
                }
            // Stays 0 when data or isreg is absent; optInt also yields 0 when isreg cannot be read
            // as an int.
            int isreg = 0;
            if (loginAsQQJson.has("data") && loginAsQQJson.getJSONObject("data").has("isreg")) {
                isreg = loginAsQQJson.getJSONObject("data").optInt("isreg");
            }
            // Both ret values, 0 and 111401, are treated as success.
            if ("0".equals(retStatus) || "111401".equals(retStatus)) {

                AppManagerWrapper.getInstance().getAppManger().saveThirdLogin(loginAsQQJson, context, isreg, type);

                // Example: with mLoginFromSource set to 3 the string is getPageSource(3) + "|3|1|
                // | "; if the source was never set, it carries -1 instead.
                ToolCollecteData.collectStringData(mLmbBaseAct, "10280",
                        LoginFromSource.getPageSource(mLoginFromSource) + "|" + mLoginFromSource + "|" + 1 + "| | ");
            } else {
                // toast 返回的消息
                Toast.makeText(mLmbBaseAct, msg, Toast.LENGTH_SHORT).show();
                // The dialog was already closed in onSuccess, so this call does nothing unless it
                // has been shown again since.
                dismissLoading(context);
            }

        } catch (Exception e1) {
            // Any parse or save error is only printed.
            e1.printStackTrace();
        }
    }


    /**
     * A null context returns without showing anything. The dialog is built once with the context
     * of the first call, and show is skipped while it is visible; exceptions are printed.
     */
    public void showLoadingDialog(Context mContext) {
        if (mContext == null) {
            return;
        }
        try {
            if (loadingDialog == null) {
                loadingDialog = LmbLoadingDialog.createLoadingDialog(mContext, null);
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The context argument is not used: only the cached dialog is closed, and only while it is
     * showing.
     */
    public void dismissLoading(Context mContext) {
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
