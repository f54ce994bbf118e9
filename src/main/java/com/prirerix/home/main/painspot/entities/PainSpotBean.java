/*
 * Models the pain-spot page response and turns its module list into the typed rows that
 * PainSpotAdapter displays. modulesToItemBeans walks the modules in order. For each one,
 * parseListItem lowercases module_type, decodes the module's raw JSON data with the shared Gson
 * into the matching item class, copies module_name where that class has one, and appends the item
 * to list. The knowledge_info module instead fills knowledgeInfoBean and adds no row. Each item
 * class reports one ItemBean type constant, which the adapter uses to choose the layout and the
 * binder.
 */
package com.prirerix.home.main.painspot.entities;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.prirerix.home.main.bean.MainHotTopicBean;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.prirerix.home.questions.entities.ExpertQAFeaturesBean;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.List;

public class PainSpotBean {

    /**
     * Header data for the knowledge point, decoded from the knowledge_info module rather than
     * added as a row.
     */
    public class KnowledgeInfoBean {
        public String id;
        public String subject_id;
        public String knowledge_name;
        public String descr;
        public String type;
        public String module_type;
        public String module_invitat_bang_id;
        public String module_answer_office;
        public String module_article;
        public String module_answer;
        public String module_invitat;
        public String module_course;
        public String module_yuezi_food;
        public String tone;
        public String create_time;
        public String update_time;
        public String update_user;
        public String weight;
        public String is_delete;
        public String icon_url;
    }

    public int is_born;
    public KnowledgeInfoBean knowledgeInfoBean;
    public List<ModulesBean> modules;
    /**
     * Rows built from the modules, in module order. The list starts empty and is only ever
     * appended to, so calling modulesToItemBeans twice with the same modules yields every row
     * twice.
     */
    public List<ItemBean> list = new ArrayList<>();


    /**
     * Null or empty input leaves list unchanged. Each module is parsed on its own, so a module
     * that fails to decode drops only itself and the rest still produce rows.
     */
    public void modulesToItemBeans(List<ModulesBean> modules) {

        if (modules == null || modules.isEmpty()) {
            return;
        }

        for (ModulesBean moduleBean : modules) {
            parseListItem(moduleBean);

        }
    }

    private void parseListItem(ModulesBean moduleBean) {

        // The type is lowercased only in the switch below, so Tool_Ad and tool_ad select the same
        // case; a null or empty type skips the module entirely.
        String type_lowerCase = moduleBean.module_type;
        if (TextUtils.isEmpty(type_lowerCase)) {
            return;
        }

        // data stays an untyped JsonElement until a case chooses the class to decode it into.
        Gson gson = GsonDealWith.getGson();
        JsonElement data = moduleBean.data;


        ItemBean result = null;
        try {
            // List-shaped modules are decoded through a TypeToken, so Gson builds elements of the
            // named class rather than generic maps; recipe_list and expert are decoded as single
            // objects. Unrecognised types fall into the empty default and add nothing.
            switch (type_lowerCase.toLowerCase()) {
                // This case sets the header field and leaves result null, so no row is added for
                // it.
                case "knowledge_info":
                    knowledgeInfoBean = gson.fromJson(data, KnowledgeInfoBean.class);
                    break;
                case "knowledge_article":
                    KnowledgeItem knowledgeItem = new KnowledgeItem();
                    knowledgeItem.data = gson.fromJson(data, new TypeToken<ArrayList<KnowledgeItem.DataBean>>() {
                    }.getType());
                    result = knowledgeItem;
                    break;
                case "tool_ad":
                    AdItem adItem = new AdItem();
                    adItem.name = moduleBean.module_name;
                    adItem.data = gson.fromJson(data, new TypeToken<ArrayList<SubjectBean.AdItem.DataBean>>() {
                    }.getType());
                    result = adItem;
                    break;
                case "recipe_list":
                    MonthItem monthItem = new MonthItem();
                    monthItem.name = moduleBean.module_name;
                    monthItem.data = gson.fromJson(data, MonthItem.DataBean.class);
                    result = monthItem;
                    break;
                case "course_module":
                    CoursesItem coursesItem = new CoursesItem();
                    coursesItem.name = moduleBean.module_name;
                    coursesItem.data = gson.fromJson(data, new TypeToken<ArrayList<CourseContentBean>>() {
                    }.getType());
                    result = coursesItem;
                    break;
                case "expert":
                    ExpertItem expertItem = new ExpertItem();
                    expertItem.name = moduleBean.module_name;
                    expertItem.data = gson.fromJson(data, ExpertItem.DataBeanXX.class);
                    result = expertItem;
                    break;
                case "tid_recommend":
                    TopicItem recommendItem = new TopicItem();
                    recommendItem.name = moduleBean.module_name;
                    recommendItem.data = gson.fromJson(data, new TypeToken<ArrayList<TopicItem.DataBean>>() {
                    }.getType());
                    result = recommendItem;
                    break;
                case "special_subject_recommend":
                    MoreItem moreItem = new MoreItem();
                    moreItem.name = moduleBean.module_name;
                    moreItem.data = gson.fromJson(data, new TypeToken<ArrayList<SubjectBean.MoreItem.DataBean>>() {
                    }.getType());
                    result = moreItem;
                    break;
                case "recom_knowledge":
                    MoreKnowledgeItem knowledgeMoreItem = new MoreKnowledgeItem();
                    knowledgeMoreItem.name = moduleBean.module_name;
                    knowledgeMoreItem.data = gson.fromJson(data, new TypeToken<ArrayList<PainSpotBean.MoreKnowledgeItem.DataBean>>() {
                    }.getType());
                    result = knowledgeMoreItem;
                    break;
                default:
            }

            // result is still null only for knowledge_info and unknown types. An item is added
            // even if Gson produced null for its data, for example when the module carries no
            // data.
            if (result != null) {
                list.add(result);
            }

        } catch (Exception e) {
            // Any decoding error, such as a JSON shape that does not fit the target class, is
            // printed and this module is dropped; earlier and later modules are unaffected.
            e.printStackTrace();
        }
    }

