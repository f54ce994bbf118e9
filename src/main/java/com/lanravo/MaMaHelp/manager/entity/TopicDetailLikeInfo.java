/*
 * Like summary with count and is_like as strings and a list of TopicDetailLike entries, each
 * carrying ids, dateline, floor, face and an int type.
 */
package com.lanravo.MaMaHelp.manager.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TopicDetailLikeInfo implements Serializable {
	public String count;
	public String is_like;
	public ArrayList<TopicDetailLike> likes;
	public class TopicDetailLike  implements Serializable {
		public String pid;
		public String uid;
		public String dateline;
		public String bid;
		public String floor;
		public String face;
		public String cid;
		public int type;
	}
}
