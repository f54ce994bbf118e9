/*
 * Serializable group record filled through its constructors, with every value held as a string.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

/**
 * 我的群组
 */
@SuppressWarnings("serial")
public class GroupChatMyParent implements Serializable{

	public String gid;
	public String grouptitle;
	public String members;
	public String groupicon;
	public String picture;
	public String introduction;
	public String grouptag;
	public String level;
	public String dateline;
	public String uid;
	public String new_role;
    public String theme_icon;
    public String theme_type;
    public String visible;
	/**是否加入了此群组*/
	public String isjoin;
	
	/**
	 * Passes the ten shared values to the shorter constructor, then sets isjoin.
	 */
	public GroupChatMyParent(String gid, String grouptitle, String members, String groupicon, String picture, 
			String introduction, String grouptag, String level, String dateline, String uid, String isjoin){
		this(gid, grouptitle, members, groupicon, picture, introduction, grouptag, level, dateline, uid);
		this.isjoin = isjoin;
	}
	/**
	 * Leaves isjoin null. Neither constructor sets new_role, theme_icon, theme_type or visible, so
	 * those stay null until assigned directly.
	 */
	public GroupChatMyParent(String gid, String grouptitle, String members, String groupicon, String picture, 
			String introduction, String grouptag, String level, String dateline, String uid){
		this.gid = gid;
		this.grouptitle = grouptitle;
		this.members = members;
		this.groupicon = groupicon;
		this.picture = picture;
		this.introduction = introduction;
		this.grouptag = grouptag;
		this.level = level;
		this.dateline = dateline;
		this.uid = uid;
	}
	
}
