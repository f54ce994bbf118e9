/*
 * Compound view for one series that inflates a section layout and then adds one item per subject
 * bean to its inner container, each with a banner, title and view count. When the series has a
 * single item and the view is not in detail mode, the banner fills the screen width minus margins;
 * otherwise it takes 60% of that width. In both cases the height keeps a 690:294 ratio. Tapping an
 * item opens the subject detail screen, but only when the view's context is an Activity.
 * setSeriesSubjectData adds views without clearing old ones, so each instance is filled once.
 */
package com.prirerix.home.subject;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.subject.bean.SeriesSubjectBean;
import com.prirerix.home.subject.bean.SubjectBean;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;

public class SubjectIndexSegmentView extends LinearLayout {


	private TextView sub_segment_title;
	private LinearLayout sub_segment_container;
	private SeriesSubjectBean subjectData;

	private Context context;
	/**
	 * Set on each data call and read by addOneSubView to turn off the full-width single-item
	 * layout.
	 */
	private boolean isFromDetail = false;
	private LinearLayout sub_segment_container_p;

	public SubjectIndexSegmentView(Context context) {
		this(context, null);
	}

	public SubjectIndexSegmentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubjectIndexSegmentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		// Inflating with attach true puts the section layout inside this LinearLayout, so the
		// findViewById calls below search this view.
		LayoutInflater.from(getContext()).inflate(R.layout.subject_index_segment, this, true);
		sub_segment_title = (TextView) findViewById(R.id.sub_segment_title);
		sub_segment_container = (LinearLayout) findViewById(R.id.sub_segment_container);
		sub_segment_container_p = (LinearLayout) findViewById(R.id.sub_segment_container_p);
	}

	public void setSeriesSubjectData(SeriesSubjectBean subjectData) {
		setSeriesSubjectData(subjectData, false);
	}

	public void setSeriesSubjectData(SeriesSubjectBean subjectData, boolean isFromDetail) {
		// With null data or an empty list, the view keeps only the inflated layout and adds no
		// items.
		if (subjectData == null || subjectData.spec_list == null || subjectData.spec_list.size() == 0)
			return;
		// Detail mode removes the bottom margin of the outer container by changing its existing
		// layout params in place.
		if(isFromDetail)
			((LinearLayout.LayoutParams)(sub_segment_container_p.getLayoutParams())).bottomMargin = 0;
		this.isFromDetail = isFromDetail;
		this.subjectData = subjectData;
		// Without a series title, the title is hidden and each item gets a top margin of
		// designedDP2px(15); with a title, the top margin is 0.
		if (TextUtils.isEmpty(subjectData.title)) {
			sub_segment_title.setVisibility(View.GONE);
			addSubjectView(this.subjectData.spec_list, LocalDisplay.designedDP2px(15f));
		} else {
			sub_segment_title.setText(subjectData.title);
			addSubjectView(this.subjectData.spec_list, 0);
		}

	}

	private void addSubjectView(ArrayList<SubjectBean> spec_list, int marginTop) {
		if (spec_list == null || spec_list.size() == 0)
			return;

		for (SubjectBean s : spec_list) {
			// indexOf returns the first equal element, so duplicate beans share that index and its
			// margins; each lookup also scans the list.
			addOneSubView(s, spec_list.indexOf(s), spec_list.size(), marginTop);
		}
	}

	private void addOneSubView(final SubjectBean subjectBean, int position, int list_size, int marginTop) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.subject_index_segment_item, null);
		ImageView subject_index_segment_item_pic = (ImageView) view.findViewById(R.id.subject_index_segment_item_pic);
		// 15 dp is used both as the outer margin at the list ends and in the banner width
		// calculation.
		int container_between_margin = LocalDisplay.dp2px(15f);
		if (list_size == 1 && !isFromDetail) {
			LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) subject_index_segment_item_pic
					.getLayoutParams();
			// Example: on a 1080 px screen where 15 dp is 45 px, the width is 1080 − 90 = 990 and
			// the height is 990·294/690 = 421.8, truncated to 421.
			pp.width = LocalDisplay.SCREEN_WIDTH_PIXELS - container_between_margin * 2;
			pp.height = getRadioHeight(LocalDisplay.SCREEN_WIDTH_PIXELS - container_between_margin * 2);
		} else {
			// The integer multiply runs before the divide. Example: (1080 − 90)·6 = 5940, divided
			// by 10 gives 594, and the height is 594·294/690 = 253.
			int temp_width = (LocalDisplay.SCREEN_WIDTH_PIXELS
					- container_between_margin * 2) *
					6 / 10;
			((LinearLayout.LayoutParams) subject_index_segment_item_pic.getLayoutParams()).width = temp_width;
			subject_index_segment_item_pic.getLayoutParams().height = getRadioHeight(temp_width);
		}
		ImageLoader.getInstance().displayImage(subjectBean.banner, subject_index_segment_item_pic);
		TextView subject_index_segment_item_title = (TextView) view
				.findViewById(R.id.subject_index_segment_item_title);
		subject_index_segment_item_title.setText(subjectBean.title);
		TextView subject_index_segment_item_visitor = (TextView) view
				.findViewById(R.id.subject_index_segment_item_visitor);
		subject_index_segment_item_visitor.setText(subjectBean.views);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The first item gets the 15 dp outer left margin and the rest get 10 dp between items;
		// the last item gets a 15 dp right margin, so a single item gets both.
		if (position == 0)
			params.leftMargin = container_between_margin;
		else if (position > 0)
			params.leftMargin = LocalDisplay.dp2px(10f);

		if (position == list_size - 1)
			params.rightMargin = container_between_margin;

		params.topMargin = marginTop;
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (subjectBean == null)
					return;
				// With a context that is not an Activity, clicks are ignored.
				if (context instanceof Activity) {
					SubjectDetailAct.start((Activity) context,subjectBean.rid);
				}

			}

		});
		sub_segment_container.addView(view, params);
	}

	/**
	 * 按 690:294 的比例计算高度
	 * @param widthPixel 宽度
	 * @return 高度
	 */
	private int getRadioHeight(int widthPixel){
		// The math is done in float and cast back, so the fraction is truncated toward zero.
		return (int) (widthPixel * 294 * 1.0f / 690f);
	}
}
