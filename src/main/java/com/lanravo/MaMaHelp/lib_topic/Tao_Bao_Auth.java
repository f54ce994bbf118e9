/*
 * Shows a Taobao OAuth login page in a WebView and returns the resulting credentials to the
 * Activity that started it. startActForResult launches it with an optional title, and onCreate
 * loads the authorize URL with the out-of-band redirect URI. The WebViewClient checks each page
 * start for a URL containing "code=". wxl then exchanges that code at the token endpoint on the
 * executor and finishes with RESULT_OK and the extras "nick", "userId" and "accessToken".
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatevex.weibo.util.TextUtil;
import com.taobao.top.android.api.WebUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_topic.R;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 淘宝帐号登录
 */
public class Tao_Bao_Auth extends LmbBaseActivity implements View.OnClickListener{
	private final String appkey = "YOUR_APP_KEY";
	private final String secret = "YOUR_APP_SECRET";
	/**
	 * Holds the authorization code taken from the redirect URL; wxl reads it when it builds the
	 * token request.
	 */
	private String P_SHOUQUAN = "";
	private WebView mWebView = null;
	public static void startActForResult(Activity context, int requestCode, String title) {
		Intent intent = new Intent(context, Tao_Bao_Auth.class);
		intent.putExtra("title", title);
		context.startActivityForResult(intent, requestCode);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tao_bao_auth);
		// The header shows the fixed login title unless the launching intent supplies a non-empty
		// "title" extra.
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("淘宝帐号登录");
		Intent intent = getIntent();
		if(intent!=null){
			String activityTitle = intent.getStringExtra("title");
			if(!TextUtil.isEmpty(activityTitle)){
				getTitleHeaderBar().setTitle(activityTitle);
			}
		}
		initForm();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@JavascriptInterface
	private void initForm() {
		mWebView = (WebView) this.findViewById(R.id.taobao_login_wv);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setBuiltInZoomControls(false);
		mWebView.setWebViewClient(new MyWebViewClient());
		// Requests the "item" scope and the mobile view; under OAuth 2.0 the redirect_uri must
		// match the one wxl later sends with the token request.
		mWebView.loadUrl("https://oauth.taobao.com/authorize?response_type=code&client_id="+appkey+"&redirect_uri=urn:ietf:wg:oauth:2.0:oob"+"&scope=item"+"&view=wap");
	}
	@Override
	protected void initViews() {
		
	}
	@Override
	public void onClick(View v) {
	}
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				if (url.contains("code=")) {
					// Takes the second piece of the URL after splitting it on every "=".
					String shouquanma = url.split("=")[1];
					P_SHOUQUAN = shouquanma;
					wxl();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Intent intent = new Intent();
				intent.putExtra("needPurchase", true);
				setResult(RESULT_CANCELED, intent);
				finish();
			}
			super.onPageStarted(view, url, favicon);
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
	}
	
	/**
	 * Exchanges P_SHOUQUAN for an access token with grant type authorization_code, sending the app
	 * key and secret, and passes 60000 for both timeouts. getString throws on any missing key,
	 * including refresh_token, and that skips setResult and finish. The nick is URL-decoded before
	 * it is returned.
	 */
	public void wxl() {
		showLoadingDialog(this);
		final Map<String, String> param = new HashMap<String, String>();
		param.put("grant_type", "authorization_code");
		param.put("code", P_SHOUQUAN);
		param.put("client_id", appkey);
		param.put("client_secret", secret);
		param.put("redirect_uri", "urn:ietf:wg:oauth:2.0:oob");
		param.put("scope", "item");
		param.put("view", "wap");
		param.put("state", "1212");

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				String rsp = null;
				try {
					rsp = WebUtils.doPost(Tao_Bao_Auth.this, "https://oauth.taobao.com/token", param, null, null, 60000, 60000);
					JSONObject jsonObject = new JSONObject(rsp);
					String access_token = jsonObject.getString("access_token");
					jsonObject.getString("refresh_token");
					String taobao_user_id = jsonObject.getString("taobao_user_id");
					String taobao_user_nick = URLDecoder.decode(jsonObject.getString("taobao_user_nick"));

					Intent intent = new Intent();
					intent.putExtra("nick", taobao_user_nick);
					intent.putExtra("userId", taobao_user_id);
					intent.putExtra("accessToken", access_token);
					setResult(Activity.RESULT_OK, intent);
					finish();
				} catch (Exception e) {
				}
			}
		});

	}
}
