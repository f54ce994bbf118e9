/*
 * Exposes native Android features to JavaScript running in a BridgeWebView. `init` registers named
 * handlers, and each one turns the JS payload into a JSONObject with `parseParam`, does its work
 * and replies through `callbackJs` with a JSON envelope of code, msg and data. Handlers share the
 * context, webView, gson and commonParam passed to the constructor, and `init` has to run before
 * JS calls can reach any handler. Several replies arrive later: image saving runs on a background
 * thread, the Alibc login and trade SDKs answer through callbacks, and the WeChat reply waits in
 * `wxAuthHandler` until its `auth` method is given the user data.
 */
package com.pelmebex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.bratenix.SimpleBitmapLoadingListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanravo.MaMaHelp.manager.base.entity.WXUserMessage;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_web.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.utils.ImageUtils;
import com.lanravo.utils.ToolPhoneInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Web 通信桥接器
 */
public class WebJsBridge {
    /**
     * Result codes written into the "code" field of every reply; 0 marks success.
     */
    public static final int CODE_SUCCESS = 0;
    /**
     * Used by `createParamErrorResult` when a handler finds a required field empty or the context
     * unusable.
     */
    public static final int CODE_PARAM_ERROR = 1;

    /**
     * Native 处理错误
     */
    public static final int CODE_NATIVE = 2;
    /**
     * 其他原因(比如用户点击了取消等)
     */
    public static final int CODE_OTHER = 3;
    public static final int CODE_CANCEL = 4;

    public static final String SP_KEY_USER = "userid";
    private Gson gson;
    /**
     * Base map of shared request parameters, copied per `getCommonParams` call and never modified
     * here.
     */
    private Map<String, String> commonParam;
    private Context context;
    private BridgeWebView webView;
    /**
     * Holds the callback of the latest WeChat auth request; each `wxAuth` call replaces it, so
     * only the most recent request can still be answered through its `auth` method.
     */
    public WxAuthHandler wxAuthHandler;
    public static String TAG = "------ js ------";

