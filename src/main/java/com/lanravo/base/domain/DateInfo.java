/*
 * Holds a date and a weekday string with an int page.
 */
package com.lanravo.base.domain;

/**话题界面日期信息
 */
public class DateInfo {
	public String date;
	public String weekday;
	public int page;
}
