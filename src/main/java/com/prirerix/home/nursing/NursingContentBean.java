/*
 * Turns a nursing-page JSON object into a tree of public-field beans, and separately converts
 * module items into advertisement items. The top-level paseJsonData reads scalar fields itself and
 * hands each nested object or array element to the matching nested class's static parser. Control
 * runs from NursingContentBean to GuideMsg, BornTypeList, NursingBaseBabyInfo, Confinement and
 * NursingBaseModuleInfo, and from each module on to ModuleInfoList, NursingAskBtn and BangList.
 * Missing string keys become empty strings and missing numbers become 0 through org.json's opt
 * methods, while absent objects and arrays leave fields null, except Confinement, which is never
 * null after parsing. paseAdJsonData works on already-parsed ModuleInfoList items and shares no
 * state with the parsers.
 */
package com.prirerix.home.nursing;

import com.prirerix.home.widget.view.AdvertisementBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one parsed response. Every field is public and in this code is set only by paseJsonData,
 * so an instance built with the plain constructor keeps null references.
 */
public class NursingContentBean {

    /***************************** Start for json parse********************************/
    public GuideMsg guide_msg;
    /**
     * Null when the key is missing, is not an array, or is an empty array; otherwise holds one
     * entry per element. A non-object element becomes a null entry, because optJSONObject yields
     * null and BornTypeList.paseJsonData returns null for it.
     */
    public List <BornTypeList> born_type_list;
    public String top_tips;
    public String custom_tips;
    public NursingBaseBabyInfo base_info;
    public String bbtype_msg;
    public Confinement confinement_show;
    public List <NursingBaseModuleInfo> module;
    /**
     * Returns null only for null input. Each array is parsed inside its own try block, so an
     * exception while reading born_type_list is swallowed and parsing still goes on to the scalar
     * fields and module; a list already started keeps the entries added before the failure.
     */
    public static NursingContentBean paseJsonData(JSONObject json) {
        if (json == null)
            return null;
        NursingContentBean bean = new NursingContentBean();

        // optJSONObject returns null for a missing or non-object value, and GuideMsg.paseJsonData
        // then returns null, so guide_msg may be null.
        bean.guide_msg = GuideMsg.paseJsonData(json.optJSONObject("guide_msg"));
        try {
            JSONArray cacheArray = null;
            // The has check keeps json.get from throwing on a missing key, and the instanceof
            // check skips a string or object stored under this key, leaving the field null.
            if (json.has("born_type_list") && json.get("born_type_list") instanceof JSONArray){
                cacheArray = json.optJSONArray("born_type_list");
                // An empty array is treated like an absent one: the list stays null rather than
                // empty, so readers must null-check instead of only testing size.
                if (cacheArray != null && cacheArray.length() > 0) {
                    bean.born_type_list = new ArrayList <>();
                    for (int i = 0; i < cacheArray.length(); i++) {
                        bean.born_type_list.add(BornTypeList.paseJsonData(cacheArray.optJSONObject(i)));
                    }
                }
            }
        }catch (Exception e){

        }

        // optString gives an empty string, not null, when the key is missing, so these text fields
        // are never null after parsing.
        bean.top_tips = json.optString("top_tips");
        bean.custom_tips = json.optString("custom_tips");
        bean.base_info = NursingBaseBabyInfo.paseJsonData(json.optJSONObject("base_info"));
        bean.bbtype_msg = json.optString("bbtype_msg");

        // Unlike the other nested parsers, Confinement.parseData returns an empty instance for a
        // missing object, so confinement_show is never null on a parsed bean.
        bean.confinement_show = Confinement.parseData(json.optJSONObject("confinement_show"));
        try {
            JSONArray cacheArray = null;
            // Same pattern as born_type_list: module stays null for a missing, non-array or empty
            // value, and each element goes through NursingBaseModuleInfo.paseJsonData, which in
            // turn parses that module's own lists.
            if (json.has("module") && json.get("module") instanceof JSONArray){
                cacheArray = json.optJSONArray("module");
                if (cacheArray != null && cacheArray.length() > 0) {
                    bean.module = new ArrayList <>();
                    for (int i = 0; i < cacheArray.length(); i++) {
                        bean.module.add(NursingBaseModuleInfo.paseJsonData(cacheArray.optJSONObject(i)));
                    }
                }
            }
        }catch (Exception e){

        }


        return bean;
    }

