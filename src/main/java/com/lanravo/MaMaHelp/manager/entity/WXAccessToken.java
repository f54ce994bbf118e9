package com.lanravo.MaMaHelp.manager.entity;

/**
 * The answer of WeChat's /sns/oauth2/access_token: the token, its lifetime in seconds and the
 * user's openid.
 */
public class WXAccessToken {

	private String access_token;
	private String expires_in;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public String getOpenid() {
		return openid;
	}
}
