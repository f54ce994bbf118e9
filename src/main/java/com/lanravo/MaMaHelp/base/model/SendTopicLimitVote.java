/*
 * Carries the vote-posting rules: the user's level, the level needed, whether voting is allowed,
 * three messages, and the option-count and word limits. parseData builds it from JSON and fills
 * default option bounds, and the Parcelable methods move it between Android components by writing
 * and reading the same nine fields in one fixed order.
 */
package com.lanravo.MaMaHelp.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 需要判断声望和权限和数据是否完整
 * vote_min_item;//最少选项，默认为2
 * vote_max_item;//最多选项，默认为7
 */
public class SendTopicLimitVote implements Parcelable {
	// 用户当前的声望等级
	public int user_lv;
	// 最少发起投票的等级
	public int vote_lv_limit;
	// 是否允许发起投票
	public int vote_allowed;
	/**
	 * Empty-text defaults cover objects made with the public constructor; parseData overwrites
	 * them with the optString results.
	 */
	public String vote_box_msg = "";
	public String vote_time_msg = "";
	public String vote_toast_msg = "";

	public int vote_min_item;
	public int vote_max_item;
	public int vote_words_max;

	public static SendTopicLimitVote parseData(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		SendTopicLimitVote vote = new SendTopicLimitVote();
		vote.user_lv = jsonObject.optInt("user_lv");
		vote.vote_lv_limit = jsonObject.optInt("vote_lv_limit");
		vote.vote_allowed = jsonObject.optInt("vote_allowed");
		vote.vote_box_msg = jsonObject.optString("vote_box_msg");
		vote.vote_time_msg = jsonObject.optString("vote_time_msg");
		vote.vote_toast_msg = jsonObject.optString("vote_toast_msg");

		vote.vote_min_item = jsonObject.optInt("vote_min_item");
		vote.vote_max_item = jsonObject.optInt("vote_max_item");
		vote.vote_words_max = jsonObject.optInt("vote_words_max");

		// Zero or negative bounds, including absent keys that read as 0, fall back to 2 and 7; for
		// example {"vote_min_item":0,"vote_max_item":5} gives 2 and 5. vote_words_max gets no
		// default and stays 0 when absent.
		if (vote.vote_min_item <= 0) {
			vote.vote_min_item = 2;
		}
		if (vote.vote_max_item <= 0) {
			vote.vote_max_item = 7;
		}
		return vote;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order here must match the read order in the Parcel constructor field for field, or
	 * values land in the wrong fields when the object is rebuilt.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.user_lv);
		dest.writeInt(this.vote_lv_limit);
		dest.writeInt(this.vote_allowed);
		dest.writeString(this.vote_box_msg);
		dest.writeString(this.vote_time_msg);
		dest.writeString(this.vote_toast_msg);

		dest.writeInt(this.vote_min_item);
		dest.writeInt(this.vote_max_item);
		dest.writeInt(this.vote_words_max);
	}

	public SendTopicLimitVote() {
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them; the defaults from parseData are not
	 * applied again, so the bounds are exactly what was written.
	 */
	protected SendTopicLimitVote(Parcel in) {
		this.user_lv = in.readInt();
		this.vote_lv_limit = in.readInt();
		this.vote_allowed = in.readInt();
		this.vote_box_msg = in.readString();
		this.vote_time_msg = in.readString();
		this.vote_toast_msg = in.readString();

		this.vote_min_item = in.readInt();
		this.vote_max_item = in.readInt();
		this.vote_words_max = in.readInt();

	}

	/**
	 * Required by Parcelable; it rebuilds instances through the protected Parcel constructor and
	 * sizes arrays for bulk reads.
	 */
	public static final Parcelable.Creator<SendTopicLimitVote> CREATOR = new Parcelable.Creator<SendTopicLimitVote>() {
		public SendTopicLimitVote createFromParcel(Parcel source) {
			return new SendTopicLimitVote(source);
		}

		public SendTopicLimitVote[] newArray(int size) {
			return new SendTopicLimitVote[size];
		}
	};
}
