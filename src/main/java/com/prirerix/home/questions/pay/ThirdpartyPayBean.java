/*
 * Plain holder for a third-party payment request. Every amount and the payment parameters are kept
 * as strings.
 */
package com.prirerix.home.questions.pay;

//第三方支付
public class ThirdpartyPayBean {
    public String payment_type;
    public String pay_amount;
    public String pay_amount_yuan;
    public String goods_title;
    public String diagnose_id;
    public String order_no;
    public String payment_params;
}
