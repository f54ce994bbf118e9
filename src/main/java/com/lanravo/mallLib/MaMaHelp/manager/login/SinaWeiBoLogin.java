/*
 * Signs a user in through the Weibo SDK and reports a profile map to an OnSinaLoginListener. The
 * constructor builds the SSO handler from the app key, redirect URL and scope. login stores the
 * listener and starts authorization, and the host Activity must pass its results to
 * onActivityResult so the handler can finish. On a valid token, AuthListener saves it, fetches the
 * user record asynchronously and hands the caller a flat string map.
 */
package com.lanravo.mallLib.MaMaHelp.manager.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SinaWeiBoLogin {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://baidu.com";
	public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read";
	private static final String API_BASE_URL = "https://api.weibo.com/2/users";
	/**
	 * Resolves to the users/show.json endpoint, which is queried with uid and access_token once
	 * authorization succeeds.
	 */
	private static final String READ_USER = API_BASE_URL + "/show.json";

	protected static final String API_SERVER = "https://api.weibo.com/2";
	protected static final String KEY_ACCESS_TOKEN = "access_token";

	private SsoHandler mSsoHandler;
	private Activity mActivity;
	/**
	 * Set by login, and every AuthListener callback calls it, so login must run before any
	 * authorization result arrives.
	 */
	private OnSinaLoginListener mListener;

	public SinaWeiBoLogin(Activity activity) {
		mActivity = activity;
		AuthInfo mAuthInfo = new AuthInfo(activity, APP_KEY, REDIRECT_URL,
				SCOPE);
		mSsoHandler = new SsoHandler(activity, mAuthInfo);
	}

	public void login(OnSinaLoginListener loginListener) {
		this.mListener = loginListener;
		mSsoHandler.authorize(new AuthListener());
	}

	/**
	 * 当 SSO 授权 Activity 退出时，该函数被调用。
	 * 
	 * @see {@link Activity#onActivityResult}
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			// Hands the result to the SSO handler, which delivers it to the AuthListener given in
			// login.
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	public interface OnSinaLoginListener {
		void onSuccess(Map<String, String> map);

		void onCancel();

		void onError();
	}

	class AuthListener implements WeiboAuthListener {

		@Override
		public void onCancel() {
			mListener.onCancel();
		}

		@Override
		public void onComplete(Bundle values) {
			// 从 Bundle 中解析 Token
			final Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// An invalid session ends the flow here with no callback to mListener.
			if (mAccessToken.isSessionValid()) {
				// 保存 Token
				AccessTokenKeeper.writeAccessToken(mActivity, mAccessToken);
				// The request carries the app key plus the uid and token taken from the parsed
				// token.
				WeiboParameters params = new WeiboParameters(APP_KEY);
				params.put("uid", mAccessToken.getUid());
				params.put(KEY_ACCESS_TOKEN, mAccessToken.getToken());

				AsyncWeiboRunner runner = new AsyncWeiboRunner(mActivity);
				runner.requestAsync(READ_USER, params, "GET",
						new RequestListener() {

							@Override
							public void onWeiboException(WeiboException e) {
								mListener.onError();
							}

							@Override
							public void onComplete(String arg0) {
								try {
									JSONObject jsonObject = new JSONObject(arg0);
									// getString throws if any of the four fields is absent, which
									// lands in the catch below and reports onError.
									String id = jsonObject.getString("id");
									String name = jsonObject.getString("name");
									String head = jsonObject
											.getString("profile_image_url");
									String location = jsonObject
											.getString("location");
									System.out
											.println("arg0------------------:"
													+ arg0);
									Map<String, String> map = new HashMap<String, String>();
									map.put("uid", id);
									map.put("name", name);
									map.put("head", head);
									map.put("location", location);
									map.put("access_token",
											mAccessToken.getToken());
									// expires_in is filled from getExpiresTime and converted to a
									// decimal string.
									map.put("expires_in",
											String.valueOf(mAccessToken
													.getExpiresTime()));

									mListener.onSuccess(map);
								} catch (Exception e) {
									e.printStackTrace();
									mListener.onError();
								}
							}

						});
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			mListener.onError();
		}

	}

}
