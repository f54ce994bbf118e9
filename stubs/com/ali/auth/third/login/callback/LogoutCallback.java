// Stand-in for Alibaba's AliAuth SDK (com.ali.auth.third): how a sign-out answers.
package com.ali.auth.third.login.callback;

public interface LogoutCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
