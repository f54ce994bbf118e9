/*
 * Serializable user summary with uid, face, nickname, doyen flag, level icon path and level, plus
 * the baby gender, birthday and type strings.
 */
package com.lanravo.domain;

import java.io.Serializable;

public class Like implements Serializable {
	public static final long serialVersionUID = 8767251348295557149L;

	public String uid;
	public String face;
	/**
	 * 昵称
	 */
	public String nickname;
	public String doyen; // 大咖
	public String lvIconPath;
	public String level; // 等级

	public String bbGender; // 账单动态消息性别，1：男，2：女；
	public String bbBirthday; // 账单动态消息出生日期
	public String bbType; // 账单动态消息孕期
}
