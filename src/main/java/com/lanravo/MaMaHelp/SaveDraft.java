/*
 * Transparent screen that asks whether to keep a draft and reports the choice to the calling
 * activity. The cancel button returns RESULT_CANCELED and the not-save button returns RESULT_OK,
 * and each then finishes. Every key press is consumed, so only the buttons can close it.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

/**
 * 保存草稿
 */
public class SaveDraft extends BaseActivity implements View.OnClickListener{

	private Button cancel;
	private Button notSave;
	private Button save;
	private String resultImage;
	private String framePath;
	private boolean isLocalFrame = false;
	private int frameDrawableId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so the layout is inflated with the
		// transparent style.
		setTheme(R.style.Transparent);
		setContentView(R.layout.save_draft);
		cancel = (Button)findViewById(R.id.cancel);
		notSave = (Button)findViewById(R.id.notSave);
		save = (Button)findViewById(R.id.save);
		cancel.setOnClickListener(this);
		notSave.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by object identity against the fields stored in onCreate.
		if (v == cancel) {
			setResult(RESULT_CANCELED);
			finish();
		}else if (v == save) {
			return;
		}else if (v == notSave) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽所有按键，包括返回键
		return true;
	}

	@Override
	protected void initViews() {
		
	}

	
}
