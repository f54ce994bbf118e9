/*
 * Vertical panel that shows a row of theme tag chips above a list of related content items.
 * setTagsData builds chips in a FlowLayout and always appends one extra "more" chip. setMoreData
 * attaches a RelevantKnowledgeItemListAdapter to the list. Either section collapses when its data
 * is null or empty.
 */
package com.prirerix.home.main.article;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.ExpertIntroductionMoreList;
import com.prirerix.home.entity.ExpertIntroductionTags;
import com.prirerix.home.main.mmchange.ContentAggregateActivity;
import com.prirerix.home.main.mmchange.PregThemeActivity;
import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_topic.view.FlowLayout;

import java.util.List;

public class RelevantKnowledgeItemView extends LinearLayout {
	private Context mContext;
	private FlowLayout fl_layout;
	private WrapContentListView mWclv_content_list;

	private int padding;
	private int height;

	private RelevantKnowledgeItemListAdapter itemListAdapter;

	public RelevantKnowledgeItemView(Context context) {
		this(context, null);
	}

	public RelevantKnowledgeItemView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RelevantKnowledgeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setOrientation(LinearLayout.VERTICAL);
		mContext = context;
		// Inflates straight into this view, so initView can find the child views afterwards.
		LayoutInflater.from(context).inflate(R.layout.relevant_knowledge_item_view, this);

		initView();
	}

	private void initView() {
		fl_layout = (FlowLayout) findViewById(R.id.fl_layout);
		mWclv_content_list = (WrapContentListView) findViewById(R.id.wclv_content_list);

		// Chip padding and height are converted from dp once here. getTagItem depends on them, so
		// they must be set before any tags are built; the constructor guarantees this.
		padding = LocalDisplay.dp2px(12);
		height = LocalDisplay.dp2px(28);
	}

	public void setTagsData(List<ExpertIntroductionTags> list) {
		if (list != null && list.size() > 0) {
			// Existing chips are cleared first, so calling again replaces the tags instead of
			// adding duplicates.
			fl_layout.removeAllViews();
			fl_layout.setVisibility(VISIBLE);
			for (int i = 0; i < list.size(); i++) {
				ExpertIntroductionTags tags = list.get(i);
				fl_layout.addView(getTagItem(tags.id, tags.theme_name));
			}
			// The sentinel id "-100" marks the trailing "more" chip, which the click handler in
			// getTagItem checks for.
			fl_layout.addView(getTagItem("-100", "更多知识 >"));
		} else {
			fl_layout.setVisibility(GONE);
		}
	}

	private TextView getTagItem(final String id, String tag) {
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
		textView.setText(tag);
		textView.setTextColor(0xff222222);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundResource(R.drawable.knowledge_item_bg_ecfaff);
		textView.setTextSize(13);
		textView.setPadding(padding, 0, padding, 0);
		textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The sentinel chip opens the theme list with argument 3; every other chip opens
				// content aggregation for its own theme id.
				if ("-100".equals(id)) {
					PregThemeActivity.startPregThemeActivity(mContext, 3);
				} else {
					ContentAggregateActivity.startContentAggregateActivity(mContext, "", id);
				}
			}
		});
		return textView;
	}

	public void setMoreData(List<ExpertIntroductionMoreList> list) {
		if (list != null && list.size() > 0) {
			mWclv_content_list.setVisibility(VISIBLE);
			// Each call builds a new adapter over the given list, replacing the one shown before.
			itemListAdapter = new RelevantKnowledgeItemListAdapter(mContext, list);
			mWclv_content_list.setAdapter(itemListAdapter);
		} else {
			mWclv_content_list.setVisibility(GONE);
		}

	}

}
