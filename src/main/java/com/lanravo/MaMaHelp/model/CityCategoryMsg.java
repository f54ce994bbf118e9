/*
 * Serializable notice text and string show flag, held by AllBangItem as city_category.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * 广告属性
 * 
 */

public class CityCategoryMsg implements Serializable{
	private static final long serialVersionUID = 1L;
	public String notice_text;// 通知语
	public String is_show_text;// 1显示广告0不显示
}
