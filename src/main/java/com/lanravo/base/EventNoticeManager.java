package com.lanravo.base;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes app events (e.g. 1000 the unread counts changed, 1001 new notice counts, 1002 reload
 * the notices) from whoever notices them to the registered screens, on the main thread.
 */
public class EventNoticeManager {
    private static final EventNoticeManager INSTANCE = new EventNoticeManager();
    private final List<IEventNotice> mListeners = new ArrayList<IEventNotice>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface IEventNotice {
        void onNotice(int eventId, EventEntity entity);
    }

    /** The data that comes with an event. */
    public static class EventEntity {
        public Object data;

        public EventEntity(Object data) {
            this.data = data;
        }
    }

    public static EventNoticeManager getNoticeManager() {
        return INSTANCE;
    }

    public synchronized void register(IEventNotice listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void unRegister(IEventNotice listener) {
        mListeners.remove(listener);
    }

    public void notice(int eventId) {
        notice(eventId, null);
    }

    public void notice(final int eventId, final EventEntity entity) {
        final List<IEventNotice> listeners;
        synchronized (this) {
            listeners = new ArrayList<IEventNotice>(mListeners);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (IEventNotice listener : listeners) {
                    listener.onNotice(eventId, entity);
                }
            }
        });
    }
}
