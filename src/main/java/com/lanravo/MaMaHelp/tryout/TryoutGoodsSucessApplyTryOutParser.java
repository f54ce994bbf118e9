package com.lanravo.MaMaHelp.tryout;

public class TryoutGoodsSucessApplyTryOutParser {

	public String address_id;//ID
	public String address_name;//收货人姓名
	/**
	 * prov, city and district hold region IDs, not names, so they must be mapped before display.
	 */
	public String prov;//省ID
	public String city;//市ID
	public String district;//区ID
	public String zipcode;//邮编
	public String tel;//座机
	public String phone;//手机
	public String email;//电子邮箱
	public String is_default;//默认地址 1/0
	
	public String user_id;//用户ID
	public String name;//收货人名称
	public String country;//国家
	public String details;//详细地址
	public String create_time;
	public String is_idcard;

}
