/*
 * Category with a name, ids and a description, plus its BangList entries, each with its own bid,
 * title, bpic, isshow flag and cid.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBangAddCategory implements Serializable{
	public String categoryname;
	public String categoryid;
	public ArrayList<BangList> banglist;
	public String descript;
	public String cid;
	
	public class BangList implements Serializable{
		public String bid;
		public String title;
		public String bpic;
		public int isshow;
		public String cid;
	}
}
