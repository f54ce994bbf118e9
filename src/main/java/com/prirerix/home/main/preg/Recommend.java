package com.prirerix.home.main.preg;

/**
 * A recommendation under a goods detail (recommend_list, lmbuy_list): a title and picture, and the
 * ad target (typeid, typevalue) that Common.JumpFromAD opens.
 */
public class Recommend {
	private String title;
	private String surface_pic;
	private String typeid;
	private String typevalue;

	public String getTitle() {
		return title;
	}

	public String getSurface_pic() {
		return surface_pic;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getTypevalue() {
		return typevalue;
	}
}
