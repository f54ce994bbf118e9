/*
 * Describes the invite-code prompt, a status flag, title, description and button labels, and can
 * be written to and rebuilt from an Android Parcel.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PPFetusInviteCodeBean implements Parcelable {
    /**
     * Only 1 shows the prompt, and 0 means no dialog.
     */
    public int status; //1显示邀请码：上方出现邀请码绑定 0：不弹框
    public String title; //标题
    public String desc;
    public List<String> btn_name;

    public PPFetusInviteCodeBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes status, title, desc and then btn_name, and the Parcel constructor reads them in
        // the same order.
        dest.writeInt(this.status);
        dest.writeString(this.title);
        dest.writeString(this.desc);
        // writeStringList pairs with createStringArrayList in the constructor, which rebuilds the
        // labels as a new ArrayList.
        dest.writeStringList(this.btn_name);
    }

    protected PPFetusInviteCodeBean(Parcel in) {
        this.status = in.readInt();
        this.title = in.readString();
        this.desc = in.readString();
        this.btn_name = in.createStringArrayList();
    }

    /**
     * Static CREATOR required by Parcelable; it delegates to the protected constructor.
     */
    public static final Creator<PPFetusInviteCodeBean> CREATOR = new Creator<PPFetusInviteCodeBean>() {
        @Override
        public PPFetusInviteCodeBean createFromParcel(Parcel source) {
            return new PPFetusInviteCodeBean(source);
        }

        @Override
        public PPFetusInviteCodeBean[] newArray(int size) {
            return new PPFetusInviteCodeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
