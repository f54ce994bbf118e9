// Stand-in for the old Weibo SDK (com.weibo.net.AccessToken): the signed-in user's token.
package com.weibo.net;

public class AccessToken extends Token {
    public AccessToken(String token, String secret) {
        super(token, secret);
    }
}
