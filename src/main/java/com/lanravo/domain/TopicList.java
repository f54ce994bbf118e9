/*
 * One page of topics with a row count, normal and pinned topic lists, a tag list and a tips entry.
 */
package com.lanravo.domain;

import com.lanravo.MaMaHelp.manager.entity.TopicDetailInfo;

import java.util.ArrayList;

public class TopicList {
    public String row_count;
    public ArrayList<TopicDetailInfo> data_list;
    public ArrayList<TopicDetailInfo> top_list;
    public ArrayList<TagInfo> tag_list;
    /**
     * A single TagInfo, not a list, unlike tag_list above.
     */
    public TagInfo tips;

}
