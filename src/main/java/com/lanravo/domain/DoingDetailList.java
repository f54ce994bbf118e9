package com.lanravo.domain;

import org.json.JSONObject;

/**
 * 动态详情界面，评论动态实体类
 */
public class DoingDetailList {

    /**
     * Fields are package-private, so only classes in com.lanravo.domain can read them.
     */
    String uid;
    String face;
    String bid;
    String tid;
    String floor;
    String dateline;
    String doing_id;
    int width;
    int height;
    String url;
    CharSequence nickname;
    String data_total;
    CharSequence docontent;
    String cid;
    String authtype;
    JSONObject quoteObject;
    String act_type;
    String from;
}
