/*
 * Serializable baby list with a shared icon and a display limit. Each BabyInfo is built from one
 * JSON object by BabyInfo.parseJsonData; the container fields themselves have no parser here.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 宝宝列表
 * 
 */
public class BabyInfoListBean implements Serializable {
    public List<BabyInfo> babylist;
    public String baby_icon;

	/**
	 * Boxed Integer, so it stays null until set, whereas an int field would read as 0.
	 */
	public Integer show_limit;
	
   public static class BabyInfo implements Serializable {
		// 基本信息
		public String uid = "";
		public String bbid = "";
		public String bbtype = "";// 宝宝类型，对照静态数据表baby_type
		public String bbgender = "";// 宝宝性别，0保密，1男，2女
		public String bbbirthday = "";// 宝宝生日，格式：2014-11-11
		public String bb_nickname = "";// 宝宝昵称
		public int is_default;// 是否默认宝宝：0否，1是
		public String baby_icon = "";// 宝宝头像
		public String bbtype_txt = "";// 宝宝类型名称，如备孕，一岁
		public String bbtype_quick_txt = "";// 宝宝快速回复中的状态名称，如备孕：1，孕期：2，育儿：3
		public String bbweight = "";// 宝宝体重，单位千克
		// 出生状态字段，快速回复用：0怀孕出生，1月子出生
		//birth_type 0：未出生；1：月子期中，距离月子完毕；2：航母期；3：0-6个月；4：7-12个月；5：1-2岁; 6:2岁+ 
		public String birth_type = "0";
		public String bbbirthday_format = "";// 宝宝生日年月日格式：2015年03月11日
		public String preg_days = "0";
		public int week_id;
		public String deleteTips = "";
		public int isHasRecord;//是否有宝宝数据：是否有育儿信息 1、有，0没有



	   /**
	    * Null input gives null. Strings use optString and ints use optInt, so a missing key gives
	    * "" or 0. For example, {"bbid":"7","is_default":1} yields bbid "7", is_default 1,
	    * birth_type "" and week_id 0.
	    */
	   public static BabyInfo parseJsonData(JSONObject json) {
			if(json == null){
				return null;
			}
			BabyInfo babyInfo = new BabyInfo();
			babyInfo.uid = json.optString("uid");
			babyInfo.bbid = json.optString("bbid");
			babyInfo.bbtype = json.optString("bbtype");
			babyInfo.bbgender = json.optString("bbgender");
			babyInfo.bbbirthday = json.optString("bbbirthday");
			babyInfo.bb_nickname = json.optString("bb_nickname");
			babyInfo.is_default = json.optInt("is_default");
			babyInfo.baby_icon = json.optString("baby_icon");
			babyInfo.bbtype_txt = json.optString("bbtype_txt");
			babyInfo.bbtype_quick_txt = json.optString("bbtype_quick_txt");
			babyInfo.preg_days = json.optString("preg_days");
			babyInfo.week_id = json.optInt("week_id");
			babyInfo.bbweight = json.optString("bbweight");
			babyInfo.birth_type = json.optString("birth_type");
			babyInfo.bbbirthday_format = json.optString("bbbirthday_format");
			babyInfo.preg_days = json.optString("preg_days");	
			babyInfo.deleteTips = json.optString("deleteTips");	
			babyInfo.isHasRecord = json.optInt("isHasRecord");			
			return babyInfo;
		}
	}

}
