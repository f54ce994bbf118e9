/*
 * Extends the WeightCurveFetus parcelable with postpartum weight figures, tips, a banner, health
 * reminders, expert and topic lists, and an extra block, and moves the whole tree through Parcel.
 * writeToParcel first lets the superclass write its part, then appends this class's fields. The
 * Parcel constructor calls super(in) first and reads back in the same order, so both halves must
 * stay aligned with WeightCurveFetus. Lists go through writeTypedList and createTypedArrayList
 * with each nested type's CREATOR, and single objects through writeParcelable with their class
 * loader. Ad.convert turns a banner into an AdvertisementBean with one item.
 */
package com.prirerix.home.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirerix.home.entity.WeightCurveFetus;
import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.List;

/**
 * 产后
 */
public class PPFetusPostpartumBean extends WeightCurveFetus {

    public String current_weight;//当前体重
    public String prenatal_weight;//孕前体重
    public String target_weight;//目标体重
    /**
     * This is the one weight value stored as a float rather than a string, so the Parcel moves it
     * with writeFloat and readFloat.
     */
    public float target_weight_curve;//量表指针位置
    public String tip_target_weight;//输入目标体重
    public String tip_weight;//输入当前体重
    public String range_weight;//体重达标正常范围
    public String tip_range_weight;//目标正常范围
    public String record_tips;//弹框

    /**
     * Declared before percent but parceled last among the objects, after data_ext; what must match
     * is the Parcel order, not the declaration order.
     */
    public Ad banner_info;
    public int percent;//进度条
    public List<HealthRemind> healthyTips;
    public String healthyTips_pic;//健康小贴士

    public List<HealthDyden> healthyDoyen;
    public List<Topic> topic_list;


    public Extra data_ext;

    protected PPFetusPostpartumBean(Parcel in) {
        // super(in) must run first because the superclass wrote its fields at the front of the
        // Parcel. Reading this class's fields before it would consume the parent's bytes.
        super(in);
        current_weight = in.readString();
        prenatal_weight = in.readString();
        target_weight = in.readString();
        target_weight_curve = in.readFloat();
        tip_target_weight = in.readString();
        tip_weight = in.readString();
        range_weight = in.readString();
        tip_range_weight = in.readString();
        percent = in.readInt();
        // Each typed list is rebuilt with the matching nested CREATOR, and a list written as null
        // comes back null.
        healthyTips = in.createTypedArrayList(HealthRemind.CREATOR);
        healthyDoyen = in.createTypedArrayList(HealthDyden.CREATOR);
        topic_list = in.createTypedArrayList(Topic.CREATOR);
        // data_ext is read before banner_info to mirror writeToParcel. Swapping the two reads
        // would put each object into the other field's type. The class loaders let readParcelable
        // find the nested CREATORs.
        data_ext = in.readParcelable(Extra.class.getClassLoader());
        banner_info = in.readParcelable(Ad.class.getClassLoader());
        healthyTips_pic = in.readString();
    }

    /**
     * The no-arg constructor leaves this class's fields null or zero until they are assigned
     * directly.
     */
    public PPFetusPostpartumBean() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's data goes first so the constructor's super(in) call finds it at the start
        // of the Parcel.
        super.writeToParcel(dest, flags);
        dest.writeString(this.current_weight);
        dest.writeString(this.prenatal_weight);
        dest.writeString(this.target_weight);
        dest.writeFloat(this.target_weight_curve);
        dest.writeString(this.tip_target_weight);
        dest.writeString(this.tip_weight);
        dest.writeString(this.range_weight);
        dest.writeString(this.tip_range_weight);
        dest.writeInt(this.percent);
        dest.writeTypedList(this.healthyTips);
        dest.writeTypedList(this.healthyDoyen);
        dest.writeTypedList(this.topic_list);
        dest.writeParcelable(this.data_ext, flags);
        dest.writeParcelable(this.banner_info, flags);
        dest.writeString(this.healthyTips_pic);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Extra block of five strings, parceled in declaration order; its only constructor reads from
     * a Parcel.
     */
    public static class Extra implements Parcelable {
        public String button_text;
        public String bname;
        public String bid;
        public String title;
        public String desc;

        protected Extra(Parcel in) {
            button_text = in.readString();
            bname = in.readString();
            bid = in.readString();
            title = in.readString();
            desc = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(button_text);
            dest.writeString(bname);
            dest.writeString(bid);
            dest.writeString(title);
            dest.writeString(desc);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Extra> CREATOR = new Creator<Extra>() {
            @Override
            public Extra createFromParcel(Parcel in) {
                return new Extra(in);
            }

            @Override
            public Extra[] newArray(int size) {
                return new Extra[size];
            }
        };
    }


    /**
     * Topic entry that nests a User. writeToParcel puts the likenum int first and the user_info
     * object last, and the constructor reads in that same order.
     */
    public static class Topic implements Parcelable {
        public int likenum;
        public String tid;
        public String picture;
        public String title;
        public User user_info;

