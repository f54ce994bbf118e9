/*
 * Holds an advertisement response as plain serializable fields: a list of ad items and one
 * extension record of settings for the slot. Items are built from JSON by paseJsonData, and no
 * parser is defined for the extension record. Both top-level fields are initialized at
 * declaration, so a fresh bean has an empty ad_list and a non-null ad_ext.
 */
package com.prirerix.home.widget.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementBean implements Serializable{
	
	public List<AdvertisementBeanItem> ad_list = new ArrayList<AdvertisementBeanItem>();
	public AdvertisementBeanExt ad_ext = new AdvertisementBeanExt();

	public static class AdvertisementBeanItem implements Serializable {
		public String id;
		public String pid;
		public String title;
		public String files;
		public String desc;
		public String type;
		public String tid;
		public String url;
		public String brushurl;
		public String sorts;
		public String stime;
		public String etime;
		public String ctime;
		public String otherfile;
		public String bid;
		public String grouponid;
		public String posid;
		public String uid;
		public String client;
		public String kind;
		public String ext;
		public String exposureurl;
		/**
		 * Null unless the JSON holds an array under this key; this list is separate from the
		 * single exposureurl string.
		 */
		public ArrayList<String> exposureurls;
		public ArrayList<String> brushurls;
		
		/**
		 * Returns null only for a null object. Otherwise each scalar field is read with optString,
		 * which yields an empty string for a missing key, so scalar fields come back non-null. The
		 * two URL lists stay null when their key is absent or not an array. Otherwise they are
		 * filled element by element, so ["a","b"] gives a two-entry list. Any exception is
		 * swallowed and the partly filled item is returned.
		 */
		public static AdvertisementBeanItem paseJsonData(JSONObject jsonObject) {
			if (jsonObject==null) {
				return null;
			}
			AdvertisementBeanItem item = new AdvertisementBeanItem();
			try {
				item.id = jsonObject.optString("id");
				item.pid = jsonObject.optString("pid");
				item.title = jsonObject.optString("title");
				item.files = jsonObject.optString("files");
				item.desc = jsonObject.optString("desc");
				item.type = jsonObject.optString("type");
				item.tid = jsonObject.optString("tid");
				item.url = jsonObject.optString("url");
				item.brushurl = jsonObject.optString("brushurl");
				item.sorts = jsonObject.optString("sorts");
				item.stime = jsonObject.optString("stime");
				item.etime = jsonObject.optString("etime");
				item.ctime = jsonObject.optString("ctime");
				item.otherfile = jsonObject.optString("otherfile");
				item.bid = jsonObject.optString("bid");
				item.grouponid = jsonObject.optString("grouponid");
				item.posid = jsonObject.optString("posid");
				item.uid = jsonObject.optString("uid");
				item.client = jsonObject.optString("client");
				item.kind = jsonObject.optString("kind");
				item.ext = jsonObject.optString("ext");
				item.exposureurl = jsonObject.optString("exposureurl");
				
				JSONArray jsarr = jsonObject.optJSONArray("exposureurls");
				if (jsarr != null) {
					item.exposureurls = new ArrayList<String>();
					for (int i = 0; i < jsarr.length(); i++) {
						item.exposureurls.add(jsarr.optString(i));
					}
				}
				jsarr = jsonObject.optJSONArray("brushurls");
				if (jsarr != null) {
					item.brushurls = new ArrayList<String>();
					for(int i=0; i<jsarr.length(); i++) {
						item.brushurls.add(jsarr.optString(i));
					}
				}
			} catch (Exception e) {
			}
			
			return item;
		}

		
	}
	
	public static class  AdvertisementBeanExt implements Serializable {

		public String pid;
		public String client;
		public String type;
		public String status;
		public String maxnum;
		public String nums;
		public String lstime;
		public String width;
		public String height;
		public String price;
		public String name;
		/**
		 * The only numeric field; it stays 0 unless assigned.
		 */
		public int    ad_count;
		
		
	}

}
