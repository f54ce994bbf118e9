/*
 * Plain record of one activity, all strings: ids bid and tid, titles, time, weekday, address, cost
 * and picture.
 */
package com.lanravo.MaMaHelp.model;

public class BangCity {
	public String activity_link;
	public String address;
	public String bid;
	public String btitle;
	public String content;
	public String cost;
	public String pic;
	public String start_time;
	public String tid;
	public String title;
	public String weekday;
}
