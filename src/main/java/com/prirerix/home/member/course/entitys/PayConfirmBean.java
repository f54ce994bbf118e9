/*
 * Holds what a pay confirmation screen shows: the goods being bought, usable and unusable coupons,
 * the pay button text, the pay methods and an extra card offer. Only the outer bean and BtnBean
 * can be copied with clone.
 */
package com.prirerix.home.member.course.entitys;

import java.io.Serializable;
import java.util.List;

public class PayConfirmBean implements Cloneable
{
    public String title;

    public String input_tips;

    public GoodsBean goods;

    public VouchersBean vouchers;

    public BtnBean btn;

    public List<PayTypeBean> pay_type;
	
	public AxCardBean ax_card;

    /**
     * Object.clone makes a shallow copy, so goods, vouchers, pay_type and ax_card stay shared with
     * the source, while btn is copied again so that changing its fields on the copy leaves the
     * source alone. btn must be non-null, or this throws NullPointerException.
     */
    @Override
    public PayConfirmBean clone()
    {
        PayConfirmBean  bean = null;
        try
        {
            bean = (PayConfirmBean) super.clone();
            bean.btn = this.btn.clone();
        } catch (CloneNotSupportedException e)
        {
            e.printStackTrace();
        }
        return bean;
    }

    public static class AxCardBean {

		public float  amout_yuan;
		public int  amout_fen;
		public String amout_desc;
		public String description;
		public String title;
		public String line_amout;
		public String link_url;
		public String icon;
		public String use_days;

	}

    public static class GoodsBean
    {
        public int goods_type;

        public String title;

        public String price;

        public String new_price_str;

        public String origin_price;

        //课程信息（is_vip, course_vip_status）
        public int is_vip;
        public String course_vip_status;
        public String price_str;
		public String update_desc;// 更新的课程数

        public String pic;

        public int id;
    }

    public static class BtnBean implements Cloneable
    {
        public String price;

        public String full;

        public String unit;

        public String pay;

        /**
         * All four fields are immutable Strings, so the shallow copy from Object.clone is already
         * fully independent.
         */
        @Override
        public BtnBean clone()
        {
            BtnBean bean = null;
            try
            {
                bean = (BtnBean) super.clone();

            } catch (CloneNotSupportedException e)
            {
                e.printStackTrace();
            }
            return bean;
        }
    }

    public static class PayTypeBean
    {
        public String name;

        public String type;

        public String pic;

        public int id;
    }

    /**
     * Both this class and CouponBean are Serializable, so a voucher set can go through Java
     * serialization as long as its lists are serializable too.
     */
    public static class VouchersBean implements Serializable
    {
        public List<CouponBean> allow;

        public List<CouponBean> unallow;

        public int allow_amount;

        public int disable_amount;

        public static class CouponBean implements Serializable
        {

            //红包id
            public String coupon_id;

            //可用时间提示文本
            public String tab_price;

            //金额
            public String price;

            public String price_str;

            public String id;

            public String title;

            //使用条件文本
            public String condition;

            //使用期限文本
            public String deadline;

            //资金池限制
            public String tips;

            //是否可用
            public String use_type;

            //与价格差
            public String price_diff;
        }
    }

    /**
     * The nested beans do not override toString, so goods, vouchers and btn print as a class name
     * and hash code.
     */
    @Override
    public String toString() {
        return "PayConfirmBean{" +
                "title='" + title + '\'' +
                ", input_tips='" + input_tips + '\'' +
                ", goods=" + goods +
                ", vouchers=" + vouchers +
                ", btn=" + btn +
                ", pay_type=" + pay_type +
                '}';
    }
}
