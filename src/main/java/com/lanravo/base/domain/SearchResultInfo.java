/*
 * Search result holding kw, a video count and lists; list_vedio uses the jsons package VideoInfo,
 * not this package's.
 */
package com.lanravo.base.domain;

import java.util.ArrayList;

public class SearchResultInfo {
	//视频个数
	public int vedio_count;
	public String kw;
	public ArrayList<CommentInfo> list_knowledge;
	public ArrayList<com.lanravo.base.jsons.VideoInfo> list_vedio;
	public ArrayList<TagInfo> tags;
	

}
