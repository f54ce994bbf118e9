/*
 * Plain data holder for a question-payment quote. It carries the price, the order number, the
 * payment reason and three optional purchase offers: a card, a bean payment with a gift, and a
 * monthly plan. Every field is public and has no logic, so whatever fills the object decides its
 * values.
 */
package com.prirerix.home.questions.pay;

/**
 * 说明:支付的标题和价格
 */
public class PayBean {
    public int is_vip;
    public int question_type;
    /**
     * The price is held twice, as integer fen and as float yuan. This class never converts one
     * into the other, so the two can disagree if they are filled separately.
     */
    public int amout_fen;
    public float amout_yuan;
    /**
     * Left null when the quote has no card offer; readers should check before use.
     */
    public AxCardBean ax_card;
    public String order_no;
    public int pay_reason;
    /**
     * The payment and gift parts have identical fields but are separate types, so they can't be
     * swapped for each other.
     */
    public LadouBean ladou;
    public int coins_pay ;// 是否可以ladou支付 （1-可以，0-不可以）
    public MonthlyBean monthly;//包月信息
    public String diagnose_id;
    public String department_id;
    public String ask_visibility_type;//问题公开性：1 公开问题、0 隐私问题、2 匿名问题
    public int is_pay;

    public static class LadouBean {
        public PaymentBean payment;
        public GiftBean gift;
        public static class PaymentBean {
            public String ladou_title;
            public String ladou_desc;
            public int nums;
            public int amout_fen;
            public float amout_yuan;
        }
        public static class GiftBean {
            public String ladou_title;
            public String ladou_desc;
            public int nums;
            public int amout_fen;
            public float amout_yuan;
        }
    }

    //包月信息
    public static class MonthlyBean {
        public String title;
        public String sub_title;
        public int amout_fen;
        public float amout_yuan;
        public String icon;
        public String description;
        public String use_days;
        public String amout_desc;
    }
    public static class AxCardBean {
        public String title;
        public int amout_fen;
        public float amout_yuan;
        public String icon;
        public String description;
        public String link_url;//	说明地址
        public String line_amout;//	划线价
        public String amout_desc;
        public String use_days;
    }
}
