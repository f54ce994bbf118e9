/*
 * Holds one video or image entry as public fields, including week, days, lastid and nextid as
 * strings.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.bean.BaseEntity;

public class VideoInfo extends BaseEntity {

	/**
	 * Fixed, so serialized instances keep matching this class while its fields stay compatible.
	 */
	private static final long	serialVersionUID	= 12L;
	// 我的宝宝 从后台缓存json数据取标题
	public String				maxTitle;
	public String				isfav;
	public String				thumb;
	public String				catid;
	public int					new_video;		// 0以前视频模块，1新视频模块
	public String				week;
	public String				days;
	public String				id;
	public String				title;			// 新版标题
	public String				lastid;
	public String				today;			// 某月某日
	public String				content_type;	// type = （`image`,`video`)
	public String				intro;
	public String				link;
	public String				nextid;
}
