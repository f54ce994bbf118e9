/*
 * Serializable holder, used as the payload of DynamicNotice, with ids, the user's nickname and
 * face, content, order and goods fields.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class ActionData implements Serializable {
	public String id;
	public String uid;
	public String nickname;
	public String tid;
	public int cid;
	public int floor;
	public String face;
	public String content;
	public String order_sn;
	public String bid;
	public String gid;
	public String desc;
	public String goods_name;
}
