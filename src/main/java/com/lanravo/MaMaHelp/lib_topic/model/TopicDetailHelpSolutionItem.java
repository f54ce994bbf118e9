/*
 * Serializable holder for one solution attached to a topic: the solving comment and topic ids,
 * content, solve type, and the solver's level, name, id and time fields.
 */
package com.lanravo.MaMaHelp.lib_topic.model;

import java.io.Serializable;

public class  TopicDetailHelpSolutionItem implements Serializable{

	/**
	 * 帮邦帖子解决方案
	 */
	private static final long serialVersionUID = 8155373610884115117L;
	public String cid; //评论id
	public String tid;//帖子ID
	public String content;//解决内容
	public int solve_type;//解决类型
	public String  solve_time ;//解决描述
	public String lv; //用户等级
	public String lvicon; //等级图标
	public String nickname;//解决方案用户昵称
	public String uid;//解决方案用户ID
	public String dateline;
	public String dateline_desc;
	public String floornum;

	
}
