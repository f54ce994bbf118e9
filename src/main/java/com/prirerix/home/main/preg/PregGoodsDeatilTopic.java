package com.prirerix.home.main.preg;

/**
 * A topic related to a goods detail: its id, title, picture and how many follow it.
 */
public class PregGoodsDeatilTopic {
	private String id;
	private String title;
	private String picture;
	private String comments;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPicture() {
		return picture;
	}

	public String getComments() {
		return comments;
	}
}
