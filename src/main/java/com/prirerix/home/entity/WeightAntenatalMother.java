/*
 * Carries one mother weight record as strings plus effective and born flags. Records are built
 * from JSON by objJson, or by preJson, which walks a data object's list array and hands each
 * element to objJson. The record is passed between components as a Parcelable.
 */
package com.prirerix.home.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WeightAntenatalMother implements Parcelable {
	public String	id;
	public String	type;
	public String	weight;
	public String	gain;
	public String	rtime;
	public String	rtime_format;
	public String	pregWeekDayDesc;
	/**
	 * The defaults 1 and 0 apply only to new WeightAntenatalMother(); objJson reads both with
	 * optInt, so a missing key gives 0.
	 */
	public int is_effective = 1;//1:体重记录有效,0:体重记录无效
	public int is_born = 0;//0:孕产记录,1:产后记录
	public String unit = "";//单位

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * unit is written before the two ints; the Parcel constructor reads in this same order and
	 * must keep doing so.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.type);
		dest.writeString(this.weight);
		dest.writeString(this.gain);
		dest.writeString(this.rtime);
		dest.writeString(this.rtime_format);
		dest.writeString(this.pregWeekDayDesc);
		dest.writeString(this.unit);
		dest.writeInt(this.is_effective);
		dest.writeInt(this.is_born);
	}

	public WeightAntenatalMother() { }

	protected WeightAntenatalMother(Parcel in) {
		this.id = in.readString();
		this.type = in.readString();
		this.weight = in.readString();
		this.gain = in.readString();
		this.rtime = in.readString();
		this.rtime_format = in.readString();
		this.pregWeekDayDesc = in.readString();
		this.unit = in.readString();
		this.is_effective = in.readInt();
		this.is_born = in.readInt();
	}

	public static final Creator<WeightAntenatalMother> CREATOR = new Creator<WeightAntenatalMother>() {
		@Override
		public WeightAntenatalMother createFromParcel(Parcel source) {
			return new WeightAntenatalMother(source);
		}

		@Override
		public WeightAntenatalMother[] newArray(int size) {
			return new WeightAntenatalMother[size];
		}
	};

	/**
	 * Null data gives null, and data without a list or with an empty one gives an empty list. An
	 * element that is not an object makes objJson return null, and that null is still added, so
	 * callers may see null entries.
	 */
	public static List<WeightAntenatalMother> preJson(JSONObject data){
		if(data==null){return null;}
		List<WeightAntenatalMother> list = new ArrayList<WeightAntenatalMother>();
		JSONArray listJson = data.optJSONArray("list");
		if(listJson!=null && listJson.length()>0){
			for(int i = 0 ; i < listJson.length();i++){
				list.add(WeightAntenatalMother.objJson(listJson.optJSONObject(i)));
			}
		}
		return  list;
	}
	
	/**
	 * A missing string key becomes an empty string.
	 */
	public static WeightAntenatalMother objJson(JSONObject json) {
    	if (json == null)
    		return null;
    	WeightAntenatalMother bean = new WeightAntenatalMother();
    	bean.id = json.optString("id");
    	bean.type = json.optString("type");
    	bean.weight = json.optString("weight");
    	bean.gain = json.optString("gain");
    	bean.rtime = json.optString("rtime");
    	bean.rtime_format = json.optString("rtime_format");
    	bean.pregWeekDayDesc = json.optString("pregWeekDayDesc");
		bean.is_effective = json.optInt("is_effective");
		bean.is_born = json.optInt("is_born");
		bean.unit = json.optString("unit");
    	return bean;
    }
}
