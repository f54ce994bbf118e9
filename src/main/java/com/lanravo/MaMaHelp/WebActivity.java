/*
 * Web page screen that reads a "url" extra, appends cookies with
 * FullScreenWebViewActivity.addCookie2Url and loads the result in a BridgeWebView. The view is set
 * up for JavaScript, DOM storage, zoom and no HTTP cache. The title bar starts with the optional
 * "title" extra. As pages finish loading, it shows that title for the first page or the page's own
 * title, cut to eight characters plus "...". Back steps through the web history before closing the
 * activity.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import java.util.HashMap;
import java.util.Map;

public class WebActivity extends WebViewBaseActivity {
    private Intent intent;
    private String url;
    private String type;
    private String orgTitle = "";
    private TextView titleNameTV;
    private Map<String, String> titleMap = new HashMap<String, String>();
    
    public static void startInstance(Activity context, String url){
    	Intent intent = new Intent();
		intent.setClass(context, WebActivity.class);
		intent.putExtra("url", url);
		context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);
        selectPhotoManager.setPhotoReadyHandler(this);
        intent = getIntent();
        url = intent.getStringExtra("url");
        // getViewId assigns mWebView, so addJavascriptInterface and loadUrl must come after it.
        initViews();
        getViewId();
        // Makes this activity available to page scripts under the name local_web_data.
        mWebView.addJavascriptInterface(this, "local_web_data");
        if (!TextUtils.isEmpty(url)) {
            url = FullScreenWebViewActivity.addCookie2Url(this, url);
            mWebView.loadUrl(url);
        }
        webCallJavaHandler();
    }

	public void handlerPageFinished(WebView view, String url) {
		// The first finished page is mapped to orgTitle; later URLs have no entry and use the
		// WebView's title. An empty orgTitle also falls back to the page title.
		if(titleMap.isEmpty()){
			titleMap.put(url, orgTitle);
		}
		String title = view.getTitle();
		if (titleMap.get(url) != null && !TextUtils.isEmpty(titleMap.get(url))) {
			title = titleMap.get(url);
		}
		// For example, "ABCDEFGHIJ" becomes "ABCDEFGH...".
		if(!TextUtils.isEmpty(title)&&title.length()>8){
			title = title.substring(0,8) + "...";
		}
		titleNameTV.setText(title);
	}

    public void getViewId() {
        mWebView = (BridgeWebView) findViewById(R.id.mWebView);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        type = intent.getStringExtra("type");
        if (intent.hasExtra("title")) {
            orgTitle = intent.getStringExtra("title");
			
			// The extra title is shortened here with the same eight-character rule used in
			// handlerPageFinished.
			if(!TextUtils.isEmpty(orgTitle)&&orgTitle.length()>8){
				orgTitle = orgTitle.substring(0, 8)+"...";
			}
			
		}
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // user-agent
        webSettings.setUserAgentString(FullScreenWebViewActivity.getWebViewUserAgent(this));
        // 支持通过JS打开新窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 不设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        // 启用 Application Caches 缓存 API
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        // 启用 DOM storage
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        initWebLocation(webSettings);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new ChromeClient());
        titleNameTV = (TextView) findViewById(R.id.title_name);
        titleNameTV.setText(orgTitle);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is history, back goes back one page and consumes the key, and type "微信" also
        // calls finish. Without history, back calls finish and still passes the event to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            if ("微信".equals(type)) {
                finish();
            }
            mWebView.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
