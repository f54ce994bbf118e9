/*
 * Publishes a new topic by posting the fields of a SendTopicMode to the host's /topic/new path
 * through the base class. sendTopic only builds the URL and calls doRequestOnThread; the base
 * class then calls configRequestParams on the executor thread to fill the form, and reads getBid
 * and getTopicSign when reporting results. Most fields are sent only when non-empty, so a blank
 * field is left out of the form rather than sent empty.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.content.Context;
import android.text.TextUtils;

import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.SendTopicMode;
import com.lanravo.base.domain.TopicUploadPicInfo;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.ExecutorService;

/**
 * 发布话题
 */
public class SendTopicRequest extends SendAndReplyTopicRequestBase {

    private static final String SEND_URL = "/topic/new";
    private SendTopicMode mSendTopicMode;
    /**
     * Switches configRequestParams between the game-show picture fields and plain picture_json; it
     * is read when the request is built, so it must be set before sendTopic.
     */
    private boolean mIsSendGameShow = false;
    public SendTopicRequest(Context ctx, SendTopicMode sendTopicMode) {
        super(ctx);
        mSendTopicMode = sendTopicMode;
    }

    public void setIsSendGameShow(boolean pIsSendGameShow){
        mIsSendGameShow = pIsSendGameShow;
    }

    /**
     * 发布话题
     */
    public void sendTopic(ExecutorService executorService, final OnTopicRequestListener listener) {
        // BaseDefine.host is read at each call, so the URL follows the host current at send time.
        String urlStr = BaseDefine.host + SEND_URL;

        doRequestOnThread(executorService, urlStr, listener);
    }

    public String getBid() {
        return mSendTopicMode.bid;
    }

    public String getTopicSign() {
        return mSendTopicMode.topic_sign;
    }

    @Override
    public void configRequestParams(Context ctx, PostRequest request) throws UnsupportedEncodingException {
        // bid and title go out with no emptiness check.
        request.params("bid", mSendTopicMode.bid, new boolean[0]);
        // The mode's active_id is sent under the key active_tid.
        if (!TextUtils.isEmpty(mSendTopicMode.active_id))
            request.params("active_tid", mSendTopicMode.active_id, new boolean[0]);
        if (!TextUtils.isEmpty(mSendTopicMode.source_from))
            request.params("source_from", mSendTopicMode.source_from, new boolean[0]);
        // Title and content pass through EmojiUtils.convertTag4 with the app's assets; content
        // also has each <br/> turned into a newline, so a content of a<br/>b is sent as a and b on
        // two lines.
        request.params("title", EmojiUtils.convertTag4(mSendTopicMode.title, ctx.getAssets()), new boolean[0]);
        if (!StringUtils.isEmpty(mSendTopicMode.content)) {
            request.params("content", EmojiUtils.convertTag4(mSendTopicMode.content, ctx.getAssets()).replaceAll("<br/>", "\n"), new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.type))
            request.params("type", mSendTopicMode.type, new boolean[0]);
        if (!StringUtils.isEmpty(mSendTopicMode.visibletype)) {
            request.params("visibletype", mSendTopicMode.visibletype, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.picurl)) {
            request.params("picurl", mSendTopicMode.picurl, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.width)) {
            request.params("width", mSendTopicMode.width, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.height)) {
            request.params("height", mSendTopicMode.height, new boolean[0]);
        }
        // In game-show mode the upload list is serialised by TopicUploadPicInfo.toSendJsonStr and
        // sent as gameshow_pictures only when the list has items and the JSON is non-empty,
        // together with bbid and zaojiao_task_id; picture_json is then left out.
        if (mIsSendGameShow) {
            if (mSendTopicMode.uploadPicInfos != null && mSendTopicMode.uploadPicInfos.size() > 0) {
                String picJsonStr = TopicUploadPicInfo.toSendJsonStr(mSendTopicMode.uploadPicInfos);
                if (!StringUtils.isEmpty(picJsonStr)) {
                    request.params("gameshow_pictures", picJsonStr, new boolean[0]);
                }
            }
            if (!StringUtils.isEmpty(mSendTopicMode.bbid)) {
                request.params("bbid", mSendTopicMode.bbid, new boolean[0]);
            }
            if (!StringUtils.isEmpty(mSendTopicMode.zaojiao_task_id)) {
                request.params("zaojiao_task_id", mSendTopicMode.zaojiao_task_id, new boolean[0]);
            }
        } else if (!StringUtils.isEmpty(mSendTopicMode.picture) && !StringUtils.isEmpty(mSendTopicMode.picture_json)) {
            request.params("picture_json", mSendTopicMode.picture_json, new boolean[0]);
        }
        // eid and report_type are sent as a pair and only when both are non-null; unlike the other
        // fields they are checked for null only, so empty strings still go out.
        if ((mSendTopicMode.eid != null) && (mSendTopicMode.report_type != null)) {
            request.params("eid", mSendTopicMode.eid, new boolean[0]);
            request.params("report_type", mSendTopicMode.report_type, new boolean[0]);
        }
        // The remaining fields follow one rule: each is added under its own name when
        // StringUtils.isEmpty reports it non-empty.
        if (!StringUtils.isEmpty(mSendTopicMode.price)) {
            request.params("price", mSendTopicMode.price, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.shareid)) {
            request.params("shareid", mSendTopicMode.shareid, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.product_price)) {
            request.params("product_price", mSendTopicMode.product_price, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.product_id)) {
            request.params("product_id", mSendTopicMode.product_id, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.product_name)) {
            request.params("product_name", mSendTopicMode.product_name, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.product_url)) {
            request.params("product_url", mSendTopicMode.product_url, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.product_pic)) {
            request.params("product_pic", mSendTopicMode.product_pic, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.ptype)) {
            request.params("ptype", mSendTopicMode.ptype, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.is_private)) {
            request.params("is_private", mSendTopicMode.is_private, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.is_myself)) {
            request.params("is_myself", mSendTopicMode.is_myself, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.new_tags)) {
            request.params("new_tags", mSendTopicMode.new_tags, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.bbtype)) {
            request.params("bbtype", mSendTopicMode.bbtype, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.bbbirthday)) {
            request.params("bbbirthday", mSendTopicMode.bbbirthday, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.expert_uid)) {
            request.params("expert_uid", mSendTopicMode.expert_uid, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.coin)) {
            request.params("coin", mSendTopicMode.coin, new boolean[0]);
        }
        // topic_sign is sent here and also returned by getTopicSign for the listener callbacks.
        if (!StringUtils.isEmpty(mSendTopicMode.topic_sign)) {
            request.params("topic_sign", mSendTopicMode.topic_sign, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.record_id)) {
            request.params("record_id", mSendTopicMode.record_id, new boolean[0]);
        }
        if (!StringUtils.isEmpty(mSendTopicMode.vip_rights_id)) {
            request.params("vip_rights_id", mSendTopicMode.vip_rights_id, new boolean[0]);
        }
    }
}
