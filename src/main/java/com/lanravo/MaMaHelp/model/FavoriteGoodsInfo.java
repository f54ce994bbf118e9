/*
 * Serializable favorite-goods entry. Both prices are kept as strings, so any arithmetic needs
 * parsing first.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class FavoriteGoodsInfo implements Serializable {
    private static final long serialVersionUID = 6958765791896653164L;
    public String goods_id;
    public String goods_name;
    public String goods_thumb;
    public String market_price;
    public String shop_price;
}
