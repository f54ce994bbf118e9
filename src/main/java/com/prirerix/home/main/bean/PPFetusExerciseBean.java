/*
 * Extends WeightExercise with a finished flag and a play count for the pregnancy exercise list,
 * and can be written to and rebuilt from an Android Parcel.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirerix.home.entity.WeightExercise;

/**
 * ================================================
 * 孕期运动列表bean 运动是否已完成状态
 * ================================================
 */
public class PPFetusExerciseBean extends WeightExercise implements Parcelable {
    public int is_finished; // 是否完成
    public int play_times; // 播放次数


    public PPFetusExerciseBean() {
    }


    /**
     * Restores only the two int fields. Fields inherited from WeightExercise keep what its
     * no-argument construction gives, because writeToParcel does not write them either.
     */
    protected PPFetusExerciseBean(Parcel in) {
        is_finished = in.readInt();
        play_times = in.readInt();
    }

    public static final Creator<PPFetusExerciseBean> CREATOR = new Creator<PPFetusExerciseBean>() {
        @Override
        public PPFetusExerciseBean createFromParcel(Parcel in) {
            return new PPFetusExerciseBean(in);
        }

        @Override
        public PPFetusExerciseBean[] newArray(int size) {
            return new PPFetusExerciseBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes is_finished and then play_times, and the Parcel constructor must read them in that
     * order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(is_finished);
        dest.writeInt(play_times);
    }
}
