/*
 * Holds the title, text and logo of an expert's pop-up guide and moves them between JSON, a Parcel
 * and the fields. The Parcel constructor and writeToParcel must keep the same three-field order.
 */
package com.lanravo.MaMaHelp.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SelectTopicTypeExpertGuide implements Parcelable {

	/**
	 * These default to empty strings for a no-argument instance, and both parseData and the Parcel
	 * constructor overwrite all three.
	 */
	public String guide_title = "";
	public String guide_content = "";
	public String logo_picture = "";

	protected SelectTopicTypeExpertGuide(Parcel in) {
		guide_title = in.readString();
		guide_content = in.readString();
		logo_picture = in.readString();
	}

	public static final Creator<SelectTopicTypeExpertGuide> CREATOR = new Creator<SelectTopicTypeExpertGuide>() {
		@Override
		public SelectTopicTypeExpertGuide createFromParcel(Parcel in) {
			return new SelectTopicTypeExpertGuide(in);
		}

		@Override
		public SelectTopicTypeExpertGuide[] newArray(int size) {
			return new SelectTopicTypeExpertGuide[size];
		}
	};

	public SelectTopicTypeExpertGuide() {

	}

	/**
	 * Returns null for null input, which is how SelectTopicTypeExpert.guide_words can become null.
	 */
	public static SelectTopicTypeExpertGuide parseData(JSONObject json) {
		if (json == null) {
			return null;
		}
		SelectTopicTypeExpertGuide item = new SelectTopicTypeExpertGuide();
		item.guide_title = json.optString("guide_title");
		item.guide_content = json.optString("guide_content");
		item.logo_picture = json.optString("logo_picture");
		return item;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(guide_title);
		parcel.writeString(guide_content);
		parcel.writeString(logo_picture);
	}
}
