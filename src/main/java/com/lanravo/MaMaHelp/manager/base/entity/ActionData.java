/*
 * Serializable holder of the data attached to a notice action, with post, floor, order and user
 * fields that callers read and write directly.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

/**
 * 消息数据
 */
public class ActionData implements Serializable {
    public String content;
    public int cid;
    public int floor;
    public String tid;    //帖子id
    public String bid;
    public String face;
    public String nickname;
    public String desc;
    public String goods_name;
    public String order_sn;
    public String id;
    public String gid;
    public String uid;
}
