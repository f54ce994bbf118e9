/*
 * Holds share details parsed from a JSON object, or returns null when the object is null.
 */
package com.prirerix.home.main.article;

import org.json.JSONObject;

public class ShareInfoBean {
	public int id;
	public int baike_id;
	public String url;
	public String thumb;
	public String title;
	public String content;//描述

	public static ShareInfoBean paseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		ShareInfoBean bean = new ShareInfoBean();
		// optInt and optString never throw, so missing keys yield 0 or an empty string.
		bean.id = jsonObject.optInt("id");
		bean.baike_id = jsonObject.optInt("baike_id");
		bean.url = jsonObject.optString("url");
		bean.thumb = jsonObject.optString("thumb");
		bean.title = jsonObject.optString("title");
		bean.content = jsonObject.optString("content");
		return bean;
	}
}
