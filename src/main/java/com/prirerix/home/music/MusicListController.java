/*
 * Fetches the teaching-music list as a raw string with an OkGo GET and passes the request's
 * progress to a caller-supplied callback. onStart fires before sending, onSuccess gets a non-empty
 * body, and every other outcome becomes onFail with a null message.
 */
package com.prirerix.home.music;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.utils.PregHomeTools;

import okhttp3.Call;
import okhttp3.Response;

public class MusicListController {

    public void getMusicPregList(Context mContext, final MusicListControllerCallBack<String> dataCallBack) {
        // The path depends on the pregnancy state: pregnant users hit the index endpoint, others
        // the indexearly endpoint.
        String path = PregHomeTools.isStateOfPregnancy(mContext) ? "/preg/teachingmusic/index" : "/preg/teachingmusic/indexearly";

        String url = PregDefine.host+path;
        OkGo.get(url).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String response, Call call, Response res) {
                // TextUtils.isEmpty covers both null and "", so onSuccess only ever receives
                // non-empty text.
                if (!TextUtils.isEmpty(response)) {
                    if (dataCallBack != null) {
                        dataCallBack.onSuccess(response);
                    }
                } else if (dataCallBack != null) {
                    dataCallBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    // Network errors and empty bodies both report onFail(null), so callers cannot
                    // tell them apart.
                    dataCallBack.onFail(null);
                }
            }
        });
    }

    /**
     * Every call site checks for a null callback, so passing null still sends the request but
     * reports nothing.
     */
    public interface MusicListControllerCallBack<T> {
        public void onSuccess(T t);

        public void onFail(String msg);

        public void onStart();
    }
}
