/*
 * Wraps one page of group chat results: a total count, a last-page flag and GroupInfo rows with
 * all-string fields.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GroupChatInfoData implements Serializable{
	public int                 is_last_page;// 是否有下一页 0 不是最后一页， 1是最后一页
	public int                 count;// 总数
	public ArrayList<GroupInfo> data;
	 /**
	  * GroupInfo is an inner, non-static class, so each instance holds a reference to an enclosing
	  * GroupChatInfoData.
	  */
	 public class GroupInfo {
		 public String gid; //群ID
		 public String uid; //用户ID
		 public String title; //群名称
		 public String introduction;//群介绍
		 public String level;
		 public String lat;
		 public String lon;
		 public String members;
		 public String icon;
		 public String isJoin; //是否加入群，0：未加入，1：已加入
		 public String theme_icon; //主题图标
		 public String theme_type; //主题样式
	 }
}
