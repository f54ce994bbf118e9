/*
 * Holds a member-list response: msg and ret strings, a timestamp, and a Data block with a row
 * count string, one User and a list of Member records. Every count in Member is kept as a string.
 */
package com.lanravo.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BangMembers implements Serializable {
	public String msg;
	public String ret;
	public Data data;
	public long timestamp;
	/**
	 * Data, Member and User are inner classes, so each needs an enclosing BangMembers, as in
	 * members.new Member(), and serializing one also writes that enclosing object.
	 */
	public class Data implements Serializable{
		public String row_count;
		public User user;
		public ArrayList<Member> data_list;
	}
	public class Member implements Serializable {
		public String uid;
		public String bbgender;
		public String bscores;
		public String topics;
		public String usertype;
		public String sharings;
		public String isphoto;
		public String photos;
		public String lv;
		public String face;
		public String dateline;
		public String fansnum;
		public String authtype;
		public String favorites;
		public String daren;
		public String posts;
		public String idolnum;
		public String lvicon;
		public String bbbirthday;
		public String rank;
		public String city;
		public String nickname;
		public String distance;
		public String signature;
		public String bbtype;
		public String tscores;
		public String bangs;
	}
	/**
	 * User has every Member field plus localauth.
	 */
	public class User extends Member implements Serializable{
		public String localauth;
		
	}
}
