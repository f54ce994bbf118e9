/*
 * Serializable featured goods entry with its name, thumbnail, apply count and report count, plus
 * the trial reports and their authors' profile fields.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;
import java.util.ArrayList;

public class TryoutCenterEssenceGoodsInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String try_id;
	public String goods_name;
	public String goods_thumb;
	public String apply_nums;
	public String is_choice; 
	public String report_nums; // 试用报告的数量
	
	public ArrayList<Report> report;
	
	public class Report implements Serializable{
		private static final long serialVersionUID = 1L;
		public String id;
		public String content;
		public String user_id;
		public String goods_id;
		public String is_choice;
		public String tid;
		public String uid;
		public String comments;
		
		public String nickname;
		public String face;
		public String bbgender;
		public String bbbirthday;
		public String bbtype;
	}
	
	/**
	 * Parses report_nums; null or non-numeric text prints a stack trace and returns 0, so "12"
	 * gives 12 and "abc" gives 0.
	 */
	public long getReportNums(){
		long num = 0;
		try {
			num = Long.parseLong(report_nums);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
}
