/*
 * Shows two embedded child screens under one tab bar: a topic list and a reply list for the uid
 * passed in the launch intent. switchActivity empties the container, starts the chosen child
 * through the local activity manager and adds that child window's decor view.
 * btnClickAndChangeView then restyles both tabs so that only the inactive one is clickable.
 * currentIndex records the tab on screen, so onClick ignores taps on the tab already shown.
 * onCreate must bind the views before it shows tab 0.
 */
package com.prirerix.home.weight.activity;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.lib_topic.TopicListActivity;
import com.lanravo.reply.UserReplyAct;

public class UserTopicListNewAct extends ActivityGroup implements View.OnClickListener {

		public RelativeLayout container;
		private TextView mTabLeft,mTabRight;
		private ImageView mBack;
		private int currentIndex = 0;
		private String uid ;

	/**
	 * The uid given here is read in onCreate and passed to both child screens as their "uid"
	 * extra.
	 */
	public static void start(Activity activity, String uid) {
		Intent intent = new Intent(activity, UserTopicListNewAct.class);
		intent.putExtra("uid", uid);
		activity.startActivity(intent);
	}
		
		 @Override
			protected void onCreate(Bundle savedInstanceState) {
				// The theme is set before super.onCreate so it applies to the window created for
				// this activity.
				setTheme(android.R.style.Theme_Translucent_NoTitleBar);
					super.onCreate(savedInstanceState);
					setContentView(R.layout.activity_user_topic_list_new);
				uid = getIntent().getStringExtra("uid");

					container=(RelativeLayout) findViewById(R.id.t_container);


				mTabLeft = (TextView) findViewById(R.id.weight_main_act_left);
				mTabRight = (TextView) findViewById(R.id.weight_main_act_right);
				mBack = (ImageView) findViewById(R.id.weight_main_act_back);
				mTabLeft.setOnClickListener(this);
				mTabRight.setOnClickListener(this);
				mBack.setOnClickListener(this);

				switchActivity(0);
			} 
		 
		 public  void switchActivity(int id){ 
		        if (id == 0) { 
					currentIndex = 0;
				// Clearing first keeps only one child's decor view in the container, because a
				// view that still has a parent cannot be added again.
				container.removeAllViews();
				Intent intent = new Intent(this, TopicListActivity.class);
				    intent.putExtra("uid", uid);
				intent.putExtra("isShowTitle", -1);
				// Each tab keeps its own id in the local activity manager: "one" for topics and
				// "two" for replies.
				Window activity  = getLocalActivityManager().startActivity("one", intent);
				View view = activity.getDecorView();

				container.addView(view);
				btnClickAndChangeView(0);

		            } else if (1 == id) {
		            	//第二个
						currentIndex = 1;
						container.removeAllViews();
						Intent intent = new Intent(this, UserReplyAct.class);
						intent.putExtra("uid", uid);
					intent.putExtra("isShowTitle", -1);
						Window activity  = getLocalActivityManager().startActivity("two", intent);
						View view = activity.getDecorView();
						container.addView(view);
						btnClickAndChangeView(1);

		            }  
		         
		   }

	@Override
	public void onClick(View v) {
		if (v == mTabLeft) {
			if (currentIndex != 0) {
			switchActivity(0);
			}
		} else if (v == mTabRight) {
			if (currentIndex != 1) {
			switchActivity(1);
			}
		} else if (v == mBack) {
			finish();
		}
	}
	/**
	 * Id 0 marks the left tab active and any other value the right one; the active tab gets white
	 * text and stops taking clicks.
	 */
	private void btnClickAndChangeView(int id) {
		if (id == 0) {
			mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong);
			mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng);
			mTabLeft.setTextColor(Color.WHITE);
			mTabRight.setTextColor(0xff50d0c6);
			mTabLeft.setClickable(false);
			mTabRight.setClickable(true);
		} else {
			mTabLeft.setBackgroundResource(R.drawable.weight_btn_shoudong2);
			mTabRight.setBackgroundResource(R.drawable.weight_btn_zhineng2);
			mTabLeft.setTextColor(0xff50d0c6);
			mTabRight.setTextColor(Color.WHITE);
			mTabLeft.setClickable(true);
			mTabRight.setClickable(false);
		}
	}
}
