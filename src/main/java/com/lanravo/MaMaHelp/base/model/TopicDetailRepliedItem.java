/*
 * Serializable holder for a quoted reply, with author, baby, time, text, picture, size and floor
 * fields; width, height and floor are strings, unlike the int sizes in TopicDetailCommentsItem.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;

public class TopicDetailRepliedItem implements Serializable{

	private static final long serialVersionUID = 2697289107369800823L;
	public String id;
	public String bbtype;
	public String bbbirthday;
	public int is_bbaby;
	public String birth_desc;
	public String uid;
	public String face;
	public String nickname;
	public String username;
	public String dateline;
	public String content;
	public String picture;
	public String width;
	public String height;
	public String floor;
}
