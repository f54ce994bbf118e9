/*
 * One group of videos with week and category fields; currentPager starts at 0.
 */
package com.prirerix.home.entity;

import java.util.List;

public class VideoListItem{       
	public String week; 
	public String catname;
	public String count;    
    public String preg_date;
    public List<VideoInfo> video; 
    public int currentPager=0;
}
