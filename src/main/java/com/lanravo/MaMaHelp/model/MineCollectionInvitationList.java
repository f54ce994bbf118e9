/*
 * Holds one collected post as plain public fields: poster identity, title and text, time values,
 * counts, board name, and two picture URL lists.
 */
package com.lanravo.MaMaHelp.model;

import java.util.List;

public class MineCollectionInvitationList {
	
	public String tid;
	public String uid;
	public String face;
	public String nickname;
	public String title;
	public String content;
	public String time;
	public String topic_time;
	public String fav_num;
	public String comments;
	public String bname;
	public List<String> picture;	//前三个图片  180大小
	public List<String> original_picture;//原图  原大小

}