    /**
     * A raw module: module_type selects the parser case, module_name is copied onto the item's
     * name, and data holds the undecoded JSON payload.
     */
    public class ModulesBean {
        public String module_name;
        public String module_type;
        public JsonElement data;
    }


    /**
     * Each constant is both the value an item's getItemType returns and a view type
     * PainSpotAdapter registers a layout for. A new row kind therefore needs a constant, an item
     * class, a parser case and an adapter case.
     */
    public interface ItemBean extends MultiItemEntity {
        /**
         * 推荐文章
         */
        int TYPE_KNOWLEDGE = 1;
        /**
         * 场景工具
         */
        int TYPE_AD = 2;
        /**
         * 月龄吃喝
         */
        int TYPE_MONTH = 3;
        /**
         * 专家答疑
         */
        int TYPE_EXPERT = 4;
        /**
         * 课程
         */
        int TYPE_COURSES = 5;
        /**
         * 话题
         */
        int TYPE_TOPIC = 6;
        /**
         * 更多知识点
         */
        int TYPE_MORE_KNOWLEDGE = 7;
        /**
         * 更多痛点专题
         */
        int TYPE_MORE_SUBJECT = 8;
    }


    //knowledge_article
    public static class KnowledgeItem extends SubjectBean.KnowledgeItem implements ItemBean {

        public List<DataBean> data;

        @Override
        public int getItemType() {
            return ItemBean.TYPE_KNOWLEDGE;
        }

        public static class DataBean {

            public String knowledge_name;
            public String knowledge_id;
            public String course_id;
            public String live_id;//直播ID
            public String id;
            public String live_type;
            public String tid;//帖子ID
            public String title;
            public String picture;
            public String content;
            public int type;
            public TabBean tag;
            public int live_status;
            public int res_type;

            public static class TabBean {
                public String id;
                public String theme_name;
            }
        }
    }


    //月龄吃喝
    public static class MonthItem implements ItemBean {
        public String name;
        public DataBean data;

        /**
         * Decoded as one object from the recipe_list module, with a food section and a recipe
         * section.
         */
        public static class DataBean {
            public FoodBean food;
            public RecipeBean recipe;

            public static class FoodBean {

                public int catid;
                public String catname;
                public String title;
                public List<ListBeanX> list;


                public static class ListBeanX {

                    public String bbid;
                    public String yueid;
                    public String id;
                    public String picture;
                    public String name;
                    public String pregid;
                    public String lactationid;
                    public String same;

                }
            }

            public static class RecipeBean {

                /**
                 * location holds a week value, not a list index; getLocationPosition converts it
                 * to an index.
                 */
                public int location;
                public List<MonthBean> list;
                public String title;
                public List<OptionBean> option;

                /**
                 * Returns the option names in list order, or null when there are no options, so
                 * callers have to handle null.
                 */
                public String[] getOptions() {

                    if (option == null || option.isEmpty()) {
                        return null;
                    }


                    String[] optionStrings = new String[option.size()];
                    for (int i = 0; i < option.size(); i++) {
                        optionStrings[i] = option.get(i).name;
                    }

                    return optionStrings;
                }

                /**
                 * Maps the week in location to the index of the option with that week. With option
                 * weeks 4, 8 and 12, location 8 gives 1. Location 5 matches nothing and gives 0,
                 * as does a missing or empty option list, so index 0 is the fallback.
                 */
                public int getLocationPosition() {
                    if (option == null || option.isEmpty()) {
                        return 0;
                    }

                    for (int i = 0; i < option.size(); i++) {
                        if (location == option.get(i).week) {
                            return i;
                        }
                    }

                    return 0;
                }

                public static class OptionBean {
                    public int week;
                    public String name;
                }
            }
        }


        @Override
        public int getItemType() {
            return TYPE_MONTH;
        }
    }

    //tool_ad
    public static class AdItem extends SubjectBean.AdItem implements ItemBean {
        @Override
        public int getItemType() {
            return ItemBean.TYPE_AD;
        }
    }

