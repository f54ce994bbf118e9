package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.lanravo.base.BaseDefine;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCookie;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Blocking requests to the app's API (the older path beside OkGo; run them off the main thread).
 * Each returns the response body, or null when the request fails.
 * <p>
 * The "WithMd5" requests add the common parameters (os, client_flag, client_ver, timestamp and,
 * for the NEW ones, the device's vendor and OS version) and sign them all: the parameters sorted
 * by name and joined as "name=value&amp;", then "key=" + myKey, hashed with MD5, sent as "sign".
 * The login session's cookies (ToolCookie) go with every request made with a context, and the
 * cookies that come back are stored again.
 */
public class HttpRequest {
    /** Signing key shared with the server; the real one is not known, a stand-in server checks this one. */
    public static String myKey = "lmbang";
    private static final int TIMEOUT_MS = 45000;
    private static OkHttpClient client;

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                    .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS).build();
        }
        return client;
    }

    /** Like the others, but a network failure (timeout, unknown host, ...) is thrown to the caller. */
    public static String sendGetRequest(Context context, String url, Map<String, String> params) throws IOException {
        return call(context, getRequest(url, params));
    }

    public static String sendGetRequestWithMd5(Context context, String url, Map<String, String> params) {
        return get(context, url, sign(context, params, false));
    }

    public static String sendGetRequestWithMd5OLD(Context context, String url, Map<String, String> params) {
        return get(context, url, sign(context, params, false));
    }

    public static String sendGetRequestWithMd5NEW(Context context, String url, Map<String, String> params) {
        return get(context, url, sign(context, params, true));
    }

    /** GET of a full address, e.g. to log in on another domain of the app. */
    public static String sendGetRequestWithMd5NEW(Context context, String url) {
        return get(context, url, null);
    }

    public static String sendGetRequestLogin(Context context, String url, Map<String, String> params) {
        return get(context, url, sign(context, params, true));
    }

    /** Like the others, but a network failure (timeout, unknown host, ...) is thrown to the caller. */
    public static String sendPostRequest(Context context, String url, Map<String, String> params) throws IOException {
        return call(context, postRequest(url, form(params)));
    }

    public static String sendPostRequestWithMd5(Context context, String url, Map<String, String> params) {
        return post(context, url, form(sign(context, params, false)));
    }

    public static String sendPostRequestWithMd5NEW(Context context, String url, Map<String, String> params) {
        return post(context, url, form(sign(context, params, true)));
    }

    /**
     * Multipart POST of the signed params, the file at filepath under filekey, and the unsigned
     * secondparams.
     */
    public static String sendPostAndFileRequest(Context context, String url, Map<String, String> params, String filekey,
                                                String filepath, Map<String, String> secondparams) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, String> e : sign(context, params, true).entrySet()) {
            body.addFormDataPart(e.getKey(), e.getValue());
        }
        if (secondparams != null) {
            for (Map.Entry<String, String> e : secondparams.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        if (filekey != null && filepath != null && new File(filepath).exists()) {
            File file = new File(filepath);
            body.addFormDataPart(filekey, file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        return post(context, url, body.build());
    }

    /**
     * Downloads url into dir (under external storage) as fileName. 0 when the file is complete,
     * -1 when the download fails.
     */
    public static int downloadFile(String url, String dir, String fileName, int timeoutMs) {
        OkHttpClient c = client().newBuilder().connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS).build();
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + dir);
        File target = new File(folder, fileName);
        try {
            Response response = c.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful() || response.body() == null) {
                    return -1;
                }
                folder.mkdirs();
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(target);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    out.close();
                }
                return 0;
            } finally {
                response.close();
            }
        } catch (Exception e) {
            target.delete();
            return -1;
        }
    }

    /** The params with the common ones added, and their signature. */
    protected static Map<String, String> sign(Context context, Map<String, String> params, boolean withDevice) {
        TreeMap<String, String> all = new TreeMap<String, String>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                all.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        all.put("os", "android");
        all.put("client_flag", BaseDefine.CLIENT_FLAG);
        all.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        if (context != null) {
            all.put("client_ver", ToolAppInfo.getAppVersionName(context));
        }
        if (withDevice) {
            all.put("vendor", String.valueOf(Build.MODEL));
            all.put("osver", String.valueOf(Build.VERSION.RELEASE));
        }
        all.remove("sign");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : all.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        sb.append("key=").append(myKey);
        all.put("sign", MD5.md5(sb.toString()));
        return all;
    }

    private static RequestBody form(Map<String, String> params) {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return body.build();
    }

    private static String get(Context context, String url, Map<String, String> params) {
        return execute(context, getRequest(url, params));
    }

    private static Request.Builder getRequest(String url, Map<String, String> params) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        HttpUrl.Builder b = parsed.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return new Request.Builder().url(b.build());
    }

    protected static String post(Context context, String url, RequestBody body) {
        return execute(context, postRequest(url, body));
    }

    private static Request.Builder postRequest(String url, RequestBody body) {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            return null;
        }
        return new Request.Builder().url(parsed).post(body);
    }

    private static String execute(Context context, Request.Builder request) {
        try {
            return call(context, request);
        } catch (Exception e) {
            Logcat.e("HttpRequest", e);
            return null;
        }
    }

    /** The response body, or null for a url that doesn't parse or an unsuccessful answer. */
    private static String call(Context context, Request.Builder request) throws IOException {
        if (request == null) {
            return null;
        }
        if (context != null) {
            String cookies = ToolCookie.getTokenKey(context);
            if (cookies != null) {
                request.header("Cookie", cookies);
            }
        }
        Response response = client().newCall(request.build()).execute();
        try {
            if (context != null) {
                keepCookies(context, response);
            }
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } finally {
            response.close();
        }
    }

    /** Stores the cookies a response sets, beside (or over) the stored ones. */
    private static void keepCookies(Context context, Response response) {
        List<okhttp3.Cookie> set = okhttp3.Cookie.parseAll(response.request().url(), response.headers());
        if (set.isEmpty()) {
            return;
        }
        CookieStore old = ToolCookie.getCookie(context, null);
        BasicCookieStore store = new BasicCookieStore();
        if (old != null) {
            for (Cookie cookie : old.getCookies()) {
                store.addCookie(cookie);
            }
        }
        for (okhttp3.Cookie c : set) {
            BasicClientCookie cookie = new BasicClientCookie(c.name(), c.value());
            cookie.setDomain(c.domain());
            cookie.setPath("/");
            store.addCookie(cookie);
        }
        ToolCookie.saveCookie(context, store);
    }
}
