/*
 * Serializable content block with an id, a picture, titles and text. GestateBabyDataItem reuses it
 * for several of its sections.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * 孕期 - 我家宝宝 第2-5数据修改
 */
public class GestateBabyContentItem implements Serializable {
	private static final long serialVersionUID = 8388559751443360038L;
	public String id;

	// 问大家、专题、一线或二线城市按钮
	public String pic;
	public String title;
	public String small_title;

	// 课程列表数据
	public String text;
}
