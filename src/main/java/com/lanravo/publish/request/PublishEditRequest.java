/*
 * Request for editing an existing topic. It sends the shared publish fields plus tid, is_edit,
 * has_pic and has_tag from the model, to the same endpoint execute uses for new posts, and it
 * sends no parameters when the model is null.
 */
package com.lanravo.publish.request;

import com.lzy.okgo.model.HttpParams;
import com.lanravo.lib_topic.model.TopicPublishModelNew;

/**
 * 编辑贴子
 */

public class PublishEditRequest extends PublishBaseRequest {

    public PublishEditRequest(TopicPublishModelNew tpmn) {
        super(tpmn);
    }

    @Override
    public HttpParams generateParams() {
        if (null != modelNew) {
            HttpParams params = commonParams(modelNew);
            params.put("tid", modelNew.tid, new boolean[0]);
            params.put("is_edit", modelNew.is_edit, new boolean[0]);
            params.put("has_pic", modelNew.has_pic, new boolean[0]);
            params.put("has_tag", modelNew.has_tag, new boolean[0]);
            return params;
        }
        return null;
    }
}
