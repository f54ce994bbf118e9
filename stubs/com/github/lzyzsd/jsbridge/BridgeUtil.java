// Stand-in for JsBridge's BridgeUtil: the bridge's URL scheme and the page-side script that it loads.
package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BridgeUtil {
    /** A page that has messages waiting navigates here; the view then fetches them. */
    public static final String YY_OVERRIDE_SCHEMA = "yy://";
    /** A page answers a fetch by navigating to yy://return/{function}/{data}. */
    public static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    static final String FETCH_QUEUE = "_fetchQueue";

    /**
     * The page side of the bridge: window.WebViewJavascriptBridge with init, send, registerHandler and
     * callHandler, and the two entry points the view calls.
     */
    static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge){return;}"
            + "var queue=[],handlers={},callbacks={},uid=0,defaultHandler=null;"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "document.documentElement.appendChild(frame);"
            + "function send(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;"
            + "m.callbackId=id;}queue.push(m);frame.src='" + YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/';}"
            + "function fetchQueue(){var s=JSON.stringify(queue);queue=[];"
            + "frame.src='" + YY_RETURN_DATA + FETCH_QUEUE + "/'+encodeURIComponent(s);}"
            + "function handle(json){setTimeout(function(){var m=JSON.parse(json),cb;"
            + "if(m.responseId){cb=callbacks[m.responseId];delete callbacks[m.responseId];if(cb){cb(m.responseData);}return;}"
            + "if(m.callbackId){var id=m.callbackId;cb=function(d){send({responseId:id,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:defaultHandler;if(h){h(m.data,cb||function(){});}},0);}"
            + "window.WebViewJavascriptBridge={init:function(h){defaultHandler=h;},"
            + "send:function(d,cb){send({data:d},cb);},registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){send({handlerName:n,data:d},cb);},"
            + "_fetchQueue:fetchQueue,_handleMessageFromNative:handle};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=window.WebViewJavascriptBridge;document.dispatchEvent(e);})();";

    /** Runs the script at path in the app's assets, or the bridge script above when the assets lack it. */
    public static void webViewLoadLocalJs(WebView view, String path) {
        String js = BRIDGE_JS;
        try (InputStream in = view.getContext().getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            js = out.toString("UTF-8");
        } catch (IOException ignored) {
        }
        view.evaluateJavascript(js, null);
    }
}
