/*
 * Plain data holder for a payment response, with one string field per payment channel or URL.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

public class MallPaymentPay {
	public String payment_type;
	public String payment_url;
	public String payment_html;//如果支持app快捷支付  返回一个app.html   直接打开这个网址连接支付
	public String payment_huawei;
	public String payment_upmp;//银联支付
	public String payment_wx;//微信支付
}
