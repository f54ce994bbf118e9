/*
 * Serializable record of one ActivePrise item, with every field kept as a string.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class ActivePrise implements Serializable{
	public String tid;
	public String bname;
	public String title;
	public String pic;
	public String url;
	public String button_value;
	public String time;
}
