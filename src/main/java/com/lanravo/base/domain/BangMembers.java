/*
 * Models a members response: ret, msg and timestamp at the top level, and Data holding a single
 * User plus a list of Member entries with a row_count. User extends Member with one extra field,
 * localauth. The nested classes are inner (non-static), so each instance belongs to an enclosing
 * object, and all of them implement Serializable.
 */
package com.lanravo.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BangMembers implements Serializable{
	  public String ret;
	  public String msg;
	  public Data data;
	  public long timestamp;
	  /**
	   * Most fields are strings, including counts and dates; only is_bbaby is an int.
	   */
	  public class Member implements Serializable{
	    public String bangs;
	    public String dateline;
	    public String signature;
	    public String isphoto;
	    public String uid;
	    public String authtype;
	    public String nickname;
	    public String face;
	    public String lv;
	    public String distance;
		public String bscores;
		public String tscores;
		public String posts;
		public String topics;
		public String sharings;
		public String photos;
	    public String idolnum;
	    public String fansnum;
	    public String lvicon;
	    public String favorites;
		public int  is_bbaby;
		public String usertype;
		public String daren;
		public String baby_desc;
		public String rank;
		public String city;
		public String bbgender;
		public String bbbirthday;
		public String bbtype;
   } 
   public class User extends Member implements Serializable{
	    public String localauth;
   }
   public class Data implements Serializable{
	   public User user;
	   public ArrayList<Member> data_list ;
	   public String row_count;
   }

}
