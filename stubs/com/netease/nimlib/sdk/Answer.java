// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): the future that each stand-in request returns: it answers once, on the main thread, unless aborted.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

final class Answer<T> implements AbortableFuture<T> {
    private final T result;
    private final int failCode;
    private boolean aborted;

    private Answer(T result, int failCode) {
        this.result = result;
        this.failCode = failCode;
    }

    static <T> Answer<T> success(T result) {
        return new Answer<T>(result, 0);
    }

    static <T> Answer<T> failure(int code) {
        return new Answer<T>(null, code);
    }

    @Override
    public void setCallback(final RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (aborted) {
                    return;
                }
                if (failCode == 0) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailed(failCode);
                }
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
