/*
 * Describes one banner entry and builds it from JSON. paseJsonData copies each key into a field;
 * org.json's optString turns a missing key into an empty string, and optInt turns it into 0.
 * paseJsonArray applies paseJsonData to each element of an array, and the class is Serializable.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Banner implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String id;
	public String title;
	public String pic;
	public String type;
	public String tid;
	public String url;
	public String grouponid;
	public String brushurl;
	public String pid;
	public String subtitle;

	/** 毫秒数。注意：广告弹窗跟此字段也有关。 */
	public String showtime;
	public String lineone;
	public String linetwo;
	public String linethree;
	public String color;
	public String adtype;
	public String exposureurl;
	public String pic_suffix;
	public String files;
	public String fix_files;

	/** 广告位上的位置 。用于广告弹窗显示 */
	public int adPosition;


	public ArrayList<String> exposureurls;
	public ArrayList<String> brushurls;
	
	/**
	 * Not set by the parser; it stays -1 until a caller assigns it.
	 */
	public int mFrom = -1;

	public Banner() {
		super();
	}
	
	public static Banner paseJsonData(JSONObject jsonData) {
		if( jsonData == null )
			return null;
		
		Banner banner = new Banner();
		banner.id = jsonData.optString("id");
		banner.title = jsonData.optString("title");
		banner.pic = jsonData.optString("pic");
		banner.type = jsonData.optString("type");
		banner.tid = jsonData.optString("tid");
		banner.url = jsonData.optString("url");
		banner.grouponid = jsonData.optString("grouponid");
		banner.brushurl = jsonData.optString("brushurl");
		banner.pid = jsonData.optString("pid");
		banner.subtitle = jsonData.optString("subtitle");
		// brushurls and exposureurls stay null when the key is missing or is not an array, but
		// become an empty list for []; for example ["a","b"] gives a two-item list.
		JSONArray jsonArray = jsonData.optJSONArray("brushurls");
		if (jsonArray != null) {
			banner.brushurls = new ArrayList<String>();
			for (int i = 0; i < jsonArray.length(); i++) {
				banner.brushurls.add(jsonArray.optString(i));
			}
		}
		banner.showtime = jsonData.optString("showtime");
		banner.lineone = jsonData.optString("lineone");
		banner.linetwo = jsonData.optString("linetwo");
		banner.linethree = jsonData.optString("linethree");
		banner.color = jsonData.optString("color");
		banner.adtype = jsonData.optString("adtype");
		banner.exposureurl = jsonData.optString("exposureurl");
		JSONArray exposureArr = jsonData.optJSONArray("exposureurls");
		if(exposureArr!=null){
			banner.exposureurls = new ArrayList<String>();
			for(int i=0;i<exposureArr.length();i++){
				banner.exposureurls.add(exposureArr.optString(i));
			}
		}

		// A missing or non-numeric adPosition gives 0.
		banner.adPosition = jsonData.optInt("adPosition");
		banner.pic_suffix = jsonData.optString("pic_suffix");
		banner.files = jsonData.optString("files");
		banner.fix_files = jsonData.optString("fix_files");
		return banner;
	}

	/**
	 * Returns null for null input; an element that is not a JSON object yields a null entry, so
	 * the list length always equals the array length and callers must allow null items.
	 */
	public static ArrayList<Banner> paseJsonArray(JSONArray jsonData) {
		if( jsonData == null )
			return null;

		ArrayList<Banner> bannerlist = new ArrayList<Banner>();
		JSONObject jsobj = null;
		for (int i = 0; i < jsonData.length(); i++) {
			jsobj = jsonData.optJSONObject(i);
			bannerlist.add(paseJsonData(jsobj));
		}
		return bannerlist;
	}

}
