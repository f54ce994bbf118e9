/*
 * Holds a topic's vote: ids, mode, title, totals, join and expiry flags, the option list and
 * recent voters, plus a local list of selected items. Three helpers turn the 0/1 int flags into
 * booleans.
 */
package com.lanravo.MaMaHelp.base.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 投票信息
 */
public class VoteDataInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Starts as an empty list, unlike options and recently_users, which stay null until they are
	 * set.
	 */
	public ArrayList<String> mVoteSelectItems = new ArrayList<String>();
	
	public String tid;
	public String cid;
	public int mod; //1单选
	public String title;
	public String total;//总票数
	public int is_join;//用户是否已经投过票,0:否;1:是
	public int out_date;//投票是否过期,0:否;1:是
	public String end_time_text;//过期时间显示
	public int max_count;//要投票的最多数量
	public String max_count_text;//多选投票的终咱显示：最多可投x票

	public List<Options> options;
	public List<Recently_users> recently_users;
	
	/**
	 *  投票是否过期,0:否;1:是
	 */
	public boolean isOutDate() {
		// Each helper compares with 1, so any other value, such as 0 or 2, reads as false.
		return 1 == out_date;
	}

	/**
	 *  用户是否已经投过票,0:否;1:是 
	 */
	public boolean isVoted() {
		return 1 == is_join;
	}

	/**
	 * 是否单选 1单选
	 */
	public boolean isSingleSelection() {
		return 1 == mod;
	}
	
	public class Recently_users implements Serializable{
		private static final long serialVersionUID = 1L;
		public int uid;
		public String face;
	}
	
	/**
	 * isItemChecked is local UI state kept apart from the is_selected value.
	 */
	public class Options implements Serializable {
		private static final long serialVersionUID = 1L;
		public String img;
		public String count;
		public String val;
		public String text;
		public int percent;
		public int is_selected;
		//本地用户界面
		public boolean isItemChecked;
	}

}
