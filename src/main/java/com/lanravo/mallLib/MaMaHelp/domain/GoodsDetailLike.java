package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * A goods recommended beside another (hot, similar or "you may like").
 */
public class GoodsDetailLike implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_id;
    public String goods_name;
    public String goods_thumb;
    public String shop_price;
}
