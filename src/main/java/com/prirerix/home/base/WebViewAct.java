/*
 * Builds its layout in code (a title bar with a back label and a title, a thin progress bar, then
 * the web view) and loads the URL passed in the intent. The title comes from the intent extra;
 * when that is empty, the page's own title is shown once it arrives. Back first walks the web
 * view's history and leaves the activity only when there is none.
 */
package com.prirerix.home.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 孕育模块的网页页面：显示 urlStr 指向的网页，标题为 title（没有时用网页的标题）。
 */
public class WebViewAct extends BaseActivity {

    private WebView mWebView;
    private TextView mTitle;
    private ProgressBar mProgressBar;
    private TextView mBack;
    private String title;

    /**
     * Without a title, the page's own title is shown.
     */
    public static void startInstance(Context context, String url) {
        startInstance(context, null, url);
    }

    public static void startInstance(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewAct.class);
        intent.putExtra("title", title);
        intent.putExtra("urlStr", url);
        // Starting an activity from a non-Activity context, such as an application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 标题栏（返回、标题）、加载进度和网页
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels; on a density-3 screen this is 36px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        mBack = new TextView(this);
        mBack.setText("返回");
        mBack.setPadding(padding, padding, padding, padding);
        // The activity itself is the click listener; onClick below handles the back label.
        mBack.setOnClickListener(this);
        mTitle = new TextView(this);
        mTitle.setSingleLine(true);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleBar.addView(mBack);
        // Width 0 with weight 1 gives the title all the space left after the back label.
        titleBar.addView(mTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        mProgressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        mWebView = new WebView(this);
        root.addView(titleBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(mProgressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (3 * getResources().getDisplayMetrics().density)));
        // Height 0 with weight 1 lets the web view fill everything below the title bar and the 3dp
        // progress bar.
        root.addView(mWebView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        title = getIntent().getStringExtra("title");
        mTitle.setText(title);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps followed links inside this web view instead of handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar is hidden at 100 and shown again when a new load reports progress.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String webTitle) {
                // Checks the intent title, not the shown text, so a given title is never replaced.
                if (TextUtils.isEmpty(title)) {
                    mTitle.setText(webTitle);
                }
            }
        });
        String url = getIntent().getStringExtra("urlStr");
        // With no URL the page stays blank.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBack) {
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
            // After this call the web view must not be used again.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
