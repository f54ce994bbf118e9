/*
 * Renders course cards in a two-column grid. CourseUiExt draws each card's title, cover, info,
 * prices and try tag, and a tap records a click string and opens the course detail page with
 * source code 32. Callers set the subject id and call setupRecycleView, which attaches the
 * adapter, a spacing decoration and the grid manager.
 */
package com.prirerix.home.main.subject.adapter;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.adapters.CourseUiExt;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

public class CoursesAdapter extends BaseQuickAdapter<SubjectBean.CoursesItem.DataBean, BaseViewHolder> {
	private String mSubjectId;

	public CoursesAdapter() {
		super(R.layout.course_music_recommend_list);
	}

	public void setmSubjectId(String subjectId) {
		this.mSubjectId = subjectId;
	}

	@Override
	protected void convert(BaseViewHolder helper, final SubjectBean.CoursesItem.DataBean item) {
		View coursesItem = helper.getView(R.id.rl_contact_item);
		ImageView courseCover = helper.getView(R.id.fa_bg_img);
		TextView courseTitle = helper.getView(R.id.txt_recommend_title);
		TextView vipPeople = helper.getView(R.id.txt_expert_name);
		TextView priceView = helper.getView(R.id.tv_price);
		TextView secondPriceView = helper.getView(R.id.tv_second_price);
		TextView tvTryTag = helper.getView(R.id.tv_try_tag);
		// A new CourseUiExt is made for each bind, so no rendering state carries over between
		// rows.
		final CourseUiExt courseUiExt = new CourseUiExt();
		courseUiExt.renderTitle(courseTitle, item);
		courseUiExt.renderImage(courseCover, item);
		courseUiExt.renderInfo(vipPeople, item);
		courseUiExt.renderMainPriceInfo(priceView, item);
		courseUiExt.renderSecondPriceInfo(secondPriceView, item);
		courseUiExt.renderTryTag(tvTryTag, item);
		// Captured as final so the click listener uses this row's id. mSubjectId is read when the
		// click happens, not when the row is bound.
		final String course_id = item.id;
		// Sent on every bind, so a card scrolled back into view is reported again.
		ToolCollecteData.collectStringData(helper.itemView.getContext(), "21571", "32|1|" + course_id + "|" + mSubjectId + "|" + item.course_vip_status);
		coursesItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolCollecteData.collectStringData(v.getContext(), "21643", "32|1|" + course_id + "|" + mSubjectId + "|" + item.course_vip_status);
				AppManagerWrapper.getInstance().getAppManger().startCourseDetailsActivity(v.getContext(), course_id, 32);
			}
		});
	}

	public void setupRecycleView(RecyclerView recyclerView) {
		final GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 2);
		recyclerView.setAdapter(this);
		// Column 0 gets 15dp on the left and 7.5dp on the right, and column 1 gets 7.5dp on the
		// left and 15dp on the right. Both outer edges are therefore 15dp and the gap between
		// columns is 7.5 + 7.5 = 15dp. Top and bottom offsets of 10dp leave 20dp between rows.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			int vMargin = SizeUtils.dp2px(10);
			int hMargin1 = SizeUtils.dp2px(7.5f);
			int hMargin2 = SizeUtils.dp2px(15);

			@Override
			public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
				// Views that are not laid out by a GridLayoutManager keep zero offsets.
				if (!(view.getLayoutParams() instanceof GridLayoutManager.LayoutParams))
					return;
				GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				int posInGroup = layoutParams.getSpanIndex() % 2;
				outRect.left = (posInGroup == 0) ? hMargin2 : hMargin1;
				outRect.right = (posInGroup == 0) ? hMargin1 : hMargin2;
				outRect.top = outRect.bottom = vMargin;
			}
		});
		recyclerView.setLayoutManager(gridLayoutManager);
	}
}
