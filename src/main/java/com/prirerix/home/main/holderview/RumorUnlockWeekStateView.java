/*
 * Shows one rumor question that is still locked for a later week. setData fills in the question
 * title and the tips text. Tapping the week row shows the tips as a short toast.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;

/**
 * 未解锁状态
 */
public class RumorUnlockWeekStateView extends RelativeLayout {
	
	private TextView mTxt_rumor_question_title,mTxt_rumor_unlock_week;
	
	private LinearLayout mLl_rumor_unlock_week_layout;
	
	
	private Context mContext;

	public RumorUnlockWeekStateView(Context context) {
		super(context);
		mContext = context;
		// The layout is inflated directly into this view, so the lookups in initView find its
		// children.
		inflate(context, R.layout.rumor_unlock_week_state_layout, this);
		initView();
	}
	
	public void setData(final PPFetusMainRumorCurrentBean data){
		mTxt_rumor_question_title.setText(data.title);
		mTxt_rumor_unlock_week.setText(data.tips);
		
		// Each setData call replaces the listener, so the toast always shows the most recently
		// bound tips.
		mLl_rumor_unlock_week_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty or null tips produce no toast.
				if (!TextUtils.isEmpty(data.tips)) {
					Toast.makeText(mContext, data.tips, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private void initView() {
		mTxt_rumor_question_title = (TextView) findViewById(R.id.txt_rumor_question_title);
		mLl_rumor_unlock_week_layout = (LinearLayout) findViewById(R.id.ll_rumor_unlock_week_layout);
		mTxt_rumor_unlock_week = (TextView) findViewById(R.id.txt_rumor_unlock_week);
		
	}

}
