/*
 * One timeline entry holding user info, time, text, audio, diary id and its pictures.
 */
package com.lanravo.domain;

import java.util.List;

public class Timeline {
	public String user_info;
	public String dateline;
	public String text;
	public String audio;
	public String diary_id;
	public List<Picture> pictures;
	public String pic_num;

	/**
	 * Copies each argument into the same-named field; the list is stored by reference, so later
	 * changes to the caller's list show here.
	 */
	public Timeline(String user_info, String dateline, String text,
			String audio, String diary_id, List<Picture> pictures, String pic_num) {
		super();
		this.user_info = user_info;
		this.dateline = dateline;
		this.text = text;
		this.audio = audio;
		this.diary_id = diary_id;
		this.pictures = pictures;
		this.pic_num = pic_num;
	}

	/**
	 * Leaves every field null so it can be filled field by field.
	 */
	public Timeline() {
		super();
	}

}
