package com.lanravo.base.jsons;

public class AdvertisementInfo {
	// "ad_source":"百度",//暂时不用，
	// "url":"", //广告点击跳转连接
	// "pic":"",//广告图片地址
	// "time":"5",//广告显示时间
	// "type":"1",//是否广告 1 广告，其他暂未定义
	// "pic_width":"", //广告图片宽(把url转为url_width，同时url_height)
	// "pic_height":"" //广告图片高
	public String ad_source;
	public String url;
	public String pic;
	/**
	 * Held as an int, though the sample above shows the display time as the quoted "5".
	 */
	public int time;
	public String tid;
	public String type;
	public String typeid;
	public String typevalue;
	/** 屠龙计划：0，诸葛亮计划：1 */
	public String malltype;
	/** 团购id */
	public String grouponid;
	/**
	 * Picture sizes stay strings, and the sample above shows them empty.
	 */
	public String pic_width;
	public String pic_height;
	public String brushurl;
	public String description;
	/** 0,视频广告 1、v2wide 9 4 2、文章详情 10、底部浮动 14、启动页 15、库列表、59、库变种 */
	public int preg_type;
	/** 广告曝光监控地址 */
	public String exposureurl;
	/** 广告的位置id */
	public String ad_pid;
	/** 广告的id */
	public String ad_id;
}
