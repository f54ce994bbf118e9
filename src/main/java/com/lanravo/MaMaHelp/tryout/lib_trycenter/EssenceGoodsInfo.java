/*
 * Builds goods entries, each with optional nested report entries, from a JSON array. parseJsonArr
 * returns a non-null list, which is empty for a null or empty array. reports stays null when the
 * key is absent, and it is an empty list when the key exists but does not hold a non-empty array.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class EssenceGoodsInfo {
	public String try_id;
	public String catid;
	public String goods_name;
	public String img;
	List<EssenceReports> reports;

	static List<EssenceGoodsInfo> parseJsonArr(JSONArray jsonArr) {
		List<EssenceGoodsInfo> result = new ArrayList<EssenceGoodsInfo>();
		if (jsonArr != null && jsonArr.length() != 0) {
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject obj = jsonArr.optJSONObject(i);
				EssenceGoodsInfo item = new EssenceGoodsInfo();
				item.try_id = obj.optString("try_id");
				item.catid = obj.optString("catid");
				item.goods_name = obj.optString("goods_name");
				item.img = obj.optString("img");
				// has() separates an absent key, which leaves reports null, from a present but
				// empty or non-array value, which gives an empty list.
				if (obj.has("reports")) {
					item.reports = new ArrayList<EssenceReports>();
					JSONArray reportsJsonArr = obj.optJSONArray("reports");
					if (reportsJsonArr != null && reportsJsonArr.length() > 0) {
						for (int j = 0; j < reportsJsonArr.length(); j++) {
							JSONObject reportObj = reportsJsonArr.optJSONObject(j);
							EssenceReports er = new EssenceReports();
							er.uid = reportObj.optString("uid");
							er.nickname = reportObj.optString("nickname");
							er.avatar = reportObj.optString("avatar");
							er.tid = reportObj.optString("tid");
							er.desc = reportObj.optString("desc");
							item.reports.add(er);
						}
					}
				}
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Unlike the outer class, report entries are Serializable and can be passed on their own.
	 */
	static class EssenceReports implements Serializable {
		private static final long serialVersionUID = 1L;
		public String uid;
		public String tid;
		public String nickname;
		public String avatar;
		public String desc;
	}
}
