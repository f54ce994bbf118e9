// Stands in for OkGo's callback.StringCallback: the answer as a string; `type` carries the caller's request kind.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    public int type;
    private final Map<String, Object> extendObjects = new HashMap<>();

    public StringCallback() {
    }

    public StringCallback(int type) {
        this.type = type;
    }

    /** Keeps a value with the callback, for its own methods to read back. */
    public void putExtendObject(String key, Object value) {
        extendObjects.put(key, value);
    }

    public Object getExtendObject(String key) {
        return extendObjects.get(key);
    }

    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = StringConvert.create().convertSuccess(response);
        response.close();
        return s;
    }
}
