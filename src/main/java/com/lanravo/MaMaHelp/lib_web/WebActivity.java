/*
 * Shows a web page in a BridgeWebView: the static starters pack a url and optional flags into an
 * Intent, and onCreate reads them back, decorates the url with addCookie2Url and then
 * SuNingFacade.appendUrl, and either loads it or shows the offline state. The title comes from a
 * "title" extra cut to 8 characters plus "...", and after a page loads handlerPageFinished chooses
 * between that stored title and the page's own title. When started for a tryout application, the
 * goods, address, ticket and word-count extras are kept so startApplyActivity can open the apply
 * screen with request code 369; a RESULT_OK for that code is passed back to the caller and the
 * screen closes. The activity adds itself to TopicTypeActivityManage in onCreate and removes
 * itself in onDestroy.
 */
package com.lanravo.MaMaHelp.lib_web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.mivaro.SuNingFacade;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_web.R;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebActivity extends WebViewBaseActivity implements TopicTypeActivityManage.EventCallBack {
    /**
     * Holds the "type" extra; onKeyUp checks it for "微信" when handling the back key.
     */
    private String type;
    //webView头部标题
    private TextView titleNameTV;
    /**
     * Kept so that getViewId can still read the "type" and "title" extras after onCreate has
     * returned.
     */
    private Intent intent;
    private String orgTitle = "";
    /**
     * Maps a page url to a title that overrides the page's own; the only entry is the first
     * finished url mapped to orgTitle.
     */
    private Map<String, String> titleMap = new HashMap<String, String>();//java 中页面标题处理
    /**
     * Set only when isHideMenuView is true; the two JSON strings are parsed later in
     * startApplyActivity.
     */
    private String mGoodStr, mAddressStr, ticket_str;//申请试用商品信息
    private int tips_words_num;
    private String url;

    /**
     * Returns the url it was given, unchanged.
     */
    public static String startInstance(Activity ctx, String url) {
        Intent intent = new Intent();
        intent.setClass(ctx, WebActivity.class);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
        return url;
    }

    //跳转到H5页面
    public static void startInstance(Context ctx, String url) {
        Intent intent = new Intent();
        intent.setClass(ctx, WebActivity.class);
        intent.putExtra("url", url);
        ctx.startActivity(intent);
    }

    //跳转到H5页面
    public static void startInstance(Activity ctx, String url,
                                     boolean hideRightView) {
        Intent intent = new Intent();
        intent.setClass(ctx, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("isHideMenuView", hideRightView);
        ctx.startActivity(intent);
    }

    //跳转到H5页面
    public static void startInstance(Activity ctx, int show_word_num, String url, String goods_info, String address_info, String str, int result_type) {
        Intent intent = new Intent(ctx, WebActivity.class);
        // With CLEAR_TOP, an existing WebActivity in the task is brought forward and the
        // activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("url", url);
        intent.putExtra("isHideMenuView", true);
        intent.putExtra("address_str", address_info);
        intent.putExtra("goods_str", goods_info);
        intent.putExtra("ticket_str", str);
        intent.putExtra("tips_words_num", show_word_num);
        ctx.startActivityForResult(intent, result_type);
    }

    @Override
    @JavascriptInterface
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);
        selectPhotoManager.setPhotoReadyHandler(this);
        intent = this.getIntent();
        url = intent.getStringExtra("url");
        // 隐藏标题栏配置
        boolean hidetitle = intent.getBooleanExtra("hidetitle", false);
        if (hidetitle) {
            RelativeLayout topRLayout = (RelativeLayout) this.findViewById(R.id.title_layout);
            topRLayout.setVisibility(View.GONE);
        }
        initViews();//初始化控件
        // Read after initViews because rightIV only exists once the views are set up.
        boolean isHideMenuView = intent.getBooleanExtra("isHideMenuView", false);
        if (isHideMenuView) {
            rightIV.setVisibility(View.INVISIBLE);
            mGoodStr = intent.getStringExtra("goods_str");
            mAddressStr = intent.getStringExtra("address_str");
            ticket_str = intent.getStringExtra("ticket_str");
            tips_words_num = intent.getIntExtra("tips_words_num", 0);
        }
        // getViewId binds mWebView and applies the web settings before the JS interface is added,
        // so the interface lands on the same view that loads the url.
        getViewId();
        // Makes this activity's @JavascriptInterface methods callable from page script as
        // window.local_web_data.
        mWebView.addJavascriptInterface(this, "local_web_data");//js调用android需要
        if (!TextUtils.isEmpty(url)) {
            // The fully decorated url is stored back in the field, so the reload handler below
            // loads the same url.
            url = FullScreenWebViewActivity.addCookie2Url(this, url);
            Map<String, String> extraHeaders = new HashMap<String, String>();
            url = SuNingFacade.getInstance(this).appendUrl(this, url);
            if (ToolPhoneInfo.isNetworkAvailable(this)) {
                mWebView.loadUrl(url, extraHeaders);
            } else {
                // Nothing is loaded while offline; the reload click retries once the network is
                // back.
                onNetworkOffline();
            }
            if (!isHideMenuView)
                hideRightView(url);
            mReload.setReloadClick(new ClickScreenToReload.Reload() {
                @Override
                public void OnReloadClick(View v) {
                    if (!ToolPhoneInfo.isNetworkAvailable(WebActivity.this)) {
                        onNetworkOffline();
                        return;
                    }
                    // Clears the old title during the reload; handlerPageFinished sets the new
                    // one.
                    setTitle("");
                    mWebView.loadUrl(url, extraHeaders);
                }
            });
        }
        webCallJavaHandler();
        // Paired with remove in onDestroy.
        TopicTypeActivityManage.getInstance().add(this);
        initEvent();
    }

    private void initEvent() {
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so the WebView's own handling does not
                // run; any non-image hit returns false.
                if (v instanceof WebView) {
                    if (isLongClickSavePic) {
                        final WebView.HitTestResult hitTestResul = ((WebView) v).getHitTestResult();
                        int type = hitTestResul.getType();
                        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//弹框，保存照片
                            final CustomDialog customDialog = new CustomDialog(WebActivity.this);
                            View view = View.inflate(WebActivity.this, R.layout.save_pic_item_layout, null);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // For image hit types, getExtra gives the image url, which is
                                    // read only when the save item is tapped.
                                    final String data = hitTestResul.getExtra(); //获取图片URL
                                    // The save runs on a new thread so the download and write stay
                                    // off the UI thread.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            saveImage(WebActivity.this, data);
                                        }
                                    }.start();
                                    customDialog.hide();
                                }
                            });
                            customDialog.bindView(view);
                            customDialog.show();
                            return true;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void setTitle(String str) {
        // A null string, or a call made before titleNameTV is bound, changes nothing; an empty
        // string clears the title.
        if (titleNameTV != null && str != null) {
            String title = "";
            // Example: "ABCDEFGHIJ" (10 characters) becomes "ABCDEFGH...", while an 8-character
            // title is shown as it is.
            if (!TextUtils.isEmpty(str) && str.length() > 8)//长度过长，进行截取
                title = str.substring(0, 8) + "...";
            else
                title = str;
            titleNameTV.setText(title);
        }
    }

    /**
     * Example: the first page U loads with the extra title "Shop", so titleMap holds {U: "Shop"}
     * and "Shop" is shown whatever U's own title is; a later page V titled "News" has no entry, so
     * "News" is shown.
     */
    public void handlerPageFinished(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (titleMap.isEmpty()) {
            titleMap.put(url, orgTitle);
        }
        String title = view.getTitle();
        if (null != title && !TextUtils.isEmpty(url)) {
            // A page title that appears inside the url, such as the url itself, is replaced with
            // an empty title.
            if (url.contains(title)) {
                title = "";
            }
        }
        if (titleMap.get(url) != null && !TextUtils.isEmpty(titleMap.get(url))) {
            title = titleMap.get(url);
        }
        setTitle(title);
    }

    public void getViewId() {
        titleNameTV = (TextView) this.findViewById(R.id.title_name);
        mWebView = (BridgeWebView) findViewById(R.id.mWebView);
        initWebSetting();
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        type = intent.getStringExtra("type");
        if (intent.hasExtra("title")) {
            orgTitle = intent.getStringExtra("title");
            // The pre-cut title is 11 characters, so setTitle cuts it again, but to the same text:
            // "ABCDEFGH..." stays "ABCDEFGH...".
            if (!TextUtils.isEmpty(orgTitle) && orgTitle.length() > 8) {
                orgTitle = orgTitle.substring(0, 8) + "...";
            }
        }
        setTitle(orgTitle);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is consumed in every case, so super.onKeyUp only sees other keys.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mWebView.canGoBack()) {
                    if ("微信".equals(type)) {
                        this.finish();
                    }
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    ToolSoftInput.hideInputBoard(this);
                    finish();
                }
                return true;
            default:
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Empty goods or address strings are passed as null JSON; if either string fails to parse, the
     * exception is only printed and the apply screen is not opened.
     */
    public void startApplyActivity() {
        try {
            JSONObject goods_info = null, address_info = null;
            if (!TextUtil.isEmpty(mGoodStr)) {
                goods_info = new JSONObject(mGoodStr);
            }
            if (!TextUtil.isEmpty(mAddressStr)) {
                address_info = new JSONObject(mAddressStr);
            }
            AppManagerWrapper.getInstance().getAppManger()
                    .startApplyTryoutGoodsActivity(this, tips_words_num, goods_info, address_info, ticket_str, "", 369);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 369 is the request code used by startApplyActivity; on success the caller gets RESULT_OK
        // and this page closes.
        if (RESULT_OK == resultCode && 369 == requestCode) {//申请试用成功
            setResult(RESULT_OK);
            finish();
        }
        // Other request codes still reach the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the activity here stops the manager from holding a destroyed screen.
        TopicTypeActivityManage.getInstance().remove(this);
    }
}
