/*
 * Builds and sends the form POST that publishes a topic to "/topic/add/index" on BaseDefine.host,
 * using the TopicPublishModelNew given at construction. Subclasses supply the body through
 * generateParams, usually by starting from commonParams and adding their own fields. execute sets
 * one-minute connect, read and write timeouts and sends the request. Both outcomes report to the
 * caller's PublishCallBack with the same model object, so the caller can tell which post finished.
 * On error, the model's errorLog is set before the callback runs.
 */
package com.lanravo.publish.request;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.publish.PublishController;
import com.lanravo.utils.ToolString;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class PublishBaseRequest {
    /**
     * Model being published; generateParams reads it, and both callback paths pass it back
     * unchanged.
     */
    TopicPublishModelNew modelNew;

    PublishBaseRequest(TopicPublishModelNew modelNew) {
        this.modelNew = modelNew;
    }

    public void execute(PublishController.PublishCallBack mCallBack) {
        PostRequest postRequest = OkGo.post(BaseDefine.host + "/topic/add/index");
        HttpParams params = generateParams();
        // A null from generateParams (the subclasses return null when the model is null) still
        // sends the request, just without parameters.
        if (null != params) {
            postRequest.params(params);
        }
        postRequest.connTimeOut(60000);
        postRequest.readTimeOut(60000);
        postRequest.writeTimeOut(60000);
        postRequest.setToastMsg(false);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                mCallBack.onSuccess(modelNew, s);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // errorDec is stored in the model's errorLog and also appended to the fallback
                // message, so both carry the same tag.
                String errorDec = "[0]";
                modelNew.errorLog = errorDec;
                String messsageDec;
                // If a response with a body exists, the message is the body's toString(); a
                // missing response or a missing body both fall back to the fixed draft-saved
                // message.
                if (null != response) {
                    ResponseBody responseBody = response.body();
                    if (null != responseBody) {
                        messsageDec = responseBody.toString();
                    } else {
                        messsageDec = "发帖失败," + "已保存草稿箱" + errorDec;
                    }
                } else {
                    messsageDec = "发帖失败," + "已保存草稿箱" + errorDec;
                }
                mCallBack.onPublishTopicError(modelNew, messsageDec);
            }
        });
    }

    /**
     * Collects the fields that every publish request sends; optional fields are put only when set,
     * so an unset one is left out rather than sent empty.
     */
    HttpParams commonParams(TopicPublishModelNew tpmn) {
        HttpParams params = new HttpParams();
        String titleDec = EmojiUtils.convertTag4(tpmn.title, AppManagerWrapper.getInstance().getmApplication().getAssets());
        // The emptiness check keeps replaceAll off a null result; any "<br/>" left after
        // convertTag4 becomes a newline.
        if (!TextUtils.isEmpty(titleDec)) {
            titleDec = titleDec.replaceAll("<br/>", "\n");
        }
        // A negative isJoinBang leaves bang_tag out; 0 or more is sent as text, e.g. 1 becomes
        // "1".
        if (tpmn.isJoinBang >= 0) {
            params.put("bang_tag", String.valueOf(tpmn.isJoinBang), new boolean[0]);
        }
        params.put("title", titleDec, new boolean[0]);
        params.put("bid", tpmn.bid, new boolean[0]);
        params.put("type", tpmn.type, new boolean[0]);
        params.put("is_myself", tpmn.is_myself, new boolean[0]);
        params.put("new_tags", tpmn.new_tags, new boolean[0]);
        params.put("source_from", tpmn.source_from, new boolean[0]);
        // active_type and active_tid go out only as a pair, and only when active_type is exactly
        // 23; any other value sends neither.
        if (23 == tpmn.active_type) {
            params.put("active_type", tpmn.active_type, new boolean[0]);
            params.put("active_tid", tpmn.active_tid, new boolean[0]);
        }
        // vote and content are always sent, each turned into a JSON string by the model's own
        // helpers.
        params.put("vote", TopicPublishModelNew.generateVoteJsonStr(tpmn.vote), new boolean[0]);
        if (!ToolString.isEmpty(tpmn.record_id)) {
            params.put("record_id", tpmn.record_id, new boolean[0]);
        }
        if (!ToolString.isEmpty(tpmn.bbid)) {
            params.put("bbid", tpmn.bbid, new boolean[0]);
        }
        if (!ToolString.isEmpty(tpmn.zaojiao_task_id)) {
            params.put("zaojiao_task_id", tpmn.zaojiao_task_id, new boolean[0]);
        }
        params.put("content", TopicPublishModelNew.TypeContent.generateJsonStr(tpmn.contentList), new boolean[0]);
        if (!StringUtils.isEmpty(tpmn.ext)) {
            params.put("ext", tpmn.ext, new boolean[0]);
        }
        return params;
    }

    /**
     * Returns this request kind's full parameter set, or null to send none; execute calls it once
     * per send.
     */
    public abstract HttpParams generateParams();
}
