/*
 * Holds one mother-side record as public fields and carries it across Android Parcel boundaries.
 * writeToParcel and the Parcel constructor handle the same thirteen fields in the same sequence,
 * including the nested WeightData. CREATOR calls that constructor when the framework rebuilds an
 * instance. The int fields travel as plain primitives, so an unset int arrives as 0.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirerix.home.entity.WeightData;

public class PPFetusMainMotherBean implements Parcelable{
    public String title;
    public String imgUrl;
    public int isAntenatalData;
    //间隔时间
    public String intervalDays;

    public int isWeightToday;
    public String weight;
    public String adviceDesc;
    public String currentChangeDes;

    public int realPregDays;
    public int realPregWeek;
    public WeightData weight_data;
    public int is_finished;
    //栏目名称
    public String column_name;

    public PPFetusMainMotherBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write here must sit at the same position as its read in the Parcel constructor. Parcel
     * data carries no field names, so inserting or reordering one line shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.imgUrl);
        dest.writeInt(this.isAntenatalData);
        dest.writeString(this.intervalDays);
        dest.writeInt(this.isWeightToday);
        dest.writeString(this.weight);
        dest.writeString(this.adviceDesc);
        dest.writeString(this.currentChangeDes);
        dest.writeInt(this.realPregDays);
        dest.writeInt(this.realPregWeek);
        // The nested object is written together with its class name, so a null weight_data comes
        // back as null; flags are passed on to WeightData's own writer.
        dest.writeParcelable(this.weight_data, flags);
        dest.writeInt(this.is_finished);
        dest.writeString(this.column_name);
    }

    protected PPFetusMainMotherBean(Parcel in) {
        this.title = in.readString();
        this.imgUrl = in.readString();
        this.isAntenatalData = in.readInt();
        this.intervalDays = in.readString();
        this.isWeightToday = in.readInt();
        this.weight = in.readString();
        this.adviceDesc = in.readString();
        this.currentChangeDes = in.readString();
        this.realPregDays = in.readInt();
        this.realPregWeek = in.readInt();
        // The WeightData class loader lets readParcelable find the nested type's CREATOR and build
        // the object.
        this.weight_data = in.readParcelable(WeightData.class.getClassLoader());
        this.is_finished = in.readInt();
        this.column_name = in.readString();
    }

    public static final Creator<PPFetusMainMotherBean> CREATOR = new Creator<PPFetusMainMotherBean>() {
        @Override
        public PPFetusMainMotherBean createFromParcel(Parcel source) {
            return new PPFetusMainMotherBean(source);
        }

        @Override
        public PPFetusMainMotherBean[] newArray(int size) {
            return new PPFetusMainMotherBean[size];
        }
    };
}
