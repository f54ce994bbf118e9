// Stand-in for the QQ Connect SDK (com.tencent.connect.auth.c): the holder that ToolOthers reaches by reflection.
package com.tencent.connect.auth;

public class c {
    /** Read by reflection in ToolOthers (field "a"). */
    private final AuthAgent a;
    private final QQToken token;

    public c(QQToken token) {
        this.token = token;
        this.a = new AuthAgent(token);
    }

    public QQToken getQQToken() {
        return token;
    }
}
