/*
 * A plain data holder for one goods item; every field, prices and discounts included, is a String.
 */
package com.lanravo.base.domain;

public class GoodsList {
    public String id;
    public String grouponid;
    public String tid;// 晒单话题的id
    public String picture;
    public String title;
    /**
     * Prices are Strings, so any arithmetic needs parsing first.
     */
    public String org_price;
    public String cur_price;
    public String descr;
    public String jump_button;// 跳转字段
    public String jump_url;
    public String tags;
    // 自营商品标识: 0普通商品 -1活动商品(蓝色) -2自营(红色)
    public String groupon_type;
    // 尖货列表需要的字段
    public String content;
    public String discount;
    public String discount_pic;

    //24小时以内有变化
    public String price_tips;
}
