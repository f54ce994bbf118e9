/*
 * Serializable pair of tag id and name, settable by constructor or directly.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GroupChatTagChild implements Serializable{
	
	public String tagid;
	public String tagname;
	
	public GroupChatTagChild(){}
	public GroupChatTagChild(String tagid, String tagname){
		this.tagid = tagid;
		this.tagname = tagname;
	}
}
