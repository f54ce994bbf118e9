/*
 * Carries one baby weight record, made of bpd, ac, fl, weight, gain, times, a photo list and a
 * topic wording object, and moves it between Android components as a Parcelable.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class WeightAntenatalBaby implements Parcelable {
	public String	id;
	public String	bpd;
	public String	ac;
	public String	fl;
	public String	weight;
	public String	gain;
	public String	rtime;
	public String	day;
	public String	month;
	public String	rtime_format;
	public String	pregWeekDayDesc;
	public String	tid;
	public int		is_effective;
	public List<String> pic_list;
	public WeightAntenatelBabyWord post_topic_word;
	
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the fields in a fixed order that differs from the declaration order. The Parcel
	 * constructor must read them in exactly this order, so any new field goes at the same position
	 * in both.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.bpd);
		dest.writeString(this.ac);
		dest.writeString(this.fl);
		dest.writeString(this.rtime);
		dest.writeString(this.weight);
		dest.writeString(this.gain);
		dest.writeString(this.rtime_format);
		dest.writeString(this.pregWeekDayDesc);
		dest.writeInt(this.is_effective);
		dest.writeString(this.month);
		dest.writeString(this.day);
		// The nested word object is written with writeParcelable, so it must stay Parcelable;
		// Parcel also accepts null here.
		dest.writeParcelable(this.post_topic_word, flags);
		dest.writeStringList(this.pic_list);
		dest.writeString(this.tid);
	}

	public WeightAntenatalBaby() { }

	protected WeightAntenatalBaby(Parcel in) {
		this.id = in.readString();
		this.bpd = in.readString();
		this.ac = in.readString();
		this.fl = in.readString();
		this.rtime = in.readString();
		this.weight = in.readString();
		this.gain = in.readString();
		this.rtime_format = in.readString();
		this.pregWeekDayDesc = in.readString();
		this.is_effective = in.readInt();
		this.month = in.readString();
		this.day = in.readString();
		// Uses the nested class's loader so that readParcelable can find its CREATOR.
		this.post_topic_word = in.readParcelable(WeightAntenatelBabyWord.class.getClassLoader());
		this.pic_list = in.createStringArrayList();
		this.tid = in.readString();
	}

	/**
	 * Used by Android to rebuild instances and arrays from a Parcel.
	 */
	public static final Parcelable.Creator<WeightAntenatalBaby> CREATOR = new Parcelable.Creator<WeightAntenatalBaby>() {
		@Override
		public WeightAntenatalBaby createFromParcel(Parcel source) {
			return new WeightAntenatalBaby(source);
		}

		@Override
		public WeightAntenatalBaby[] newArray(int size) {
			return new WeightAntenatalBaby[size];
		}
	};
}
