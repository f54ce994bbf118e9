/*
 * Holds the summary fields of one food for a list: fid, fname, same, picture and four id strings.
 * Fields are reached through getters and setters or set at once by a positional constructor. It is
 * Serializable through BaseEntity.
 */
package com.prirerix.home.main.bean;

public class FoodList extends BaseEntity {

	private String fid;
	private String fname;
	private String same;
	private String picture;
	private String pregid;
	private String yueid;
	private String lactationid;
	private String bbid;

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFname() {
		return fname;
	}

	public void setFname(String fname) {
		this.fname = fname;
	}

	public String getSame() {
		return same;
	}

	public void setSame(String same) {
		this.same = same;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPregid() {
		return pregid;
	}

	public void setPregid(String pregid) {
		this.pregid = pregid;
	}

	public String getYueid() {
		return yueid;
	}

	public void setYueid(String yueid) {
		this.yueid = yueid;
	}

	public String getLactationid() {
		return lactationid;
	}

	public void setLactationid(String lactationid) {
		this.lactationid = lactationid;
	}

	public String getBbid() {
		return bbid;
	}

	public void setBbid(String bbid) {
		this.bbid = bbid;
	}

	/**
	 * Arguments follow field order; all are strings, so a swapped pair compiles unnoticed.
	 */
	public FoodList(String fid, String fname, String same, String picture,
			String pregid, String yueid, String lactationid, String bbid) {
		this.fid = fid;
		this.fname = fname;
		this.same = same;
		this.picture = picture;
		this.pregid = pregid;
		this.yueid = yueid;
		this.lactationid = lactationid;
		this.bbid = bbid;
	}

	/**
	 * Leaves every field null, for filling through setters.
	 */
	public FoodList() {

	}

}
