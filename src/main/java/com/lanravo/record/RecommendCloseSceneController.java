/*
 * Sends a GET request to the closeScene endpoint for a comma-separated list of scene IDs and
 * relays the outcome to a caller-supplied callback. Each call builds its own request, so calls
 * share no state. onStart fires from the request's onBefore hook; a non-empty body then goes to
 * onSuccess, while an empty body or a request error goes to onFail.
 */
package com.lanravo.record;

import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lanravo.base.BaseDefine;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @description: 关闭场景
 */
public class RecommendCloseSceneController {


    /**
     * @param sceneIds      场景 ID，多个场景 ID用逗号分隔
     * @param type          关闭类型
     * @param contentSource 内容来源
     */
    public void recordSceneClose(String sceneIds, String type, String contentSource
            , final CloseSceneControllerCallBack<String> dataCallBack) {
        // The caller's sceneIds string goes out as the id parameter exactly as given, so joining
        // several IDs with commas is the caller's job.
        GetRequest mRequest = new GetRequest(BaseDefine.host + "/record-user/closeScene");
        mRequest.params("mvc", "1", new boolean[0]);
        mRequest.params("id", sceneIds, new boolean[0]);
        mRequest.params("type", type, new boolean[0]);
        mRequest.params("content_source", contentSource, new boolean[0]);

        mRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (dataCallBack != null) {
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String response, Call call, Response okResponse) {
                // A null or empty body counts as a failure, so callers get onFail(null) rather
                // than onSuccess with an empty string.
                if (!TextUtils.isEmpty(response)) {

                    if (dataCallBack != null) {
                        dataCallBack.onSuccess(response);
                    }
                } else {
                    if (dataCallBack != null) {
                        dataCallBack.onFail(null);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null) {
                    // No failure path passes a message, so onFail's argument is null every time
                    // this controller calls it.
                    dataCallBack.onFail(null);
                }
            }
        });
    }


    /**
     * T is the type handed to onSuccess; recordSceneClose declares it as String and passes the raw
     * response body.
     */
    public interface CloseSceneControllerCallBack<T> {
        public void onStart();

        public void onSuccess(T data);

        public void onFail(String errorMessage);
    }
}
