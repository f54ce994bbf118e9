/*
 * Serializable record of one tryout item's basic goods data, built from a JSON object by
 * parseJsonData. The string fields are read with optString, so missing keys become empty strings
 * instead of exceptions, and a null object gives a null result.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import com.lanravo.MaMaHelp.base.tryout.TryoutTools;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class TryoutGoodsBaseInfo implements Serializable{
  /*"item":{
		"id":"1",    //记录id
		"goods_id":"0",//商品id
		"goods_name":"",  //商品名
		"goods_thumb":"", //缩略图
		"goods_price":"",//价格

		"end_time":"",//截止时间

	},*/

    public String id;
    public String goods_id;
    public String goods_name;
    public String goods_thumb;
    public String goods_price;
    public String goods_link;
    public long end_time;
    public String amount;
    public String apply_nums;
    public String topic_number;
    public String status;

    public static TryoutGoodsBaseInfo parseJsonData(JSONObject data) {
        if (data == null) {
            return null;
        }

        TryoutGoodsBaseInfo entity = new TryoutGoodsBaseInfo();
        entity.id = data.optString("id");
        entity.goods_id = data.optString("goods_id");
        entity.goods_name = data.optString("goods_name");
        entity.goods_thumb = data.optString("goods_thumb");
        entity.goods_price = data.optString("goods_price");
        entity.goods_link = data.optString("goods_link");
        // end_time is the one numeric field: its text goes to TryoutTools.parseSimpleObject with
        // 0L as the second argument, and the cast needs the returned object to be a Long.
        entity.end_time = (Long) TryoutTools.parseSimpleObject(data
                .optString("end_time"), 0L);
        entity.amount = data.optString("amount");
        entity.apply_nums = data.optString("apply_nums");
        entity.topic_number = data.optString("topic_number");

        // goods_thumb may come as a plain string or as an array. For a string, optJSONArray
        // returns null and the value read above stays. For a non-empty array, the "thumb" of its
        // first element replaces it.
        JSONArray array = data.optJSONArray("goods_thumb");
        if (array != null && array.length() > 0) {
            JSONObject json = array.optJSONObject(0);
            entity.goods_thumb = json.optString("thumb");
        }

        return entity;
    }

}
