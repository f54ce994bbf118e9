// Stand-in for the old Weibo SDK (com.weibo.net.WeiboParameters): the parameters of a Weibo call, in order.
package com.weibo.net;

import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {
    private final List<String> keys = new ArrayList<String>();
    private final List<String> values = new ArrayList<String>();

    public void add(String key, String value) {
        int i = keys.indexOf(key);
        if (i >= 0) {
            values.set(i, value);
        } else {
            keys.add(key);
            values.add(value);
        }
    }

    public String getValue(String key) {
        int i = keys.indexOf(key);
        return i < 0 ? null : values.get(i);
    }

    public String getKey(int location) {
        return keys.get(location);
    }

    public String getValue(int location) {
        return values.get(location);
    }

    public int size() {
        return keys.size();
    }

    public void remove(String key) {
        int i = keys.indexOf(key);
        if (i >= 0) {
            keys.remove(i);
            values.remove(i);
        }
    }
}
