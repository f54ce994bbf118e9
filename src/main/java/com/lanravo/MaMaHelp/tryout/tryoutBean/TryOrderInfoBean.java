/*
 * Models a try-out order form: the order details already entered, the rules that describe each
 * form field, and flag_pics. There is no parsing code here, and the field names match the keys in
 * the sample JSON comments, so a renamed field would no longer match those keys.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.List;

public class TryOrderInfoBean {
    public int customer;
    public OrderBean order;
    public RuleBean rule;
    public List<String> flag_pics;

    /**
     * Holds the entered order values; the pictures are one order_pics string, while the matching
     * rule sits under the key pics.
     */
    public static class OrderBean {
        public String id;
        public String try_id;
        public String true_name;
        public String order_sn;
        public String mobile;
        public String zfb_account;
        public String order_pics;
    }

    public static class RuleBean {

        /**
         * fill_fields : {"true_name":{"title":"您的真实姓名","subtitle":"","is_must_fill":1},"order_sn":{"title":"您的订单编号","subtitle":"","is_must_fill":1},"mobile":{"title":"您的联系方式","subtitle":"用于您中奖寄送礼品","is_must_fill":0},"zfb_account":{"title":"您的支付宝账号","subtitle":"用于您中奖后发放奖励","is_must_fill":1},"pics":{"title":"您的订单截图","subtitle":"","is_must_fill":1}}
         * pic_max_num : 5
         */

        public FillFieldsBean fill_fields;
        /**
         * Caps how many order pictures the form accepts.
         */
        public int pic_max_num;
    }

    /**
     * One ItemBean per form field, named like OrderBean's fields except that the picture rule is
     * pics rather than order_pics.
     */
    public static class FillFieldsBean {
        /**
         * true_name : {"title":"您的真实姓名","subtitle":"","is_must_fill":1}
         * order_sn : {"title":"您的订单编号","subtitle":"","is_must_fill":1}
         * mobile : {"title":"您的联系方式","subtitle":"用于您中奖寄送礼品","is_must_fill":0}
         * zfb_account : {"title":"您的支付宝账号","subtitle":"用于您中奖后发放奖励","is_must_fill":1}
         * pics : {"title":"您的订单截图","subtitle":"","is_must_fill":1}
         */

        public ItemBean true_name;
        public ItemBean order_sn;
        public ItemBean mobile;
        public ItemBean zfb_account;
        public ItemBean pics;
    }

    public static class ItemBean {
        /**
         * title : 您的真实姓名
         * subtitle :
         * is_must_fill : 1
         */

        public String title;
        public String subtitle;
        /**
         * In the sample every field has 1 except mobile, which has 0.
         */
        public int is_must_fill;
    }
}
