/*
 * Serializable picture data: a pics string or a single thumb, counts, id, display size, a 1/0 like
 * flag, isAdd and mPicturepic.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class Picture implements Serializable{
	
	public String pics;/*有多张图片时,是一个图片的数组]*/
	
	public String thumb;/*只有一张图，是缩略图, 此项有值的话，下面四项没有值 */
	public String comment_num;
	public String like_num;
	public int pic_id;     //图片编号
	public int width;		 //显示宽度
	public int height;		//显示高度
	public int is_like;   	//是否已被赞过（1:是的）
	public boolean isAdd;
	public String mPicturepic;
}
