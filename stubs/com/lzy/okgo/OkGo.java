// Stands in for OkGo 2.x (com.lzy.okgo.OkGo): the shared okhttp3 client, cookies, common parameters and DNS cache.
package com.lzy.okgo;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.callback.LmbApacheCookieCallback;
import com.lzy.okgo.interceptor.CookieInterceptor;
import com.lzy.okgo.model.HttpDnsBean;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;

import java.net.InetAddress;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class OkGo {

    /** How long a host's looked-up address stays good, in milliseconds. */
    public static final long DNS_EXPIRE = 10 * 60 * 1000L;
    /** The "ret" of an answer that ends this login because the account signed in elsewhere. */
    private static final String SINGLE_LOGIN_RET = "100010";

    private static OkGo instance;

    /** true: the hosts that CookieInterceptor lists are reached by their looked-up address. */
    public boolean isOpenDns;

    private final Handler delivery = new Handler(Looper.getMainLooper());
    private final AppCookieJar cookieJar = new AppCookieJar();
    private final HttpParams commonParams = new HttpParams();
    private final Map<String, HttpDnsBean> dnsByHost = new ConcurrentHashMap<>();
    private final Map<String, String> hostByIp = new ConcurrentHashMap<>();
    private volatile LmbApacheCookieCallback appCallback;
    private volatile OkHttpClient client;

    private OkGo() {
        client = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(new CookieInterceptor())
                .build();
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) instance = new OkGo();
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> GetRequest<T> get(String url, boolean hasCommonParams) {
        GetRequest<T> request = new GetRequest<>(url);
        request.setHasCommonParams(hasCommonParams);
        return request;
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public Handler getDelivery() {
        return delivery;
    }

    public CookieJar getCookieJar() {
        return cookieJar;
    }

    /** The parameters added to every request that doesn't turn them off. */
    public HttpParams getCommonParams() {
        return commonParams;
    }

    public OkGo addCommonParams(HttpParams params) {
        commonParams.put(params);
        return this;
    }

    /** The app's side: its Apache cookie store, toasts and forced logout. */
    public OkGo setLmbApacheCookieCallback(LmbApacheCookieCallback callback) {
        appCallback = callback;
        return this;
    }

    public OkGo setReadTimeOut(long millis) {
        client = client.newBuilder().readTimeout(millis, TimeUnit.MILLISECONDS).build();
        return this;
    }

    public OkGo proxy(Proxy proxy) {
        client = client.newBuilder().proxy(proxy).build();
        return this;
    }

    /** Cancels the requests that were queued or are running with this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<Call> calls = new ArrayList<>(client.dispatcher().queuedCalls());
        calls.addAll(client.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** Tells the app to end the login when the answer says the account signed in elsewhere. */
    public void singleLoginOut(String result) {
        LmbApacheCookieCallback callback = appCallback;
        if (callback == null || result == null || !result.trim().startsWith("{")) return;
        try {
            JSONObject json = new JSONObject(result);
            if (SINGLE_LOGIN_RET.equals(json.optString("ret"))) callback.singleLoginOut(json.optString("msg"));
        } catch (Exception ignored) {
        }
    }

    public void showToast(String message) {
        LmbApacheCookieCallback callback = appCallback;
        if (callback != null) callback.showLmbToast(message);
    }

    /** The host's address, looked up again once it is older than DNS_EXPIRE; null when it can't be found. */
    public String getIpByHost(String host) {
        HttpDnsBean bean = dnsByHost.get(host);
        if (bean == null || bean.isExpire()) {
            try {
                bean = new HttpDnsBean();
                bean.host = host;
                bean.ip = InetAddress.getByName(host).getHostAddress();
                bean.timestamp = System.currentTimeMillis();
                dnsByHost.put(host, bean);
                hostByIp.put(bean.ip, host);
            } catch (Exception e) {
                return null;
            }
        }
        return bean.ip;
    }

    /** The host that an address was looked up for, or the address itself. */
    public String getHostByIp(String ip) {
        String host = hostByIp.get(ip);
        return host != null ? host : ip;
    }

    /**
     * Keeps the cookies in the app's Apache cookie store when the app has handed one in (so that its own
     * clients and its logout share them), else in memory.
     */
    private class AppCookieJar implements CookieJar {
        private final List<Cookie> memory = new ArrayList<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
            LmbApacheCookieCallback callback = appCallback;
            CookieStore store = callback == null ? null : callback.getApacheCookie();
            if (store == null) {
                for (Cookie c : received) {
                    for (Iterator<Cookie> it = memory.iterator(); it.hasNext(); ) {
                        Cookie old = it.next();
                        if (old.name().equals(c.name()) && old.domain().equals(c.domain()) && old.path().equals(c.path())) {
                            it.remove();
                        }
                    }
                    if (c.expiresAt() > System.currentTimeMillis()) memory.add(c);
                }
                return;
            }
            for (Cookie c : received) {
                BasicClientCookie apache = new BasicClientCookie(c.name(), c.value());
                apache.setDomain(c.domain());
                apache.setPath(c.path());
                apache.setSecure(c.secure());
                if (c.persistent()) apache.setExpiryDate(new Date(c.expiresAt()));
                store.addCookie(apache);
            }
            callback.setLmbApacheCookie(store);
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            LmbApacheCookieCallback callback = appCallback;
            CookieStore store = callback == null ? null : callback.getApacheCookie();
            if (store == null) {
                long now = System.currentTimeMillis();
                for (Iterator<Cookie> it = memory.iterator(); it.hasNext(); ) {
                    Cookie c = it.next();
                    if (c.expiresAt() <= now) it.remove();
                    else if (c.matches(url)) result.add(c);
                }
                return result;
            }
            Date now = new Date();
            for (org.apache.http.cookie.Cookie a : store.getCookies()) {
                if (a.isExpired(now) || a.getDomain() == null) continue;
                String domain = a.getDomain().startsWith(".") ? a.getDomain().substring(1) : a.getDomain();
                try {
                    Cookie.Builder b = new Cookie.Builder().name(a.getName()).value(a.getValue()).domain(domain)
                            .path(a.getPath() == null ? "/" : a.getPath());
                    if (a.isSecure()) b.secure();
                    Cookie c = b.build();
                    if (c.matches(url)) result.add(c);
                } catch (IllegalArgumentException ignored) {
                    // a name, value or domain that okhttp3 refuses
                }
            }
            return result;
        }
    }
}
