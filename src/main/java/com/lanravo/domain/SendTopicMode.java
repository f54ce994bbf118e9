/*
 * Serializable form of a post being sent, carrying text, board id, attachments, product
 * recommendation fields and baby stage data.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class SendTopicMode implements Serializable {

    private static final long serialVersionUID = 1L;

    public String content;// 发布内容
    public String bid;//帮ID
    public String shareid;
    public String type; // 图片或者其他附件
    public String width;// 图片宽
    public String height;// 图片高
    public String picture; //多张图片字符串
    public String picurl;// 视频网址
    public String ptype;// 视频类型
    public String title;
    public String price;//价格
    public String product_price;//推荐信息
    public String product_url;//推荐信息
    public String product_pic;//推荐信息
    public String product_name;//推荐信息
    public String product_id;//推荐信息
    /**
     * Starts at -1 rather than Java's default 0, so readers can tell an unset value apart from a
     * real 0.
     */
    public int gestationalWeeks = -1;// 怀孕周期
	public String coin;
	/**
	 * Uses the same -1 unset marker as gestationalWeeks, and so does ageMonth.
	 */
	public int  ageYear = -1;
	public int  ageMonth = -1;
	public String bbtype;
	public String bbbirthday;
	public String visibletype;
	public String is_private;
	public String expert_uid;
    public String is_myself;
    public String new_tags;
}
