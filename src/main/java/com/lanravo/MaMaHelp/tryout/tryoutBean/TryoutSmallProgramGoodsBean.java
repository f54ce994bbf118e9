/*
 * Parses a mini-program goods block from JSON: the mini-program id, a list URL, and goods built by
 * SmallProGoodsList.paseJsonData. Text fields missing from the JSON become empty strings.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutSmallProgramGoodsBean {
    public String miniapp_id;
    public String list_url;
    public List<SmallProGoodsList> goods_list;



    /**
     * Returns null only for null input. goods_list stays null when the key is absent, is not an
     * array, or is empty. A non-object element adds a null entry. Exceptions are caught, so the
     * bean is returned with whatever was read before the exception.
     */
    public static TryoutSmallProgramGoodsBean paseJsonData(JSONObject o){
        if (o == null) return null;
        TryoutSmallProgramGoodsBean bean = new TryoutSmallProgramGoodsBean();
        try{
            bean.miniapp_id = o.optString("miniapp_id");
            bean.list_url = o.optString("list_url");
            if(o.has("goods_list") && o.get("goods_list") instanceof JSONArray){
                JSONArray array = o.optJSONArray("goods_list");
                if(array != null && array.length() > 0){
                    bean.goods_list = new ArrayList<>();
                    for(int i = 0;i < array.length() ;i++){
                        bean.goods_list.add(SmallProGoodsList.paseJsonData(array.optJSONObject(i)));
                    }
                }
            }
        }catch (Exception e){

        }
        return bean;
    }



    public static class SmallProGoodsList {
        public String id;
        public String goods_name;
        public String goods_thumb;
        public String goods_price;
        public String detail_url;

        /**
         * A null element gives null; otherwise each field is an optString copy, empty when its key
         * is missing.
         */
        public static SmallProGoodsList paseJsonData(JSONObject o) {
            if (o == null) return null;
            SmallProGoodsList bean = new SmallProGoodsList();
            bean.id = o.optString("id");
            bean.goods_name = o.optString("goods_name");
            bean.goods_thumb = o.optString("goods_thumb");
            bean.goods_price = o.optString("goods_price");
            bean.detail_url = o.optString("detail_url");
            return bean;
        }
    }
}
