// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): no QQ here; sign-in answers cancelled unless an account was handed in, shares answer cancelled.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.c;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    /** The account a run or test hands in: the login answer and the user-info answer. */
    private static JSONObject accountLogin;
    private static JSONObject accountUserInfo;

    /** Read by reflection in ToolOthers (field "a", holding the AuthAgent). */
    private final c a;
    private final String appId;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.a = new c(new QQToken(appId));
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /**
     * Hands the stand-in an account: sign-ins then complete with {openid, access_token, expires_in}
     * and UserInfo.getUserInfo with {@code userInfo}. Null clears it (sign-ins answer cancelled).
     */
    public static void setAccount(String openId, String accessToken, String expiresIn, JSONObject userInfo) {
        if (openId == null) {
            accountLogin = null;
            accountUserInfo = null;
            return;
        }
        try {
            accountLogin = new JSONObject().put("ret", 0).put("openid", openId).put("access_token", accessToken)
                    .put("expires_in", expiresIn);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        accountUserInfo = userInfo;
    }

    public static JSONObject getAccountUserInfo() {
        return accountUserInfo;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public String getAppId() {
        return appId;
    }

    public QQToken getQQToken() {
        return a.getQQToken();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        a.getQQToken().setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        a.getQQToken().setOpenId(openId);
    }

    public boolean isSessionValid() {
        return a.getQQToken().isSessionValid();
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        answerLogin(listener);
        return 0;
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        answerLogin(listener);
        return 0;
    }

    public int reAuth(Activity activity, String scope, IUiListener listener) {
        answerLogin(listener);
        return 0;
    }

    private void answerLogin(final IUiListener listener) {
        final JSONObject answer = accountLogin;
        if (answer != null) {
            setOpenId(answer.optString("openid"));
            setAccessToken(answer.optString("access_token"), answer.optString("expires_in"));
        }
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    public void logout(Context context) {
        a.getQQToken().setAccessToken(null, "0");
        a.getQQToken().setOpenId(null);
    }

    /** No QQ activity is ever started, so no result belongs to this SDK. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Always false in this stub, whereas the QQ SDK handles the results of its own activities
     * here.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /**
     * Does nothing in this stub, so the listener is never called, while the QQ SDK reads the
     * sign-in result from data and answers through the listener.
     */
    public void handleLoginData(Intent data, IUiListener listener) {
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answerCancel(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answerCancel(listener);
    }

    private static void answerCancel(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
