/*
 * Music record parsed from a server JSON object and passed between components as a Parcelable.
 * paseJsonData fills every field with optString or optInt, so missing keys become empty strings or
 * 0 rather than null. The parcel constructor and writeToParcel must keep the same order: eleven
 * strings followed by one int. MusicXmlyBeanUtil later reads this record's id, name, picture,
 * duration, URL, intro and has_collect to build player items.
 */
package com.prirerix.home.music.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PregMusicData implements Parcelable {

    public String id;
    public String music_pic;
    public String music_name;
    /**
     * Kept as text, but MusicXmlyBeanUtil parses it with Integer.valueOf, so it must contain only
     * a decimal integer, e.g. "215".
     */
    public String play_duration;
    public String music_url;
    public String intro;
    public String detail;
    public String bbtype;
    public String view_times;
    public String fake_view_times;
    public String music_pic_detail;
    /**
     * Written as the isFavorite value in the player extra; optInt leaves it 0 when the key is
     * missing or not numeric.
     */
    public int has_collect;

    /**
     * Returns null only for null input; absent keys never throw, because optString gives "" and
     * optInt gives 0.
     */
    public static PregMusicData paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) return null;
        PregMusicData mPregMusicData = new PregMusicData();
        mPregMusicData.id = jsonObject.optString("id");
        mPregMusicData.music_pic = jsonObject.optString("music_pic");
        mPregMusicData.music_name = jsonObject.optString("music_name");
        mPregMusicData.play_duration = jsonObject.optString("play_duration");
        mPregMusicData.music_url = jsonObject.optString("music_url");
        mPregMusicData.intro = jsonObject.optString("intro");
        mPregMusicData.detail = jsonObject.optString("detail");
        mPregMusicData.bbtype = jsonObject.optString("bbtype");
        mPregMusicData.view_times = jsonObject.optString("view_times");
        mPregMusicData.fake_view_times = jsonObject.optString("fake_view_times");
        mPregMusicData.music_pic_detail = jsonObject.optString("music_pic_detail");
        mPregMusicData.has_collect = jsonObject.optInt("has_collect");
        return mPregMusicData;
    }

    /**
     * Needed alongside the protected parcel constructor so paseJsonData can build an empty record
     * and fill it.
     */
    public PregMusicData() {
    }


    /**
     * Reads the eleven strings and then the int, mirroring writeToParcel exactly; a mismatch
     * shifts every following value into the wrong field.
     */
    protected PregMusicData(Parcel in) {
        id = in.readString();
        music_pic = in.readString();
        music_name = in.readString();
        play_duration = in.readString();
        music_url = in.readString();
        intro = in.readString();
        detail = in.readString();
        bbtype = in.readString();
        view_times = in.readString();
        fake_view_times = in.readString();
        music_pic_detail = in.readString();
        has_collect = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * has_collect goes last as an int, so it must stay last in the parcel constructor as well.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(music_pic);
        dest.writeString(music_name);
        dest.writeString(play_duration);
        dest.writeString(music_url);
        dest.writeString(intro);
        dest.writeString(detail);
        dest.writeString(bbtype);
        dest.writeString(view_times);
        dest.writeString(fake_view_times);
        dest.writeString(music_pic_detail);
        dest.writeInt(has_collect);
    }

    /**
     * Lets the Android framework recreate records, for example from an intent extra, through the
     * parcel constructor.
     */
    public static final Creator<PregMusicData> CREATOR = new Creator<PregMusicData>() {
        @Override
        public PregMusicData createFromParcel(Parcel in) {
            return new PregMusicData(in);
        }

        @Override
        public PregMusicData[] newArray(int size) {
            return new PregMusicData[size];
        }
    };
}
