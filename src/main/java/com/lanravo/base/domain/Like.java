package com.lanravo.base.domain;

import java.io.Serializable;

public class Like implements Serializable{
	/**
	 * The fixed UID keeps older serialized copies readable after compatible field changes.
	 */
	public static final long serialVersionUID = 8767251348295557149L;

		public String uid;//用户id

		public String face;//用户头像地址

		public String lvIconPath;//用户等级图标

		public String level;//用户等级

		public String nickname;//用户名

		public String bbGender;//宝宝性别（已选取城市头像则不返回）

		public String doyen;//是否专家

		public String bbType;//孕\备孕\宝宝

		public String bbBirthday;//预产期\宝宝生日
}
