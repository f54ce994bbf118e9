/*
 * Serializable record of one reply in a topic. It holds the author's profile, level and badge
 * icons, the floor number and content, and an optional picture with its width and height. It also
 * carries an optional quoted earlier reply, delete type and message for both the reply and its
 * quote, and visibility flags for each.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

public class TopicDetailComment implements Serializable {
	public String bbbirthday;
	public String doyen[];
	public String face;
	public String taobao_url;
	public String lv;
	public String cid;
	public String bbtype;
	public String uid;
	public int isbest;
	public String likenum;
	public String nickname;
	public String product_price;
	public String id;
	public String product_id;
	public TopicDetailQuote quote;
	public String delmsg;
	public int deltype;
	public String username;
	public int authtype;
	public String lvicon;
	public String authicon;
	public String floornum;
	public String content;
	public String qdelmsg;
	public int qdeltype;
	public String tid;
	public int bbgender;
	public long dateline;
	public String daren;
	public String picture;
	public String bid;
	public String[] attr;
	public int width;
	public int height;
	public String auth_icon;
	public int typeid;
	public int qvisible;
	public int visible;
}
