/*
 * Compact bang record of string id, picture, title, member count and tag.
 */
package com.lanravo.MaMaHelp.model;

public class BangSimple {
	
	public String bid;
	public String bpic;
	public String title;
	public String members;
	public String tag;// 可能为空
	
}
