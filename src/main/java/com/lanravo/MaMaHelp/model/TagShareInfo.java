/*
 * Serializable holder for a tag's share title, content, picture and tagid, with no parsing of its
 * own.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class TagShareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public String picture;
	/**
	 *  解析跳转方式的唯一标示字段
	 */
	public String tagid;
}
