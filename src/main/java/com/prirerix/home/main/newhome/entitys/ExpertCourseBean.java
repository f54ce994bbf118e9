/*
 * Represents a course column: the shared column names, an optional "more" link and a list of
 * course items parsed from JSON. The bean can also travel through an Android Parcel. writeToParcel
 * appends more and list after the parent's data, and the Parcel constructor, reached through
 * CREATOR, reads them back in the same order.
 */
package com.prirerix.home.main.newhome.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExpertCourseBean extends ColumnListBean {
    public MoreBean more;
    public List<ListBean> list;

    /**
     * Returns null for null input. A missing "list" leaves list null, while each non-object
     * element adds a null entry at its index.
     */
    public static ExpertCourseBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        ExpertCourseBean bean = new ExpertCourseBean();
        bean.more = MoreBean.paseJsonData(jsonObject.optJSONObject("more"));
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null) {
            bean.list = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                bean.list.add(ListBean.paseJsonData(list.optJSONObject(i)));
            }
        }
        return bean;
    }

    public static class ListBean {
        public String id;
        public String title;
        public String main_image;
        public String res_type;
        public String is_try;
        public String course_id;
        public String play_tips;
        public String reading_num;
        public String course_vip_status;
        /**
         * Read with optInt, so an absent or non-numeric value becomes 0; all other item fields are
         * kept as strings.
         */
        public int data_status;

        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ListBean bean = new ListBean();
            bean.id = jsonObject.optString("id");
            bean.title = jsonObject.optString("title");
            bean.main_image = jsonObject.optString("main_image");
            bean.res_type = jsonObject.optString("res_type");
            bean.is_try = jsonObject.optString("is_try");
            bean.course_id = jsonObject.optString("course_id");
            bean.play_tips = jsonObject.optString("play_tips");
            bean.reading_num = jsonObject.optString("reading_num");
            bean.course_vip_status = jsonObject.optString("course_vip_status");
            bean.data_status = jsonObject.optInt("data_status");
            return bean;
        }
    }

    public ExpertCourseBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields go first, and the Parcel constructor calls super(in) first, so both
        // sides must keep this order or every later read shifts.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.more, flags);
        dest.writeList(this.list);
    }

    protected ExpertCourseBean(Parcel in) {
        super(in);
        this.more = in.readParcelable(MoreBean.class.getClassLoader());
        // The list is created here before readList, because readList adds into an existing list
        // instead of returning a new one.
        this.list = new ArrayList<ListBean>();
        in.readList(this.list, ListBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework entry point that rebuilds instances from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<ExpertCourseBean> CREATOR = new Parcelable.Creator<ExpertCourseBean>() {
        @Override
        public ExpertCourseBean createFromParcel(Parcel source) {
            return new ExpertCourseBean(source);
        }

        @Override
        public ExpertCourseBean[] newArray(int size) {
            return new ExpertCourseBean[size];
        }
    };
}
