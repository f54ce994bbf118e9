/*
 * Holds one diary record with its text, audio, pictures and picture count, all set directly or
 * through the full constructor.
 */
package com.lanravo.base.domain;

import java.util.List;

public class Timeline {
	/** 宝宝id,宝宝生日 **/
	public String user_info;
	/** 记录时间 **/
	public String dateline;
	/** 文字 **/
	public String text;
	/** 音频地址 **/
	public String audio;
	/** 记录id **/
	public String diary_id;
	/**图片的数组**/
	public List<Picture> pictures;
	/**有几张图片**/
	public String pic_num;
	/**
	 * Assigns each argument to the field of the same name; the pictures list is stored by
	 * reference, not copied.
	 */
	public Timeline(String user_info, String dateline, String text,
			String audio, String diary_id, List<Picture> pictures,String pic_num) {
		super();
		this.user_info = user_info;
		this.dateline = dateline;
		this.text = text;
		this.audio = audio;
		this.diary_id = diary_id;
		this.pictures = pictures;
		this.pic_num=pic_num;
	}
	public Timeline() {
		super();
	}

	
}
