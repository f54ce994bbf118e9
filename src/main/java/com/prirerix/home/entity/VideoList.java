/*
 * Pairs a list of video groups with a ToolsBean; both start null.
 */
package com.prirerix.home.entity;

import com.lanravo.base.domain.ToolsBean;

import java.util.List;

public class VideoList{	  
	public List<VideoListItem> list;
	public ToolsBean	tools;

}
