// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): Taobao sign-in answers the account a run or test handed in, else onFailure(CANCELLED).
package com.alibaba.baichuan.trade.biz.login;

import android.os.Handler;
import android.os.Looper;

import com.ali.auth.third.core.model.Session;

public class AlibcLogin {
    public static final int CANCELLED = 10003;
    private static final AlibcLogin INSTANCE = new AlibcLogin();
    private static Session givenAccount;
    private Session session;

    private AlibcLogin() {
    }

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** Hands the stand-in an account to sign in with (null: sign-ins answer cancelled). */
    public static void setAccount(Session account) {
        givenAccount = account;
    }

    public boolean isLogin() {
        return session != null;
    }

    public Session getSession() {
        return session;
    }

    public void showLogin(final AlibcLoginCallback callback) {
        final Session account = givenAccount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (account == null) {
                    callback.onFailure(CANCELLED, "cancelled");
                    return;
                }
                session = account;
                callback.onSuccess(0, account.openId, account.nick);
            }
        });
    }

    public void logout() {
        session = null;
    }
}
