/*
 * Group record with string coordinates lon and lat, a member count and an int join flag.
 */
package com.lanravo.MaMaHelp.model;

public class GroupInfo {

	public String gid;
	public String title;
	public String introduction;
	public String icon;
	public String level;
	public String lon;
	public String lat;
	public String members;
	/** 1加入。0未加入 */
	public int isJoin;
	public String uid;
}
