/*
 * Holds a subject page response: page flags, the raw module list, the filter settings and a
 * flattened list of typed rows for the list adapter. modulesToItemBeans walks the modules in order
 * and, by lower-cased module_type, uses Gson to parse each module's raw JSON data either into the
 * filter SelectBean or into one of five ItemBean row classes appended to list. Modules with an
 * empty or unknown type, knowledge modules with no entries, and modules whose parsing throws add
 * no row. getKnowledgeItem gives callers the first knowledge row or an empty placeholder.
 */
package com.prirerix.home.main.subject.entities;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.prirerix.home.entity.PregWeekBabyInfo;
import com.prirerix.home.main.study.entitys.CourseContentBean;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.domain.GsonDealWith;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * 功能描述：专题页实体类
 */
public class SubjectBean {


    /**
     * Filled only by a "special_subject" module; a later such module overwrites an earlier one,
     * and it stays null if none is present.
     */
    public SelectBean selectBean; //筛选

    /**
     * is_born : 2
     * choices_method : 1
     */

    public int is_born;
    public int choices_method;
    /**
     * module_type : special_subject
     * module_name : 怀孕专题
     */

    public List<ModulesBean> modules;
    /**
     * Rows are appended in module order and never cleared here, so converting the same modules
     * twice yields every row twice.
     */
    public List<ItemBean> list = new ArrayList<>();

    /**
     * Works on the list passed in, not the modules field; a null or empty list adds nothing.
     */
    public void modulesToItemBeans(List<ModulesBean> modules) {
        if (modules != null && !modules.isEmpty()) {
            for (ModulesBean bean : modules) {
                parseListItem(bean);
            }
        }
    }

    private void parseListItem(ModulesBean bean) {
        // TextUtils.isEmpty is true for null as well, so a module without a type is skipped before
        // its data is read.
        if (TextUtils.isEmpty(bean.module_type)) {
            return;
        }

        JsonElement jsonElement = bean.data;
        Gson gson = GsonDealWith.getGson();
        ItemBean itemBean = null;
        try {
            // Lower-casing makes the match case-insensitive, e.g. "TOOL_AD" is handled as
            // "tool_ad".
            switch (bean.module_type.toLowerCase()) {
                case "special_subject"://专题
                    // Only the filter field is set; itemBean stays null, so the filter never
                    // becomes a row.
                    selectBean = gson.fromJson(jsonElement, SelectBean.class);
                    break;
                case "special_subject_knowledge"://备退孕知识页
                    List<KnowledgeItem.DataBean> dataBeans = gson.fromJson(jsonElement, new TypeToken<ArrayList<KnowledgeItem.DataBean>>() {
                    }.getType());
                    // A knowledge row is created only when at least one entry parsed; the other
                    // row kinds below are added whatever their data parses to.
                    if (dataBeans != null && !dataBeans.isEmpty()) {
                        KnowledgeItem knowledgeItem = new KnowledgeItem();
                        knowledgeItem.name = bean.module_name;
                        knowledgeItem.data = dataBeans;
                        itemBean = knowledgeItem;
                    }
                    break;
                case "tool_ad"://广告
                    AdItem adItem = new AdItem();
                    adItem.name = bean.module_name;
                    adItem.data = gson.fromJson(jsonElement, new TypeToken<ArrayList<AdItem.DataBean>>() {
                    }.getType());
                    itemBean = adItem;
                    break;
                case "expert_answer"://待解答专家问答列表
                    ExpertItem expertItem = new ExpertItem();
                    expertItem.name = bean.module_name;
                    expertItem.data = gson.fromJson(jsonElement, new TypeToken<ArrayList<ExpertItem.DataBean>>() {
                    }.getType());
                    itemBean = expertItem;
                    break;
                case "course_module"://精选课程
                    CoursesItem coursesItem = new CoursesItem();
                    coursesItem.name = bean.module_name;
                    coursesItem.data = gson.fromJson(jsonElement, new TypeToken<ArrayList<CoursesItem.DataBean>>() {
                    }.getType());
                    itemBean = coursesItem;
                    break;
                case "special_subject_recommend"://更多专题
                    MoreItem moreItem = new MoreItem();
                    moreItem.name = bean.module_name;
                    moreItem.data = gson.fromJson(jsonElement, new TypeToken<ArrayList<MoreItem.DataBean>>() {
                    }.getType());
                    itemBean = moreItem;
                    break;
            }
            // itemBean is still null for the filter module, for unknown types and for an empty
            // knowledge list.
            if (itemBean != null) {
                list.add(itemBean);
            }
        } catch (Exception e) {
            // The try covers one module per call, so a module whose JSON fails to parse is printed
            // and skipped while the rest still convert.
            e.printStackTrace();
        }
    }

