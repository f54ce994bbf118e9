/*
 * Serializable record for one item: ids, type values, title, picture with integer width and
 * height, two url fields and a dateline.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;

public class DaySelect implements Serializable {
	public String tid;
	public int typeid;
	public int choice_type;
	public String is_top;
	public String picture;
	public String title;
	public String typevalue;
	public long dateline;
	public String brushurl;
	public String exposureurl;
	public int width;
	public int height;
	public int grouponid;
}
