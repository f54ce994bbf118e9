// Stand-in for the CMCC one-tap login SDK (com.cmic.sso.sdk): told when the login page opens.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface LoginPageInListener {
    void onLoginPageInComplete(String code, JSONObject result);
}
