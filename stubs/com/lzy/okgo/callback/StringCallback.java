// Stands in for OkGo's callback.StringCallback: the answer as a string; `type` carries the caller's request kind.
package com.lzy.okgo.callback;

import com.lzy.okgo.convert.StringConvert;

import okhttp3.Response;

public abstract class StringCallback extends AbsCallback<String> {

    public int type;

    public StringCallback() {
    }

    public StringCallback(int type) {
        this.type = type;
    }

    @Override
    public String convertSuccess(Response response) throws Exception {
        String s = StringConvert.create().convertSuccess(response);
        response.close();
        return s;
    }
}
