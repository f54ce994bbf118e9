/*
 * Turns the JSON body of a combined search response into one flat list of Visitable models.
 * parseAllSearchData may put an ad entry first, then walks the "list" array and passes each
 * entry's source_value object to parseAllSearchOneData. That method picks a model parser from the
 * entry's numeric source_type. Some models are filled field by field with org.json opt getters, so
 * missing keys become 0 or empty strings; others are bound by GsonDealWith from the object's JSON
 * text. Each Visitable model answers type() by passing itself to an AllTypeVisitorFactory, which
 * maps each model class to an int.
 */
package com.lanravo.allsearch.model;

import com.google.gson.annotations.SerializedName;
import com.lanravo.allsearch.type.AllTypeVisitorFactory;
import com.lanravo.base.BaseTools;
import com.lanravo.base.domain.GsonDealWith;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchResultAllModel implements Serializable{

    public int page;
    public String exposureurl;

    /**
     * Returns null only for a null argument; otherwise it returns a list, which is empty when
     * there is neither a shown ad nor any recognised entry. The ad, if any, comes first, then list
     * entries in array order; entries that can't be parsed or aren't recognised are dropped rather
     * than left as gaps.
     */
    public static List<Visitable> parseAllSearchData(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        List<Visitable> allList = new ArrayList<>();
        // optJSONObject yields null when ad_info is absent or is not an object, so the ad step is
        // skipped without error.
        JSONObject jobj_adinfo = jsonObject.optJSONObject("ad_info");
        if(jobj_adinfo != null){
            AdInfo adInfo = AdInfo.parseJsonData(jobj_adinfo);
            // Only an is_show equal to 1 adds the ad; a missing is_show reads as 0 through optInt,
            // so {"ad_id":7} alone is dropped.
            if(adInfo != null && 1 == adInfo.is_show){
                allList.add(adInfo);
            }
        }
        JSONArray list = jsonObject.optJSONArray("list");
        if(list != null){
            int count = list.length();
            if(count > 0) {
                for(int i = 0; i < count; i ++){
                    // Elements that are not objects, such as a bare string or number, come back
                    // null and are skipped.
                    JSONObject jobj = list.optJSONObject(i);
                    if(jobj != null){
                        // The outer entry's source_type picks the parser; a missing key reads as
                        // 0, which no case handles, so that entry is left out. Example:
                        // {"source_type":5,"source_value":{"name":"x"}} becomes one
                        // SearchVedioModel.
                        int source_type = jobj.optInt("source_type");
                        Visitable visitable = parseAllSearchOneData(source_type, jobj);
                        if(visitable != null){
                            allList.add(visitable);
                        }
                    }
                }
            }
        }
        return allList;
    }

    /**
     * Returns null when source_value is missing or is not an object, or when source_type has no
     * case (for example 2 or 15), because the switch has no default and visitable stays null;
     * otherwise it returns whatever the chosen parser returns.
     */
    private static Visitable parseAllSearchOneData(int source_type, JSONObject jobj){
        JSONObject jobj_sourcevalue = jobj.optJSONObject("source_value");
        if(jobj_sourcevalue == null){
            return  null;
        }
        Visitable visitable = null;
        switch (source_type){
            case 1:
                visitable = SearchTopicItem.parseJsonData(jobj_sourcevalue);
                break;
            case 3:
            // Types 3, 11 and 13 share one parser; the item then stores the source_type found
            // inside source_value, which can differ from the outer value used here.
            case 11:
            case 13:
                visitable = SearchArticleItem.parseJsonData(jobj_sourcevalue);
                break;
            case 5:
                visitable = SearchVedioModel.parseJsonData(jobj_sourcevalue);
                break;
            case 7:
            // Types 7 and 9 both produce a SearchEatWhatModel, a named group holding a nested
            // list.
            case 9:
                visitable = SearchEatWhatModel.parseJsonData(jobj_sourcevalue);
                break;
            // Cases 17, 14, 16 and 100 go to models bound through GsonDealWith instead of
            // field-by-field opt reads.
            case 17:
                visitable = BaikeFeature.parseJsonData(jobj_sourcevalue);
                break;
            case 14:
                visitable = CourseItem.parseJsonData(jobj_sourcevalue);
                break;
            case 16:
                //快问
                visitable = QuickAskItem.parseJsonData(jobj_sourcevalue);
                break;
            case 100:
                //问答
                visitable = QAItem.parseJsonData(jobj_sourcevalue);
                break;
        }
        return  visitable;
    }

    /**
     * Ad entry that parseAllSearchData puts ahead of the search results; both fields default to 0
     * when their keys are missing.
     */
    public static class AdInfo implements Visitable{
        public int ad_id;
        public int is_show;

        public static AdInfo parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            AdInfo adInfo = new AdInfo();
            adInfo.ad_id = jobj.optInt("ad_id");
            adInfo.is_show = jobj.optInt("is_show");
            return adInfo;
        }

        /**
         * Passes this to the factory, so Java resolves the factory's type overload from this
         * class's static type; the same pattern repeats in every Visitable here.
         */
        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }
    }

    /**
     * Built for source_type 3, 11 and 13; each string field becomes an empty string rather than
     * null when its key is absent, because optString supplies that default.
     */
    public static class SearchArticleItem implements Visitable{
        public int source_type; //3,11,13
        public String id;
        public String title;
        public String content;
        public String picture;
        public String dateline;
        public String bname;
        public String url;

        public static SearchArticleItem parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            SearchArticleItem searchArticleItem = new SearchArticleItem();
            searchArticleItem.source_type = jobj.optInt("source_type");
            searchArticleItem.id = jobj.optString("id");
            searchArticleItem.title = jobj.optString("title");
            searchArticleItem.content = jobj.optString("content");
            searchArticleItem.picture = jobj.optString("picture");
            searchArticleItem.dateline = jobj.optString("dateline");
            searchArticleItem.bname = jobj.optString("bname");
            searchArticleItem.url = jobj.optString("url");
            return searchArticleItem;
        }

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }
    }

    //专题贴
    public static class SearchTopicItem implements Visitable{
        /**
         * Built for source_type 1; the int flags below are read with optInt, and getTipIcon treats
         * a flag as set only when it equals 1.
         */
        public int source_type; //1

        public String tid;
        public String title;
        public String desc;
        public String picture;
        public String bname;
        public String bid;
        public String brushurl;
        public String dateline;
        public int comments;
        public int typeid;

        public int is_ad;
        public int recom;
        public int choice;
        public int is_hehua;
        public int is_help;
        public int is_active;
        public int is_ques_yz;
        public int is_ques_solve;
        public int is_taobao;
        public int vote_show;
        public int is_city_activity;
        public int is_gongyi_activity;

        public static SearchTopicItem parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            SearchTopicItem topicItem = new SearchTopicItem();
            topicItem.source_type = jobj.optInt("source_type");
            topicItem.tid = jobj.optString("tid");
            topicItem.title = jobj.optString("title");
            topicItem.desc = jobj.optString("desc");
            topicItem.picture = jobj.optString("picture");
            topicItem.bname = jobj.optString("bname");
            topicItem.bid = jobj.optString("bid");
            topicItem.brushurl = jobj.optString("brushurl");
            topicItem.dateline = jobj.optString("dateline");

            topicItem.comments = jobj.optInt("comments");
            topicItem.typeid = jobj.optInt("typeid");
            topicItem.is_ad = jobj.optInt("is_ad");
            topicItem.recom = jobj.optInt("recom");
            topicItem.choice = jobj.optInt("choice");
            topicItem.is_hehua = jobj.optInt("is_hehua");
            topicItem.is_help = jobj.optInt("is_help");
            topicItem.is_active = jobj.optInt("is_active");
            topicItem.is_ques_yz = jobj.optInt("is_ques_yz");
            topicItem.is_ques_solve = jobj.optInt("is_ques_solve");
            topicItem.is_taobao = jobj.optInt("is_taobao");
            topicItem.vote_show = jobj.optInt("vote_show");
            topicItem.is_city_activity = jobj.optInt("is_city_activity");
            topicItem.is_gongyi_activity = jobj.optInt("is_gongyi_activity");
            return topicItem;
        }

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }

        /**
         * Turns eleven flags into booleans by comparing each with 1, so 0, a missing key or any
         * other value such as 2 counts as off. The argument order must match
         * BaseTools.getTopicTags positionally; is_ad is not passed.
         */
        public List<Integer> getTipIcon(){
            return BaseTools.getTopicTags(choice == 1, recom == 1, is_ques_yz == 1, is_city_activity == 1, is_taobao == 1, vote_show == 1, is_ques_solve == 1, is_help==1, is_hehua==1, is_active==1, is_gongyi_activity==1);
        }
    }

    /**
     * Child row of a SearchEatWhatModel; it is not Visitable, so it appears only inside that
     * model's list, never as a top-level search entry.
     */
    public static class SearchEatWhatItem{
        public int source_type;
        public String id;
        public String title;
        public String content;
        public String picture;
        public String dateline;

        public static SearchEatWhatItem parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            SearchEatWhatItem searchEatWhatItem = new SearchEatWhatItem();
            searchEatWhatItem.source_type = jobj.optInt("source_type");
            searchEatWhatItem.id = jobj.optString("id");
            searchEatWhatItem.title = jobj.optString("title");
            searchEatWhatItem.content = jobj.optString("content");
            searchEatWhatItem.picture = jobj.optString("picture");
            searchEatWhatItem.dateline = jobj.optString("dateline");
            return searchEatWhatItem;
        }
    }
    public static class SearchEatWhatModel implements Visitable{
        public String name;
        public List<SearchEatWhatItem> list;

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }

        public static SearchEatWhatModel parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            SearchEatWhatModel searchEatWhatModel = new SearchEatWhatModel();
            searchEatWhatModel.name = jobj.optString("name");
            JSONArray list = jobj.optJSONArray("list");
            if(list != null){
                int count = list.length();
                if(count > 0){
                    // The list is created only when the JSON array exists and has at least one
                    // element, so a missing or empty array leaves the field null, not empty;
                    // callers must check for null before iterating.
                    searchEatWhatModel.list = new ArrayList<>();
                    for(int i = 0; i< count; i++){
                        JSONObject jobj_item = list.optJSONObject(i);
                        // Elements that are not objects are skipped, so the list can be shorter
                        // than the JSON array, and stays empty if every element is skipped.
                        if(jobj_item != null){
                            SearchEatWhatItem item = SearchEatWhatItem.parseJsonData(jobj_item);
                            if(item != null){
                                searchEatWhatModel.list.add(item);
                            }
                        }
                    }
                }
            }
            return searchEatWhatModel;
        }
    }

    /**
     * Child row of a SearchVedioModel, filled field by field like the article item; ints default
     * to 0 and strings to empty when their keys are missing.
     */
    public static class SearchVedioItem{
        public int source_type;
        public String id;
        public String title;
        public int aid;
        public int period;
        public int visible;
        public String ename;
        public String edittime;
        public String euid;
        public String addtime;
        public String thumb;
        public int thumb_width;
        public int thumb_height;
        public String link;
        public int is_new;
        public String intro;
        public String tags;

        public static SearchVedioItem parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            SearchVedioItem searchVedioItem = new SearchVedioItem();
            searchVedioItem.source_type = jobj.optInt("source_type");
            searchVedioItem.title = jobj.optString("title");
            searchVedioItem.intro = jobj.optString("intro");
            searchVedioItem.thumb = jobj.optString("thumb");
            searchVedioItem.link = jobj.optString("link");
            searchVedioItem.ename = jobj.optString("ename");
            searchVedioItem.tags = jobj.optString("tags");

            searchVedioItem.id = jobj.optString("id");
            searchVedioItem.ename = jobj.optString("ename");
            searchVedioItem.edittime = jobj.optString("edittime");
            searchVedioItem.euid = jobj.optString("euid");
            searchVedioItem.addtime = jobj.optString("addtime");
            searchVedioItem.aid = jobj.optInt("aid");
            searchVedioItem.period = jobj.optInt("period");
            searchVedioItem.visible = jobj.optInt("visible");
            searchVedioItem.thumb_width = jobj.optInt("thumb_width");
            searchVedioItem.thumb_height = jobj.optInt("thumb_height");
            searchVedioItem.is_new = jobj.optInt("is_new");
            return searchVedioItem;
        }
    }
    /**
     * Built for source_type 5; holds a group name and its video rows.
     */
    public static class SearchVedioModel implements Visitable{
        public String name;
        public List<SearchVedioItem> list;

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }

        public static SearchVedioModel parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            SearchVedioModel searchVedioModel = new SearchVedioModel();
            searchVedioModel.name = jobj.optString("name");
            JSONArray list = jobj.optJSONArray("list");
            if(list != null){
                int count = list.length();
                if(count > 0){
                    // Same null-versus-empty rule as SearchEatWhatModel: a missing or empty array
                    // leaves list null.
                    searchVedioModel.list = new ArrayList<>();
                    for(int i = 0; i< count; i++){
                        JSONObject jobj_item = list.optJSONObject(i);
                        if(jobj_item != null){
                            SearchVedioItem item = SearchVedioItem.parseJsonData(jobj_item);
                            if(item != null){
                                searchVedioModel.list.add(item);
                            }
                        }
                    }
                }
            }
            return searchVedioModel;
        }
    }

    /**
     * Built for source_type 100 from the source_value JSON text through GsonDealWith rather than
     * manual opt reads, so these field names are what must line up with the payload.
     */
    public static class QAItem implements Visitable{
        public String id;
        public String title;
        public String content;
        public String content_type; //1（0：普通笔记，1：语音笔记），2（0：普通笔记，1：语音笔记）
        public String face;
        public String uid;
        public String name;
        public String job_title;
        public String mch_id;
        public String mch_name;
        public String expert_id;
        public String section;
        public String expert_office;
        public String play_length; //（语音长度）

        /**
         * Nested object held by btn; its flags are Strings, not ints, so checks must compare
         * against string values such as "1".
         */
        public static class Ext {
            //0不是，1是
            public String is_vip;
            public String is_auth;
            public String is_buy;
            public String btn_desc;
            public String question_type; //（0：普通问题，1：语音问题）2(0：普通问题，1：语音问题)
        }
        public Ext btn; //ext字段

        public static QAItem parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            // Turns the JSONObject back into text so that GsonDealWith can bind it to this class.
            return GsonDealWith.parseExactModel(jobj.toString(), QAItem.class);
        }

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }
    }

    /**
     * Built for source_type 17 by the same Gson route; id is an int here, unlike the String ids of
     * the manually parsed items.
     */
    public static class BaikeFeature implements Visitable{
        public int id;
        public String title;
        public String content;
        public String icon_url;
        public String bname;
        public String name;
        public String tone;

        public static BaikeFeature parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            return GsonDealWith.parseExactModel(jobj.toString(), BaikeFeature.class);
        }

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }
    }

    /**
     * Built for source_type 14 through Gson; the SerializedName annotations bind the keys
     * res_type, single_course_id and course_id to fields with different names.
     */
    public static class CourseItem implements Visitable {
        /**课程*/
        public static final int TYPE_COURSE = 0;
        /**视频*/
        public static final int TYPE_VIDEO = 1;
        /**音频*/
        public static final int TYPE_AUDIO = 2;
        /**
         * type holds the JSON res_type and is meant to be compared with the TYPE_ constants above.
         * It sits beside the type(...) method without conflict, because Java keeps field and
         * method names separate.
         */
        @SerializedName("res_type")
        public int type;
        public long id;
        public String thumb;
        public String title;
        public String price_text;
        public String tag_text;
        public String data_status;
        public String course_vip_status;
        public String is_try;
        public String note_info;
        public String btn_text;
        public String intro;

        @SerializedName("single_course_id")
        public long singleCourseId;
        @SerializedName("course_id")
        public long courseId;
        public long expert_id;
        public String expert_name;
        public String expert_title;
        public String price;
        public String vip_price;
        public int is_discount;
        public int is_vip;
        public String name;
        public String price_and_num_info;

        /**
         * Nested rows bound by Gson from single_list; SingleCourse keeps its course ids as int,
         * while CourseItem uses long for its own ids.
         */
        public List<SingleCourse> single_list;

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }

        public static CourseItem parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            return GsonDealWith.parseExactModel(jobj.toString(),CourseItem.class);
        }

        // 带看列表 子项
        public static class SingleCourse {
            public int course_id;
            public int single_course_id;
            public int res_type;
            public int source_type;
            public String title;
            public String is_try;
            public int price;
            public String expert_title;
            public String title_image;
            public String guid_content;
            public String course_type;
            public String expert_name;
            public int expert_id;
            public String main_image;
            public String res_url;
            public int is_alone_sale;
            // 课程系列课数量
            public int periods_num;
        }
    }


    /**
     * Built for source_type 16 through Gson; every field is a String, including price and count
     * values such as ask_price and vip_ask_count.
     */
    public static class QuickAskItem implements Visitable{
        public String question_type;
        public String link;
        public String ask_price;
        public String expert_face;
        public String expert_title;
        public String vip_state;
        public String submit_desc;
        public String price_desc;
        public String discount;
        public String expert_desc;
        public String title;
        public String sub_title;
        public String text_hexColor;
        public String border_hexColor;
        public String vip_ask_count;

        public static QuickAskItem parseJsonData(JSONObject jobj){
            if(jobj == null){
                return null;
            }
            return GsonDealWith.parseExactModel(jobj.toString(),QuickAskItem.class);
        }

        @Override
        public int type(AllTypeVisitorFactory typeFactory) {
            return typeFactory.type(this);
        }
    }


}
