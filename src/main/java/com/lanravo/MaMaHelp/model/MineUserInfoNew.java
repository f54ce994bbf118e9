/*
 * Maps the "userinfo" JSON object of the mine screen to a MineUserInfoNew and returns null for
 * null input. Text fields default to empty strings. auth_type, current_scores, upgrade_scores and
 * is_vip default to 0 when missing, which the field notes read as not verified and not allowed to
 * use vip.
 */
package com.lanravo.MaMaHelp.model;

import org.json.JSONObject;

public class MineUserInfoNew {
	/** uid */
	public String uid;
	/** 昵称*/
	public String nickname;
	/** 头像*/
	public String face;
	/** 宣言*/
	public String signature;
	/** 等级*/
	public String lv;
	/** 等级icon*/
	public String lv_icon;
	/** 认证类型 0：未认证 1：福利社账号 2:官方认证*/
	public int auth_type;
	/** 认证icon*/
	public String auth_icon;
	/** 经验值*/
	public int current_scores;
	/** 升级所需经验值*/
	public int upgrade_scores;
    /** 能否使用vip么么号 0 不可以 1 可以 2 已使用*/
	public int is_vip;
    /** vip标识*/
	public String vip_icon;

	public static MineUserInfoNew parsJsonData(JSONObject json){
		if (json == null) return null;
		MineUserInfoNew day = new MineUserInfoNew();
		day.uid = json.optString("uid");
		day.nickname = json.optString("nickname");
		day.face = json.optString("face");
		day.signature = json.optString("signature");
		day.lv = json.optString("lv");
		day.lv_icon = json.optString("lv_icon");
		day.auth_type = json.optInt("auth_type");
		day.auth_icon = json.optString("auth_icon");
		day.current_scores = json.optInt("current_scores");
		day.upgrade_scores = json.optInt("upgrade_scores");
		day.is_vip = json.optInt("is_vip");
		day.vip_icon = json.optString("vip_icon");
		return day;
	}
}
