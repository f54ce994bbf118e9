/*
 * Serializable holder of a level, scale, description and integer count, with an empty constructor
 * and one that sets all four.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

@SuppressWarnings("serial")
public class GroupChatNewCount implements Serializable{
	
	public String level;
	public String scale;
	public String desc;
	public int count;
	
	public GroupChatNewCount(){}
	public GroupChatNewCount(String level, String scale, String desc, int count){
		this.level=level;
		this.scale=scale;
		this.desc=desc;
		this.count=count;
	}
}
