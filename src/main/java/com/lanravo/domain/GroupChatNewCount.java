/*
 * Serializable holder of a level, scale, description and count; fields are set by the
 * four-argument constructor or directly after the empty one.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class GroupChatNewCount implements Serializable{
	public String level;
	public String scale;
	public String desc;
	public int count;
	
	public GroupChatNewCount(String level, String scale, String desc, int count){
		this.level = level;
		this.scale = scale;
		this.desc = desc;
		this.count = count;
	}
	
	public GroupChatNewCount() {
	}
}
