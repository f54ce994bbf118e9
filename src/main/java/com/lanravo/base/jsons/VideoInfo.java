package com.lanravo.base.jsons;

public class VideoInfo {
	public String id;// ": "24",
	public String link;//": "http://v.ku6.com/bb/show_LMxPikLjyODbgqKlC7p",//第三方视频链接(如没有获取到链接即播放第三方)
	public String thumb;//": "http://img.example/upload/images/201311/1383807433.jpg",
	public String title;//": "love baby",//标题
	public String intro;//": "三个月宝宝沐浴", //介绍
	public String catid;//": "3",
	/**
	 * The sample ids (24, next 99, last 97) show that neighbours are not id plus or minus one.
	 */
	public String nextid;//": "99",
	public String lastid;//": "97"
	public String week;//": "3"周
	public String days;//": "42"天
	/**
	 * Only a separate string; nothing here caps title at 50 characters.
	 */
	public String maxTitle;//标题长度等于50这里不让字符串大于50
	public String isfav;//是否已经收藏
	public String today;//" the day in month
}
