/*
 * Holds one dish entry of a diet list. parseJSON fills it from a JSON object, and the Parcelable
 * code moves it between Android components. In that round trip, writeToParcel and the Parcel
 * constructor must handle the same fields in the same order.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PPFetusMainDietListItem implements Parcelable {
    public String food_id;//菜品ID
    public String food_name;//菜品名称
    public String food_desc;//菜品简介
    public String food_img;//菜品原图
    public String food_thumb;//菜品缩略图
    public String diet_id;//食谱ID
    public int type_id;//是否为推荐食谱：0.普通 2.推荐
    /**
     * 食谱是否下架（1.下架 0.未下架）
     */
    public int is_down;

    /**
     * Returns early on null and leaves every field unchanged. Otherwise optString gives an empty
     * string and optInt gives 0 for any missing key, so no parsed field is left null.
     */
    public void parseJSON(JSONObject json) {
        if (json == null) {
            return;
        }
        this.food_id = json.optString("food_id");
        this.food_name = json.optString("food_name");
        this.food_desc = json.optString("food_desc");
        this.food_img = json.optString("food_img");
        this.food_thumb = json.optString("food_thumb");
        this.diet_id = json.optString("diet_id");
        this.type_id = json.optInt("type_id");
        this.is_down = json.optInt("is_down");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes food_id, food_name, food_thumb, diet_id, type_id and is_down in that order. A new
     * field must be added at the same position here and in the Parcel constructor, because the
     * Parcel stores positions, not names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.food_id);
        dest.writeString(this.food_name);
        dest.writeString(this.food_thumb);
        dest.writeString(this.diet_id);
        dest.writeInt(this.type_id);
        dest.writeInt(this.is_down);
    }

    public PPFetusMainDietListItem() {
    }

    protected PPFetusMainDietListItem(Parcel in) {
        this.food_id = in.readString();
        this.food_name = in.readString();
        this.food_thumb = in.readString();
        this.diet_id = in.readString();
        this.type_id = in.readInt();
        this.is_down = in.readInt();
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild single instances and
     * typed arrays from a Parcel.
     */
    public static final Creator<PPFetusMainDietListItem> CREATOR = new Creator<PPFetusMainDietListItem>() {
        @Override
        public PPFetusMainDietListItem createFromParcel(Parcel source) {
            return new PPFetusMainDietListItem(source);
        }

        @Override
        public PPFetusMainDietListItem[] newArray(int size) {
            return new PPFetusMainDietListItem[size];
        }
    };
}
