/*
 * Hosts a web page in an activity and links it to native features. The page calls native code
 * through jsbridge handlers registered in webCallJavaHandler and through the "local_obj"
 * interface, and native code answers through callHandler. onCreate fetches a jump-app whitelist
 * and default share data, builds the share menu and registers a broadcast receiver. mWebView and
 * mProgressBar must be assigned before initWebSetting and webCallJavaHandler run. Share data flows
 * from the page (onShare reply, first image, title, meta description) into ShareWebViewMenu, with
 * server defaults filling gaps. Recording, file uploads and back navigation keep their state in
 * shared fields, and onDestroy tears it down.
 */
package com.lanravo.MaMaHelp.lib_web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Application;
import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.blankj.utilcode.util.AppUtils;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.bratenix.SimpleBitmapLoadingListener;
import com.luck.picture.lib.model.PhotoSelectorManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.pelmebex.ShareUtils;
import com.mivaro.SuNingFacade;
import com.quatevex.weibo.util.TextUtil;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.ActivityManager;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_share.model.WebShareInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.LmbShareConfigData;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.lib_share.utils.ShareBase;
import com.lanravo.lib_share.utils.ShareWebViewMenu;
import com.lanravo.lib_web.R;
import com.lanravo.lib_web.ShareCallbackObject;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ImageUtils;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolWidget;
import com.yalantis.ucrop.entity.LocalMedia;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The lint suppression covers initWebSetting, which turns JavaScript on because the bridge
 * handlers, the local_obj interface and every evaluateJavascript call depend on it.
 */
@SuppressLint("SetJavaScriptEnabled")
public abstract class WebViewBaseActivity extends LmbBaseActivity implements PhotoReadyHandler {
    /**
     * Read by actionShareMenu: while it is false, the share dialog is shown with canShowShareMenu
     * cleared instead of being filled with share data.
     */
    public boolean isLoadingFinish = false;
    /**
     * Set when the page calls the checkBridge handler with "0". Once it is true, the share button
     * asks the page for share data through onShare instead of building that data natively.
     */
    private boolean isHaveJsData = false;

    protected BridgeWebView mWebView;
    protected ProgressBar mProgressBar;
    /**
     * Reload overlay shown by onReceivedError and onNetworkOffline. initViews looks it up only if
     * a subclass has not already assigned it.
     */
    protected ClickScreenToReload mReload = null;

    protected ImageView backIV;
    protected ImageView rightIV;
    //关闭
    protected ImageView closeIV;

    /**
     * Share dialog that holds the current share fields. respWebJsData and showMenuDialog fill it,
     * InJavaScriptLocalObj.showSource sets its thumbnail, and the broadcast receiver reads its
     * notify target and extra data.
     */
    private ShareWebViewMenu mShareWebMenu;

    //false 可编辑交于native 控制
    public int isShowDialog = 0;
    /**
     * Toggled by the setOnLongClickSavePic bridge handler: a value of 1 sets it true, and any
     * other value, including a missing key, sets it false.
     */
    protected boolean isLongClickSavePic = true;

    /**
     * Title and description scraped from the page after it loads. When they are non-empty,
     * showMenuDialog prefers them over the WebView's own title and URL.
     */
    private String shareTitleByWeb;
    private String shareContentByWeb;

    /**
     * Broadcast action that makes webMenuReceiver open the share menu, so other components can
     * trigger actionShareMenu.
     */
    protected static final String ACTION_SHARE_WEB_MENU = "action_share_web_menu";
    private boolean refreshPageFlag;

    /**
     * 1000 * 120 = 120000 ms, so the ACTION_RECORD_LONGEST message stops a recording automatically
     * after 120 seconds.
     */
    private static final long MAX_RECODER_MILLI_SECONDS = 1000 * 120;//最长录音时长
    /**
     * True from actionStartRecoder until a stop succeeds. webActionStopRecord uses it to decide
     * whether anything needs stopping.
     */
    private boolean isRecord = false;//正在录音标志
    /**
     * Start time that actionStopRecoder uses to refuse a stop arriving less than 1000 ms after the
     * recording began.
     */
    private long mStartRecorderTime = 0;

    /**
     * Message codes handled by MyHandler. ACTION_RECORD_LONGEST is removed whenever a recording
     * stops, so its timeout cannot fire against a later recording.
     */
    private final int ACTION_RECORD_LONGEST = 1;
    private final int ACTION_CHECK_RECORD = 17;


    /**
     * Holds the activity only weakly, so a queued delayed message such as the 120-second timeout
     * does not keep a finished activity alive. Messages that arrive after the activity is
     * collected are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<WebViewBaseActivity> ref;

        private MyHandler(WebViewBaseActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            WebViewBaseActivity activity = ref.get();
            if (activity == null) {
                return;
            }

            // Timeout path: reports the limit, 120000 / 1000 = 120 seconds, and stops the
            // recording. The elapsed time is far above the one-second minimum, so the stop is not
            // refused.
            if (activity.ACTION_RECORD_LONGEST == msg.what) {
                activity.showShortToast("录音最长" + MAX_RECODER_MILLI_SECONDS / 1000 + "秒");
                activity.actionStopRecoder();
            } else if (activity.ACTION_CHECK_RECORD == msg.what) {
                // Check path, posted 100 ms after checkCanRecord starts the recorder. The
                // recorder's own check decides whether onRecordCheck receives ret "1" or ret "0".
                boolean checkResult = LmbRecorder.getInstance().checkRecorder();
                activity.callJsRecordCheckHandler(checkResult ? "{\"ret\":\"1\",\"msg\":\"能录音\"}" :
                        "{\"ret\":\"0\",\"msg\":\"录音权限被禁止或录音失败\"}");
            }
        }
    }

    /**
     * Created on the main thread in onCreate, so its messages run on the main looper and may call
     * the WebView directly.
     */
    private MyHandler mJsHandler;

