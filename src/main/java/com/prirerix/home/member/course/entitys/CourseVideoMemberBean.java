/*
 * Turns a course-video page response, given as an org.json JSONObject, into plain objects with
 * public fields. The top-level paseJsonData reads the scalar values itself and hands each nested
 * object or array element to that class's own paseJsonData. Parsing is therefore one top-down pass
 * with no shared state. Every such factory returns null for a null object, so any nested field may
 * end up null. The three list-item classes are Parcelable and the introduce classes are
 * Serializable, so they can move between Android components. CourseToolsBean is the exception: it
 * is mapped by Gson through GsonDealWith instead of key by key.
 */
package com.prirerix.home.member.course.entitys;

import android.os.Parcel;
import android.os.Parcelable;

import com.prirerix.home.gsonParser.GsonDealWith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseVideoMemberBean {

    public String url;
    public String single_course_id;
    public String course_id;
    public int is_try;
    public String top_tips;
    public String bottom_tips;
    public String type;//type 2 为购买按钮（不是试看的时候才会出现这个按钮）
    public int duration_time;
    public String buy_button_text;
    public String duration;
    public int pre_id;
    public int next_id;
    public String next_tips;
    public String pre_tips;
    public String tab_title;
    public int next_type;
    public String pre_type;
    public int receive_status;
    public String editor_uid;
    public String title;
    public String tab_title_one;
    public String tab_title_two;
    public int tab_position;
    public String image;
    public int purchase_status;
    public String price;
    public String update_status;
    public String learn_schedule;
    public DiscountBean discount;
    public CouponBean coupon;
    public CourseToolsBean tool;
    /**
     * Both lists stay null unless their key is present and holds an array.
     */
    public ArrayList<SingleCourseMemberListBean> single_course_list;
    public ArrayList<RecommendMemberListBean> recommend_list;
    public BottomButton bottom_button;
    /**
     * Not read from the JSON. It is the timestamp argument the caller passes to paseJsonData, so a
     * bean built with new leaves it null.
     */
    public String timestamp;

    public String course_vip_status;//0  非会员课程    >0  会员课程
    public int is_vip_free;//1普通课程  2。会员普通课程  3会员付费课程
    public int is_alone_sale;//普通课程 1 ---非会员课程    2---会员课程
    public IntroduceBean introduce;
    public String guid_content;
    public String learn_num;
    public String price_text;
    public CourseShareInfoBean share_info;//分享数据
    public String vip_price_desc;//        --  会员权益描述
    public CourseDataBean course;//        --  课程数据
    public VipInfoDataBean vip_info;//                --  vip 信息

    public int is_vip;   //   0：非vip 1:vip


    /**
     * Returns null for a null json. Scalar keys are read with optString and optInt, so a missing
     * key gives an empty string or 0 instead of an exception. A value of the wrong kind is
     * converted where org.json can and defaulted where it cannot. For example, a JSON string "7"
     * under is_try becomes 7, while a value optInt cannot read as a number becomes 0.
     */
    public static CourseVideoMemberBean paseJsonData(JSONObject json, String timestamp) {
        if (json == null) {
            return null;
        }
        CourseVideoMemberBean courseVideoMemberBean = new CourseVideoMemberBean();
        courseVideoMemberBean.timestamp = timestamp;
        courseVideoMemberBean.url = json.optString("url");
        courseVideoMemberBean.single_course_id = json.optString("single_course_id");
        courseVideoMemberBean.course_id = json.optString("course_id");
        courseVideoMemberBean.is_try = json.optInt("is_try");
        courseVideoMemberBean.top_tips = json.optString("top_tips");
        courseVideoMemberBean.bottom_tips = json.optString("bottom_tips");
        courseVideoMemberBean.type = json.optString("type");
        courseVideoMemberBean.duration_time = json.optInt("duration_time");
        courseVideoMemberBean.buy_button_text = json.optString("buy_button_text");
        courseVideoMemberBean.duration = json.optString("duration");
        courseVideoMemberBean.pre_id = json.optInt("pre_id");
        courseVideoMemberBean.next_id = json.optInt("next_id");
        courseVideoMemberBean.next_tips = json.optString("next_tips");
        courseVideoMemberBean.pre_tips = json.optString("pre_tips");
        courseVideoMemberBean.tab_title = json.optString("tab_title");
        courseVideoMemberBean.next_type = json.optInt("next_type");
        courseVideoMemberBean.pre_type = json.optString("pre_type");
        courseVideoMemberBean.receive_status = json.optInt("receive_status");
        courseVideoMemberBean.editor_uid = json.optString("editor_uid");
        courseVideoMemberBean.title = json.optString("title");
        courseVideoMemberBean.tab_title_one = json.optString("tab_title_one");
        courseVideoMemberBean.tab_title_two = json.optString("tab_title_two");
        courseVideoMemberBean.tab_position = json.optInt("tab_position");
        courseVideoMemberBean.image = json.optString("image");
        courseVideoMemberBean.purchase_status = json.optInt("purchase_status");
        courseVideoMemberBean.price = json.optString("price");
        courseVideoMemberBean.update_status = json.optString("update_status");
        courseVideoMemberBean.learn_schedule = json.optString("learn_schedule");
        // These four calls need no has check. optJSONObject returns null for a missing or
        // non-object value, and each parser then returns null, so the field simply ends up null.
        courseVideoMemberBean.introduce = IntroduceBean.paseJsonData(json.optJSONObject("introduce"));
        courseVideoMemberBean.discount = DiscountBean.paseJsonData(json.optJSONObject("discount"));
        // Inside this class, CouponBean means the nested class further down, which hides the
        // same-named class in this package. So this reads coupon_list and coupon_title, not
        // vouchers.
        courseVideoMemberBean.coupon = CouponBean.paseJsonData(json.optJSONObject("coupon"));
        // Unlike its neighbours, tool is mapped by Gson rather than read key by key; see
        // CourseToolsBean.
        courseVideoMemberBean.tool = CourseToolsBean.paseJsonData(json.optJSONObject("tool"));
        courseVideoMemberBean.is_alone_sale = json.optInt("is_alone_sale");
        courseVideoMemberBean.is_vip_free = json.optInt("is_vip_free");
        courseVideoMemberBean.course_vip_status = json.optString("course_vip_status");
        courseVideoMemberBean.guid_content = json.optString("guid_content");
        courseVideoMemberBean.learn_num = json.optString("learn_num");
        courseVideoMemberBean.price_text = json.optString("price_text");
        courseVideoMemberBean.vip_price_desc = json.optString("vip_price_desc");
        courseVideoMemberBean.is_vip = json.optInt("is_vip");

        // The has check only covers a missing key. A key holding null or a non-object still
        // reaches CourseDataBean.paseJsonData as null, which leaves course null.
        if (json.has("course")) {
            JSONObject jsonObject = json.optJSONObject("course");
            courseVideoMemberBean.course = CourseDataBean.paseJsonData(jsonObject);
        }

        // Any array that is present, even an empty one, produces a non-null list here. Callers can
        // therefore tell a missing key (null) from no items (an empty list). coupon_list and
        // notice, further down, stay null when their arrays are empty.
        if (json.has("single_course_list")) {
            JSONArray single_course_list = json.optJSONArray("single_course_list");
            if (single_course_list != null) {
                courseVideoMemberBean.single_course_list = new ArrayList<>();
                for (int i = 0; i < single_course_list.length(); i++) {
                    // A non-object element gives null from optJSONObject and then from the item
                    // parser, and that null is still added. For example, [{...}, 5] yields a
                    // two-entry list whose second entry is null.
                    JSONObject jsonObject = single_course_list.optJSONObject(i);
                    SingleCourseMemberListBean singleCourseMemberListBean = SingleCourseMemberListBean.paseJsonData(jsonObject);
                    courseVideoMemberBean.single_course_list.add(singleCourseMemberListBean);
                }
            }
        }


        if (json.has("recommend_list")) {
            JSONArray recommend_list = json.optJSONArray("recommend_list");
            if (recommend_list != null) {
                courseVideoMemberBean.recommend_list = new ArrayList<>();
                for (int i = 0; i < recommend_list.length(); i++) {
                    // The same rules apply as for single_course_list: a present array always
                    // yields a list, and a non-object element becomes a null entry.
                    JSONObject jsonObject = recommend_list.optJSONObject(i);
                    RecommendMemberListBean recommendMemberListBean = RecommendMemberListBean.paseJsonData(jsonObject);
                    courseVideoMemberBean.recommend_list.add(recommendMemberListBean);
                }
            }
        }
        if (json.has("bottom_button")) {
            courseVideoMemberBean.bottom_button = BottomButton.paseJsonData(json.optJSONObject("bottom_button"));
        }
        if (json.has("bottom_button")) {
            courseVideoMemberBean.bottom_button = BottomButton.paseJsonData(json.optJSONObject("bottom_button"));
        }
        // vip_info and share_info are guarded by has. Either one is left null when its key is
        // missing or does not hold an object.
        if (json.has("vip_info")) {
            courseVideoMemberBean.vip_info = VipInfoDataBean.paseJsonData(json.optJSONObject("vip_info"));
        }
        if (json.has("share_info")) {
            courseVideoMemberBean.share_info = CourseShareInfoBean.paseJsonData(json.optJSONObject("share_info"));
        }
        return courseVideoMemberBean;

    }

    /**
     * Share data. All five values are read as strings, and a missing one becomes an empty string.
     */
    public static class CourseShareInfoBean {

        public String content;
        public String id;
        public String thumb;
        public String title;
        public String url;

        public CourseShareInfoBean() {

        }

        public static CourseShareInfoBean paseJsonData(JSONObject json) {
            if (json == null) return null;
            CourseShareInfoBean courseShareInfoBean = new CourseShareInfoBean();
            courseShareInfoBean.content = json.optString("content");
            courseShareInfoBean.id = json.optString("id");
            courseShareInfoBean.thumb = json.optString("thumb");
            courseShareInfoBean.title = json.optString("title");
            courseShareInfoBean.url = json.optString("url");

            return courseShareInfoBean;
        }
    }

    /**
     * Besides the two tips shown in the sample, the link is read into the same object.
     */
    public static class VipInfoDataBean {

        /**
         * left_tips : 完成舒适孕妈入会后，得1399课程+3倍特权  点击查看>
         * right_tips : 更省钱
         */

        public String left_tips;
        public String right_tips;
        public String link;

        public static VipInfoDataBean paseJsonData(JSONObject json) {
            if (json == null) return null;

            VipInfoDataBean vipInfoDataBean = new VipInfoDataBean();
            vipInfoDataBean.left_tips = json.optString("left_tips");
            vipInfoDataBean.right_tips = json.optString("right_tips");
            vipInfoDataBean.link = json.optString("link");
            return vipInfoDataBean;
        }
    }

    /**
     * Every value is read with optString, so a numeric learn_num such as 40 is stored as the text
     * "40".
     */
    public static class CourseDataBean {

        /**
         * course : 老公三大誓词（39）
         * title : 【孕妇翘二郎腿是否致宫缩】丈夫课堂
         * learn_num : 40
         * update_status : 1
         */

        public String course;
        public String title;
        public String image;
        public String learn_num;
        public String update_status;

        public static CourseDataBean paseJsonData(JSONObject json) {
            if (json == null) return null;

            CourseDataBean courseDataBean = new CourseDataBean();
            courseDataBean.course = json.optString("course");
            courseDataBean.title = json.optString("title");
            courseDataBean.image = json.optString("image");
            courseDataBean.learn_num = json.optString("learn_num");
            courseDataBean.update_status = json.optString("update_status");
            return courseDataBean;
        }
    }

    /**
     * A recommended course. The JSON parser and the Parcel pair read the same fifteen fields, and
     * any new field has to be added in all three places.
     */
    public static class RecommendMemberListBean implements Parcelable {

        public String course_id;
        public String title;
        public String image;
        public String price;
        public String update_status;
        public String nick_name;
        public String professional;
        public String note_info;
        public String vip_price;
        public String price_text;
        public int is_vip;
        public String btn_text;
        public int is_discount;
        public String tag_text;
        public String course_vip_status;

        /**
         * Used by paseJsonData. The protected constructor below is reserved for rebuilding from a
         * Parcel.
         */
        public RecommendMemberListBean() {
        }


        public static RecommendMemberListBean paseJsonData(JSONObject json) {
            if (json == null) return null;

            RecommendMemberListBean recommendListBean = new RecommendMemberListBean();
            recommendListBean.course_id = json.optString("course_id");
            recommendListBean.title = json.optString("title");
            recommendListBean.image = json.optString("image");
            recommendListBean.price = json.optString("price");
            recommendListBean.update_status = json.optString("update_status");
            recommendListBean.nick_name = json.optString("nick_name");
            recommendListBean.professional = json.optString("professional");
            recommendListBean.note_info = json.optString("note_info");
            recommendListBean.vip_price = json.optString("vip_price");
            recommendListBean.price_text = json.optString("price_text");
            recommendListBean.is_vip = json.optInt("is_vip");
            recommendListBean.btn_text = json.optString("btn_text");
            recommendListBean.is_discount = json.optInt("is_discount");
            recommendListBean.tag_text = json.optString("tag_text");
            recommendListBean.course_vip_status = json.optString("course_vip_status");
            return recommendListBean;
        }

        /**
         * Reads the values back in exactly the order writeToParcel writes them. That order is ten
         * strings, then the is_vip int, then btn_text, the is_discount int, tag_text and
         * course_vip_status. If one side gains, loses or reorders a field, every later value is
         * read from the wrong slot.
         */
        protected RecommendMemberListBean(Parcel in) {
            course_id = in.readString();
            title = in.readString();
            image = in.readString();
            price = in.readString();
            update_status = in.readString();
            nick_name = in.readString();
            professional = in.readString();
            note_info = in.readString();
            vip_price = in.readString();
            price_text = in.readString();
            is_vip = in.readInt();
            btn_text = in.readString();
            is_discount = in.readInt();
            tag_text = in.readString();
            course_vip_status = in.readString();
        }

        /**
         * Android rebuilds Parcelable objects through a public static field that must be named
         * CREATOR. newArray only allocates an array of nulls.
         */
        public static final Creator<RecommendMemberListBean> CREATOR = new Creator<RecommendMemberListBean>() {
            @Override
            public RecommendMemberListBean createFromParcel(Parcel in) {
                return new RecommendMemberListBean(in);
            }

            @Override
            public RecommendMemberListBean[] newArray(int size) {
                return new RecommendMemberListBean[size];
            }
        };

        /**
         * Returns 0 because no file descriptors are written into the Parcel.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Must mirror the protected constructor above, writing the same fifteen values with the
         * same types in the same order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(course_id);
            dest.writeString(title);
            dest.writeString(image);
            dest.writeString(price);
            dest.writeString(update_status);
            dest.writeString(nick_name);
            dest.writeString(professional);
            dest.writeString(note_info);
            dest.writeString(vip_price);
            dest.writeString(price_text);
            dest.writeInt(is_vip);
            dest.writeString(btn_text);
            dest.writeInt(is_discount);
            dest.writeString(tag_text);
            dest.writeString(course_vip_status);
        }
    }

    /**
     * One lesson entry of single_course_list. It is parsed from JSON and can also travel inside a
     * Parcel.
     */
    public static class SingleCourseMemberListBean implements Parcelable {

        /**
         * single_course_id : 4058
         * title : 月子里的宝宝护理什么时候最合适
         * update_time : 01-03
         * type : VIDEO
         * duration : 05:39
         * duration_time : 339532
         * course_id : 148
         * is_try : 1
         * is_last_learn : 0
         * last_play_time : 54775
         * learn_finish : 0
         */

        public String single_course_id;
        public String title;
        public String update_time;
        public String type;
        public String duration;
        public int duration_time;
        public String course_id;
        public int is_try;
        public int is_last_learn;
        public int last_play_time;
        public int learn_finish;

        /**
         * Package-private, so code outside this package gets instances only through paseJsonData
         * or CREATOR.
         */
        SingleCourseMemberListBean() {

        }

        /**
         * Reads eleven values: five strings, the duration_time int, course_id, then four ints. The
         * order must match writeToParcel.
         */
        protected SingleCourseMemberListBean(Parcel in) {
            single_course_id = in.readString();
            title = in.readString();
            update_time = in.readString();
            type = in.readString();
            duration = in.readString();
            duration_time = in.readInt();
            course_id = in.readString();
            is_try = in.readInt();
            is_last_learn = in.readInt();
            last_play_time = in.readInt();
            learn_finish = in.readInt();
        }


        /**
         * The int flags fall back to 0 when missing. For example, an entry without learn_finish or
         * is_last_learn reads as 0 for both.
         */
        public static SingleCourseMemberListBean paseJsonData(JSONObject json) {
            if (json == null) return null;

            SingleCourseMemberListBean singleCourseListBean = new SingleCourseMemberListBean();
            singleCourseListBean.single_course_id = json.optString("single_course_id");
            singleCourseListBean.title = json.optString("title");
            singleCourseListBean.update_time = json.optString("update_time");
            singleCourseListBean.type = json.optString("type");
            singleCourseListBean.duration = json.optString("duration");
            singleCourseListBean.duration_time = json.optInt("duration_time");
            singleCourseListBean.course_id = json.optString("course_id");
            singleCourseListBean.is_try = json.optInt("is_try");
            singleCourseListBean.is_last_learn = json.optInt("is_last_learn");
            singleCourseListBean.last_play_time = json.optInt("last_play_time");
            singleCourseListBean.learn_finish = json.optInt("learn_finish");
            return singleCourseListBean;
        }

        /**
         * Writes in the same order the Parcel constructor reads. A change on one side without the
         * other shifts every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(single_course_id);
            dest.writeString(title);
            dest.writeString(update_time);
            dest.writeString(type);
            dest.writeString(duration);
            dest.writeInt(duration_time);
            dest.writeString(course_id);
            dest.writeInt(is_try);
            dest.writeInt(is_last_learn);
            dest.writeInt(last_play_time);
            dest.writeInt(learn_finish);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Android looks up this CREATOR field to rebuild instances of this class from a Parcel.
         */
        public static final Creator<SingleCourseMemberListBean> CREATOR = new Creator<SingleCourseMemberListBean>() {
            @Override
            public SingleCourseMemberListBean createFromParcel(Parcel in) {
                return new SingleCourseMemberListBean(in);
            }

            @Override
            public SingleCourseMemberListBean[] newArray(int size) {
                return new SingleCourseMemberListBean[size];
            }
        };
    }

    /**
     * IntroduceBean and its two nested classes implement Serializable, so Java serialization can
     * carry the whole introduce block.
     */
    public static class IntroduceBean implements Serializable {

        /**
         * Despite its name, try_list holds a single object, not a list.
         */
        public TryListBean try_list;
        public String desc_url;
        public CourseExpertBean expert;
        public List<String> notice;

        /**
         * desc_url is always set. try_list and expert are parsed only when their keys exist, and
         * notice only when it is a non-empty array.
         */
        public static IntroduceBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }

            IntroduceBean introduceBean = new IntroduceBean();
            if (json.has("try_list")) {
                introduceBean.try_list = TryListBean.paseJsonData(json.optJSONObject("try_list"));
            }
            if (json.has("notice")) {
                JSONArray notice_array = json.optJSONArray("notice");
                // An empty or missing notice array leaves notice null rather than an empty list.
                // Callers therefore need a null check, not just an isEmpty check.
                if (notice_array != null && notice_array.length() > 0) {
                    introduceBean.notice = new ArrayList<>();

                    int len = notice_array.length();
                    for (int i = 0; i < len; i++) {
                        // optString turns each element into text, so a numeric element 3 is stored
                        // as "3".
                        introduceBean.notice.add(notice_array.optString(i));

                    }
                }
            }
            introduceBean.desc_url = json.optString("desc_url");
            if (json.has("expert")) {
                introduceBean.expert = CourseExpertBean.paseJsonData(json.optJSONObject("expert"));

            }
            return introduceBean;
        }

        /**
         * Holds the same first nine keys as SingleCourseMemberListBean, without last_play_time or
         * learn_finish. It is Serializable rather than Parcelable.
         */
        public static class TryListBean implements Serializable {
            /**
             * single_course_id : 4136
             * title : 妊高症饮食调理2
             * update_time : 03-19
             * type : VIDEO
             * duration : 01:44
             * duration_time : 104029
             * course_id : 146
             * is_try : 1
             * is_last_learn : 0
             */

            public String single_course_id;
            public String title;
            public String update_time;
            public String type;
            public String duration;
            public int duration_time;
            public String course_id;
            public int is_try;
            public int is_last_learn;

            public static TryListBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }
                TryListBean tryListBean = new TryListBean();
                tryListBean.single_course_id = json.optString("single_course_id");
                tryListBean.title = json.optString("title");
                tryListBean.update_time = json.optString("update_time");
                tryListBean.type = json.optString("type");
                tryListBean.duration = json.optString("duration");
                tryListBean.duration_time = json.optInt("duration_time");
                tryListBean.course_id = json.optString("course_id");
                tryListBean.is_try = json.optInt("is_try");
                tryListBean.is_last_learn = json.optInt("is_last_learn");
                return tryListBean;
            }
        }

        /**
         * The course's expert. All five values are strings, and a missing one becomes empty.
         */
        public static class CourseExpertBean implements Serializable {

            public String uid;
            public String face;
            public String nick_name;
            public String professional;
            public String description;

            public static CourseExpertBean paseJsonData(JSONObject json) {
                if (json == null) {
                    return null;
                }
                CourseExpertBean courseExpertBean = new CourseExpertBean();
                courseExpertBean.uid = json.optString("uid");
                courseExpertBean.face = json.optString("face");
                courseExpertBean.nick_name = json.optString("nick_name");
                courseExpertBean.professional = json.optString("professional");
                courseExpertBean.description = json.optString("description");
                return courseExpertBean;
            }
        }
    }

    /**
     * Prices, the end time and the remaining-count text are kept exactly as optString gives them.
     * No arithmetic or date parsing happens here.
     */
    public static class DiscountBean {
        /**
         * discount_id : 18
         * type : 1
         * discount_price : 4770.00
         * price : 14970.00
         * end_time : 1日21时13分15秒
         * num_desc : 仅剩66/118个名额
         */

        public String discount_id;
        public String type;
        public String discount_price;
        public String price;
        public String end_time;
        public String num_desc;

        public static DiscountBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            DiscountBean discountBean = new DiscountBean();
            discountBean.discount_id = json.optString("discount_id");
            discountBean.type = json.optString("type");
            discountBean.discount_price = json.optString("discount_price");
            discountBean.price = json.optString("price");
            discountBean.end_time = json.optString("end_time");
            discountBean.num_desc = json.optString("num_desc");
            return discountBean;
        }
    }

    /**
     * A coupon offer inside the nested CouponBean. Unlike most ids in this file, id is an int, and
     * it is Parcelable with seven values.
     */
    public static class CouponListBean implements Parcelable {
        /**
         * id : 15
         * title : 孕期营养包GET
         * use_type : 26
         * price_str : 20.00
         * condition : 满60可用
         * deadline : 2019-2-10到期
         * is_receive : 1
         */

        public int id;
        public String title;
        public String use_type;
        public String price_str;
        public String condition;
        public String deadline;
        public int is_receive;


        /**
         * Package-private, like SingleCourseMemberListBean's no-arg constructor, and used by
         * paseJsonData.
         */
        CouponListBean() {

        }

        /**
         * Reads in the order writeToParcel writes: the id int, five strings, then the is_receive
         * int.
         */
        protected CouponListBean(Parcel in) {
            id = in.readInt();
            title = in.readString();
            use_type = in.readString();
            price_str = in.readString();
            condition = in.readString();
            deadline = in.readString();
            is_receive = in.readInt();
        }

        public static final Creator<CouponListBean> CREATOR = new Creator<CouponListBean>() {
            @Override
            public CouponListBean createFromParcel(Parcel in) {
                return new CouponListBean(in);
            }

            @Override
            public CouponListBean[] newArray(int size) {
                return new CouponListBean[size];
            }
        };

        /**
         * A missing id or is_receive reads as 0, and missing strings read as empty.
         */
        public static CouponListBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            CouponListBean couponListBean = new CouponListBean();
            couponListBean.id = json.optInt("id");
            couponListBean.title = json.optString("title");
            couponListBean.use_type = json.optString("use_type");
            couponListBean.price_str = json.optString("price_str");
            couponListBean.condition = json.optString("condition");
            couponListBean.deadline = json.optString("deadline");
            couponListBean.is_receive = json.optInt("is_receive");
            return couponListBean;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeString(use_type);
            dest.writeString(price_str);
            dest.writeString(condition);
            dest.writeString(deadline);
            dest.writeInt(is_receive);
        }
    }

    /**
     * Coupon block of the video page, reached through CourseVideoMemberBean.coupon. It has the
     * same simple name as the Gson-mapped coupon page class but a different shape.
     */
    public static class CouponBean {
        /**
         * coupon_list : [{"id":15,"title":"孕期营养包GET","use_type":"26","price_str":"20.00","condition":"满60可用","deadline":"2019-2-10到期","is_receive":1}]
         * coupon_title : ["仅剩15","仅剩15","仅剩15"]
         * coupon_desc : 返回第一期
         * reduce_amount_text : 减20元
         */

        public String coupon_desc;
        public String reduce_amount_text;
        public ArrayList<CouponListBean> coupon_list;
        public ArrayList<String> coupon_title;

        public static CouponBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            CouponBean couponBean = new CouponBean();
            if (json.has("coupon_list")) {
                JSONArray couponListArray = json.optJSONArray("coupon_list");
                // Empty or missing arrays leave coupon_list, and likewise coupon_title, null
                // rather than empty.
                if (couponListArray != null && couponListArray.length() > 0) {
                    couponBean.coupon_list = new ArrayList<>();
                    for (int i = 0; i < couponListArray.length(); i++) {
                        // A non-object element produces a null CouponListBean, which is still
                        // added at that position.
                        CouponListBean couponListBean = CouponListBean.paseJsonData(couponListArray.optJSONObject(i));
                        couponBean.coupon_list.add(couponListBean);
                    }
                }
            }
            if (json.has("coupon_title")) {
                JSONArray couponTitleArray = json.optJSONArray("coupon_title");
                if (couponTitleArray != null && couponTitleArray.length() > 0) {
                    couponBean.coupon_title = new ArrayList<>();
                    for (int i = 0; i < couponTitleArray.length(); i++) {
                        // Each title element is stored as its text.
                        String s = couponTitleArray.optString(i);
                        couponBean.coupon_title.add(s);
                    }
                }
            }
            couponBean.coupon_desc = json.optString("coupon_desc");
            couponBean.reduce_amount_text = json.optString("reduce_amount_text");
            return couponBean;
        }
    }

    /**
     * Tool attached to a course. Apart from is_recommend and babyInfo, every field is a String, so
     * numeric values arrive as text through Gson.
     */
    public static class CourseToolsBean {

        public String ad_id;
        public String name;
        public String pid;
        public String sortid;
        public String is_tool;
        public String miniappid;
        public String id;
        public String typeid;
        public String is_birthout;
        public String icon;
        public String title;
        public String text;
        public String picture;
        public String url;
        public int is_recommend;
        public String tool_type;
        public String button_text;
        public String guide_text;
        public String guide_sub_text;
        public String tips;
        public String button;
        public PregWeekBabyInfo babyInfo;

        /**
         * Turns the JSONObject back into text with toString and lets GsonDealWith.parseStringData
         * map it onto the public fields. What a malformed or mismatched value produces is up to
         * that helper.
         */
        public static CourseToolsBean paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            CourseToolsBean courseToolsBean = GsonDealWith.parseStringData(json.toString(),
                    CourseToolsBean.class);
            return courseToolsBean;
        }

        /**
         * Every field is a String, including those the sample shows as numbers or false. Gson
         * stores those values as text here.
         */
        public class PregWeekBabyInfo {
            /**
             * cur_preg : 3
             * week : 3
             * bbback : 1
             * is_birthout : 0
             * picture_small :
             * picture_big :
             * face_small :
             * face_big :
             * height : 0
             * weight : 0
             * bbchange : 14
             * cur_bb_face :
             * days : 23
             * ad_show : false
             * ad_link :
             * mmchange : 0
             * weight_change_txt :
             * picture_vedio :
             * down_3durl :
             * ad_title :
             * from_preg :
             */

            public String cur_preg;
            public String week;
            public String bbback;
            public String is_birthout;
            public String picture_small;
            public String picture_big;
            public String height;
            public String weight;
            public String bbchange;
            public String days;
            public String ad_show;
            public String mmchange;
            public String is_round;
            public String ad_link;
            public String picture_vedio;
            public String down_3durl;
            public String ad_title;
            public String from_preg;
        }
    }

    public static class BottomButton {
        /**
         * is_try
         * try_type  是from试看/蓝色/灰色（试看）/预约试看--基于is_try
         * course_id
         * single_course_id
         * ---跳转 course_id ? single_course_id
         * 2单课转vip 1 跳转购买页
         */
        public int is_try;
        public String try_type;
        public String course_id;
        public String single_course_id;
        public int type;
        public String text;
        public String origin_price;

        /**
         * Returns null for null input. type and is_try default to 0 when missing, and the strings
         * default to empty.
         */
        public static BottomButton paseJsonData(JSONObject json) {
            if (json == null) {
                return null;
            }
            BottomButton bottomButton = new BottomButton();
            bottomButton.is_try = json.optInt("is_try");
            bottomButton.try_type = json.optString("try_type");
            bottomButton.course_id = json.optString("course_id");
            bottomButton.single_course_id = json.optString("single_course_id");
            bottomButton.type = json.optInt("type");
            bottomButton.text = json.optString("text");
            bottomButton.origin_price = json.optString("origin_price");
            return bottomButton;
        }
    }
}
