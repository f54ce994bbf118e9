// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a pending request that can be aborted before it answers.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
