/*
 * Builds a one-row form in which both the keyboard's search key and the button run search(), which
 * starts SearchBlackUser with the trimmed text. This screen stays open under the results, so Back
 * returns to it with the text kept.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;

/**
 * The search box of the black list (Black_list): the user types a name and SearchBlackUser shows
 * the users found ("search_content"), who can be put on the list from there.
 */
public class SearchBlack extends LmbBaseActivity {

	private EditText searchContentEt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.HORIZONTAL);
		searchContentEt = new EditText(this);
		searchContentEt.setHint("输入昵称");
		searchContentEt.setSingleLine(true);
		searchContentEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// Any editor action runs the search and is consumed, whatever actionId it carries.
		searchContentEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				search();
				return true;
			}
		});
		// Width 0 with weight 1 gives the box the row's width left over by the button.
		root.addView(searchContentEt, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button searchBtn = new Button(this);
		searchBtn.setText("搜索");
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search();
			}
		});
		root.addView(searchBtn);
		setContentView(root);
	}

	private void search() {
		String content = searchContentEt.getText().toString().trim();
		// Text of only spaces trims to empty, so it gives the toast and no search.
		if (TextUtils.isEmpty(content)) {
			showShortToast("请输入搜索内容");
			return;
		}
		Intent intent = new Intent(this, SearchBlackUser.class);
		intent.putExtra("search_content", content);
		startActivity(intent);
	}
}
