/*
 * Plain holder for an image entry: id, title, img, int index, link fields and two exposure URLs.
 */
package com.lanravo.base.domain;

public class HotInfo {
	public String id;//对方区分不同图片用
	
	public String title;
	
	public String img;
	
	public int index;
	
	public String link_param;
	
	public String link_type;

	public String	brushurl;//点击刷机曝光
	
	public String	exposureurl; //跳转曝光
}
