/*
 * Reads the object under "data" in a JSON response string into five string fields, through a
 * static factory method.
 */
package com.lanravo.MaMaHelp.tryout;

import org.json.JSONObject;

/**
 * 商家提供的商品 数据
 */
public class TryoutGoodsSecondBean {

	public String goods_img;
	public String goods_sub_name;
	public String goods_thumb;
	public String original_img;
	public String h5url;



	public static TryoutGoodsSecondBean parseData(String data){

		TryoutGoodsSecondBean tryoutGoodsSecondBean = new TryoutGoodsSecondBean();

		try {

			JSONObject object = new JSONObject(data);

			// optJSONObject returns null when "data" is missing or is not an object. The optString
			// call below then throws, the catch takes it, and a bean with null fields is returned.
			JSONObject dataObj = object.optJSONObject("data");

			tryoutGoodsSecondBean.goods_img = dataObj.optString("goods_img");
			tryoutGoodsSecondBean.goods_sub_name = dataObj.optString("goods_sub_name");
			tryoutGoodsSecondBean.goods_thumb = dataObj.optString("goods_thumb");
			tryoutGoodsSecondBean.original_img = dataObj.optString("original_img");
			tryoutGoodsSecondBean.h5url = dataObj.optString("h5url");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return tryoutGoodsSecondBean;
	}

}
