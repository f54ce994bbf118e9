/*
 * Confirms a lock gesture by having the user redraw the pattern string passed in the "Password"
 * extra. Each finished drawing is turned into a string and compared with it: a match enables the
 * confirm button and a mismatch disables it. Confirm stores the string in the "configure"
 * preferences, sets "IsProtectLockOn" to true in the default preferences and closes. Cancel closes
 * without saving anything.
 */
package com.lanravo.MaMaHelp;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.widget.LockPatternUtils;
import com.lanravo.widget.LockPatternView;

import java.util.List;

/*
 * 再次确认手势图案（密码）的页面
 */
public class RepeatPasswordActivity extends LmbBaseActivity {
	private Button btnCpLeft, btnCpRight;
	private TextView TopText;
	private LockPatternView mLockPatternView;
	private SharedPreferences AppIni;
	/**
	 * The expected pattern string, compared with every drawn pattern and saved unchanged on
	 * confirm.
	 */
	private String password;
	private LinearLayout ll;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirmpassword);
		ll = (LinearLayout) findViewById(R.id.ll);

		if (getIntent() != null) {
			password = getIntent().getStringExtra("Password");
		}
		btnCpLeft = (Button) findViewById(R.id.btnCpLeft);
		btnCpRight = (Button) findViewById(R.id.btnCpRight);
		TopText = (TextView) findViewById(R.id.CpTopText);
		mLockPatternView = (LockPatternView) findViewById(R.id.CpLockPattern);
		TopText.setText("请再次输入手势图案");
		btnCpLeft.setText("取消");
		btnCpRight.setText("确认");
		// Stays disabled until a drawn pattern matches.
		btnCpRight.setEnabled(false);
		AppIni = getSharedPreferences("configure", 0);

		btnCpLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		btnCpRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The pattern string and the lock flag go into two different preference files, and
				// both are written with the synchronous commit.
				AppIni.edit().putString("Password", password).commit();
				saveLock(true);
				RepeatPasswordActivity.this.finish();
			}
		});

		mLockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
			public void onPatternStart() {
				TopText.setText("完成后松开手指");
			}

			public void onPatternCleared() {
				Log.v("msg", "Cleared");
			}

			public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

			}

			public void onPatternDetected(List<LockPatternView.Cell> pattern) {
				// Every completed drawing is judged again, so a wrong attempt after a correct one
				// disables confirm again.
				if (password.equals(LockPatternUtils.patternToString(pattern))) {
					TopText.setText(null);
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
					btnCpRight.setEnabled(true);
				} else {
					TopText.setText("输入错误");
					mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
					btnCpRight.setEnabled(false);
				}
			}
		});
		Login.drawable_repeat(this, R.drawable.repeat_background, ll);
	}

	/**
	 * Records in the default preferences whether the gesture lock is switched on.
	 */
	private void saveLock(Boolean isOn) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("IsProtectLockOn", isOn);
		editor.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}


	@Override
	protected void initViews() {
		
	}
}