        protected Topic(Parcel in) {
            likenum = in.readInt();
            tid = in.readString();
            picture = in.readString();
            title = in.readString();
            // The User class loader lets readParcelable resolve the nested type, and a null
            // user_info comes back as null.
            user_info = in.readParcelable(User.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(likenum);
            dest.writeString(tid);
            dest.writeString(picture);
            dest.writeString(title);
            dest.writeParcelable(user_info, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Topic> CREATOR = new Creator<Topic>() {
            @Override
            public Topic createFromParcel(Parcel in) {
                return new Topic(in);
            }

            @Override
            public Topic[] newArray(int size) {
                return new Topic[size];
            }
        };
    }

    /**
     * Author info for a Topic: three strings, parceled in declaration order.
     */
    public static class User implements Parcelable {
        public String nick_name;
        public String uid;
        public String face;

        protected User(Parcel in) {
            nick_name = in.readString();
            uid = in.readString();
            face = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nick_name);
            dest.writeString(uid);
            dest.writeString(face);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<User> CREATOR = new Creator<User>() {
            @Override
            public User createFromParcel(Parcel in) {
                return new User(in);
            }

            @Override
            public User[] newArray(int size) {
                return new User[size];
            }
        };
    }

    /**
     * Health reminder whose int type sits between string fields. Both Parcel sides must keep the
     * sequence title, tips, type, url, or the int would be read from string data.
     */
    public static class HealthRemind implements Parcelable {
        public String title;
        public String tips;
        public int type;
        public String url;

        protected HealthRemind(Parcel in) {
            title = in.readString();
            tips = in.readString();
            type = in.readInt();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(tips);
            dest.writeInt(type);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HealthRemind> CREATOR = new Creator<HealthRemind>() {
            @Override
            public HealthRemind createFromParcel(Parcel in) {
                return new HealthRemind(in);
            }

            @Override
            public HealthRemind[] newArray(int size) {
                return new HealthRemind[size];
            }
        };
    }


    /**
     * Banner record with an int type, a target string in url and an image address. Besides
     * parceling, it offers convert to the AdvertisementBean shape.
     */
    public static class Ad implements Parcelable {
        public int type;
        public String url;
        public String banner_img;

        protected Ad(Parcel in) {
            type = in.readInt();
            url = in.readString();
            banner_img = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
            dest.writeString(url);
            dest.writeString(banner_img);
        }

        /**
         * Builds a one-item AdvertisementBean from a banner; null input gives null. The numeric
         * type is remapped to the item's string type, and url goes into url or tid depending on
         * that type. banner_img becomes the item's files, and ad_count is set to 1 to match the
         * single item. ad_list and ad_ext are used without being created here, so a new
         * AdvertisementBean must already provide them.
         */
        public static AdvertisementBean convert(Ad data) {
            if (data == null) {
                return null;
            }
            AdvertisementBean result = new AdvertisementBean();
            AdvertisementBean.AdvertisementBeanItem item = new AdvertisementBean.AdvertisementBeanItem();
            switch (data.type) {
                // Type 3 maps to item type "5" and prefixes the url; for example, url "abc"
                // becomes "21:abc".
                case 3:
                    item.type = "5";
                    item.url = "21:" + data.url;
                    break;
                // Type 1 maps to "1" and carries url in tid, leaving item.url unset.
                case 1:
                    item.type = "1";
                    item.tid = data.url;
                    break;
                // Type 2 maps to "0" with url copied unchanged.
                case 2:
                    item.type = "0";
                    item.url = data.url;
                    break;
                // Any other type passes through as its decimal string, for example 7 becomes "7",
                // with url unchanged. Type 0 also yields "0", the same item type as type 2.
                default:
                    item.type = "" + data.type;
                    item.url = data.url;
            }
            item.files = data.banner_img;
            result.ad_list.add(item);
            result.ad_ext.ad_count = 1;
            return result;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Ad> CREATOR = new Creator<Ad>() {
            @Override
            public Ad createFromParcel(Parcel in) {
                return new Ad(in);
            }

            @Override
            public Ad[] newArray(int size) {
                return new Ad[size];
            }
        };
    }

    /**
     * Expert entry with five strings and an int is_follow, parceled in declaration order.
     */
    public static class HealthDyden implements Parcelable {
        public String nick_name;
        public String uid;
        public String face;
        public String score;
        public int is_follow;
        public String auth_type;

        protected HealthDyden(Parcel in) {
            nick_name = in.readString();
            uid = in.readString();
            face = in.readString();
            score = in.readString();
            is_follow = in.readInt();
            auth_type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nick_name);
            dest.writeString(uid);
            dest.writeString(face);
            dest.writeString(score);
            dest.writeInt(is_follow);
            dest.writeString(auth_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<HealthDyden> CREATOR = new Creator<HealthDyden>() {
            @Override
            public HealthDyden createFromParcel(Parcel in) {
                return new HealthDyden(in);
            }

            @Override
            public HealthDyden[] newArray(int size) {
                return new HealthDyden[size];
            }
        };
    }

    /**
     * Outer CREATOR: rebuilds the full bean, including the superclass fields, through the
     * protected Parcel constructor.
     */
    public static final Creator<PPFetusPostpartumBean> CREATOR = new Creator<PPFetusPostpartumBean>() {
        @Override
        public PPFetusPostpartumBean createFromParcel(Parcel in) {
            return new PPFetusPostpartumBean(in);
        }

        @Override
        public PPFetusPostpartumBean[] newArray(int size) {
            return new PPFetusPostpartumBean[size];
        }
    };

}
