/*
 * Topic body that reuses every TopicDetailComment field and adds topic-level counts, int flags,
 * tag data and bang name and logo.
 */
package com.lanravo.MaMaHelp.manager.entity;

public class TopicDetailInfo extends TopicDetailComment{
	
    /**
     * An int count here, unlike TopicDetail.comments, which is the list of replies.
     */
    public int comments;
    public int favorites;
    public String shareid;
    public String price;
    
    public String tag;
    public int tagid;
    public int choice;
    public int is_city_activity;
    public int is_private;
    public int is_hehua;
    public int is_taobao;
    public int is_help;
    public int is_show; //是否显示
    public String title;
    public String tips;
    public int recom; //是否已收入精选
    public int is_ques_solve;
    public int is_ques_yz;
    public String bangname;
    public String bpic; //帮logo
    public String msgid;
   	
}
