/*
 * Implements Login on top of the WeChat SDK. The Context constructor registers the app id, and
 * login asks the installed WeChat client for user-info authorization. The static loadUserInfo
 * turns the authorization code into a user profile with two blocking HTTP GETs through
 * getHttpResponse. The first exchanges the code for an access token and openid; the second fetches
 * the profile with them. Gson parses both replies. share does nothing.
 */
package com.lanravo.login.wx;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.lanravo.MaMaHelp.manager.base.entity.WXUserMessage;
import com.lanravo.MaMaHelp.manager.entity.WXAccessToken;
import com.weibo.net.Utility;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class TencentMMLogin implements Login {

	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String APP_SECRET = "YOUR_WX_APP_SECRET";
	private IWXAPI api;

	private static final String WX_URL_BASE = "https://api.weixin.qq.com";
	public static final String WX_URL_AUT = WX_URL_BASE + "/sns/auth";
	public static final String WX_URL_ACCESS_TOKEN = WX_URL_BASE +"/sns/oauth2/access_token";
	public static final String WX_URL_REFRESH_TOKEN = WX_URL_BASE +"/sns/oauth2/refresh_token";
	public static final String WX_URL_USERINFO = WX_URL_BASE +"/sns/userinfo";
	public static final String WX_GRANT_TYPE = "authorization_code";

	/**
	 * 构造函数
	 */
	public TencentMMLogin(Context context) {
		// The third argument enables signature checking, and registerApp registers the app id with
		// WeChat before any request is sent.
		api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
	}

	public TencentMMLogin() {

	}

	@Override
	public void login() {
		// This works only on an instance built with the Context constructor, because the
		// no-argument constructor leaves api null.
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_lmbang"; // 我们用于分辨ESWECHAT事件、维护回话的一个自定义字段
		// sendReq returns at once; the code later passed to loadUserInfo is the one WeChat issues
		// after the user agrees.
		api.sendReq(req);
	}

	@Override
	public void share() {

	}

	/**
	 * 加载 微信 用户的个人信息
	 * @param code 用户同意授权成功后，获得的code
	 * @throws Exception
	 */
	public static WXUserMessage loadUserInfo(String code) throws Exception {
		// Step one sends the app id, secret and one-time code as query parameters and gets back an
		// access token and openid.
		String url = TencentMMLogin.WX_URL_ACCESS_TOKEN + "?appid="+ WX_APP_ID + "&secret=" + APP_SECRET + "&code=" + code + "&grant_type=" + WX_GRANT_TYPE;

		HttpResponse httpResponse = getHttpResponse(url);

		String result = EntityUtils.toString(httpResponse.getEntity());

		Gson gson = new Gson();
		WXAccessToken wxat = gson.fromJson(result, new TypeToken<WXAccessToken>() {
		}.getType());

		// Step two uses the token and openid from step one to fetch that user's profile.
		url = WX_URL_USERINFO +"?access_token=" + wxat.getAccess_token() + "&openid=" + wxat.getOpenid();
		httpResponse = getHttpResponse(url);
		result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");

		WXUserMessage wxum = gson.fromJson(result, new TypeToken<WXUserMessage>() {
		}.getType());

		// The token and its expires_in are copied from the step-one reply onto the returned
		// profile, so callers get all three together.
		wxum.setAccess_token(wxat.getAccess_token());
		wxum.setExpires_in(wxat.getExpires_in());

		return wxum;
	}

	private static HttpResponse getHttpResponse(String url) throws Exception {
		HttpClient httpclient = Utility.getNewHttpClient(null);

		HttpGet httpRequest = new HttpGet(url);
		// 设置超时间
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10 * 1000); /* 读取超时 */
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT,10 * 1000); /* 连接超时 */

		// execute blocks until a response arrives or a timeout hits. The read and connect timeouts
		// set above are each 10 * 1000 = 10000 ms, and any failure propagates as an exception to
		// loadUserInfo's caller.
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		return httpResponse;
	}

}
