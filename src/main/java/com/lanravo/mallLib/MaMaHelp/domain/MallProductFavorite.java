/*
 * Holds one favourite goods as the server sends it: its favourite id, goods id, two names,
 * thumbnail and both prices, all as text.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A goods the user keeps in the favourites.
 */
public class MallProductFavorite implements Serializable {
    private static final long serialVersionUID = 1L;
    public String favorite_id;
    public String goods_id;
    public String goods_name;
    public String goods_sub_name;
    public String goods_thumb;
    public String market_price;
    public String shop_price;
}
