/*
 * Serializable detail record: a diary string plus lists of Picture, Like and Comment, with
 * is_like, likes and comments as strings.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.List;

public class DiaryDetail implements Serializable{

	public String diary;
	public List<Picture> pics;
	public String is_like;
	public String likes;
	public List<Like> likelist;
	public String comments;
	public List<Comment> commentlist;
	
}
