/*
 * Serializable holder for one activity element. serialVersionUID is pinned to 1, so stored
 * instances stay readable while fields remain compatible.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class TopicActive implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;            	//1：图片，2：文字按钮，3：图片按钮，4：倒计时
	public int width;
	public int height;
	public int is_draw;			//是否曾经抽奖
	public int is_click;			//是否点击
	public String value;
	public String activity_link;
}
