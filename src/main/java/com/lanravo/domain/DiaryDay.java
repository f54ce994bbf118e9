/*
 * One diary day summary: text, audio, dateline, picture count and cover.
 */
package com.lanravo.domain;

public class DiaryDay {
	public String diary_id;
	public String text;
	public String audio;
	public String dateline;
	public String pic_num;
	public String cover;
}
