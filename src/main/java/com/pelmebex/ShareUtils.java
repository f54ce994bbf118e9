/*
 * Turns a "wxShare" request from a web page into a WeChat share. initWeb registers a bridge
 * handler that parses the JSON payload and passes it to share. share checks that WeChat is
 * installed and fills a ShareCommonMenu with the url, image, title, id and description. It then
 * either shares straight to the channel named by share_type, or shows a bottom popup with friend
 * and timeline buttons. The page learns the outcome through the single ShareCallBcak callback,
 * which answers the bridge call with an "ok" result once and then clears itself.
 */
package com.pelmebex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_share.ShareCallBcak;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.lib_share.utils.ShareFunctionUtil;
import com.lanravo.lib_web.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.widget.BottomPopupWindow;

import org.json.JSONObject;

public class ShareUtils {

    public ShareUtils(){

    }

    /**
     * Call this on the web view before the page sends "wxShare". The handler uses the web view's
     * own context, and share casts that context to LmbBaseActivity, so the web view must be
     * created with one.
     */
    public static void initWeb(final BridgeWebView webView) {
        webView.registerHandler("wxShare", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                ShareUtils.share(webView.getContext(), WebJsBridge.parseParam(data), function);
            }
        });
    }

    public static void share(final Context context, final JSONObject jsonObject, final CallBackFunction callBackFunction) {


        // Without WeChat the method shows a toast and returns, so the page's callback is never
        // invoked.
        if (!ToolAppInfo.isInstallWX(context)) {
            LmbToast.makeText(context, "您还未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        Tencent mTencent = null;
        // A new Tencent instance is created from the application context on every call and is used
        // only by the menu.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        // This throws ClassCastException unless the context is an LmbBaseActivity. If it passes,
        // the Activity cast for the popup below also holds.
        final ShareCommonMenu mShareRecMenu = new ShareCommonMenu((LmbBaseActivity) context, mTencent, 1014);
        String shareUrl = JSONUtils.optString(jsonObject,"url");
        final String shareIco = JSONUtils.optString(jsonObject,"image");
        String shareContent = JSONUtils.optString(jsonObject,"desc");
        final String shareTitle = JSONUtils.optString(jsonObject,"title");
        final String finalGoodsId = JSONUtils.optString(jsonObject,"num_iid");
        final String button = JSONUtils.optString(jsonObject,"button");
        String shareType = JSONUtils.optString(jsonObject, "share_type");

        try {
            // The description is capped at 200 characters. For example, a 250-character desc keeps
            // only characters 0 to 199.
            if (!TextUtils.isEmpty(shareContent) && shareContent.length() > 200) {
                shareContent = shareContent.substring(0, 200);
            }
            mShareRecMenu.shareId = finalGoodsId;
            mShareRecMenu.shareLink = shareUrl;
            mShareRecMenu.shareThumb = shareIco;
            mShareRecMenu.shareTitle = shareTitle;
            mShareRecMenu.shareContent = shareContent;
        } catch (Exception e) {
            e.printStackTrace();
        }

        final BottomPopupWindow popupWindow = new BottomPopupWindow((Activity) context);
        final View shareView = View.inflate(context, R.layout.layout_share, null);
        popupWindow.bindView(shareView);
        LinearLayout btn_wechat = (LinearLayout) shareView.findViewById(R.id.btn_share_to_wechat);
        LinearLayout btn_cycle = (LinearLayout) shareView.findViewById(R.id.btn_share_to_time_line);

        // The callback is registered before the direct share starts, so a completion event from
        // that share reaches this page's callback. A share_type other than "0" or "1" falls
        // through to the popup, and the registration at the end of the method replaces this one.
        if (!StringUtils.isEmpty(shareType)) {
            ShareCallBcak.getInstance().setShareCallback(new ShareCallBcak.OnShareCallback() {
                @Override
                public void callback(String eventName, String param) {
                    String systemJson = WebJsBridge.createResult(0, "ok", null);
                    WebJsBridge.callbackJs("wxShare", jsonObject, callBackFunction, systemJson);
                    // Clearing the callback after the first event means each bridge call is
                    // answered at most once. Because ShareCallBcak holds a single callback, a
                    // later share replaces a pending one, and the earlier page call is then never
                    // answered.
                    ShareCallBcak.getInstance().setShareCallback(null);
                }
            });
            if ("0".equals(shareType)) {
                // The menu share runs when a title exists or no image is given. Only an untitled
                // share with an image passes just the image URL to ShareFunctionUtil. For example,
                // title "" with image "a.jpg" calls ShareFunctionUtil with "2".
                if (!StringUtils.isEmpty(shareTitle) || StringUtils.isEmpty(shareIco)) {
                    mShareRecMenu.shareToWxFriend();
                } else {
                    ShareFunctionUtil.shareToWxFriend(context, shareIco, "2");
                }
                return;
            } else if ("1".equals(shareType)) {
                if (!StringUtils.isEmpty(shareTitle) || StringUtils.isEmpty(shareIco)) {
                    // The timeline share waits for the image. On success the bitmap becomes the
                    // menu's logo. On error the share still runs, without setting a logo.
                    ImageLoaderNew.loadBitmap(context, shareIco, new SimpleBitmapLoadingListener() {

                        @Override
                        public void onSuccess(Object args0, Bitmap bitmap) {
                            super.onSuccess(args0, bitmap);
                            mShareRecMenu.setmLogoBm(bitmap);
                            mShareRecMenu.shareToWxCycle(false, shareIco);
                        }

                        @Override
                        public void onError(Object args0) {
                            super.onError(args0);
                            mShareRecMenu.shareToWxCycle(false, shareIco);
                        }
                    });
                } else {
                    // This calls the same ShareFunctionUtil method as the friend branch; only the
                    // third argument differs ("1" here, "2" there).
                    ShareFunctionUtil.shareToWxFriend(context, shareIco, "1");
                }
                return;
            }
        }
        // Each popup button logs event "30127" in the form id|channel|button| |. This button uses
        // channel 1 and the timeline button uses 2. An empty num_iid logs -1, so an empty num_iid
        // with button "buy" gives "-1|1|buy| | ".
        btn_wechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.hide();
                if (StringUtils.isEmpty(finalGoodsId))
                    ToolCollecteData.collectStringData(context, "30127", "-1|1|" + button + "| | ");
                else
                    ToolCollecteData.collectStringData(context, "30127", finalGoodsId + "|1|" + button + "| | ");
                if (!StringUtils.isEmpty(shareTitle) || StringUtils.isEmpty(shareIco)) {
                    mShareRecMenu.shareToWxFriend();
                } else {
                    ShareFunctionUtil.shareToWxFriend(context, shareIco, "2");
                }
            }
        });
        btn_cycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (StringUtils.isEmpty(finalGoodsId))
                    ToolCollecteData.collectStringData(context, "30127", "-1|2|" + button + "| | ");
                else
                    ToolCollecteData.collectStringData(context, "30127", finalGoodsId + "|2|" + button + "| | ");
                // This button logs the event before hiding the popup, while the friend button
                // hides first; only the order differs.
                popupWindow.hide();
                if (!StringUtils.isEmpty(shareTitle) || StringUtils.isEmpty(shareIco)) {
                    // Same image-first flow as the direct timeline path: the share runs whether or
                    // not the bitmap loads.
                    ImageLoaderNew.loadBitmap(context, shareIco, new SimpleBitmapLoadingListener() {

                        @Override
                        public void onSuccess(Object args0, Bitmap bitmap) {
                            super.onSuccess(args0, bitmap);
                            mShareRecMenu.setmLogoBm(bitmap);
                            mShareRecMenu.shareToWxCycle(false, shareIco);
                        }

                        @Override
                        public void onError(Object args0) {
                            super.onError(args0);
                            mShareRecMenu.shareToWxCycle(false, shareIco);
                        }
                    });
                } else {
                    ShareFunctionUtil.shareToWxFriend(context, shareIco, "1");
                }
            }
        });
        // The popup is shown and the callback registered without waiting for a tap. If the popup
        // is dismissed without a choice, the callback stays registered and the page gets no answer
        // until some share event fires it.
        popupWindow.show();
        ShareCallBcak.getInstance().setShareCallback(new ShareCallBcak.OnShareCallback() {
            @Override
            public void callback(String eventName, String param) {
                String systemJson = WebJsBridge.createResult(0, "ok", null);
                WebJsBridge.callbackJs("wxShare", jsonObject, callBackFunction, systemJson);
                ShareCallBcak.getInstance().setShareCallback(null);
            }
        });
    }
}
