/*
 * Serializable result of a check, holding a validity flag, VIP rights, coin and message.
 */
package com.lanravo.base.domain;

import java.io.Serializable;

public class ExportsCheck implements Serializable{
	private static final long serialVersionUID = 1L;

	public String is_valid;
	public VipRightsBean vip_rights;
	public String coin;
	public String msg;
	/**
	 * True only when is_valid is exactly "1"; null or any other value gives false.
	 */
	public boolean isLose(){
		return "1".equals(is_valid);
	}
}
