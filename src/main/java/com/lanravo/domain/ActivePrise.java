/*
 * Serializable entry of string fields: names, title, time, picture, url, button value and tid.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class ActivePrise implements Serializable {

	public String bname;
	public String title;
	public String time;
	public String pic;
	public String url;
	public String button_value;
	public String tid;
	
	
	
}
