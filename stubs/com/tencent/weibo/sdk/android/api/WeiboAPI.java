// Stand-in for the Tencent Weibo SDK (com.tencent.weibo.sdk.android.api.WeiboAPI): no Tencent Weibo server; every post answers a failed ModelResult.
package com.tencent.weibo.sdk.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
    private final AccountModel account;

    public WeiboAPI(AccountModel account) {
        this.account = account;
    }

    /**
     * Every argument but the callback is ignored in this stub, while the Tencent Weibo SDK sends
     * the post to its server.
     */
    public void addWeibo(Context context, String content, String format, double longitude, double latitude,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> resultClass, int resultType) {
        fail(callback);
    }

    public void addPic(Context context, String content, String format, double longitude, double latitude, Bitmap pic,
            int syncflag, int compatibleflag, HttpCallback callback, Class<?> resultClass, int resultType) {
        fail(callback);
    }

    private static void fail(final HttpCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ModelResult result = new ModelResult();
                result.setError_message("no Tencent Weibo service here");
                callback.onResult(result);
            }
        });
    }
}
