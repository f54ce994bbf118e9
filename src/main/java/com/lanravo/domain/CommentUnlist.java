/*
 * One comment with author, content, board content, dateline and thumb strings.
 */
package com.lanravo.domain;

public class CommentUnlist {

	public String bid;
	public String uid;
	public String nickname;
	public String face;
	public String content;
	public String board_content;
	public String dateline;
	public String thumb;
}
