/*
 * Posts a reply to a topic at the host plus "/topic/comment/new". The constructor stores the reply
 * fields, replyTopic passes the URL to the base class's threaded request, and configRequestParams
 * fills the form fields. getBid and getTopicSign return null for this request.
 */
package com.lanravo.MaMaHelp.lib_topic.controller;

import android.content.Context;

import com.lzy.okgo.request.PostRequest;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.TopicUploadPicInfo;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ReplyTopicRequest extends SendAndReplyTopicRequestBase {

    private static String REPLY_URL = "/topic/comment/new";

    private String cid;
    private String tid;
    private String replyStr;
    private String floor;
    private List<TopicUploadPicInfo> uploadPicInfos;
    private String source_from;

    public ReplyTopicRequest(Context context, String cid, String tid, String replyStr, String floor, List<TopicUploadPicInfo> uploadPicInfos, String source_from) {
        super(context);
        this.cid = cid;
        this.tid = tid;
        this.replyStr = replyStr;
        this.floor = floor;
        this.uploadPicInfos = uploadPicInfos;
        this.source_from = source_from;
    }

    public void replyTopic(ExecutorService threadPool, OnTopicRequestListener listener) {
        doRequestOnThread(threadPool, BaseDefine.host + REPLY_URL, listener);
    }

    @Override
    public void configRequestParams(Context context, PostRequest request) throws UnsupportedEncodingException {
        request.params("channel", BaseDefine.getMarket(), new boolean[0]);

        // An empty or null cid is sent as "0" and written back to the field, so later reads also
        // see "0".
        if (cid != null && cid.length() > 0) {
            request.params("cid", cid, new boolean[0]);
        } else {
            cid = "0";
            request.params("cid", cid, new boolean[0]);
        }

        // Emoji tags are converted first, then every "<br/>" becomes a newline, so the server
        // receives plain line breaks.
        String content = EmojiUtils.convertTag4(replyStr, context.getAssets());
        content = content.replaceAll("<br/>", "\n");
        request.params("content", content, new boolean[0]);
        if (floor != null && floor.length() > 0) {
            request.params("floor", floor, new boolean[0]);
        } else {
            floor = "";
            request.params("floor", floor, new boolean[0]);
        }
        String comment_pictures = "";
        String thumb = "";
        // With pictures, thumb is "1" and comment_pictures is sent when its JSON is non-empty;
        // without pictures, thumb is sent as an empty string.
        if (uploadPicInfos != null && !uploadPicInfos.isEmpty()) {
            comment_pictures = TopicUploadPicInfo.toSendJsonStr(uploadPicInfos);
            if (!StringUtils.isEmpty(comment_pictures)) {
                request.params("comment_pictures", comment_pictures, new boolean[0]);
            }
            thumb = "1";
        }
        request.params("thumb", thumb, new boolean[0]);
        request.params("tid", tid, new boolean[0]);
        // source_from is sent only when non-empty; tid is always sent, even if null.
        if (!StringUtils.isEmpty(source_from)) {
            request.params("source_from", source_from, new boolean[0]);
        }
    }

    @Override
    public String getBid() {
        return null;
    }

    @Override
    public String getTopicSign() {
        return null;
    }
}
