/*
 * Parses my-tryout goods entries from JSON, either one at a time or from an array. Text fields use
 * optString, so missing keys become empty strings. status uses optInt, so a missing status reads
 * as 0.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的试用
 */

public class LotteryTryoutGoods {
    public String goods_thumb; //产品缩略图
    public String goods_name; //产品名称
    public String goods_price; //产品价格
    public String amount; //需要的兑换积分
    public String url; //点击链接
    public int status; //按钮状态 0:补充地址/重新填写见上 1:看详情
    public String status_msg; //待补充四种状态
    public String exchange_id; // 待填写地址的商品id
    public String try_id; //试用商品id

    /**
     * Returns null only for null input; otherwise every field is set.
     */
    public static LotteryTryoutGoods parseJsonData(JSONObject obj) {
        if (obj == null) return null;
        LotteryTryoutGoods tryoutGoods = new LotteryTryoutGoods();
        tryoutGoods.exchange_id = obj.optString("exchange_id");
        tryoutGoods.try_id = obj.optString("try_id");
        tryoutGoods.goods_thumb = obj.optString("goods_thumb");
        tryoutGoods.goods_name = obj.optString("goods_name");
        tryoutGoods.goods_price = obj.optString("goods_price");
        tryoutGoods.amount = obj.optString("amount");
        tryoutGoods.url = obj.optString("url");
        // Per the field comment, 0 and 1 select the two button states, and a missing key yields 0,
        // the first state.
        tryoutGoods.status = obj.optInt("status");
        tryoutGoods.status_msg = obj.optString("status_msg");
        return tryoutGoods;
    }

    /**
     * Never returns null: null or empty input gives an empty list, and non-object elements are
     * skipped. For example, an array of three objects and one string gives three entries.
     */
    public static List<LotteryTryoutGoods> paseJsonArr(JSONArray obj) {
        List<LotteryTryoutGoods> list = new ArrayList<LotteryTryoutGoods>();
        if (obj == null || obj.length() == 0) {
            return list;
        }
        for (int i = 0; i < obj.length(); i++) {
            JSONObject itemObj = obj.optJSONObject(i);
            if (itemObj != null) {
                LotteryTryoutGoods lotteryTryoutGoods = parseJsonData(itemObj);
                if (lotteryTryoutGoods != null) {
                    list.add(lotteryTryoutGoods);
                }
            }
        }
        return list;
    }
}
