/*
 * Serializable holder for a topic author's profile: id, name, face, level, baby data and auth
 * fields, with no logic of its own.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

public class TopicDetailUserInfoItem implements Serializable{

	private static final long serialVersionUID = -5232200476929948304L;
	public String uid;
	public String nickname;
	public String face;
	public String lv;
	public String lvicon;
	public int bbtype;
	public String bbbirthday;
	public String auth_icon;
	public int auth_type;
	public int is_bbaby;
	public String birth_desc;
	
}
