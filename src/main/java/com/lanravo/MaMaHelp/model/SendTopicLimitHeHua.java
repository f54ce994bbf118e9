package com.lanravo.MaMaHelp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of three string limit values for hehua posting. writeToParcel and the private
 * Parcel constructor handle the strings in the same fixed order, and CREATOR lets Android rebuild
 * instances.
 */
public class SendTopicLimitHeHua implements Parcelable {

	public String  hehua_lv;
	public String  hehua_limit;
	public String  hehua_geek;
	
	 @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order hehua_lv, hehua_limit, hehua_geek must match the Parcel constructor; null strings
		// are written and read back as null.
		dest.writeString(hehua_lv);
		dest.writeString(hehua_limit);
		dest.writeString(hehua_geek);
	}
	
	
	public static final Parcelable.Creator<SendTopicLimitHeHua> CREATOR = new Parcelable.Creator<SendTopicLimitHeHua>() {  
        public SendTopicLimitHeHua createFromParcel(Parcel in) {  
            return new SendTopicLimitHeHua(in);  
        }  
  
        public SendTopicLimitHeHua[] newArray(int size) {  
            return new SendTopicLimitHeHua[size];  
        }  
    };
    
    public SendTopicLimitHeHua() {
    }

    /**
     * Used only through CREATOR; reads the three strings in the order writeToParcel wrote them.
     */
    private SendTopicLimitHeHua(Parcel in) {
    	hehua_lv = in.readString();
    	hehua_limit =in.readString();
    	hehua_geek =in.readString();
    }
}
