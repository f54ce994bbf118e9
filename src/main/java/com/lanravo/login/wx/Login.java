/*
 * Contract for an account provider offering a login action and a share action.
 */
package com.lanravo.login.wx;

public interface Login {
	/**
	 * 登陆
	 */
	public void login();
	
	/**
	 * 分享
	 */
	public void share();
}
