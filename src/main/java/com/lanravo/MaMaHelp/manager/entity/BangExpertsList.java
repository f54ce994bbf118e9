/*
 * Response model with ret, msg and timestamp at the top and a nested Data that holds a row count
 * and a list of Expert records. getExperts reaches through Data so callers skip the null check on
 * it, and each class has a toString that prints its fields.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class BangExpertsList implements Serializable{
	public String ret;
	public String msg;
	public String timestamp;
	public Data data;
	@Override
	public String toString() {
		return "BangExpertsList [ret=" + ret + ", msg=" + msg + ", timestamp="
				+ timestamp + ", data=" + data + "]";
	}
	
	/**
	 * Returns null when data is absent, and also when data exists but its list does not.
	 */
	public ArrayList<Expert> getExperts() {
		return null != data ? data.data_list : null;
	}
	
	public static class Data {
		public String row_count;
		public ArrayList<Expert> data_list;
		@Override
		public String toString() {
			// Writes row_count, then each expert's toString followed by a semicolon inside braces;
			// a null list gives empty braces.
			StringBuffer sb = new StringBuffer();
			sb.append("Dat [row_count=").append(row_count);
			sb.append(", data_list={");
			if(null != data_list) {
				for (Expert expert : data_list) {
					sb.append(expert.toString()).append(";");
				}
			}
			sb.append("}]");
			return sb.toString();
		}
	}
	
	/**
	 * Keeps every value as a string, including counts such as posts and fansnum, so numeric use
	 * needs parsing.
	 */
	public static class Expert {
		public String uid;
		public String username;
		public String nickname;
		public String face;
		public String bbtype;
		public String bbbirthday;
	
		public String isphoto;
		public String photos;
		public String signature;
		public String bangs;
		public String posts;
		public String topics;
		public String sharings;
		public String fansnum;
		public String idolnum;
		public String favorites;
		public String lv;
		public String lvicon;
		public String daren;
		public String authtype;
		public String usertype;
		@Override
		public String toString() {
			return "Expert [uid=" + uid + ", username=" + username
					+ ", nickname=" + nickname + ", face=" + face + ", bbtype="
					+ bbtype + ", bbbirthday=" + bbbirthday + ", isphoto="
					+ isphoto + ", photos=" + photos + ", signature="
					+ signature + ", bangs=" + bangs + ", posts=" + posts
					+ ", topics=" + topics + ", sharings=" + sharings
					+ ", fansnum=" + fansnum + ", idolnum=" + idolnum
					+ ", favorites=" + favorites + ", lv=" + lv + ", lvicon="
					+ lvicon + ", daren=" + daren + ", authtype=" + authtype + ", usertype=" + usertype
					+ "]";
		}
		
	}
}
