package com.lanravo.base.domain;

import java.io.Serializable;

/**
 * No serialVersionUID, so any field change alters the computed one and breaks older copies.
 */
public class MainPopAD implements Serializable{

	/**
	 * id:广告编号
	 * type:跳转类型
	 * pic:图片路径
	 * url:跳转参数
	 * title:标题
	 * desc:描述
	 */
	public String id;
	
	public String type;
	
	public String pic;
	
	public String url;
	
	public String title;
	
	public String desc;
	
	public String grouponid;//攻略id，跳取攻略详情使用
	
	public String tid;		//帖子id，跳转帖子详情使用
	public String pid;		//日记id，跳转日记详情使用
	
	public String exposureurl;//点击曝光后，刷新的url
}
