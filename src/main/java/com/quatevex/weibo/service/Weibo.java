// Stand-in for the old Tencent Weibo OAuth 1 service (open.t.qq.com): no Weibo server can be had here, so it makes
// no network call. No token is ever issued, no user info comes back and every post fails.
package com.quatevex.weibo.service;

import java.util.HashMap;
import java.util.Map;

public class Weibo {

    /** Answers the request token pair as oauth_token and oauth_token_secret; here no token is issued. */
    public Map<String, String> getRequestToken() {
        return new HashMap<String, String>();
    }

    /** Exchanges the request token and verifier for oauth_token and oauth_token_secret; here none is issued. */
    public Map<String, String> getAccessToken(String requestToken, String requestTokenSecret, String verifier) {
        return new HashMap<String, String>();
    }

    /** The user's profile in the given format, or null when none comes back. */
    public String getUserInfo(String accessToken, String accessTokenSecret, String format, String clientIp) {
        return null;
    }

    /** Posts a text; answers the failed result. */
    public String add(String accessToken, String accessTokenSecret, String format, String content, String clientIp) {
        return failed();
    }

    /** Posts a text with pictures; answers the failed result. */
    public String addWithPic(String accessToken, String accessTokenSecret, String format, String content,
            String clientIp, String[] picsPath) {
        return failed();
    }

    private static String failed() {
        return "{\"ret\":-1,\"msg\":\"no Tencent Weibo service here\"}";
    }
}
