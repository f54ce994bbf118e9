/*
 * Maps the pregnancy-week column of the home page into flat fields plus several nested beans. Each
 * nested bean has its own static paseJsonData, which returns null for null input, so any nested
 * field can be null. Missing scalar keys fall back to the org.json defaults: "" for strings, 0 for
 * ints and NaN for doubles. fetus_3d and notice_tips are the only fields filled outside that
 * pattern.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.entity.PregWeekBabyInfo;
import com.prirerix.home.main.bean.NoticeTipsBean;
import com.lanravo.base.domain.CoinsInfo;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页孕周信息
 *
 * @className PregInfoBean
 */
public class PregInfoBean extends ColumnListBean {
    /**
     * Read with optInt, so a missing key or a non-numeric value gives 0.
     */
    public int is_show_switch_btn;
    public String button_name;
    public int bbtype; //宝宝 胎儿 类型：0 孕期 ; 1 出生 ; 2 还没怀上(准妈)
    public String baby_default_icon; //宝宝默认图像
    public int days;//怀孕第多少天
    public int from_preg;// 取值1.来源是否是 孕产首页 哺乳的 母乳量记录跳转
    public int week; //孕周
    public String weight_pic;
    /**
     * optDouble returns NaN, not 0, when "last_weight" is missing or not numeric, so check
     * Double.isNaN before formatting or comparing it.
     */
    public double last_weight;
    public int weight_abtest;
    public String bbid;
    public int baby_count;// 双胞胎
    /**
     * Kept as an int; a value the server sends as a non-numeric string becomes 0.
     */
    public int conceivedDate;
    public String baby_icon;// 当前宝宝头像
    public String tip;
    public String cur_preg;
    public String weight;//体重
    public String weight_dw;//体重、重量单位
    public String weight_tips; //填充智能秤里面的数据
    public String day_dw;//天、月、岁
    public String bb_nickname;
    public int babyExpectedDays;
    public FetalDevelopmentBean fetal_development;
    public MmDevelopmentBean mm_development;
    public PregWeekBabyInfo fetus_3d;
    public NoticePositionBean notice_position;
    /**
     * This is the nested PregInfoBean.PullDownInfoBean, which inside this class shadows the
     * package-level class of the same name and also reads "type". It is a different type from
     * PregHomeBean.pull_down_info.
     */
    public PullDownInfoBean pull_down_info;
    public PregBubbleTipsBean preg_bubble_tips;
    /**
     * Read with optJSONObject, so a JSON array under "coins_array" reaches CoinsInfo.parseJson as
     * null.
     */
    public CoinsInfo coins_array; // 心跳宝
    public ArrayList<NoticeTipsBean> notice_tips;//通知弹窗
    public DownLmbInfoBean down_lmb_info;
    public SmartscaleInfoBean smartscale_info;

    /**
     * Returns null only when the whole object is null. Any other missing key just leaves that
     * field at its default.
     */
    public static PregInfoBean paseJsonData(JSONObject object) {
        if (null == object) return null;
        PregInfoBean bean = new PregInfoBean();

        // optJSONObject yields null for an absent or non-object value, and each nested parser then
        // returns null, so these fields must be null-checked.
        bean.down_lmb_info = DownLmbInfoBean.paseJsonData(object.optJSONObject("down_lmb_info"));
        bean.smartscale_info = SmartscaleInfoBean.paseJsonData(object.optJSONObject("smartscale_info"));
        bean.weight_pic = object.optString("weight_pic");
        bean.last_weight = object.optDouble("last_weight");
        bean.weight_abtest = object.optInt("weight_abtest");
        bean.is_show_switch_btn = object.optInt("is_show_switch_btn");
        bean.baby_count = object.optInt("baby_count");
        bean.week = object.optInt("week");
        bean.bbtype = object.optInt("bbtype");
        bean.babyExpectedDays = object.optInt("babyExpectedDays");
        bean.conceivedDate = object.optInt("conceivedDate");
        bean.days = object.optInt("days");
        bean.from_preg = object.optInt("from_preg");
        bean.button_name = object.optString("button_name");
        bean.baby_icon = object.optString("baby_icon");
        bean.cur_preg = object.optString("cur_preg");
        bean.weight = object.optString("weight");
        bean.day_dw = object.optString("day_dw");
        bean.tip = object.optString("tip");
        bean.weight_dw = object.optString("weight_dw");
        bean.baby_default_icon = object.optString("baby_default_icon");
        bean.bbid = object.optString("bbid");
        bean.bb_nickname = object.optString("bb_nickname");
        bean.fetal_development = FetalDevelopmentBean.paseJsonData(object.optJSONObject("fetal_development"));
        bean.mm_development = MmDevelopmentBean.paseJsonData(object.optJSONObject("mm_development"));
        bean.column_name = object.optString("column_name");
        bean.column_name_en = object.optString("column_name_en");
        // Unlike the other nested beans, fetus_3d is always allocated, so it is never null after
        // parsing. parserJson receives null when "fetus_3d" is absent.
        bean.fetus_3d = new PregWeekBabyInfo();
        bean.fetus_3d.parserJson(object.optJSONObject("fetus_3d"));
        bean.notice_position = NoticePositionBean.paseJsonData(object.optJSONObject("notice_position"));
        bean.pull_down_info = PullDownInfoBean.paseJsonData(object.optJSONObject("pull_down_info"));
        bean.preg_bubble_tips = PregBubbleTipsBean.paseJsonData(object.optJSONObject("preg_bubble_tips"));
        bean.coins_array = CoinsInfo.parseJson(object.optJSONObject("coins_array"));
        bean.weight_tips = object.optString("weight_tips");
        // notice_tips stays null when the key is missing and becomes an empty list for an empty
        // array. Callers can tell "not sent" from "sent empty".
        JSONArray noticeTipsJson = object.optJSONArray("notice_tips");
        if (null != noticeTipsJson) {
            bean.notice_tips = new ArrayList<>();
            for (int i = 0; i < noticeTipsJson.length(); i++) {
                // Each element is expected to be a JSON object, since toString is called on
                // optJSONObject's result before Gson maps it into NoticeTipsBean.
                bean.notice_tips.add(GsonDealWith.parseStringData(noticeTipsJson.optJSONObject(i).toString(), NoticeTipsBean.class));
            }
        }
        return bean;
    }

