// Stand-in for the old Weibo SDK (com.weibo.net.Weibo): no Weibo server; sign-in answers the handed account, else cancelled; API calls fail.
package com.weibo.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
    public static final String SERVER = "https://api.weibo.com/2/";
    private static String appKey = "";
    private static String appSecret = "";
    private static Weibo instance;
    /** The account a run or test hands in: {access_token, expires_in, uid}. */
    private static Bundle account;

    public Token mAccessToken;
    public String mRedirectUrl;

    public Weibo() {
    }

    public static synchronized Weibo getInstance() {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    /** Hands the stand-in an account (null clears it: sign-ins answer cancelled). */
    public static void setAccount(Bundle values) {
        account = values;
    }

    public void setupConsumerConfig(String key, String secret) {
        appKey = key;
        appSecret = secret;
    }

    public void setAccessToken(AccessToken token) {
        mAccessToken = token;
    }

    public Token getAccessToken() {
        return mAccessToken;
    }

    public void authorize(Activity activity, final WeiboDialogListener listener) {
        final Bundle answer = account == null ? null : new Bundle(account);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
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

    public boolean isSessionValid() {
        return mAccessToken != null && mAccessToken.mToken != null
                && (mAccessToken.mExpiresIn == 0 || System.currentTimeMillis() < mAccessToken.mExpiresIn);
    }

    /** No Weibo server can be had here: every call fails. */
    public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
            throws WeiboException {
        throw new WeiboException("no Weibo service here: " + url);
    }
}
