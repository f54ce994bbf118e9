/*
 * Title row of the record detail list: it only inflates its fixed layout and binds no item data.
 */
package com.lanravo.record.detail;

import android.view.View;

import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.record.R;

public class HoldViewTitle extends BaseHoldView {

	public HoldViewTitle(RecordDetailAdapter adapter) {
		super(adapter.getActivity(), R.layout.record_detail_item_title);
	}

	/**
	 * The layout is static, so there are no views to look up.
	 */
	@Override
	void initView(View view) {
	}

	@Override
	public void updateViewData(TopicDetailModel.TopicCommentsItem item, int position) {
	}

}
