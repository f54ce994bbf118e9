package com.lanravo.login.qq;

/**
 * A QQ login's token as the Tencent SDK hands it back: openid, access token and its lifetime in
 * seconds (kept as the SDK's string).
 */
public class QQToken {
	public String openid;
	public String access_token;
	public String expires_in;
}
