/*
 * Another screen that shows a web page. It is started through startBy, which takes the type, url
 * and full-screen and header flags either as arguments or from a HashMap. onCreate reads the
 * extras and forces full screen when the url carries isfullscreen=1. initViews then binds the
 * views, hides the title bar when needed, adds the JS interfaces, appends the SuNing parameters
 * and either loads the page or shows the offline state. Setting the static isNeedRefresh makes the
 * page reload on its next onResume. For the "团购支付完成" type, handlerPageFinished passes the page
 * body to PayFinishHandler, which on "success" shows a dialog and finishes after 500 ms.
 */
package com.lanravo.MaMaHelp.lib_web.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.mivaro.SuNingFacade;
import com.lanravo.MaMaHelp.lib_web.FullScreenWebViewActivity;
import com.lanravo.MaMaHelp.lib_web.WebViewBaseActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_web.R;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.CustomDialog;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class BaseWebView extends WebViewBaseActivity {
    private String mType;
    private String mUrl;
    private TextView titleNameTV;
    private RelativeLayout title_layout;
    /**
     * Can become true from the "isfullscreen" extra or from an isfullscreen=1 url parameter.
     */
    private boolean isFullScreen = false;//是否全屏，默认否
    private boolean isShowHead = true;
    /**
     * Static, so it is shared by all instances and can be set from anywhere; onCreate clears it,
     * and onResume clears it after one reload.
     */
    public static boolean isNeedRefresh;//是否需要刷新

    /**
     * Always sets NEW_TASK, so any Context, not only an Activity, can start the screen.
     */
    public static void startBy(Context context, String type, String url,
                               boolean isfullscreen, boolean isshowhead) {
        Intent intent = new Intent();
        intent.setClass(context, BaseWebView.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        intent.putExtra("isfullscreen", isfullscreen);
        intent.putExtra("isshowhead", isshowhead);
        context.startActivity(intent);
    }

    /**
     * Missing keys fall back to the defaults passed in ("", false, true). type and url are stored
     * as strings, but the flags are put only when the values are Booleans. Example:
     * {"isfullscreen": "1"} puts no flag, so onCreate reads false.
     */
    public static void startBy(Context context, HashMap<String, Object> map,
                               boolean newtask) {
        // A null context returns without starting anything.
        if (context == null) return;
        Intent intent = new Intent();
        intent.setClass(context, BaseWebView.class);
        if (newtask)
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Object type = BaseTools.GetValueOfHashMap(map, "type", "");
        if (type != null)
            intent.putExtra("type", type.toString());
        Object url = BaseTools.GetValueOfHashMap(map, "url", "");
        if (url != null)
            intent.putExtra("url", url.toString());
        Object isfullscreen = BaseTools.GetValueOfHashMap(map, "isfullscreen", false);
        if (isfullscreen != null && isfullscreen instanceof Boolean) {
            intent.putExtra("isfullscreen", (Boolean) isfullscreen);
        }
        Object isshowhead = BaseTools.GetValueOfHashMap(map, "isshowhead", true);
        if (isshowhead != null && isshowhead instanceof Boolean) {
            intent.putExtra("isshowhead", (Boolean) isshowhead);
        }
        context.startActivity(intent);
    }

    public static void startBy(Context context,
                               HashMap<String, Object> hashMap) {
        // This form does not set NEW_TASK.
        startBy(context, hashMap, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (this.isFullScreen) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_webview);

        //清空苏宁cookie
        SuNingFacade.getInstance(BaseWebView.this).clearUrlCookie(BaseWebView.this, mUrl);

        selectPhotoManager.setPhotoReadyHandler(this);
        this.isNeedRefresh = false;
        Intent intent = getIntent();
        if (intent != null) {
            mType = intent.getStringExtra("type");
            mUrl = intent.getStringExtra("url");
            isFullScreen = intent.getBooleanExtra("isfullscreen", false);
            // A missing "isshowhead" extra gives false here, which hides the title bar in
            // initViews.
            isShowHead = intent.getBooleanExtra("isshowhead", false);
        }
        if (!TextUtils.isEmpty(mUrl)) {
            // The query parameter wins over the extra; for example, ".../page?isfullscreen=1"
            // makes the page full screen even when the extra was false.
            String temp = BaseTools.getParameter(mUrl, "isfullscreen");
            if ("1".equals(temp.trim())) {
                isFullScreen = true;
            }
            mUrl = FullScreenWebViewActivity.addCookie2Url(this, mUrl);
        }
        // initViews depends on mType, mUrl, isFullScreen and isShowHead, so it must run after they
        // are read above.
        initViews();//初始化控件
        webCallJavaHandler();
        initEvent();
    }

    private void initEvent() {
        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (v instanceof WebView) {
                    if (isLongClickSavePic) {
                        final WebView.HitTestResult hitTestResul = ((WebView) v).getHitTestResult();
                        int type = hitTestResul.getType();
                        if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {//弹框，保存照片
                            final CustomDialog customDialog = new CustomDialog(BaseWebView.this);
                            View view = View.inflate(BaseWebView.this, R.layout.save_pic_item_layout, null);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    final String data = hitTestResul.getExtra(); //获取图片URL
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            super.run();
                                            saveImage(BaseWebView.this, data);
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
    protected void onResume() {
        super.onResume();
        // The page reloads once per request; clearing the flag keeps later resumes from reloading.
        if (isNeedRefresh) {
            mWebView.reload();
            isNeedRefresh = false;
        }
    }

    @Override
    protected void onDestroy() {
        //退出时清除苏宁cookie
        SuNingFacade.getInstance(BaseWebView.this).clearUrlCookie(BaseWebView.this, mUrl);

        // Detaches the photo handler so it no longer refers to this activity once it is destroyed.
        selectPhotoManager.setPhotoReadyHandler(null);
        super.onDestroy();
    }

    @Override
    public void setTitle(String str) {
        // Null is ignored, an empty string clears the title, and longer text follows the same
        // 8-character cut: "ABCDEFGHIJ" becomes "ABCDEFGH...".
        if (str == null) return;
        String title = "";
        if (!TextUtils.isEmpty(str) && str.length() > 8)//长度过长，进行截取
            title = str.substring(0, 8) + "...";
        else
            title = str;
        titleNameTV.setText(title);
    }

    @Override
    protected String type() {
        return mType;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    protected void initViews() {
        super.initViews();
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        titleNameTV = (TextView) findViewById(R.id.title_name);
        mProgressBar = (ProgressBar) findViewById(R.id.mProgressBar);
        mWebView = (BridgeWebView) findViewById(R.id.mWebView);
        initWebSetting();
        // Full screen hides the title bar whatever isShowHead says; otherwise it is hidden only
        // when isShowHead is false.
        if (isFullScreen) {
            title_layout.setVisibility(View.GONE);
        } else {
            if (!isShowHead) {
                title_layout.setVisibility(View.GONE);
            }
        }
        // Only pages of the payment-finished type get the "handler" object that
        // handlerPageFinished calls.
        if ("团购支付完成".equals(mType)) {
            mWebView.addJavascriptInterface(new PayFinishHandler(), "handler");
        }
        mWebView.addJavascriptInterface(this, "local_web_data");
        // This headers map is empty and is reused by the reload handler, so reloads send the same
        // request as the first load.
        final Map<String, String> extraHeaders = new HashMap<String, String>();
        // If decorating or loading the url fails, the error is only printed and the screen stays
        // open with no page loaded.
        try {
            mUrl = SuNingFacade.getInstance(this).appendUrl(this, mUrl);
            if (ToolPhoneInfo.isNetworkAvailable(this)) {
                mWebView.loadUrl(mUrl, extraHeaders);
            } else {
                onNetworkOffline();
            }
            hideRightView(mUrl);
            mReload.setReloadClick(new ClickScreenToReload.Reload() {
                @Override
                public void OnReloadClick(View v) {
                    if (!ToolPhoneInfo.isNetworkAvailable(BaseWebView.this)) {
                        onNetworkOffline();
                        return;
                    }
                    setTitle("");
                    mWebView.loadUrl(mUrl, extraHeaders);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class PayFinishHandler {
        @JavascriptInterface
        public void show(final String html) {
            // Only a body that is exactly "success" triggers the dialog and the close.
            if (html.equals("success")) {
                Activity activity = BaseWebView.this;
                // Walks up to the top-level parent so the dialog is built on the outermost
                // activity.
                while (activity.getParent() != null) {
                    activity = activity.getParent();
                }
                AlertDialog alertDialog = new AlertDialog.Builder(activity)
                        .setMessage("支付成功 \n  正在跳转页面，请稍后...").create();
                alertDialog.show();
                // Waits 500 ms on a background thread so the dialog is seen before finish() closes
                // the page.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                            BaseWebView.this.finish();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }

    public void handlerPageFinished(WebView view) {
        if ("团购支付完成".equals(mType)) {
            // The javascript: url runs script in the page that sends the body's innerHTML to
            // PayFinishHandler.show.
            view.loadUrl("javascript:window.handler.show(document.body.innerHTML);");
        }
        String title = view.getTitle();
        // A page titled "detail" leaves the current title in place.
        if (!"detail".equals(title)) {
            setTitle(title);
        }
    }
}
