/*
 * Parcelable record of one expert, made of six string fields. writeToParcel writes the fields and
 * the private Parcel constructor reads them back in the same order. Android uses CREATOR to
 * rebuild instances and arrays when the object crosses an Intent or Bundle.
 */
package com.lanravo.MaMaHelp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class SelectTopicTypeExpert implements Parcelable{

	public String uid;
	public String name;
	public String face;
	public String intro;
	public String coin;
	public String is_full;
	
	
	 @Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here, uid, name, face, intro, coin, is_full, must match the reads in the
		// Parcel constructor; adding a field means changing both places.
		dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(face);
        dest.writeString(intro);
        dest.writeString(coin);
        dest.writeString(is_full);
	}
	
	 
	/**
	 * Required by Parcelable; createFromParcel delegates to the private constructor and newArray
	 * only allocates an empty array.
	 */
	public static final Parcelable.Creator<SelectTopicTypeExpert> CREATOR = new Parcelable.Creator<SelectTopicTypeExpert>() {
        public SelectTopicTypeExpert createFromParcel(Parcel in) {
            return new SelectTopicTypeExpert(in);
        }

        public SelectTopicTypeExpert[] newArray(int size) {
            return new SelectTopicTypeExpert[size];
        }
    };

    public SelectTopicTypeExpert() {
    }

    private SelectTopicTypeExpert(Parcel in) {
	   uid = in.readString();
       name = in.readString();
       face = in.readString();
       intro = in.readString();
       coin = in.readString();
       is_full = in.readString();
    }
    
    
}
