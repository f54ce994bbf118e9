/*
 * Manages tip blocks held in ViewStubs inside the list footer view. update stores the topic model
 * and, depending on its two flags, either hides both stubs or shows the empty-comment block.
 * Showing either block hides the other stub and asks the activity to hide its list footer. The
 * inflated layouts are looked up and skinned only on their first show.
 */
package com.lanravo.record.detail;

import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.lib_topic.model.TopicDetailModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.R;
import com.lanravo.record.RecordDetailActivity;
import com.lanravo.skin.SkinUtil;

public class ListFooterView implements View.OnClickListener {

	private View mFootView;
	private RecordDetailActivity mDetailActivity;
	private TopicDetailModel mTopicDetailModel;

	/**
	 * Both stubs start uninflated; setting one VISIBLE inflates it, while GONE before that
	 * inflates nothing.
	 */
	private ViewStub mFirstCommentStub;
	private ViewStub mCommentEmptyStub;
	private LinearLayout mTipsLayout;
	private LinearLayout mCommentEmptyLayouyt;

	public ListFooterView(RecordDetailActivity activity, View footView) {
		mDetailActivity = activity;
		mFootView = footView;
		initView();
	}

	private void initView() {
		mFirstCommentStub = (ViewStub) mFootView.findViewById(R.id.first_comment_tips);
		mCommentEmptyStub = (ViewStub) mFootView.findViewById(R.id.comment_empty);
	}

	private void hideAllFootTipsView() {
		mCommentEmptyStub.setVisibility(View.GONE);
		mFirstCommentStub.setVisibility(View.GONE);
	}

	/**
	 * Type 0 hides all tips and type 1 shows the empty-comment block; any other value changes
	 * nothing.
	 */
	private void showFootByType(int type) {
		if (type == 0) {
			hideAllFootTipsView();
		} else if (type == 1) {
			showLordCommentEmpty();
		}
	}

	private void showFirstCommentStub() {
		mFirstCommentStub.setVisibility(View.VISIBLE);
		if (mTipsLayout == null) {
			mTipsLayout = (LinearLayout) mFootView.findViewById(R.id.tips_layout);
			TextView commentText = (TextView) mTipsLayout.findViewById(R.id.first_comment_tips_text);
			commentText.setText(mTopicDetailModel == null 
					|| StringUtils.isEmpty(mTopicDetailModel.guide_icon_desc) 
					? "" : mTopicDetailModel.guide_icon_desc);
			SkinUtil.setBackgroundNinePatch(mTipsLayout,"tzxq_qjf_bg");
			SkinUtil.injectSkin(mTipsLayout);
			mTipsLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if(BaseDefine.isClientFlag("lmbang")){
						if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mDetailActivity)){
							mDetailActivity.mLoginDialog.setType(77).showDialog();
							return;
						}
					}				
					mDetailActivity.clickReplyLord("0", 0);
					
				}
			});
		}
		mCommentEmptyStub.setVisibility(View.GONE);
		mDetailActivity.hiddenListFootView();
		SkinUtil.injectSkin(mTipsLayout);
	}

	/**
	 * The layout is looked up and skinned only on the first call, right after the stub has been
	 * inflated.
	 */
	private void showLordCommentEmpty() {
		mCommentEmptyStub.setVisibility(View.VISIBLE);
		if (mCommentEmptyLayouyt == null) {
			mCommentEmptyLayouyt = (LinearLayout) mFootView.findViewById(R.id.comment_empty_layout);
			SkinUtil.injectSkin(mCommentEmptyLayouyt);
		}
		mFirstCommentStub.setVisibility(View.GONE);
		mDetailActivity.hiddenListFootView();
	}

	/**
	 * With needShowMaster true, an isLordHasComment of true shows the empty-comment block and
	 * false hides both blocks; needShowMaster false also hides both. For example, update(m, true,
	 * false) hides everything.
	 */
	public void update(TopicDetailModel topicDetailModel, boolean needShowMaster, boolean isLordHasComment) {
		mTopicDetailModel = topicDetailModel;
		if (needShowMaster) {
			if (isLordHasComment) {
				showFootByType(1);
			} else {
				showFootByType(0);
			}
		} else {
			hideAllFootTipsView();
		}

	}

	@Override
	public void onClick(View v) {
	}

}
