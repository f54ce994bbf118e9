/*
 * Base type for the nursing feed items. parseHead fills the shared header fields, including a
 * nested baby info and a list of born types. Subclasses override parser to read their own module
 * and append themselves to a list, and the copy constructor lets an item carry its parent's header
 * values.
 */
package com.prirerix.home.nursing;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NursingItemBaseBean implements Serializable {
	public NursingItemType v_type;

	public int is_today;

	public String cur_date;

	public String title;

	public int bb_day;

	public int bbtype;

	public String custom_tips;

	public String bbtype_msg;

	public NursingItemBaseBabyInfo mBB_info;

	public ArrayList<NursingItemBornType> born_type_list;

	public int v_type_sub;

	public NursingItemBaseBean headBean;

	public String module_name;

	public NursingItemBottomBean bottomBean;

	public int module_type;

	public NursingItemBaseBean() {

	}

	/**
	 * Copies only the header fields, so v_type_sub, module_name, bottomBean and module_type keep
	 * their defaults. mBB_info, born_type_list and headBean become shared references, so a change
	 * made through one bean shows in the other.
	 */
	public NursingItemBaseBean(NursingItemBaseBean be) {
		this.v_type = be.v_type;
		this.is_today = be.is_today;
		this.cur_date = be.cur_date;
		this.title = be.title;
		this.bb_day = be.bb_day;
		this.bbtype = be.bbtype;
		this.custom_tips = be.custom_tips;
		this.bbtype_msg = be.bbtype_msg;
		this.mBB_info = be.mBB_info;
		this.born_type_list = be.born_type_list;
		this.headBean = be.headBean;
	}

	public void parseHead(JSONObject json) {
		if (json == null) {
			return;
		}
		is_today = json.optInt("is_today");
		cur_date = json.optString("cur_date");
		title = json.optString("title");
		bb_day = json.optInt("bb_day");
		bbtype = json.optInt("bbtype");
		custom_tips = json.optString("custom_tips");
		bbtype_msg = json.optString("bbtype_msg");
		JSONObject contentJsonObject = json.optJSONObject("base_info");
		if (contentJsonObject != null) {
			mBB_info = new NursingItemBaseBabyInfo();
			mBB_info.paseJsonData(contentJsonObject);
		}
		JSONArray bb_day_jsonArray = json.optJSONArray("born_type_list");
		// born_type_list stays null when the array is missing or empty, and entries that are not
		// objects are skipped.
		if (null != bb_day_jsonArray && bb_day_jsonArray.length() > 0) {
			int lenth = bb_day_jsonArray.length();
			born_type_list = new ArrayList<NursingItemBornType>();
			for (int i = 0; i < lenth; i++) {
				JSONObject bannerJson = bb_day_jsonArray.optJSONObject(i);
				if (null == bannerJson) {
					continue;
				}
				NursingItemBornType nbt = new NursingItemBornType();
				nbt.paseJsonData(bannerJson);
				born_type_list.add(nbt);
			}
		}
	}

	/**
	 * Does nothing here, so a plain base bean never adds itself to the list.
	 */
	public void parser(JSONObject json, List<NursingItemBaseBean> list) {

	}

}
