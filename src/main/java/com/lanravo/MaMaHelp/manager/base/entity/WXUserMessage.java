/*
 * Holds the profile values as plain strings whose names match the keys of the WeChat answer, with
 * a getter for each. Only access_token and expires_in have setters, because they are copied in
 * after the profile itself arrives.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

/**
 * A WeChat user's profile as /sns/userinfo returns it, with the access token and its lifetime
 * from /sns/oauth2/access_token copied on (TencentMMLogin.loadUserInfo).
 */
public class WXUserMessage implements Serializable {

	private String openid;
	private String nickname;
	private String sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;
	private String unionid;
	/**
	 * Both stay null until they are set from outside, and expires_in is kept as text, not as a
	 * number.
	 */
	private String access_token;
	private String expires_in;

	public String getOpenid() {
		return openid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return sex;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCountry() {
		return country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
