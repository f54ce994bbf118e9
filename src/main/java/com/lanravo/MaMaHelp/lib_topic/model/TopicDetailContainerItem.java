/*
 * Holds one parsed topic-detail response: the topic, its normal and other comment lists, solved
 * answers, tags, recommendations, editor picks, activity and ad info. Instances come from
 * respData, which gives null for empty input or any parsing exception.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import android.text.TextUtils;

import com.lanravo.MaMaHelp.base.model.TopicDetailCommentsItem;
import com.lanravo.MaMaHelp.base.model.TopicItem;
import com.lanravo.base.domain.GsonDealWith;

import java.io.Serializable;
import java.util.List;

public class TopicDetailContainerItem implements Serializable {
	public static final long serialVersionUID = -1050606116977185825L;
	public TopicDetailBangItem bang;
	public TopicItem topic;
	public List<TopicDetailCommentsItem> comment_list;//正常评论
	public List<TopicDetailCommentsItem> quest_other_comment;
	public List<TopicDetailHelpSolutionItem> solved_comment;
	public String uid, isjoin;
	public int is_myself, comment_count, is_can_comment, is_last_page, isfav;
	public List<TopicDetailTagItem> tags;
	public TopicDetailRecommendListItem recommend;
	public TopicDetailEditorRecommendListItem editor_recom_data;//编辑推荐
	public TopicActive activity;
	public TopicDetailADItem ad_info;// 第三方广告位信息,如果有就展现，没有就不展现

	/**
	 * Returns the data field of GsonDealWith.parseLmbResult's result, cast to this type; any
	 * exception is printed and turned into null, so callers must check for null.
	 */
	public static TopicDetailContainerItem respData(String string) {
		if (TextUtils.isEmpty(string)) {
			return null;
		}
		try {
			return (TopicDetailContainerItem) GsonDealWith.parseLmbResult(string, TopicDetailContainerItem.class).data;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * True when there is no bang object at all or its bid is null.
	 */
	public boolean isBangEmpty() {
		return bang == null || bang.bid == null;
	}
}
