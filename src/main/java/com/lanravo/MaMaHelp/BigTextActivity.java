/*
 * Shows a long text full screen at a chosen size; tapping the text closes the screen.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class BigTextActivity extends BaseActivity
{
	private TextView tvBigText;
	private String content;
	private int contetnSize;

	public static void startBigTextAct(Context mContext, String content, int tvSize)
	{
		// A null context or empty content starts nothing.
		if (mContext != null && !Tools.isEmpty(content))
		{
			Intent intent = new Intent(mContext, BigTextActivity.class);
			intent.putExtra("content", content);
			intent.putExtra("contentSize", tvSize);
			mContext.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.big_text_act);
		initViews();
		initListener();
		initData(savedInstanceState);
	}

	@Override
	protected void initViews()
	{
		tvBigText = (TextView) findViewById(R.id.tv_big_text);
	}

	private void initData(Bundle savedInstanceState)
	{
		setclickToReloadGone();
		Intent mIntent = getIntent();
		content = mIntent.getStringExtra("content");
		// Defaults to 16 sp when no size extra is given.
		contetnSize = mIntent.getIntExtra("contentSize", 16);
		tvBigText.setTextSize(TypedValue.COMPLEX_UNIT_SP, contetnSize);
		// The minimum height is the screen height minus 15 dp and the status bar, so the tappable
		// text fills nearly the whole screen.
		tvBigText.setMinHeight(mScreenHeight - Tools.dip2px(this, 15) - Tools.getStatusBarHeight(this));
		setEmojiTextView(tvBigText,content);
	}

	private void initListener()
	{
		tvBigText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_big_text:
				// Tapping anywhere on the text closes the screen.
				finish();
				break;
		}
	}
}
