/*
 * Binds each related-subject entry to a row, loading its icon from icon_url and showing its
 * subject_name as text, and adds no click handling.
 */
package com.prirerix.home.main.subject.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.entities.SubjectBean;

public class MoreSubjectAdapter extends BaseQuickAdapter<SubjectBean.MoreItem.DataBean, BaseViewHolder> {
	public MoreSubjectAdapter() {
		super(R.layout.item_subject_more);
	}

	@Override
	protected void convert(BaseViewHolder helper, SubjectBean.MoreItem.DataBean item) {
		ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_icon), item.icon_url);
		helper.setText(R.id.tv_text, item.subject_name);
	}
}
