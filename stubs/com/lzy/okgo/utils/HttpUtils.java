// Stands in for OkGo's utils.HttpUtils: query strings on URLs and the shown error messages.
package com.lzy.okgo.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public class HttpUtils {

    /** -1: the request failed (network); -2: the answer could not be read. The code is shown in brackets. */
    public static String generateErrCode(int code) {
        return (code == -2 ? "数据解析异常" : "网络繁忙,请稍后再试") + "[" + code + "]";
    }

    /** Appends the parameters to the URL as an encoded query, after "?" or "&". */
    public static String createUrlFromParams(String url, Map<String, List<String>> params) {
        StringBuilder sb = new StringBuilder(url == null ? "" : url);
        char sep = sb.indexOf("?") < 0 ? '?' : '&';
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            for (String value : e.getValue()) {
                char last = sb.length() == 0 ? ' ' : sb.charAt(sb.length() - 1);
                if (sep == '?' || (last != '?' && last != '&')) sb.append(sep);
                sep = '&';
                sb.append(encode(e.getKey())).append('=').append(encode(value));
            }
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
