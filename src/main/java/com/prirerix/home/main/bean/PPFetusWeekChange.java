/*
 * Models one week or day entry for the home-page tab and builds it from server JSON. paseJsonBean
 * copies the flat fields, then hands the fetus_3d, expert_course and pgc_recommend sub-objects to
 * their own static parsers. The nested PgcRecommendData turns the recommendation array into
 * PgcRecommendList items. These implement IRecommend, so list code can ask each one for its view
 * type, picture, title and counts without knowing the JSON shape.
 */
package com.prirerix.home.main.bean;

import com.prirerix.home.main.article.IRecommend;
import com.lanravo.base.domain.AdvertisementBean;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页Tab数据容器
 */
public class PPFetusWeekChange {

    public String id;
    public String week;
    public String days;
    public String bbtype; //  宝宝阶段
    // 首页宝宝图片
    public String week_pic;
    public String picture;
    public String week_tips;
    public String time_desc;
    public String preg_date;

    // 宝宝今天的正式描述
    public String bbchange;

    public String mmchange;
    public String notice;

    /**
     * Both sizes come from optInt, so a missing size reads as 0.
     */
    public int picture_width;
    public int picture_height;

    // 1 天数切换页 0 周数切换页
    public int is_day;

    // 1是正常周切换 2 是过一天切换
    public String is_fullweek;

    public PgcRecommendData pgc_recommend;

    // 3d数据
    public PPFetusWeek3DBean fetus_3d;

    public FetusWeekExpertClassrommBean expert_course;

    // 育儿期变动
    public String bb_perid_desc;
    public String bb_perid_icon;

    /**
     * Returns null for a null object; otherwise every string field is set, to an empty string when
     * its key is missing.
     */
    public static PPFetusWeekChange paseJsonBean(JSONObject object){
        if(object == null){
            return null;
        }
        PPFetusWeekChange weekChange = new PPFetusWeekChange();
        weekChange.id = object.optString("id");
        weekChange.week = object.optString("week");
        weekChange.bbchange = object.optString("bbchange");
        weekChange.days = object.optString("days");
        weekChange.bbtype = object.optString("bbtype");
        weekChange.picture = object.optString("picture");
        weekChange.week_pic = object.optString("week_pic");
        weekChange.week_tips = object.optString("week_tips");
        weekChange.mmchange = object.optString("mmchange");
        weekChange.notice = object.optString("notice");
        weekChange.picture_width = object.optInt("picture_width");
        weekChange.picture_height = object.optInt("picture_height");
        weekChange.preg_date = object.optString("preg_date");
        weekChange.time_desc = object.optString("time_desc");
        weekChange.is_fullweek = object.optString("is_fullweek");

        weekChange.bb_perid_desc = object.optString("bb_perid_desc");
        weekChange.bb_perid_icon = object.optString("bb_perid_icon");

        // is_day is read as an int, while is_fullweek stays a string and has to be compared as
        // text, such as "1" or "2".
        weekChange.is_day = object.optInt("is_day");
        // optJSONObject returns null for a key that is missing or not an object, and
        // PPFetusWeek3DBean and PgcRecommendData turn that null into a null field.
        weekChange.fetus_3d = PPFetusWeek3DBean.paseJsonBean(object.optJSONObject("fetus_3d"));
        weekChange.expert_course = FetusWeekExpertClassrommBean.paseJsonBean(object.optJSONObject("expert_course"));
        weekChange.pgc_recommend = PgcRecommendData.paseJsonBean(object.optJSONObject("pgc_recommend"));
        return weekChange;
    }

    /**
     * One recommendation card, parsed from JSON and exposed through IRecommend. The type, picture,
     * title, counts, id and rel type come from parsed data, while the remaining interface methods
     * return fixed defaults.
     */
    public static class PgcRecommendList implements IRecommend{

        public String rel_type;
        public String id;
        public String title;
        public String view_times_format;
        public String picture;
        public String favs;
        public AdvertisementBean ad_tool;

        public static PgcRecommendList paseJsonBean(JSONObject object){

            if(object == null){
                return null;
            }
            PgcRecommendList categoryList = new PgcRecommendList();
            categoryList.rel_type = object.optString("rel_type");
            categoryList.id = object.optString("id");
            categoryList.picture = object.optString("picture");
            categoryList.title = object.optString("title");
            categoryList.view_times_format = object.optString("view_times_format");
            categoryList.favs = object.optString("favs");
            // GsonDealWith converts ad_tool from the object's JSON text; it stays null when the
            // key is not an object, and getType relies on that null to pick out ad cards.
            JSONObject toolObj = object.optJSONObject("ad_tool");
            if(toolObj != null){
                categoryList.ad_tool = GsonDealWith.parseStringData(toolObj.toString(), AdvertisementBean.class);
            }
            return categoryList;
        }

        /**
         * Maps rel_type to a view type: "0" gives 0, "7" gives 2, and any other value gives 3 when
         * ad_tool is set and 1 otherwise. rel_type is checked first, so an entry with rel_type "7"
         * and an ad_tool still returns 2, and an empty rel_type with no ad_tool returns 1.
         */
        @Override
        public int getType() {
            if ("0".equals(rel_type)) {
                return 0;
            } else if("7".equals(rel_type)){
                return 2;
            }else if(ad_tool != null){
                return 3;
            } else {
                return 1;
            }
        }

        @Override
        public String getPicPath() {
            return picture;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getBrowseNum() {
            return view_times_format;
        }

        @Override
        public String getCollectNum() {
            return favs;
        }

        @Override
        public String getId() {
            return id;
        }

        /**
         * Leaves the numeric conversion of rel_type to ToolOthers.inParseInt and returns an
         * Integer, unlike getType.
         */
        @Override
        public Integer getRelType() {
            return ToolOthers.inParseInt(rel_type);
        }


        @Override
        public HashMap<String, Object> getExpandParam() {
            return null;
        }

        @Override
        public String getLink() {
            return null;
        }

        @Override
        public int getSubTitleId() {
            return 0;
        }

        @Override
        public int getSubjectId() {
            return 0;
        }

        @Override
        public String getVideoUri() {
            return null;
        }

        @Override
        public boolean isFinish() {
            return false;
        }
    }

    /**
     * Holds the titled recommendation module; list is left null, not empty, when the JSON array is
     * missing or has no elements.
     */
    public static class PgcRecommendData{
        public String module_name;
        public List<IRecommend> list;

        public static PgcRecommendData paseJsonBean(JSONObject object){

            if(object == null){
                return null;
            }
            PgcRecommendData pgcRecommendData = new PgcRecommendData();
            pgcRecommendData.module_name = object.optString("module_name");
            JSONArray categoryArr = object.optJSONArray("list");
            if(categoryArr != null && categoryArr.length() > 0){
                pgcRecommendData.list = new ArrayList<>();
                int len = categoryArr.length();
                // Each element goes through PgcRecommendList.paseJsonBean. An element that is not
                // a JSON object yields null and is still added, so the list length always equals
                // the array length.
                for (int index = 0; index < len; index ++){
                    PgcRecommendList bean = PgcRecommendList.paseJsonBean(categoryArr.optJSONObject(index));
                    pgcRecommendData.list.add(bean);
                }
            }
            return pgcRecommendData;
        }
    }

}
