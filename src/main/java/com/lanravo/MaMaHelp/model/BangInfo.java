package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

/**
 * 我的帮item (参数不一定与接口返回字段对应，不对应则在parse时会做处理)
 * 
 */
public class BangInfo implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized AllBangItem copies, which hold BangInfo lists,
	 * readable after compatible field changes.
	 */
	private static final long serialVersionUID = 6014080186201153559L;
	/** 当前帮id */
	public String bid;
	/** 帮名称 */
	public String bname;
	/** 帮图片 */
	public String bpic;
	/** 帮内会员数 */
	public String members;
	/** 管理员Uid */
	public String admin_uid;
	/** 管理员昵称 */
	public String admin_name;
	/** 管理员头像 */
	public String admin_face;
	/** 帮简介 */
	public String descript;
	/** 是否加入进来 1加入 0没有加入 */
	public int isjoin;
	/** 帮类型 1朋友 2线上缩影 3线下活动 */
	public int bang_type;
	/** 通知语 */
	public String show_inter;
	/** 活动标题 */
	public String title;
	/** 活动连接 */
	public String activity_link;
	/** 帮主题 */
	public int btopics;
	/** 每日新增主题 */
	public int daily_topics;
	/** 帖子数量 */
	public String bposts;
	/** 帮分类id */
	public String categoryid;
	/** 注册时间 */
	public String dateline;
	public String type;

}
