/*
 * Groups a list of Banner entries with the launchd_* picture settings, count and adtype, all
 * parsed from one JSON object by paseJsonData.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;

import org.json.JSONObject;

public class BannerLists {

	public ArrayList<Banner> ad;
	public String launchd_pic;
	public int launchd_pic_timeout;
	public String launchd_pic_title;
	public String launchd_pic_hash;
	public int is_launchd_ad = 0;
	public String launchd_icon;
	public int adtype;
	public int count;


	/**
	 * Returns null for null input; ad is null when the key is missing, and each int defaults to 0,
	 * which also replaces the initial 0 of is_launchd_ad.
	 */
	public static BannerLists paseJsonData(JSONObject jData) {
		if(jData == null)
			return null;
		
		BannerLists bannerLists = new BannerLists();
		bannerLists.ad = Banner.paseJsonArray(jData.optJSONArray("ad"));
		bannerLists.count = jData.optInt("count");
		bannerLists.adtype = jData.optInt("adtype");
		bannerLists.launchd_pic_hash = jData.optString("launchd_pic_hash");
		bannerLists.launchd_pic = jData.optString("launchd_pic");
		bannerLists.launchd_pic_timeout = jData.optInt("launchd_pic_timeout");
		bannerLists.launchd_pic_title = jData.optString("launchd_pic_title");
		bannerLists.is_launchd_ad = jData.optInt("is_launchd_ad");
		bannerLists.launchd_icon = jData.optString("launchd_icon");
		return bannerLists;
		
	}
}
