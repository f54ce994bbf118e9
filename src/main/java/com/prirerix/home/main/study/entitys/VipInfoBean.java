package com.prirerix.home.main.study.entitys;

/**
 * Data for the member card module, filled field by field.
 */
public class VipInfoBean {

	public String badge_text; //徽章文案
	public String note_text;  //说明文案
	public String badge_image; //徽章图标
	public String nick_name;  //昵称
	public String face; //头像
	public String btn_text; //按钮文案
	public String picture; //图片
	public String url; //跳转链接
	public int status;


}
