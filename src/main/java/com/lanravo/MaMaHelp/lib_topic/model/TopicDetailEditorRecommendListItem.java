/*
 * Groups a list of TopicDetailEditorRecommend entries with an integer is_show flag.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;
import java.util.List;

public class TopicDetailEditorRecommendListItem implements Serializable{
	public static final long serialVersionUID = 9080487609301477774L;
	public List<TopicDetailEditorRecommend> list;
	public int is_show;
}
