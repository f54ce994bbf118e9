/*
 * Serializable diary detail: like state and counts, diary string, and Comment, Picture and Like
 * lists.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.List;

public class DiaryDetail implements Serializable{
	public String is_like;
	public String likes;
	public String comments;
	public String diary;
	public List<Comment> commentlist;
	public List<Picture> pics;
	public List<Like> likelist;
}
