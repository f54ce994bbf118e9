/*
 * Serializable category of tags holding its id, name, type and the child tags under it.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群聊中tag页面的父标签
 */
public class GroupChatTagParent implements Serializable{
	/**
	 * Stores the given list reference itself, so later changes to the caller's list show up in
	 * taglist.
	 */
	public GroupChatTagParent(int catgid, String catgname,int catgtaype,
			ArrayList<GroupChatTagChild> taglist) {
		this.catgid = catgid;
		this.catgname = catgname;
		this.catgtype = catgtaype;
		this.taglist = taglist;
	}
	
	public int catgid;
	public String catgname;
	public int catgtype;
	public ArrayList<GroupChatTagChild> taglist;
}
