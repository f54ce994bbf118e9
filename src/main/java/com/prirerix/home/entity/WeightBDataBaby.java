package com.prirerix.home.entity;

public class WeightBDataBaby {

	/**
	 * These three measurements start as "", not null. The other fields do not.
	 */
	public String	bpd			= "";	//双头径
	public String	ac			= "";	//腹围
	public String	fl			= "";	//股骨
	public int		type;				//宝宝出生时间
	public String	web_url;			//宝宝出生了，web入口
	
	//产后传过来的
	public String                portal_titile; //脱兜 标题
	public String                bcan_title= "";  //宝宝出生的标题
	/**
	 * Note the inverted meaning: 0 means a record exists.
	 */
	public int                   have_record;    //0是有记录 1 没记录
}
