/*
 * Opens a web page in a WebView screen whose URL, display type and header options are passed in a
 * parameter map. startBy saves the launch settings in static fields, and initViews reads them when
 * the activity builds its views. initViews sets up the WebView and loads the URL.
 * handlerPageFinished updates the title and, for one display type, sends the page body to
 * PayFinishHandler, which closes the screen when that body is "success". onKeyDown handles Back
 * against the page history and closes the screen in every other case.
 */
package com.lanravo.MaMaHelp.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.WebViewBaseActivity;

import java.util.HashMap;

@SuppressLint("SetJavaScriptEnabled")
public class BaseWebView extends WebViewBaseActivity {
    private RelativeLayout title_layout;
    /**
     * These launch settings are static, so all instances share them and the most recent startBy
     * call wins. initViews reads them, so they must be set before the activity builds its views.
     */
    private static boolean isFullScreen = false;
    private static boolean isShowHead=true;
    private static String mUrl;
    private static String mType;

    /**
     * Starts the activity first and fills the static settings after. Nothing happens when context
     * is null.
     */
    public static void startBy(Context context, HashMap<String, Object> paras,boolean isAdapterStart) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, BaseWebView.class);
            // Android requires NEW_TASK when the context is not an Activity, so callers starting
            // from such a context pass true.
            if (isAdapterStart) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            mType = Tools.GetValueOfHashMap(paras, "type", "").toString();
            mUrl = Tools.GetValueOfHashMap(paras, "url", "").toString();
            // The casts throw ClassCastException if a map value is present but is not a Boolean.
            isFullScreen = (Boolean) Tools.GetValueOfHashMap(paras,
                    "isfullscreen", false);
            isShowHead=(Boolean) Tools.GetValueOfHashMap(paras, "isshowhead", true);
            if (!TextUtils.isEmpty(mUrl)) {
            	// A query parameter isfullscreen=1 in the URL forces full screen even if the map
            	// says false. The URL cannot switch full screen off.
            	String isFullScreenStr = Tools.getParameter(mUrl, "isfullscreen").trim();
            	if ("1".equals(isFullScreenStr)) {
            		isFullScreen = true;           		
            	}
                // The URL is rewritten by addCookie2Url only after the query check, so the check
                // sees the caller's own URL.
                mUrl = FullScreenWebViewActivity.addCookie2Url(context, mUrl);
            }
        }
    }
    
    public static void startBy(Context context, HashMap<String, Object> paras) {
    	startBy(context, paras, false);
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);
        // setContentView must run before initViews, because initViews looks up every view in this
        // layout.
        selectPhotoManager.setPhotoReadyHandler(this);
        initViews();
        webCallJavaHandler();
    }

    @Override
    protected void initViews() {
        super.initViews();
        title_layout = (RelativeLayout) this
                .findViewById(R.id.title_layout);
        titleNameTV=(TextView)findViewById(R.id.title_name);
        mProgressBar=(ProgressBar)findViewById(R.id.mProgressBar);
        mWebView = (BridgeWebView) this.findViewById(R.id.mWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        String userAgent = webSettings.getUserAgentString();
        // The app's own agent string goes first, followed by ";" and the WebView's default agent.
        String userAgentNew = FullScreenWebViewActivity.getWebViewUserAgent(BaseWebView.this) + ";" + userAgent;
        webSettings.setUserAgentString(userAgentNew);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        initWebLocation(webSettings);
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new ChromeClient());
        // Clearing the cache on every open makes each visit fetch the page fresh.
        mWebView.clearCache(true);
        // isShowHead is checked only when the screen is not full screen, since full screen already
        // hides the title bar.
        if (isFullScreen) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            title_layout.setVisibility(View.GONE);
        } else {
        	if (!isShowHead) {
        		title_layout.setVisibility(View.GONE);
			}
        }
        

        // Only this display type gets the "handler" bridge. Its name must match the window.handler
        // call that handlerPageFinished injects.
        if ("\u56e2\u8d2d\u652f\u4ed8\u5b8c\u6210".equals(mType)) {
        	mWebView.addJavascriptInterface(
                    new PayFinishHandler(), "handler");
		}
        // Exposes this activity to the page's scripts under the name local_web_data.
        mWebView.addJavascriptInterface(this,"local_web_data");
        mWebView.loadUrl(mUrl);

    }
    
    /**
     * Called when a page finishes loading. For the payment type it runs a script that passes the
     * whole body HTML to PayFinishHandler.show.
     */
    public void handlerPageFinished(WebView view) {
    	if ("\u56e2\u8d2d\u652f\u4ed8\u5b8c\u6210".equals(mType)) {
    		view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
    	}
    	String titleStr = view.getTitle();
    	// Titles longer than 8 characters are cut. For example, a 10-character title "ABCDEFGHIJ"
    	// shows as "ABCDEFGH...". Empty titles are set as they are.
    	if (!TextUtils.isEmpty(titleStr) && titleStr.length() > 8) {
    		titleStr = titleStr.substring(0,8)+"...";
    	}
    	titleNameTV.setText(titleStr);
    }
    

    /**
     * Bridge object called from page script. show acts only when the body text equals "success"
     * exactly, and calling it with null throws.
     */
    public class PayFinishHandler {
        public void show(String data) {
            if (data.equals("success")) {
            	Activity contxt = BaseWebView.this;
            	// Walks up to the top parent activity, so the dialog is attached to the outermost
            	// window when this activity is hosted inside another.
            	while(contxt.getParent()!=null){
    	   			 contxt=contxt.getParent();
    	   		 }
                AlertDialog alert = new AlertDialog.Builder(contxt)
                        .setMessage("\u652f\u4ed8\u6210\u529f \n  \u6b63\u5728\u8df3\u8f6c\u9875\u9762\uff0c\u8bf7\u7a0d\u540e...")
                        .create();
                alert.show();
                // Waits 500 ms on a background thread so the message stays visible before the
                // screen closes.
                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            Thread.sleep(500);
                            finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with page history goes back one page and consumes the key. For one type it also
        // calls finish first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
        	if ("\u5fae\u4fe1".equals(mType)) {
        		finish();
			}
            mWebView.goBack();
            return true;
        }
        // For this type, an analytics event is logged with the user info map, with one key removed
        // and another added.
        if ("\u7b7e\u5230".equals(mType)) {
        	HashMap<String, String> userInfoForUM = Login.getUserInfoForUM(this);
			userInfoForUM.remove("BAC");
			userInfoForUM.put("BAD", "3");
			MobclickAgent.onEvent(this, "30004",userInfoForUM);
			mWebView.goBack();
		}
        // Any other key, or Back with no history, reaches this point and closes the screen.
        finish();
        return false;
    }
}
