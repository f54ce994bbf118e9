/*
 * Shows the screen for finding nearby groups. onCreate sets the layout and the header views, then
 * reads the optional "keyword" and "title" extras. It then adds a GroupChatNearFragment built with
 * that keyword into the container, and that fragment loads and lists the groups. The search icon
 * on the right opens GroupChatSearch.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

/**
 * 周边查找
 */
public class GroupChatNear extends BaseActivity {
	
	/**
	 * Stored in CrashHandler.current_classname as soon as the activity is created.
	 */
	private String tag = "GroupChatNear";
	
	private TextView bang_name;	
	private ImageView rightButton;
	
	/**
	 * Both default to empty, so the fragment gets "" when the intent carries no keyword.
	 */
	private String title = "";
	private String keyword = "";
	
	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		
		setContentView(R.layout.groupchat_near_activity);

		// initViews must run before the extras are read, because it assigns bang_name; the title
		// extra then replaces the default "查找群" heading.
		initViews();
		
		// A failure while reading extras is only printed, so the fragment is still added with
		// whatever keyword was read before the failure.
		try {
			Intent intent = getIntent();
			if (intent.getExtras()!=null) {

				if (intent.hasExtra("keyword")) {
					keyword = intent.getStringExtra("keyword");
					Logcat.v("keyword"+keyword);
				}
				
				if (intent.hasExtra("title")) {
					title = intent.getStringExtra("title");
					Logcat.v("title"+title);
					bang_name.setText(title);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		//设置搜索结果listview数据
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The keyword is handed over once, at construction; later changes to this activity's field
		// do not reach the fragment.
		GroupChatNearFragment fragment = GroupChatNearFragment.newInstance(keyword);
		ft.add(R.id.container, fragment);
		ft.commit();

	}

	/**
	 * 初始化页面
	 */
	@Override
	protected void initViews() {
		bang_name = (TextView) findViewById(R.id.tvName);
		
		bang_name.setText("查找群");
		
		rightButton = (ImageView) findViewById(R.id.v_right);
		rightButton.setImageResource(R.drawable.button_search_nor_lmb);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The search icon is the only view registered with this listener, so other clicks are
		// ignored.
		if (v==rightButton) {
			//跳转到搜索页
			Intent mIntent = new Intent(this, GroupChatSearch.class);
			startActivity(mIntent);
		}
	};
}
