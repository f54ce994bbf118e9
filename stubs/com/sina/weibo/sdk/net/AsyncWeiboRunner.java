// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.net.AsyncWeiboRunner): no Weibo server; users/show answers the handed account's profile, every other call a WeiboException.
package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.WBActionManage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {
    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, WeiboParameters params, String httpMethod, final RequestListener listener) {
        Oauth2AccessToken account = WBActionManage.getAccount();
        // Unlike the SDK, which sends the call to Weibo's server, a users/show call gets the
        // profile only when its access_token parameter equals the handed account's token.
        final String profile = account != null && url != null && url.contains("users/show")
                && account.getAccessToken().equals(params.get("access_token")) ? WBActionManage.getAccountProfile() : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    listener.onComplete(profile);
                } else {
                    listener.onWeiboException(new WeiboException("no Weibo service here: " + url));
                }
            }
        });
    }
}
