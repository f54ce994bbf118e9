/*
 * Lists welfare entries with an icon, a title, a subtitle and an optional badge, and the entry's
 * jump_type string decides both the badge and the tap target. Two values persist in the default
 * SharedPreferences: whether the type "3" entry was ever opened, and the count seen when it was
 * last opened. The type "3" badge shows a "new" marker until the first visit, then the number of
 * items added since the last visit. Type "4" shows the unpaid count passed in through the
 * constructor or setRedPoint. The context must be an LmbBaseActivity, since it is cast to one to
 * set emoji text.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.MyActiveActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.MyTryoutActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.WealBean;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class WealListAdapter extends BaseAdapter {
	private ArrayList<WealBean> arrayList;
	private Activity context;
	private LayoutInflater layoutInflater;
	/**
	 * Badge number for type "4" rows, shown only when greater than zero.
	 */
	private int notpay_num = 0;
	/**
	 * Current total for type "3"; the badge shows count minus historyCount.
	 */
	private int count = 0;
	private int historyCount = 0;
	/**
	 * True until the first tap on a type "3" row; it defaults to true when nothing has been stored
	 * yet.
	 */
	private boolean isFirstEnterFuli;
	private SharedPreferences sp;

	public WealListAdapter(ArrayList<WealBean> arrayList, Activity context,
						   LayoutInflater layoutInflater, int notpay, int count) {
		this.context = context;
		this.arrayList = arrayList;
		this.layoutInflater = layoutInflater;
		this.notpay_num = notpay;
		this.count = count;
		// Both stored values are read once here. Later changes come only from this adapter's own
		// click handler.
		sp = PreferenceManager.getDefaultSharedPreferences(context);

		isFirstEnterFuli = sp.getBoolean("isFirstEnterFuli", true);
		historyCount = sp.getInt("historyCount", 0);
	}

	/**
	 * Replaces both counters and redraws. historyCount is left as it is, so a higher count
	 * produces a bigger type "3" badge.
	 */
	public void setRedPoint(int notpay, int count) {
		this.notpay_num = notpay;
		this.count = count;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// arrayList is used without a null check, so it must be non-null.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.wealitem, null);
			viewHodler = new ViewHodler();
			viewHodler.name_textView = (TextView) convertView
					.findViewById(R.id.name_textView);
			viewHodler.icon_imageView = (ImageView) convertView
					.findViewById(com.prirerix.home.R.id.icon_imageView);
			viewHodler.subtitle_textView = (TextView) convertView
					.findViewById(com.prirerix.home.R.id.subtitle_textView);
			viewHodler.red_point = (TextView)convertView.findViewById(R.id.red_point);
			viewHodler.lineview = convertView.findViewById(R.id.lineview);
			convertView.setTag(viewHodler);

			// Skin colours, the arrow image and the press selector are set only on fresh rows and
			// reused afterwards.
			SkinUtil.setTextColor(convertView.findViewById(R.id.name_textView),"gray_2");
			SkinUtil.setTextColor(convertView.findViewById(com.prirerix.home.R.id.subtitle_textView),"gray_9");
			SkinUtil.setImageSrc((ImageView) convertView.findViewById(com.prirerix.home.R.id.imageView1),"jump_30_30");
			SkinUtil.setBackgroundSelector(convertView,"skin_bg_white_selector","bg_white","click_press");

		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		final WealBean wealBean = arrayList.get(position);
		// The divider is hidden only above the first row. Both branches are set because rows are
		// recycled.
		if(position==0){
			viewHodler.lineview.setVisibility(View.GONE);
		} else {
			viewHodler.lineview.setVisibility(View.VISIBLE);
		}
		imageLoader.displayImage(wealBean.icon, viewHodler.icon_imageView, OptionsManager.roundedOptions);
		((LmbBaseActivity)context).setEmojiTextView(viewHodler.name_textView, wealBean.title);
		((LmbBaseActivity)context).setEmojiTextView(viewHodler.subtitle_textView, wealBean.subheading);

		String jump_type = wealBean.jump_type;
		// Order matters: the first-visit marker wins over the number. With count 7 and
		// historyCount 4, the badge reads "3". With count at or below historyCount, there is no
		// type "3" badge. The final else uses GONE, which also clears badges left on recycled
		// rows. jump_type must be non-null.
		if (jump_type.equals("3") && isFirstEnterFuli) {
			viewHodler.red_point.setVisibility(View.VISIBLE);
			viewHodler.red_point.setBackgroundResource(R.drawable.fuli_new_lmb);
			// Clears any number a recycled row may still show beside the marker background.
			viewHodler.red_point.setText("");
		} else if (jump_type.equals("3") && (count - historyCount) > 0) {
			viewHodler.red_point.setVisibility(View.VISIBLE);
			viewHodler.red_point
					.setBackgroundResource(com.lanravo.R.drawable.liaotian_yds);
			viewHodler.red_point.setText(""
					+ (count - historyCount));
		} else if (jump_type.equals("4") && this.notpay_num > 0) {
			viewHodler.red_point.setVisibility(View.VISIBLE);
			viewHodler.red_point
					.setBackgroundResource(com.lanravo.R.drawable.liaotian_yds);
			viewHodler.red_point.setText(""
					+ this.notpay_num);
		} else {
			viewHodler.red_point.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap is logged with its position for every jump_type, including the types
				// that do nothing.
				AnalyticsEvent.collectData_V7(context, "10095",
						"Mywelfare_list", position + "");
				BaseTools.collectStringData(context, "10095", position
						+ "| | | | ");
				String jump_type = wealBean.jump_type;
				if (jump_type.equals("3")) {
					Intent intent = new Intent(context,
							MyActiveActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

					// Marks the entry as seen: historyCount catches up with count and the flag
					// drops. commit writes both values synchronously, and the redraw removes the
					// badge.
					historyCount = count;
					isFirstEnterFuli = false;
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isFirstEnterFuli", isFirstEnterFuli);
					editor.putInt("historyCount", historyCount);
					editor.commit();
					notifyDataSetChanged();
				} else if (jump_type.equals("1")) {
					Intent intent = new Intent(context,
							MyTryoutActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);

				} else if (jump_type.equals("4") || jump_type.equals("5")) {
					// no action for these types
				} else if (jump_type.equals("2")) {
					AppManagerWrapper.getInstance().getAppManger().startGoldMyActivity(context);
				} else if (jump_type.equals("6")) {
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context,wealBean.jump_tid,21);
				} else if (jump_type.equals("7")) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("url", wealBean.jump_url);
					BaseWebView.startBy(context, data, true);
				} else if (jump_type.equals("8")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(wealBean.jump_url);
					intent.setData(content_url);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	/**
	 * Holds the looked-up child views in the row's tag.
	 */
	class ViewHodler {
		TextView name_textView;
		ImageView icon_imageView;
		TextView subtitle_textView;
		TextView red_point;
		View lineview;
	}

}
