/*
 * Holds the special-subject waterfall column. It has no hand-written parser: the home page parser
 * fills it through Gson from the whole column entry. Field names therefore act as the JSON keys,
 * and nested types are built through their implicit no-argument constructors. Most scalar fields
 * are Strings, including numeric-looking ones such as module_type and sort.
 */
package com.prirerix.home.main.newhome.entitys;

import com.prirerix.home.entity.PregWeekBabyInfo;

import java.util.List;

public class SpecialSubjectBean extends ColumnListBean{
    public MoreBean more;
    /**
     * Null when the entry has no "list" key, since Gson leaves fields it does not find untouched.
     */
    public List<ListBean> list;

    public static class ListBean {
        public String id;
        public String subject_name;//名称
        public String icon_url;//icon地址
        /**
         * Stored as a String, so compare against "1", "2" and so on rather than int values.
         */
        public String module_type;//模块类型 1知识，2问答，3工具，4进度选择
        public String module_answer;
        public String module_course;
        public String is_delete;
        public String update_time;
        public String sort;
        public String update_user;
        public ChoiseBean choise;//预产期 孕期 宝宝月龄 选择
        public List<KnowledgeBean> knowledge;//模块知识
        public List<ArticleBean> article;//模块问答
        public ToolBean tool;//模块工具
        public ProgressBean progressBean;
        public String choices;

        public static class ToolBean {
            public String name;
            public String sortid;
            public String is_tool;
            public String typeid;
            public String title;
            public String guide_text;
            public String guide_sub_text;
            public int id;
            public String button_text;
            public String url;
            public String tips;
            public String ad_id;
            public PregWeekBabyInfo babyInfo;//首页banner
            public String is_birthout;
            public int is_recommend;
            public String icon;
            /**
             * An empty or missing value means h5, per this field's own note.
             */
            public String miniappid;//为空为h5，否则为小程序
        }

        public static class ArticleBean {
            public String id;
            public String knowledge_id;
            public String subject_id;
            public String title;
            public String tag;
            public String content;
            public String picture;
            public String knowledge_name;
            public int type;
        }

        public static class KnowledgeBean {
            public String id;
            public String knowledge_name;
            public String subject_id;
            public String icon_url;
            public String tone;
            public String weight;
            public List<String> tag;
        }

        public static class ProgressBean {
            public List<StatInfoBean> stat_info;
            public int selectId;//选择的id
            public ToolBean jump_data;

            public static class StatInfoBean {
                public String title;
                public int id;
                public String count;
                public String per;
            }
        }

        public static class ChoiseBean {
            public String title;
            public int select_id;
            public List<ChoiseListBean> list;
            /**
             * Gson uses the implicit no-argument constructor, so this -1 survives unless the JSON
             * itself carries "selectIndex".
             */
            public int selectIndex = -1;//自定义选择位置，默认-1

            public static class ChoiseListBean {
                public int id;
                public String title;
            }
        }
    }



    /**
     * Inside SpecialSubjectBean, the "more" field resolves to this nested class, which has only a
     * name.
     */
    public static class MoreBean {
        public String name;
    }

}
