/*
 * Lists hot activities with a picture, title, subtitle, time, an optional "new" badge and an
 * optional action button. Both the button and the whole row open the topic detail for the item's
 * tid. The button goes through the app manager with source 21, while the row starts
 * TopicDetailActivityNew directly. Skin colours and backgrounds are set when a row is inflated,
 * and the skin is re-applied on every bind.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivityNew;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.HotActive;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class HotActiveAdapter extends BaseAdapter {
	/**
	 * Held by reference and must be non-null, because getCount reads its size.
	 */
	private ArrayList<HotActive> arrayList;
	private LayoutInflater layoutInflater; 
	/**
	 * Must be an LmbBaseActivity, because titles are set through a cast.
	 */
	private Activity activity;
	public HotActiveAdapter(ArrayList<HotActive> arrayList ,LayoutInflater layoutInflater,Activity activity){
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
	public View getView(int position, View convertView, ViewGroup parent) {
		HotViewHoder hoder;
		// Views are looked up and skinned only when a row is inflated; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.hotactiveitem,
					null);
			hoder = new HotViewHoder();
			hoder.head_imageView = (ImageView) convertView.findViewById(R.id.head_imageView);
			// These three text ids come from another module's R class.
			hoder.titleTextView = (TextView) convertView.findViewById(com.prirerix.home.R.id.title_textView);
			hoder.subtitleTextView = (TextView) convertView.findViewById(com.prirerix.home.R.id.subtitle_textView);
			hoder.timeTextView = (TextView) convertView.findViewById(com.prirerix.home.R.id.time_textView);
			hoder.new_imageView = (ImageView) convertView.findViewById(R.id.new_imageView);
			hoder.activebutton = (Button) convertView.findViewById(R.id.immediate_button);
			convertView.setTag(hoder);
			// The badge image is replaced only when the skin supplies this drawable; otherwise the
			// layout's image stays.
			if (SkinUtil.getdrawableByName("fuli_my_new")!=null) {
				SkinUtil.setImageSrc(hoder.new_imageView,"fuli_my_new");
			}
			
			//皮肤文字颜色
			SkinUtil.setTextColor(convertView.findViewById(com.prirerix.home.R.id.title_textView), "gray_2");
			SkinUtil.setTextColor(convertView.findViewById(com.prirerix.home.R.id.subtitle_textView), "gray_5");
			SkinUtil.setTextColor(convertView.findViewById(com.prirerix.home.R.id.time_textView), "gray_9");
			
			SkinUtil.setBackgroundSelector(convertView.findViewById(R.id.hot_active_item_bg), "skin_bg_white_selector", "bg_white", "click_press");
			
		} else {
			hoder = (HotViewHoder) convertView.getTag();
		}
		final HotActive activePrise = arrayList.get(position);
		// An item without a picture shows a placeholder instead of loading one.
		if (StringUtils.isEmpty(activePrise.pic)) {
			hoder.head_imageView.setImageDrawable(activity.getResources().getDrawable(com.lanravo.R.drawable.sq_loading_midle));
		}else {
			imageLoader.displayImage(activePrise.pic, hoder.head_imageView);
		}
		((LmbBaseActivity)activity).setEmojiTextView(hoder.titleTextView, activePrise.title);
		((LmbBaseActivity)activity).setEmojiTextView(hoder.subtitleTextView, activePrise.bname);
		hoder.timeTextView.setText(activePrise.time);
		// Only the value "1" shows the badge.
		if (activePrise.is_new.equals("1")) {
			hoder.new_imageView.setVisibility(View.VISIBLE);
		}else {
			hoder.new_imageView.setVisibility(View.GONE);
		}
		// The button appears only with a label. Its listener is set again on each bind, so a
		// recycled row opens the current item's tid.
		if (!StringUtils.isEmpty(activePrise.button_value)) {
			hoder.activebutton.setText(activePrise.button_value);
			hoder.activebutton.setVisibility(View.VISIBLE);
			hoder.activebutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(activity, activePrise.tid, 21);
				}
			});
		}else {
			hoder.activebutton.setVisibility(View.GONE);
		}
		
		
		// Rebound on every bind with the current item captured, so the tap always matches this
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, TopicDetailActivityNew.class);
				intent.putExtra("tid", activePrise.tid);
				// The new activity is started in a new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(intent);
			}
		});
		
		SkinUtil.injectSkin(convertView);
		return convertView;
	}
    /**
     * Filled once per inflated row in getView and then stored in the row's tag.
     */
    class HotViewHoder{
    	ImageView head_imageView;
    	TextView titleTextView;
    	TextView subtitleTextView;
    	TextView timeTextView;
    	ImageView new_imageView;
    	Button activebutton;
    	
    }
    
}
