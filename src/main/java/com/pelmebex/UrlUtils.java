package com.pelmebex;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the query parameters of a URL.
 */
public class UrlUtils {

    /**
     * The query parameters of url, decoded, by name; a name given twice keeps its first value.
     * A URL without a query gives an empty map.
     */
    public static Map<String, String> getUrlParams(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }
}
