/*
 * A plain data holder for a topic page: a row count, tag info, and top and data topic lists.
 */
package com.lanravo.base.domain;

import com.lanravo.MaMaHelp.manager.base.entity.TopicDetailInfo;

import java.util.ArrayList;

public class TopicList {
    public String row_count;
    public TagInfo tips;
    public ArrayList<TagInfo> tag_list;
    public ArrayList<TopicDetailInfo> top_list;
    public ArrayList<TopicDetailInfo> data_list;
}
