package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.base.domain.UserTask;

/**
 * One spicy-bean task of GoldMyActivity (extra "userTask"): what it asks, how often it is done of
 * how often it counts, and the beans it gives.
 */
public class GoldTaskDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UserTask task = (UserTask) getIntent().getSerializableExtra("userTask");
		if (task == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(30, 30, 30, 30);
		addText(root, task.title);
		addText(root, task.desc);
		addText(root, "完成 " + task.done_num + "/" + task.limit_num);
		addText(root, "+" + task.addcoin + " 辣豆");
		setContentView(root);
	}

	private void addText(LinearLayout root, String text) {
		TextView view = new TextView(this);
		view.setText(text != null ? text : "");
		root.addView(view);
	}
}
