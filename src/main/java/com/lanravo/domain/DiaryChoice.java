/*
 * Diary entry with its author's nickname and face, counts kept as strings, a list of pictures, and
 * the bbbirthday and bbtype values.
 */
package com.lanravo.domain;

import java.util.List;

public class DiaryChoice {
	public String diary_id;
	public String uid;
	public String nickname;
	public String face;
	public String text;
	public String audio;
	public String dateline;
	public String pic_num;
	public String like_num;
	public String comment_num;
	/**
	 * Unqualified Picture resolves to com.lanravo.domain.Picture, not DynamicBean.Picture.
	 */
	public List<Picture> pictures;
	public String bbbirthday;//预产期
	public String bbtype;//预产期或宝贝
}
