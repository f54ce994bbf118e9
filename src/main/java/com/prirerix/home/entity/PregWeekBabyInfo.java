/*
 * Holds one pregnancy week's baby and mother details, every one as a String, so week, height and
 * weight stay text for callers to convert. Fields are filled through the full constructor, the
 * setters, or parserJson from a JSON object.
 */
package com.prirerix.home.entity;

import com.prirerix.home.main.bean.BaseEntity;

import org.json.JSONObject;

public class PregWeekBabyInfo extends BaseEntity {

	public String	week;// 1-40	周
	public String	days;// 天
	public String	cur_preg;
	public String	from_preg;
	public String	is_birthout;
	public String	mmchange;// 妈妈身体变化
	public String	bbchange;// 宝宝情况
	public String	ad_show;
	public String	ad_title;
	public String	ad_link;
	public String	height;// 宝宝身高
	public String	weight;// 宝宝体重
	public String	picture_vedio;// 宝贝模特图
	public String	is_round;// 0:矩形 1:圆形
	public String	down_3durl;// 3d模型文件地址
	public String	picture_small;// 宝贝模特普通
	public String	picture_big;// 宝贝模特黑白
	public String	bbback;// 背景图

	/**
	 * The no-argument constructor leaves every field null until a setter or parserJson fills it.
	 */
	public PregWeekBabyInfo() {
		super();

	}

    /**
     * The getters and setters below read and write the public fields directly, so a field can be
     * changed either way.
     */
    public String getWeek() {
    	return week;
    }

    public void setWeek(String week) {
    	this.week = week;
    }

    public String getDays() {
    	return days;
    }

    public void setDays(String days) {
    	this.days = days;
    }

    public String getCur_preg() {
    	return cur_preg;
    }

    public void setCur_preg(String cur_preg) {
    	this.cur_preg = cur_preg;
    }

    public String getFrom_preg() {
    	return from_preg;
    }

    public void setFrom_preg(String from_preg) {
    	this.from_preg = from_preg;
    }

    public String getIs_birthout() {
    	return is_birthout;
    }

    public void setIs_birthout(String is_birthout) {
    	this.is_birthout = is_birthout;
    }

    public String getMmchange() {
    	return mmchange;
    }

    public void setMmchange(String mmchange) {
    	this.mmchange = mmchange;
    }

    public String getBbchange() {
    	return bbchange;
    }

    public void setBbchange(String bbchange) {
    	this.bbchange = bbchange;
    }

    public String getAd_show() {
    	return ad_show;
    }

    public void setAd_show(String ad_show) {
    	this.ad_show = ad_show;
    }

    public String getAd_title() {
    	return ad_title;
    }

    public void setAd_title(String ad_title) {
    	this.ad_title = ad_title;
    }

    public String getAd_link() {
    	return ad_link;
    }

    public void setAd_link(String ad_link) {
    	this.ad_link = ad_link;
    }

    public String getHeight() {
    	return height;
    }

    public void setHeight(String height) {
    	this.height = height;
    }

    public String getWeight() {
    	return weight;
    }

    public void setWeight(String weight) {
    	this.weight = weight;
    }

    public String getPicture_vedio() {
    	return picture_vedio;
    }

    public void setPicture_vedio(String picture_vedio) {
    	this.picture_vedio = picture_vedio;
    }

    public String getIs_round() {
    	return is_round;
    }

    public void setIs_round(String is_round) {
    	this.is_round = is_round;
    }

    public String getDown_3durl() {
    	return down_3durl;
    }

    public void setDown_3durl(String down_3durl) {
    	this.down_3durl = down_3durl;
    }

    public String getPicture_small() {
    	return picture_small;
    }

    public void setPicture_small(String picture_small) {
    	this.picture_small = picture_small;
    }

    public String getPicture_big() {
    	return picture_big;
    }

    public void setPicture_big(String picture_big) {
    	this.picture_big = picture_big;
    }

    public String getBbback() {
    	return bbback;
    }

    public void setBbback(String bbback) {
    	this.bbback = bbback;
    }

    /**
     * Takes all eighteen values in the order the fields are declared; the arguments are positional
     * and all String, so swapping two still compiles.
     */
    public PregWeekBabyInfo(String week, String days, String cur_preg, String from_preg, String is_birthout,
            String mmchange, String bbchange, String ad_show, String ad_title, String ad_link, String height,
            String weight, String picture_vedio, String is_round, String down_3durl, String picture_small,
            String picture_big, String bbback) {
	    super();
	    this.week = week;
	    this.days = days;
	    this.cur_preg = cur_preg;
	    this.from_preg = from_preg;
	    this.is_birthout = is_birthout;
	    this.mmchange = mmchange;
	    this.bbchange = bbchange;
	    this.ad_show = ad_show;
	    this.ad_title = ad_title;
	    this.ad_link = ad_link;
	    this.height = height;
	    this.weight = weight;
	    this.picture_vedio = picture_vedio;
	    this.is_round = is_round;
	    this.down_3durl = down_3durl;
	    this.picture_small = picture_small;
	    this.picture_big = picture_big;
	    this.bbback = bbback;
    }

    /**
     * Copies only seven keys: bbchange, picture_big, down_3durl, picture_small, is_round,
     * picture_vedio and week. Other fields, such as days, height and weight, keep whatever they
     * held before. A null argument returns without any change.
     */
    public void parserJson(JSONObject json) {
    	if (json == null)
    		return;

    	// optString gives an empty string for a missing key, so a field set earlier is overwritten
    	// with "" rather than left alone when its key is absent.
    	bbchange = json.optString("bbchange");
    	picture_big = json.optString("picture_big");
    	down_3durl = json.optString("down_3durl");
    	picture_small = json.optString("picture_small");
    	is_round = json.optString("is_round");
    	picture_vedio = json.optString("picture_vedio");
    	// week is stored as given; the range of 1 to 40 in the field comment is not checked here.
    	week = json.optString("week");
    }
}
