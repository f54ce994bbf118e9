/*
 * Plain string record holding tid, picture, button value, title, dateline, bname, time and an
 * is_new flag.
 */
package com.lanravo.domain;

public class HotActive {
    public String tid;
    public String pic;
	public String button_value;
	public String title;
	public String dateline;
	public String bname;
	public String time;
	public String is_new;
}
