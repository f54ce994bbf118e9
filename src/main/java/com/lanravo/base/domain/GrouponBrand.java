/*
 * A plain data holder for a groupon brand entry; all fields, including times and like_count, are
 * Strings.
 */
package com.lanravo.base.domain;

public class GrouponBrand {

	public String grouponid;

	public String picture;

	public String type;

	public String brandid;

	public String like_count;

	public String brand_pic;

	public String brand_name;

	public String begin_time;

	public String end_time;

	public String button_pic;

	public String uid;

	public String button_text;

}
