/*
 * Parsed data of the confirm request: the user's name, avatar and coin balance, a help link, the
 * last used pay mode, and the goods whose attrs list fills the purchase grid.
 */
package com.welvirel.spicy;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *
 * 孕豆购买确认页面
 *
 */

public class SpicyDetailInfo implements Serializable {

    public String face;
    public String coin_icon;
    public String nickname;
    public String coin;
    public String buylink;
    public String history_pay_type;
    public SpicyGood goods;

    public class SpicyGood implements Serializable {
        public String business_type;
        public String goods_id;
        public String store_id;
        public ArrayList<SpicyAttr> attrs;
    }

    /**
     * One purchasable option. Its id marks it as selected in the grid, while p_id and number are
     * sent when the order is placed.
     */
    public class SpicyAttr implements Serializable {
        public String number;
        public String shop_price;
        public String market_price;
        public String mod_number;
        public String id;
        public String goods_id;
        public String p_id;
        public String attr_value;
        public String product_id;

    }

}
