/*
 * Plain holder for one comment on a message board post, with public string fields only.
 */
package com.lanravo.domain;

/**
 * 消息广场评论实体类
 */
public class MessageBoardDetailComment {
    public String uid;
    public String nickname;
    public String dateline;
    public String content;
    public String face;
    public String cuid;
    public String cnickname;
}
