/*
 * Holds an int status, a help URL, a column name, an int now_select and a typed list of
 * PPFetusMainDietList items, and marshals them through an Android Parcel. isFoodListEmpty gives a
 * quick check on the list.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirerix.home.utils.PregHomeTools;

import java.util.ArrayList;
import java.util.List;

public class PPFetusMainDietBean implements Parcelable {
    public int is_success;
    public String help_url;
    public List<PPFetusMainDietList> list = new ArrayList<PPFetusMainDietList>();
    public String column_name;
    /**
     * @Fields now_select : XX%的妈妈均干饭好时机
     */
    public int now_select;
    
    public PPFetusMainDietBean() {
    }
    
    /**
     * Delegates to PregHomeTools.isListEmpty on list. The field starts as an empty list but
     * becomes whatever createTypedArrayList returns after unparcelling, which can be null.
     */
    public boolean isFoodListEmpty(){
        return PregHomeTools.isListEmpty(list);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    /**
     * Writes is_success, help_url, list, then column_name, and the Parcel constructor reads in
     * this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.is_success);
        dest.writeString(this.help_url);
        dest.writeTypedList(this.list);
        dest.writeString(this.column_name);
    }
    
    protected PPFetusMainDietBean(Parcel in) {
        this.is_success = in.readInt();
        this.help_url = in.readString();
        this.list = in.createTypedArrayList(PPFetusMainDietList.CREATOR);
        this.column_name = in.readString();
    }
    
    public static final Creator<PPFetusMainDietBean> CREATOR = new Creator<PPFetusMainDietBean>() {
        @Override
        public PPFetusMainDietBean createFromParcel(Parcel source) {
            return new PPFetusMainDietBean(source);
        }
        
        @Override
        public PPFetusMainDietBean[] newArray(int size) {
            return new PPFetusMainDietBean[size];
        }
    };
}
