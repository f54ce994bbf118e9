// Stands in for OkGo's model.HttpParams: the form, query and file parameters of a request.
package com.lzy.okgo.model;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {

    public LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<>();
    public LinkedHashMap<String, List<File>> fileParamsMap = new LinkedHashMap<>();

    /** isReplace: true (the default) replaces the values under the key, false adds one. */
    public void put(String key, String value, boolean... isReplace) {
        if (key == null || value == null) return;
        add(urlParamsMap, key, value, isReplace.length == 0 || isReplace[0]);
    }

    public void put(String key, int value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, long value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    public void put(String key, double value, boolean... isReplace) {
        put(key, String.valueOf(value), isReplace);
    }

    /**
     * In this stub a file replaces any files already under the key, unlike OkGo 2.x, whose
     * HttpParams adds each file to the key's list.
     */
    public void put(String key, File file) {
        if (key == null || file == null) return;
        add(fileParamsMap, key, file, true);
    }

    /**
     * This stub's put(Map) takes no isReplace, so each key's values are replaced; OkGo 2.x has
     * put(Map, boolean...) and honours it.
     */
    public void put(Map<String, String> params) {
        if (params == null) return;
        for (Map.Entry<String, String> e : params.entrySet()) put(e.getKey(), e.getValue());
    }

    public void put(HttpParams params) {
        if (params == null) return;
        for (Map.Entry<String, List<String>> e : params.urlParamsMap.entrySet()) {
            urlParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
        for (Map.Entry<String, List<File>> e : params.fileParamsMap.entrySet()) {
            fileParamsMap.put(e.getKey(), new ArrayList<>(e.getValue()));
        }
    }

    private static <V> void add(Map<String, List<V>> map, String key, V value, boolean replace) {
        List<V> values = map.get(key);
        if (values == null || replace) {
            values = new ArrayList<>();
            map.put(key, values);
        }
        values.add(value);
    }
}
