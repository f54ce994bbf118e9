/*
 * Shows a group-buy web page inside a BridgeWebView and lets page scripts call back into the
 * activity. onCreate sets the layout and keeps the launching intent. getViewId then configures the
 * WebView, reads the intent extras, builds the final URL and starts loading it, before initViews
 * and webCallJavaHandler run. The type extra picks the URL form and also changes back-key
 * handling.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.lib_web.WebViewBaseActivity;

/**
 * 团购的跳转
 */
public class GrouponWebActivity extends WebViewBaseActivity {
    private Intent intent;
    private String jump_url;
    private String brand_name;
    private String type;
    private String pid;
    private TextView titleNameTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);

        // Stored before getViewId runs, because getViewId reads every extra from this field.
        intent = getIntent();

        // 获取xml id 并加载页面
        getViewId();

        // 初始化相关事件
        initViews();

        // 注册h5调用方法
        webCallJavaHandler();
    }

    @JavascriptInterface
    public void getViewId() {
        // 设置进度条
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        titleNameTV = (TextView) findViewById(R.id.title_name);
        mWebView = (BridgeWebView) findViewById(R.id.mWebView);
        WebSettings wseting = mWebView.getSettings();
        wseting.setJavaScriptEnabled(true); // 可用JS
        wseting.setJavaScriptCanOpenWindowsAutomatically(true);
        // 缩放选项。如果此设置为 true，就可以使用WebSettings.setDisplayZoomControls 来 抑制WebView的缩放控制。
        wseting.setBuiltInZoomControls(true);
        wseting.setSupportZoom(true); // webview是否支持缩放。使用false会 显著地抑制WebView的缩放能力，即使其他缩放控制仍然有效。
        mWebView.setWebChromeClient(new ChromeClient());
        mWebView.addJavascriptInterface(null, "game");
        mWebView.clearCache(true);

        try {
            // 获取跳转url
            jump_url = intent.getStringExtra("jump_url");
            // 获取品牌名称
            brand_name = intent.getStringExtra("brand_name");

            pid = intent.getStringExtra("pid");

            type = intent.getStringExtra("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 设置title的名称
        if (brand_name != null && !"".equals(brand_name)) {
            titleNameTV.setText(brand_name);
        }
        // url加上uid和内置cookie
        if ("1".equals(type)) {
            jump_url = jump_url + "?uid=" + Tools.encode(Login.getUid(this)) + "&pid=" + pid;
            jump_url = FullScreenWebViewActivity.addCookie2Url(this, jump_url);
        } else {
            jump_url = jump_url + "?uid=" + Tools.encode(Login.getUid(this));
            jump_url = FullScreenWebViewActivity.addCookie2Url(this, jump_url);
        }
        // Registered after the URL is built, exposing this activity to page scripts as
        // local_web_data.
        mWebView.addJavascriptInterface(this, "local_web_data");
        mWebView.loadUrl(jump_url);

        hideRightView(jump_url);
    }


    /** the page's title, shown in the title bar once the page has one */
    @Override
    public void setTitle(String title) {
        // Null or empty titles are ignored, so the brand name set earlier stays in the bar; the
        // titleNameTV check covers calls made before getViewId has found the view.
        if (titleNameTV != null && title != null && !"".equals(title)) {
            titleNameTV.setText(title);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键处理
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            // 来自微信时直接关闭页面
            if ("微信".equals(type)) {
                finish();
            }
            mWebView.goBack();
            return true;
        }
        // Any other key, or back with no page history, closes the activity.
        finish();
        return false;
    }


}
