/*
 * Serializable entry for one chat or message row, holding sender details, unread count, content
 * and group identifiers.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class NewsChatInfo implements Serializable {
    public String uid;
    public String unread;
    public String face;
    public String title;
    public String dateline;
    public String type;
    public String content;
    public String remind;
    public String id;
    public String menu_id;//从消息界面跳转过去时用
    public String identity_icon;
    public String authtype;
    public String identity_type;
    /**
     * The only int field, so it defaults to 0 when never set, while the string fields default to
     * null.
     */
    public int stick_id;// 置顶ID
    public String gid;
    public String pmid;
    public String bbgender;
    public String members;
}