    /**
     * Flat text block. Every field is read with optString, so a non-null GuideMsg has no null
     * fields.
     */
    public static class GuideMsg{
        public String title_icon;
        public String title;
        public String content;
        public String author;
        public static GuideMsg paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            GuideMsg bean = new GuideMsg();
            bean.title_icon = json.optString("title_icon");
            bean.title = json.optString("title");
            bean.content = json.optString("content");
            bean.author = json.optString("author");
            return bean;
        }
    }
    public static class BornTypeList{
        public int id;
        public String name;

        public static BornTypeList paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            BornTypeList bean = new BornTypeList();
            // id defaults to 0 when missing or not numeric, so a 0 here cannot be told apart from
            // an absent id.
            bean.id = json.optInt("id");
            bean.name = json.optString("name");
            return bean;
        }
    }
    /**
     * Flat bundle of strings and ints read straight from one object. Missing int keys give 0 and
     * missing string keys give an empty string; nothing is derived or cross-checked between
     * fields.
     */
    public static class NursingBaseBabyInfo{
        public String uid;
        public String bbid;
        public int bbtype;
        public int bbbirthday;
        public String birth_type;
        public String birth_type_text;
        public int real_week;
        public int real_days;
        public int days;
        public int week;
        public int weekday;
        public String curPreg;
        public String cur_date;
        public String user_status;
        public static NursingBaseBabyInfo paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            NursingBaseBabyInfo bean = new NursingBaseBabyInfo();
            bean.bbid = json.optString("bbid");
            bean.uid = json.optString("uid");
            bean.bbtype = json.optInt("bbtype");
            bean.bbbirthday = json.optInt("bbbirthday");
            bean.birth_type = json.optString("birth_type");
            bean.real_week = json.optInt("real_week");
            bean.real_days = json.optInt("real_days");
            bean.days = json.optInt("days");
            bean.week = json.optInt("week");
            bean.weekday = json.optInt("weekday");
            bean.curPreg = json.optString("curPreg");
            bean.cur_date = json.optString("cur_date");
            bean.birth_type_text = json.optString("birth_type_text");
            bean.user_status = json.optString("user_status");
            return bean;
        }
    }
    public static class NursingBaseModuleInfo{
        public String id;
        public String title;
        public String typeid;
        public String subject_id;
        public String bbtype;
        public List <ModuleInfoList> list;
        public List <BangList> bang_list;
        /**
         * Returns null only for null input. list and bang_list share one try block: if reading
         * list throws, bang_list is never reached and stays null, while the five string fields set
         * above are kept.
         */
        public static NursingBaseModuleInfo paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            NursingBaseModuleInfo bean = new NursingBaseModuleInfo();
            bean.id = json.optString("id");
            bean.title = json.optString("title");
            bean.typeid = json.optString("typeid");
            bean.subject_id = json.optString("subject_id");
            bean.bbtype = json.optString("bbtype");
            try {
                JSONArray cacheArray = null;
                if (json.has("list") && json.get("list") instanceof JSONArray){
                    cacheArray = json.optJSONArray("list");
                    if (cacheArray != null && cacheArray.length() > 0) {
                        bean.list = new ArrayList <>();
                        for (int i = 0; i < cacheArray.length(); i++) {
                            bean.list.add(ModuleInfoList.paseJsonData(cacheArray.optJSONObject(i)));
                        }
                    }
                }
                cacheArray = null;
                // Parsed with the same rules as list: null for a missing, non-array or empty
                // value, and a null entry for each non-object element.
                if (json.has("bang_list") && json.get("bang_list") instanceof JSONArray){
                    cacheArray = json.optJSONArray("bang_list");
                    if (cacheArray != null && cacheArray.length() > 0) {
                        bean.bang_list = new ArrayList <>();
                        for (int i = 0; i < cacheArray.length(); i++) {
                            bean.bang_list.add(BangList.paseJsonData(cacheArray.optJSONObject(i)));
                        }
                    }
                }
            }catch (Exception e){
            }

            return bean;
        }
    }
    /**
     * One item type serves three sources, told apart by type. paseJsonData fills every field from
     * the same JSON object whatever the source, so fields that do not apply to an item come out as
     * empty strings or 0 rather than null.
     */
    public static class ModuleInfoList{
        /******************** 都可以显示的 *********************/
        public String content_type;
        public String content_id;
        public String bbtype;
        public String title;//标题
        public String introduction;//内容摘要
        public String content;
        public String picture;//图片封面
        public String video;//视频封面
        public String theme_name;//主题名称
        public String pid;//主题id
        public String uid;//作者uid
        public String topic_intro;//主题简介
        public String typeid;//类型id
        public  String id;
        public String comments;//回复数量
        public  String floors;//入选楼层

        /******************** 专家 *********************/
        public  int type;//信息来源常量(1论坛,2课程,3专家)
        public String face;//头像链接
        public  String intro;//专家简介
        public  int is_full;//是否人数满员 0否 1是
        public  String name;//专家姓名
        public String profession;//专家头衔
        public  String upper_limit;//专家总人数
        public String lable;//专家抬头文字
        public String lable_color;// 专家头衔颜色
        public String topic_bg;//专家主题
        public NursingAskBtn ask_btn;// 专家主题btn

        /******************** 课程 *********************/
        public String tags;
        public  String thumb;//专家封面
        public  String dateline;
        public  String bid;// 课程id
        public  String bname;//课程名称
        public String files;//视频下载地址
        public  String url;//h5地址
        public String tid;

        /**
         * Returns null only for null input. On a non-null input ask_btn is the only field that can
         * stay null, because it is set only when its value is a JSON object.
         */
        public static ModuleInfoList paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            ModuleInfoList bean = new ModuleInfoList();
            /******************** 都可以显示的 *********************/
            bean.content_type = json.optString("content_type");
            bean.content_id = json.optString("content_id");
            bean.bbtype = json.optString("bbtype");
            bean.title = json.optString("title");
            bean.introduction = json.optString("introduction");
            bean.content = json.optString("content");
            bean.picture = json.optString("picture");
            bean.video = json.optString("video");
            bean.theme_name = json.optString("theme_name");
            bean.pid = json.optString("pid");
            bean.uid = json.optString("uid");
            bean.topic_intro = json.optString("topic_intro");
            bean.typeid = json.optString("typeid");
            bean.id = json.optString("id");
            bean.comments = json.optString("comments");
            bean.floors = json.optString("floors");
            // 专家
            bean.type = json.optInt("type");
            bean.face = json.optString("face");
            bean.intro = json.optString("intro");
            bean.is_full = json.optInt("is_full");
            bean.name = json.optString("name");
            bean.profession = json.optString("profession");
            bean.upper_limit = json.optString("upper_limit");
            bean.lable = json.optString("lable");
            bean.lable_color = json.optString("lable_color");
            bean.topic_bg = json.optString("topic_bg");

            // 专家里边内嵌
            try {
                // The instanceof check leaves ask_btn null for a string, array or missing value
                // instead of building a button from it.
                if (json.has("ask_btn") && json.get("ask_btn") instanceof JSONObject){
                    bean.ask_btn = NursingAskBtn.paseJsonData(json.optJSONObject("ask_btn"));
                }
            }catch (Exception e){

            }
            //课程
            bean.tags = json.optString("tags");
            bean.thumb = json.optString("thumb");
            bean.dateline = json.optString("dateline");
            bean.bid = json.optString("bid");
            bean.bname = json.optString("bname");
            bean.files = json.optString("files");
            bean.url = json.optString("url");
            bean.tid = json.optString("tid");

            return bean;
        }
    }
    public static class NursingAskBtn{
        public String btn_name;
        /**
         * Read with optInt, so a missing or non-numeric flag comes out as 0.
         */
        public int btn_enable;
        public static NursingAskBtn paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            NursingAskBtn bean = new NursingAskBtn();
            bean.btn_name = json.optString("btn_name");
            bean.btn_enable = json.optInt("btn_enable");
            return bean;
        }
    }
    /**
     * Two strings per entry, both empty rather than null when their keys are missing.
     */
    public static class BangList{
        public String bid;
        public String title;
        public static BangList paseJsonData(JSONObject json) {
            if (json == null)
                return null;
            BangList bean = new BangList();
            bean.bid = json.optString("bid");
            bean.title = json.optString("title");
            return bean;
        }
    }
    public static class Confinement{
        public String button_name;  //坐月子确定按钮名称
        public int is_show_picture; // 是展示默认的图片还是用户自己上传的图片(0,1),默认0
        public String module_name;// 版块名称
        public String topic_title_word;  //锁月子对话词
        public String topic_title_bold; //加粗显示的词
        public String topic_title_light;
        public String default_content;
        public String bid;
        public String bname;
        public String tid;
        /**
         * Always returns a non-null object. For null input it returns a fresh instance whose
         * strings are null and whose is_show_picture is 0, whereas for a present object missing
         * keys give empty strings, so readers meet null strings in the first case and empty
         * strings in the second.
         */
        public static Confinement parseData(JSONObject json) {

            if (json == null) {
                return new Confinement();
            }
            Confinement model = new Confinement();
            model.button_name = json.optString("button_name");
            model.is_show_picture = json.optInt("is_show_picture");
            model.module_name = json.optString("module_name");
            model.topic_title_word = json.optString("topic_title_word");
            model.topic_title_bold = json.optString("topic_title_bold");
            model.topic_title_light = json.optString("topic_title_light");
            model.default_content = json.optString("default_content");
            model.bid = json.optString("bid");
            model.bname = json.optString("bname");
            model.tid = json.optString("tid");
            return model;
        }
    }

    /***************************** End for json parse********************************/

    public static List<AdvertisementBean.AdvertisementBeanItem> paseAdJsonData(List<ModuleInfoList> json) {
        // Returns null, not an empty list, for null or empty input, in line with how the parsers
        // leave empty arrays null. Otherwise it builds one AdvertisementBeanItem per
        // ModuleInfoList in the same order, copying only pid, title, files, url, type and tid.
        if (json == null || json.size() == 0)
            return null;

        List<AdvertisementBean.AdvertisementBeanItem> list = new ArrayList<>();
        int listlength = 0;
        listlength = json.size();
        for (int i = 0; i < listlength; i++) {
            AdvertisementBean.AdvertisementBeanItem data = new AdvertisementBean.AdvertisementBeanItem();
            data.pid = json.get(i).pid;
            data.title = json.get(i).title;
            data.files = json.get(i).files;
            data.url = json.get(i).url;
            // type is an int, so string concatenation turns it into decimal text: 3 becomes "3",
            // and a type missing from the JSON, parsed as 0, becomes "0".
            data.type = json.get(i).type+"";
            data.tid = json.get(i).tid;

            list.add(data);
        }
        return list;
    }

}
