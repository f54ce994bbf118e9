/*
 * Serializable tag category holding its id, name, type and child tags.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

@SuppressWarnings("serial")
public class GroupChatTagParent implements Serializable{

	public int catgid;
	public String catgname;
	public int catgtype;
	public ArrayList<GroupChatTagChild> taglist;
	
	/**
	 * Stores taglist as passed, without copying it, so later changes to that list show through
	 * here.
	 */
	public GroupChatTagParent(int catgid, String catgname, int catgtype, ArrayList<GroupChatTagChild> taglist){
		this.catgid = catgid;
		this.catgname = catgname;
		this.catgtype = catgtype;
		this.taglist = taglist;
	}
}
