package com.github.lzyzsd.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    /** The message that the last script hands to the page. */
    private static JSONObject lastMessageToPage(ShadowWebView shadow) throws Exception {
        String js = shadow.getLastEvaluatedJavascript();
        String arg = js.substring(js.indexOf('(') + 1, js.lastIndexOf(')'));
        return new JSONObject(new JSONArray("[" + arg + "]").getString(0));
    }

    /** A page's call reaches the named handler and its answer goes back; Java's call gets the page's answer. */
    @Test
    public void dispatchesCallsAndAnswersBothWays() throws Exception {
        BridgeWebView view = new BridgeWebView(RuntimeEnvironment.getApplication());
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(view, "http://localhost/");
        final String[] got = new String[2];
        view.registerHandler("getDeviceInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                got[0] = data;
                function.onCallBack("{\"os\":\"android\"}");
            }
        });

        assertTrue(client.shouldOverrideUrlLoading(view, BridgeUtil.YY_OVERRIDE_SCHEMA + "__QUEUE_MESSAGE__/"));
        assertEquals("WebViewJavascriptBridge._fetchQueue();", shadow.getLastEvaluatedJavascript());
        String queue = "[{\"handlerName\":\"getDeviceInfo\",\"data\":\"a b+c\",\"callbackId\":\"cb_1\"}]";
        client.shouldOverrideUrlLoading(view, BridgeUtil.YY_RETURN_DATA + "_fetchQueue/" + URLEncoder.encode(queue, "UTF-8").replace("+", "%20"));
        assertEquals("a b+c", got[0]);
        JSONObject answer = lastMessageToPage(shadow);
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals("{\"os\":\"android\"}", answer.getString("responseData"));

        view.callHandler("onShare", "data from android", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                got[1] = data;
            }
        });
        JSONObject call = lastMessageToPage(shadow);
        assertEquals("onShare", call.getString("handlerName"));
        String pageAnswer = "[{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"shared\"}]";
        view.handlerReturnData(BridgeUtil.YY_RETURN_DATA + "_fetchQueue/" + pageAnswer);
        assertEquals("shared", got[1]);
    }
}
