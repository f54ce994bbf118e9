/*
 * Serializable diary record whose ids, text, counts and audio are all kept as strings.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class Diary implements Serializable{

	public String diary_id;
	public String uid;
	public String text;
	public String dateline;
	public String comment_num;
	public String view_num;
	public String like_num;
	public String pic_num;
	public String audio;
	
	
}
