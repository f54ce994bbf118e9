// Stands in for OkGo's request.GetRequest: a GET with the parameters in the query string.
package com.lzy.okgo.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest<T> extends BaseRequest<GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request generateRequest(Request.Builder builder) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        if (parsed == null) throw new IllegalArgumentException("bad URL: " + url);
        HttpUrl.Builder u = parsed.newBuilder();
        for (Map.Entry<String, List<String>> e : allParams().urlParamsMap.entrySet()) {
            u.removeAllQueryParameters(e.getKey());
            for (String v : e.getValue()) u.addQueryParameter(e.getKey(), v);
        }
        return builder.url(u.build()).get().build();
    }
}
