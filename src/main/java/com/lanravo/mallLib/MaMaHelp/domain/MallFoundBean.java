/*
 * Parses a response whose top-level data array lists entries into MallFoundBean objects, each with
 * its own goods gallery. parseData fills each bean's fields with optString and optDouble, then
 * builds goods_gallery from the entry's nested array.
 */
package com.lanravo.mallLib.MaMaHelp.domain;

import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallFoundBean implements Serializable {
	public String id;
	public String uid;
	public String title;
	public String visible;
	public String dateline;
	public String picture;
	public String face;
	public String content;
	public ArrayList<GoodsInfo> goods_gallery;
	public double width;
	public double height;

	public class GoodsInfo {
		public String goods_id;
		public String thumb;
		public String goods_name;
		public String shop_price;
		public String is_promote;
		public String promote_type;
	}

	public static ArrayList<MallFoundBean> parseData(String result) {
		ArrayList<MallFoundBean> data = new ArrayList<>();
		// Null or empty input returns an empty list, never null.
		if (!StringUtils.isEmpty(result)) {
			try {
				JSONObject json = new JSONObject(result);
				JSONArray jsonData = json.getJSONArray("data");
				for (int i = 0, length = jsonData.length(); i < length; i++) {
					MallFoundBean bean = new MallFoundBean();
					JSONObject jsonMallFound = jsonData.getJSONObject(i);
					bean.id = jsonMallFound.optString("id");
					bean.uid = jsonMallFound.optString("uid");
					bean.title = jsonMallFound.optString("title");
					bean.visible = jsonMallFound.optString("visible");
					bean.dateline = jsonMallFound.optString("dateline");
					bean.picture = jsonMallFound.optString("picture");
					bean.face = jsonMallFound.optString("face");
					bean.content = jsonMallFound.optString("content");
					// optDouble gives NaN when width or height is missing or not numeric.
					bean.width = jsonMallFound.optDouble("width");
					bean.height = jsonMallFound.optDouble("height");

					// getJSONArray throws when goods_gallery is absent, and the outer catch then
					// ends the whole loop. For example, with three entries where the second lacks
					// a gallery, the result holds only the first bean.
					JSONArray goodsGallery = jsonMallFound.getJSONArray("goods_gallery");
					ArrayList<GoodsInfo> goodsInfoArrayList = new ArrayList<>();
					for (int k = 0, leng = goodsGallery.length(); k < leng; k++) {
						// GoodsInfo is an inner class, so each one must be created through its
						// bean.
						GoodsInfo goodsInfo = bean.new GoodsInfo();
						// A bad gallery element is printed and skipped while the rest of that
						// gallery still loads.
						try {
							JSONObject jsonGallery = goodsGallery.getJSONObject(k);
							goodsInfo.goods_id = jsonGallery.optString("goods_id");
							goodsInfo.thumb = jsonGallery.optString("thumb");
							goodsInfo.goods_name = jsonGallery.optString("goods_name");
							goodsInfo.shop_price = jsonGallery.optString("shop_price");
							goodsInfo.is_promote = jsonGallery.optString("is_promote");
							goodsInfo.promote_type = jsonGallery.optString("promote_type");

							goodsInfoArrayList.add(goodsInfo);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					bean.goods_gallery = goodsInfoArrayList;
					data.add(bean);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}
}
