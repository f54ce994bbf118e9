/*
 * Binds ad cards for the subject page and passes each ad's impression strings to ToolCollecteData
 * at most once per ad id for the life of the adapter.
 */
package com.prirerix.home.main.subject.adapter;

import android.support.v4.util.ArraySet;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.main.subject.entities.SubjectBean;
import com.lanravo.utils.ToolCollecteData;

import java.util.Set;

public class AdAdapter extends BaseQuickAdapter<SubjectBean.AdItem.DataBean, BaseViewHolder> {
	private String mSubjectId;
	/**
	 * Ids already reported, so rebinding a recycled row for the same id sends nothing again.
	 */
	private Set<Integer> mCollectedDataCache = new ArraySet<>();

	public AdAdapter() {
		super(R.layout.item_subject_ad);
	}

	@Override
	protected void convert(BaseViewHolder helper, SubjectBean.AdItem.DataBean item) {
		ImageLoaderNew.loadStringRes((ImageView) helper.getView(R.id.iv_icon), item.icon);
		helper.setText(R.id.tv_label, item.name)
				.setText(R.id.tv_title, item.guide_text)
				.setText(R.id.tv_sub_title, item.guide_sub_text)
				.setText(R.id.tv_btn, item.button_text);
		if(!mCollectedDataCache.contains(item.id)) {
			// The subject-keyed string needs a subject id, but the second string is sent even
			// without one. Both are sent only when the id is not yet in the cache.
			if (!TextUtils.isEmpty(mSubjectId)) {
				ToolCollecteData.collectStringData(mContext, "21779", mSubjectId + "| |" + item.id + "| | ");
			}
			ToolCollecteData.collectStringData(mContext, "10291", "1|" + item.pid + "|" + item.ad_id + "| | ");
			mCollectedDataCache.add(item.id);
		}
	}

	public void setSubjectId(String subjectId) {
		mSubjectId = subjectId;
	}
}
