/*
 * Gson fills one page of an order list from JSON, binding each field by the key in its
 * SerializedName rather than by its Java name. A page holds the top-right tip, a last-page flag
 * and the order items, and each item carries its own nested price label.
 */
package com.prirerix.home.member.course.entitys;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderBean
{

    @SerializedName("right_top_tips")
    public TopTips tips;

    /**
     * This is an int rather than a boolean, so the JSON value must be numeric.
     */
    @SerializedName("is_last_page")
    public int isLastPage;

    @SerializedName("list")
    public List<OrderItemBean> list;


    public static class TopTips
    {
        @SerializedName("tips")
        public String tips;

        @SerializedName("url")
        public String url;
    }


    public static class OrderItemBean
    {
        @SerializedName("content_id")
        public String contentId;

        @SerializedName("order_id")
        public String orderId;

        @SerializedName("price")
        public String price;

        @SerializedName("price_str")
        public PriceStr priceStr;

        @SerializedName("pic")
        public String pic;

        @SerializedName("pay_time")
        public String payTime;

        /**
         * Compare against the STATUS_ constants below; codes 1 to 5 match the status list
         * documented in PayResultCheckBean.
         */
        @SerializedName("status")
        public int status;

        @SerializedName("status_str")
        public String statusStr;

        @SerializedName("course_name")
        public String courseName;

        public static final int STATUS_SUCCESS = 1;

        public static final int STATUS_RECHARGEING = 2;

        public static final int STATUS_CANCEL = 3;

        public static final int STATUS_REFUND = 4;

        public static final int STATUS_ERROR = 5;


        public static class PriceStr
        {
            @SerializedName("lprice")
            public String lprice;

            @SerializedName("ltitle")
            public String ltitle;
        }
    }

}
