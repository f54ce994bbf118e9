// Stand-in for Alibaba's AliAuth SDK (com.ali.auth.third): the sign-in service.
package com.ali.auth.third.login;

import android.app.Activity;

import com.ali.auth.third.login.callback.LogoutCallback;

public interface LoginService {
    void logout(Activity activity, LogoutCallback callback);
}
