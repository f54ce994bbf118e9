/*
 * Serializable snapshot of a quoted earlier reply, held by TopicDetailComment.quote: author,
 * floor, content, image size and timestamp.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;

public class TopicDetailQuote implements Serializable {
	public long bbbirthday;
	public int bbtype;
	public String face;
	public String nickname;
	public String uid;
	public int height;
	public int width;
	public long dateline;
	public String id;
	public String floor;
	public String content;
	public String username;
	
}
