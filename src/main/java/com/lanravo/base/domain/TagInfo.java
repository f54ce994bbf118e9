package com.lanravo.base.domain;

import java.io.Serializable;

/**
 * type starts at -1, outside the codes 1 to 4, so an unset type matches no area.
 */
public class TagInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id;
    public String name;

    // is_show 是否可以下发新帖 1:是  0:不可以
    public int is_show;
    public String tag; //（字符串 标签键值 用于下发帖子）
    public String tips; // （弹层内容，空字符，则不弹层，不跳转）
    public String tagid; //（字符串 跳转id）
    // 1即将开始 2审核区域 3攻略区域 4晒图区域(第一个)
    public int type = -1;
    public boolean order = false;
}
