/*
 * Shows one date row of the record timeline in one of two mutually exclusive layouts. setData
 * picks the centred layout when the position string is "-1" or "0" and the left layout for any
 * other value, including null. It then fills that layout's day, month, location, first-time tip,
 * weekday text and icon from the record. Every view is looked up once in the constructor after
 * inflation, so setData can be called again on a reused view. Each field is set or hidden on every
 * call so that no value from an earlier record remains.
 */
package com.lanravo.record.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.config.SkinImg;
import com.lanravo.record.R;
import com.lanravo.record.entity.AllTimeAxisRecordBean;
import com.lanravo.skin.SkinUtil;

/** 记录中的日历数据item view **/
public class RecordItemDateTypeView extends LinearLayout {

	private TextView mTxt_date_day_left, mTxt_date_month_left, mTxt_baby_info_date_left, mTxt_baby_info_tips_left, mTxt_address_city;
	private TextView mTxt_date_day_center, mTxt_date_month_center, mTxt_address_city_center;
	private RelativeLayout mRl_layout_left, mRl_layout_center;
	private ImageView iv_img_date_left, iv_img_bg_left, iv_img_date_center, iv_img_bg_center;

	private Context mContext;

	public RecordItemDateTypeView(Context context) {
		this(context, null, 0);
	}

	public RecordItemDateTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecordItemDateTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setOrientation(LinearLayout.VERTICAL);

