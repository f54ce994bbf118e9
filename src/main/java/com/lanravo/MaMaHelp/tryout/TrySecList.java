/*
 * Serializable model of one timed trial session: its name, status, type and start and end times as
 * strings, plus the trial goods in that session.
 */
package com.lanravo.MaMaHelp.tryout;

import java.io.Serializable;
import java.util.ArrayList;

public class TrySecList implements Serializable{

	public String name;
	public String startTime; // 开始倒计时的时间戳（单位：秒）
	public String endTime; // 结束倒计时的时间戳
	public String status;
	public String type;

	public class TrySecDetail implements Serializable{
		public String id; //商品唯一标志(ID)
		public String title; //商品名称
		public String coverChart; //商品封面图
		public String status;
		public String totalNum; //商品拥有总数量
		public String applynums; //已申请数量
		public String lastnums; //剩余数量
		public String et;
		public String endTime; //结束时间
		public String startTime; //开始时间
	}
	
	/**
	 * Starts empty, so getArrayList returns a list before any set; setArrayList swaps in the
	 * caller's list itself, which may be null.
	 */
	private ArrayList<TrySecDetail> arrayList = new ArrayList<TrySecDetail>();

	public ArrayList<TrySecDetail> getArrayList() {
		return arrayList;
	}

	public void setArrayList(ArrayList<TrySecDetail> arrayList) {
		this.arrayList = arrayList;
	}
	
	
	
}
