/*
 * Serializable diary entry; picture, like, comment and view counts are strings, not numbers.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class Diary implements Serializable{
	public String diary_id;
	public String uid;
	public String text;
	public String audio;
	public String dateline;
	public String pic_num;
	public String like_num;
	public String comment_num;
	public String view_num;
}
