/*
 * Serializable record of one of the user's trials, with goods, status, shipping, payment flag,
 * button text and time fields, all kept as strings.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;

public class TryoutCenterMyTryout implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id; // 数据库ID
	public String goods_id; // 商品id
	public String try_id; // 试用id
	public String goods_thumb; // 图片链接
	public String goods_name; // 商品的名字
	public String apply_time; // 申请时间
	public String type;
	public String status;
	public String status_msg;
	public String is_choice;
	public String report_nums; // 试用报告的数量
	public String express_num; // 快递单号
	public String express; // 快递
	public String isneedbuy; // 是否需要付款
	public String fromtype;
	public String btn_title; // 按钮文字
	public String report_time;
	public String check_time;
	public String start_time;
	public String end_time;
	public String update_time; // 状态变更时间
	public String goods_link; // 商品链接
	public String amount; // 拥有的数量
	public String apply_nums; // 申请数

	/**
	 * Converts report_nums with Long.valueOf. Null or non-numeric text is caught and gives 0, so
	 * "5" gives 5 and "abc" gives 0.
	 */
	public long getReportNum(){
		long num = 0;
		try {
			num = Long.valueOf(report_nums);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
}
