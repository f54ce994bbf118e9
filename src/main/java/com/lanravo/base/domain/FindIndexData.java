/*
 * Plain data holder that groups a care-for section with tags, hot and daren lists, an ad keyword
 * and an ask-expert block. It does no parsing of its own.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;
import java.util.List;

public class FindIndexData {
    public CareFor care_for ;

    //热门问题列表
    public ArrayList<HotInfo> hot;

    //达人回答列表
    public ArrayList<DarenInfo> daren;

    public static class AskExpert {
        public String icon;
        public String title;
        public String sub_title;
        public String submit_button;
    }

    public static class CareFor {
        public static class Tag{
            public String id ;
            public String icon ;
            public String name ;
        }
        public String title ;
        public List<Tag> tag_list ;
    }

    public AdKwInfo ad ;
    /**
     * A non-static inner class, so each instance needs an enclosing FindIndexData.
     */
    public class AdKwInfo{
        public int    adid ;//广告id
        public String kw   ;//搜索词广告
    }

    public AskExpert ask_expert;
}
