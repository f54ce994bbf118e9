/*
 * Holds a bid's title, picture, join, unread and last-post strings plus TopUser entries.
 */
package com.lanravo.domain;

import java.util.List;

public class BangInfo {

	public String bid;
	public String title;
	public String bpic;
	public String isjoin;
	public String unreadnum;
	public String lastpost;
	public String categoryid;
	public List<TopUser> TopUser;
	
}
