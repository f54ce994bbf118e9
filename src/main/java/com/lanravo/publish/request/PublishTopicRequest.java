/*
 * Request for publishing an ordinary topic, whose parameters are just the shared fields from
 * commonParams, or none when the model is null.
 */
package com.lanravo.publish.request;

import com.lzy.okgo.model.HttpParams;
import com.lanravo.lib_topic.model.TopicPublishModelNew;

/**
 * 上传普通贴
 */

public class PublishTopicRequest extends PublishBaseRequest {

    public PublishTopicRequest(TopicPublishModelNew tpmn) {
        super(tpmn);
    }

    @Override
    public HttpParams generateParams() {
        if (null != modelNew) {
            HttpParams params = commonParams(modelNew);
            return params;
        }
        return null;
    }
}
