/*
 * Serializable holder for one share entry, with source, title, content, thumbnail and link
 * strings.
 */
package com.lanravo.domain;

import java.io.Serializable;

/**
 * 分享视频页面
 */
public class ShareVideoInfo implements Serializable{

	private static final long serialVersionUID = 1L;

	public String from;
	
	public String title;
	
	public String content;
	
	public String thumb;
	
	public String url;
	
	/**
	 * An int flag that defaults to 0 when never set.
	 */
	public int is_show;
	
}
