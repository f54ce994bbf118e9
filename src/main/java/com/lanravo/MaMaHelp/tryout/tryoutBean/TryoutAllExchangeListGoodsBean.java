/*
 * Parses one page of exchangeable goods from a JSON object into a last-page flag and a list of
 * goods, each built by ExchangeGoodsList.paseJsonData. Missing keys take the org.json defaults: an
 * empty string for text and 0 for numbers.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutAllExchangeListGoodsBean {

    public int is_last_page;
    public List<ExchangeGoodsList> list;

    /**
     * Returns null only for null input. list stays null unless "list" is a non-empty JSON array,
     * so callers must treat a null list as no goods. An element that is not an object adds a null
     * entry. An exception keeps the fields read so far and still returns the bean.
     */
    public static TryoutAllExchangeListGoodsBean paseJsonData(JSONObject o){
        if (o == null) return null;
        TryoutAllExchangeListGoodsBean bean = new TryoutAllExchangeListGoodsBean();
        try{
            bean.is_last_page = o.optInt("is_last_page");
            if(o.has("list") && o.get("list") instanceof JSONArray){
                JSONArray array = o.optJSONArray("list");
                if(array != null && array.length() > 0){
                    bean.list = new ArrayList<>();
                    for(int i = 0;i < array.length() ;i++){
                        bean.list.add(ExchangeGoodsList.paseJsonData(array.optJSONObject(i)));
                    }
                }
            }
        }catch (Exception e){

        }
        return bean;
    }



    public static class ExchangeGoodsList {
        public String exchange_id;
        public String amount;
        public String id;
        public String goods_name;
        public String goods_price;
        public String goods_thumb;
        public int remain;//剩余数量
        public int is_exchange; // 0不可以兑换 1可以兑换

        /**
         * Uses only opt getters, so missing keys never throw; remain and is_exchange become 0 when
         * absent.
         */
        public static ExchangeGoodsList paseJsonData(JSONObject o) {
            if (o == null) return null;
            ExchangeGoodsList bean = new ExchangeGoodsList();
            bean.exchange_id = o.optString("exchange_id");
            bean.amount = o.optString("amount");
            bean.id = o.optString("id");
            bean.goods_name = o.optString("goods_name");
            bean.goods_price = o.optString("goods_price");
            bean.goods_thumb = o.optString("goods_thumb");
            bean.remain = o.optInt("remain");
            bean.is_exchange = o.optInt("is_exchange");

            return bean;
        }
    }
}
