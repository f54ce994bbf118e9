/*
 * Base activity for tryout screens that fills a shared header block (thumbnail, goods name,
 * applicant count text, end time) from one of three tryout data models. It also sets up a title
 * bar whose back button finishes the activity. Each initBaseView variant looks up the same view
 * ids again, so the subclass layout must contain them and the call must come after setContentView.
 * The three variants differ only in their source type, in taking the first entry of a thumbnail
 * list, and in parsing a string end time.
 */
package com.lanravo.MaMaHelp.tryout;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.Utilities;

public class MallTryoutBaseActivity extends BaseActivity {
	public Button backButton;
	public TextView titleTextView;
	public Button ok_button;

	/**
	 * Root of the shared header block; every initBaseView variant assigns it, so subclasses can
	 * show or hide it afterwards.
	 */
	public RelativeLayout tryoutreportbaselayout;

	@Override
	protected void initViews() {
	}

	/**
	 * 初始化头标题
	 */
	@Override
	public void initTitle(String title) {
		// Views are looked up in the current content view, so this must run after setContentView;
		// ok_button is only captured here and its click behaviour is left to subclasses.
		titleTextView = (TextView) findViewById(R.id.tvName);
		titleTextView.setText(title);
		backButton = (Button) findViewById(R.id.back_button);
		if (!StringUtils.isEmpty(title)) {
			titleTextView.setText(title);
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok_button = (Button) findViewById(R.id.ok_button);
	}

	/**
	 * Header views shared by the three initBaseView variants; each call binds them again.
	 */
	ImageView ivIcon;
	TextView tvTitle, tvNum, tvDate;

	public void initBaseView(TryoutCenterDay.TryoutCenterDayItem day) {
		tryoutreportbaselayout = (RelativeLayout) findViewById(R.id.tryoutreportbaselayout);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvDate = (TextView) findViewById(R.id.tvDate);

		// A null or empty thumbnail URL shows the placeholder drawable instead of starting an
		// image load.
		String icon = day.goods_thumb;
		if (!TextUtils.isEmpty(icon)) {
			imageLoader.displayImage(icon, ivIcon, options);
		} else {
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		String title = day.goods_name;
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("");
		}
		String apply_nums = day.apply_nums;
		String amount = day.amount;
		// The counts are put into the string resource by plain text replacement: apply_nums
		// replaces {2} and amount replaces {1}. If either one is empty, both become 0, so a
		// half-filled count is never shown.
		if (!TextUtils.isEmpty(apply_nums) && !TextUtils.isEmpty(amount)) {
			tvNum.setText(getResources()
					.getString(R.string.tryout_center_day_num_text)
					.replace("{2}", day.apply_nums).replace("{1}", day.amount));
		} else {
			tvNum.setText(getResources()
					.getString(R.string.tryout_center_day_num_text)
					.replace("{2}", "0").replace("{1}", "0"));
		}
		// Here end_time is numeric; it is appended to an empty string so that phpdateformat
		// receives its text form.
		Utilities.countDownTimer(day.end_time);
		tvDate.setText("结束时间  "
				+ StringUtils.phpdateformat(day.end_time + ""));
	}

	public void initBaseViewSecond(TryoutGoodsBaseInfo day) {
		tryoutreportbaselayout = (RelativeLayout) findViewById(R.id.tryoutreportbaselayout);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvDate = (TextView) findViewById(R.id.tvDate);

		String icon = day.goods_thumb;
		if (!TextUtils.isEmpty(icon)) {
			imageLoader.displayImage(icon, ivIcon, options);
		} else {
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		String title = day.goods_name;
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("");
		}
		String apply_nums = day.apply_nums;
		String amount = day.amount;
		if (!TextUtils.isEmpty(apply_nums) && !TextUtils.isEmpty(amount)) {
			tvNum.setText(getResources()
					.getString(R.string.tryout_center_day_num_text)
					.replace("{2}", day.apply_nums).replace("{1}", day.amount));
		} else {
			tvNum.setText(getResources()
					.getString(R.string.tryout_center_day_num_text)
					.replace("{2}", "0").replace("{1}", "0"));
		}
		Utilities.countDownTimer(day.end_time);
		tvDate.setText("结束时间  "
				+ StringUtils.phpdateformat(day.end_time + ""));

	}

	public void initBaseViewThird(TryOutGoodsDetail day) {
		tryoutreportbaselayout = (RelativeLayout) findViewById(R.id.tryoutreportbaselayout);
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvDate = (TextView) findViewById(R.id.tvDate);

		// Uses the first image of the thumbnail list, so the list must be non-null and hold at
		// least one entry, or this throws.
		String icon = day.goods_thumb.get(0);
		if (!TextUtils.isEmpty(icon)) {
			imageLoader.displayImage(icon, ivIcon, options);
		} else {
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		String title = day.goods_name;
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("");
		}
		String apply_nums = day.apply_nums;
		String amount = day.amount;
		if (!TextUtils.isEmpty(apply_nums) && !TextUtils.isEmpty(amount)) {
			tvNum.setText(getResources()
					.getString(R.string.tryout_center_day_num_text)
					.replace("{2}", day.apply_nums).replace("{1}", day.amount));
		} else {
			tvNum.setText(getResources()
					.getString(R.string.tryout_center_day_num_text)
					.replace("{2}", "0").replace("{1}", "0"));
		}
		// Here end_time is a string. When it is empty, both the timer call and the date text are
		// skipped, and tvDate keeps whatever the layout gave it. A non-numeric value makes
		// Long.parseLong throw NumberFormatException.
		if(!StringUtils.isEmpty(day.end_time)){
			Utilities.countDownTimer(Long.parseLong(day.end_time));
			tvDate.setText("结束时间  "
					+StringUtils.phpdateformat(day.end_time));
		}
		
	}
}
