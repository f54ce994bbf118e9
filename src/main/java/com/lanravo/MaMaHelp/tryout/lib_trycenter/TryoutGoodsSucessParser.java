/*
 * Plain holder of string fields for a successful tryout record, covering goods, shipping, bank and
 * Alipay account data. It also has a nested TryoutGoodsFlowContent for its flow texts. No parsing
 * happens here.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

public class TryoutGoodsSucessParser {

	public String id;
	public String type;
	public String goods_id;
	public String num;
	public String status;
	public String goods_name;
	public String goods_thumb;
	public String goods_price;
	public String tutorial;
	public String goods_link;
	public String exchange;
	public String taobao_name;
	public String realname;
	public String phone;
	public String prov;
	public String city;
	public String district;
	public String details;
	public String bank_id;
	public String bank_account;
	public String bank;
	public String user_alipay_acount;
	public String user_alipay_real_name;
	public String open_acount_type;
	public String user_alipay_text;
	public String name;

	// flow_content	流程内容
	public TryoutGoodsFlowContent flow_content;

}
