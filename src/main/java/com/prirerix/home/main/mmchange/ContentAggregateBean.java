/*
 * Parses the content aggregate response into plain beans. paseJsonData splits the object into an
 * info part, holding the page title and tab menu, and a list part, holding typed sections of
 * articles, baike entries, courses, videos, live items and tools, each built by its own nested
 * class's paseJsonData. Every parser returns null for null input and reads fields with optString
 * or optInt, so absent keys become "" or 0 instead of throwing. ContentAggregateActivity reads
 * only info, to build its tabs.
 */
package com.prirerix.home.main.mmchange;

import com.prirerix.home.main.study.entitys.CourseContentBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentAggregateBean {


    public ContentAggregateInfoObj info;
    public ContentAggregateListObj list;

    /**
     * The bean is returned even when "info" or "list" is missing or not an object; that part is
     * then null.
     */
    public static ContentAggregateBean paseJsonData(JSONObject jsonObject){

        if(jsonObject == null){
            return null;
        }

        ContentAggregateBean bean = new ContentAggregateBean();

        bean.info = ContentAggregateInfoObj.paseJsonData(jsonObject.optJSONObject("info"));
        bean.list = ContentAggregateListObj.paseJsonData(jsonObject.optJSONObject("list"));

        return bean;
    }

    /**
     * Holds what ContentAggregateActivity needs for its tabs: the page title and one menu entry
     * per tab.
     */
    public static class ContentAggregateInfoObj{
        public String title;
        public List<ContentAggregateMenuListObj> menu_list;

        public static ContentAggregateInfoObj paseJsonData(JSONObject jsonObject){

            if(jsonObject == null){
                return null;
            }

            ContentAggregateInfoObj obj = new ContentAggregateInfoObj();

            // a title sent as an array means there is no title
            try {
                // getJSONArray throws JSONException unless the value is an array, so a string
                // title, and also a missing one, goes to the catch branch and is read with
                // optString, while an array such as [] yields ""; the stack trace is printed each
                // time a title is a plain string.
                jsonObject.getJSONArray("title");
                obj.title = "";
            }catch (JSONException e){
                e.printStackTrace();
                obj.title = jsonObject.optString("title");
            }
            JSONArray jsonArray = jsonObject.optJSONArray("menu_list");
            // menu_list stays null when the key is missing but is an empty list for [], which is
            // why the activity checks both null and size; non-object elements become null entries.
            if(jsonArray != null){
                obj.menu_list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length() ; i++) {
                    ContentAggregateMenuListObj menuListObj = ContentAggregateMenuListObj.paseJsonData(jsonArray.optJSONObject(i));
                    obj.menu_list.add(menuListObj);
                }
            }


            return obj;
        }
    }

    public static class ContentAggregateMenuListObj{
        public String id;
        public String parent_id;
        public String theme_name;
        public String start_type;
        public String end_type;
        public String start_time;
        public String end_time;
        public String deep;
        /**
         * Read with optInt, so a missing key gives 0; the activity opens on the last entry whose
         * active is 1.
         */
        public int active;

        public static ContentAggregateMenuListObj paseJsonData(JSONObject jsonObject){

            if(jsonObject == null){
                return null;
            }

            ContentAggregateMenuListObj obj = new ContentAggregateMenuListObj();
            obj.id = jsonObject.optString("id");
            obj.parent_id = jsonObject.optString("parent_id");
            obj.theme_name = jsonObject.optString("theme_name");
            obj.start_type = jsonObject.optString("start_type");
            obj.end_type = jsonObject.optString("end_type");
            obj.start_time = jsonObject.optString("start_time");
            obj.end_time = jsonObject.optString("end_time");
            obj.deep = jsonObject.optString("deep");
            obj.active = jsonObject.optInt("active");
            return obj;
        }

    }

    /**
     * Unlike the menu, each section list here stays null both when its key is missing and when the
     * array is empty, so callers test for null rather than size.
     */
    public static class ContentAggregateListObj{
        public int more_articles;
        public List<ContentAggregateArticleBaikeObj> article;
        public int more_baike;
        public List<ContentAggregateArticleBaikeObj> baike;
        public List<ContentAggregateCourseObj> course;
        public List<ContentAggregateVideoObj> video;
        public List<ContentLiveBeanObj> live;
        public List<ContentToolsBeanObj> tools;

        public static ContentAggregateListObj paseJsonData(JSONObject jsonObject){

            if(jsonObject == null){
                return null;
            }

            ContentAggregateListObj obj = new ContentAggregateListObj();
            JSONArray acticleArray = jsonObject.optJSONArray("article");
            if(acticleArray != null && acticleArray.length() > 0){
                obj.article = new ArrayList<>();
                for (int i = 0; i < acticleArray.length(); i++) {
                    ContentAggregateArticleBaikeObj aObj = ContentAggregateArticleBaikeObj.paseJsonData(acticleArray.optJSONObject(i));
                    // Articles and baike share one class, so the type field set here (1) and in
                    // the baike loop (2) is the only thing telling the two apart.
                    aObj.type = 1;
                    obj.article.add(aObj);
                }
            }


            JSONArray vedioArray = jsonObject.optJSONArray("video");
            if(vedioArray != null && vedioArray.length() > 0){
                obj.video = new ArrayList<>();
                for (int i = 0; i < vedioArray.length(); i++) {
                    // Video, course, tools and live elements that are not objects are kept as null
                    // entries.
                    ContentAggregateVideoObj vObj = ContentAggregateVideoObj.paseJsonData(vedioArray.optJSONObject(i));
                    obj.video.add(vObj);
                }
            }

            JSONArray courseArray = jsonObject.optJSONArray("course");
            if(courseArray != null && courseArray.length() > 0){
                obj.course = new ArrayList<>();
                for (int i = 0; i < courseArray.length(); i++) {
                    ContentAggregateCourseObj cObj = ContentAggregateCourseObj.paseJsonData(courseArray.optJSONObject(i));
                    obj.course.add(cObj);
                }
            }

            JSONArray baikeArray = jsonObject.optJSONArray("baike");
            if(baikeArray != null && baikeArray.length() > 0){
                obj.baike = new ArrayList<>();
                for (int i = 0; i < baikeArray.length(); i++) {
                    ContentAggregateArticleBaikeObj baObj = ContentAggregateArticleBaikeObj.paseJsonData(baikeArray.optJSONObject(i));
                    baObj.type = 2;
                    obj.baike.add(baObj);
                }
            }

            JSONArray toolsArray = jsonObject.optJSONArray("tools");
            if(toolsArray != null && toolsArray.length() > 0){
                obj.tools = new ArrayList<>();
                for (int i = 0; i < toolsArray.length(); i++) {
                    ContentToolsBeanObj toolsBeanObj = ContentToolsBeanObj.paseJsonData(toolsArray.optJSONObject(i));
                    obj.tools.add(toolsBeanObj);
                }
            }

            JSONArray liveArray = jsonObject.optJSONArray("live");
            if(liveArray != null && liveArray.length() > 0){
                obj.live = new ArrayList<>();
                for (int i = 0; i < liveArray.length(); i++) {
                    ContentLiveBeanObj liveBeanObj = ContentLiveBeanObj.paseJsonData(liveArray.optJSONObject(i));
                    obj.live.add(liveBeanObj);
                }
            }

            // Missing counts become 0 through optInt.
            obj.more_articles = jsonObject.optInt("more_articles");
            obj.more_baike = jsonObject.optInt("more_baike");


            return obj;
        }
    }

    /**
     * Filled for both the article and baike sections; type is not read from JSON but set
     * afterwards by ContentAggregateListObj, so an instance made directly by this parser keeps
     * type 0.
     */
    public static class ContentAggregateArticleBaikeObj{
        public String id; // 文章或者百科id
        public String content_id;
        public String title;
        public String theme_ids;

        public int type; // 标记判断是文章还是百科 1 文章 2 百科

        public static ContentAggregateArticleBaikeObj paseJsonData(JSONObject jsonObject){

            if(jsonObject == null){
                return null;
            }

            ContentAggregateArticleBaikeObj obj = new ContentAggregateArticleBaikeObj();

            obj.id = jsonObject.optString("id");
            obj.content_id = jsonObject.optString("content_id");
            obj.title = jsonObject.optString("title");
            obj.theme_ids = jsonObject.optString("theme_ids");

            return obj;
        }
    }

    /**
     * Reuses the fields of CourseContentBean and fills only those assigned below; any other
     * inherited fields keep their defaults. Prices, times and counts stay strings, while
     * is_discount, is_try, is_vip and data_status are read as ints, 0 when absent.
     */
    public static class ContentAggregateCourseObj extends CourseContentBean{

        public static ContentAggregateCourseObj paseJsonData(JSONObject jsonObject){
            if(jsonObject == null){
                return null;
            }

            ContentAggregateCourseObj obj = new ContentAggregateCourseObj();

            obj.id = jsonObject.optString("id");
            obj.name = jsonObject.optString("name");
            obj.picture = jsonObject.optString("picture");
            obj.expert_uid = jsonObject.optString("expert_uid");
            obj.price = jsonObject.optString("price");
            obj.begin_time = jsonObject.optString("begin_time");
            obj.end_time = jsonObject.optString("end_time");
            obj.current_time = jsonObject.optString("current_time");
            obj.discount_price = jsonObject.optString("discount_price");
            obj.discount_num = jsonObject.optString("discount_num");
            obj.purchased_num = jsonObject.optString("purchased_num");
            obj.periods_num = jsonObject.optString("periods_num");
            obj.issue_num = jsonObject.optString("issue_num");
            obj.youzan_url = jsonObject.optString("youzan_url");
            obj.priority = jsonObject.optString("priority");
            obj.btn_text = jsonObject.optString("btn_text");
            obj.tag_text = jsonObject.optString("tag_text");
            obj.guidance = jsonObject.optString("guidance");
            obj.create_time = jsonObject.optString("create_time");
            obj.join_user_counts = jsonObject.optString("join_user_counts");
            obj.expert_title = jsonObject.optString("expert_title");
            obj.issue_price = jsonObject.optString("issue_price");
            obj.note_info = jsonObject.optString("note_info");
            obj.vip_price = jsonObject.optString("vip_price");
            obj.price_text = jsonObject.optString("price_text");
            obj.is_discount = jsonObject.optInt("is_discount");
            obj.is_try = jsonObject.optInt("is_try");
            obj.is_vip = jsonObject.optInt("is_vip");
            obj.data_status = jsonObject.optInt("data_status");

            return obj;
        }

    }

    /**
     * Every field, including view_times, fake_view_times and duration, is kept as a string with no
     * numeric parsing.
     */
    public static class ContentAggregateVideoObj{
        public String id;
        public String title;
        public String picture;
        public String view_times;
        public String fake_view_times;
        public String duration;

        public static ContentAggregateVideoObj paseJsonData(JSONObject jsonObject){

            if(jsonObject == null){
                return null;
            }

            ContentAggregateVideoObj obj = new ContentAggregateVideoObj();
            obj.id = jsonObject.optString("id");
            obj.title = jsonObject.optString("title");
            obj.picture = jsonObject.optString("picture");
            obj.view_times = jsonObject.optString("view_times");
            obj.fake_view_times = jsonObject.optString("fake_view_times");
            obj.duration = jsonObject.optString("duration");

            return obj;
        }
    }

    /**
     * live_status is the only int field and defaults to 0 when absent; view_num stays a string.
     */
    public static class ContentLiveBeanObj{
        public String id;
        public String title;
        public String picture;
        public String live_type;
        public String live_id;
        public String tid;
        public String view_num;
        public int live_status;

        public static ContentLiveBeanObj paseJsonData(JSONObject jsonObject){

            if(jsonObject == null){
                return null;
            }

            ContentLiveBeanObj obj = new ContentLiveBeanObj();

            obj.id = jsonObject.optString("id");
            obj.title = jsonObject.optString("title");
            obj.picture = jsonObject.optString("picture");
            obj.live_type = jsonObject.optString("live_type");
            obj.live_id = jsonObject.optString("live_id");
            obj.tid = jsonObject.optString("tid");
            obj.view_num = jsonObject.optString("view_num");
            obj.live_status = jsonObject.optInt("live_status");

            return obj;
        }
    }

    /**
     * Every field stays a string, is_tool included, so any comparison on it must be a string
     * comparison.
     */
    public static class ContentToolsBeanObj{
        public String id;
        public String icon;
        public String url;
        public String guide_text;
        public String name;
        public String typeid;
        public String is_tool;
        public String guide_sub_text;
        public String button_text;

        public static ContentToolsBeanObj paseJsonData(JSONObject jsonObject){

            if(jsonObject == null){
                return null;
            }
            ContentToolsBeanObj obj = new ContentToolsBeanObj();
            obj.id = jsonObject.optString("id");
            obj.icon = jsonObject.optString("icon");
            obj.url = jsonObject.optString("url");
            obj.guide_text = jsonObject.optString("guide_text");
            obj.name = jsonObject.optString("name");
            obj.typeid = jsonObject.optString("typeid");
            obj.is_tool = jsonObject.optString("is_tool");
            obj.guide_sub_text = jsonObject.optString("guide_sub_text");
            obj.button_text = jsonObject.optString("button_text");

            return obj;
        }
    }

}
