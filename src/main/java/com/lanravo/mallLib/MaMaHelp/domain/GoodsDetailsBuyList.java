package com.lanravo.mallLib.MaMaHelp.domain;

import java.io.Serializable;

/**
 * One purchase of a goods in its buyers list: who, when, how many, which specification.
 */
public class GoodsDetailsBuyList implements Serializable {
    private static final long serialVersionUID = 1L;
    public String nickname;
    public String bbbirthday;
    public String goods_number;
    public String goods_attr;
    public String pay_time;
}
