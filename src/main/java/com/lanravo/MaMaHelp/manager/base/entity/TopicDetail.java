/*
 * Serializable holder for a topic's detail view: the viewer's favorite and participation flags,
 * the topic itself, its loaded replies, and the total reply count.
 */
package com.lanravo.MaMaHelp.manager.base.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetail implements Serializable {
	public String uid; // 用户ID
	public String isfav; // 是否收藏过此帖
	public String favid; // 若收藏过此帖，收藏ID
	public String isjoin; // 是否参与过这个活动
	public TopicDetailInfo topic; // 帖子基本信息
	public ArrayList<TopicDetailComment> comments;
	public int comment_count; // 回帖总数
	public int is_verify;
	public int publish_type;// 1:有蜂鸟身份，3：普通用户
}
