// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android): how an API call answers.
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
    void onResult(Object object);
}
