// Stands in for OkGo's request.BaseRequest: a request's parameters and settings, sent with okhttp3.
package com.lzy.okgo.request;

import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest> {

    protected String url;
    protected Object tag;
    protected long connectTimeout;
    protected long readTimeOut;
    protected long writeTimeOut;
    protected HttpParams params = new HttpParams();
    protected LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    protected boolean toastMsg = true;
    protected boolean hasCommonParams = true;

    public BaseRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R connTimeOut(long millis) {
        connectTimeout = millis;
        return (R) this;
    }

    public R readTimeOut(long millis) {
        readTimeOut = millis;
        return (R) this;
    }

    public R writeTimeOut(long millis) {
        writeTimeOut = millis;
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R params(String key, String value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, int value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, long value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, double value, boolean... isReplace) {
        params.put(key, value, isReplace);
        return (R) this;
    }

    public R params(String key, File file) {
        params.put(key, file);
        return (R) this;
    }

    /**
     * isReplace is ignored in this stub and each key's values are replaced, unlike OkGo 2.x, which
     * passes it on to HttpParams.
     */
    public R params(Map<String, String> map, boolean... isReplace) {
        params.put(map);
        return (R) this;
    }

    public R params(HttpParams httpParams) {
        params.put(httpParams);
        return (R) this;
    }

    /** The first value of a parameter set on this request, or null. */
    public String getUrlParam(String key) {
        List<String> values = params.urlParamsMap.get(key);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    /** false: a failed request shows no toast. */
    public R setToastMsg(boolean toastMsg) {
        this.toastMsg = toastMsg;
        return (R) this;
    }

    /** false: the common parameters (OkGo.getCommonParams) are not added. */
    public R setHasCommonParams(boolean hasCommonParams) {
        this.hasCommonParams = hasCommonParams;
        return (R) this;
    }

    /** The request's parameters over the common ones. */
    protected HttpParams allParams() {
        HttpParams all = new HttpParams();
        if (hasCommonParams) all.put(OkGo.getInstance().getCommonParams());
        all.put(params);
        return all;
    }

    protected abstract Request generateRequest(Request.Builder builder);

    public Call getCall() {
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
        if (tag != null) builder.tag(tag);
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (connectTimeout > 0 || readTimeOut > 0 || writeTimeOut > 0) {
            OkHttpClient.Builder b = client.newBuilder();
            if (connectTimeout > 0) b.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
            if (readTimeOut > 0) b.readTimeout(readTimeOut, TimeUnit.MILLISECONDS);
            if (writeTimeOut > 0) b.writeTimeout(writeTimeOut, TimeUnit.MILLISECONDS);
            client = b.build();
        }
        return client.newCall(generateRequest(builder));
    }

    /** Sends the request on this thread. */
    public Response execute() throws IOException {
        try {
            return getCall().execute();
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }

    /** Sends the request in the background; the callback runs on the main thread, onBefore first. */
    public <T> void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final BaseRequest request = this;
        onMain(new Runnable() {
            @Override
            public void run() {
                callback.onBefore(request);
            }
        });
        final Call call;
        try {
            call = getCall();
        } catch (IllegalArgumentException e) {
            deliverError(callback, null, null, e);
            return;
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (!call.isCanceled()) deliverError(callback, call, null, e);
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                int code = response.code();
                if (code == 404 || code >= 500) {
                    response.close();
                    deliverError(callback, call, response, new IOException("HTTP " + code));
                    return;
                }
                final T data;
                try {
                    data = callback.convertSuccess(response);
                } catch (final Exception e) {
                    response.close();
                    if (call.isCanceled()) return;
                    okGo.getDelivery().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.parseError(call, e);
                        }
                    });
                    deliverError(callback, call, response, e);
                    return;
                }
                okGo.getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        if (call.isCanceled()) return;
                        if (data instanceof String) okGo.singleLoginOut((String) data);
                        callback.onSuccess(data, call, response);
                        callback.onAfter(data, null);
                    }
                });
            }
        });
    }

    private <T> void deliverError(final AbsCallback<T> callback, final Call call, final Response response,
                                  final Exception e) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                if (call != null && call.isCanceled()) return;
                if (toastMsg) OkGo.getInstance().showToast(HttpUtils.generateErrCode(-1));
                callback.onError(call, response, e);
                callback.onAfter(null, e);
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else OkGo.getInstance().getDelivery().post(r);
    }
}
