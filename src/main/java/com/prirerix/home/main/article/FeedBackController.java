/*
 * Sends one feedback GET request through OkGo and reports back through a three-method callback.
 * onStart fires before the request. A parsed response with ret "0" gives onSuccess("0"), and any
 * other ret gives onSuccess with the server message. A parse exception, a null result or a network
 * error gives onFail(null). Callers therefore have to treat onSuccess values other than "0" as
 * failures.
 */
package com.prirerix.home.main.article;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.base.PregDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class FeedBackController {

    /**
     * Every parameter is sent as given, including empty strings, and mvc is always "1".
     */
    public void addFeedBack(String id, String albumd, String content, String feedback_id, String type, final FeedBackControllerCallBack<String> dataCallBack) {
        String path = PregDefine.host + "/preg-album/feedBack";
        ((GetRequest) ((GetRequest) OkGo.get(path)
                .params("id", id, new boolean[0])
                .params("albumid", albumd, new boolean[0])
                .params("content", content, new boolean[0])
                .params("feedback_id", feedback_id, new boolean[0])
                .params("type", type, new boolean[0]))
                .params("mvc", "1", new boolean[0])).execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // A null callback is allowed; every use of the callback is null-checked.
                if (dataCallBack!=null){
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult jsonObjectResult;
                try {
                    // A parse exception is reported as a failure instead of propagating into OkGo.
                    jsonObjectResult = BaseTools.getJsonResult(s, JSONObject.class);
                } catch (Exception e) {
                    if (dataCallBack != null)
                        dataCallBack.onFail(null);
                    return;
                }
                if (jsonObjectResult != null) {
                    if ("0".equals(jsonObjectResult.ret)) {
                        if (dataCallBack != null)
                            dataCallBack.onSuccess("0");
                    } else {
                        // A rejection still arrives through onSuccess, carrying the server message
                        // rather than "0".
                        if (dataCallBack != null)
                            dataCallBack.onSuccess(jsonObjectResult.msg);
                    }
                } else {
                    if (dataCallBack != null)
                        dataCallBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (dataCallBack != null)
                    dataCallBack.onFail(null);
            }
        });
    }

    /**
     * T is the success payload type; the feedback request uses String.
     */
    public interface FeedBackControllerCallBack<T> {
        void onStart();

        void onSuccess(T t);

        void onFail(String msg);
    }
}
