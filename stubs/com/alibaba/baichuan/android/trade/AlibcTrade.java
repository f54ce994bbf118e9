// Stand-in for the Alibaba Baichuan trade SDK (com.alibaba.baichuan): no Taobao here: opening a page or a trade never buys anything and answers onFailure(TRADE_UNAVAILABLE).
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

/**
 * Neither method reads its activity, page, web view, clients or parameters in this stub, whereas
 * the Baichuan SDK opens Taobao with them; only the callback and the url, in the message, are
 * used.
 */
public class AlibcTrade {
    public static final int TRADE_UNAVAILABLE = -1;

    public static int openByUrl(Activity activity, String identity, String url, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient, AlibcShowParams showParams,
            Object taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        return fail(callback, "no Taobao here: " + url);
    }

    public static int openByBizCode(Activity activity, AlibcBasePage page, WebView webView,
            WebViewClient webViewClient, WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
            Object taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        return fail(callback, "no Taobao here");
    }

    private static int fail(final AlibcTradeCallback callback, final String msg) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(TRADE_UNAVAILABLE, msg);
                }
            });
        }
        return TRADE_UNAVAILABLE;
    }
}
