/*
 * A plain data holder for an index item. Every field starts as an empty string, so fields left
 * unset read as "" rather than null.
 */
package com.lanravo.base.domain;

public class GrouponBrandIndex {

	public String id = "";
	public String title = "";
	public String title_size = "";
	public String title_color = "";
	public String content = "";
	public String content_color = "";
	public String item_pic = "";
	public String pictures = "";
	public String jump_type = "";
	public String jump_link = "";
	public String is_default = "";
	public String isindex = "";
	public String index_pos = "";
	public String start_time = "";
	public String end_time = "";
	public String logo = "";
	public String icon = "";
}
