package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The data of a dynamic notice: who did it, on what, and where it leads.
 */
public class ActionData implements Serializable {
    private static final long serialVersionUID = 1L;
    public String content;
    public String nickname;
    public String face;
    public String desc;
    public String goods_name;
    public String tid;
    public String bid;
    public String cid;
    public String floor;
    public String uid;
    public String gid;
    public String order_sn;
    public String id;
}
