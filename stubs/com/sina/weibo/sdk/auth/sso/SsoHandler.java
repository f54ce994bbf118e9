// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler, old API): answers with the account handed to WBActionManage, else cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.WBActionManage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    private final AuthInfo authInfo;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    /**
     * Unlike the SDK, which opens Weibo's sign-in screen, this shows nothing and only posts
     * onComplete or onCancel to the main thread; onWeiboException is never called.
     */
    public void authorize(final WeiboAuthListener listener) {
        final Oauth2AccessToken account = WBActionManage.getAccount();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    listener.onCancel();
                    return;
                }
                Bundle values = new Bundle();
                values.putString("uid", account.getUid());
                values.putString("access_token", account.getAccessToken());
                values.putString("refresh_token", account.getRefreshToken());
                values.putString("expires_in",
                        String.valueOf(Math.max(0, (account.getExpiresTime() - System.currentTimeMillis()) / 1000)));
                listener.onComplete(values);
            }
        });
    }

    /** No Weibo activity is ever started, so there is no result to read. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
