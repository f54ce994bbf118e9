/*
 * Shows a web page in a BridgeWebView: onCreate reads jump_url and title_name from the launching
 * intent, then initViews sets up the view, adds cookie data to the URL and loads it. Pages can
 * call back into Java through two JavaScript objects: "android" for jump navigation and
 * "local_web_data" for the activity itself. Lifecycle hooks report to the analytics libraries, and
 * onDestroy detaches drawables from the view tree.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cmcc.sdk.CmccDataStatistics;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.lib_web.WebViewBaseActivity;

public class GoldMallActivity extends WebViewBaseActivity {
	private TextView titleNameTV;

	/** the page's title, shown in the title bar once the page has one */
	@Override
	public void setTitle(String title) {
		// Null or empty titles are ignored, so the title_name from the intent stays. The null
		// check on titleNameTV also covers calls made before initViews has run.
		if (titleNameTV != null && title != null && !"".equals(title)) {
			titleNameTV.setText(title);
		}
	}

	private String tag = "GoldMallActivity";
	private Intent intent;
	private String jump_url,title_name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_webview);
		// A failure while reading extras is only printed, which leaves jump_url and title_name
		// null.
		try {
			intent =getIntent();
			jump_url=intent.getStringExtra("jump_url");
			title_name=intent.getStringExtra("title_name");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		initViews();
		webCallJavaHandler();
	}
	
	protected void initViews() {
		mProgressBar=(ProgressBar)findViewById(R.id.mProgressBar);
		titleNameTV=(TextView)findViewById(R.id.title_name);
		titleNameTV.setText(title_name);
		mWebView=(BridgeWebView)findViewById(R.id.mWebView);
		
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUserAgentString(
				FullScreenWebViewActivity.getWebViewUserAgent(this));
		mWebView.addJavascriptInterface(new JavaScriptinterface(this), "android");
		mWebView.setWebChromeClient(new ChromeClient());
		// Clearing the cache, including disk files, makes the page load fresh each time.
		mWebView.clearCache(true);
		mWebView.addJavascriptInterface(this,"local_web_data");
		
		try {
			
			// The cookie is added before loadUrl; an exception here skips loading.
			jump_url = FullScreenWebViewActivity.addCookie2Url(this,jump_url);
			
			mWebView.loadUrl(jump_url);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page's history while there is any; in every other case the
		// activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			finish();
		}
		return false;
	}
	@Override protected void onDestroy() 
     {
         super.onDestroy();
 		unbindDrawables(findViewById(R.id.rl));
 		System.gc();
     } 
	private void unbindDrawables(View view) { 
 	if (view.getBackground() != null) 
 	{ 
 	view.getBackground().setCallback(null);
 	}
 	try {
 	if (view instanceof ViewGroup) 
 	{
 	for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
 	{ 
 	unbindDrawables(((ViewGroup) view).getChildAt(i));
 	}
 	((ViewGroup) view).removeAllViews(); 
 	}
 	} catch (Exception e) {
 	}
 	} 
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Records this screen's tag in CrashHandler's static current_classname on each resume.
		CrashHandler.current_classname=tag;
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}

	
	public class JavaScriptinterface {

		private Context mContext;

		public JavaScriptinterface(Context c) {
			mContext = c;
		}

		/**
		 * Status "1" opens HotMomWatchActivity and status "2" opens TalentActivity, each after
		 * sending analytics event "30004" with BAC removed and BAD set; any other value does
		 * nothing. mContext is the activity itself, so startActivity needs no new-task flag.
		 */
		public void jump(String status) {
			if ("1".equals(status)) {// 人气宝妈,1:人气宝妈，2 好点子
				HashMap<String, String> hashMapForUM = Login
						.getUserInfoForUM(mContext);// 友盟统计参数
				hashMapForUM.remove("BAC");
				hashMapForUM.put("BAD", "2");
				MobclickAgent.onEvent(mContext, "30004", hashMapForUM);
				Intent intent = new Intent(mContext, HotMomWatchActivity.class);
				mContext.startActivity(intent);
			} else if ("2".equals(status)) {
				HashMap<String, String> hashMapForUM = Login
						.getUserInfoForUM(mContext);// 友盟统计参数
				hashMapForUM.remove("BAC");
				hashMapForUM.put("BAD", "1");
				MobclickAgent.onEvent(mContext, "30004", hashMapForUM);
				Intent intent = new Intent(mContext, TalentActivity.class);
				mContext.startActivity(intent);
			}
		}
	}
	
}
