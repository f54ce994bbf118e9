/*
 * Carries one record of three Integer and five String public fields across Android component
 * boundaries as a Parcelable. writeToParcel flattens the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order, so the two sequences
 * must stay in step. A public no-argument constructor also lets other code build and fill an
 * instance directly.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class PPRecommendTaskListBean implements Parcelable{

    public PPRecommendTaskListBean(){}

    public String ability_name;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Integer fields go through writeValue and readValue so that a null survives the round
        // trip; writeInt would fail on a null value when unboxing it.
        dest.writeValue(this.total_complete);
        dest.writeString(this.picture);
        dest.writeValue(this.id);
        dest.writeString(this.ability_name);
        dest.writeString(this.title);
        dest.writeString(this.task_status);
        dest.writeValue(this.today_complete);
        dest.writeString(this.total_join_tip);
    }

    protected PPRecommendTaskListBean(Parcel in) {
        // Reads must follow the write order exactly; swapping two lines would hand one field
        // another field's value or a value of the wrong type.
        this.total_complete = (Integer) in.readValue(Integer.class.getClassLoader());
        this.picture = in.readString();
        this.id = (Integer) in.readValue(Integer.class.getClassLoader());
        this.ability_name = in.readString();
        this.title = in.readString();
        this.task_status = in.readString();
        this.today_complete = (Integer) in.readValue(Integer.class.getClassLoader());
        this.total_join_tip = in.readString();
    }

    public static final Parcelable.Creator<PPRecommendTaskListBean> CREATOR = new Parcelable.Creator<PPRecommendTaskListBean>() {
        @Override
        public PPRecommendTaskListBean createFromParcel(Parcel source) {
            return new PPRecommendTaskListBean(source);
        }

        @Override
        public PPRecommendTaskListBean[] newArray(int size) {
            return new PPRecommendTaskListBean[size];
        }
    };
    /*---------  这个上面是对象属性Parcelable相关属性  -----------*/

    public Integer total_complete;
    public String picture;
    public Integer id;
    public String title;
    public String task_status;
    public Integer today_complete;
    public String total_join_tip;
}
