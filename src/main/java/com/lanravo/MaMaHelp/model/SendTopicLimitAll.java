/*
 * Bundles three Parcelable limit records, for activity, hehua and taobao posting, into one
 * Parcelable. writeToParcel writes each nested object with writeParcelable, and the private
 * constructor reads them back in the same order. Each read uses the nested class's own class
 * loader.
 */
package com.lanravo.MaMaHelp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SendTopicLimitAll implements Parcelable{

	
	public SendTopicLimitSameCity activity_data;
	public SendTopicLimitHeHua  hehua_data;
	public SendTopicLimitTaoBao  taobao_data;
	
	 @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		 // writeParcelable also records the object's class name and handles null by writing a null
		 // marker, so any of the three fields may be null and is read back as null.
		 dest.writeParcelable(activity_data, 0);
		 dest.writeParcelable(hehua_data, 0);
		 dest.writeParcelable(taobao_data, 0);
	}
	
	
	public static final Parcelable.Creator<SendTopicLimitAll> CREATOR = new Parcelable.Creator<SendTopicLimitAll>() {
        public SendTopicLimitAll createFromParcel(Parcel in) {
            return new SendTopicLimitAll(in);
        }

        public SendTopicLimitAll[] newArray(int size) {
            return new SendTopicLimitAll[size];
        }
    };
    
    public SendTopicLimitAll() {
    }

    private SendTopicLimitAll(Parcel in) {
        // Each read gets the loader of the class it expects, so the nested object's CREATOR can be
        // found; the three reads follow the write order activity, hehua, taobao.
        ClassLoader loader = SendTopicLimitSameCity.class.getClassLoader();
        activity_data = in.readParcelable(loader);
        loader = SendTopicLimitHeHua.class.getClassLoader();
        hehua_data = in.readParcelable(loader);
        loader = SendTopicLimitTaoBao.class.getClassLoader();
        taobao_data = in.readParcelable(loader);
    }

}
