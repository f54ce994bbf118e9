/*
 * Runs a Weibo login through WBActionManage. When authorization succeeds, it stores the uid,
 * access token and app secret in default shared preferences. It then fetches the user's profile
 * from the Weibo users/show endpoint on a background thread. The response body is kept in a field
 * and parsed on the UI thread, where nickname, location and avatar URL are saved to preferences
 * and passed to the callback. Two nested classes wrap the platform's default X509 trust manager
 * and hostname verifier, delegating each of their checks to those defaults.
 */
package com.lanravo.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.sina.weibo.WBActionManage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.utils.ToolString;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtilWB extends LoginUtilBase {

	/**
	 * Raw body of the profile request. It is assigned only after a full successful read, so it
	 * stays empty until one request succeeds, and the UI-thread step treats empty as failure.
	 */
	private String userInfoResponse = "";

	public LoginUtilWB(Context mContext, LoginFroAuthorizationCallBack mCallback) {
		super(mContext, mCallback);
	}

	@Override
	public void Authorize() {
		// Only onComplete continues to the profile request. onError also dismisses the loading
		// indicator, while onCancel only shows a toast.
		WBActionManage.getInstance(this.mContext).weiBoAuth()
				.addWeiboAuthListener(new WbAuthListener() {
					@Override
					public void onComplete(Oauth2AccessToken token) {
						String accessToken = token.getAccessToken();
						String uid = token.getUid();
						// Credentials are committed before the profile request, so they remain in
						// preferences even if that request later fails.
						SharedPreferences preferences = PreferenceManager
								.getDefaultSharedPreferences(mContext);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("sina_uid", uid);
						editor.putString("sina_token", accessToken);
						editor.putString("sina_secret",
								Constant.SINA_WEIBO_SECRET);
						editor.commit();
						// Returns at once; the profile is fetched on a new thread and the login
						// callback fires later on the UI thread.
						reqSinaUserInfo(mContext, token, uid);
					}

					@Override
					public void onError(UiError e) {
						showShortToast("微博登录失败");
						dismissLoading();
					}

					@Override
					public void onCancel() {
						showShortToast("微博登录取消");
					}
				});
	}

	public void reqSinaUserInfo(Activity context,
			final Oauth2AccessToken accessToken, final String uid) {
		// Blocking network I/O runs off the UI thread. The finally block always posts the UI step,
		// so it runs whether the request succeeded or threw. If the request threw, that step sees
		// the field's previous value.
		new Thread(new Runnable() {

			@Override
			public void run() {

				String urlStr = "https://api.weibo.com/2/users/show.json?access_token="
						+ accessToken.getAccessToken()
						+ "&source="
						+ Constant.SINA_APP_KEY
						+ "&uid="
						+ uid
						+ "&screen_name=";

				HttpsURLConnection conn;
				try {
					URL url = new URL(urlStr);
					conn = (HttpsURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();
					InputStream input = conn.getInputStream();
					// Lines are appended without newline characters; the JSON parsing below does
					// not depend on them.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(input));
					StringBuffer inputValue = new StringBuffer();
					String line = null;
					while ((line = reader.readLine()) != null) {
						inputValue.append(line);
					}
					userInfoResponse = inputValue.toString();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {

					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							SharedPreferences preferences = PreferenceManager
									.getDefaultSharedPreferences(context);
							SharedPreferences.Editor editor = preferences.edit();
							// An empty body takes the else branch: a failure toast and blanked
							// profile keys, with no callback.
							if (!ToolString.isEmpty(userInfoResponse)) {
								JSONObject object;
								try {
									object = new JSONObject(userInfoResponse);
									// optString returns an empty string for a missing key, so
									// absent fields are stored as empty strings instead of failing
									// the parse.
									editor.putString("sina_nickname",
											object.optString("screen_name"));
									editor.putString("location",
											object.optString("location"));
									editor.putString("profile_image_url",
											object.optString("profile_image_url"));
									editor.commit();
									// The values are read back from preferences after commit,
									// which writes synchronously, so the callback gets exactly
									// what was just stored.
									if (mCallback != null) {
										mCallback.WBAuthorizeSuccess(
												"weibo",
												uid,
												preferences
														.getString(
																"sina_nickname",
																""),
												preferences.getString(
														"location", ""),
												preferences
														.getString(
																"profile_image_url",
																""));
									}
								} catch (JSONException e) {
									// Malformed JSON shows the failure toast. The editor's pending
									// puts are never committed and the callback is not called.
									showShortToast("微博登录失败");
									e.printStackTrace();
								}
							} else {
								showShortToast("微博登录失败");
								editor.putString("sina_nickname", "");
								editor.putString("location", "");
								editor.putString("profile_image_url", "");
								editor.commit();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Delegates each trust decision to the platform's default X509 trust manager, loaded when an
	 * instance is constructed.
	 */
	public static class MyTrustManager implements X509TrustManager {

		private final X509TrustManager platformTrustManager = loadPlatformTrustManager();

		private static X509TrustManager loadPlatformTrustManager() {
			try {
				TrustManagerFactory factory = TrustManagerFactory
						.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				// A null KeyStore makes the factory use the system's default trust store; the
				// first X509TrustManager it offers is returned.
				factory.init((KeyStore) null);
				for (TrustManager tm : factory.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						return (X509TrustManager) tm;
					}
				}
			} catch (GeneralSecurityException e) {
				// A lookup failure, or a factory offering no X509TrustManager, surfaces as
				// IllegalStateException while constructing an instance.
				throw new IllegalStateException(e);
			}
			throw new IllegalStateException("No X509TrustManager available");
		}

		@Override
		public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType)
				throws CertificateException {
			platformTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public java.security.cert.X509Certificate[] getAcceptedIssuers() {
			return platformTrustManager.getAcceptedIssuers();
		}

	}

	public static class MyHostnameVerifier implements HostnameVerifier {

		/**
		 * Captured once at class initialization, so a later change to the default hostname
		 * verifier does not affect this class.
		 */
		private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection
				.getDefaultHostnameVerifier();

		@Override
		public boolean verify(String hostname, SSLSession session) {
			return PLATFORM_VERIFIER.verify(hostname, session);
		}

	}
}
