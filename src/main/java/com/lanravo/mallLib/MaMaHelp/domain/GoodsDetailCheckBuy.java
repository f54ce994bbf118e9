package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * The answer to "may this goods, with these choices, be bought": the envelope (ret 0 for yes), and in data the
 * product id and number chosen and a tip to show.
 */
public class GoodsDetailCheckBuy implements Serializable {
    private static final long serialVersionUID = 1L;
    public int ret;
    public String msg;
    private BuyData data;

    public BuyData getData() {
        return data;
    }

    public static class BuyData implements Serializable {
        private static final long serialVersionUID = 1L;
        public String tips;
        public String p_id;
        public String number;
    }
}
