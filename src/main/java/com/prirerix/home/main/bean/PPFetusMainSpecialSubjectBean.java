/*
 * Describes one special subject as a tree of plain data holders. It holds top-level strings, a
 * single tool block, a single item block with its own list of choices, and lists of knowledge and
 * article entries. The class is marked Serializable and has no methods, so any mapping from server
 * data into these fields happens outside it.
 */
package com.prirerix.home.main.bean;

import java.io.Serializable;
import java.util.List;

public class PPFetusMainSpecialSubjectBean implements Serializable{

    public String id;
    public String subject_name;
    public String icon_url;
    public String choices;
    public String mamachange;
    public SpecialSubjectToolBean tool;
    public SpecialSubjectItemBean item;
    public List<SpecialSubjectKnowledgeBean> knowledge;
    public List<SpecialSubjectArticleBean> article;

    /**
     * The nested holders here declare no constructors or methods; each one only exposes public
     * fields for other code to fill in.
     */
    public static class SpecialSubjectToolBean{

        public String tool_id;
        public String title;
        public String guide_text;
        public String guide_sub_text;
        public String button_text;
        public String ad_id;
        public int is_tool;
        public String id;
        public String name;
        public String url;
        public String miniappid;
        public String typeid;
        public String icon;

    }

    public static class SpecialSubjectItemBean {
        public String title;
        public int is_selete;
        /**
         * Each element of this list pairs a title with an int id.
         */
        public List<SpecialSubjectItemListBean> item_list;

        public static class SpecialSubjectItemListBean {
            public String title;
            public int id;
        }
    }

    public static class SpecialSubjectKnowledgeBean {
        public String id;
        public String subject_id;
        public String knowledge_name;
        public String icon_url;
        public String tone;
        public String weight;
        /**
         * tag holds a list of strings, unlike the single-string fields around it.
         */
        public List<String> tag;

    }

    public static class SpecialSubjectArticleBean {
        public String id;
        public String title;
        public String tid;
        public int res_type;
        public int live_status;
        public String knowledge_id;
        public String knowledge_name;
        public String course_id;
        public String live_id;
        public String live_type;
        public int type;
        public String picture;
        public String content;
    }

}
