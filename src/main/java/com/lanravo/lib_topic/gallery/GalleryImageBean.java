package com.lanravo.lib_topic.gallery;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture of the topic gallery: its url, thumbnail and, for a gif (is_gif 1), the gif's url.
 * Parcelable, since each page fragment keeps it in its arguments.
 */
public class GalleryImageBean implements Parcelable {
    public String picUrl;
    public String thumb;
    public String img_gif = "";
    public int is_gif;

    public GalleryImageBean() {
    }

    protected GalleryImageBean(Parcel in) {
        picUrl = in.readString();
        thumb = in.readString();
        img_gif = in.readString();
        is_gif = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picUrl);
        dest.writeString(thumb);
        dest.writeString(img_gif);
        dest.writeInt(is_gif);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryImageBean> CREATOR = new Creator<GalleryImageBean>() {
        @Override
        public GalleryImageBean createFromParcel(Parcel in) {
            return new GalleryImageBean(in);
        }

        @Override
        public GalleryImageBean[] newArray(int size) {
            return new GalleryImageBean[size];
        }
    };
}
