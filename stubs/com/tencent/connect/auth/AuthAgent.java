// Stand-in for the QQ Connect SDK (com.tencent.connect.auth.AuthAgent): holds nothing to release here.
package com.tencent.connect.auth;

public class AuthAgent {
    private QQToken token;

    public AuthAgent(QQToken token) {
        this.token = token;
    }

    public void releaseResource() {
        token = null;
    }
}
