/*
 * Serializable picture entry; like and comment counts stay strings, while the id, size and is_like
 * are ints.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class Picture implements Serializable {
	public String pics;
	public String thumb;
	public int pic_id;
	public int width;
	public int height;
	public String like_num;
	public String comment_num;
	public String mPicturepic;
	public int is_like;

}
