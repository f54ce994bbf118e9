// Stand-in for the PLDroidPlayer SDK (com.pili.pldroid.player): the player's options, kept as given.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_MEDIACODEC = "mediacodec";

    private final Map<String, Integer> integers = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = integers.get(key);
        return value == null ? defaultValue : value;
    }

    public boolean containsKey(String key) {
        return integers.containsKey(key);
    }
}
