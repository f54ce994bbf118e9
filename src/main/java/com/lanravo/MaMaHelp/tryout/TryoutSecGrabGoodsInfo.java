/*
 * Holds one goods entry as public fields; strings start empty rather than null, and the ints start
 * at 0 except status at -2 and jump at -1.
 */
package com.lanravo.MaMaHelp.tryout;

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
