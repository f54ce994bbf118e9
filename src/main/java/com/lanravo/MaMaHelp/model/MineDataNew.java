/*
 * Turns the JSON object behind a user's "mine" screen into one MineDataNew. Each nested object
 * goes to its own parser, such as MineUserInfoNew, MineStatistics, MineDataVip and MineDataWallet,
 * while the my_medal string array is read here. A nested field is null when its key is missing or
 * does not hold a JSON object, because optJSONObject then yields null and each sub-parser returns
 * null on null.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineDataNew {
	public MineUserInfoNew userinfo;
	public MineStatistics Statistics;
	public MineBabyInfo babyinfo;
	public MineCheckin checkin;
	public MineCheckinStatus checkin_status;
	public MineMyOrder mineMyOrder;
	public MineDataVip vip;
	public MineDataMyCourseTips my_course_tips;
	public MineDataWallet gold_coin;
	public MineDataWallet wallet;
	public MyTryBean my_try;
	/**妈妈宝典勋章*/
	public ArrayList<String> my_medal;	
	/**
	 * Returns null for a null object; otherwise it returns a filled instance and does not throw
	 * for a bad my_medal value.
	 */
	public static MineDataNew parsJsonData(JSONObject  json){
		if(json == null) return null;
		MineDataNew day = new MineDataNew();

		day.userinfo = MineUserInfoNew.parsJsonData(json.optJSONObject("userinfo"));
		day.Statistics = MineStatistics.parsJsonData(json.optJSONObject("Statistics"));

		day.babyinfo = MineBabyInfo.parsJsonData(json.optJSONObject("babyinfo"));
		day.checkin = MineCheckin.parsJsonData(json.optJSONObject("checkin"));
		day.checkin_status = MineCheckinStatus.paseJsonData(json.optJSONObject("checkin_status"));

		day.mineMyOrder = MineMyOrder.paseJsonData(json.optJSONObject(("my_order")));
		day.vip = MineDataVip.paseJsonData(json.optJSONObject("vip"));
		day.my_course_tips = MineDataMyCourseTips.paseJsonData(json.optJSONObject("my_course_tips"));
		// gold_coin and wallet share the MineDataWallet shape but are parsed from separate keys.
		day.gold_coin = MineDataWallet.paseJsonData(json.optJSONObject("gold_coin"));
		day.wallet = MineDataWallet.paseJsonData(json.optJSONObject("wallet"));
		day.my_try = MyTryBean.paseJsonData(json.optJSONObject("my_try"));

		try {
			// The has() check comes first because get() throws on a missing key; any exception in
			// this block is swallowed and leaves my_medal null.
			if (json.has("my_medal") && json.get("my_medal") instanceof JSONArray){
				JSONArray jsonA = json.getJSONArray("my_medal");
				// An empty array leaves my_medal null rather than an empty list, so callers must
				// null-check it.
				if (jsonA != null && jsonA.length() > 0){
					day.my_medal = new ArrayList<String>();
					int len = jsonA.length();
					for (int i=0; i<len; i++){
						// optString turns non-string elements into their text, e.g. the number 5
						// becomes "5".
						day.my_medal.add(jsonA.optString(i));
					}
				}
			}
		}catch (Exception e){

		}
		return day;
	}
	public static class MyTryBean {
		public String id;
		public String apply_desc;
		public int apply_status; //1尚未提交  2审核中  3审核未通过
		public static MyTryBean paseJsonData(JSONObject json) {
			if (json == null) return null;
			MyTryBean myTryBean = new MyTryBean();
			myTryBean.id = json.optString("id");
			myTryBean.apply_desc = json.optString("apply_desc");
			// optInt gives 0 when apply_status is missing or not numeric, which lies outside the
			// listed 1–3 codes.
			myTryBean.apply_status = json.optInt("apply_status");
			return myTryBean;
		}
	}
}
