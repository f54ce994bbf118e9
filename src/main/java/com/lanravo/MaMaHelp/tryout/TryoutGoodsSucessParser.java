package com.lanravo.MaMaHelp.tryout;

public class TryoutGoodsSucessParser {

	/**
	 * exchange and num are text, so parse both before computing points with the ratio.
	 */
	public String exchange;//转换比率
	public String num;//积分
	public String status;//审核状态 (0=待审核，1=完成，2=拒绝) 
	public String goods_name;//商品名称主标题 
	public String goods_price;//商品原价 
	public String goods_link;//商品链接 
	public String goods_thumb;//商品缩略图 
	public String type;//问卷调查：1是问卷，2是三方调查,截屏反馈：3
	public String open_acount_type;//1是支付宝,2是淘宝账号
	public String user_alipay_acount;//支付宝open_acount_type为1显示字段
	public String user_alipay_real_name;//支付宝openacounttype为1显示字段
	public String taobao_name;//搜索/注册的名字open_acount_type为2时显示字段
	public String bank_account;//银行卡号bank_id为 非include时显示字段
	public String realname;//持卡人姓名bank_id为 非include时显示字段
	public String bank_id;//bank_id为 include时显示字段
	public String bank;//银行名
	public String id;//ID
	
	
	//收货人地址
	public String name;//收货人名称
	public String phone;//手机
	/**
	 * prov, city and district are region IDs, as in TryoutGoodsSucessApplyTryOutParser.
	 */
	public String prov;//省ID
	public String city;//市ID
	

	public String district;//区ID
	public String details;//详细地址
	public String goods_id;//	是	int	商品
	
	public String user_alipay_text;//支付宝
	
	public String tutorial;	//如何参加试用活动，请参考试用教程
	
	public TryoutGoodsFlowContent flow_content;
	

}
