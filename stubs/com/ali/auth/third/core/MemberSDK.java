// Stand-in for Alibaba's AliAuth SDK (com.ali.auth.third): hands out the sign-in service, which signs out of the Baichuan stand-in's session.
package com.ali.auth.third.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;

public class MemberSDK {
    private static final LoginService LOGIN = new LoginService() {
        @Override
        public void logout(Activity activity, final LogoutCallback callback) {
            AlibcLogin.getInstance().logout();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess();
                    }
                });
            }
        }
    };

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> type) {
        if (type == LoginService.class) {
            return (T) LOGIN;
        }
        throw new IllegalArgumentException("no stand-in for " + type.getName());
    }
}
