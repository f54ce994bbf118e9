/*
 * Describes one advertisement: its url, type, request method, Referer and Cookie header values, a
 * showtime interval and a jump position. The one constructor sets all seven fields at once.
 */
package com.lanravo.domain;

/**
 * 实体类：广告信息
 *
 */
public class AdInfo {
	
	public String id;
	public String url; // 广告地址链接
	public String type; //广告类型
	public RefererCookie headers;
	public String method;
	public int showtime; //  重新分配广告图片的时间间隔
	public int jump;  //第三方广告 开屏或跳阶的跳阶位置
	
	public AdInfo(String id ,String url ,String type, RefererCookie headers ,String method , int showtime, int jump)
	{
		this.id = id;
		this.url = url;
		this.type = type;
		this.headers = headers;
		this.method = method;
		this.showtime = showtime;
		this.jump = jump;
	}

	public static class RefererCookie
	{
		
		public String Referer;
		
		public String Cookie;
	}
	
}
