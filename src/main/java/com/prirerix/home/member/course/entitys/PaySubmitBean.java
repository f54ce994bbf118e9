/*
 * Holds the reply to an order submission: the order identifiers, the price in fen as text, and
 * several payment payloads, one of which is picked by payment_type.
 */
package com.prirerix.home.member.course.entitys;

public class PaySubmitBean
{
    public String order_sn;

    //单位 分
    public String order_price;

    public String payment_url;

    public String payment_html;

    public String payment_wx;

    public String payment_upmp;

    // 支付方式（wechat_sdk、alipay_sdk 等），决定用哪个 SDK 支付
    public String payment_type;
    /**
     * 1上游支付(默认)。
     2跳转中间页，仅限银联卡支付，并且跳转弹出的中间页需去除“继续支付”按钮。
     */
    public int jump_type;


	public String order_id;
}
