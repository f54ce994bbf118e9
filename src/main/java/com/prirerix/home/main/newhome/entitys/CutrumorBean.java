/*
 * Parses one home-page column from a JSON object into a bean with the shared column names, an
 * optional "more" link and a list of quiz-style lesson items. The outer paseJsonData passes the
 * "more" object to MoreBean and each array element to ListBean.paseJsonData, so one call builds
 * the whole tree. ListBean.replace lets an existing item take every field of a newly parsed one in
 * place.
 */
package com.prirerix.home.main.newhome.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CutrumorBean extends ColumnListBean{
    public MoreBean more;
    public List<ListBean> list;

    /**
     * Returns null only for a null input. Missing string keys become empty strings through
     * optString. A missing or non-array "list" leaves list null rather than empty, so callers must
     * null-check it.
     */
    public static CutrumorBean paseJsonData(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        CutrumorBean bean = new CutrumorBean();
        bean.more = MoreBean.paseJsonData(jsonObject.optJSONObject("more"));
        bean.column_name = jsonObject.optString("column_name");
        bean.column_name_en = jsonObject.optString("column_name_en");
        JSONArray list = jsonObject.optJSONArray("list");
        if (list != null) {
            bean.list = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                // optJSONObject gives null for a non-object element, and ListBean.paseJsonData
                // then returns null, so the list can hold null entries while its size still equals
                // the array length; e.g. [{...}, 5] gives two entries, the second null.
                bean.list.add(ListBean.paseJsonData(list.optJSONObject(i)));
            }
        }
        return bean;
    }

    public static class ListBean {
        public String id;//课程id
        public String baike_article_id;//文章id
        public String title;//文章标题
        public String answer;//已选答案
        public String percentage;
        public String topic_num;//第几题，总共多少题
        public String content;
        public int is_finished;//是否已经完成课程
        public int is_init;//是否为孕前第一步 1是   0不是
        public String init_tips;//是否为孕前第一步 提示
        public int is_lock;//课程是否被锁 0 未锁  1 锁
        public String do_answer;//正确答案
        public String answer_desc;//解析
        public String tips;//周末月 第一周 8   阶段 孕早期
        public String week;//周

        /**
         * Every key is read with a default: strings fall back to the empty string and the three
         * int flags fall back to 0, so an absent is_lock reads as unlocked.
         */
        public static ListBean paseJsonData(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }
            ListBean bean = new ListBean();
            bean.id = jsonObject.optString("id");
            bean.baike_article_id = jsonObject.optString("baike_article_id");
            bean.title = jsonObject.optString("title");
            bean.answer = jsonObject.optString("answer");
            bean.percentage = jsonObject.optString("percentage");
            bean.topic_num = jsonObject.optString("topic_num");
            bean.content = jsonObject.optString("content");
            bean.is_finished = jsonObject.optInt("is_finished");
            bean.is_init = jsonObject.optInt("is_init");
            bean.init_tips = jsonObject.optString("init_tips");
            bean.is_lock = jsonObject.optInt("is_lock");
            bean.do_answer = jsonObject.optString("do_answer");
            bean.answer_desc = jsonObject.optString("answer_desc");
            bean.tips = jsonObject.optString("tips");
            bean.week = jsonObject.optString("week");

            return bean;
        }

        /**
         * Copies all fifteen fields from bean into this instance, so anything already holding this
         * instance sees the new values without swapping references; bean must not be null.
         */
        public void replace(ListBean bean) {
            this.id = bean.id;
            this.baike_article_id = bean.baike_article_id;
            this.title = bean.title;
            this.answer = bean.answer;
            this.percentage = bean.percentage;
            this.topic_num = bean.topic_num;
            this.content = bean.content;
            this.is_finished = bean.is_finished;
            this.is_init = bean.is_init;
            this.init_tips = bean.init_tips;
            this.is_lock = bean.is_lock;
            this.do_answer = bean.do_answer;
            this.answer_desc = bean.answer_desc;
            this.tips = bean.tips;
            this.week = bean.week;
        }
    }
}
