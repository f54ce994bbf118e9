// Stand-in for the Sina Weibo SDK wrapper (com.sina.weibo.WBActionManage): sign-in answers the handed account, else cancelled; shares answer cancelled.
package com.sina.weibo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class WBActionManage {
    private static WBActionManage instance;
    /** The account a run or test hands in, with its users/show profile JSON. */
    private static Oauth2AccessToken account;
    private static String accountProfile;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WbAuthListener authListener;
    private WBShareResponseListener shareListener;

    private WBActionManage() {
    }

    public static synchronized WBActionManage getInstance(Context context) {
        if (instance == null) {
            instance = new WBActionManage();
        }
        return instance;
    }

    /** Hands the stand-in an account (null clears it: sign-ins answer cancelled). */
    public static void setAccount(Oauth2AccessToken token, String profileJson) {
        account = token;
        accountProfile = profileJson;
    }

    public static Oauth2AccessToken getAccount() {
        return account;
    }

    public static String getAccountProfile() {
        return accountProfile;
    }

    /** Starts a sign-in; it answers the listener added next, once the caller's turn ends. */
    public WBActionManage weiBoAuth() {
        final Oauth2AccessToken answer = account;
        handler.post(new Runnable() {
            @Override
            public void run() {
                WbAuthListener listener = authListener;
                authListener = null;
                if (listener == null) {
                    return;
                }
                if (answer != null) {
                    listener.onComplete(answer);
                } else {
                    listener.onCancel();
                }
            }
        });
        return this;
    }

    public WBActionManage addWeiboAuthListener(WbAuthListener listener) {
        this.authListener = listener;
        return this;
    }

    /** Starts a share of text and an image (path or URL); no Weibo here, so it answers cancelled. */
    public WBActionManage weiBoShare(String text, String image) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                WBShareResponseListener listener = shareListener;
                shareListener = null;
                if (listener != null) {
                    listener.shareCancel();
                }
            }
        });
        return this;
    }

    public WBActionManage addmWbShareResponseListener(WBShareResponseListener listener) {
        this.shareListener = listener;
        return this;
    }
}
