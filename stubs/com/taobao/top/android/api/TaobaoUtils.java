// Stand-in for the Taobao TOP Android SDK (com.taobao.top.android.api.TaobaoUtils): signs a TOP request (md5 of secret, sorted key-value pairs, secret).
package com.taobao.top.android.api;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class TaobaoUtils {
    /** The upper-case hex MD5 of secret + k1 + v1 + k2 + v2 ... + secret, keys sorted, empty values left out. */
    public static String signTopRequestNew(Map<String, String> params, String secret) throws IOException {
        StringBuilder query = new StringBuilder();
        if (secret != null) {
            query.append(secret);
        }
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getKey() != null && e.getKey().length() > 0 && e.getValue() != null && e.getValue().length() > 0) {
                query.append(e.getKey()).append(e.getValue());
            }
        }
        if (secret != null) {
            query.append(secret);
        }
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(query.toString().getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
