package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * 商城VIP下单接口信息
 * 
 */

public class DefaultBabyInfo implements Serializable {
	//用户id 字符串
	public String uid;
	//当前宝宝id ,默认宝宝或者新增宝宝信息时宝宝id
	public String bbid;
	//状态正确码： 1-怀孕  2-备孕  3-单个月为月份  4-岁 
	public String bbtype;
	//状态名称 1-怀孕、2-备孕、3-1个月、7-3岁
	public String bbtype_desc;

}
