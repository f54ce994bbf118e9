package com.lanravo.MaMaHelp.tryout.lib_trycenter;

/**
 * Data for one round option. Numbers default to 0 and strings to empty, so unset fields are never
 * null.
 */
public class TryoutSecGrabOrderInfo {
	public int round_id = 0;//排序id
	public String round_title = "";//标题
	public String start_time = "";//开始时间
	public String end_time = "";//结束时间
	public int round_selected  = 0;//排序是否选中
	public int round_status = 0;//0,已结束，1:正在进行，2:即将开始
	public int time_type = 0;// 1:取start_time, 否则取end_time
	public long minustime = 0;//倒计时时间
	public int remind = 0;//标示是否已经开启提醒
	public String tabType = "";//此排序选项开抢的活动

	
	public TryoutSecGrabOrderInfo() {
		super();
	}
}
