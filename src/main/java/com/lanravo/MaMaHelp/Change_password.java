package com.lanravo.MaMaHelp;

import android.os.Bundle;

/**
 * 修改登录密码 (settings, privacy and account security): the password is changed the way
 * PhoneFindPwdActivity sets a new one, with a code sent to the user's bound phone, which is
 * filled in.
 */
public class Change_password extends PhoneFindPwdActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("account") == null) {
			getIntent().putExtra("account", Login.getBindPhone(this));
		}
		super.onCreate(savedInstanceState);
	}
}
