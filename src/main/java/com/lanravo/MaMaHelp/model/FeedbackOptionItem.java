/*
 * One feedback type with an id and a title, plus a radio-group position index.
 */
package com.lanravo.MaMaHelp.model;

public class FeedbackOptionItem {

	// 矫正数据，在radiogroup中的顺序
	public int radioGroupIndex;
	public String tid;
	public String title;

}
