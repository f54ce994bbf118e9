package com.lanravo.MaMaHelp.model;

/**
 * all_num may hold "500+", so the counts are kept as strings.
 */
public class NotpayInfo{
	public String new_buyer;//（0：非，1：是）
	public String notpay_num;//（未付款）
	public String noshipped_num;//（未发货）
	public String noreceived_num;//（未收货）
	public String refund_num;//（退货）
	public String notcomment_num;//（未点评）
	public String all_num;//（500以内则显示实际订单总数，500以上显示为500+）
}
