package com.lanravo.MaMaHelp.model;

/**
 * 取消关注黑名单结果
 * 
 */

public class BlackRelation {
	/**
	 * status is a string, so compare it with "1" rather than an int.
	 */
	public String status; // 是否成功清空，1成功，2失败
	public String desc; // 操作结果描述
}
