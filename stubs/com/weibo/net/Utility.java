// Stand-in for the old Weibo SDK's Utility (com.weibo.net.Utility): a plain Apache HTTP client; the caller makes the requests.
package com.weibo.net;

import android.content.Context;

import org.apache.http.client.HttpClient;

public class Utility {
    public static HttpClient getNewHttpClient(Context context) {
        return com.sina.weibo.Utility.getNewHttpClient(context);
    }
}
