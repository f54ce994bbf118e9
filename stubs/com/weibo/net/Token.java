// Stand-in for the old Weibo SDK (com.weibo.net.Token): an OAuth token and its expiry.
package com.weibo.net;

import android.text.TextUtils;

public class Token {
    public String mToken;
    public String mOauth_Token_Secret;
    /** When the token expires, in milliseconds since the epoch; 0 when unknown. */
    public long mExpiresIn;

    public Token() {
    }

    public Token(String token, String secret) {
        this.mToken = token;
        this.mOauth_Token_Secret = secret;
    }

    public String getToken() {
        return mToken;
    }

    public String getSecret() {
        return mOauth_Token_Secret;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    /** expiresIn is the lifetime in seconds from now. */
    public void setExpiresIn(String expiresIn) {
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            try {
                mExpiresIn = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            } catch (NumberFormatException e) {
                // an unreadable lifetime leaves the expiry unknown
            }
        }
    }

    public void setExpiresIn(long expiresTime) {
        mExpiresIn = expiresTime;
    }
}
