package com.lanravo.MaMaHelp.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable record of two string limit values for activity posting. writeToParcel and the private
 * Parcel constructor handle them in the same order, and CREATOR lets Android rebuild instances.
 */
public class SendTopicLimitSameCity implements Parcelable{

	public String  activity_lv;
	public String  activity_limit;

	 @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order activity_lv then activity_limit must match the Parcel constructor; null strings
		// are written and read back as null.
		dest.writeString(activity_lv);
		dest.writeString(activity_limit);
	}
	
	
	public static final Parcelable.Creator<SendTopicLimitSameCity> CREATOR = new Parcelable.Creator<SendTopicLimitSameCity>() {  
        public SendTopicLimitSameCity createFromParcel(Parcel in) {  
            return new SendTopicLimitSameCity(in);  
        }  
  
        public SendTopicLimitSameCity[] newArray(int size) {  
            return new SendTopicLimitSameCity[size];  
        }  
    };
    
    public SendTopicLimitSameCity() {
    }

    /**
     * Used only through CREATOR; reads the two strings in the order writeToParcel wrote them.
     */
    private SendTopicLimitSameCity(Parcel in) {
    	activity_lv = in.readString();
    	activity_limit =in.readString();
    }
}
