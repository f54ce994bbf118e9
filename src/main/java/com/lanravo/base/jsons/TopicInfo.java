/*
 * Plain holder for one topic: author fields, title, id and comments, all strings.
 */
package com.lanravo.base.jsons;

public class TopicInfo {
	public String uid;
	public String nickname;
	public String face;
	public String dateline;
	public String title;
	public String id;
	public String comments;
}
