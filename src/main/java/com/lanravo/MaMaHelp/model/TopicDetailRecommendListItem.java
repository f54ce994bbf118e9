/*
 * Wraps the recommendation block of a topic detail response: a has_data flag plus the list of
 * TopicDetailRecommendItem entries.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;
import java.util.List;

public class TopicDetailRecommendListItem implements Serializable {
    public static final long serialVersionUID = 9080487609301477774L;
    public int has_data;
    public List<TopicDetailRecommendItem> list;
}
