/*
 * Models a selectable expert for a topic, parsed from JSON and passed between Android components
 * as a Parcelable. parseJsonList maps an array through parseJsonData, which fills each field,
 * including the nested SelectTopicTypeExpertGuide. writeToParcel and the Parcel constructor then
 * copy those same fields in one fixed order. vip_rights takes no part in either path.
 */
package com.lanravo.MaMaHelp.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.lanravo.base.domain.VipRightsBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectTopicTypeExpert implements Parcelable {

	public String uid; // 专家uid
	public String name; // 专家名
	public String face; // 头像
	public String intro; // 专家介绍
	/**
	 * Kept as text, so the free case is the string "0", not a number.
	 */
	public String coin; // 金币，0:免费,非0:收费
	public String is_full; // 是否达到限制（1已达限制，0未达限制）
	public String profession; // 专家身份 (1:专家 2:认证专家 0:普通用户)
	public String isInviteExpert; // 是否是邀请的专家和原来具有专家身份的用户(1表示新增的；2表示原有专家)

	/**
	 * Starts as an empty guide, but parseJsonData replaces it with null when the JSON has no
	 * guide_words object.
	 */
	public SelectTopicTypeExpertGuide guide_words = new SelectTopicTypeExpertGuide(); // 弹窗数据

	public String personal_description; // 专家描述 末尾信息
	public String title; // 专家称号
	public String reply_num_txt; // 回复数量信息
	public String profession_txt; // 专家身份描述文案
	public String coin_desc; // 金币、免费文案
	public String coin_icon; // 金币、免费图标
	public String button_text; // 按钮文案
	public String professional; // 专有字段
	public String hospital; // 专有字段
	public String question_count_desc; // 提问人数说明
	public int button_type; // 投稿按钮类型（0投稿，1投票，2弹窗，3投稿但是不是专家，4：专家已达上限）
	// 特殊属性 不用序列化类
	public VipRightsBean vip_rights;

	public SelectTopicTypeExpert() {

	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
	 * a field on one side only shifts every later value; for example, button_type would then be
	 * read from a string slot.
	 */
	protected SelectTopicTypeExpert(Parcel in) {
		uid = in.readString();
		name = in.readString();
		face = in.readString();
		intro = in.readString();
		coin = in.readString();
		is_full = in.readString();
		profession = in.readString();
		isInviteExpert = in.readString();
		// Uses the guide's class loader so the nested Parcelable can be rebuilt. A null guide
		// written by writeParcelable comes back as null.
		guide_words = in.readParcelable(SelectTopicTypeExpertGuide.class.getClassLoader());

		personal_description = in.readString();
		title = in.readString();
		reply_num_txt = in.readString();
		profession_txt = in.readString();
		coin_desc = in.readString();
		coin_icon = in.readString();
		button_text = in.readString();
		professional = in.readString();
		hospital = in.readString();
		question_count_desc = in.readString();
		button_type = in.readInt();
	}

	public static final Creator<SelectTopicTypeExpert> CREATOR = new Creator<SelectTopicTypeExpert>() {
		@Override
		public SelectTopicTypeExpert createFromParcel(Parcel in) {
			return new SelectTopicTypeExpert(in);
		}

		@Override
		public SelectTopicTypeExpert[] newArray(int size) {
			return new SelectTopicTypeExpert[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(uid);
		parcel.writeString(name);
		parcel.writeString(face);
		parcel.writeString(intro);
		parcel.writeString(coin);
		parcel.writeString(is_full);
		parcel.writeString(profession);
		parcel.writeString(isInviteExpert);
		// Passes the same flags i on to the nested guide.
		parcel.writeParcelable(guide_words, i);

		parcel.writeString(personal_description);
		parcel.writeString(title);
		parcel.writeString(reply_num_txt);
		parcel.writeString(profession_txt);
		parcel.writeString(coin_desc);
		parcel.writeString(coin_icon);
		parcel.writeString(button_text);
		parcel.writeString(professional);
		parcel.writeString(hospital);
		parcel.writeString(question_count_desc);

		parcel.writeInt(button_type);
	}

	/**
	 * Null input gives null; missing keys give empty strings, and button_type becomes 0.
	 */
	public static SelectTopicTypeExpert parseJsonData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SelectTopicTypeExpert item = new SelectTopicTypeExpert();
		item.coin = jsonObject.optString("coin");
		item.face = jsonObject.optString("face");
		item.intro = jsonObject.optString("intro");
		item.is_full = jsonObject.optString("is_full");
		item.name = jsonObject.optString("name");
		item.uid = jsonObject.optString("uid");
		item.profession = jsonObject.optString("profession");
		item.isInviteExpert = jsonObject.optString("isInviteExpert");
		item.guide_words = SelectTopicTypeExpertGuide.parseData(jsonObject
				.optJSONObject("guide_words"));
		item.personal_description = jsonObject.optString("personal_description");
		item.title = jsonObject.optString("title");
		item.reply_num_txt = jsonObject.optString("reply_num_txt");
		item.profession_txt = jsonObject.optString("profession_txt");
		item.coin_desc = jsonObject.optString("coin_desc");
		item.coin_icon = jsonObject.optString("coin_icon");
		item.button_text = jsonObject.optString("button_text");
		item.professional = jsonObject.optString("professional");
		item.hospital = jsonObject.optString("hospital");
		item.question_count_desc = jsonObject.optString("question_count_desc");
		item.button_type = jsonObject.optInt("button_type");
		return item;
	}


	/**
	 * A null array gives null, not an empty list. Elements that are not objects are dropped, so
	 * the result can be shorter than the array.
	 */
	public static List<SelectTopicTypeExpert> parseJsonList(JSONArray jsonArray) {
		if (jsonArray == null) {
			return null;
		}
		List<SelectTopicTypeExpert> list = new ArrayList<SelectTopicTypeExpert>();
		for (int i = 0; i < jsonArray.length(); i++) {
			SelectTopicTypeExpert item = parseJsonData(jsonArray.optJSONObject(i));
			if (item != null)
				list.add(item);
		}
		return list;
	}
}