    /**
     * Returns the first knowledge row found; when there is none, a placeholder with an empty name
     * and an empty list is returned, so callers always get a non-null item whose data can be
     * iterated.
     */
    public KnowledgeItem getKnowledgeItem() {
        if (list != null) {
            for (ItemBean bean : this.list) {
                if (bean.getItemType() == ItemBean.TYPE_KNOWLEDGE) {
                    return (KnowledgeItem) bean;
                }
            }
        }

        return new KnowledgeItem("", new ArrayList<KnowledgeItem.DataBean>());
    }


    /**
     * data stays a raw JsonElement because its shape depends on module_type and is parsed only in
     * parseListItem.
     */
    public class ModulesBean {
        public String module_type;
        public String module_name;
        public JsonElement data;
    }

    /**
     * Each row class returns exactly one of these constants from getItemType; SubjectAdapter maps
     * them to layouts and casts by them, so a new row kind needs a constant, a class returning it
     * and a case there.
     */
    public interface ItemBean extends MultiItemEntity {
        int TYPE_KNOWLEDGE = 1;
        int TYPE_AD = 2;
        int TYPE_EXPERT = 3;//待解答专家答疑
        int TYPE_COURSES = 4;//精选课程
        int TYPE_MORE_SUBJECT = 5;//更多专题
    }

    public static class KnowledgeItem implements ItemBean {

        public KnowledgeItem() {
        }

        public KnowledgeItem(String name, List<DataBean> data) {
            this.name = name;
            this.data = data;
        }

        public String name;
        public List<DataBean> data;

        @Override
        public int getItemType() {
            return ItemBean.TYPE_KNOWLEDGE;
        }

        public static class DataBean {

            /**
             * id : 1
             * subject_id : 1
             * knowledge_name : 第一章知识点
             * tone : 0
             * weight : 1
             * icon_url : asdas
             * descr : 修改过了
             */

            public String id;
            public String subject_id;
            public String knowledge_name;
            public String tone;
            public String weight;
            public String icon_url;
            public String descr;
            /**
             * Source tags; displayTags caches the text chosen from them by getTag.
             */
            public List<String> tags;
            public String displayTags;

            /**
             * The first call that finds tags picks the text and stores it in displayTags, and
             * later calls return that stored text even if continuous differs; with no tags the
             * method returns displayTags unchanged, which may be null. continuous joins up to
             * three tags with a separator, otherwise one random tag is used.
             */
            public String getTag(boolean continuous) {
                if (TextUtil.isEmpty(displayTags)) {
                    if (tags != null && !tags.isEmpty()) {
                        Random random = new Random();

                        if (continuous) {
                            // 最多随机取3个标签拼接显示
                            List<String> displayTags = new ArrayList<>();
                            // Three or fewer tags are all shown, in list order.
                            if (tags.size() <= 3) {
                                displayTags.addAll(tags);
                            } else {
                                // The set drops repeated indices, so drawing continues until three
                                // distinct ones exist; with 5 tags, draws 4, 1, 4, 0 give {4, 1,
                                // 0}.
                                Set<Integer> rets = new ArraySet<>();
                                while (rets.size() < 3) {
                                    rets.add(random.nextInt(tags.size()));
                                }
                                for (Integer index : rets) {
                                    displayTags.add(tags.get(index));
                                }
                            }

                            StringBuilder sb = new StringBuilder();
                            for (int i = 0, n = displayTags.size(); i < n; i++) {
                                if (i > 0) {
                                    // A fixed separator goes before every tag except the first,
                                    // e.g. tags A, B, C produce A, separator, B, separator, C.
                                    sb.append("\u4e28");
                                }
                                sb.append(displayTags.get(i));
                            }
                            this.displayTags = sb.toString();
                        } else {
                            // Picks one tag at random, so the same data can show a different tag
                            // on each new object.
                            this.displayTags = tags.get(random.nextInt(tags.size()));
                        }
                    }
                }
                return this.displayTags;
            }
        }
    }

    /**
     * Filter settings parsed from the "special_subject" module; the options and the preset choice
     * are in choise.
     */
    public static class SelectBean {

        /**
         * title : 筛选框
         * tip : 帮助宝妈筛选重点
         * is_show : 1
         * is_select : 2
         * select_id: 2
         */

