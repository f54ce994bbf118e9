/*
 * Binds a mixed list of achievement entries and banner ads to rows of achievement_item. Each row
 * shows either its left or its right layout, depending on whether the position is odd or even.
 * getView picks the icon, a two-part styled label, an optional date and an arrow by the item's
 * runtime type. It attaches a MyClickListener that opens a page, records an analytics event or
 * follows an ad, depending on the item type and on whether mUid equals mLoginUid. Banner rows
 * report exposure URLs each time they are bound and brush URLs each time they are clicked.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.ScoreTabActivity;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.MaMaHelp.model.AchievementInfo.BeansInfo;
import com.lanravo.MaMaHelp.model.AchievementInfo.DoyenInfo;
import com.lanravo.MaMaHelp.model.AchievementInfo.FansInfo;
import com.lanravo.MaMaHelp.model.AchievementInfo.IntegrationInfo;
import com.lanravo.MaMaHelp.model.AchievementInfo.LevelInfo;
import com.lanravo.MaMaHelp.model.AchievementInfo.RecommendInfo;
import com.lanravo.MaMaHelp.model.AchievementInfo.SignInfo;
import com.lanravo.MaMaHelp.model.AchievementInfo.StateInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.Banner;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.lib_adv.utils.BrushAd;
import com.lanravo.mallLib.MaMaHelp.base.domain.KeyValuePair;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class AchievementAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Object> mDatas;
	/**
	 * The two ids are compared to pick the "我的" or "她的" title and to stop the Level, Integration
	 * and Beans clicks when they differ.
	 */
	private String mUid,mLoginUid;

	public AchievementAdapter(Context mContext, List<Object> mDatas, String uid, String loginUid) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.mUid = uid;
		this.mLoginUid = loginUid;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row is inflated once and its views are cached in a ViewHolder tag; recycled rows
		// reuse that holder and skip the findViewById lookups.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.achievement_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mainIcon = (ImageView) view.findViewById(com.prirerix.home.R.id.img);
			viewHolder.rightIcon1 = (ImageView) view
					.findViewById(R.id.achievement_doyen_click_img);
			viewHolder.rightIcon2 = (ImageView) view.findViewById(R.id.achievement_doyen_click_img1);
			viewHolder.textView1 = (TextView) view.findViewById(R.id.achievement_doyen_title);
			viewHolder.textView2 = (TextView) view.findViewById(R.id.achievement_doyen_title1);
			viewHolder.layout_right=(LinearLayout) view.findViewById(com.prirerix.home.R.id.layout_right);
			viewHolder.layout_left=(LinearLayout) view.findViewById(R.id.layout_left);
			viewHolder.dateText1=(TextView)view.findViewById(R.id.achievement_doyen_date);
			viewHolder.dateText2=(TextView)view.findViewById(R.id.achievement_doyen_date1);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Even positions show the right layout and odd ones the left, for example 0 right, 1 left,
		// 2 right. The unsuffixed holder fields are pointed at the visible side so the binding
		// below writes only there.
		if (position%2==0){
			viewHolder.layout_left.setVisibility(View.GONE);
			viewHolder.layout_right.setVisibility(View.VISIBLE);
			viewHolder.textView=viewHolder.textView2;
			viewHolder.rightIcon=viewHolder.rightIcon2;
			viewHolder.dateText=viewHolder.dateText2;
		}else {
			viewHolder.layout_left.setVisibility(View.VISIBLE);
			viewHolder.layout_right.setVisibility(View.GONE);
			viewHolder.textView=viewHolder.textView1;
			viewHolder.rightIcon=viewHolder.rightIcon1;
			viewHolder.dateText=viewHolder.dateText1;
		}
		
		// The size is reset to wrap_content on every bind because a recycled row may last have
		// held a Banner, which fixes the icon at 64.5dp. The cast requires the icon's parent to be
		// a RelativeLayout.
		RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) viewHolder.mainIcon.getLayoutParams();
		params.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
		params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
		viewHolder.mainIcon.requestLayout();
		if (getItem(position) instanceof DoyenInfo) {
			DoyenInfo doyenInfo = (DoyenInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.talent_186_186_lmb);
			
			if (doyenInfo.text!=null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				// The big part uses fontwhite19 and the small part uses fontwhite14 after a space,
				// so big "12" with small "days" shows as "12 days" with a larger number. A null
				// part becomes an empty string here.
				list.add(new KeyValuePair(doyenInfo.text.big != null ? doyenInfo.text.big : "", R.style.fontwhite19));
				list.add(new KeyValuePair(" " + (doyenInfo.text.small != null ? doyenInfo.text.small : ""),R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			
			// The date is hidden when the time is empty, so a recycled row never keeps an older
			// entry's date.
			if (!StringUtils.isEmpty(doyenInfo.time)) {
				viewHolder.dateText.setText(doyenInfo.time);
				viewHolder.dateText.setVisibility(View.VISIBLE);
			}else {
				viewHolder.dateText.setVisibility(View.GONE);
			}

			// The same click value of "1" also decides in MyClickListener whether a tap opens the
			// detail page.
			if ("1".equals(doyenInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}
		}else if (getItem(position) instanceof FansInfo) {
			// Clicks on FansInfo rows match no branch in MyClickListener, so they do nothing.
			FansInfo fansInfo = (FansInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.fans_186_186_lmb);
			if (fansInfo.text != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				list.add(new KeyValuePair(fansInfo.text.big, R.style.fontwhite19));
				list.add(new KeyValuePair(" " + fansInfo.text.small, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			if ("1".equals(fansInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}
		}else if (getItem(position) instanceof Banner) {
			
			// 64.5dp is converted to pixels and truncated by the int cast, for example 129 px at
			// density 2.0 and 193 px at density 3.0.
			params.width=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.5f, mContext.getResources().getDisplayMetrics());
			params.height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 64.5f, mContext.getResources().getDisplayMetrics());
			viewHolder.mainIcon.requestLayout();
			
			Banner ad = (Banner) getItem(position);
			// imageLoader comes from the superclass and loads the ad image from its files URL.
			imageLoader.displayImage(ad.files, viewHolder.mainIcon);
			if (ad.title != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				// Banners have a single text part in the smaller style.
				list.add(new KeyValuePair(ad.title, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			
			viewHolder.dateText.setVisibility(View.GONE);
			// Banner rows always show the arrow and never show a date.
			viewHolder.rightIcon.setVisibility(View.VISIBLE);
			
			// getView runs each time the row is bound, so exposure is reported again whenever the
			// banner scrolls back into view.
			BrushAd.expoSureUrl(mContext, ad.exposureurls);		
		}else if (getItem(position) instanceof LevelInfo) {
			LevelInfo levelInfo = (LevelInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.level_186_186_lmb);
			if (levelInfo.text != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				list.add(new KeyValuePair(levelInfo.text.big, R.style.fontwhite19));
				list.add(new KeyValuePair(" " + levelInfo.text.small, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			if ("1".equals(levelInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}	
		}else if (getItem(position) instanceof IntegrationInfo) {
			IntegrationInfo integrationInfo = (IntegrationInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.integration_186_186_lmb);
			if (integrationInfo.text != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				list.add(new KeyValuePair(integrationInfo.text.big, R.style.fontwhite19));
				list.add(new KeyValuePair(" " + integrationInfo.text.small, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			if ("1".equals(integrationInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}
		}else if (getItem(position) instanceof StateInfo) {
			StateInfo stateInfo = (StateInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.change_of_state_186_186_lmb);
			if (stateInfo.text != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				list.add(new KeyValuePair(stateInfo.text.big, R.style.fontwhite19));
				list.add(new KeyValuePair(" " + stateInfo.text.small, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			
			
			// StateInfo and DoyenInfo are the only entry types that show a date.
			if (!StringUtils.isEmpty(stateInfo.time)) {
				viewHolder.dateText.setText(stateInfo.time);
				viewHolder.dateText.setVisibility(View.VISIBLE);
			}else {
				viewHolder.dateText.setVisibility(View.GONE);
			}
			if ("1".equals(stateInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}
		}else if (getItem(position) instanceof SignInfo) {
			SignInfo signInfo = (SignInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.continuous_registration_186_186_lmb);
			if (signInfo.text != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				list.add(new KeyValuePair(signInfo.text.big, R.style.fontwhite19));
				list.add(new KeyValuePair(" " + signInfo.text.small, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			if ("1".equals(signInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}
		}else if (getItem(position) instanceof BeansInfo) {
			BeansInfo beansInfo = (BeansInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.beans_186_186_lmb);
			if (beansInfo.text != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				list.add(new KeyValuePair(beansInfo.text.big, R.style.fontwhite19));
				list.add(new KeyValuePair(" " + beansInfo.text.small, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			if ("1".equals(beansInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}
		}else if (getItem(position) instanceof RecommendInfo) {
			RecommendInfo recommendInfo = (RecommendInfo) getItem(position);
			viewHolder.mainIcon.setImageResource(R.drawable.recommended_essence_of_post_186_186_lmb);
			if (recommendInfo.text != null) {
				ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
				list.add(new KeyValuePair(recommendInfo.text.big, R.style.fontwhite19));
				list.add(new KeyValuePair(" " + recommendInfo.text.small, R.style.fontwhite14));
				ToolString.setSpannedText(mContext, viewHolder.textView, list);
			}
			if ("1".equals(recommendInfo.click)) {
				viewHolder.rightIcon.setVisibility(View.VISIBLE);
			}else {
				viewHolder.rightIcon.setVisibility(View.GONE);
			}
		}
		// A fresh listener is made on each bind so that a recycled row acts on the item it now
		// shows. The same listener covers the icon and both side layouts.
		MyClickListener clickListener=new MyClickListener(getItem(position));
		viewHolder.mainIcon.setOnClickListener(clickListener);
		viewHolder.layout_left.setOnClickListener(clickListener);
		viewHolder.layout_right.setOnClickListener(clickListener);
		return view;
	}
	
	private class MyClickListener implements View.OnClickListener{
		
		/**
		 * Fixed when the row is bound, so a tap acts on that snapshot of the list item.
		 */
		private Object data;
		
		public MyClickListener(Object data){
			this.data=data;
		}

		@Override
		public void onClick(View paramView) {
			Object item=data;
			if(item instanceof DoyenInfo){

				DoyenInfo doyenInfo=(DoyenInfo)item;
				if("1".equals(doyenInfo.click)){
					 Intent intent=new Intent();
					 intent.setClass(mContext, WebActivity.class);
					 // The analytics event below is recorded even when click is not "1" and no
					 // page opens.
					 intent.putExtra("type", mUid.equals(mLoginUid) ? "我的达人勋章":"她的达人勋章");
					 intent.putExtra("url", Define.doyen_url);
					 intent.putExtra("title", mUid.equals(mLoginUid) ? "我的达人勋章" : "她的达人勋章");
					 mContext.startActivity(intent);
				}
				AnalyticsEvent.collectAchievementPageClick(mContext, "2");
				
			}else if (item instanceof LevelInfo) {

				// For another user's profile, meaning both ids are non-empty and different, the
				// score page opens whatever the click value is, and no analytics event is
				// recorded. For example, mUid "a" with mLoginUid "b" opens it at once. If either
				// id is empty, the code falls through to the click check.
				if (!StringUtils.isEmpty(mUid)&&!StringUtils.isEmpty(mLoginUid)&&!mUid.equals(mLoginUid)) {
					ScoreTabActivity.startActivtyCheckedSecond(mContext);
					return;
				}
				LevelInfo levelInfo = (LevelInfo)item;
				if ("1".equals(levelInfo.click)) {
					ScoreTabActivity.startActivtyCheckedSecond(mContext);	
				}
				AnalyticsEvent.collectAchievementPageClick(mContext, "1");
			}else if (item instanceof IntegrationInfo) {

				// For another user's profile, the tap does nothing, not even analytics.
				if (!StringUtils.isEmpty(mUid)&&!StringUtils.isEmpty(mLoginUid)&&!mUid.equals(mLoginUid)) {
					return;
				}
				IntegrationInfo integrationInfo = (IntegrationInfo)item;
				// The preference defaults to "" when unset, so navigation also needs
				// isShowScoreDetail to have been saved as "1".
				if ("1".equals(integrationInfo.click) && "1".equals(Tools.getSharedPreferences(mContext,"isShowScoreDetail", ""))) {
					//转到成长值明细
					ScoreTabActivity.startActivty(mContext);	
				}
				AnalyticsEvent.collectAchievementPageClick(mContext, "3");
			}else if (item instanceof BeansInfo) {

				// For another user's profile, the tap returns before the page check and the
				// analytics call.
				if (!StringUtils.isEmpty(mUid)&&!StringUtils.isEmpty(mLoginUid)&&!mUid.equals(mLoginUid)) {
					return;
				}
				BeansInfo beansInfo = (BeansInfo)item;
				if ("1".equals(beansInfo.click)) {
					//转到我的金豆页面
					 AppManagerWrapper.getInstance().getAppManger().startGoldMyActivity(mContext);
				}
				AnalyticsEvent.collectAchievementPageClick(mContext, "4");	
			}else if (item instanceof Banner) {
				AppManagerWrapper.getInstance().getAppManger().startjumpAD(mContext, (Banner)data, null, null);
				// Brush URLs are reported on every click, apart from the exposure URLs reported at
				// bind time.
				BrushAd.expoSureUrl(mContext, ((Banner) data).brushurls);
			}
		}
		
	}
	
	/**
	 * The views with suffix 1 are used when layout_left is visible and those with suffix 2 when
	 * layout_right is. rightIcon, textView and dateText point at whichever set the latest bind
	 * chose.
	 */
	private static class ViewHolder {
		ImageView mainIcon;
		ImageView rightIcon1;
		ImageView rightIcon2;
		ImageView rightIcon;
		TextView textView;
		TextView textView1;
		TextView textView2;
		TextView dateText;
		TextView dateText1;
		TextView dateText2;
		LinearLayout layout_left;
		LinearLayout layout_right;
	}
}
