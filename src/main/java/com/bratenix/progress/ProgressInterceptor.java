/*
 * Wraps each network response whose request address has a registered listener in a body that
 * counts bytes as the consumer reads them. It reports the running total after every read.
 * Listeners live in a static concurrent map shared by all interceptor instances, keyed by the
 * model's string form. Each entry stays until removeListener is called, so a listener must be
 * registered before its request runs.
 */
package com.bratenix.progress;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * OkHttp interceptor of the picture loads: reports the bytes read of each download to the
 * ProgressListener registered for its address (the model that ImageLoaderNew loads).
 */
public class ProgressInterceptor implements Interceptor {
    /**
     * A ConcurrentHashMap, so adds, removals and lookups from different threads need no extra
     * locking.
     */
    private static final Map<String, ProgressListener> LISTENERS = new ConcurrentHashMap<String, ProgressListener>();

    public static void addListener(Object model, ProgressListener listener) {
        if (model != null && listener != null) {
            LISTENERS.put(String.valueOf(model), listener);
        }
    }

    public static void removeListener(Object model) {
        if (model != null) {
            LISTENERS.remove(String.valueOf(model));
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        // Matches only when String.valueOf(model) equals the request URL text exactly. Responses
        // with no match or no body pass through untouched.
        ProgressListener listener = LISTENERS.get(chain.request().url().toString());
        if (listener == null || response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressBody(response.body(), listener)).build();
    }

    private static class ProgressBody extends ResponseBody {
        private final ResponseBody body;
        private final ProgressListener listener;
        private BufferedSource source;

        ProgressBody(ResponseBody body, ProgressListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Created once and cached, so repeated source() calls share one counter and one buffer
            // instead of restarting the count.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                long read;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long n = super.read(sink, byteCount);
                    // Example: reads of 8192, 8192 and then -1 report 8192, 16384 and 16384, with
                    // the done flag true only on the last. contentLength is -1 when the server
                    // gives no length.
                    read += n == -1 ? 0 : n;
                    listener.progress(read, contentLength(), n == -1);
                    return n;
                }
            };
        }
    }
}
