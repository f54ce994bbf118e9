package com.lanravo.domain;

/**
 * All values, including dateline and comments, are kept as Strings.
 */
public class EssenceTopicInfo {
	public String picture;//话题图	
	public String uid; //用户uid
	public String nickname;//用户昵称	
	public String id;//话题id
	public String bname;//论坛名称
	public String face;//用户头像
	public String bid;//论坛id
	public String title;//话题标题
	public String dateline;//时间戳
	public String comments;//评论数

}
