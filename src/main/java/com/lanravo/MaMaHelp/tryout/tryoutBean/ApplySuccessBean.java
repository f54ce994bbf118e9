/*
 * Plain holder for an apply-success payload: goods holds the item's display fields and status_list
 * holds one entry per status. It has no parsing code of its own.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.List;

public class ApplySuccessBean {
    public GoodsBean goods;
    public int customer;
    public int invalid;
    public String invalid_tips;
    public List<StatusListBean> status_list;

    /**
     * Static nested, so it can be built without an ApplySuccessBean instance.
     */
    public static class GoodsBean {

        public String id;

        public String goods_name;
        public String goods_face;
        public String try_price;
        public String goods_link;
        public String try_nums;
        public String try_rule_desc;
        public String goods_status_tips;
    }

    /**
     * Of its fields, status, is_show and expire_time are ints; the rest are text.
     */
    public static class StatusListBean {
        public String title;
        public String sub_title;
        public String tips;
        public String goods_status_tips;
        public String btn_text;
        public int status;
        public String tid;
        public int is_show;
        public int expire_time;
        public String count_down_desc;
    }

}
