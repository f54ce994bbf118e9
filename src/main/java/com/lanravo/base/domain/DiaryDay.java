/*
 * Holds one diary_id with its dateline, cover, text, pic_num and audio.
 */
package com.lanravo.base.domain;

public class DiaryDay {

	public String diary_id;
	public String dateline;
	public String cover;
	public String text;
	public String pic_num;
	public String audio;
	
	
}
