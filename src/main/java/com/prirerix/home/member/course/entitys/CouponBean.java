/*
 * Gson model for the coupon page. It has a title, three coupon groups (not used, used, expired)
 * that share one shape, and a right-top link. A group holds a count and a list of coupons, and
 * each coupon can carry a jump target. The class only holds what Gson writes into it and does no
 * processing.
 */
package com.prirerix.home.member.course.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponBean {

    /**
     * title : 优惠券
     * vouchers : {"not_used":{"title":"可用优惠券","type_id":0,"amount":1,"list":[]},"used":{"title":"已使用优惠券","type_id":2,"amount":1,"list":[]},"expired":{"title":"已过期优惠券","type_id":3,"amount":1,"list":[]}}
     * right_top : {"tips":"如何获得优惠券？","url":"..."}
     */

    @SerializedName("title")
    public String title;
    /**
     * The vouchers object fills this field, and right_top fills menu below, so the Java names
     * differ from the keys.
     */
    @SerializedName("vouchers")
    public VouchersBean vouchers;
    @SerializedName("right_top")
    public MenuBean menu;

    /**
     * The three groups share the CouponInfoBean shape, and only the JSON key decides which group a
     * block lands in.
     */
    public static class VouchersBean {

        @SerializedName("not_used")
        public CouponInfoBean notUsed;
        @SerializedName("used")
        public CouponInfoBean used;
        @SerializedName("expired")
        public CouponInfoBean expired;


    }

    public static class CouponInfoBean {
        /**
         * title : 可用优惠券
         * type_id : 0
         * amount : 1
         * list : []
         */

        @SerializedName("title")
        public String title;
        /**
         * The JSON key type_id fills the field named id.
         */
        @SerializedName("type_id")
        public int id;//  -- 优惠券类型
        @SerializedName("amount")
        public int amount;// -- 数量
        @SerializedName("list")
        public List<CouponItemBean> list;

    }

    public static class MenuBean {
        /**
         * tips : 如何获得优惠券？
         */

        @SerializedName("tips")
        public String tip;//   -- 如何获得优惠券描述
        @SerializedName("url")
        public String url;// -- 如何获得优惠券的页面地址 (webview 打开)

    }

    public static class CouponItemBean {
        @SerializedName("my_coupon_id")
        public String myCouponId;//  -- 我的优惠券id
        @SerializedName("coupon_id")
        public String couponId;//  -- 优惠券id
        @SerializedName("btn")
        public String btn;//  -- 按钮描述
        @SerializedName("condition")
        public String condition;//  -- 条件描述
        @SerializedName("title")
        public String title;// -- 优惠券名称
        @SerializedName("price")
        public String price; //    -- 优惠券金额
        @SerializedName("deadline")
        public String deadline;//   -- 到期时间描述
        @SerializedName("deadline_unix")
        public String deadlineUnix;//    -- 过期时间unix
        @SerializedName("updated_unix")
        public String updatedUnix; //   -- 更新时间unix 类型2 使用了多少天
        /**
         * A nested object, so a coupon with no jump_type key leaves this field null.
         */
        @SerializedName("jump_type")
        public JumpType jumpType;

    }

    /**
     * Where a coupon leads. The type field is a plain int read from JSON, and the three int
     * constants sit beside it as values of the same kind.
     */
    public static class JumpType {
        public static final int TYPE_ALL = 1;
        public static final int TYPE_SINGLE = 2;
        public static final int TYPE_LIST = 3;
        /**
         * type : 2
         * goods_id : 21
         */
        @SerializedName("type")
        public int type;  //   -- 跳转类型
        /**
         * Read as a long, so a JSON number wider than an int still fits without overflow.
         */
        @SerializedName("goods_id")
        public long goods_id; //  -- 跳转商品id （默认0)
        @SerializedName("url")
        public String url; // -- 优惠券跳转的页面地址
    }
}
