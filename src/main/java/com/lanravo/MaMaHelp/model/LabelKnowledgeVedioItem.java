/*
 * Serializable video item with id, link, thumb and title, produced by BangInnerVideos.parseData
 * one JSON element at a time.
 */
package com.lanravo.MaMaHelp.model;

import java.io.Serializable;

public class LabelKnowledgeVedioItem implements Serializable{
	private static final long serialVersionUID = 770742465224191802L;
	public String id;//专题id
	public String link;//视频播放地址
	public String thumb;//图片
	public String title;//专题名称
}
