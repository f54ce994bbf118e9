/*
 * A plain data holder of string fields describing a comment and its poster.
 */
package com.lanravo.base.domain;

public class CommentUnlist {
	public String uid;
	public String nickname;
	public String face;
	public String bid;
	public String board_content;
	public String thumb;
	public String dateline;
	public String content;
}
