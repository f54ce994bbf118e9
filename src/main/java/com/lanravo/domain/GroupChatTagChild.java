/*
 * Serializable pair of tag id and tag name, built either empty or with both values at once.
 */
package com.lanravo.domain;

import java.io.Serializable;

/**
 * 群聊中tag页面的子标签
 */
public class GroupChatTagChild implements Serializable{
	public GroupChatTagChild() {
	}
	
	public GroupChatTagChild(String tagid, String tagname){
		this.tagid = tagid;
		this.tagname = tagname;
	}
	
	public String tagid;
	public String tagname;
}
