package com.lanravo.MaMaMall;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The goods list in search mode (extra "isSearch"): a keyword box above the list, its hint the
 * title that the caller passes; the list shows the goods that the keyword finds.
 */
public class GoodsListSearchActivity extends GoodsListActivity {

	@Override
	protected void initViews() {
		final EditText keywordEt = new EditText(this);
		keywordEt.setSingleLine(true);
		keywordEt.setHint(getIntent().getStringExtra("android.intent.extra.TITLE_NAME"));
		keywordEt.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		keywordEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String text = keywordEt.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					search(text);
				}
				return true;
			}
		});
		getContentContainer().addView(keywordEt, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		super.initViews();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getTitleHeaderBar().setTitle("搜索");
	}
}
