/*
 * Plain data holder for a hot-topic page header and its list of groups, filled from JSON.
 */
package com.lanravo.MaMaHelp.lib_topic.hot;

import java.util.List;

public class HotTopicEntity {
    public String title;
    public String img;
    public String last_update_time;
    public String tips;
    public List<GroupItem> group_list;

    public static class GroupItem{
        public int id;
        public String name;
    }
}
