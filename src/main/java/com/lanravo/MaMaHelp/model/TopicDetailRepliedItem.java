/*
 * Holds a reply on a topic together with the replier's profile fields and an attached picture.
 * Every field, including height and width, is a string as delivered, so callers must parse the
 * sizes before using them.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicDetailRepliedItem implements Serializable {
    private static final long serialVersionUID = 2697289107369800823L;
    public String bbbirthday;//4个月零19天; 孩子出生日期
    public String bbtype;
    public String birth_desc;
    public String content;
    public String dateline;
    public String face; //头像连接地址
    public String floor; //评论楼层
    public String height;
    public String width;
    public String id;
    public String nickname;
    public String picture;
    public String uid;
    public String username;
}
