/*
 * Parses one page of exchange goods: is_last_page plus a list of MyExchangeGoods built from each
 * array element. Unlike the paseJsonArr helpers in the other bean files, this list stays null when
 * the array is absent or empty. A non-object element also adds a null entry.
 */
package com.lanravo.MaMaHelp.tryout.tryoutBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyExchangeListGoodsBean {


    public int is_last_page;
    public List<MyExchangeGoods> list;


    /**
     * list对象解析
     */
    public static class MyExchangeGoods {

        public String try_id;

        public String report_id;
        /**
         * 兑换状态 1代表 等待兑换 2已兑换
         */
        public String exchange_status;

        public String exchange_id;

        public String goods_name;

        public String goods_thumb;

        public String goods_price;


        public String tid;

        /**
         * Returns null for null input; every field is kept as text, including exchange_status,
         * whose values are "1" or "2" per its comment.
         */
        public static MyExchangeGoods paseJsonData(JSONObject item) {
            if (item == null) return null;
            MyExchangeGoods listObj = new MyExchangeGoods();
            listObj.try_id = item.optString("try_id");
            listObj.report_id = item.optString("report_id");
            listObj.exchange_status = item.optString("exchange_status");
            listObj.exchange_id = item.optString("exchange_id");
            listObj.goods_name = item.optString("goods_name");
            listObj.goods_price = item.optString("goods_price");
            listObj.goods_thumb = item.optString("goods_thumb");
            listObj.tid = item.optString("tid");
            return listObj;
        }
    }


    /**
     * MyExchangeListGoodsBean的解析
     *
     * @param obj 需要一payload对象
     * @return {@link MyExchangeListGoodsBean}
     */
    public static MyExchangeListGoodsBean paseJsonData(JSONObject obj) {
        if (obj == null) return null;
        MyExchangeListGoodsBean myExchangeListGoodsBean = new MyExchangeListGoodsBean();
        try {
            // Read inside the try but cannot throw; a missing key reads as 0.
            myExchangeListGoodsBean.is_last_page = obj.optInt("is_last_page");
            // has runs first, so get does not hit a missing key, and the instanceof test keeps a
            // non-array "list" from being read.
            if (obj.has("list") && obj.get("list") instanceof JSONArray) { // list 是数组
                JSONArray listOldArr = obj.optJSONArray("list");
                if (listOldArr != null && listOldArr.length() > 0) {
                    myExchangeListGoodsBean.list = new ArrayList<MyExchangeGoods>();
                    for (int i = 0; i < listOldArr.length(); i++) {
                        JSONObject item = listOldArr.optJSONObject(i);
                        // A non-object element makes optJSONObject return null, paseJsonData then
                        // returns null, and that null is still added.
                        MyExchangeGoods listObj = MyExchangeGoods.paseJsonData(item);
                        myExchangeListGoodsBean.list.add(listObj);
                    }
                }
            }
        } catch (Exception e) {
            //json Exception
        }
        return myExchangeListGoodsBean;
    }
}
