// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a pending request; its callback is answered on the main thread.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
