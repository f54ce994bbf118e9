// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk): a chat-room message: kind, room, sender, text or attachment, remote extension.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.Map;

public class ChatRoomMessage {
    private final MsgTypeEnum msgType;
    private final String sessionId;
    private String fromAccount;
    private final String content;
    private final MsgAttachment attachment;
    private Map<String, Object> remoteExtension;
    private final long time = System.currentTimeMillis();

    public ChatRoomMessage(MsgTypeEnum msgType, String sessionId, String content, MsgAttachment attachment) {
        this.msgType = msgType;
        this.sessionId = sessionId;
        this.content = content;
        this.attachment = attachment;
    }

    public MsgTypeEnum getMsgType() {
        return msgType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public void setFromAccount(String fromAccount) {
        this.fromAccount = fromAccount;
    }

    public String getContent() {
        return content;
    }

    public MsgAttachment getAttachment() {
        return attachment;
    }

    public Map<String, Object> getRemoteExtension() {
        return remoteExtension;
    }

    public void setRemoteExtension(Map<String, Object> remoteExtension) {
        this.remoteExtension = remoteExtension;
    }

    public long getTime() {
        return time;
    }
}
