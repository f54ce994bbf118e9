package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A goods of a special sale page: name, price, number sold, picture, the flag of its country and
 * whether it is on sale ("0" for not).
 */
public class MallCategory implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public String goods_name;
    public String shop_price;
    public String sold_number;
    public String goods_thumb;
    public String country_img;
    public String is_sale;
}
