/*
 * Serializable record for one topic activity entry: an int type, a string value, click and draw
 * flags, a link and pixel dimensions.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TopicActive implements Serializable{

	/**
	 * Written in hex but equal to 1.
	 */
	private static final long serialVersionUID = 0x00000001;
	//type
	//1：    图片链接（value 为json ：url link 预留2-3 值，为以后的接口使用）
	public int type;
	public String value;
	public int is_click;
	public int is_draw;
	public String activity_link;
	public int width;
	public int height;
	
}
