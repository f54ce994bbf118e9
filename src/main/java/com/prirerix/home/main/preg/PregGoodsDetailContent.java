package com.prirerix.home.main.preg;

/**
 * One content section of a goods detail: a title and its HTML content.
 */
public class PregGoodsDetailContent {
	private String title;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
