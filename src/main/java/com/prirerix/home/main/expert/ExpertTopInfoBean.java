/*
 * Turns a JSON object into a tree of plain public-field holders: the outer bean reads one int and
 * hands its two nested objects to the static parse methods of the nested classes, which in turn
 * parse tag, button and course-entry objects. Every parse method returns null for a null object
 * and otherwise fills fields with the org.json opt getters, so a missing key gives an empty string
 * for a text field and 0 for an int field instead of throwing. The lists differ when their array
 * is absent: the tag list is always created and may be empty, while the course list stays null.
 */
package com.prirerix.home.main.expert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Root holder for one expert header block; build it with paseJsonData, since the constructor
 * leaves every field unset.
 */
public class ExpertTopInfoBean implements Serializable {

    public int ad_pid;
    public  ExpertInfoBean expert_info;
    public ExpertCourseBean course;              // 相关课程数据

    /**
     * Returns null only for null input; otherwise expert_info or course can still be null, because
     * optJSONObject yields null for a missing or non-object key and the nested parser passes that
     * null through.
     */
    public static  ExpertTopInfoBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null){
                return null;
            }
            ExpertTopInfoBean bean = new ExpertTopInfoBean();
            // optInt gives 0 when the key is missing or its value cannot be read as a number.
            bean.ad_pid = jsonObject.optInt("ad_pid");
            bean.expert_info = ExpertInfoBean.paseJsonData(jsonObject.optJSONObject("expert_info"));
            bean.course = ExpertCourseBean.paseJsonData(jsonObject.optJSONObject("course"));
            return bean;
        }

    /**
     * 专家数据 用户健的详细资料
     */
    public static class ExpertInfoBean {


        public String uid;
        public String gid;
        public String   border_hexColor;
        public String   text_hexColor;
        public String nick_name;
        public String birthday;
        public String signature;
        public String email;
        public String face;
        public String total_score;
        public String curr_level;
        public String level_image;
        public String curr_nation;
        public String curr_province;
        public String curr_city;
        public String fansnum;
        public String idolnum;
        public String bangs;
        public String favorites;
        public String topics;
        public String posts;
        public String localauthtext;
        public String personal_description;
        public String description;
        public String localauth;
        public String user_desc;
        public String question_count;
        public int question_type;
        public String do_bg_hexColor;
        public String do_text_hexColor;
        public String answer_price;


        public int is_followed;
        public int sixin_btn;
        public String notice_btn;
        public String video_btn;
        public String  topic_btn;
        public String  article_btn;
        public int live_count;
        public int text_live_count;
        public int video_live_count;

        public String  video_count;
        public String  article_count;
        public String  is_online_reply;
        public String  button_text;
        public int      button_type;
        public String                   coin_desc;
        public String   section;//科室

        /**
         * Null when the response has no ask_btn object.
         */
        public AskBtnBean ask_btn;
        /**
         * Never null after parsing, but it can hold null entries for array items that are not JSON
         * objects.
         */
        public List<TagBean>             tags_info;  // 达人标签


        /**
         * Copies each JSON key into the field of the same name; no field is left null except
         * ask_btn, so callers can test text fields for empty rather than null.
         */
        public static ExpertInfoBean paseJsonData (JSONObject jsonObject){
                if (jsonObject == null){
                    return null;
                }
                ExpertInfoBean bean = new ExpertInfoBean();
                bean.uid = jsonObject.optString("uid");
                bean.gid = jsonObject.optString("gid");
                bean.nick_name = jsonObject.optString("nick_name");
                bean.birthday = jsonObject.optString("birthday");
                bean.signature = jsonObject.optString("signature");
                bean.email = jsonObject.optString("email");
                bean.face = jsonObject.optString("face");
                bean.total_score = jsonObject.optString("total_score");
                bean.curr_level = jsonObject.optString("curr_level");
                bean.level_image = jsonObject.optString("level_image");
                bean.curr_nation = jsonObject.optString("curr_nation");
                bean.curr_province = jsonObject.optString("curr_province");
                bean.curr_city = jsonObject.optString("curr_city");
                bean.fansnum = jsonObject.optString("fansnum");
                bean.idolnum = jsonObject.optString("idolnum");
                bean.bangs = jsonObject.optString("bangs");
                bean.favorites = jsonObject.optString("favorites");
                bean.topics = jsonObject.optString("topics");
                bean.posts = jsonObject.optString("posts");
                bean.localauthtext = jsonObject.optString("localauthtext");
                bean.personal_description = jsonObject.optString("personal_description");
                bean.description = jsonObject.optString("description");
                bean.localauth = jsonObject.optString("localauth");
                bean.user_desc = jsonObject.optString("user_desc");
                bean.article_count = jsonObject.optString("article_count");
                bean.video_count = jsonObject.optString("video_count");

                // These three counts are read as ints, while question_count, video_count and
                // article_count stay strings.
                bean.live_count = jsonObject.optInt("live_count");
                bean.text_live_count = jsonObject.optInt("text_live_count");
                bean.video_live_count = jsonObject.optInt("video_live_count");

                bean.question_count = jsonObject.optString("question_count");
                bean.ask_btn =  AskBtnBean.paseJsonData(jsonObject.optJSONObject("ask_btn"));
                bean.is_followed = jsonObject.optInt("is_followed");
                bean.sixin_btn = jsonObject.optInt("sixin_btn");
                bean.notice_btn = jsonObject.optString("notice_btn");
                bean.video_btn = jsonObject.optString("video_btn");
                bean.topic_btn = jsonObject.optString("topic_btn");
                bean.article_btn = jsonObject.optString("article_btn");
                bean.is_online_reply = jsonObject.optString("is_online_reply");
                bean.button_text =jsonObject.optString("button_text");
                bean.coin_desc =  jsonObject.optString("coin_desc");

                bean.button_type = jsonObject.optInt("button_type");
                bean.question_type = jsonObject.optInt("question_type");
                bean.section = jsonObject.optString("section");

                bean.border_hexColor = jsonObject.optString("border_hexColor");
                bean.text_hexColor = jsonObject.optString("text_hexColor");
                bean.do_bg_hexColor = jsonObject.optString("do_bg_hexColor");
                bean.do_text_hexColor = jsonObject.optString("do_text_hexColor");
                bean.answer_price = jsonObject.optString("answer_price");

                // The list is created before the array check so that a missing tags_info gives an
                // empty list, not null.
                bean.tags_info = new ArrayList<>();
                JSONArray jsonArray = jsonObject.optJSONArray("tags_info");
                if( jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject returns null for an element that is not an object, so
                        // TagBean.paseJsonData can receive null here, and whatever it returns is
                        // added.
                        bean.tags_info.add(TagBean.paseJsonData(jsonArray.optJSONObject(i)));
                    }
                }

                return bean;
            }


        /**
         * Holds the ask button state; btn_enable is read with optInt, so it is 0 when the key is
         * absent.
         */
        public static class AskBtnBean {
            public int btn_enable;
            public String btn_name;

            public static AskBtnBean paseJsonData(JSONObject jsonObject) {

                if (jsonObject == null) {
                    return null;
                }
                AskBtnBean bean = new AskBtnBean();
                bean.btn_enable = jsonObject.optInt("btn_enable");
                bean.btn_name = jsonObject.optString("btn_name");
                return bean;
            }
        }

    }

    /**
     *  专家 关联课程数据
     */
    public static class ExpertCourseBean {
        public String module_name;
        public List<ExpertCourseListBean> data;

        /**
         * Unlike the tag list, data is created only inside the array check, so it is null when
         * data is missing and empty when the array is empty; readers must null-check it.
         */
        public static ExpertCourseBean paseJsonData(JSONObject jsonObject){
                if (jsonObject == null) {
                    return null;
                }

                ExpertCourseBean bean = new ExpertCourseBean();
                bean.module_name = jsonObject.optString("module_name");

                JSONArray jsonArray = jsonObject.optJSONArray("data");
                if (jsonArray != null) {
                    bean.data = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // A non-object element becomes a null entry, because
                        // ExpertCourseListBean.paseJsonData returns null for null input.
                        bean.data.add(ExpertCourseListBean.paseJsonData(jsonArray.optJSONObject(i)));
                    }
                }

                return bean;
            }
    }

    /**
     *  专家 关联课程的单个目录内容数据
     */
    public static class ExpertCourseListBean {
        public String id ;
        public String url;
        public String name;   //   课程名称;
        public String image;
        public String  guidance;
        public String  preview_btn_text;
        public String join_user_counts;
        public String res_type;
        public String course_vip_status;
        public int    data_status;

        public static ExpertCourseListBean paseJsonData(JSONObject jsonObject){
                if (jsonObject == null) {
                    return null;
                }

                ExpertCourseListBean bean = new ExpertCourseListBean();
                bean.id = jsonObject.optString("id");
                bean.url = jsonObject.optString("url");
                bean.name = jsonObject.optString("name");
                bean.image = jsonObject.optString("image");
                bean.guidance = jsonObject.optString("guidance");
                bean.preview_btn_text = jsonObject.optString("preview_btn_text");
                bean.join_user_counts  = jsonObject.optString("join_user_counts");

                // 非数字的 lmb_episode_id 记为 -1
                try {
                    // For "42" the field becomes 42; a missing key gives "" from optString and
                    // parseInt throws, and " 42" or "4.2" throw too, so each of these falls into
                    // the catch.
                    bean.learn_episode_id = Integer.parseInt(jsonObject.optString("lmb_episode_id"));
                }catch (Exception e){
                    bean.learn_episode_id = -1;
                }
                // learn_course_id and lmb_course_id are both filled from the lmb_course_id key,
                // and lmb_episode_id keeps the raw text that learn_episode_id was parsed from.
                bean.learn_course_id =jsonObject.optString("lmb_course_id");
                bean.lmb_episode_id  =jsonObject.optString("lmb_episode_id");
                bean.lmb_course_id = jsonObject.optString("lmb_course_id");

                bean.res_type = jsonObject.optString("res_type");
                bean.course_vip_status = jsonObject.optString("course_vip_status");
                bean.data_status =  jsonObject.optInt("data_status");

                return bean;
            }

            public String learn_course_id;
            public  int learn_episode_id;
            public  String lmb_episode_id;
            public  String lmb_course_id;
    }

}
