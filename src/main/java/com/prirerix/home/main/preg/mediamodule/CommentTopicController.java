/*
 * Sends a comment-topic request to the server as a GET with query parameters and reports the
 * outcome through a three-method callback. The short commentTopic overload delegates to the full
 * one with an empty source_from. The OkGo StringCallback drives the flow. Its onBefore triggers
 * the caller's onStart. A parsed response with ret "0" yields onSuccess with the data object.
 * Parse exceptions, a null result, other ret codes and transport errors all yield onFail with a
 * null message.
 */
package com.prirerix.home.main.preg.mediamodule;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.base.PregDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolString;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CommentTopicController {


    public interface CommentTopicControllerInterface<T> {

        void onStart();
        void onFail(String msg);
        void onSuccess(JSONObject object);
    }


    public static void commentTopic(String content_id,String typeid,String attr_type,
                                    String subject_id,String sub_title_id,String albumid,
                                    final CommentTopicControllerInterface dataCallBack){
        // Delegates with an empty source_from. The full overload adds that parameter only when
        // ToolString.isEmpty reports it non-empty.
        commentTopic(content_id, typeid, attr_type, subject_id, sub_title_id, albumid, "", dataCallBack);
    }

    public static void commentTopic(String content_id, String typeid, String attr_type,
                                    String subject_id, String sub_title_id, String albumid,
                                    String source_from,
                                    final CommentTopicControllerInterface dataCallBack) {
        String url = PregDefine.host + "/preg-comment/addcommenttopic";

        GetRequest getRequest = OkGo.get(url);
        // mvc=1 is sent with every comment request. Each params call passes an empty boolean array
        // to fill the method's varargs slot, which leaves the library's default behavior.
        getRequest.params("mvc","1",new boolean[0]);
        getRequest.params("content_id",content_id,new boolean[0]);
        getRequest.params("typeid",typeid,new boolean[0]);
        getRequest.params("attr_type",attr_type,new boolean[0]);
        getRequest.params("subject_id",subject_id,new boolean[0]);
        getRequest.params("sub_title_id",sub_title_id,new boolean[0]);
        getRequest.params("albumid",albumid,new boolean[0]);
        // source_from is optional, so requests with an empty value carry no such key at all.
        if(!ToolString.isEmpty(source_from)) {
            getRequest.params("source_from", source_from, new boolean[0]);
        }
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if(dataCallBack != null){
                    dataCallBack.onStart();
                }
            }

            @Override
            public void onSuccess(String respones, Call call, Response response) {
                try {

                    // The raw body is parsed into a result whose data is cast to JSONObject. A
                    // parse or cast exception falls into the catch below and becomes onFail(null).
                    LmbRequestResult result = BaseTools.getJsonResult(respones, JSONObject.class);
                    if (result != null) {
                        // Only ret equal to "0" counts as success. Any other code reports onFail
                        // without passing on the server's message.
                        if ("0".equals(result.ret)) {
                            if(dataCallBack != null)
                            dataCallBack.onSuccess((JSONObject)result.data);
                        } else {
                            if(dataCallBack != null)
                            dataCallBack.onFail(null);
                        }
                    } else {
                        if(dataCallBack != null)
                        dataCallBack.onFail(null);
                    }
                }catch (Exception e) {
                    if(dataCallBack != null)
                    dataCallBack.onFail(null);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Network or HTTP failures also end in onFail(null), so callers never receive an
                // error text from this request.
                super.onError(call, response, e);
                if(dataCallBack != null)
                dataCallBack.onFail(null);
            }
        });

    }

}
