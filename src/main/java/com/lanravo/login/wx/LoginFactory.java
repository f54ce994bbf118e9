/*
 * Returns a new TencentMMLogin bound to the given Context on every call.
 */
package com.lanravo.login.wx;

import android.content.Context;

public class LoginFactory {

	/**
	 * 获取微信登陆对象
	 */
	public TencentMMLogin getTencentMMLogin(Context context){
		return new TencentMMLogin(context);
	}
	
}
