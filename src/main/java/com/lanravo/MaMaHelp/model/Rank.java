/*
 * Holds weekly ranking data: a display flag and a list of weeks, each listing boards with their
 * post counts.
 */
package com.lanravo.MaMaHelp.model;

import java.util.ArrayList;

public class Rank {
	
	public int is_show;//是否显示周排行 0不显示，1显示。
	public ArrayList<OneWeek> list;
	
	public class OneWeek{
		public String title;//按照发帖数量获取最多的一周
		public ArrayList<TopicInfo> topic;//在对应的某一周，发帖最多的几个版块
	}
	
	public class TopicInfo{
		public String id;//在对应的某一周，发帖最多的几个版块id
		public int num;//对应的某一周，发帖最多的几个版块的发帖数量
		public String title;//在对应的某一周，发帖最多的几个版块名称
	}

}