        public String id;
        public String subject_name;
        public String icon_url;
        public String is_delete;
        public String update_user;
        public String update_time;
        public String sort;
        public String module_course;
        public String module_answer;
        public String module_type;
        public ChoiceBean choise;

        public static class ChoiceBean {
            public String title;
            public String tip;
            public int is_show;
            public int is_select;
            public String select_id;

            public List<SubjectSelectBean> list;

            /**
             * Finds the option whose id equals select_id, skipping null entries: with select_id
             * "2" and option ids "1", "2" it returns 1. A null select_id, a null list or no match
             * gives -1.
             */
            public int getSelectedPosition() {
                if (select_id != null && list != null) {
                    for (int i = 0, n = list.size(); i < n; i++) {
                        SubjectSelectBean bean = list.get(i);
                        if (bean != null && select_id.equals(bean.id)) {
                            return i;
                        }
                    }
                }
                return -1;
            }
        }
    }

    /**
     * Ad row built from a "tool_ad" module; data may hold several ads.
     */
    public static class AdItem implements ItemBean {
        public String name;
        public List<DataBean> data;

        @Override
        public int getItemType() {
            return ItemBean.TYPE_AD;
        }

        public static class DataBean {
            /**
             * ad_id : 30
             * guide_text : 小助手提醒您
             * guide_sub_text : 根据最新数据指南
             * button_text : 查看小工具
             * typeid : 30
             * pid : 0
             * id : 21
             * sortid : 1
             * name : 最新版孕期指导
             * title : 最新版孕期指导
             * url : https://www.baidu.coW
             * is_tool : 1
             * tips : 标签
             * is_birthout : 1
             * is_recommend : 1
             * tool_id : 1
             */

            public String ad_id;
            public String guide_text;
            public String guide_sub_text;
            public String button_text;
            public String typeid;
            public String pid;
            public String sortid;
            public String name;
            public String title;
            public String url;
            public String icon;
            public int id;
            public String is_tool;
            public String tips;
            public String is_birthout;
            public int is_recommend;
            public String tool_id;
            public PregWeekBabyInfo babyInfo;
            public String miniappid;
        }
    }

    /**
     * Row of pending expert questions built from an "expert_answer" module.
     */
    public static class ExpertItem implements ItemBean {

        public String name;
        public List<DataBean> data;

        @Override
        public int getItemType() {
            return ItemBean.TYPE_EXPERT;
        }

        public static class DataBean {

            /**
             * question_type : 1
             * vip_state : 1
             * ask_price : 100
             * vip_ask_count : 25
             * link : vip!index
             * title : 专家答疑
             * sub_title : 风趣幽默沟通达人
             * discount : 8
             * border_hexColor : BEB1F2
             * text_hexColor : #8654E5
             * expert_desc : 主任医师 副院长
             * expert_title : 从事医疗40年，先后担任普通外科和产科主
             * submit_desc : 支持专家视频图文咨询
             * type : 1
             */

            public int question_type;
            public String vip_state;
            public double ask_price;
            public String vip_ask_count;
            public String icon;
            public String link;
            public String title;
            public String sub_title;
            public String discount;
            public String border_hexColor;
            public String text_hexColor;
            public String expert_desc;
            public String expert_face;
            public String expert_title;
            public String submit_desc;
            public int type;
        }
    }

    /**
     * Featured-course row built from a "course_module" module.
     */
    public static class CoursesItem implements ItemBean {

        public String name;
        public List<DataBean> data;

        @Override
        public int getItemType() {
            return ItemBean.TYPE_COURSES;
        }

        /**
         * Adds nothing to CourseContentBean; it gives the row a nested type for the TypeToken, and
         * Gson fills the inherited fields.
         */
        public static class DataBean extends CourseContentBean{

        }
    }

    /**
     * Row of recommended subjects built from a "special_subject_recommend" module.
     */
    public static class MoreItem implements ItemBean {

        public String name;
        public List<DataBean> data;

        @Override
        public int getItemType() {
            return ItemBean.TYPE_MORE_SUBJECT;
        }

        public static class DataBean {

            /**
             * id : 9
             * subject_name : 阳痿早泄的4个治疗误区
             * module_course : 1
             * module_answer : 1
             * module_type : 1
             * is_delete : 2
             * update_user : 1
             * update_time : 1571967047
             * sort : 1
             * choices :
             */

            public String id;
            public String subject_name;
            public String icon_url;
            public String module_course;
            public String module_answer;
            public String is_delete;
            public String update_user;
            public String update_time;
            public String sort;
            public String choices;
        }
    }
}
