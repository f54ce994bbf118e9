/*
 * Serializable record for one message entry, with sender, group, title, content, member count and
 * unread count that callers read directly.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

/**
 * 消息
 */
public class DynamicMessage implements Serializable {
    public String id;
    public String pmid;
    public String type;
    public String title;
    public String dateline;
    public String content;
    public String gid;
    public String uid;
    public String face;
    public String bbgender;
    public int authtype;//认证类型
    public int members;
    public int unread;
}
