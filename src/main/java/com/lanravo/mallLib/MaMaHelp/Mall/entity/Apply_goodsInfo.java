/*
 * Turns a JSON object string describing an activity's goods into a flat record of string fields.
 * parseInfo always returns a new instance. For null or empty input every field stays null.
 * Otherwise the fields are read one by one with getString inside a single try block, so a parse
 * failure never reaches the caller and only leaves the later fields unset.
 */
package com.lanravo.mallLib.MaMaHelp.Mall.entity;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import org.json.JSONObject;

/**
 * 活动信息类
 */
public class Apply_goodsInfo {

    public String id;
    public String type;
    public String goods_id;
    public String goods_link;
    public String goods_name;
    public String goods_thumb;
    public String buy_amount;
    public String goods_price;
    public String start_time;
    public String end_time;
    public String amount;
    public String apply_nums;
    public String buy_num;
    public String reback_type;
    public String reback_value;
    // 任务达人
    public String doren;
    public String fansnum;
    public String lv;
    // 新品团
    public String visable;
    public String create_time;
    public String update_time;
    public String sorts;
    public String is_delete;

    public static Apply_goodsInfo parseInfo(String apply) {
        Apply_goodsInfo apply_goodsInfo = new Apply_goodsInfo();
        if (StringUtils.isEmpty(apply))
            return apply_goodsInfo;
        try {
            JSONObject json = new JSONObject(apply);
            // Keys are read in this fixed order, and getString throws on a missing key, so the
            // first absent key ends parsing. For example, if doren is missing, id through
            // reback_type are filled and doren onward stay null.
            apply_goodsInfo.id = json.getString("id");
            apply_goodsInfo.type = json.getString("type");
            apply_goodsInfo.goods_id = json.getString("goods_id");
            apply_goodsInfo.goods_link = json.getString("goods_link");
            apply_goodsInfo.goods_name = json.getString("goods_name");
            apply_goodsInfo.goods_thumb = json.getString("goods_thumb");
            apply_goodsInfo.goods_price = json.getString("goods_price");
            apply_goodsInfo.start_time = json.getString("start_time");
            apply_goodsInfo.end_time = json.getString("end_time");
            apply_goodsInfo.amount = json.getString("amount");
            apply_goodsInfo.apply_nums = json.getString("apply_nums");
            apply_goodsInfo.reback_type = json.getString("reback_type");
            apply_goodsInfo.doren = json.getString("doren");
            apply_goodsInfo.fansnum = json.getString("fansnum");
            apply_goodsInfo.lv = json.getString("lv");
            apply_goodsInfo.buy_num = json.getString("buy_num");
            apply_goodsInfo.buy_amount = json.getString("buy_amount");
            apply_goodsInfo.visable = json.getString("visable");
            apply_goodsInfo.create_time = json.getString("create_time");
            apply_goodsInfo.update_time = json.getString("update_time");
            apply_goodsInfo.sorts = json.getString("sorts");
            apply_goodsInfo.is_delete = json.getString("is_delete");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apply_goodsInfo;
    }
}
