package com.prirerix.home.main.preg;

/**
 * One goods category of the shopping list's tabs: its id (sent as goods_type) and title.
 */
public class CategoryListItem {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