		mContext = context;
		// Inflating with this as the root adds the layout's children directly to this
		// LinearLayout, so initView must run after it for findViewById to find them.
		LayoutInflater.from(mContext).inflate(R.layout.time_axis_record_item_date_type, this);
		initView();
	}

	/**
	 * 设置item view 数据源
	 * 
	 * @param mPosition
	 *            位置标记，"-1" 或 "0" 时居中显示
	 * @param mRecord
	 *            item数据对象
	 */
	public void setData(String mPosition, AllTimeAxisRecordBean.RecordAxisDataList mRecord) {

		if (mRecord == null) {
			return;
		}

		// The literal comes first, so a null position gives no exception and picks the left
		// layout. For example "0" selects the centred layout and "3" selects the left one.
		if ("-1".equals(mPosition) || "0".equals(mPosition)) { // 居中状态

			// Only one of the two containers is visible at a time. The other is hidden on every
			// call, because a reused view may have shown it for an earlier record.
			mRl_layout_left.setVisibility(View.GONE);
			mRl_layout_center.setVisibility(View.VISIBLE);

			if (!TextUtils.isEmpty(mRecord.day)) { // 几号

				mTxt_date_day_center.setText(mRecord.day);
			} else {

				// Empty or null values are set to "" so that the text from a previously bound
				// record is not left behind.
				mTxt_date_day_center.setText("");
			}

			if (!TextUtils.isEmpty(mRecord.month)) { // 几月

				mTxt_date_month_center.setText(mRecord.month);
			} else {

				mTxt_date_month_center.setText("");
			}

			// The colour is set on every bind, whether or not a location is shown.
			mTxt_address_city_center.setTextColor(SkinUtil.getColorByName("gray_d5"));
			if (!TextUtils.isEmpty(mRecord.location)) { // 地址 以及地址ICON

				mTxt_address_city_center.setVisibility(View.VISIBLE);

				mTxt_address_city_center.setText(mRecord.location);
				// If the skin does not supply the location icon, the icon bundled with the module
				// is used.
				if (SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_dwdz) != null) {
					mTxt_address_city_center.setCompoundDrawablesWithIntrinsicBounds(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_dwdz), null,
							null, null);
				} else {
					mTxt_address_city_center.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.lmb_7550_sjz_dwdz), null,
							null, null);
				}
			} else {

				mTxt_address_city_center.setVisibility(View.GONE);
			}

			if (mRecord.time_desc != null) { // 没有时间描述则不显示icon

				if (!TextUtils.isEmpty(mRecord.time_desc.icon)) {

					// When there is an icon, the background switches to the _h variant and the
					// icon is loaded from the string. Without an icon, the plain background is
					// used and the icon view is hidden.
					iv_img_bg_center.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj_h));

					iv_img_date_center.setVisibility(View.VISIBLE);
					ImageLoaderNew.loadStringRes(iv_img_date_center, mRecord.time_desc.icon);
				} else {

					iv_img_date_center.setVisibility(View.GONE);
					iv_img_bg_center.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj));
				}
			} else {

				iv_img_date_center.setVisibility(View.GONE);

				iv_img_bg_center.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj));
			}
		} else { // 偏左状态

			mRl_layout_left.setVisibility(View.VISIBLE);
			mRl_layout_center.setVisibility(View.GONE);

			if (!TextUtils.isEmpty(mRecord.day)) { // 几号

				mTxt_date_day_left.setText(mRecord.day);
			} else {

				mTxt_date_day_left.setText("");
			}

			if (!TextUtils.isEmpty(mRecord.month)) { // 几月

				mTxt_date_month_left.setText(mRecord.month);
			} else {

				mTxt_date_month_left.setText("");
			}

			mTxt_address_city.setTextColor(SkinUtil.getColorByName("gray_d5"));
			
			if (!TextUtils.isEmpty(mRecord.location)) { // 地址 以及地址ICON

				mTxt_address_city.setVisibility(View.VISIBLE);
				mTxt_address_city.setText(mRecord.location);
				if (SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_dwdz) != null) {
					mTxt_address_city.setCompoundDrawablesWithIntrinsicBounds(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_dwdz), null, null, null);
				} else {
					mTxt_address_city.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.lmb_7550_sjz_dwdz), null,
							null, null);
				}
			} else {

				mTxt_address_city.setVisibility(View.GONE);
			}

			// The tip row is shown only when first_time is not empty. Its text is painted in the
			// skin's red_1 colour and gets the skin's icon, or the bundled icon if the skin has
			// none.
			if (!TextUtils.isEmpty(mRecord.first_time)) { // 提示文字 以及提示ICON

				mTxt_baby_info_tips_left.setVisibility(View.VISIBLE);
				mTxt_baby_info_tips_left.setText(mRecord.first_time);
				mTxt_baby_info_tips_left.setTextColor(SkinUtil.getColorByName("red_1"));
				if (SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_dyc) != null) {
					mTxt_baby_info_tips_left.setCompoundDrawablesWithIntrinsicBounds(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_dyc), null, null,
							null);
				} else {
					mTxt_baby_info_tips_left.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.lmb_7550_sjz_dyc),
							null, null, null);
				}
			} else {

				mTxt_baby_info_tips_left.setVisibility(View.GONE);
			}

			// A null time_desc hides both the weekday text and the date icon in the left layout,
			// and resets the background to the plain variant.
			if (mRecord.time_desc != null) { // 没有时间描述则不显示时间和icon

				// The weekday text and the icon are checked separately, so either one can be shown
				// without the other.
				if (!TextUtils.isEmpty(mRecord.time_desc.text)) { // 周几

					mTxt_baby_info_date_left.setVisibility(View.VISIBLE);
					mTxt_baby_info_date_left.setText(mRecord.time_desc.text);
				} else {

					mTxt_baby_info_date_left.setVisibility(View.GONE);
				}
				
				if (!TextUtils.isEmpty(mRecord.time_desc.icon)) { // icon

					iv_img_bg_left.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj_h));

					iv_img_date_left.setVisibility(View.VISIBLE);
					ImageLoaderNew.loadStringRes(iv_img_date_left, mRecord.time_desc.icon);
				} else {

					iv_img_bg_left.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj));
					iv_img_date_left.setVisibility(View.GONE);
				}
			} else {

				iv_img_date_left.setVisibility(View.GONE);
				mTxt_baby_info_date_left.setVisibility(View.GONE);

				iv_img_bg_left.setImageDrawable(SkinUtil.getdrawableByName(SkinImg.lmb_7550_sjz_rlbj));
			}
		}
	}

	/**
	 * Looks up the views of both layouts at once, because setData may switch between them on later
	 * calls.
	 */
	private void initView() {

		mRl_layout_left = (RelativeLayout) findViewById(R.id.rl_layout_left);

		mTxt_date_day_left = (TextView) findViewById(R.id.txt_date_day_left); // 几号
		mTxt_date_month_left = (TextView) findViewById(R.id.txt_date_month_left); // 几月

		mTxt_baby_info_date_left = (TextView) findViewById(R.id.txt_baby_info_date_left); // 周几
		mTxt_baby_info_tips_left = (TextView) findViewById(R.id.txt_baby_info_tips_left); // 提示文字
		mTxt_address_city = (TextView) findViewById(R.id.txt_address_city); // 地址

		mRl_layout_center = (RelativeLayout) findViewById(R.id.rl_layout_center);

		mTxt_date_day_center = (TextView) findViewById(R.id.txt_date_day_center);
		mTxt_date_month_center = (TextView) findViewById(R.id.txt_date_month_center);
		mTxt_address_city_center = (TextView) findViewById(R.id.txt_address_city_center);

		iv_img_date_left = (ImageView) findViewById(R.id.iv_img_date_left);
		iv_img_date_center = (ImageView) findViewById(R.id.iv_img_date_center);
		iv_img_bg_center = (ImageView) findViewById(R.id.iv_img_bg_center);
		iv_img_bg_left = (ImageView) findViewById(R.id.iv_img_bg_left);
	}
}