    //course_module
    public static class CoursesItem implements ItemBean {
        public String name;
        public List<CourseContentBean> data;

        @Override
        public int getItemType() {
            return TYPE_COURSES;
        }

    }

    //expert
    public static class ExpertItem implements ItemBean {
        public String name;
        public ExpertItem.DataBeanXX data;

        /**
         * Payload of the expert module: a titled expert list, the fastAnswer entries, and a
         * diagnose list of question-and-answer items.
         */
        public static class DataBeanXX {
            public String title;
            public ExpertItem.DataBeanXX.ExpertsBeanX experts;
            public List<ExpertItem.DataBeanXX.FastAnswerBean> fastAnswer;
            /**
             * PainSpotAdapter reports an extra collection event when this list is non-empty.
             */
            public List<ExpertQAFeaturesBean> diagnose;

            public static class ExpertsBeanX {
                public String title;
                public ExpertItem.DataBeanXX.ExpertsBeanX.DataBean data;

                public static class DataBean {
                    public String location_office_id;
                    public List<ExpertsBean> experts;
                }
            }

            public static class FastAnswerBean {
                public String title;

                public ExpertItem.DataBeanXX.FastAnswerBean.DataBeanX data;

                /**
                 * The fields are private and have no accessors. Gson fills them by reflection, and
                 * getExpertsBeans reads them directly, which Java allows between classes nested in
                 * the same outer class.
                 */
                public static class DataBeanX {
                    private String link;
                    private String title;
                    private String sub_title;
                    private int question_type;
                    private String text_hexColor;
                    private String border_hexColor;
                    private String expert_title;
                    private String expert_face;
                    private String expert_desc;
                    private String vip_ask_count;
                    private String ask_price;
                    private String price_desc;
                    private String vip_state;
                    private String discount;
                    private String submit_desc;


                }
            }


            /**
             * 快速问诊条目在前，其后为专家列表
             */
            public List<ExpertsBean> getExpertsBeans() {
                // A new list is built on each call. Example: two fastAnswer entries, one of them
                // with null data, plus three experts give four entries: the one converted entry
                // with isFastAnswer true, then the three experts.
                List<ExpertsBean> list = new ArrayList<>();
                if (fastAnswer != null) {
                    for (FastAnswerBean answerBean : fastAnswer) {
                        ExpertItem.DataBeanXX.FastAnswerBean.DataBeanX dataBeanX = answerBean.data;
                        if (dataBeanX != null) {
                            ExpertsBean expertsBean = new ExpertsBean();
                            expertsBean.isFastAnswer = true;
                            expertsBean.link = dataBeanX.link;
                            // A converted entry gets an empty expert_uid rather than null, takes
                            // its name from the entry title and professional from sub_title, and
                            // maps vip_state and ask_price to btn.is_vip and btn.price.
                            expertsBean.expert_uid = "";
                            expertsBean.face = dataBeanX.expert_face;
                            expertsBean.name = dataBeanX.title;
                            expertsBean.professional = dataBeanX.sub_title;
                            ExpertsBean.Ext ext = new ExpertsBean.Ext();
                            ext.border_hexColor = dataBeanX.border_hexColor;
                            ext.is_vip = dataBeanX.vip_state;
                            ext.price = dataBeanX.ask_price;
                            ext.price_desc = dataBeanX.price_desc;
                            ext.question_type = dataBeanX.question_type;
                            ext.submit_desc = dataBeanX.submit_desc;
                            ext.text_hexColor = dataBeanX.text_hexColor;
                            expertsBean.btn = ext;

                            list.add(expertsBean);
                        }
                    }
                }


                // The server's expert objects are appended as the same references. A null at
                // experts, data or the inner list adds none of them.
                if (experts != null && experts.data != null && experts.data.experts != null) {
                    list.addAll(experts.data.experts);
                }

                return list;
            }
        }


        @Override
        public int getItemType() {
            return TYPE_EXPERT;
        }
    }

    //tid_recommend
    public static class TopicItem implements ItemBean {

        public String name;
        public String module_invitat_bang_id;
        public List<DataBean> data;

        @Override
        public int getItemType() {
            return TYPE_TOPIC;
        }

        public static class DataBean {
            /**
             * Each topic element wraps its post data one level deeper, and TopicAdapter skips
             * elements whose inner data is null.
             */
            public MainHotTopicBean.HeadLinesType data;
        }


    }

    //special_subject_recommend
    public static class MoreItem extends SubjectBean.MoreItem implements ItemBean {
        @Override
        public int getItemType() {
            return ItemBean.TYPE_MORE_SUBJECT;
        }
    }

    //recom_knowledge
    public static class MoreKnowledgeItem implements ItemBean {
        /**
         * Decoded from the recom_knowledge JSON array, one element per recommended knowledge
         * point.
         */
        public List<MoreKnowledgeItem.DataBean> data;
        public String name;

        @Override
        public int getItemType() {
            return TYPE_MORE_KNOWLEDGE;
        }

        public static class DataBean {
            public String know_color;
            public String know_desc;
            public String know_id;
            public String know_name;
        }
    }
}
