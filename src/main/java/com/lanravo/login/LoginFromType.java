/*
 * Names the seven login entry points with fixed ids 1 to 7, which LoginFromSource uses as keys for
 * their prompts.
 */
package com.lanravo.login;

public enum LoginFromType {

    LOGIN_FROM_LOADING(1),
    LOGIN_FROM_REGISTER(2),
    LOGIN_FROM_VISITOR(3),
    LOGIN_FROM_SPLASH(4),
    REGISTER_FROM_LOADING(5),
    REGISTER_FROM_LOGIN(6),
    REGISTER_FROM_VISITOR(7);

    private int type;

    LoginFromType(int type) {
        this.type = type;
    }

    public int value() {
        return type;
    }
}
