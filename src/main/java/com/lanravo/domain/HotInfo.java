/*
 * Record of an item with image, title, id, exposureurl, brushurl, link type and parameter, and an
 * int index.
 */
package com.lanravo.domain;

public class HotInfo {
	public String img;
	public String exposureurl;
	public String brushurl;
	public String title;
	public String id;
	public String link_param;
	public String link_type;
	public int index;
}
