/*
 * Hosts a web page from the "url" extra in a JS-bridge WebView whose title bar follows the page
 * title, with cookies added by FullScreenWebViewActivity.addCookie2Url. onCreate builds the share
 * menu, then initWebView configures settings and creates the WebJsBridge. After that the page
 * loads and a receiver for WeChat login results is registered. The WebViewClient routes each
 * navigation to one of: the bridge, a whitelisted app jump, custom-scheme handling, Taobao OAuth,
 * or normal loading. isPageFinished gates the JavaScript call in onResume, and the WeChat receiver
 * hands user info to the bridge's wxAuthHandler.
 */
package com.pelmebex;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.ali.auth.third.core.MemberSDK;
import com.ali.auth.third.login.LoginService;
import com.ali.auth.third.login.callback.LogoutCallback;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.github.lzyzsd.jsbridge.BridgeUtil;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.github.lzyzsd.jsbridge.Message;
import com.google.gson.Gson;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.manager.base.entity.WXUserMessage;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.lib_web.R;
import com.lanravo.login.wx.TencentMMLogin;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.widget.TitleHeaderBar;
import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MangoWebActivity extends LmbBaseActivity {

    MangoWebView mwvMango;
    TitleHeaderBar titleHeaderBar;
    ImageView mTitleMoreImg;
    String url;
    private Tencent mTencent;


    private WebViewClient client;
    private WebChromeClient webChromeClient;
    /**
     * This is set after any page finishes loading and is never reset; until then onResume skips
     * calling into the page.
     */
    private boolean isPageFinished = false;
    public static final String WX_LOGIN_ACTION = "android.intent.action.WXLoginAction";
    public ShareCommonMenu shareBase;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    WxBroadcastReceiver receiver;
    /**
     * Created in initWebSetting; the WeChat receiver reaches its wxAuthHandler from a background
     * thread.
     */
    WebJsBridge webJsBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mango_web_activity);
        titleHeaderBar = getTitleHeaderBar();
        titleHeaderBar.setVisibility(View.VISIBLE);
        mTitleMoreImg = titleHeaderBar.setRightImage(R.drawable.btn_tzxq_more);
        // The more button starts hidden, though initEvent still gives it the logout listener.
        mTitleMoreImg.setVisibility(View.GONE);
        url = getIntent().getStringExtra("url");
        if(StringUtils.isEmpty(url)){
            LmbToast.makeText(this,"无效链接",Toast.LENGTH_SHORT).show();
            finish();
        }
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        shareBase = new ShareCommonMenu(this, mTencent, -1);
        initWebView();
        // initWebView must run first because it creates mwvMango and installs the clients and
        // bridge before the first load.
        mwvMango.loadUrl(FullScreenWebViewActivity.addCookie2Url(this, url));
        receiver = new WxBroadcastReceiver();
        registerReceiver(receiver, new IntentFilter(WX_LOGIN_ACTION));
        initEvent();
    }
    /**
     * Sets every share field to fixed values and then opens the ShareCommonMenu dialog.
     */
    private void shareData() {
        shareBase.extendShareId = "0";
        shareBase.extendShareType = "61";
        shareBase.shareId = "0";
        shareBase.shareLink = "0";
        shareBase.shareThumb = "";
        shareBase.shareTitle = "测试";
        shareBase.shareContent = "测试";
        shareBase.showDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Before the first page load there is no page script to call.
        if(!isPageFinished){
            return;
        }
        // evaluateJavascript exists from API 19 on; on older versions the page is not notified on
        // resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mwvMango.evaluateJavascript("javascript:setSearchValue()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            Log.d("MangoWebActivity","onReceiveValue ： " + s);
                        }
                    });
        }
    }

    private void initEvent(){
        mTitleMoreImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs out of the Alibaba member SDK. Both outcomes are only logged, and the page
                // is not reloaded.
                LoginService loginService = MemberSDK.getService(LoginService.class);
                loginService.logout(MangoWebActivity.this, new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d("MangoWebActivity","退出 onSuccess");
                    }

                    @Override
                    public void onFailure(int i, String s) {
                        Log.d("MangoWebActivity","退出 onFailure");
                    }
                });
            }
        });
    }

    private void initWebView(){
        mwvMango = findViewById(R.id.mwv_mango);
        initWebSetting(mwvMango);
        client = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge script is injected after every page load, because each new page
                // starts with a fresh script context.
                BridgeUtil.webViewLoadLocalJs(view,"WebViewJavascriptBridge.js");

                // 分发页面加载前缓存的消息
                if (mwvMango.getStartupMessage() != null) {
                    for (Message m : mwvMango.getStartupMessage()) {
                        mwvMango.dispatchMessage(m);
                    }
                    // Clearing the list after dispatch keeps the same startup messages from being
                    // sent twice.
                    mwvMango.setStartupMessage(null);
                }
                isPageFinished = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Decoding first lets the prefix checks below see plain characters; if
                    // decoding fails, the URL stays as received.
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Bridge schemes are checked before the whitelist so bridge traffic never leaves
                // the app. Returning true stops the WebView from loading the URL.
                if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
                    mwvMango.handlerReturnData(url);
                    return true;
                } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
                    mwvMango.flushMessageQueue();
                    return true;
                } else if(isWhite(url.toLowerCase())){
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        return true;
                    }catch (Exception e){
                        e.printStackTrace();
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } else if (!url.toLowerCase().startsWith("http")) {
                    return FullScreenWebViewActivity.processCustomUrl(MangoWebActivity.this, url);
                }else if(url.startsWith("https://oauth.taobao.com/authorize?")){
                    if(!UrlUtils.getUrlParams(url).containsKey("agreement")){
                        AlibcShowParams alibcShowParams = new AlibcShowParams();
                        alibcShowParams.setOpenType(OpenType.Auto);
                        alibcShowParams.setClientType("taobao");

                        AlibcTrade.openByUrl(MangoWebActivity.this, null, url, mwvMango, null, null, alibcShowParams, null, null, new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                Log.d("MangoWebActivity","openByUrl onTradeSuccess:" + alibcTradeResult);
                            }

                            @Override
                            public void onFailure(int i, String s) {
                                Log.d("MangoWebActivity","openByUrl onFailure: code = " + i + "; msg = " + s);
                            }
                        });
                    }
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        };

        webChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Keeps the header text in step with the page's title element.
                titleHeaderBar.setTitle(title);
            }

            //For android  4.1
            public void openFileChooser(final ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(mwvMango.getContext(), new WebCall() {

                    @Override
                    public void fileChose(Uri[] uris) {
                        if (uris != null && uris.length > 0) {
                            uploadMsg.onReceiveValue(uris[0]);
                        }
                    }
                });
            }


            // For Android  >= 5.0
            @Override
            @SuppressLint("CheckResult")
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true claims the request, so filePathCallback must be answered; it
                // receives null when no file was picked.
                openFileChooser(webView.getContext(), new WebCall() {

                    @Override
                    public void fileChose(Uri[] uris) {
                        filePathCallback.onReceiveValue(uris);
                    }
                });
                return true;
            }

            @SuppressLint("CheckResult")
            private void openFileChooser(Context context, final WebCall webCall) {
                // Passes the compressed path of the first selected item as a file URI, or null
                // when the selection is empty.
                PhotoSelectorManager.getInstance().selectPhoto(context, 1,
                        new PhotoSelectorManager.OnResultCallback() {
                            @Override
                            public void onResult(List<LocalMedia> justChoseFileList) {
                                if (justChoseFileList != null && !justChoseFileList.isEmpty()) {
                                    Uri BCFileUri = Uri.fromFile(new File(justChoseFileList.get(0).getCompressPath()));
                                    webCall.fileChose(new Uri[]{BCFileUri});
                                } else {
                                    webCall.fileChose(null);
                                }
                            }
                        });
            }
        };
        mwvMango.setWebViewClient(client);
        mwvMango.setWebChromeClient(webChromeClient);

        // The back arrow goes through onBackPressed, so it walks the page history before closing.
        titleHeaderBar.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private boolean isWhite(String url){
        String whiteList = PreferenceUtil.getInstance(this).getString("jump_app_white_list","[]");
        try {
            JSONArray array = new JSONArray(whiteList);
            for (int i = 0;i< array.length();i++){
                String white = array.optString(i);
                if(url.startsWith(white.toLowerCase())){
                    return true;
                }
            }
        }catch (JSONException e){
            return false;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Steps back in the page history while possible, and only then lets the activity close.
        // The clients are set again before each goBack.
        if(mwvMango != null && mwvMango.canGoBack()){
            mwvMango.setWebViewClient(client);
            mwvMango.setWebChromeClient(webChromeClient);
            mwvMango.goBack();
        }else {
            super.onBackPressed();
        }
    }

    /**
     * Carries the chooser result back to the WebView callback; uris is null when nothing was
     * selected.
     */
    public interface WebCall {
        void fileChose(Uri[] uris);
    }

    /**
     * Puts the URL under the "url" key that onCreate reads.
     */
    public static void startActivity(Context context,String url){
        Intent intent = new Intent(context,MangoWebActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    /**
     * 设置webview相关
     */
    protected final void initWebSetting(BridgeWebView bridgeWebView) {
        // Without a view there is nothing to show, so the activity closes.
        if (null == bridgeWebView) {
            finish();
            return;
        }

        WebSettings webSettings = bridgeWebView.getSettings();

        // 设置setJavaScriptEnabled 参数 true 为支持js来选择调用webView.loadUrl(
        // "javascript:validate()");
        webSettings.setJavaScriptEnabled(true);

        String ua = webSettings.getUserAgentString();
        if (!TextUtils.isEmpty(ua)) {
            // The stock user agent is rewritten by the app manager and then prefixed with the
            // app's own agent, joined by " ; ".
            ua = AppManagerWrapper.getInstance().getAppManger().replaceUserAgent(ua);
        }
        webSettings.setUserAgentString(FullScreenWebViewActivity.getWebViewUserAgent(this) + " ; " +ua);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置WebView是否使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置WebView是否支持访问文件数据。 访问file://格式的文件。
        // 但是assets和resources中的文件除外，他们是在“android_asset”和“android_res”两个特殊的子目录下。
        webSettings.setAllowFileAccess(true);
        // 设置是否启用WebView应用程序缓存API。这个选项默认是false
        webSettings.setAppCacheEnabled(true);
        // 设置WebView是否支持使用屏幕控件或手势进行缩放 默认true
        webSettings.setSupportZoom(true);
        // 设置WebView是否使用其内置的变焦机制，该机制结合屏幕缩放控件使用 默认是false，不使用内置的变焦机制。
        webSettings.setBuiltInZoomControls(false);
        // 设置WebView是否支持viewport
        webSettings.setUseWideViewPort(true);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 on, HTTP resources are allowed inside HTTPS pages.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // 以概览模式加载页面
        webSettings.setLoadWithOverviewMode(true);
        // 设置是否启用或禁用WebView提供的js 页面的存储API
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // A fixed 100% text zoom keeps page font size independent of the system font setting.
        webSettings.setTextZoom(100);
        bridgeWebView.setDefaultHandler(new DefaultHandler());

        // The bridge receives OkGo's common URL parameters flattened by getCommonParams.
        webJsBridge = new WebJsBridge(this,bridgeWebView,new Gson(),getCommonParams(OkGo.getInstance().getCommonParams()));
        webJsBridge.init();
    }

    /**
     * Keeps only the first value per key, so {v: [1, 2], t: []} becomes {v: 1}. Null input or a
     * null map gives an empty map.
     */
    private HashMap<String, String> getCommonParams(HttpParams commonParams) {
        HashMap<String, String> params = new HashMap<String, String>();
        String key;
        if (commonParams != null) {
            if (commonParams.urlParamsMap != null) {
                for (String s : commonParams.urlParamsMap.keySet()) {
                    key = s;
                    List<String> p = commonParams.urlParamsMap.get(s);
                    if (p != null && !p.isEmpty()) {
                        params.put(key, p.get(0));
                    }
                }
            }
        }
        return params;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        // The Alibc trade SDK is torn down whenever this activity is destroyed.
        AlibcTradeSDK.destory();
    }

    private class WxBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Only the WeChat login action is handled; other intents are ignored.
            if (WX_LOGIN_ACTION.equals(intent.getAction())) {
                Toast.makeText(context, "微信授权成功", Toast.LENGTH_SHORT).show();
                final String code = intent.getStringExtra("code");
                // Stops an ordered broadcast from reaching further receivers once this one has
                // taken the code.
                abortBroadcast();
                // Fetching the WeChat user info is network work, so it runs on a new thread, and
                // the bridge's auth handler is called on that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WXUserMessage msg = TencentMMLogin.loadUserInfo(code);
                            Log.d("WxBroadcastReceiver","message:" + msg);
                            if(webJsBridge != null && webJsBridge.wxAuthHandler != null){
                                webJsBridge.wxAuthHandler.auth(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A failed fetch or auth call ends in a long toast instead of a crash.
                            showLongToast("获取用户名称异常,请确认微信帐号是否正常");
                        }
                    }
                }).start();
            }
        }
    }
}
