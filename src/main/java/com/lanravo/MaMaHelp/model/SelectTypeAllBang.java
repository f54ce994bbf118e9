/*
 * Parcelable holder for five lists of SelectTypeBang and an activity link string. All fields start
 * as empty lists or an empty string, so a new instance has no null fields. writeToParcel writes
 * the five lists and then the string, and the Parcel constructor reads them back in that same
 * order into fresh lists. Android uses CREATOR to rebuild instances and arrays. The written and
 * read sequences must stay aligned, because a Parcel holds values by position, not by name.
 */
package com.lanravo.MaMaHelp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class SelectTypeAllBang implements Parcelable{

	/**
	 * Initialized to empty lists so that, unless a field is set to null, writeToParcel writes all
	 * five lists.
	 */
	public List<SelectTypeBang> hot_bangs = new ArrayList<SelectTypeBang>();
	public List<SelectTypeBang> normal_bangs =new ArrayList<SelectTypeBang>();
	public List<SelectTypeBang> expert_bangs = new ArrayList<SelectTypeBang>();
	public List<SelectTypeBang> taobao_bangs =new ArrayList<SelectTypeBang>();
	public List<SelectTypeBang> hehua_bangs =new ArrayList<SelectTypeBang>();
	public String activity_link = "";

    public SelectTypeAllBang() {
    }
 
	/**
	 * Reads five lists then one string, mirroring the write order hot, normal, expert, taobao,
	 * hehua, activity_link.
	 */
	protected SelectTypeAllBang(Parcel in) {
		hot_bangs = new ArrayList<SelectTypeBang>();
	    // readList appends into the list passed in, which is why each field is assigned a fresh
	    // ArrayList just before the read.
	    in.readList(hot_bangs, List.class.getClassLoader());
	    normal_bangs =new ArrayList<SelectTypeBang>();
	    in.readList(normal_bangs, List.class.getClassLoader());
	    expert_bangs = new ArrayList<SelectTypeBang>();
	    in.readList(expert_bangs, List.class.getClassLoader());
	    taobao_bangs = new ArrayList<SelectTypeBang>();
	    in.readList(taobao_bangs, List.class.getClassLoader());
	    hehua_bangs = new ArrayList<SelectTypeBang>();
	    in.readList(hehua_bangs, List.class.getClassLoader());
	    activity_link = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each value is written only when it is non-null; with the field defaults, all five lists
		// and the string are written, which matches the six reads in the constructor.
		if(dest != null){
			if(hot_bangs != null){
				dest.writeList(hot_bangs);
			}
			if(normal_bangs != null){
				dest.writeList(normal_bangs);
			}
			if(expert_bangs != null){
				dest.writeList(expert_bangs);
			}
			if(taobao_bangs != null){
				dest.writeList(taobao_bangs);
			}
			if(hehua_bangs != null){
				dest.writeList(hehua_bangs);
			}
			if(activity_link != null){
				dest.writeString(activity_link);
			}
		}
	}
	
	/**
	 * createFromParcel delegates to the protected Parcel constructor; newArray only allocates an
	 * empty array.
	 */
	public static final Parcelable.Creator<SelectTypeAllBang> CREATOR = new Parcelable.Creator<SelectTypeAllBang>() {
        @Override
		public SelectTypeAllBang createFromParcel(Parcel in) {
            return new SelectTypeAllBang(in);
        }
 
        @Override
		public SelectTypeAllBang[] newArray(int size) {
            return new SelectTypeAllBang[size];
        }
    };




}
