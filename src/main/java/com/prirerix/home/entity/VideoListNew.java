/*
 * Like VideoListItem, except that video is a list of lists, each inner list holding several
 * VideoInfo entries.
 */
package com.prirerix.home.entity;

import java.util.List;

public class VideoListNew {	
	public List<VideoListItem> list;
	public static class VideoListItem{		
		public String week; 
		public String catname;
		public String count;    
	    public String preg_date;
	    public List<List<VideoInfo>> video; 
	    public int currentPager=0;
	}
}
