/*
 * Holds one list entry for an expert service, built either by the static paseJsonData from a JSON
 * object or through the two constructors, then read through getters and setters. The parser fills
 * all eleven fields. The nine-argument constructor leaves is_curDay at 0 and position at null, so
 * the two construction paths produce different defaults for the same absent data. A missing string
 * key gives "" when parsed but null when built through the constructor.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.bean.BaseEntity;

import org.json.JSONObject;

/**
 * 列表对象
 */
public class ExpertIntroductionList extends BaseEntity{
    private String id;//服务id
    private String time_desc;//时间描述
    private String title;//标题
    private String content;//内容
    private String eid;//医生id
    private String picture;//小图
    private String truename;//名字
    private String week_tips;//孕周提示语
    private String preg_date;//规定日期
    /**
     * Read with optInt, so an absent or non-numeric value becomes 0, the "not today" case in the
     * field comment.
     */
    private int is_curDay;//是否是当天 0：否，1：是
	private String position;

	/**
	 * Returns null for null input; otherwise it uses the no-argument constructor and fills every
	 * field, with "" for missing strings.
	 */
	public static ExpertIntroductionList paseJsonData(JSONObject json) {
		if (json == null) {
			return null;
		}
		ExpertIntroductionList b = new ExpertIntroductionList();
		b.id = json.optString("id");
		b.time_desc = json.optString("time_desc");
		b.title = json.optString("title");
		b.content = json.optString("content");
		b.eid = json.optString("eid");
		b.picture = json.optString("picture");
		b.truename = json.optString("truename");
		b.week_tips = json.optString("week_tips");
		b.preg_date = json.optString("preg_date");
		// Example: {"is_curDay":1} gives 1, while "is_curDay":"yes" gives 0 because optInt cannot
		// convert it.
		b.is_curDay = json.optInt("is_curDay");
		b.position = json.optString("position");
		return b;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public int getIs_curDay() {
		return is_curDay;
	}
	public void setIs_curDay(int is_curDay) {
		this.is_curDay = is_curDay;
	}
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getTime_desc() {
        return time_desc;
    }
    public void setTime_desc(String time_desc) {
        this.time_desc = time_desc;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getEid() {
        return eid;
    }
    public void setEid(String eid) {
        this.eid = eid;
    }
    public String getPicture() {
        return picture;
    }
    public void setPicture(String picture) {
        this.picture = picture;
    }
    public String getTruename() {
        return truename;
    }
    public void setTruename(String truename) {
        this.truename = truename;
    }
    public String getWeek_tips() {
        return week_tips;
    }
    public void setWeek_tips(String week_tips) {
        this.week_tips = week_tips;
    }
    public String getPreg_date() {
        return preg_date;
    }
    public void setPreg_date(String preg_date) {
        this.preg_date = preg_date;
    }
	/**
	 * Used by paseJsonData; every field starts null, and is_curDay starts at 0.
	 */
	public ExpertIntroductionList() {

	}
    /**
     * Does not take is_curDay or position, so instances built here need setIs_curDay and
     * setPosition to match parsed ones.
     */
    public ExpertIntroductionList(String id, String time_desc, String title,
                                  String content, String eid, String picture, String truename,
                                  String week_tips, String preg_date) {
        super();
        this.id = id;
        this.time_desc = time_desc;
        this.title = title;
        this.content = content;
        this.eid = eid;
        this.picture = picture;
        this.truename = truename;
        this.week_tips = week_tips;
        this.preg_date = preg_date;
    }

}
