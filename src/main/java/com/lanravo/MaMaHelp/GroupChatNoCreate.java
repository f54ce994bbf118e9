/*
 * Shows the screen for when no group chat has been created: the back button closes it, and the
 * rules button opens WebActivity with a url and a title extra so the group-building rules page is
 * shown.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class GroupChatNoCreate extends BaseActivity {

	private String tag="GroupChatNoCreate";
	private Button backBtn;
	private Button show_roleBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen's tag in CrashHandler's static field before the layout is built.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.groupchat_no_create);
		initViews();

	}

	protected void initViews() {

		backBtn = (Button) findViewById(R.id.back);
		show_roleBtn = (Button) findViewById(R.id.show_role_btn);

		backBtn.setOnClickListener(this);
		show_roleBtn.setOnClickListener(this);

	}

	public void onClick(View v) {
		// BaseActivity handles every click first; the identity checks below then pick the button.
		super.onClick(v);
		if (v == backBtn) {
			this.finish();
		} else if (v == show_roleBtn) {
			Intent intent = new Intent();
			intent.putExtra("url", "http://app.example/qun/index.html");
			intent.putExtra("title", "建群规则");
			intent.setClass(this, WebActivity.class);
			startActivity(intent);

		}
	}

}
