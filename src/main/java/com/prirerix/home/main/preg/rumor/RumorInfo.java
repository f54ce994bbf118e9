/*
 * Holds one rumour-debunking record, built from a server JSON object by the static parser. The
 * parser fills fields with org.json opt* reads, so a missing or mistyped key gives an empty string
 * or 0 instead of an exception. The nested share data goes to PPFetusShareBean's own parser.
 */
package com.prirerix.home.main.preg.rumor;

import com.prirerix.home.main.bean.BaseEntity;
import com.prirerix.home.main.bean.PPFetusShareBean;

import org.json.JSONObject;

/**
 * 辟谣Info
 */
public class RumorInfo extends BaseEntity {

	public String id;

	/** 标题 */
	public String title;

	/** 谣言正文 */
	public String content;

	/** 专家辟谣 */
	public String answer;

	/** 谣言来源 */
	public String bbtype;

	/** 所属周 */
	public String week;

	public String percentage;

	/** 专家姓名 */
	public String expert_truename;

	/** 专家等级 */
	public String expert_position;

	/** 专家头像 */
	public String expert_picture;

	/** 专家id */
	public String expert_id;

	/** 是否收藏 */
	public String has_collect;

	/** 分享信息 */
	public PPFetusShareBean shareinfo;

	public String did;
	public String ctime;
	public String end_day;
	public String start_day;
	/** 问答标识 */
	public int is_question;
	public String dodesc;
	/** 问答button标识 */
	public String quest_button_name;
	public int is_expert;
	public int bid;
	public String answer_desc;
	public String remark1;
	public String remark2;
	public int do_answer;

	/**
	 * Returns null only for a null input. did, ctime, end_day, start_day, dodesc, remark1 and
	 * remark2 are not read here, so after parsing they stay null unless set elsewhere.
	 */
	public static RumorInfo paseJsonBean(JSONObject mJsonObject) {
		if (mJsonObject == null) {
			return null;
		}

		RumorInfo mRumorInfo = new RumorInfo();
		mRumorInfo.id = mJsonObject.optString("id");
		mRumorInfo.title = mJsonObject.optString("title");
		mRumorInfo.content = mJsonObject.optString("content");
		mRumorInfo.answer = mJsonObject.optString("answer");
		mRumorInfo.bbtype = mJsonObject.optString("bbtype");
		mRumorInfo.week = mJsonObject.optString("week");
		mRumorInfo.percentage = mJsonObject.optString("percentage");
		mRumorInfo.expert_truename = mJsonObject.optString("expert_truename");
		mRumorInfo.expert_picture = mJsonObject.optString("expert_picture");
		mRumorInfo.expert_position = mJsonObject.optString("expert_position");
		mRumorInfo.expert_id = mJsonObject.optString("expert_id");
		mRumorInfo.has_collect = mJsonObject.optString("has_collect");
		// optInt gives 0 when the key is absent or not numeric, so 0 here also covers missing
		// data.
		mRumorInfo.is_expert = mJsonObject.optInt("is_expert");
		// optJSONObject gives null when "shareinfo" is missing or is not an object, and that null
		// is passed straight to the share parser.
		mRumorInfo.shareinfo = PPFetusShareBean.paseJsonBean(mJsonObject.optJSONObject("shareinfo"));
		mRumorInfo.answer_desc = mJsonObject.optString("answer_desc");
		mRumorInfo.quest_button_name = mJsonObject.optString("quest_button_name");
		mRumorInfo.is_question = mJsonObject.optInt("is_question");
		mRumorInfo.bid = mJsonObject.optInt("bid");
		mRumorInfo.do_answer = mJsonObject.optInt("do_answer");
		return mRumorInfo;
	}
}
