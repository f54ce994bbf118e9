/*
 * Lists milestone entries in a tab, one row per MilpostListBean, and reports taps to a
 * MilepostDialog callback supplied by the host. getView inflates the row layout only when no
 * recycled view is offered, caches its child views in a ViewHolder kept as the view's tag, and
 * then binds image, title, lock or progress state and an optional tag label. The row list is the
 * caller's own list, held by reference, and addMoreData appends to it and asks the bound list view
 * to redraw.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.MilpostListBean;
import com.lanravo.lib_earlyedu.utils.EarylyeduUtils;

import java.util.ArrayList;

public class MilepostListTabAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Holds the same list object the constructor received, so changes made by the caller or by
	 * addMoreData are seen by both.
	 */
	private ArrayList<MilpostListBean> milpostList;
	/**
	 * May be null, in which case taps on rows do nothing.
	 */
	private MilepostDialog milepostDialog;

	public MilepostListTabAdapter(Context context, MilepostDialog dialog,
			ArrayList<MilpostListBean> _milpostList) {
		mContext = context;
		this.milepostDialog = dialog;
		milpostList = _milpostList;

	}

	/**
	 * Appends a further batch of entries to the end and calls notifyDataSetChanged so the list
	 * view queries getCount and getView again.
	 */
	public void addMoreData(ArrayList<MilpostListBean> list) {
		milpostList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Gives 0 when the list is null, so an adapter built before data arrives shows an empty
		// list.
		return (null != milpostList && 0 != milpostList.size()) ? milpostList
				.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no recycled row is available, so a new one is inflated and its
		// child views looked up once; later binds reuse them through the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.milepost_tab_fragment_item, null);
			holder.mIv_imageView = (ImageView) convertView
					.findViewById(R.id.iv_imageView);
			holder.mTxt_title_text = (TextView) convertView
					.findViewById(R.id.txt_title_text);
			holder.mTxt_tag_text = (TextView) convertView
					.findViewById(R.id.txt_tag_text);
			holder.mTxt_num_text = (TextView) convertView
					.findViewById(R.id.txt_num_text);
			holder.mTxt_progress = (TextView) convertView
					.findViewById(R.id.txt_progress);
			holder.mIv_flag_complete = (ImageView) convertView
					.findViewById(R.id.iv_flag_complete);
			holder.mV_picture_meng = (View) convertView
					.findViewById(R.id.v_picture_meng);
			// The overlay background, translucent black with a corner radius of 6, is built only
			// when a row is first created rather than on every bind.
			Drawable drawable=BaseTools.getBorder(0, 6, //圆角半径
                    Color.parseColor("#00000000"), 
                    Color.parseColor("#66000000"), 0, 0);
			holder.mV_picture_meng.setBackgroundDrawable(drawable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MilpostListBean milpostListBean = milpostList.get(position);
		// image
		if (!TextUtil.isEmpty(milpostListBean.pic)) {
			ImageLoader.getInstance().displayImage(milpostListBean.pic,
					holder.mIv_imageView, OptionsManager.optionsPicEdu);
		} 
		// title_text
		if (!TextUtil.isEmpty(milpostListBean.title)) {
			holder.mTxt_title_text.setText(milpostListBean.title);
		} else {
			holder.mTxt_title_text.setText("");
		}
		// flag_complete
		if (1 == milpostListBean.is_lock.intValue()) {
			holder.mV_picture_meng.setVisibility(View.VISIBLE);//蒙层
			holder.mIv_flag_complete
					.setBackgroundResource(R.drawable.pp_v5000_education_class_unlocked);
			holder.mTxt_progress.setVisibility(View.GONE);//隐藏百分比
			// With remain_time 3 this shows "宝宝3个月后解锁".
			holder.mTxt_num_text.setText("宝宝" + milpostListBean.remain_time
					+ "个月后解锁");
		} else {//已经解锁
			holder.mV_picture_meng.setVisibility(View.GONE);
			if (1 == milpostListBean.is_finish.intValue()) {
				holder.mTxt_progress.setVisibility(View.GONE);
				// Shows complete_time with "达成" appended.
				holder.mTxt_num_text.setText(milpostListBean.complete_time + "达成");
				holder.mIv_flag_complete
						.setBackgroundResource(R.drawable.pp_v5000_education_class_finished);
			} else {
				holder.mTxt_progress.setVisibility(View.VISIBLE);
				holder.mIv_flag_complete
						.setBackgroundResource(R.drawable.pp_v5000_education_class_unfinished);
				holder.mTxt_num_text.setText("已完成");
				// A progress of 40 is shown as "40%".
				holder.mTxt_progress.setText(milpostListBean.progress + "%");
			}
		}
		// tag
		if (!TextUtils.isEmpty(milpostListBean.tag)) {
			EarylyeduUtils.setTvTag(mContext, holder.mTxt_tag_text,
					milpostListBean.tag, milpostListBean.color);
			holder.mTxt_tag_text.setVisibility(View.VISIBLE);
		} else {
			holder.mTxt_tag_text.setVisibility(View.GONE);
		}

		// A new listener is set on every bind and captures this position's bean, so a recycled row
		// never reports the entry it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != milepostDialog) {
					// Maps the row state to the code passed to the dialog: locked gives "2"
					// regardless of is_finish, unlocked and unfinished gives "1", unlocked and
					// finished gives "0"; any other is_finish value leaves it empty.
					String isFinish = "";
					if (1 == milpostListBean.is_lock.intValue()) {
						isFinish = "2";
					} else if (milpostListBean.is_finish.intValue() == 0) {
						isFinish = "1";
					} else if (1 == milpostListBean.is_finish.intValue()) {
						isFinish = "0";
					}
					milepostDialog.showDialog(milpostListBean.id, isFinish);
				}
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView mIv_imageView;
		private TextView mTxt_title_text;
		private TextView mTxt_tag_text;
		private TextView mTxt_num_text;
		private TextView mTxt_progress;
		private ImageView mIv_flag_complete;
		private View mV_picture_meng;
	}

	/**
	 * Implemented by the host to react to a tapped entry, receiving its id and the state code
	 * built in the click handler.
	 */
	public interface MilepostDialog {
		void showDialog(String lm_id, String isFinish);
	}

}
