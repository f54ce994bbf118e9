/*
 * Gson-filled model of a course order detail: the goods bought, the voucher used, the amount
 * actually paid, the order information rows, a tip text and a guess-you-like list of
 * CourseContentBean. Nothing sets the fields except deserialization. A missing object in the
 * response leaves its getter returning null, and a missing number leaves 0. OrderBean groups four
 * ItemBean rows that each carry only a value string.
 */
package com.prirerix.home.member.course.entitys;

import com.prirerix.home.main.study.entitys.CourseContentBean;

import java.util.List;

/**
 * 课程订单详情：购买的课程、优惠券、实付金额、订单信息（每项为名称和值）和猜你喜欢。
 */
public class OrderDetailBean {

    private GoodsBean goods;
    private VoucherBean voucher;
    private RealPayBean real_pay;
    private OrderBean order;
    private String help_id;
    /**
     * An int read straight from the response; an absent key gives 0.
     */
    private int order_type;
    private String tips;
    private List<CourseContentBean> guess_list;

    public GoodsBean getGoods() {
        return goods;
    }

    public VoucherBean getVoucher() {
        return voucher;
    }

    public RealPayBean getReal_pay() {
        return real_pay;
    }

    public OrderBean getOrder() {
        return order;
    }

    public String getHelp_id() {
        return help_id;
    }

    public int getOrder_type() {
        return order_type;
    }

    public String getTips() {
        return tips;
    }

    public List<CourseContentBean> getGuess_list() {
        return guess_list;
    }

    public static class GoodsBean {

        private String id;
        private String pic;
        private String title;
        /**
         * Both prices are kept as the server's text, so any number formatting or arithmetic is
         * left to the caller.
         */
        private String origin_price;
        private String price;
        /**
         * An int flag rather than a boolean; an absent key reads as 0.
         */
        private int is_vip;
        private String update_desc;

        public String getId() {
            return id;
        }

        public String getPic() {
            return pic;
        }

        public String getTitle() {
            return title;
        }

        public String getOrigin_price() {
            return origin_price;
        }

        public String getPrice() {
            return price;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public String getUpdate_desc() {
            return update_desc;
        }
    }

    /** 使用的优惠券 */
    public static class VoucherBean {

        private String name;
        /**
         * The voucher's amount, kept as text like the other prices.
         */
        private String price;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }

    /** 实付金额 */
    public static class RealPayBean {

        private String name;
        private String price;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }

    /** 订单号、支付方式、下单时间、支付时间 */
    public static class OrderBean {

        private ItemBean order_no;
        private ItemBean pay_type;
        private ItemBean create_time;
        private ItemBean pay_time;

        public ItemBean getOrder_no() {
            return order_no;
        }

        public ItemBean getPay_type() {
            return pay_type;
        }

        public ItemBean getCreate_time() {
            return create_time;
        }

        public ItemBean getPay_time() {
            return pay_time;
        }
    }

    /** 订单信息的一项 */
    public static class ItemBean {

        /**
         * Only the value is modeled, so the labels for the four order rows are not read from the
         * response.
         */
        private String value;

        public String getValue() {
            return value;
        }
    }
}
