/*
 * Serializable comment record with author fields, content, picture size, a TopicDetailQuote,
 * deletion and visibility fields and product fields. TopicDetailInfo extends it, so any field
 * added here also appears on the topic body.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class TopicDetailComment implements Serializable {
	public String id;
	public String tid;
	public String cid;
	public String uid;
	public String face;
	public String bid;
	public String floornum;
	public String username;
	public String nickname;
	public String lv;
	public String lvicon;
	public int typeid;
	public long dateline;
	public String picture;
	public String likenum;
	public TopicDetailQuote quote;
	public String content;
	public int isbest;
	public String[] attr;
	public String bbtype;
	public String bbbirthday;
	public String[] doyen;
	public int usertype;
	/**
	 * Each field with a q prefix pairs with an unprefixed one: deltype with qdeltype, visible with
	 * qvisible and delmsg with qdelmsg.
	 */
	public int deltype;
	public int qdeltype;
	public int authtype;
	public String daren;
	public int bbgender;
    public int width;
    public int height;
    
    /**这里用来记录是否自己可见*/
    public int visible;
    public int qvisible;

    public String product_id;
    public String product_price;
    public String taobao_url;
    public String authicon;
    
    public String delmsg;
    public String qdelmsg;
}
