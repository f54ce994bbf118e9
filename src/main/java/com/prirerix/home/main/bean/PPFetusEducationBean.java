/*
 * Carries the prenatal-education evaluation state, score, texts and jump type, all as strings, and
 * supports Parcel round-trips.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * ================================================
 * 胎教
 * ================================================
 */
public class PPFetusEducationBean implements Parcelable {
    public String is_evaluate;// 是否有测评
    public String all_score; // 分数
    public String evaluate_desc; // 说明文字
    public String bbdesc;//描述
    public String jump_type;//跳转类型

    public PPFetusEducationBean() {
    }


    /**
     * Reads in the same order writeToParcel writes: is_evaluate, all_score, evaluate_desc, bbdesc,
     * jump_type.
     */
    protected PPFetusEducationBean(Parcel in) {
        is_evaluate = in.readString();
        all_score = in.readString();
        evaluate_desc = in.readString();
        bbdesc = in.readString();
        jump_type = in.readString();
    }

    /**
     * Parcelable machinery uses this to rebuild beans through the protected constructor.
     */
    public static final Creator<PPFetusEducationBean> CREATOR = new Creator<PPFetusEducationBean>() {
        @Override
        public PPFetusEducationBean createFromParcel(Parcel in) {
            return new PPFetusEducationBean(in);
        }

        @Override
        public PPFetusEducationBean[] newArray(int size) {
            return new PPFetusEducationBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The flags are ignored. Every field is a string that may be null, which writeString accepts,
     * so a null field comes back null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(is_evaluate);
        dest.writeString(all_score);
        dest.writeString(evaluate_desc);
        dest.writeString(bbdesc);
        dest.writeString(jump_type);
    }
}
