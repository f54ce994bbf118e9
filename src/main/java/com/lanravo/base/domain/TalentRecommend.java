/*
 * Plain data holder for a recommended user, with every field, including distance and doyen, kept
 * as a string.
 */
package com.lanravo.base.domain;

public class TalentRecommend {
	public String uid;
	public String nickname;
	public String face;
	public String distance;
	public String bbbirthday;
	public String bbtype;
	public String doyen; // 达人属性(1=>{专科}育儿精英,2=>营养精灵,3=>健康护航,4=>学业导师)
	public String doyeninfo;
}
