/*
 * Models a coupon list response: a data wrapper holding a count and the coupon items, each
 * identified by its code_id and code_sn.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;
import java.util.List;

public class CouponList implements Serializable {
    public Data data;
    public String msg;
    public String ret;
    public String timestamp;
    public static class Item implements Serializable {
        public String code_id;//优惠券id
        public String code_sn;
        public String instr;//使用说明
        public String jump_link;
        public String jump_type;
        public String order_sn;//订单编号（主要是拼接url使用）
        public String status;//【1有效 2已使用 3过期】
        public String sub_title;
        public String title;//标题
        public String user_id;//用户id
        public String valid_time;//有效期
        public String worth;

        /**
         * Two items match when both code_sn and code_id are equal, so List.contains and remove
         * find coupons by these values. It returns false whenever this item's code_id or code_sn
         * is null.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o != null && o instanceof Item) {
                Item item = (Item)o;
                if (code_id != null && code_sn != null) {
                    result = code_sn.equals(item.code_sn) && code_id.equals(item.code_id);
                }
            }
            return result;
        }
    }
    public static class Data implements Serializable {
        public int count;
        public List<Item> list;
    }
}
