/*
 * Groups a count, three titles and a url with lists of ActivePrise and HotActive.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;

public class ActiveData {
	public String count;
	public String title_one;
	public String title_two;
	public String title_three;
	public String url;
	public ArrayList<ActivePrise> my_data;
	public ArrayList<HotActive> hot_data;
}
