/*
 * Serializable record of nine string fields, so numeric values such as typeid and showtime must be
 * parsed by callers.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class ADBean implements Serializable {
	public String exposureurl;// 曝光地址
	public String color;// 红点颜色
	public String showtime;// 16进制
	public String typeid;
	public String value;
	public String picture;
	public String lineone;
	public String linetwo;
	public String linethree;
}
