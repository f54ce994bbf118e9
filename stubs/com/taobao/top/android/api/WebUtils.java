// Stand-in for the Taobao TOP Android SDK (com.taobao.top.android.api.WebUtils): a plain HTTP POST client (HttpURLConnection; form-encoded, multipart when files are given).
package com.taobao.top.android.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class WebUtils {
    private static final String CHARSET = "UTF-8";

    /** POSTs params (and files, if any) to url with the given headers and timeouts; returns the body as text. */
    public static String doPost(Context context, String url, Map<String, String> params, Map<String, File> fileParams,
            Map<String, String> headers, int connectTimeout, int readTimeout) throws IOException {
        boolean multipart = fileParams != null && !fileParams.isEmpty();
        String boundary = "----TopBoundary" + System.currentTimeMillis();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(connectTimeout);
            conn.setReadTimeout(readTimeout);
            conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; charset=" + CHARSET + "; boundary=" + boundary
                    : "application/x-www-form-urlencoded;charset=" + CHARSET);
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            OutputStream out = conn.getOutputStream();
            try {
                if (multipart) {
                    writeMultipart(out, boundary, params, fileParams);
                } else {
                    out.write(buildQuery(params).getBytes(CHARSET));
                }
            } finally {
                out.close();
            }
            boolean ok = conn.getResponseCode() < 400;
            InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : read(in);
            if (!ok) {
                throw new IOException(conn.getResponseCode() + " " + conn.getResponseMessage() + ": " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    static String buildQuery(Map<String, String> params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                if (query.length() > 0) {
                    query.append('&');
                }
                query.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=').append(URLEncoder.encode(e.getValue(), CHARSET));
            }
        }
        return query.toString();
    }

    private static void writeMultipart(OutputStream out, String boundary, Map<String, String> params,
            Map<String, File> files) throws IOException {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() == null || e.getValue() == null) {
                    continue;
                }
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                        + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n" + e.getValue() + "\r\n").getBytes(CHARSET));
            }
        }
        for (Map.Entry<String, File> f : files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"; filename=\""
                    + f.getValue().getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            InputStream in = new FileInputStream(f.getValue());
            try {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
    }

    private static String read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString(CHARSET);
        } finally {
            in.close();
        }
    }
}
