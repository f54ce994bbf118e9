/*
 * Plain data holder for one section, with public fields filled elsewhere. type 1 uses pregDesc,
 * date_desc, is_today and knowledage; type 2 uses module_name, baby_birthout_desc, special_subject
 * and to_subject_desc.
 */
package com.prirerix.home.main.mmchange;

import java.util.List;

public class PregRepositoryBean {
    public int type;
    public long  next_time;
    public long preg_time;
    public PregKnowledge knowledage;
    public String date_desc;
    public String pregDesc;
    /**
     * Treated as true only when it equals 1.
     */
    public int is_today;
    public String module_name;
    public String baby_birthout_desc;
    /**
     * Each inner list is one subject card; its first entry gives the title and subject_id.
     */
    public List<List<Features>> special_subject;
    public String to_subject_desc;
    public static class PregKnowledge {
        public List<KnowledgeItem> knowledage;
        public List<TagItem> tag;
        public static class TagItem {
            public int id;
            public String theme_name;
            public int type;
            public int parent_id;
        }

        public static class KnowledgeItem {
           public String title;
           public String keywords;
           public String picture;
           public String id;
           /**
            * The strings "1", "2" and "3" select the click destination; other values make the row
            * inert.
            */
           public String type;
            public String content_id;
            public String key_label;
            public String subhead;
            public String course_id;
            public String course_vip_status;

        }


    }

    public static class Features{
        public String id;
        public String subject_id;
        public String knowledge_name;
        public String descr;
        public String icon_url;
        public String tone;
        public String subject_name;
        public String weight;
    }
}
