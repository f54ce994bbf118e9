/*
 * Holds one post in the feed module. It is built with the parent bean's header fields through the
 * copy constructor, then parserDetail fills it from the item JSON, including the nested btn_desc
 * and baby_info objects.
 */
package com.prirerix.home.nursing;

import org.json.JSONObject;

public class NursingItemFaDongSubBean extends NursingItemBaseBean {
	public int uid;// 发布者id

	public String nick_name;

	public String face;

	public String bname;

	public String bbname;// 宝宝名

	public String bb_gender;// 宝宝性别

	public int comments;// 评论数

	/**
	 * This title hides the inherited one, so parserDetail sets this field while the header title
	 * copied from the parent stays in the base field.
	 */
	public String title;

	public String preg_desc;

	public String thumb;

	public String picture;

	public int bid;

	public int id;

	public int bbid;

	public int status;

	public String start;

	public String end;

	public int typeid;

	public String bg_color;

	public String born_left_desc;

	public String auto_comment;

	public NursingItemFaDongSubBean() {
	};

	public NursingItemFaDongSubBean(NursingItemBaseBean be) {
		super(be);
	}

	public void parserDetail(JSONObject json) {
		try {
			id = json.optInt("id");
			uid = json.optInt("uid");
			nick_name = json.optString("nick_name");
			face = json.optString("face");
			bid = json.optInt("bid");
			bname = json.optString("bname");
			title = json.optString("title");
			typeid = json.optInt("typeid");
			thumb = json.optString("thumb");
			picture = json.optString("picture");
			comments = json.optInt("comments");
			preg_desc = json.optString("preg_desc");
			bg_color = json.optString("bg_color");
			born_left_desc = json.optString("born_left_desc");

			auto_comment = json.optString("auto_comment");
			// When btn_desc is missing, status, start and end stay at 0 and null. When baby_info
			// is missing, bbid, bbname and bb_gender keep their defaults in the same way.
			JSONObject btnJson = json.optJSONObject("btn_desc");
			if (null != btnJson) {
				status = btnJson.optInt("status");
				start = btnJson.optString("start");
				end = btnJson.optString("end");
			}
			JSONObject babyInfoJson = json.optJSONObject("baby_info");
			if (null != babyInfoJson) {
				bbid = babyInfoJson.optInt("bbid");
				bbname = babyInfoJson.optString("bbname");
				bb_gender = babyInfoJson.optString("bb_gender");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
