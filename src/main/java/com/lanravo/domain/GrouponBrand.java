/*
 * Plain string record of a brand entry with ids, pictures, like count, type, begin and end time
 * and button text.
 */
package com.lanravo.domain;

public class GrouponBrand {
	public String uid;
	public String grouponid;
	public String picture;
	public String like_count;
	public String type;
	public String begin_time;
	public String end_time;
	public String brandid;
	public String brand_pic;
	public String brand_name;
	public String button_pic;
	public String button_text;
}
