package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A set (套餐) offered with a goods: the goods it joins, its prices and how many go in one step.
 */
public class GoodsDetailCombin implements Serializable {
    private static final long serialVersionUID = 1L;
    public String link_ids;
    public String p_id;
    public String market_price;
    public String shop_price;
    public String mod_number;
}