    /**
     * 以json 对象格式返回
     */
    public static String createResultObj(int code, String msg, Object data) {
        // Unlike `createResult`, data goes in as an object, so a JSONObject is nested rather than
        // escaped: code 0, msg null, data {"openid":"x"} gives
        // {"code":0,"msg":"","data":{"openid":"x"}}; a null data leaves the "data" key out, since
        // org.json drops null values on put.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg == null ? "" : msg);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * @return {"code":0, "msg":"",  "data":"{X:1,Y:2}"}
     */
    public static String createResult(int code, String msg, String data) {
        // The net effect of this check is only that a null data becomes ""; every other string
        // passes through unchanged.
        if (data == null || (!data.startsWith("{") || !data.endsWith("}"))) {
            data = data == null ? "" : data;
        }

        // Data is stored as a string, so JSON text stays escaped and JS must parse it again:
        // createResult(0, "ok", "{\"a\":1}") yields {"code":0,"msg":"ok","data":"{\"a\":1}"}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg == null ? "" : msg);
            jsonObject.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 调用JS 方法
     */
    public static void callbackJs(final String funName, JSONObject param, final CallBackFunction function, final String response) {
        // On the main thread the reply goes out at once; from any other thread it is posted to the
        // main Looper, so `onCallBack` always runs on the UI thread. funName and param serve only
        // the debug log, and a null param logs as empty.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            String paramJson = param == null ? "" : param.toString();
            Log.d(TAG, "funName:" + funName + " ---- paramJson:" + paramJson + "-----response :" + response);
            function.onCallBack(response);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String paramJson = param == null ? "" : param.toString();
                    Log.d(TAG, "funName:" + funName + " ---- paramJson:" + paramJson + "-----response :" + response);
                    function.onCallBack(response);
                }
            });
        }
    }

    /**
     * Fields are assigned before the check, and only context is validated; gson and commonParam
     * are needed later by `getCommonParams` and `tbAuth`.
     */
    public WebJsBridge(Context context, BridgeWebView bridgeWebView, Gson gson, Map<String, String> commonParam) {
        this.webView = bridgeWebView;
        this.gson = gson;
        this.commonParam = commonParam;
        this.context = context;
        if(this.context == null){
            throw new NullPointerException("context 不能为空");
        }
    }

    /**
     * Each registration binds a JS-visible handler name to one private method below; the sharing
     * handlers are set up separately by `ShareUtils.initWeb` on the same webView.
     */
    public void init() {

        /**
         * android sp get(key=)
         */
        webView.registerHandler("get", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("get");
                get(parseParam(data), function);
            }

        });

        /**
         * android sp set(userid="1234")
         */
        webView.registerHandler("set", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("set");
                set(parseParam(data), function);
            }

        });

        /**
         * JS 从M端跳转到某个tab
         */
        webView.registerHandler("jumpTab", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("jumpTab");
                jumpTab(parseParam(data), function);
            }

        });

        //分享初始化
        ShareUtils.initWeb(webView);

        /**
         * 授权 auth(key='type:1')  //微信
         * auth(key='type:2')   //阿里系列
         */
        webView.registerHandler("auth", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("auth");
                auth(parseParam(data), function);
            }

        });

        webView.registerHandler("jumpTaobao", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("jumpTaobao");
                jumpTaobao(parseParam(data), function);
            }

        });

        webView.registerHandler("jumpUrl", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("jumpUrl");
                jumpUrl(parseParam(data), function);
            }

        });

        webView.registerHandler("jumpBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                toast("jumpBack");
                jumpBack(parseParam(data), function);
            }

        });

        /**
         * android 控制台打印
         */
        webView.registerHandler("log", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // This handler never calls function, so a JS callback passed with "log" receives
                // no reply.
                log(parseParam(data));
            }

        });

        /**
         * android toast 弹出框
         */
        webView.registerHandler("toast", new BridgeHandler() {


            @Override
            public void handler(String data, CallBackFunction function) {
                // `parseParam` returns a JSONObject, so this resolves to the `toast(JSONObject)`
                // overload that shows the message, not the String one used for tracing; no reply
                // is sent.
                toast(parseParam(data));
            }

        });
        webView.registerHandler("getPushToken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("getPushToken");
                getPushToken(parseParam(data), function);
            }

        });

        webView.registerHandler("getCommonParams", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("getCommonParams");
                // The incoming data is ignored; the reply is built from commonParam alone.
                createCommonParams(function);
            }


        });
        webView.registerHandler("saveImage", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("saveImage");
                saveImage(parseParam(data), function);
            }

        });
        webView.registerHandler("getClipboard", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                toast("getClipboard");
                getClipboard(parseParam(data), function);
            }

        });
    }

    /**
     * Loads the bitmap named by the "image" field, then writes and indexes it on a new thread so
     * disk I/O stays off the UI thread. JS is answered only when the save succeeds; on a save or
     * load failure the user sees a toast instead.
     */
    @SuppressLint("CheckResult")
    private void saveImage(final JSONObject jsonObject, final CallBackFunction callBackFunction) {
        String url = JSONUtils.optString(jsonObject, "image");
        ImageUtils.getBitmap(context, url, new SimpleBitmapLoadingListener() {
            @Override
            public void onSuccess(Object tag, final Bitmap loadedImage) {
                super.onSuccess(tag, loadedImage);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Target is the shared public DCIM directory; `mkdir` creates only that
                        // last level if it is missing.
                        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath();
                        File file = new File(path);

                        if (!file.exists()) file.mkdir();
                        // The name is the current millisecond count with no extension, for example
                        // "1234567890123", so two saves in the same millisecond would share a
                        // file.
                        String fileName = String.valueOf(System.currentTimeMillis());
                        File file2 = new File(file, fileName);

                        if (!ImageUtils.saveCompat(context,
                                loadedImage, file2,
                                Bitmap.CompressFormat.JPEG, false)) {
                            // The toast is posted through webView because this code is running on
                            // the background thread.
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    LmbToast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            try {
                                // API level 28 and below also copy the file into MediaStore's
                                // image collection; a missing file there only logs the exception
                                // and the flow continues.
                                if(Build.VERSION.SDK_INT<=28){
                                    MediaStore.Images.Media.insertImage(context.getContentResolver(), file2.getAbsolutePath(), file2.getName(), "");
                                }
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            // On API 19 and up the file is scanned directly and each scan result
                            // is rebroadcast; the JS reply is sent right after the scan starts,
                            // not when it completes.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                            {
                                MediaScannerConnection.scanFile(context,
                                        new String[]{file2.getAbsolutePath()},
                                        new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg")},
                                        new MediaScannerConnection.OnScanCompletedListener() {

                                            @Override
                                            public void onScanCompleted(String path, Uri uri) {
                                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                                mediaScanIntent.setData(uri);
                                                context.sendBroadcast(mediaScanIntent);
                                            }
                                        });
                                callbackJs("saveImage", jsonObject, callBackFunction, createResult(CODE_SUCCESS, "ok", file2.getAbsolutePath()));
                            } else {
                                // Older releases broadcast a scan request for the parent directory
                                // instead, built from its plain path.
                                String relationDir = file2.getParent();
                                File file3 = new File(relationDir);
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse(file3.getAbsolutePath())));
                                callbackJs("saveImage", jsonObject, callBackFunction, createResult(CODE_SUCCESS, "ok", file2.getAbsolutePath()));
                            }
                        }
                    }
                }.start();

            }

            @Override
            public void onError(Object tag) {
                super.onError(tag);
                LmbToast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 创建公共参数
     */
    private void createCommonParams(CallBackFunction function) {
        // Works on a copy so that adding network_type never changes the shared commonParam map; if
        // `getNetworkType` throws, the key is simply absent.
        HashMap<String, String> params = new HashMap<>(commonParam);
        try {
            params.put("network_type", ToolPhoneInfo.getNetworkType(context));
        } catch (Exception e) {
        }
        // Gson serializes the map to JSON object text, which `createResult` then sends as a string
        // in data.
        String string = gson.toJson(params);
        callbackJs("getCommonParam", null, function, createResult(CODE_SUCCESS, "ok", string));
    }

    /**
     * Reads the text of the first item of the primary clip and replies with it. If there is no
     * clipboard service, no clip, or the item has no text (the exception is caught), the method
     * returns without replying.
     */
    private void getClipboard(JSONObject parseParam, CallBackFunction function) {
        try {
            ClipboardManager clipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return;
            }
            ClipData clip = clipboard.getPrimaryClip();
            if (clip == null) {
                return;
            }
            ClipData.Item item = clip.getItemAt(0);
            String text = item.getText().toString();
            callbackJs("getClipboard", null, function, createResult(CODE_SUCCESS, "ok", text));

            // 拿到字符串后，将粘贴版的内容清除
            clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Values are scoped per user by appending the uid to the key, so key "cart" with uid "42"
     * reads "cart42"; a missing entry replies with "" in data.
     */
    private void get(JSONObject parseParam, CallBackFunction function) {
        String key = JSONUtils.optString(parseParam, "key");
        String login_user = AppManagerWrapper.getInstance().getAppManger().getUid(context);
        key += login_user;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        String string = preferenceUtil.getString(key, "");
        callbackJs("get", parseParam, function, createResult(CODE_SUCCESS, "ok", string));
    }

    /**
     * A null payload returns with no reply. Only the "key" and "value" fields are read; a missing
     * one stays "", so {"value":"3"} with uid "42" is stored under "42".
     */
    private void set(JSONObject jsonObject, CallBackFunction callBackFunction) {
        if (jsonObject == null) {
            return;
        }
        String key = "", value = "";
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String next = keys.next();
            if (next.equals("key")) {
                key = jsonObject.optString(next);
            } else if (next.equals("value")) {
                value = jsonObject.optString(next);
            }
        }
        String login_user = AppManagerWrapper.getInstance().getAppManger().getUid(context);
        // Uses the same uid suffix as `get`, so values written here can be read back there for the
        // same user.
        key += login_user;
        PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(context);
        preferenceUtil.saveString(key, value);

        callbackJs("set", jsonObject, callBackFunction, createDefaultResult());
    }

    private void toast(String content) {

    }

    private void jumpTab(JSONObject param, CallBackFunction function) {
    }

    /**
     * auth授权 统一处理
     */
    @SuppressLint("CheckResult")
    private void auth(final JSONObject param, final CallBackFunction function) {
        // A "type" of "2" goes to `tbAuth` and "1" to `wxAuth`; any other value produces no reply.
        String audit = JSONUtils.optString(param, "type");
        if ("2".equals(audit)) {
            tbAuth(param, function);
        } else if ("1".equals(audit)) {
            wxAuth(param, function);
        }
    }

    /**
     * 跳转淘宝
     */
    @SuppressLint("CheckResult")
    private void jumpTaobao(final JSONObject param, final CallBackFunction function) {
        // At least one of "url" or "id" is required. When both are present the url wins, because
        // the goods-id detail page is opened only when url is empty.
        String url = JSONUtils.optString(param, "url");
        String goodsId = JSONUtils.optString(param, "id");
        if (url.isEmpty() && goodsId.isEmpty()) {
            // 参数有误
            callbackJs("jumpTaobao", param, function, createParamErrorResult());
            return;
        }
        // The Alibc trade calls need an Activity to launch from, so any other context is answered
        // as a parameter error.
        if (!(context instanceof Activity)) {
            callbackJs("jumpTaobao", param, function, createParamErrorResult());
            return;
        }
        if (url.isEmpty()) {
            AlibcDetailPage alibcDetailPage = new AlibcDetailPage(goodsId);
            AlibcShowParams showParams = new AlibcShowParams();
            // Native open type asks the SDK to open the page in the Taobao app rather than in an
            // in-app web page.
            showParams.setOpenType(OpenType.Native);
            AlibcTrade.openByBizCode(
                    (Activity) context,
                    alibcDetailPage,
                    null, null, null, null,
                    showParams, null, null,
                    new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                            String result = createResult(CODE_SUCCESS, "ok", null);
                            callbackJs("jumpTaobao", param, function, result);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            // SDK failures put the raw details in data, for example code 1 with
                            // msg "x" gives "code = 1; msg = x".
                            String format = "code = " + code + "; msg = " + msg;
                            String result = createResult(CODE_SUCCESS, "打开淘宝失败", format);
                            callbackJs("jumpTaobao", param, function, result);
                        }
                    }
            );
        } else {
            AlibcShowParams showParams = new AlibcShowParams();
            showParams.setOpenType(OpenType.Native);
            // An exception thrown by `openByUrl` is swallowed, and JS gets no reply in that case.
            try {
                AlibcTrade.openByUrl(
                        (Activity) context,
                        "",
                        url,
                        null,
                        null,
                        null,
                        showParams,
                        null,
                        null,
                        new AlibcTradeCallback() {
                            @Override
                            public void onTradeSuccess(AlibcTradeResult alibcTradeResult) {
                                String result = createResult(CODE_SUCCESS, "ok", null);
                                callbackJs("jumpTaobao", param, function, result);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                String format = "code = " + code + "; msg = " + msg;
                                String result = createResult(CODE_SUCCESS, "打开淘宝失败", format);
                                callbackJs("jumpTaobao", param, function, result);
                            }
                        });
            } catch (Exception e) {
            }
        }
    }

    /**
     * An empty "url" is answered at once as a parameter error. Otherwise the activity start is
     * posted to the webView's thread, and success is reported only after `startActivity` returns.
     */
    private void jumpUrl(final JSONObject param, final CallBackFunction function) {
        final String urlString = JSONUtils.optString(param, "url");
        if (urlString.isEmpty()) {
            callbackJs("jumpUrl", param, function, createParamErrorResult());
            return;
        }
        webView.post(new Runnable() {
            @Override
            public void run() {
                MangoWebActivity.startActivity(context, urlString);
                callbackJs("jumpUrl", param, function, createDefaultResult());
            }
        });
    }

    private void jumpBack(JSONObject param, CallBackFunction function) {
    }

    /**
     * 微信授权
     */
    private void wxAuth(JSONObject param, final CallBackFunction function) {
        // Registers the app id with the WeChat SDK and sends an auth request with the
        // "snsapi_userinfo" scope. Nothing is sent back to JS here; the reply is deferred to the
        // WxAuthHandler stored at the end of this method.
        String app_id = Constant.getWX_APP_ID();//这个app_id就是第三方应用的app_id
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, app_id, true);
        iwxapi.registerApp(app_id);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_preg";
        iwxapi.sendReq(req);
        wxAuthHandler = new WxAuthHandler(param, function);
    }

    /**
     * 淘宝授权
     */
    private void tbAuth(final JSONObject param, final CallBackFunction function) {
        // The callback is used only when no session exists yet; both success paths send the
        // Gson-serialized Session as string data.
        AlibcLoginCallback callback = new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String userNick) {
                Session session = AlibcLogin.getInstance().getSession();
                String result = gson.toJson(session);
                String callBackResult = createResult(CODE_SUCCESS, "ok", result);
                callbackJs("auth", param, function, callBackResult);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.d(TAG, "code = " + code + "; msg = " + msg);
                String callBackResult = createResult(CODE_OTHER, "授权失败", null);
                callbackJs("auth", param, function, callBackResult);
            }
        };
        // An existing login is answered immediately from the current session without showing the
        // login UI.
        if (AlibcLogin.getInstance().isLogin()) {
            Session session = AlibcLogin.getInstance().getSession();
            String result = gson.toJson(session);
            String callBackResult = createResult(CODE_SUCCESS, "ok", result);
            callbackJs("auth", param, function, callBackResult);
        } else {
            AlibcLogin.getInstance().showLogin(callback);
        }
    }

    /**
     * `Boolean.valueOf` is true only for "true" in any letter case, and a null string gives false.
     * So the toast, which reads like a JS call "name(result)", appears only when showToast spells
     * true.
     */
    private void notifyJsEvaluateNative(String showToast, String evaluateJsMethodName, String resultJsonObjStr) {
        try {
            final boolean toast = Boolean.valueOf(showToast);
            if (toast) {
                LmbToast.makeText(context, evaluateJsMethodName + "(" + resultJsonObjStr + ")", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Produces {"code":0,"msg":"ok","data":""}, because `createResult` turns the null data into
     * "".
     */
    private String createDefaultResult() {
        return createResult(CODE_SUCCESS, "ok", null);
    }

    private String createParamErrorResult() {
        // The message text comes from a string resource, so it follows the app's locale.
        String paramError = context.getString(R.string.param_error);
        return createResult(CODE_PARAM_ERROR, paramError, null);
    }

    private String createErrorResult() {
        String paramError = context.getString(R.string.native_error);
        return createResult(CODE_NATIVE, paramError, null);
    }

    private void getPushToken(JSONObject param, CallBackFunction function) {
    }

    /**
     * Every handler passes its raw bridge string through here, so how malformed or empty JSON is
     * treated is decided by `JSONUtils.parseJson`.
     */
    @NonNull
    public static JSONObject parseParam(String json) {
        return JSONUtils.parseJson(json);
    }

    /**
     * 日志输出 自动中转到 console.log
     */
    private void log(JSONObject param) {
        // Only non-empty messages are written, under TAG at debug level.
        String message = JSONUtils.optString(param, "message");
        if (!message.isEmpty()) {
            Log.d(TAG, message);
        }
    }

    /**
     * 显示消息
     */
    private void toast(JSONObject param) {
        String message = JSONUtils.optString(param, "message");
        if (!message.isEmpty()) {
            LmbToast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Links one pending WeChat auth request to its JS callback until the user data arrives.
     */
    public class WxAuthHandler {
        private JSONObject jsonObject;
        private CallBackFunction callBackFunction;

        public WxAuthHandler(JSONObject jsonObject, CallBackFunction callBackFunction) {
            this.jsonObject = jsonObject;
            this.callBackFunction = callBackFunction;
        }

        /**
         * Does nothing if there is no message or no callback. Otherwise the WeChat user fields are
         * copied into a JSONObject and sent through `createResultObj`, so data reaches JS as a
         * nested object rather than a string; the local jsonObject hides the field, so the debug
         * log shows this user data instead of the original request.
         */
        public void auth(WXUserMessage message) {
            if (message == null || callBackFunction == null) {
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("openid", message.getOpenid());
                jsonObject.put("nickname", message.getNickname());
                jsonObject.put("sex", message.getSex());
                jsonObject.put("province", message.getProvince());
                jsonObject.put("city", message.getCity());
                jsonObject.put("country", message.getCountry());
                jsonObject.put("headimgurl", message.getHeadimgurl());
                jsonObject.put("unionid", message.getUnionid());
                jsonObject.put("access_token", message.getAccess_token());
                jsonObject.put("expires_in", message.getExpires_in());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String callBackResult = createResultObj(CODE_SUCCESS, "ok", jsonObject);
            callbackJs("auth", jsonObject, callBackFunction, callBackResult);

        }
    }
}
