/*
 * Signs the user in with QQ through OAuth 2.0 in a WebView. It loads the authorize page asking for
 * a token and catches the redirect URL that carries the token. A background task then fetches the
 * openid and the user info and returns them to the caller with result code 100. The isCanceled
 * flag, set by the back button, stops a late result from being delivered, and onDestroy cancels
 * the task and tears down the WebView.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lmbang.util.AsyncWeakTask;

import com.lanravo.utils.HttpRequest;
import com.weibo.net.Utility;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public class QQAauth2Activity extends Activity {

	private final static String TAG = QQAauth2Activity.class.getSimpleName(); // log.tag

	private WebView webView = null;
	/**
	 * Set only by the back button; onPostExecute checks it so a lookup that ends after the user
	 * leaves neither sets a result nor finishes again.
	 */
	private boolean isCanceled = false;
	/**
	 * Kept so onDestroy can cancel a lookup that is still running.
	 */
	private AsyncWeakTask<Object, Object, Object> task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qqauth_login);

		ImageView btnBack = (ImageView) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isCanceled = true;
				finish();
			}
		});

		ImageButton ivBtn = (ImageButton) findViewById(R.id.circle_btn);
		Animation mAnimation = null;
		// The spinner keeps turning until onPageFinished stops it and hides it.
		Tools.startCircleLoading(getApplicationContext(), ivBtn, mAnimation);

		webView = (WebView) findViewById(R.id.webView);
		String redirect_uri = URLEncoder.encode("www.qq.com");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// response_type=token asks for the token directly in the redirect URL, so no code exchange
		// is needed.
		String mUrl = "https://graph.qq.com/oauth2.0/authorize?response_type=token&client_id=YOUR_QQ_APP_ID&redirect_uri="
				+ redirect_uri
				+ "&scope=get_user_info,get_simple_userinfo,get_user_profile,add_share&display=mobile";
		webView.loadUrl(mUrl);

		WebViewClient mWebViewClient = new WebViewClient() {

			String access_token = null, expires_in = null;

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					// Checked in onPageStarted so the token is caught as the redirect begins, and
					// stopLoading keeps the WebView from opening the redirect target.
					if (url.indexOf("access_token=") != -1) {
						view.stopLoading();

						// Uses fixed offsets: "access_token" plus "=" is 13 characters, so
						// "access_token=ABC&key=..." gives "ABC". In the same way "expires_in=" is
						// 11 characters and the value ends at "&auth_time". If a marker is
						// missing, indexOf returns -1, substring throws, the catch below logs it,
						// and login does not go on.
						access_token = url.substring(url.indexOf("access_token") + 13, url.indexOf("&key"));
						expires_in = url.substring(url.indexOf("expires_in") + 11, url.indexOf("&auth_time"));

						load(access_token, expires_in);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels that page load.
				handler.cancel();
			};

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				ivBtn.clearAnimation();
				ivBtn.setVisibility(View.GONE);
			}
		};
		webView.setWebViewClient(mWebViewClient);
	}

	private void load(final String access_token, final String expires_in) {

		// The constructor values become objs in the callbacks: objs[0] is the token, objs[1] is
		// expires_in, and objs[2] is the application context used for the failure toast.
		task = new AsyncWeakTask<Object, Object, Object>(access_token, expires_in, getApplicationContext()) {

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
			}

			@Override
			protected Object doInBackgroundImpl(Object... args) throws Exception {

				// execute(access_token) passes only the token, so args[0] is all this method
				// receives.
				String access_token = (String) args[0];
				String tokenUrl = "https://graph.qq.com/oauth2.0/me?access_token=" + access_token;
				// get openId
				String tokenResult = HttpRequest.sendGetRequest(QQAauth2Activity.this, tokenUrl, null);
				// The openid endpoint answers in JSONP form. Stripping the wrapper turns callback(
				// {"openid":"X"} ); into {"openid":"X"} so JSONObject can parse it.
				tokenResult = tokenResult.replace("callback(", "");
				tokenResult = tokenResult.replace(");", "");
				JSONObject tokenJsonObj = new JSONObject(tokenResult);
				String openId = tokenJsonObj.getString("openid");
				// get userinfo
				String infoUrl = "https://graph.qq.com/user/get_user_info?access_token=" + access_token
						+ "&oauth_consumer_key=YOUR_QQ_APP_ID&openid=" + openId;
				String infoResult = HttpRequest.sendGetRequest(QQAauth2Activity.this, infoUrl, null);
				// An empty user-info reply becomes an exception, so onException shows the failure
				// toast and no empty data is returned.
				if(TextUtils.isEmpty(infoResult)){
					throw new NullPointerException("getUserInfo is null");
				}
				return new String[] { openId, infoResult };
			}

			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					String[] res = (String[]) result;
					String openId = res[0];
					String infoResult = res[1];
					String access_token = (String) objs[0];
					String expires_in = (String) objs[1];

					// 统计登录方式
					Tools.collectNumberData(QQAauth2Activity.this, "10024", "2");
					Intent intent = new Intent();
					intent.putExtra("data", infoResult);
					intent.putExtra("mAccess_token", access_token);
					intent.putExtra("expires_in", expires_in);
					intent.putExtra("mOpenId", openId);
					// The caller must read result code 100 and the extras data, mAccess_token,
					// expires_in and mOpenId.
					setResult(100, intent);
					finish();
				}
			}

			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				// Uses the application context stored in objs rather than the activity.
				Toast.makeText((Context) objs[2], "登录失败!", Toast.LENGTH_SHORT).show();
			}
		};
		task.execute(access_token);
	}

	/**
	 * Runs a GET with a client that has 10-second socket and connection timeouts, and returns the
	 * raw response.
	 */
	private HttpResponse getHttpResponse(Context context, String url) throws Exception {
		HttpClient httpclient = Utility.getNewHttpClient(context);
		HttpGet httpRequest = new HttpGet(url);
		httpclient.getParams().setIntParameter(HttpConnectionParams.SO_TIMEOUT, 10000);
		httpclient.getParams().setIntParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 10000);
		HttpResponse httpResponse = httpclient.execute(httpRequest);
		return httpResponse;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (task != null) {
			// Cancels the background lookup with interruption and drops the reference.
			task.cancel(true);
			task = null;
		}

		if (webView != null) {
			Tools.destroyWebView(webView);
		}
	}
}
