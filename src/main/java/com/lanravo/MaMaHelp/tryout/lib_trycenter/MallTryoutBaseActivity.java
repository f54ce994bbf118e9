/*
 * Base screen for tryout pages that share a title bar and a goods summary block. initTitle sets
 * the title text, makes the back button finish the screen and looks up ok_button. The three
 * initBaseView methods fill the same thumbnail, name, count and end-date views from three
 * different bean types. The subclass's content view must contain these ids before any of them is
 * called, and the looked-up views are kept in fields for subclasses to use.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

public class MallTryoutBaseActivity extends LmbBaseActivity {
	public Button ok_button;
	public View backButton;
	public TextView titleTextView;
	public RelativeLayout tryoutreportbaselayout;
	
	ImageView ivIcon;
	TextView tvTitle;
	TextView tvNum;
	TextView tvDate;
	
	/**
	 * Empty override, so this base adds no view setup of its own at that step.
	 */
	@Override
	protected void initViews() {
	}
	
	/**
	 * Sets the title text unconditionally, then again only when it is not empty, so an empty name
	 * still clears the title.
	 */
	public void initTitle(String name){
		titleTextView = (TextView) findViewById(R.id.tvName);
		titleTextView.setText(name);
		backButton = findViewById(R.id.back_button);
		if (!StringUtils.isEmpty(name)) {
			titleTextView.setText(name);
		}
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok_button=(Button) findViewById(R.id.ok_button);
	}
	
	/**
	 * Fills the summary from a TryoutCenterDay item. An empty thumbnail URL shows the local
	 * placeholder image, and an empty name shows blank text.
	 */
	public void initBaseView(TryoutCenterDay.TryoutCenterDayItem baseinfo){
		tryoutreportbaselayout=(RelativeLayout) findViewById(R.id.tryoutreportbaselayout);
		
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvDate = (TextView) findViewById(R.id.tvDate);
		
		String picUrl = baseinfo.goods_thumb;
		if (!TextUtils.isEmpty(picUrl)) {
			imageLoader.displayImage(picUrl, ivIcon,
					OptionsManager.options);
		} else {
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		String title = baseinfo.goods_name;
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("");
		}
		String apply_nums = baseinfo.apply_nums;
		String amount = baseinfo.amount;
		if (!TextUtils.isEmpty(apply_nums)&&!TextUtils.isEmpty(amount)) {
			// The string resource's {2} and {1} placeholders are replaced with apply_nums and
			// amount. For example, "120" and "5" put 120 in place of {2} and 5 in place of {1}. If
			// either value is empty, both become 0.
			tvNum.setText(getResources().getString(R.string.tryout_center_day_num_text).replace("{2}",baseinfo.apply_nums).replace("{1}",baseinfo.amount));
		} else {
			tvNum.setText(getResources().getString(R.string.tryout_center_day_num_text).replace("{2}","0").replace("{1}","0"));
		}
		// end_time is turned into a string by concatenation before StringUtils.phpdateformat
		// formats it after the label and two spaces.
		tvDate.setText("结束时间"+"  "+StringUtils.phpdateformat(""+baseinfo.end_time));
	}
	
	/**
	 * Same filling as initBaseView, reading the same fields from a TryoutGoodsBaseInfo.
	 */
	public void initBaseViewSecond(TryoutGoodsBaseInfo baseinfo){
		tryoutreportbaselayout=(RelativeLayout) findViewById(R.id.tryoutreportbaselayout);
		
		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvDate = (TextView) findViewById(R.id.tvDate);
		
		String picUrl = baseinfo.goods_thumb;
		if (!TextUtils.isEmpty(picUrl)) {
			imageLoader.displayImage(picUrl, ivIcon,
					OptionsManager.options);
		} else {
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		String title = baseinfo.goods_name;
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("");
		}
		String apply_nums = baseinfo.apply_nums;
		String amount = baseinfo.amount;
		if (!TextUtils.isEmpty(apply_nums)&&!TextUtils.isEmpty(amount)) {
			tvNum.setText(getResources().getString(R.string.tryout_center_day_num_text).replace("{2}",baseinfo.apply_nums).replace("{1}",baseinfo.amount));
		} else {
			tvNum.setText(getResources().getString(R.string.tryout_center_day_num_text).replace("{2}","0").replace("{1}","0"));
		}
		tvDate.setText("结束时间"+"  "+StringUtils.phpdateformat(""+baseinfo.end_time));
	}

	/**
	 * Same filling from a TryOutGoodsDetail, except that the thumbnail is the first entry of a
	 * list and the end date is set only when end_time is not empty.
	 */
	public void initBaseViewThird(TryOutGoodsDetail baseinfo) {
		tryoutreportbaselayout=(RelativeLayout) findViewById(R.id.tryoutreportbaselayout);

		ivIcon = (ImageView) findViewById(R.id.ivIcon);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvDate = (TextView) findViewById(R.id.tvDate);

		// Needs goods_thumb to be non-null and to hold at least one entry, since get(0) is read
		// without a check.
		String picUrl=baseinfo.goods_thumb.get(0);
		if (!TextUtils.isEmpty(picUrl)) {
			imageLoader.displayImage(picUrl, ivIcon,
					OptionsManager.options);
		} else {
			ivIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
		}
		String title = baseinfo.goods_name;
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		} else {
			tvTitle.setText("");
		}
		String apply_nums = baseinfo.apply_nums;
		String amount = baseinfo.amount;
		if (!TextUtils.isEmpty(apply_nums)&&!TextUtils.isEmpty(amount)) {
			tvNum.setText(getResources().getString(R.string.tryout_center_day_num_text).replace("{2}",baseinfo.apply_nums).replace("{1}",baseinfo.amount));
		} else {
			tvNum.setText(getResources().getString(R.string.tryout_center_day_num_text).replace("{2}","0").replace("{1}","0"));
		}
		// When end_time is empty, tvDate keeps whatever text it already had.
		if(!StringUtils.isEmpty(baseinfo.end_time)) {
			tvDate.setText("结束时间" + "  " + StringUtils.phpdateformat("" + baseinfo.end_time));
		}
	}
	
}
