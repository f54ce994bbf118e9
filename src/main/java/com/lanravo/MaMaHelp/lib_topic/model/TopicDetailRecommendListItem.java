/*
 * Groups the recommended TopicDetailRecommendItem entries with an integer has_data flag.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;
import java.util.List;

public class TopicDetailRecommendListItem implements Serializable{
	public static final long serialVersionUID = 9080487609301477774L;
	public List<TopicDetailRecommendItem> list;
	public int has_data;
}
