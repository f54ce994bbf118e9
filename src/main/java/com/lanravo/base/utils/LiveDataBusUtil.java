package com.lanravo.base.utils;

import android.arch.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * Named channels between screens: with(key) is the live value that one screen sets and others
 * observe (e.g. a record was saved, so the summary reloads).
 */
public class LiveDataBusUtil {
    private static final LiveDataBusUtil INSTANCE = new LiveDataBusUtil();
    private final Map<String, MutableLiveData<Object>> channels = new HashMap<String, MutableLiveData<Object>>();

    public static LiveDataBusUtil get() {
        return INSTANCE;
    }

    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> channel = channels.get(key);
        if (channel == null) {
            channel = new MutableLiveData<Object>();
            channels.put(key, channel);
        }
        return channel;
    }

    @SuppressWarnings("unchecked")
    public <T> MutableLiveData<T> with(String key, Class<T> type) {
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