    /**
     * Groups three independent nested objects; any one can be null while the others are filled.
     */
    public static class SmartscaleInfoBean {
        public BaseDataBean baseData;
        public H5UrlBean h5Url;
        public MotherDataBean motherData;

        public static SmartscaleInfoBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            SmartscaleInfoBean bean = new SmartscaleInfoBean();
            bean.baseData = BaseDataBean.paseJsonData(object.optJSONObject("baseData"));
            bean.h5Url = H5UrlBean.paseJsonData(object.optJSONObject("h5Url"));
            bean.motherData = MotherDataBean.paseJsonData(object.optJSONObject("motherData"));
            return bean;
        }

        public static class BaseDataBean {
            public String buyTitle;
            public String buyDesc;
            public String disturbTip;
            /**
             * 0 when "disturbNum" is missing.
             */
            public int disturbNum;

            public static BaseDataBean paseJsonData(JSONObject object) {
                if (null == object) return null;
                BaseDataBean bean = new BaseDataBean();
                bean.buyTitle = object.optString("buyTitle");
                bean.buyDesc = object.optString("buyDesc");
                bean.disturbTip = object.optString("disturbTip");
                bean.disturbNum = object.optInt("disturbNum");
                return bean;
            }
        }

        /**
         * Four URL strings; each is "" rather than null when its key is absent.
         */
        public static class H5UrlBean {
            public String smartscale_buy;
            public String smartscale_explain;
            public String smartscale_exchange;
            public String smartscale_protocol;

            public static H5UrlBean paseJsonData(JSONObject object) {
                if (null == object) return null;
                H5UrlBean bean = new H5UrlBean();
                bean.smartscale_buy = object.optString("smartscale_buy");
                bean.smartscale_explain = object.optString("smartscale_explain");
                bean.smartscale_exchange = object.optString("smartscale_exchange");
                bean.smartscale_protocol = object.optString("smartscale_protocol");
                return bean;
            }
        }

        /**
         * Integer flags read with optInt, so an absent flag reads as 0.
         */
        public static class MotherDataBean {
            public int isAntenatalData;
            public int isWeightToday;

