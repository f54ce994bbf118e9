/*
 * Delivers Android Handler messages to an observer held only through a WeakReference, passing a
 * string tag along so one callback can tell its handlers apart. Once the observer is collected or
 * removed, messages are dropped.
 */
package com.lanravo.base;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public final class IHandler<T extends IHandler.ICallBack> extends Handler {

    static public interface ICallBack {
        public void iHandleMessage(Message message, String tag);
    }

    private WeakReference<T> mObserver = null;
    private String mTag = "";

    /**
     * Handler's no-argument constructor is called implicitly, so it binds to the constructing
     * thread's Looper.
     */
    public IHandler(T observer, String tag) {
        this.mObserver = new WeakReference<T>(observer);
        this.mTag = tag;
    }

    public IHandler(T observer) {
        this(observer, "");
    }

    public IHandler setTag(String tag) {
        this.mTag = tag;
        return this;
    }

    public void removeObserver() {
        mObserver = null;
    }

    @Override
    public void handleMessage(Message msg) {
        if (mObserver != null && mObserver.get() != null) {
            mObserver.get().iHandleMessage(msg, mTag);
        }
    }
}
