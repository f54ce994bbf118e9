/*
 * Extends Banner with welfare-sale fields and parses it from JSON. paseWelfareBannerJsonData fills
 * both the inherited Banner fields and the fuli_ fields from one object, and the array method
 * applies it to each element. Strings default to empty and ints to 0 when keys are missing.
 * fuli_remaining_time stays a string of seconds, so countdown code has to convert it.
 */
package com.lanravo.MaMaHelp.model;

import com.lanravo.base.domain.Banner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelfareBanner extends Banner {
	private static final long serialVersionUID = 2590459198508366597L;
	public String fuli_ad_type; // 广告类型 1=表示是广告 2｜3表示是内容
	public String fuli_sale_button;
	/** banner的销售状态 大于0是还可以买
		1：9.9起剩余一盒 2：9.9起剩余两盒
		3: 牙齿剩2盒
		4：发货中
		5：0元剩余x小时x分钟
		6：0元包邮 次日发货
		7：暂时抢光了
		8：优惠券不可用
		9：优惠券剩余
		10：9.9起抢购中
		11: 已过期
		*/
	public String fuli_sale_text;
	public String fuli_remaining_time;  // 秒数
	/**
	 * optInt gives 0 when the key is missing, so an absent flag reads as not ended.
	 */
	public int fuli_over; // 1表示活动已结束

	/**
	 * Returns null for null input; otherwise returns a new banner, with every key read through an
	 * opt method.
	 */
	public static WelfareBanner paseWelfareBannerJsonData(JSONObject json) {
		if (json == null)
			return null;
		WelfareBanner banner = new WelfareBanner();
		banner.id = json.optString("id");
		banner.title = json.optString("title");
		banner.pic = json.optString("pic");
		banner.type = json.optString("type");
		banner.tid = json.optString("tid");
		banner.url = json.optString("url");
		banner.grouponid = json.optString("grouponid");
		banner.brushurl = json.optString("brushurl");
		JSONArray brushurls = json.optJSONArray("brushurls");
		// When brushurls is absent or not an array, the inherited field is left as Banner sets it.
		if (brushurls != null) {
			banner.brushurls = new ArrayList<String>();
			for (int i = 0; i < brushurls.length(); i++) {
				banner.brushurls.add(brushurls.optString(i));
			}
		}
		banner.showtime = json.optString("showtime");
		banner.lineone = json.optString("lineone");
		banner.linetwo = json.optString("linetwo");
		banner.linethree = json.optString("linethree");
		banner.color = json.optString("color");
		banner.adtype = json.optString("adtype");
		banner.exposureurl = json.optString("exposureurl");
		JSONArray exposureurls = json.optJSONArray("exposureurls");
		// Same rule as brushurls: exposureurls is only replaced when the key holds an array.
		if (exposureurls != null) {
			banner.exposureurls = new ArrayList<String>();
			for (int i = 0; i < exposureurls.length(); i++) {
				banner.exposureurls.add(exposureurls.optString(i));
			}
		}
		banner.adPosition = json.optInt("adPosition");
		banner.pic_suffix = json.optString("pic_suffix");
		banner.files = json.optString("files");
		banner.fuli_ad_type = json.optString("fuli_ad_type");
		banner.fuli_sale_button = json.optString("fuli_sale_button");
		banner.fuli_sale_text = json.optString("fuli_sale_text");
		banner.fuli_remaining_time = json.optString("fuli_remaining_time");
		banner.fuli_over = json.optInt("fuli_over");
		return banner;
	}


	/**
	 * Returns null for a null array; otherwise it gives one entry per element, with a null entry
	 * wherever an element is not a JSON object. For example, three elements with one string among
	 * them give three entries, one of them null, so callers must skip nulls.
	 */
	public static ArrayList<WelfareBanner> pasepaseWelfareBannerJsonDataJsonArray(JSONArray jsonArray) {
		if (jsonArray == null) return null;
		ArrayList<WelfareBanner> list = new ArrayList<>();
		for (int i = 0; i < jsonArray.length(); i++) {
			WelfareBanner banner = paseWelfareBannerJsonData(jsonArray.optJSONObject(i));
			list.add(banner);
		}
		return list;
	}


}
