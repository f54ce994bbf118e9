/*
 * Holds one video's details as public fields, all strings except the int new_video. Being
 * Serializable, it can be passed as one object through Java serialization.
 */
package com.prirerix.home.main.common.genericTemplate;

import java.io.Serializable;

/**
 * 视频详情
 */
public class PregVideoInfo implements Serializable {
	public String id;
	public String title;
	public String picture;
	public String content;
	public String video;
	public String video_thumb;
	public String duration;
	public String introduction;
	public int new_video;//是否是最新的视频，要加标签 new 1
	public String view_times;
	public String view_times_format;
	public String visible;
	public String preg_stage;//1备孕（孕前期）
	public String preg_week;//备孕的阶段，1：孕前，2：经期，3：排卵期，4，卵变
	public String preg_days;
	public String fit_status;
}
