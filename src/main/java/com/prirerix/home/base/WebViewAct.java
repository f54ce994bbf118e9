package com.prirerix.home.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prirerix.home.R;

/**
 * 孕育模块的网页页面：显示 urlStr 指向的网页，标题为 title（没有时用网页的标题）。
 */
public class WebViewAct extends BaseActivity {

    private WebView mWebView;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private String title;

    public static void startInstance(Context context, String url) {
        startInstance(context, null, url);
    }

    public static void startInstance(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewAct.class);
        intent.putExtra("title", title);
        intent.putExtra("urlStr", url);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);
        mWebView = (WebView) findViewById(R.id.mWebView);
        mTitle = (TextView) findViewById(R.id.title_name);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        findViewById(R.id.back_iv).setOnClickListener(this);
        title = getIntent().getStringExtra("title");
        mTitle.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                if (TextUtils.isEmpty(title)) {
                    mTitle.setText(webTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("urlStr");
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_iv) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