            public static MotherDataBean paseJsonData(JSONObject object) {
                if (null == object) return null;
                MotherDataBean bean = new MotherDataBean();
                bean.isAntenatalData = object.optInt("isAntenatalData");
                bean.isWeightToday = object.optInt("isWeightToday");
                return bean;
            }
        }
    }

    /**
     * Wraps a single int flag; the wrapper itself is null when "down_lmb_info" is absent.
     */
    public static class DownLmbInfoBean {
        public int is_down_lmb;

        public static DownLmbInfoBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            DownLmbInfoBean bean = new DownLmbInfoBean();
            bean.is_down_lmb = object.optInt("is_down_lmb");
            return bean;
        }
    }

    /**
     * main_desc plus one optional antenatal training item, which is null when
     * "antenatal_training_time" is missing.
     */
    public static class FetalDevelopmentBean {
        public String main_desc;
        public AntenatalTrainingTimeBean antenatal_training_time;

        public static FetalDevelopmentBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            FetalDevelopmentBean bean = new FetalDevelopmentBean();
            bean.main_desc = object.optString("main_desc");
            bean.antenatal_training_time = AntenatalTrainingTimeBean.paseJsonData(object.optJSONObject("antenatal_training_time"));
            return bean;
        }

        public static class AntenatalTrainingTimeBean {
            public String id;
            public String music_pic;
            public String music_name;
            public String play_duration;
            public String music_url;
            public String intro;
            public String detail;
            /**
             * A String here, unlike the outer int bbtype. optString turns a JSON number into text,
             * so 1 arrives as "1".
             */
            public String bbtype;
            public String view_times;
            public String fake_view_times;
            public String music_pic_detail;
            public String title;
            public String play_duration_second;
            public String favid;
            /**
             * The remaining fields are ints through optInt, each 0 when absent.
             */
            public int has_collect;
            public int type;
            public int music_type; //胎教music_type取1.代表专辑；取2.代表单品
            public int album_id;

            public static AntenatalTrainingTimeBean paseJsonData(JSONObject object) {
                if (null == object) return null;
                AntenatalTrainingTimeBean bean = new AntenatalTrainingTimeBean();
                bean.id = object.optString("id");
                bean.music_pic = object.optString("music_pic");
                bean.music_name = object.optString("music_name");
                bean.play_duration = object.optString("play_duration");
                bean.music_url = object.optString("music_url");
                bean.intro = object.optString("intro");
                bean.detail = object.optString("detail");
                bean.bbtype = object.optString("bbtype");
                bean.view_times = object.optString("view_times");
                bean.fake_view_times = object.optString("fake_view_times");
                bean.music_pic_detail = object.optString("music_pic_detail");
                bean.title = object.optString("title");
                bean.play_duration_second = object.optString("play_duration_second");
                bean.favid = object.optString("favid");
                bean.has_collect = object.optInt("has_collect");
                bean.type = object.optInt("type");
                bean.music_type = object.optInt("music_type");
                bean.album_id = object.optInt("album_id");
                return bean;
            }
        }
    }

    /**
     * record_weight is an int and reads 0 when the key is missing; the other three fields are
     * strings.
     */
    public static class MmDevelopmentBean {
        public String main_desc;
        public int record_weight;
        public String record_weight_icon_name;
        public String record_weight_icon;

        public static MmDevelopmentBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            MmDevelopmentBean bean = new MmDevelopmentBean();
            bean.main_desc = object.optString("main_desc");
            bean.record_weight = object.optInt("record_weight");
            bean.record_weight_icon_name = object.optString("record_weight_icon_name");
            bean.record_weight_icon = object.optString("record_weight_icon");
            return bean;
        }
    }

    /**
     * Navigation target described by two strings, jump_type and jump_value. Both are "" when
     * absent.
     */
    public static class NoticePositionBean {
        public String id;
        public String title;
        public String jump_type;
        public String jump_value;
        public String icon;

        public static NoticePositionBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            NoticePositionBean bean = new NoticePositionBean();
            bean.id = object.optString("id");
            bean.title = object.optString("title");
            bean.jump_type = object.optString("jump_type");
            bean.jump_value = object.optString("jump_value");
            bean.icon = object.optString("icon");
            return bean;
        }
    }

    /**
     * Same keys as the package-level PullDownInfoBean plus "type"; all ints default to 0 and
     * strings to "".
     */
    public static class PullDownInfoBean {
        public String top_tip;
        public String buttom_tip;
        public int is_pull;
        public int show_time;
        public int type;

        public static PullDownInfoBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            PullDownInfoBean bean = new PullDownInfoBean();
            bean.top_tip = object.optString("top_tip");
            bean.buttom_tip = object.optString("buttom_tip");
            bean.is_pull = object.optInt("is_pull");
            bean.show_time = object.optInt("show_time");
            bean.type = object.optInt("type");
            return bean;
        }
    }

    /**
     * bubble_type 孕期气泡提示 类型，0 不显示，1-10 显示
     */
    public static class PregBubbleTipsBean {
        public String bubble_tips_title;
        public String bubble_url;
        /**
         * optInt gives 0 when "bubble_type" is missing, which under the class comment means the
         * bubble is not shown.
         */
        public int bubble_type;

        public static PregBubbleTipsBean paseJsonData(JSONObject object) {
            if (null == object) return null;
            PregBubbleTipsBean bean = new PregBubbleTipsBean();
            bean.bubble_tips_title = object.optString("bubble_tips_title");
            bean.bubble_url = object.optString("bubble_url");
            bean.bubble_type = object.optInt("bubble_type");
            return bean;
        }
    }
}
