// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): sign-in to the IM service.
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.AbortableFuture;

public interface AuthService {
    AbortableFuture<LoginInfo> login(LoginInfo info);

    void logout();
}
