// Stand-in for JsBridge's BridgeWebView: a WebView whose page and Java code call each other's handlers by
// name through the yy:// scheme (see BridgeUtil).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Off the main thread a message is posted there before it is sent, at 224. The library's view
 * instead sends a message only when dispatch is already running on the main thread.
 */
public class BridgeWebView extends WebView {
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    url = URLDecoder.decode(url, "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
                }
                if (url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
                    handlerReturnData(url);
                    return true;
                } else if (url.startsWith(BridgeUtil.YY_OVERRIDE_SCHEMA)) {
                    flushMessageQueue();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js");
                if (startupMessage != null) {
                    for (Message m : startupMessage) {
                        dispatchMessage(m);
                    }
                    startupMessage = null;
                }
            }
        });
    }

    public List<Message> getStartupMessage() {
        return startupMessage;
    }

    public void setStartupMessage(List<Message> startupMessage) {
        this.startupMessage = startupMessage;
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** The page calls handler by name with callHandler(name, data, callback). */
    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of that name; the callback hears its answer. */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        Message m = new Message();
        m.handlerName = handlerName;
        m.data = data;
        if (callBack != null) {
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callBack);
            m.callbackId = callbackId;
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    /** Hands one message to the page, on the main thread. */
    public void dispatchMessage(final Message m) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            post(new Runnable() {
                @Override
                public void run() {
                    dispatchMessage(m);
                }
            });
            return;
        }
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + JSONObject.quote(m.toJson()) + ");", null);
    }

    /** Asks the page for its waiting messages; they come back through handlerReturnData. */
    public void flushMessageQueue() {
        evaluateJavascript("WebViewJavascriptBridge." + BridgeUtil.FETCH_QUEUE + "();", null);
    }

    /** Takes a decoded yy://return/_fetchQueue/{messages} URL and runs the page's calls and answers. */
    public void handlerReturnData(String url) {
        if (url == null || !url.startsWith(BridgeUtil.YY_RETURN_DATA)) {
            return;
        }
        String rest = url.substring(BridgeUtil.YY_RETURN_DATA.length());
        int slash = rest.indexOf('/');
        // Only the answer to the queue fetch is read. The library instead looks up a callback
        // stored under the function name in the return URL, so return URLs naming any other
        // function do nothing here.
        if (slash < 0 || !BridgeUtil.FETCH_QUEUE.equals(rest.substring(0, slash))) {
            return;
        }
        for (Message m : Message.toArrayList(rest.substring(slash + 1))) {
            if (!TextUtils.isEmpty(m.responseId)) {
                CallBackFunction callback = responseCallbacks.remove(m.responseId);
                if (callback != null) {
                    callback.onCallBack(m.responseData);
                }
                continue;
            }
            final String callbackId = m.callbackId;
            CallBackFunction responder = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (!TextUtils.isEmpty(callbackId)) {
                        Message answer = new Message();
                        answer.responseId = callbackId;
                        answer.responseData = data;
                        queueMessage(answer);
                    }
                }
            };
            BridgeHandler handler = TextUtils.isEmpty(m.handlerName) ? defaultHandler : messageHandlers.get(m.handlerName);
            if (handler != null) {
                handler.handler(m.data, responder);
            }
        }
    }
}
