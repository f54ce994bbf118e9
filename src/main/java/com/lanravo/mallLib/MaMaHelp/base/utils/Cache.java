package com.lanravo.mallLib.MaMaHelp.base.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed from one screen to the next while the app runs (e.g. the phone number typed at
 * registration for the login screen).
 */
public class Cache {
    private static final Map<String, Object> VALUES = new HashMap<String, Object>();

    public static synchronized void put(String key, Object value) {
        VALUES.put(key, value);
    }

    /** The value put under key, or null. */
    public static synchronized Object getCache(String key) {
        return VALUES.get(key);
    }
}
