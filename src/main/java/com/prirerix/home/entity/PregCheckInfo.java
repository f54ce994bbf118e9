/*
 * One row of a check list; append_ad_tool defaults to 0, which its comment defines as not showing
 * the ad.
 */
package com.prirerix.home.entity;

public class PregCheckInfo {


	public String is_do;
	public String check_date;

	public String project;
	public String week_desc;
	public String week;
	public int reverse;//是否显示
	public String amount;
	public String tempString;
	
	public String content;
	public String id;
	public String week_name;
	public int append_ad_tool;	//是否显示广告，0 不显示，1 显示
	public String cj_count;//某条产检根据创建者给出的数字
}
