// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): sign-in answers the handed account, else fails as cancelled.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.api.util.Util;

public class AuthHelper {
    public static final int ERROR_CANCELLED = -2;
    private static OnAuthListener listener;
    /** The account a run or test hands in: user name and token. */
    private static String accountName;
    private static WeiboToken accountToken;

    /** Hands the stand-in an account (a null token clears it: sign-ins answer cancelled). */
    public static void setAccount(String name, WeiboToken token) {
        accountName = name;
        accountToken = token;
    }

    public static void register(Context context, long appId, String appSecret, OnAuthListener authListener) {
        Util.getConfig().setProperty("APP_KEY", String.valueOf(appId));
        listener = authListener;
    }

    public static void unregister(Context context) {
        listener = null;
    }

    public static boolean auth(Context context, String extra) {
        final OnAuthListener target = listener;
        if (target == null) {
            return false;
        }
        final String name = accountName;
        final WeiboToken token = accountToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    target.onAuthPassed(name, token);
                } else {
                    target.onAuthFail(ERROR_CANCELLED, "cancelled");
                }
            }
        });
        return true;
    }
}
