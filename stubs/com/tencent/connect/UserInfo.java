// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo): answers with the account handed to Tencent, else cancelled.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        // Unlike the SDK, which asks QQ's server, nothing is sent here; a null or expired token
        // answers onCancel, and onError is never called.
        final JSONObject info = token != null && token.isSessionValid() ? Tencent.getAccountUserInfo() : null;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (info != null) {
                    listener.onComplete(info);
                } else {
                    listener.onCancel();
                }
            }
        });
    }
}
