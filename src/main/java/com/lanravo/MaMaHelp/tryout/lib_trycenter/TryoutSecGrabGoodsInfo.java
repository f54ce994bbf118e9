/*
 * Plain holder of fields for a second-grab item. Strings start as empty rather than null, status
 * and jump start at -2 and -1, and see, isshow and round_status start at 0.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

public class TryoutSecGrabGoodsInfo {
	public String fid = "";
	public String title = "";
	public String picture = "";
	public String online = "";
	public String onlinetime = "";
	public String product_num = "";
	public String product_price = "";
	public String purl = "";
	public String total_num = "";
	public String tid = "";
	public String round_id = "";
	public int see = 0;
	public int isshow = 0;
	public int status = -2;
	public String button_value = "";
	public int jump = -1;
	public String reply_num = "";
	public int round_status = 0;
	public String tabType = "";
}
