/*
 * When OkGo's isOpenDns flag is on, this interceptor sends requests by IP address instead of host
 * name. For a fixed set of API hosts it rewrites the URL to a resolved IP and keeps the name in
 * the Host header. For URLs whose host already looks like an IP, it looks the name up instead.
 * Both paths attach cookies by hand from OkGo's cookie jar and save response cookies back to it.
 * Any other request, or any failure, proceeds unchanged.
 */
package com.lzy.okgo.interceptor;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.HttpHeaders;

public class CookieInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        if (chain == null) return null;
        Request request = chain.request();
        HttpUrl url = request.url();
        try {
            String host = url.host();
            // Only these host names are rewritten to an IP, and url.host() must match one of them
            // exactly.
            ArrayList<String> needHttpDns = new ArrayList<>();
            needHttpDns.add("open.appdomain.example");
            needHttpDns.add("api.group.appdomain.example");
            needHttpDns.add("mall.appdomain.example");
            needHttpDns.add("chat1.group.appdomain.example");
            needHttpDns.add("chat2.group.appdomain.example");
            needHttpDns.add("gate.group.appdomain.example");
            if (needHttpDns.contains(host) &&
                    OkGo.getInstance().isOpenDns) {
                Request request_dns = getDnsWithIp(request);
                // A null result means no IP was known or the rewrite failed, so control falls
                // through to the plain proceed at the end.
                if (request_dns != null) {
                    Response response = chain.proceed(request_dns);
                    //保存响应中的cookie
                    HttpHeaders.receiveHeaders(OkGo.getInstance().getCookieJar(), request.url(), response.headers());
                    return response;
                }
            } else {
                // Matches hosts that begin with one to three digits and a dot, such as 10.0.0.1.
                // The Host header is then set from OkGo's IP-to-name lookup.
                if (OkGo.getInstance().isOpenDns && Pattern.compile("^\\d[0-9]{0,2}\\.").matcher(host).find()) {
                    //是ip链接，按ip取回对应域名作为Host头
                    Request.Builder builder = request.newBuilder().url(url);
                    List<Cookie> cookies = OkGo.getInstance().getCookieJar().loadForRequest(request.url());
                    if (!cookies.isEmpty()) {
                        builder.header("Cookie", cookieHeader(cookies));
                    }
                    Response response = chain.proceed(builder.header("Host", OkGo.getInstance().getHostByIp(host)).build());
                    //保存响应中的cookie
                    HttpHeaders.receiveHeaders(OkGo.getInstance().getCookieJar(), request.url(), response.headers());
                    return response;
                }
            }
        } catch (Exception e) {
            // Any exception here, including an IOException from a rewritten call, is swallowed,
            // and the request then proceeds once more, unmodified, at the end.
            e.printStackTrace();
        }
        return chain.proceed(chain.request());
    }

    /**
     * Builds a copy of the request aimed at OkGo's cached IP, or returns null when none is known.
     * Cookies are loaded by the original URL because cookie matching goes by domain.
     */
    protected Request getDnsWithIp(Request request) {
        try {
            String ip = OkGo.getInstance().getIpByHost(request.url().host());
            if (!TextUtils.isEmpty(ip)) {
                HttpUrl httpUrl = request.url().newBuilder().host(ip).build();
                if (httpUrl != null) {
                    Request.Builder builder = request.newBuilder();
                    builder.url(httpUrl);
                    List<Cookie> cookies = OkGo.getInstance().getCookieJar().loadForRequest(request.url());
                    if (!cookies.isEmpty()) {
                        builder.header("Cookie", cookieHeader(cookies));
                    }
                    // The Host header keeps the original name, so the server sees the intended
                    // site even though the connection targets the IP.
                    return builder.header("Host", request.url().host()).build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Joins cookies as name=value pairs separated by "; ". For example, [a=1, b=2] gives "a=1;
     * b=2".
     */
    private String cookieHeader(List<Cookie> cookies) {
        StringBuilder cookieHeader = new StringBuilder();
        for (int i = 0, size = cookies.size(); i < size; i++) {
            if (i > 0) {
                cookieHeader.append("; ");
            }
            Cookie cookie = cookies.get(i);
            cookieHeader.append(cookie.name()).append('=').append(cookie.value());
        }
        return cookieHeader.toString();
    }
}
