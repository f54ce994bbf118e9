/*
 * Parses a JSON response whose data array holds product summaries into NewSold objects, each
 * keeping id, name, thumbnail, price and country icon as strings. The static parseString is the
 * only entry point, and it always returns a list, never null.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSold implements Serializable {
	
	public String goods_id;
	public String goods_name;
	public String goods_thumb;//商品图片
	public String shop_price;//商品价格
	public String country_img;//商品所属进口国家图标
	
	/**
	 * Input that StringUtils.isEmpty reports as empty gives an empty list. A JSONException stops
	 * parsing and returns the items added so far, so a bad third element yields a two-item list.
	 */
	public static ArrayList<NewSold> parseString(String result) {
		
		ArrayList<NewSold> newSolds = new ArrayList<NewSold>(); 
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				// getString throws when ret or msg is absent, so a response lacking either yields
				// an empty list even if data is present.
				jsonObj.getString("ret");
				jsonObj.getString("msg");
				JSONArray jsonArray = jsonObj.getJSONArray("data");
				if (jsonArray != null && jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsObj = jsonArray.getJSONObject(i);
						NewSold newSold = new NewSold();
						
						 newSold.goods_id = jsObj.getString("goods_id");
						 newSold.goods_name = jsObj.getString("goods_name");
						 newSold.goods_thumb = jsObj.getString("goods_thumb");
						 newSold.shop_price = jsObj.getString("shop_price");
						 newSold.country_img =  jsObj.getString("country_img");
						 
						 newSolds.add(newSold);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newSolds;
	}
}
