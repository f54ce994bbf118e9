/*
 * Plain holder for one goods line of an order, with string fields for ids, prices, counts and
 * status, plus optional comment data. The two filled constructors set only the fields they take
 * and leave the rest null. The no-argument one leaves every field unset for direct assignment.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.lanravo.mallLib.MaMaHelp.base.domain.Images;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MallOrderGoods implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goods_thumb;
    public String goods_id;
    public String goods_name; // 产品名
    public String product_sn; // 条码
    public String goods_price; // 总价
    public String goods_number; // 数量
    public String curNum; // 当前数量
    public String goods_attr; // 商品属性
    public String order_sn; // 订单编号
    public String order_id; // 订单ID
    public String rec_id; // rec_id
    public String status; // 订单类型  "1":未付款;"2":待发货;"3":待收货;"4":待评价;"5":申请售后;"6":已取消;"7":已完成;"8":退款中;"9":已退款;"10":等待付款(银行转账);"11":退换货;
    public ArrayList<MallStatusCode> status_code;
    public String country; // 国家名称
    public String country_img; // 国家图标地址
    public String return_sn; // 退款编号
    public String apply_return_msg; // 申请退款的提示文字
    public String return_price; //  申请退款金额
    public boolean hideLine;
    public String comment_content;
    public List<Images> comment_pic;
    public String rating_num;
    public List<MyPicture> thumb;
    /**
     * 解析订单的
     */
    public MallOrderGoods(String goods_id, String goods_name,
                          String goods_thumb) {
        super();
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_thumb = goods_thumb;
    }


    /**
     * 解析订单评论的
     */
    public MallOrderGoods(String goods_id, String goods_name,
                          String goods_thumb, String comment_content,
                          List<Images> comment_pic, String rating_num,
                          List<MyPicture> path) {
        super();
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_thumb = goods_thumb;
        this.comment_content = comment_content;
        // The lists are stored by reference, not copied, so later changes by the caller show
        // through comment_pic and thumb; the path argument becomes the thumb field.
        this.comment_pic = comment_pic;
        this.rating_num = rating_num;
        this.thumb = path;
    }

    /**
     * Leaves every field at its default, null and false for hideLine, for callers that assign
     * fields directly.
     */
    public MallOrderGoods() {
    }
}
