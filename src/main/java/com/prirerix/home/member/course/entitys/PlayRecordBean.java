/*
 * Gson fills one playback history entry from JSON, binding each field by the key in its
 * SerializedName, so Java names such as type can differ from the keys.
 */
package com.prirerix.home.member.course.entitys;

import com.google.gson.annotations.SerializedName;

public class PlayRecordBean {

    /**
     * These are the values expected in type, which is read from res_type: 1 for video and 2 for
     * audio.
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_AUDIO = 2;

	@SerializedName("time_desc")
	public String timeDesc;

	@SerializedName("total_time")
	public String totalTime;

	@SerializedName("course_id")
	public String courseId;	

	@SerializedName("play_time")
	public String playTime;

	@SerializedName("img")
	public String img;

	@SerializedName("title")
	public String title;

	@SerializedName("completion_degree")
	public String completionDegree;

	@SerializedName("single_course_id")
	public String singleCourseId;

	@SerializedName("res_type")
	public int type;

	@SerializedName("data_status")
	public int data_status;

    @SerializedName("course_vip_status")
    public String course_vip_status;
	
	
}
