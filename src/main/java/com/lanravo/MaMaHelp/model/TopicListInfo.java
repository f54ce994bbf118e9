/*
 * Result of a topic list request. topic_list and list hold the same item type, and text carries a
 * message string.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class TopicListInfo {

    public ArrayList<TopicListItemInfo> topic_list;
    public ArrayList<TopicListItemInfo> list;
    public String text;

    /**
     * This is a non-static inner class, so code outside TopicListInfo needs an enclosing instance
     * to create one with new.
     */
    public class TopicListItemInfo {

        public String id;
        public ArrayList<String> picture;
        public ArrayList<String> original_picture;
        public String dateline;
        public String title;
        public String comments;
        public String bname;
        public String content;
        public String favorites;
        public String bid;
        public int is_tuijian;
        public int is_jinghua;

    }
}
