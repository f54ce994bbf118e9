/*
 * Shows a transparent three-button screen for a draft and reports the choice through the activity
 * result: cancel gives RESULT_CANCELED, not-save gives RESULT_OK, and both close the screen.
 */
package com.lanravo.MaMaHelp.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.ralbero.activity.R;

public class SaveDraft extends LmbBaseActivity implements
		View.OnClickListener {

	private Button cancel, notSave, save;

	private int frameDrawableId;
	private String resultImage;
	private String framePath;
	private boolean isLocalFrame = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The theme is set before setContentView, so the layout inflates with the transparent
		// style.
		setTheme(R.style.Transparent);
		setContentView(R.layout.save_draft);
		cancel = (Button) findViewById(R.id.cancel);
		notSave = (Button) findViewById(R.id.notSave);
		save = (Button) findViewById(R.id.save);
		cancel.setOnClickListener(this);
		notSave.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	protected void initViews() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, including back, is consumed, so the screen can only be left through its
		// buttons.
		return true;
	}

	@Override
	public void onClick(View v) {

		if (v == cancel) {
			setResult(RESULT_CANCELED);
			finish();

		} else if (v == notSave) {
			setResult(RESULT_OK);
			finish();
		}
		
	}

}
