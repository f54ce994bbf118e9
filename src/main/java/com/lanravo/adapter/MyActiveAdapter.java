/*
 * Lists the user's activity entries. Each entry has a picture, a title and subtitle rendered with
 * emoji support, a time and an optional action button. Tapping the button opens the entry's url in
 * the web view screen, and tapping the row opens the topic detail for its tid. Skin colours are
 * set when a row is first inflated, and the skin is injected on every bind.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_web.ui.BaseWebView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.ActivePrise;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MyActiveAdapter extends BaseAdapter {
	private ArrayList<ActivePrise> arrayList;
	private LayoutInflater layoutInflater;
	/**
	 * Must be an LmbBaseActivity, because getView casts it to call setEmojiTextView; any other
	 * activity makes that cast throw ClassCastException.
	 */
	private Activity activity;

	public MyActiveAdapter(ArrayList<ActivePrise> arrayList,
			LayoutInflater layoutInflater, Activity activity) {
		super();
		this.arrayList = arrayList;
		this.layoutInflater = layoutInflater;
		this.activity = activity;

	}

	@Override
	public int getCount() {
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
		ActiveViewHoder hoder;
		if (convertView == null) {
			// Child views are looked up and skinned only for a new row; recycled rows reuse the
			// holder stored in the tag.
			convertView = layoutInflater.inflate(R.layout.activeitem, null);
			hoder = new ActiveViewHoder();
			hoder.head_imageView = (ImageView) convertView
					.findViewById(R.id.head_imageView);
			hoder.titleTextView = (TextView) convertView
					.findViewById(com.prirerix.home.R.id.title_textView);
			hoder.subtitleTextView = (TextView) convertView
					.findViewById(com.prirerix.home.R.id.subtitle_textView);
			hoder.timeTextView = (TextView) convertView
					.findViewById(com.prirerix.home.R.id.time_textView);
			hoder.activebutton = (Button) convertView
					.findViewById(R.id.immediate_button);
			convertView.setTag(hoder);
			SkinUtil.setTextColor(convertView.findViewById(com.prirerix.home.R.id.title_textView),"gray_2");
			SkinUtil.setTextColor(convertView.findViewById(com.prirerix.home.R.id.subtitle_textView),"gray_5");
			SkinUtil.setTextColor(convertView.findViewById(com.prirerix.home.R.id.time_textView),"gray_9");
			SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.active_item_bg),"skin_bg_white_selector","bg_white","click_press");


		} else {
			hoder = (ActiveViewHoder) convertView.getTag();
		}
		final ActivePrise activePrise = (ActivePrise) arrayList.get(position);
		// An empty picture URL shows the bundled loading image instead of calling the loader.
		// imageLoader is not declared here, so it comes from the project's BaseAdapter superclass.
		if (StringUtils.isEmpty(activePrise.pic)) {
			hoder.head_imageView.setImageDrawable(activity.getResources().getDrawable(
					com.lanravo.R.drawable.sq_loading_midle));
		} else {
			imageLoader.displayImage(activePrise.pic, hoder.head_imageView);
		}
		((LmbBaseActivity)activity).setEmojiTextView(hoder.titleTextView, activePrise.title);
		
		((LmbBaseActivity)activity).setEmojiTextView(hoder.subtitleTextView, activePrise.bname);
		
		hoder.timeTextView.setText(activePrise.time);
		// The button shows only when button_value is non-empty; its text is that value, and a tap
		// opens the entry's url in the web view.
		if (!StringUtils.isEmpty(activePrise.button_value)) {
			hoder.activebutton.setText(activePrise.button_value);
			hoder.activebutton.setVisibility(View.VISIBLE);
			hoder.activebutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//跳转专用webview页面
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("url", activePrise.url);
					BaseWebView.startBy(activity, data,true);

				}
			});
		} else {
			hoder.activebutton.setVisibility(View.GONE);
		}
		// Row taps open the topic detail by tid, with 21 passed as the third argument.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AppManagerWrapper.getInstance().getAppManger()
						.startTopicDetail(activity, activePrise.tid, 21);
			}
		});
		// Runs on every bind, unlike the colour setup above, which runs only for new rows.
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	/**
	 * Holds the row's child views so findViewById runs once per inflated row.
	 */
	class ActiveViewHoder {
		ImageView head_imageView;
		TextView titleTextView;
		TextView subtitleTextView;
		TextView timeTextView;
		Button activebutton;
	}

}