    /**
     * Pending file-chooser callbacks: the array form comes from onShowFileChooser, the single form
     * from the older openFileChooser overloads. Each is answered once, with a URI or null, and
     * then cleared so the next chooser request starts fresh.
     */
    ValueCallback<Uri[]> mUploadCallbackAboveL;
    ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the whitelist request and the default share data request early. Both are static
        // and store their results in app-wide state rather than in this activity.
        getJumpAppWhiteList();
        mJsHandler = new MyHandler(this);
        // The share callback reacts only to the types lamaqun and lamaFriend with typeId "0". It
        // reports the launch intent's url to the share endpoint. When the reply has ret "0" and a
        // task_info object, it shows that object's tips and reloads the page.
        mShareWebMenu = new ShareWebViewMenu(this, Tencent.createInstance("YOUR_QQ_APP_ID", this), -1, "");
        mShareWebMenu.setOnShareCallBack(new ShareWebViewMenu.OnShareCallBack() {
            @Override
            public void callback(String type, String typeId) {
                if (type.equals("lamaqun") || type.equals("lamaFriend")) {
                    if (!"0".equals(typeId)) {
                        return;
                    }
                    OkGo.<String>get(BaseDefine.host + "/preg-growthfund/share")
                            .params("mvc", "1")
                            .params("type", "1")
                            .params("content", getIntent().getStringExtra("url"))
                            .execute(
                                    new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            LmbRequestResult result;
                                            // A reply that fails to parse ends the callback
                                            // silently, with no toast and no reload.
                                            try {
                                                result = ToolOthers.getJsonResult(s, JSONObject.class);
                                            } catch (Exception e) {
                                                return;
                                            }
                                            if ("0".equals(result.ret)) {
                                                JSONObject task_info = ((JSONObject) result.data).optJSONObject("task_info");
                                                if (task_info != null) {
                                                    LmbToast.makeText(WebViewBaseActivity.this, task_info.optString("tips"), Toast.LENGTH_SHORT).show();
                                                    mWebView.reload();
                                                }
                                            }
                                        }
                                    });

                }
            }
        });


        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerWebMenuReceiver();

        reqShareDefaultData();
        // Clears cookies for the launch URL before the page loads.
        clearUrlCookie();
    }

    /**
     * Obtained from getInstance and therefore shared; onResume points it back at this activity
     * each time.
     */
    protected SelectPhotoManager selectPhotoManager = SelectPhotoManager.getInstance();


    /**
     * Downloads the image at url and writes it as JPEG into the public DCIM folder, named with the
     * current time in milliseconds. It then makes the file visible to the gallery and toasts the
     * outcome. Toasts go through runOnUiThread so they appear on the main thread whichever thread
     * runs the listener.
     */
    protected void saveImage(final Context context, String url) {
        ImageUtils.getBitmap(context, url, new SimpleBitmapLoadingListener() {
            @Override
            public void onSuccess(Object key, Bitmap bitmap) {
                super.onSuccess(key, bitmap);

                String savePath = Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DCIM).getPath();
                File fileDir = new File(savePath);
                if (!fileDir.exists()) {
                    fileDir.mkdir();
                }
                String fileName = String.valueOf(System.currentTimeMillis());
                File file = new File(fileDir, fileName);

                boolean saveSuccess = ImageUtils.saveCompat(context, bitmap, file,
                        Bitmap.CompressFormat.JPEG, false);
                if (saveSuccess) {
                    try {
                        // Up to Android P the file is also inserted into MediaStore's image table.
                        // A FileNotFoundException here is only logged, and the scan below still
                        // runs.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), file.getName(), "");
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // From KitKat the single file is scanned, and once the scan finishes a scan
                    // broadcast is sent for the resulting content URI. Older versions broadcast a
                    // scan request for the parent folder instead.
                    if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
                        MediaScannerConnection.scanFile(context,
                                new String[]{file.getAbsolutePath()}, new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg")},
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        mediaScanIntent.setData(uri);
                                        context.sendBroadcast(mediaScanIntent);
                                    }
                                });
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LmbToast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    } else {
                        context.sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse(file.getParent())));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LmbToast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LmbToast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            // A load failure shows the same failure toast as a failed save.
            @Override
            public void onError(Object key) {
                super.onError(key);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LmbToast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

    }

    /**
     * 获取跳转App白名单
     */
    public static void getJumpAppWhiteList() {
        // Fetches the list of apps that pages may jump to and stores the raw "list" value in
        // preferences under "jump_app_white_list". Nothing is saved unless ret is "0" and data has
        // a "list" key, so a previously saved list survives an unsuccessful reply.
        OkGo.<String>get(BaseDefine.host + "/tool-cnf/whitelist")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                        if ("0".equals(result.ret)) {
                            if (result.data != null && ((JSONObject) result.data).has("list")) {
                                Application mApplication = AppManagerWrapper.getInstance().getmApplication();
                                PreferenceUtil.getInstance(mApplication).saveString("jump_app_white_list", ((JSONObject) result.data).optString("list"));
                            }
                        }
                    }
                });
    }

    /**
     * 清除H5 cookie
     */
    private void clearUrlCookie() {
        // Looks up the launch URL under "url", then "urlStr", then repeats that lookup on the
        // extras bundle, falling back to "". SuNingFacade then clears cookies for that URL.
        Intent intent = getIntent();
        String url;
        if (intent.hasExtra("url")) {
            url = intent.getStringExtra("url");
        } else if (intent.hasExtra("urlStr")) {
            url = intent.getStringExtra("urlStr");
        } else {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("url")) {
                    url = bundle.getString("url");
                } else if (bundle.containsKey("urlStr")) {
                    url = bundle.getString("urlStr");
                } else {
                    url = "";
                }
            } else {
                url = "";
            }
        }
        SuNingFacade.getInstance(this).clearUrlCookie(this, url);
    }

    /**
     * Hook for subclasses. backOrFinish compares its value to choose special back handling, and
     * the default "" matches neither case there.
     */
    protected String type() {
        return "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registering on every resume makes the visible activity the one that receives
        // onPhotoReady from the shared manager, with cropping cleared.
        selectPhotoManager.setPhotoReadyHandler(this);
        selectPhotoManager.setCropOption(null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止录音
        webActionStopRecord();
    }

    /**
     * These three callbacks need mReload from initViews. An error shows its code and description
     * in the reload overlay, and success hides the overlay.
     */
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        mReload.setErrorTips("没有链接成功哦~\n[" + errorCode + "]" + description);
        mReload.setVisibility(View.VISIBLE);
        mReload.setloadfail();
    }

    public void onNetworkOffline() {
        mReload.setErrorTips("没有网络信号哦~");
        mReload.setVisibility(View.VISIBLE);
        mReload.setloadfail();
    }

    public void onReceivedSuccess() {
        mReload.setVisibility(View.GONE);
    }

    /**
     * Requests default share data only when none is cached or the cached image is empty, then
     * caches the reply in the app manager for showMenuDialog and respWebJsData. Any exception is
     * logged and the cached value stays as it was.
     */
    public static void reqShareDefaultData() {
        try {
            LmbShareConfigData config = AppManagerWrapper.getInstance().getAppManger().getAppDefaultShareData();
            if (config == null || TextUtils.isEmpty(config.img)) {
                OkGo.<String>get(BaseDefine.host + "/tool-aboutlmbang/default")
                        .params("mvc", "1")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                LmbRequestResult result = GsonDealWith.parseLmbResult(s, LmbShareConfigData.class);
                                if ("0".equals(result.ret)) {
                                    if (result.data != null) {
                                        AppManagerWrapper.getInstance().getAppManger().setAppDefaultShareData((LmbShareConfigData) result.data);
                                    }
                                }
                            }
                        });
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews() {
        // The back, close and more buttons all route to onClick. FullScreenWebViewActivity uses a
        // text close control in place of closeIV.
        backIV = findViewById(R.id.back);
        backIV.setOnClickListener(this);

        if (this.getClass().getName().equals(FullScreenWebViewActivity.class.getName())) {
            findViewById(R.id.close_textview).setOnClickListener(this);
        } else {
            this.closeIV = (ImageView) findViewById(R.id.close_iv);
            // A layout without the close icon finishes the activity before any further setup.
            if (closeIV == null) {
                finish();
                return;
            }
            closeIV.setOnClickListener(this);
        }
        rightIV = (ImageView) findViewById(R.id.refresh_iv);
        rightIV.setOnClickListener(this);
        SkinUtil.setBackground(findViewById(R.id.tb_title), "bar_bg_color");
        SkinUtil.setBackground(findViewById(R.id.title_layout), "bar_bg_color");
        SkinUtil.setTextColor(findViewById(R.id.title_name), "bar_title_color");
        // Skin drawables override the defaults; the close icon falls back to a bundled drawable
        // when the skin has none.
        if (SkinUtil.getdrawableByName("syft_close") != null) {
            closeIV.setImageDrawable(SkinUtil.getdrawableByName("syft_close"));
        } else {
            closeIV.setImageDrawable(getResources().getDrawable(R.drawable.level_up_close));
        }
        rightIV.setImageDrawable(SkinUtil.getdrawableByName("tzxq_more"));
        // Keeps an overlay that a subclass may have assigned before calling initViews.
        if (mReload == null) {
            mReload = findViewById(R.id.base_webview_clickScreenReload);
            mReload.setErrorTips("没有网络信号哦~");
        }

    }

    /**
     * Must run after mWebView is assigned, otherwise the activity finishes. It enables JavaScript
     * and DOM storage, loads without cache, and installs the local_obj interface and the
     * ChromeClient that the progress handling relies on.
     */
    protected final void initWebSetting() {
        if (null == mWebView) {
            finish();
            return;
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // 添加本地UA
        String ua = settings.getUserAgentString();
        // The final agent is the app agent from FullScreenWebViewActivity, then " ; ", then the
        // default agent after replaceUserAgent. An empty default agent is appended without
        // replacement.
        if (!TextUtils.isEmpty(ua)) {
            ua = AppManagerWrapper.getInstance().getAppManger().replaceUserAgent(ua);
        }
        settings.setUserAgentString(FullScreenWebViewActivity.getWebViewUserAgent(WebViewBaseActivity.this) + " ; " + ua);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);//可进行存储
        settings.setDatabaseEnabled(true);
        // Text zoom is fixed at 100 percent so the system font size does not rescale page text.
        settings.setTextZoom(100);
        initWebLocation(settings);
        mWebView.requestFocus();

        // This name must match the script run in onProgressChanged, which calls
        // window.local_obj.showSource.
        mWebView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        mWebView.setWebChromeClient(new ChromeClient());
    }

    public void getShareDataFormWeb(WebView webView) {
    }

    public abstract void setTitle(String title);

    /**
     * Back steps through history, and close or the close text ends the page. The more icon opens
     * sharing. The refresh and open-in-browser buttons first dismiss the share dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == backIV) {
            backOrFinish(false, true);
        } else if (v == closeIV || R.id.close_textview == v.getId()) {
            backOrFinish(true, true);
        } else if (v == rightIV) {
            actionShareMenu();
        } else if (R.id.web_refresh == v.getId()) {
            mShareWebMenu.cancelDialog();
            mWebView.reload();
        } else if (R.id.web_open == v.getId()) {
            mShareWebMenu.cancelDialog();
            openBrowser(mWebView.getUrl());
        }
    }

    /**
     * Runs the same back logic as the system back key before the base handling.
     */
    @Override
    protected boolean backBtnClick() {
        backOrFinish(false, true);
        return super.backBtnClick();
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW. A parse failure or a missing handler is
     * only logged.
     */
    private void openBrowser(String mUrl) {
        try {
            Uri uri = Uri.parse(mUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static value, reset to -1 whenever any instance is destroyed.
     */
    public static int fromPreg = -1;

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The cookie clear has to come before destroyWebView, while mWebView still holds the
        // current URL.
        SuNingFacade.getInstance(this).clearUrlCookie(this, mWebView.getUrl());

        fromPreg = -1;
        ToolWidget.destroyWebView(mWebView);
        // Removing all handler messages keeps a pending record timeout or record check from
        // touching the destroyed WebView.
        unregisterReceiver(webMenuReceiver);
        mJsHandler.removeCallbacksAndMessages(null);

        //关闭录音
        LmbRecorder.getInstance().stopRecorder();
        // Deletes the recorder singleton's recording folders after stopping it, then detaches the
        // share callback from the ShareCallBcak singleton.
        LmbRecorder.getInstance().deleteAllRecoderFoder();

        ShareCallBcak.getInstance().setShareCallback(null);
    }

    @Override
    public void onBackPressed() {
        backOrFinish(false, true);
    }

    /**
     * Set by the setAlertFlag handler and cleared when going back in history. It is used only
     * below KitKat, to decide whether the page gets a leave confirmation.
     */
    private boolean isShowHtmlExitAlter;

    /**
     * @param directClose true时候 finish
     * @param checkJs     是否触发 JS方法
     */
    private void backOrFinish(final boolean directClose, boolean checkJs) {
        // Lets the page veto leaving first. From KitKat, showLeaveConfirmWin is evaluated: a
        // result of 1 means the page handles leaving, and any other result re-enters with checkJs
        // false. Below KitKat the script is loaded only when isShowHtmlExitAlter is set, and
        // leaving stops there.
        if (checkJs) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mWebView.evaluateJavascript("javascript:showLeaveConfirmWin();", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        // The callback receives the result JSON-encoded. A numeric 1 from the
                        // script arrives as "1", while a string "1" arrives quoted and does not
                        // match.
                        if ("1".equals(value)) {
                            return;
                        }
                        backOrFinish(directClose, false);
                    }
                });
                return;
            } else {
                if (isShowHtmlExitAlter) {
                    mWebView.loadUrl("javascript:showLeaveConfirmWin();");
                    return;
                }
            }
        }

        // Closing hides the keyboard, then asks for confirmation when isShowDialog is 1 (set by
        // JiShuWenDa). Otherwise it passes the launch intent to ActivityManager.startActivity and
        // finishes.
        if (directClose) {
            ToolSoftInput.hideInputBoard(this);
            if (isShowDialog == 1) {
                showJSWDDialog();
            } else {
                ActivityManager.startActivity(this, getIntent());
                finish();
            }
        } else {
            // Back steps through history when possible, except that the first type() value checked
            // here finishes instead. With no history left, it logs an analytics event for the
            // other checked type and then closes as directClose does.
            if (mWebView.canGoBack()) {
                isShowHtmlExitAlter = false;
                if ("微信".equals(type())) {//微信页面特殊处理
                    finish();
                } else {
                    mWebView.goBack();
                }
            } else {
                if ("签到".equals(type())) {
                    // Sends event "30004" carrying BAD = "3".
                    HashMap<String, String> cu = new HashMap<>();
                    cu.remove("BAC");
                    cu.put("BAD", "3");
                    MobclickAgent.onEvent(this, "30004", cu);
                }
                ToolSoftInput.hideInputBoard(this);
                ActivityManager.startActivity(this, getIntent());
                finish();
            }
        }
    }

    /**
     * Registers every bridge handler and must run after mWebView exists. Handlers answer either
     * through their CallBackFunction or through callHandler calls made elsewhere.
     */
    protected void webCallJavaHandler() {
        mWebView.registerHandler("checkBridge", new BridgeHandler() {

            @Override
            @JavascriptInterface
            public void handler(String data, CallBackFunction function) {
                // Data "0" marks the page as supplying its own share data; the reply text is fixed
                // regardless.
                if ("0".equals(data)) {
                    isHaveJsData = true;
                }
                function.onCallBack("response data from android");
            }

        });

        mWebView.registerHandler("checkCanRecord", new BridgeHandler() {
            @Override
            @JavascriptInterface
            public void handler(String s, CallBackFunction function) {
                // Starts the recorder and checks it 100 ms later in MyHandler, which answers
                // through onRecordCheck rather than this callback.
                LmbRecorder.getInstance().startRecorder();
                mJsHandler.sendEmptyMessageDelayed(ACTION_CHECK_RECORD, 100);
            }
        });

        mWebView.registerHandler("startRecord", new BridgeHandler() {
            @Override
            @JavascriptInterface
            public void handler(String startRecordStr, CallBackFunction function) {
                Logcat.v("tag_web", "startRecord, data from web = " + startRecordStr);
                actionStartRecoder();
            }
        });

        mWebView.registerHandler("stopRecord", new BridgeHandler() {
            @Override
            @JavascriptInterface
            public void handler(String stopRecordStr, CallBackFunction function) {
                Logcat.v("tag_web", "stopRecord, data from web = " + stopRecordStr);
                actionStopRecoder();
            }
        });

        mWebView.registerHandler("gotoAppStore", new BridgeHandler() {
            @Override
            @JavascriptInterface
            public void handler(String storeData, CallBackFunction function) {
                // Opens the market listing. When no app handles market URIs, startActivity throws
                // and a toast is shown.
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse("market://details?id=com.lanravo.MaMaHelp"));
                    startActivity(intent);
                } catch (Exception e) {
                    showShortToast("您还未安装应用市场");
                }
            }
        });

        mWebView.registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            @JavascriptInterface
            public void handler(String deviceInfo, CallBackFunction function) {
                // Device info goes back through callDeviceInfo rather than the function argument.
                callJsDeviceInfo(getDeviceInfo());
            }
        });

        mWebView.registerHandler("closeWeb", new BridgeHandler() {
            @Override
            @JavascriptInterface
            public void handler(String closeWeb, CallBackFunction function) {
                finish();
            }
        });

        mWebView.registerHandler("JiShuWenDa", new BridgeHandler() {
            @Override
            @JavascriptInterface
            public void handler(String result, CallBackFunction function) {
                // Reads "isShow" into isShowDialog. A missing key gives 0, and unparsable JSON
                // leaves the previous value.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        isShowDialog = resultObject.optInt("isShow");
                    } catch (Exception e) {

                    }
                }
            }
        });
        //刷新专家问答数据
        mWebView.registerHandler("refreshExpertQuestionData", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // Posts a vip_status_change event on RxBus with an empty payload.
                RxBus.getDefault().post(new BusData("vip_status_change", ""));
            }

        });


        // 页面恢复时通知开关状态有变化则刷新页面
        GenericLifecycleObserver observer = new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                // On each resume, compares the notification state stored in tag_1 with the current
                // one. It reloads when they differ or when no Boolean is stored yet. Example: the
                // page checks while notifications are off, storing false; the user turns them on
                // in settings and returns, so true differs from false and the page reloads.
                if (Lifecycle.Event.ON_RESUME == event) {
                    Object preIs = mWebView.getTag(R.id.tag_1);
                    boolean isOpen = NotificationManagerCompat.from(WebViewBaseActivity.this).areNotificationsEnabled();
                    mWebView.setTag(R.id.tag_1, isOpen);
                    if (!((preIs instanceof Boolean) && (Boolean) preIs == isOpen)) {
                        mWebView.reload();
                    }
                }
            }
        };
        //检查通知开关
        mWebView.registerHandler("checkNoticationSetting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies {"is_open":1} or {"is_open":0} and stores the state in tag_1 as the
                // observer's baseline. The observer is removed before being added, so repeated
                // checks leave a single registration.
                int isOpen = NotificationManagerCompat.from(WebViewBaseActivity.this).areNotificationsEnabled() ? 1 : 0;
                mWebView.setTag(R.id.tag_1, isOpen == 1);
                String result = "{\"is_open\":" + isOpen + "}";
                Log.i("web_native", result);
                function.onCallBack(result);

                getLifecycle().removeObserver(observer);
                getLifecycle().addObserver(observer);
            }
        });
        mWebView.registerHandler("jumpNoticationSetting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Opens the system details settings page for this app.
                AppUtils.launchAppDetailsSettings();
            }
        });

        mWebView.registerHandler("goBackMethod", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // A page-requested back skips the leave confirmation by passing checkJs false.
                backOrFinish(false, false);
            }
        });
        mWebView.registerHandler("setAlertFlag", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Gson's toString renders JSON, so isShowAlter given as the number 1 matches "1",
                // while a string "1" renders with quotes. A missing key clears the flag.
                JsonObject jObject = GsonDealWith.getGson().fromJson(data, JsonObject.class);
                if (jObject.has("isShowAlter")) {
                    isShowHtmlExitAlter = "1".equals(jObject.get("isShowAlter").toString());
                } else {
                    isShowHtmlExitAlter = false;
                }
            }
        });
        ShareUtils.initWeb(mWebView);
        mWebView.registerHandler("onSetting", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.launchAppDetailsSettings();
            }
        });

        mWebView.registerHandler("requestLocationPermission", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });

        mWebView.registerHandler("setOnLongClickSavePic", new BridgeHandler() {
            @Override
            public void handler(String jsonString, CallBackFunction function) {
                // Null data leaves the flag unchanged, as does data that parseStringData cannot
                // turn into an object.
                if (jsonString != null) {
                    JSONObject jo = GsonDealWith.parseStringData(jsonString, JSONObject.class);
                    if (jo != null) {
                        isLongClickSavePic = jo.optInt("isLongClickSavePic") == 1;
                    }
                }
            }
        });
    }

    /**
     * Sends {"isGranted":"1"} or {"isGranted":"0"} to the page's callLocationPermissionResult
     * handler; the reply is ignored.
     */
    private void locationPermissionResult(boolean flag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isGranted", flag ? "1" : "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWebView.callHandler("callLocationPermissionResult", jsonObject.toString(), new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * Confirmation used by the close path when isShowDialog is 1. Confirming finishes without the
     * ActivityManager.startActivity step, and cancelling only dismisses the dialog.
     */
    public void showJSWDDialog() {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle("提示");
        build.setMessage("填写内容不会保存哦，是否确定退出？");
        build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        build.create().show();
    }

    private void callJsDeviceInfo(String deviceInfo) {
        mWebView.callHandler("callDeviceInfo", deviceInfo, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * Builds the JSON sent to callDeviceInfo, with the app version URL-encoded as UTF-8. An
     * exception stops filling, and the keys put so far are still returned.
     */
    private String getDeviceInfo() {
        JSONObject deviceJob = new JSONObject();
        try {
            deviceJob.put("deviceName", "android");//设备名
            deviceJob.put("channel_id", BaseDefine.getMarket());//渠道
            deviceJob.put("iphone", android.os.Build.MODEL);//手机型号
            deviceJob.put("systemVersion", android.os.Build.VERSION.RELEASE);//系统版本
            deviceJob.put("network_type", ToolPhoneInfo.getNetworkType(this));//网络环境
            deviceJob.put("appName", BaseDefine.CLIENT_FLAG);//app名
            deviceJob.put("appVersion", URLEncoder.encode(ToolAppInfo.getAppVersionName(this), "UTF-8"));//app版本
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceJob.toString();
    }

    /********************
     * web录音
     ***************************/

    /**
     * web录音。Activity onStop时间里，调用此方法，防止录音时，退出页面，造成录音资源浪费
     */
    public void webActionStopRecord() {
        // Stops only an active recording and skips the one-second minimum, so leaving the page
        // always ends it. The page receives onRecordStop with null instead of audio.
        if (isRecord) {
            isRecord = false;
            LmbRecorder.getInstance().stopRecorder();
            mJsHandler.removeMessages(ACTION_RECORD_LONGEST);
            callJsRecordStopHandler(null);
        }
    }

    private void actionStartRecoder() {
        // A second start first tries to stop the running recording.
        if (isRecord) {//录音机重启
            actionStopRecoder();
        }
        isRecord = true;
        LmbRecorder.getInstance().startRecorder();
        mStartRecorderTime = System.currentTimeMillis();
        // Schedules the 120-second timeout. callJsRecordStartHandler then tells the page, and any
        // error the recorder left is forwarded once and cleared.
        mJsHandler.sendEmptyMessageDelayed(ACTION_RECORD_LONGEST, MAX_RECODER_MILLI_SECONDS);

        callJsRecordStartHandler();
        if (!TextUtil.isEmpty(LmbRecorder.getInstance().mErrorString)) {
            callJsRecordErrorHandler(LmbRecorder.getInstance().mErrorString);
            LmbRecorder.getInstance().mErrorString = null;
        }
    }

    private void actionStopRecoder() {

        // Example: a stop 600 ms after the start is refused with a toast and the recording
        // continues; at 1000 ms or later the stop proceeds.
        if (System.currentTimeMillis() - mStartRecorderTime < 1000) {
            showShortToast("录音最短一秒钟");
            return;
        }

        mJsHandler.removeMessages(ACTION_RECORD_LONGEST);
        isRecord = false;

        LmbRecorder.getInstance().stopRecorder();

        if (!TextUtil.isEmpty(LmbRecorder.getInstance().mErrorString)) {
            callJsRecordErrorHandler(LmbRecorder.getInstance().mErrorString);
            LmbRecorder.getInstance().mErrorString = null;
        }

        // Base64 encoding of the file runs on executorService, off the main thread. The stop and
        // error callbacks switch back to the main thread through runOnUiThread.
        executorService.execute(new Runnable() {
            @Override
            public void run() {

                String result = LmbRecorder.getInstance().encodeFileToBase64String();
                callJsRecordStopHandler(result);//返回base64字符串
                if (!TextUtil.isEmpty(LmbRecorder.getInstance().mErrorString)) {
                    callJsRecordErrorHandler(LmbRecorder.getInstance().mErrorString);
                    LmbRecorder.getInstance().mErrorString = null;
                }
            }
        });
    }

    /**
     * Called from a bridge handler, so it calls the page directly without switching threads.
     */
    private void callJsRecordStartHandler() {
        mWebView.callHandler("onRecordStart", "", new CallBackFunction() {
            @Override
            @JavascriptInterface
            public void onCallBack(String data) {
                Logcat.v("tag_web", "callJsRecordStartHandler---data:" + data);
            }
        });
    }

    /**
     * Wrapped in runOnUiThread because it is called from the executor in actionStopRecoder as well
     * as from the main thread.
     */
    private void callJsRecordStopHandler(final String base64Str) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.callHandler("onRecordStop", base64Str, new CallBackFunction() {
                    @Override
                    @JavascriptInterface
                    public void onCallBack(String data) {
                        Logcat.v("tag_web", "callJsStopRecordHandler---data:" + data);
                    }
                });
            }
        });

    }

    private void callJsRecordErrorHandler(final String errorStr) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.callHandler("onRecordError", errorStr, new CallBackFunction() {
                    @Override
                    @JavascriptInterface
                    public void onCallBack(String data) {
                        Logcat.v("tag_web", "callJsStopRecordHandler---data:" + data);
                    }
                });
            }
        });

    }

    /**
     * Called only from MyHandler on the main looper, so no thread switch is needed.
     */
    private void callJsRecordCheckHandler(String errorStr) {

        mWebView.callHandler("onRecordCheck", errorStr, new CallBackFunction() {
            @Override
            @JavascriptInterface
            public void onCallBack(String data) {
                Logcat.v("tag_web", "callJsRecordCheckHandler---data:" + data);
            }
        });
    }


    /**
     * 调用JS分享
     */
    private void callJsOnShareHandler() {
        // The page's reply is the share JSON handed to respWebJsData.
        mWebView.callHandler("onShare", "data from android", new CallBackFunction() {
            @Override
            @JavascriptInterface
            public void onCallBack(String data) {
                respWebJsData(data);
            }
        });

    }

    /**
     * Before loading completes, the dialog is shown with canShowShareMenu false. Afterwards the
     * flag is restored, and share data comes from the page if it answered checkBridge with "0",
     * otherwise from showMenuDialog.
     */
    protected void actionShareMenu() {

        try {
            if (!isLoadingFinish) {//页面未加载完成时不能弹出分享框
                mShareWebMenu.canShowShareMenu = false;
                mShareWebMenu.showDialog();
                return;
            }
            if (!mShareWebMenu.canShowShareMenu) {
                mShareWebMenu.canShowShareMenu = true;
            }
            if (isHaveJsData) {//如果页面有js 接口 调用js分享，否则 执行下面分享代码
                callJsOnShareHandler();
            } else {
                showMenuDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fallback list of share platforms, used when neither the page nor the server config supplies
     * one.
     */
    private static final String[] DEFAULT_SHARE_TYPES = {"LMBQ", "LMBF", "QQF", "WCHATF", "WCHATFQ", "SINA"};

    /**
     * Uses the page's share JSON only when title, content, link and img are all non-empty;
     * otherwise it falls back to showMenuDialog. An empty id takes the config returnValue, then
     * "0".
     */
    private void respWebJsData(String jsData) {

        if (TextUtils.isEmpty(jsData))
            return;
        try {
            LmbShareConfigData mShareConfig = AppManagerWrapper.getInstance().getAppManger()
                    .getAppDefaultShareData();
            WebShareInfo mWebShareInfo = WebShareInfo.parseJsonData(jsData);
            if (null != mWebShareInfo
                    && !TextUtils.isEmpty(mWebShareInfo.title)
                    && !TextUtils.isEmpty(mWebShareInfo.content)
                    && !TextUtils.isEmpty(mWebShareInfo.link)
                    && !TextUtils.isEmpty(mWebShareInfo.img)) {
                if (TextUtils.isEmpty(mWebShareInfo.id)) {
                    mWebShareInfo.id = mShareConfig.returnValue;
                    if (TextUtils.isEmpty(mWebShareInfo.id))
                        mWebShareInfo.id = "0";
                }
                mShareWebMenu.shareContent = mWebShareInfo.content;
                mShareWebMenu.shareTitle = mWebShareInfo.title;
                mShareWebMenu.shareThumb = mWebShareInfo.img;
                mShareWebMenu.shareId = mWebShareInfo.id;
                mShareWebMenu.shareLink = mWebShareInfo.link;
                ShareBase.shareReturnValue = mWebShareInfo.id;

                // Example: share_type "QQF,SINA" becomes {"QQF","SINA"}. If share_type is absent,
                // the server list is used, then DEFAULT_SHARE_TYPES.
                if (!TextUtils.isEmpty(mWebShareInfo.share_type))
                    mShareWebMenu.configItems = mWebShareInfo.share_type.split(",");
                else {
                    if (mShareConfig != null && mShareConfig.share_type != null) {
                        mShareWebMenu.configItems = mShareConfig.share_type;
                    } else {
                        mShareWebMenu.configItems = DEFAULT_SHARE_TYPES;
                    }
                }

                //自定义分享平台特定字段
                ShareWebViewMenu.notifyType = mWebShareInfo.notify_type;

                mShareWebMenu.notifyTarget = mWebShareInfo.notify_target;
                mShareWebMenu.shareExtData = mWebShareInfo.share_ext_data;

                // Both wxminiapps fields are set only when wxminiapps_support is 1 and args exist.
                // Otherwise they are reset to "", so values from an earlier share do not carry
                // over.
                if (1 == mWebShareInfo.wxminiapps_support && mWebShareInfo.wxminiapps_args != null) {
                    mShareWebMenu.mMiniProgramName = mWebShareInfo.wxminiapps_args.app_id;
                    mShareWebMenu.mMiniProgramPath = mWebShareInfo.wxminiapps_args.page_link;
                } else {
                    mShareWebMenu.mMiniProgramName = "";
                    mShareWebMenu.mMiniProgramPath = "";
                }

                mShareWebMenu.showDialog();
            } else {
                showMenuDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds share data without the page's help and does nothing if no default config is cached.
     * It uses the scraped title and description, or else the WebView title and URL, and fills
     * title and thumbnail from config defaults when either is missing.
     */
    private void showMenuDialog() {
        LmbShareConfigData mShareConfig = AppManagerWrapper.getInstance().getAppManger()
                .getAppDefaultShareData();

        if (mShareConfig == null)
            return;

        mShareWebMenu.shareId = mShareConfig.returnValue;
        if (TextUtils.isEmpty(mShareWebMenu.shareId)) {
            mShareWebMenu.shareId = "0";
        }

        if (null != mShareConfig.share_type && mShareConfig.share_type.length > 0) {
            mShareWebMenu.configItems = mShareConfig.share_type;
        } else {
            mShareWebMenu.configItems = DEFAULT_SHARE_TYPES;
        }

        if (TextUtils.isEmpty(shareTitleByWeb)) {
            mShareWebMenu.shareTitle = mWebView.getTitle();
        } else {
            mShareWebMenu.shareTitle = shareTitleByWeb;
        }
        if (TextUtils.isEmpty(shareContentByWeb)) {
            mShareWebMenu.shareContent = mWebView.getUrl();
        } else {
            mShareWebMenu.shareContent = shareContentByWeb;
        }
        mShareWebMenu.shareLink = mWebView.getUrl();

        // A thumbnail equal to either default image is dropped, so the default chosen below
        // matches the current link.
        if (mShareConfig.lmb_default_img.equals(mShareWebMenu.shareThumb)
                || mShareConfig.img.equals(mShareWebMenu.shareThumb))
            mShareWebMenu.shareThumb = null;

        if (!TextUtil.isEmpty(mShareWebMenu.shareLink)) {
            // Only the part before "?" is tested against the lmb_domain entries. A match picks the
            // lmb defaults; otherwise the general title and image are used.
            String[] urlSpaces = mShareWebMenu.shareLink.split("\\?");
            boolean isBeautyU17Page = false;
            String[] lamaDomain = mShareConfig.lmb_domain;
            for (String temp : lamaDomain) {
                if (urlSpaces[0].trim().contains(temp.trim())) {
                    isBeautyU17Page = true;
                }
            }
            if (isBeautyU17Page) {
                if (TextUtil.isEmpty(mShareWebMenu.shareTitle) || TextUtil.isEmpty(mShareWebMenu.shareThumb)) {
                    mShareWebMenu.shareTitle = mShareConfig.lmb_default_title;
                    mShareWebMenu.shareThumb = mShareConfig.lmb_default_img;
                }
            } else {
                if (TextUtils.isEmpty(mShareWebMenu.shareTitle) || TextUtil.isEmpty(mShareWebMenu.shareThumb)) {
                    mShareWebMenu.shareTitle = mShareConfig.title;
                    mShareWebMenu.shareThumb = mShareConfig.img;
                }
            }

        } else {
            mShareWebMenu.shareLink = mShareConfig.link;
            if (TextUtils.isEmpty(mShareWebMenu.shareTitle) || TextUtil.isEmpty(mShareWebMenu.shareThumb)) {
                mShareWebMenu.shareTitle = mShareConfig.title;
                mShareWebMenu.shareThumb = mShareConfig.img;
            }
        }

        // Example: "a/b?x=1" becomes "a/b?x=1&from=share", and "a/b" becomes "a/b?from=share". A
        // query that already contains from=share is left as is.
        if (mShareWebMenu.shareLink.contains("?")) {
            if (!mShareWebMenu.shareLink.contains("from=share")) {
                mShareWebMenu.shareLink = mShareWebMenu.shareLink + "&from=share";
            }
        } else {
            mShareWebMenu.shareLink = mShareWebMenu.shareLink + "?from=share";
        }
        ShareBase.shareReturnValue = mShareConfig.returnValue;

        mShareWebMenu.showDialog();
    }

    /**
     * js_function forwards the share result to the page handler named by notify_target, and
     * http_interface posts it to that target as a URL. Both include the share_ext_data from the
     * last page share.
     */
    private BroadcastReceiver webMenuReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String recAction = intent.getAction();
            if (ACTION_SHARE_WEB_MENU.equals(recAction)) {

                actionShareMenu();

            } else if ("js_function".equals(recAction)) {
                String status = intent.getStringExtra("share_status");
                String shareType = intent.getStringExtra("share_type");
                callbackJsHandler(mShareWebMenu.notifyTarget, status, shareType, mShareWebMenu.shareExtData);
            } else if ("http_interface".equals(recAction)) {
                String status = intent.getStringExtra("share_status");
                String shareType = intent.getStringExtra("share_type");
                callbackHttpHandler(status, shareType, mShareWebMenu.shareExtData);
            }
        }
    };

    private void registerWebMenuReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHARE_WEB_MENU);
        filter.addAction("js_function");
        filter.addAction("http_interface");
        registerReceiver(webMenuReceiver, filter);
    }

    /**
     * Stores geolocation permissions in the app-private "database" directory.
     */
    protected void initWebLocation(WebSettings localSettings) {
        localSettings.setDatabaseEnabled(true);
        String cacheDirPath = getDir("database", Context.MODE_PRIVATE).getPath();

        localSettings.setGeolocationEnabled(true);
        localSettings.setGeolocationDatabasePath(cacheDirPath);
        localSettings.setDomStorageEnabled(true);
    }


    public class ChromeClient extends WebChromeClient {

        public ChromeClient() {
        }

        @Override
        public void onShowCustomView(View view,
                                     CustomViewCallback customViewCallback) {
            super.onShowCustomView(view, customViewCallback);
        }


        @Override
        public void onProgressChanged(WebView view1, int progress) {

            super.onProgressChanged(view1, progress);
            // Progress below the bar's max keeps the bar visible. Reaching max hides the bar and,
            // 200 ms later, scrapes the first image, the title and the meta description for
            // sharing.
            mProgressBar.setProgress(progress);
            if (progress == mProgressBar.getMax()) {

                mProgressBar.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null == mWebView) {
                            return;
                        }
                        try {
                            // Calls showSource with the first img src and document.title.
                            mWebView.loadUrl("javascript:window.local_obj.showSource(document.getElementsByTagName('img')[0].src,document.title)");
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }


                        // 获取网页的文本内容
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            // The lowercase meta name is tried first, and an empty result retries
                            // with the capitalised name.
                            mWebView.evaluateJavascript("(function() {return document.getElementsByTagName('meta')['description'].content;})();", new ValueCallback<String>() {

                                @TargetApi(Build.VERSION_CODES.KITKAT)
                                @Override
                                public void onReceiveValue(String value) {
                                    if (!StringUtils.isEmpty(value)) {
                                        shareContentByWeb = value;
                                    } else {
                                        mWebView.evaluateJavascript("(function() {return document.getElementsByTagName('meta')['Description'].content;})();", new ValueCallback<String>() {

                                            @Override
                                            public void onReceiveValue(String value) {
                                                if (!StringUtils.isEmpty(value)) {
                                                    shareContentByWeb = value;
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                }, 200);

            } else {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        // 旧版WebView的文件选择回调
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType) {
            // The older openFileChooser overloads funnel into this method; a second request while
            // one is pending is ignored.
            if (null != mUploadMessage) return;
            mUploadMessage = uploadMsg;
            selectImage();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                    String acceptType, String capture) {
            this.openFileChooser(uploadMsg, acceptType);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMessage) {
            this.openFileChooser(uploadMessage, "");
        }


        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning true tells the WebView that the callback will be answered later. A newer
            // request replaces the stored callback.
            mUploadCallbackAboveL = filePathCallback;
            //mUploadCallbackAboveL为WebView装载数据的方式
            selectImage();
            return true;
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Forwards page titles to the subclass's setTitle.
            setTitle(title);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin,
                                                       final GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            // Every path invokes the callback once, without retaining the decision. A finishing
            // activity denies at once, and cancelling the dialog counts as a denial.
            if (isFinishing()) {
                callback.invoke(origin, false, false);
                return;
            }
            AlertDialog.Builder build = new AlertDialog.Builder(WebViewBaseActivity.this);
            build.setTitle("提示");
            build.setMessage(origin + " 请求获取您的位置信息，是否允许？");
            build.setPositiveButton("允许", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callback.invoke(origin, true, false);
                }
            });
            build.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    callback.invoke(origin, false, false);
                }
            });
            build.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    callback.invoke(origin, false, false);
                }
            });
            build.create().show();
        }
    }

    /**
     * Exposed as local_obj. JavascriptInterface methods run off the main thread, so setTitle is
     * posted to the UI thread while the share fields are set directly.
     */
    public final class InJavaScriptLocalObj {

        @JavascriptInterface
        public void showSource(String url, final String title) {
            mShareWebMenu.shareThumb = url;
            shareTitleByWeb = title;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebViewBaseActivity.this.setTitle(title);
                }
            });
        }
    }

    /**
     * Returns whether external storage is mounted, and shows a toast when it is not.
     */
    public final boolean checkSDcard() {
        String state = Environment.getExternalStorageState();
        boolean isSDCardExist = state.equals(Environment.MEDIA_MOUNTED);
        if (!isSDCardExist) {
            LmbToast.makeText(this, "请插入手机存储卡再使用本功能",
                    Toast.LENGTH_SHORT).show();
        }
        return isSDCardExist;
    }


    /**
     * Opens the picker for one compressed, uncropped photo. The compressed path goes to whichever
     * callback is pending, or null when nothing was picked, and that callback is then cleared.
     */
    protected final void selectImage() {

        PhotoSelectorManager
                .getInstance().setEnableCrop(false).supportGif(false).setCompress(true)
                .selectPhoto(WebViewBaseActivity.this, 1, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> result) {

                        Uri resultUri = null;
                        if (result != null && !result.isEmpty()) {
                            String path = result.get(0).getCompressPath();
                            if (path != null && !TextUtils.isEmpty(path)) {
                                resultUri = Uri.fromFile(new File(path));
                            }
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(resultUri);
                                mUploadMessage = null;
                            } else if (mUploadCallbackAboveL != null) {
                                Uri[] uris = new Uri[]{resultUri};
                                if (uris.length != 0) {
                                    mUploadCallbackAboveL.onReceiveValue(uris);
                                }
                                mUploadCallbackAboveL = null;
                            }
                        } else {
                            if (mUploadMessage != null) {
                                mUploadMessage.onReceiveValue(null);
                                mUploadMessage = null;
                            } else if (mUploadCallbackAboveL != null) {
                                mUploadCallbackAboveL.onReceiveValue(null);
                                mUploadCallbackAboveL = null;
                            }
                        }

                    }
                });

    }


    @Override
    protected void onActivityResult(final int requestCode,
                                    final int resultCode, Intent data) {
        try {
            // Tencent gets the result first. A non-OK result answers the pending callback with
            // null, while an OK result goes to selectPhotoManager, which reports back through
            // onPhotoReady.
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mUploadMessage != null) {
            if (resultCode != RESULT_OK) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }


            selectPhotoManager.onActivityResult(this, requestCode, resultCode, data, true);

        } else if(mUploadCallbackAboveL != null){
            if (resultCode != RESULT_OK) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
                return;
            }

            selectPhotoManager.onActivityResult(this, requestCode, resultCode, data, true);


        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 选择照片回调，在这里获取图片的本地路径
     */
    @Override
    public void onPhotoReady(int requestCode, final String path) {
        // Ignores results for a destroyed or finishing activity; isDestroyed exists only from API
        // 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (isDestroyed() || isFinishing()) {
                return;
            }
        } else {
            if (isFinishing()) {
                return;
            }
        }
        // Compresses the image in the background, falling back to the original path if compression
        // throws. It then delivers a file URI to the pending callback and dismisses the loading
        // dialog. If showing the dialog fails, the task is cancelled, so onCancelled runs instead
        // of onPostExecute.
        new AsyncTask<String, String, String>() {

            @Override
            protected void onPreExecute() {
                try {
                    WebViewBaseActivity.this.showLoadingDialog(
                            WebViewBaseActivity.this);

                } catch (Exception e) {
                    this.cancel(true);
                }
            }

            @Override
            protected String doInBackground(String... params) {
                if (params != null && params.length > 0
                        && params[0] != null) {
                    try {
                        String localPath = FileUtils.compressPic7_0_1(
                                WebViewBaseActivity.this, params[0],
                                null);
                        return localPath;
                    } catch (Exception e) {
                        return params[0];
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                Uri resultUri = null;

                if (result != null && !TextUtils.isEmpty(result)) {
                    File f = new File(result);

                    resultUri = Uri.fromFile(f);
                }

                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(resultUri);
                    mUploadMessage = null;
                } else if (mUploadCallbackAboveL != null) {
                    Uri[] uris = new Uri[]{resultUri};
                    if (uris.length != 0) {
                        mUploadCallbackAboveL.onReceiveValue(uris);
                    }
                    mUploadCallbackAboveL = null;
                }
                dismissLoading(WebViewBaseActivity.this);
            }
        }.execute(path);

    }

    /**
     * INVISIBLE keeps the button's space in the layout. A URL containing show_share_entrance=0
     * hides the button, and any other URL or null shows it.
     */
    public final void hideRightView(String url) {
        if (null == rightIV) {
            return;
        }
        if (url != null && url.contains("show_share_entrance=0")) {
            rightIV.setVisibility(View.INVISIBLE);
        } else {
            rightIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 自定义分享平台 js 回调
     */
    private void callbackJsHandler(String target, String status, String shareType, String extData) {
        // No target means the page asked for no callback. Otherwise the status, type and extra
        // data are serialised with Gson and passed to that handler.
        if (TextUtils.isEmpty(target))
            return;

        ShareCallbackObject shareCallbackObject = new ShareCallbackObject(status, shareType, extData);
        final String returnStr = new Gson().toJson(shareCallbackObject);
        mWebView.callHandler(target, returnStr, new CallBackFunction() {
            @Override
            @JavascriptInterface
            public void onCallBack(String data) {
                Logcat.v("callbackJsHandler---onCallBack:" + data);

            }
        });
    }

    /**
     * 自定义分享平台 http 回调
     */
    private void callbackHttpHandler(String status, String shareType, String extData) {
        // Posts status, type and extra data to the notify target URL; the response is ignored.
        if (TextUtil.isEmpty(mShareWebMenu.notifyTarget)) {
            return;
        }

        OkGo.<String>post(mShareWebMenu.notifyTarget)
                .params("mvc", "1")
                .params("share_status", status)
                .params("share_type", shareType)
                .params("share_ext_data", extData)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }
                });
    }
}
