// Stand-in for the Taobao TOP Android SDK (com.taobao.top.android.TopAndroidClient): the app key and secret of a registered client; none is registered unless a run or test registers one.
package com.taobao.top.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {
    private static final Map<String, TopAndroidClient> clients = new HashMap<String, TopAndroidClient>();

    private final String appKey;
    private final String appSecret;
    private final String redirectURI;

    private TopAndroidClient(String appKey, String appSecret, String redirectURI) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.redirectURI = redirectURI;
    }

    public static synchronized void registerAndroidClient(Context context, String appKey, String appSecret, String redirectURI) {
        clients.put(appKey, new TopAndroidClient(appKey, appSecret, redirectURI));
    }

    /** The client registered under appKey, or null. */
    public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return clients.get(appKey);
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public String getRedirectURI() {
        return redirectURI;
    }
}
