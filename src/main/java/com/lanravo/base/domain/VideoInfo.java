/*
 * Serializable holder for a video's id, thumbnail, title, link and tags, with a fixed
 * serialVersionUID.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class VideoInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String thumb;
	public String title;
	public String link;
	public String copr;
	public String tags;
	public String bbtype;
}
