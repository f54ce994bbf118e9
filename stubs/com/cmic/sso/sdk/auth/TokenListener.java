// Stand-in for the CMCC one-tap login SDK (com.cmic.sso.sdk): how phone-info and login requests answer.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {
    void onGetTokenComplete(int requestCode, JSONObject result);
}
