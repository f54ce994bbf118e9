package com.lanravo.base.domain;

import org.json.JSONArray;

public class TalentList {
	public String uid;
	public String nickname;
	public String face;
	public String follows;
	public String bbtype;
	public String bbbirthday;
	public String bbgender;
	public String lvicon; // 达人等级图标
	public String lv; // 达人等级
	public String bangs; // 等级排名
	/**
	 * 0 means both "no tag" and an unset int, so a missing value reads as no tag.
	 */
	public int identity_type; // 身份类型(1=>孕产达人,2=>专业认证达人, 0/3=>无标签)
	public JSONArray doyen; // array 二者都填写时输出数组, 否则为{}(1=>专业领域，2=>所在区域)
	public String baby_str;
	// 达人等级平均分
	public String scores;
	/** 达人所收藏的文章数 **/
	public String favourites;
	public String fansnum;
	/** 1:已关注 0:未关注 -1:互相关注 **/
	public int isfollow;
	/** 用户身份(1:宝爸,2:宝妈,3:备孕中,4:爸爸未来宝宝宝妈妈,0:未知) **/
	public int is_bbaby;
	
	public String authtype;
}
