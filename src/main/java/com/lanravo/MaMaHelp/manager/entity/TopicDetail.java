/*
 * Topic page model with the isfav and isjoin flags, the TopicDetailInfo body, a list of
 * TopicDetailComment replies and the total comment count.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetail implements Serializable {
    public String isfav;
    public String favid;
    public String isjoin;
    public int publish_type;
    public int is_verify;
    public String uid;
    public TopicDetailInfo topic;
    public ArrayList<TopicDetailComment> comments;
    public int comment_count; // 总评论数
}
