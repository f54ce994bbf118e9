/*
 * Holds one department tag, built from JSON through parseJsonData or restored from a Parcel
 * through CREATOR. The Parcel constructor reads tagid, tag, link and type in the exact order
 * writeToParcel writes them, so a change to one must be mirrored in the other.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 
 * 专家提问科室标签列表
 *
 */
public class ExpertQuestionDepartmentTag implements Parcelable {

	public int tagid;
	public String tag;
	public String link;
	public String type;

	/**
	 * Returns null for null input. A missing tagid gives 0 and missing strings give "".
	 */
	public static ExpertQuestionDepartmentTag parseJsonData(JSONObject json){
		if (json==null) {
			return null;
		}
		ExpertQuestionDepartmentTag department=new ExpertQuestionDepartmentTag();
		department.tagid=json.optInt("tagid");
		department.tag=json.optString("tag");
		department.link=json.optString("link");
		department.type=json.optString("type");
		return department;
	}

	public ExpertQuestionDepartmentTag() {
	}

	protected ExpertQuestionDepartmentTag(Parcel in) {
		tagid = in.readInt();
		tag = in.readString();
		link = in.readString();
		type = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(tagid);
		dest.writeString(tag);
		dest.writeString(link);
		dest.writeString(type);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * ExpertQuestionDepartment uses this to rebuild its typed tag list from a Parcel.
	 */
	public static final Creator<ExpertQuestionDepartmentTag> CREATOR = new Creator<ExpertQuestionDepartmentTag>() {
		@Override
		public ExpertQuestionDepartmentTag createFromParcel(Parcel in) {
			return new ExpertQuestionDepartmentTag(in);
		}

		@Override
		public ExpertQuestionDepartmentTag[] newArray(int size) {
			return new ExpertQuestionDepartmentTag[size];
		}
	};
}
