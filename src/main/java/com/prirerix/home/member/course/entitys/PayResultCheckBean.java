/*
 * Holds a payment check reply, where status is a numeric code kept as a String.
 */
package com.prirerix.home.member.course.entitys;

public class PayResultCheckBean
{
    /**
     * 1支付成功，2支付中，3订单取消 4已退款 5支付失败
     */
    public String status;

    public String status_str;

    public String order_id;

    public String order_sn;
}
