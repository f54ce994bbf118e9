/*
 * Serializable record of one board entry with public fields; the fixed serialVersionUID keeps
 * previously serialized forms readable after the class changes.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class MyBangItem implements Serializable {

	private static final long serialVersionUID = -1291873263124229198L;

	public String bid;
	public String bpic;
	public String title;
	public String isjoin;
	public String descript;
	public int top;
	public String unreadnum;
	public int daily_topics;// 当日帖子数
	public int categoryid;// 所属版块ID 天天有料 1
						  // 精选话题 2  热门帮版 3
}
