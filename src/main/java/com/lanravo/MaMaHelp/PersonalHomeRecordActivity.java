/*
 * Shows a "my records" menu whose five rows open the order list, drafts, topic tags, micro diary
 * and fresh news screens, and each click also sends an analytics event. On every resume it sets
 * the draft badge from a local count and requests the unpaid-order count. That request reports
 * back through the LmbRequestCallBack methods, which set the order badge. The annotated view
 * fields and the click handler are wired by the injection call in onCreate, so onResume depends on
 * onCreate having run first.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.model.NotpayInfo;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaMall.mine.MallOrderList;
import com.lanravo.skin.SkinUtil;

import java.util.Map;

public class PersonalHomeRecordActivity extends LmbBaseActivity implements LmbRequestCallBack {

	private Activity mActivity;
	private NotpayInfo mNotpayInfo;

	/**
	 * Opens this screen with an explicit intent that carries no extras.
	 */
	public static void startInstance(Context context) {
		Intent startInt = new Intent();
		startInt.setClass(context, PersonalHomeRecordActivity.class);
		context.startActivity(startInt);
	}

	/**
	 * Draft-count badge; it is hidden when the count is zero.
	 */
	@ViewInject(R.id.record_draft_num_tv)
	private TextView record_draft_num_tv;
	/**
	 * Unpaid-order badge; it is filled only when the async unpaid-order request succeeds.
	 */
	@ViewInject(R.id.record_order_num_tv)
	private TextView record_order_num_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setUnAutoShowReload();
		setContentView(R.layout.personal_home_record);
		mActivity = this;

		// Fills the @ViewInject fields and hooks up the @ViewOnClick handler, so the badge fields
		// are set before onResume uses them.
		ViewInjectUtils.inject(mActivity);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("我的记录");

		// Page-open event code 6; the five row clicks report codes 1 to 5.
		AnalyticsEvent.collectRecordPageClick(this, "6");

		changeSkin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recounted on every resume, so returning from DraftListActivity shows the current number:
		// 0 drafts hides the badge, while 3 shows "3".
		int draftNum = DraftListActivity.getDraftCount(this);
		record_draft_num_tv.setVisibility(draftNum > 0 ? View.VISIBLE : View.GONE);
		record_draft_num_tv.setText(String.valueOf(draftNum));
		// Runs asynchronously with this activity as the callback, so the order badge changes only
		// once onSuccess runs, after the screen is already visible.
		REQ.getNotpay(executorService, mActivity, null, this);
	}

	@Override
	protected void initViews() {
	}

	@ViewOnClick({ R.id.record_order_rl, R.id.record_draft_rl, R.id.topic_tag_rl, R.id.record_microdiary_rl,
			R.id.record_freshnew_rl })
	public void OnClick(View view) {
		// Returns early on a null view, and ids outside the five listed fall through to default.
		if (view == null)
			return;
		Intent intent = null;
		switch (view.getId()) {
		case R.id.record_order_rl:
			intent = new Intent();
			intent.putExtra("isOnlyShowLmallOrder", false);
			intent.setClass(mActivity, MallOrderList.class);
			AnalyticsEvent.collectData_V7(this, "10097", "Myorder_from", "1");
			Tools.collectStringData(this, "10097", " |1| | | "); // 进入我的订单
			startActivity(intent);
			AnalyticsEvent.collectRecordPageClick(this, "1");
			break;
		case R.id.record_draft_rl: // 草稿
			intent = new Intent();
			intent.setClass(mActivity, DraftListActivity.class);
			startActivity(intent);
			AnalyticsEvent.collectRecordPageClick(this, "2");
			break;
		case R.id.topic_tag_rl: // 我的话题标签
			intent = new Intent(this, TopicTagActivity.class);
			startActivity(intent);
			AnalyticsEvent.collectRecordPageClick(this, "3");
			break;
		case R.id.record_microdiary_rl:
			intent = new Intent(mActivity, MicroDiaryActivity.class);
			// The micro diary screen receives the logged-in user's uid and the ref value "diary".
			intent.putExtra("uid", Login.getUid(mActivity));
			intent.putExtra("ref", "diary");
			startActivity(intent);
			AnalyticsEvent.collectRecordPageClick(this, "4");
			break;
		case R.id.record_freshnew_rl:
			intent = new Intent(this, FreshNewsActivity.class);
			startActivity(intent);
			AnalyticsEvent.collectRecordPageClick(this, "5");
			break;
		default:
			break;
		}
	}

	@Override
	public void onStart(int reqCode) {
	}

	@Override
	public void onSuccess(int reqCode, String url, Map<String, String> mapParams, String result) {
		try {
			// Only the unpaid-order request code is handled; other codes leave the badges
			// unchanged.
			if (reqCode == REQ.REQ_GET_NOTPAY) {
				mNotpayInfo = GsonDealWith.parseLmbResultData(result, NotpayInfo.class);
				if (mNotpayInfo != null) {
					// notpay_num is converted to an Integer with 0 passed as the default: a value
					// of 0 hides the badge, while 2 shows "2".
					int notpaynum = (Integer) Tools.parseSimpleObject(mNotpayInfo.notpay_num, 0);
					record_order_num_tv.setText("" + notpaynum);
					record_order_num_tv.setVisibility(notpaynum > 0 ? View.VISIBLE : View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onFault(int reqCode, String url, String result) {
		dismissLoading(mActivity);
		// The failure text returned by the request is shown to the user as a toast.
		showShortToast(result);
	}

	/**
	 * Applies skin resources to the title's back image, then the icon, arrow and label colour of
	 * each of the five rows; onCreate is the only caller.
	 */
	private void changeSkin() {
		SkinUtil.setImageSrc(getTitleHeaderBar().getmLeftImageView(), "return");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_order_img), "order_form");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_draft_img), "drafts");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.topic_tag_tv_img), "record_mark");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_microdiary_img), "micro_diary");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_freshnew_img), "nearby_novelty");

		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_order_click_img), "jump_30_30");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_draft_click_img), "jump_30_30");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.topic_tag_click_img), "jump_30_30");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_microdiary_click_img), "jump_30_30");
		SkinUtil.setImageSrc((ImageView) findViewById(R.id.record_freshnew_click_img), "jump_30_30");

		SkinUtil.setTextColor(findViewById(R.id.record_order_tv), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.record_draft_tv), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.topic_tag_tv), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.record_microdiary_tv), "gray_2");
		SkinUtil.setTextColor(findViewById(R.id.record_freshnew_tv), "gray_2");

	}
}
