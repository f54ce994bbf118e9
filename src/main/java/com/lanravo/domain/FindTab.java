package com.lanravo.domain;

/**
 * 有频道的实体List
 *
 */
public class FindTab {
	//名称
	public String name;
	//图片
	public String picture;
	//url
	public String url;
	//type 1-跳转H5页面，2-跳转app内页面
	public String type;
	//desc 预留字段
	public String desc;
}
