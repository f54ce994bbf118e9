/*
 * Parses a list of babies from either a JSON object or a bare JSON array into BabyInfoListBean.
 * Both overloads build BabyInfo entries with BabyInfo.parseJsonData and drop any element that is
 * not a JSON object. Only the object form also reads baby_icon and show_limit.
 */
package com.lanravo.record.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BabyInfoListBean implements Serializable{

	public BabyInfoListBean(){}
	
	public String baby_icon; //当前宝宝的头像
	public int show_limit;
	public List<BabyInfo> babylist;
	
	public static BabyInfoListBean paseJsonData(JSONObject jSonData) {
		if (jSonData == null) {
			return null;
		}
		BabyInfoListBean materialicodata = new BabyInfoListBean();
		
		// A missing babylist key leaves babylist null, while an empty array gives an empty list.
		JSONArray resourcecontentarray = jSonData.optJSONArray("babylist");
		if (resourcecontentarray != null) {
			materialicodata.babylist = new ArrayList<BabyInfo>();
			for(int i=0;i<resourcecontentarray.length();i++){
				BabyInfo obj = BabyInfo.parseJsonData(resourcecontentarray.optJSONObject(i));	
				if(obj != null){
					materialicodata.babylist.add(obj);
				}
			}
		}	
		materialicodata.baby_icon = jSonData.optString("baby_icon");
		materialicodata.show_limit = jSonData.optInt("show_limit");
		return materialicodata;
	}
	
	public static class BabyInfo implements Serializable{
		public String uid = "";
		public String bbid = "";
		public int week_id;
		public String bbtype = "";
		public String bbgender = "";
		public String bbbirthday = ""; //宝宝的生日
		public String bb_nickname = "";
		public String baby_icon = "";
		public String bbtype_txt = "";
        public String bbtype_quick_txt = "";
        public String bbweight = ""; //宝宝体重
        /**
         * These defaults last only until parseJsonData runs. optString returns an empty string for
         * a missing key, so birth_type and preg_days become empty rather than "0" when absent.
         */
        public String birth_type = "0";
        public String bbbirthday_format = "";
        public String preg_days = "0";//怀孕天数
        public int is_default; //是否是默认宝宝
        
        
        /**
         * Returns null for null input, which lets both list parsers skip elements that are not
         * JSON objects.
         */
        public static BabyInfo parseJsonData(JSONObject object) {
        	if (object == null) {
				return null;
			}
        	BabyInfo babyInfo = new BabyInfo();
        	babyInfo.uid = object.optString("uid");
        	babyInfo.bbid = object.optString("bbid");
        	babyInfo.bbtype = object.optString("bbtype");
        	babyInfo.bbgender = object.optString("bbgender");
        	babyInfo.bbbirthday = object.optString("bbbirthday");
        	babyInfo.bb_nickname = object.optString("bb_nickname");
        	babyInfo.is_default = object.optInt("is_default");
        	babyInfo.baby_icon = object.optString("baby_icon");
        	babyInfo.bbtype_txt = object.optString("bbtype_txt");
        	babyInfo.bbtype_quick_txt = object.optString("bbtype_quick_txt");
        	babyInfo.preg_days = object.optString("preg_days");
        	babyInfo.week_id = object.optInt("week_id");
        	babyInfo.bbweight = object.optString("bbweight");
        	babyInfo.birth_type = object.optString("birth_type");
        	babyInfo.bbbirthday_format = object.optString("bbbirthday_format");
        	babyInfo.preg_days = object.optString("preg_days");
        	return babyInfo;
        }
        
	}

	/**
	 * The array form always creates babylist, even for an empty array. It leaves baby_icon null
	 * and show_limit at 0.
	 */
	public static BabyInfoListBean paseJsonData(JSONArray jSonData) {
		if (jSonData == null) {
			return null;
		}
		BabyInfoListBean materialicodata = new BabyInfoListBean();
		materialicodata.babylist = new ArrayList<BabyInfo>();
		for(int i=0;i<jSonData.length();i++){
			BabyInfo obj = BabyInfo.parseJsonData(jSonData.optJSONObject(i));	
			if(obj != null){
				materialicodata.babylist.add(obj);
			}
		}
		return materialicodata;
	}
}
