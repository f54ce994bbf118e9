/*
 * Binds a list of followed-user activity rows to one of two layouts: a topic that user posted, or
 * a reply that user made. getItemViewType reads each item's act_type and is_topic to choose the
 * layout, and getView fills it with data from the item's user and act_data. Each reply row also
 * hosts a nested list backed by NewsFocusDetailAdapter over the item's detailDoingLists. Its "load
 * more" click asks the shared NewsFocusController for another page of those replies. Image loading
 * goes through imageLoader, roundedOptions and optionsNormalPic, which are inherited from the base
 * adapter since they are not declared here.
 */
package com.lanravo.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.lanravo.MaMaHelp.BangDetailActivity;
import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.MineActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.controller.NewsFocusController;
import com.lanravo.MaMaHelp.manager.entity.DynamicDoingList;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.view.MyListView;

import java.util.ArrayList;

public class NewsFocusAdapter extends BaseAdapter {

	private BaseActivity mActivity = null;
	/**
	 * Replaced only when the constructor gets a non-null list, and then the caller's list object
	 * itself is kept, so the caller can change it and refresh this adapter.
	 */
	private ArrayList<DynamicDoingList> mData = new ArrayList<DynamicDoingList>();
	/**
	 * Used only by the reply row's "load more" click, to fetch further detail replies for one
	 * item.
	 */
	private NewsFocusController mController;

	public NewsFocusAdapter(BaseActivity activity,ArrayList<DynamicDoingList> data,NewsFocusController controller) {
		this.mActivity = activity;
		if(data != null){this.mData = data;}
		this.mController = controller;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Must match the range getItemViewType can return (0 and 1), since ListView keeps a separate
	 * recycle pool per type.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * An item with act_type 1 and is_topic "0" maps to 0 (reply layout), and one with is_topic "1"
	 * maps to 1 (posted-topic layout). Any other combination, including a null item, falls through
	 * to the superclass's answer.
	 */
	@Override
	public int getItemViewType(int position) {
		DynamicDoingList focusInfo = mData.get(position);
		if(focusInfo != null && focusInfo.act_type == 1){
			if("0".equals(focusInfo.is_topic)){//回复的帖子
				return 0;
			}else if("1".equals(focusInfo.is_topic)){//发表的帖子
				return 1;
			}
		}
		return super.getItemViewType(position);
	}

	/**
	 * Relies on ListView passing back a convertView only from the same view type, so the holder
	 * read from its tag was filled for the matching layout. A row is inflated only when
	 * convertView is null; otherwise every view is rebound, because a recycled row still shows the
	 * previous item's data.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rootView = null;
		int viewType = getItemViewType(position);
		final DynamicDoingList focusInfo = mData.get(position);
		if(focusInfo != null){
    		final DynamicDoingList.ActData actData = focusInfo.act_data;
    		final DynamicDoingList.User focusUser = focusInfo.user;
    		if(viewType == 1){//发表的帖子
	    		// One ViewHolder class serves both layouts; for a topic row only the topic_*
	    		// fields are filled and the reply_* fields stay null.
	    		ViewHolder tHolder;
				if(convertView == null){
					rootView = View.inflate(mActivity, R.layout.news_focus_topic_item, null);
					tHolder = new ViewHolder();
					tHolder.topic_user_head_iv = (ImageView) rootView.findViewById(R.id.topic_user_head_iv);
					tHolder.topic_user_type_iv = (ImageView) rootView.findViewById(R.id.topic_user_type_iv);
					tHolder.topic_iv = (ImageView) rootView.findViewById(R.id.topic_iv);
					tHolder.topic_user_nickname_tv = (TextView) rootView.findViewById(R.id.topic_user_nickname_tv);
					tHolder.topic_user_state_tv = (TextView) rootView.findViewById(R.id.topic_user_state_tv);
					tHolder.topic_title_tv = (TextView) rootView.findViewById(R.id.topic_title_tv);
					tHolder.topic_content_tv = (TextView) rootView.findViewById(R.id.topic_content_tv);
					tHolder.topic_from_tv = (TextView) rootView.findViewById(R.id.topic_from_tv);
					tHolder.topic_focus_date_tv = (TextView) rootView.findViewById(R.id.topic_focus_date_tv);
					tHolder.topic_user_rl = (RelativeLayout) rootView.findViewById(R.id.topic_user_rl);
					tHolder.detail_topic_ll = (LinearLayout) rootView.findViewById(R.id.detail_topic_ll);
					tHolder.topic_type_tv = (TextView) rootView.findViewById(R.id.topic_type_tv);
					rootView.setTag(tHolder);
				}else{
					rootView = convertView;
					tHolder = (ViewHolder) rootView.getTag();
				}
				
				// Set on every bind rather than once at inflate, alongside all other text, so a
				// recycled row never keeps stale content.
				tHolder.topic_type_tv.setText("发表了话题");
				if(focusUser != null){
					imageLoader.displayImage(focusUser.face, tHolder.topic_user_head_iv, roundedOptions);
					
					String identityPic = focusUser.identity_icon;
					// Visibility is set in both branches because a recycled row may have been
					// hidden or shown by an earlier item.
					if(!StringUtils.isEmpty(identityPic)){
						tHolder.topic_user_type_iv.setVisibility(View.VISIBLE);
						imageLoader.displayImage(identityPic, tHolder.topic_user_type_iv, roundedOptions);
					}else{
						tHolder.topic_user_type_iv.setVisibility(View.GONE);
					}
					
					tHolder.topic_user_nickname_tv.setText(focusUser.nickname);
					
					String bbbirth = focusUser.user_bbtype_describe;
					tHolder.topic_user_state_tv.setText(bbbirth);
				}
				
				//标题
				if(!StringUtils.isEmpty(actData.title)){
					tHolder.topic_title_tv.setVisibility(View.VISIBLE);
					mActivity.setEmojiTextView(tHolder.topic_title_tv, actData.title);
				}else{
					tHolder.topic_title_tv.setVisibility(View.GONE);
				}
				
				//正文
				if(!StringUtils.isEmpty(actData.content)){
					tHolder.topic_content_tv.setVisibility(View.VISIBLE);
					mActivity.setEmojiTextView(tHolder.topic_content_tv, actData.content);
				}else{
					tHolder.topic_content_tv.setVisibility(View.GONE);
				}
				
				String topicPic = actData.t_img;
				if(!StringUtils.isEmpty(topicPic)){
					tHolder.topic_iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topicPic, tHolder.topic_iv, optionsNormalPic);
				}else{
					tHolder.topic_iv.setVisibility(View.GONE);
				}
				
				tHolder.topic_from_tv.setText(focusInfo.from);
				// Listeners are re-registered on each bind so the captured final locals (actData,
				// focusUser) belong to the row now shown, not to the row that was recycled.
				tHolder.topic_from_tv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String _bid = "";
						// When act_data or its bid is missing, the board screen is still opened,
						// with an empty string as the id.
						if(actData != null && !StringUtils.isEmpty(actData.bid)){
							_bid = actData.bid;
						}
						BangDetailActivity.startBangAct(mActivity,_bid);
					}
				});

				tHolder.topic_focus_date_tv.setText(focusInfo.date_time);

				tHolder.topic_user_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MineActivity.startInstance(mActivity, focusUser.uid);
					}
				});
				
				tHolder.detail_topic_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The floor field goes through Tools.parseSimpleObject with 0 as its
						// second argument, and the result is cast to Integer, so that call must
						// return an Integer for the cast to succeed.
						int _floor = (Integer) Tools.parseSimpleObject(actData.floor, 0);
						TopicDetailActivity.startTopicDetailAct(mActivity, actData.tid, _floor, "21");
					}
				});
    		}else if(viewType == 0){
    			ViewHolder rHolder;
				if(convertView == null){
					rootView = View.inflate(mActivity, R.layout.news_focus_reply_item, null);
					rHolder = new ViewHolder();
					rHolder.reply_user_head_iv = (ImageView) rootView.findViewById(R.id.reply_user_head_iv);
					rHolder.reply_user_type_iv = (ImageView) rootView.findViewById(R.id.reply_user_type_iv);
					rHolder.reply_iv = (ImageView) rootView.findViewById(R.id.reply_iv);
					rHolder.quote_topic_iv = (ImageView) rootView.findViewById(R.id.quote_topic_iv);
					rHolder.reply_user_nickname_tv = (TextView) rootView.findViewById(R.id.reply_user_nickname_tv);
					rHolder.reply_user_state_tv = (TextView) rootView.findViewById(R.id.reply_user_state_tv);
					rHolder.reply_title_tv = (TextView) rootView.findViewById(R.id.reply_title_tv);
					rHolder.reply_floor_tv = (TextView) rootView.findViewById(R.id.reply_floor_tv);
					rHolder.reply_focus_date_tv = (TextView) rootView.findViewById(R.id.reply_focus_date_tv);
					rHolder.reply_more_tv = (TextView) rootView.findViewById(R.id.reply_more_tv);
					rHolder.quote_topic_type_tv = (TextView) rootView.findViewById(R.id.quote_topic_type_tv);
					rHolder.quote_topic_content_tv = (TextView) rootView.findViewById(R.id.quote_topic_content_tv);
					rHolder.reply_from_tv = (TextView) rootView.findViewById(R.id.reply_from_tv);
					rHolder.detail_reply_lv = (MyListView) rootView.findViewById(R.id.detail_reply_lv);
					rHolder.reply_user_rl = (RelativeLayout) rootView.findViewById(R.id.reply_user_rl);
					rHolder.detail_reply_ll = (LinearLayout) rootView.findViewById(R.id.detail_reply_ll);
					rHolder.detail_newest_reply_ll = (LinearLayout) rootView.findViewById(R.id.detail_newest_reply_ll);
					rHolder.reply_more_ll = (LinearLayout) rootView.findViewById(R.id.reply_more_ll);
					rHolder.quote_topic_ll = (LinearLayout) rootView.findViewById(R.id.quote_topic_ll);
					rHolder.reply_type_tv = (TextView) rootView.findViewById(R.id.reply_type_tv);
					rootView.setTag(rHolder);
				}else{
					rootView = convertView;
					rHolder = (ViewHolder) rootView.getTag();
				}
				
				rHolder.reply_type_tv.setText("回复了话题");
				if(focusUser != null){
					imageLoader.displayImage(focusUser.face, rHolder.reply_user_head_iv, roundedOptions);
					
					String identityPic = focusUser.identity_icon;
					if(!StringUtils.isEmpty(identityPic)){
						rHolder.reply_user_type_iv.setVisibility(View.VISIBLE);
						imageLoader.displayImage(identityPic, rHolder.reply_user_type_iv, roundedOptions);
					}else{
						rHolder.reply_user_type_iv.setVisibility(View.GONE);
					}
					
					rHolder.reply_user_nickname_tv.setText(focusUser.nickname);
					String bbbirth = focusUser.user_bbtype_describe;
					rHolder.reply_user_state_tv.setText(bbbirth);
				}
				
				// The quote decides the prefix on the reply text and whether the quoted-topic box
				// is shown.
				final DynamicDoingList.Quote quote = actData.getRealQuote();
				if(quote != null){
					// Prefix choice: cid "0" gives "回复了楼主：". Any other cid with a quoted user, say
					// nickname "Lily", gives "回复了Lily：". Without a quoted user the generic "回复了："
					// stays.
					String _replyTitle = "回复了：";
					if("0".equals(quote.cid)){
						_replyTitle = "回复了楼主：";
					}else{
						if(quote.user != null){
							_replyTitle = "回复了"+quote.user.nickname+"：";
						}
					}
					rHolder.quote_topic_ll.setVisibility(View.VISIBLE);
					// The quoted-topic box shows the topic image (t_img) and title from act_data,
					// while the reply's own image is c_img further down.
					String quotePic = actData.t_img;
					if(!StringUtils.isEmpty(quotePic)){
						rHolder.quote_topic_iv.setVisibility(View.VISIBLE);
						imageLoader.displayImage(quotePic, rHolder.quote_topic_iv, optionsNormalPic);
					}else{
						rHolder.quote_topic_iv.setVisibility(View.GONE);
					}
					
					// Hidden first, then shown only when topic_typeid is one of "1", "15", "17",
					// "20" or "21". Every other id leaves topicType empty and the label hidden.
					rHolder.quote_topic_type_tv.setVisibility(View.GONE);
					String topicType = "";
					if("1".equals(actData.topic_typeid)){
						topicType = "[淘宝商品帖]";
					}else if("15".equals(actData.topic_typeid)){
						topicType = "[专家帖]";
					}else if("17".equals(actData.topic_typeid)){
						topicType = "[同城活动帖]";
					}else if("20".equals(actData.topic_typeid)){
						topicType = "[荷花团购帖]";
					}else if("21".equals(actData.topic_typeid)){
						topicType = "[求助帖]";
					}
					if(!StringUtils.isEmpty(topicType)){
						rHolder.quote_topic_type_tv.setVisibility(View.VISIBLE);
						rHolder.quote_topic_type_tv.setText(topicType);
					}
					
					mActivity.setEmojiTextView(rHolder.quote_topic_content_tv, actData.title);
					rHolder.quote_topic_ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// This overload takes no floor, unlike the row-level clicks, so the
							// quoted topic opens without a floor.
							TopicDetailActivity.startTopicDetailAct(mActivity, quote.tid, "21");
						}
					});
					
					// The content must be set before the prefix step, which reads the text back
					// from the view and puts the gray prefix in front of it.
					mActivity.setEmojiTextView(rHolder.reply_title_tv, actData.content);
					
					if(!StringUtils.isEmpty(_replyTitle)){
						// The gray_9 span covers only the prefix, from 0 to its length. For
						// "回复了楼主：" (6 chars) followed by content "ok", characters 0–5 are gray and
						// "ok" keeps the text view's own color.
						ForegroundColorSpan fcs = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.gray_9));
						SpannableString ss = new SpannableString(_replyTitle);
						ss.setSpan(fcs, 0, _replyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append(ss);
						ssb.append(rHolder.reply_title_tv.getText());
						rHolder.reply_title_tv.setText(ssb);
					}
				}else{
					// With no quote, the quoted-topic box is hidden and the reply is always
					// labeled as an answer to the topic's author.
					rHolder.quote_topic_ll.setVisibility(View.GONE);
					String _replyTitle = "回复了楼主：";
					mActivity.setEmojiTextView(rHolder.reply_title_tv, actData.content);
					
					if(!StringUtils.isEmpty(_replyTitle)){
						ForegroundColorSpan fcs = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.gray_9));
						SpannableString ss = new SpannableString(_replyTitle);
						ss.setSpan(fcs, 0, _replyTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						SpannableStringBuilder ssb = new SpannableStringBuilder();
						ssb.append(ss);
						ssb.append(rHolder.reply_title_tv.getText());
						rHolder.reply_title_tv.setText(ssb);
					}
				}
				
				String topicPic = actData.c_img;
				if(!StringUtils.isEmpty(topicPic)){
					rHolder.reply_iv.setVisibility(View.VISIBLE);
					imageLoader.displayImage(topicPic, rHolder.reply_iv, optionsNormalPic);
				}else{
					rHolder.reply_iv.setVisibility(View.GONE);
				}
				
				// The floor is shown with the "楼" suffix, e.g. floor "3" becomes "3楼". A null
				// floor would display as "null楼".
				rHolder.reply_floor_tv.setText(actData.floor+"楼");
				rHolder.reply_focus_date_tv.setText(focusInfo.date_time);
				
				
				rHolder.detail_reply_lv.setVisibility(View.VISIBLE);
				// Pauses image loading in the nested list while it is scrolled or flung (the two
				// true flags), using the same imageLoader as the outer list.
				rHolder.detail_reply_lv.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, true));
				// A fresh nested adapter is built on every bind, so each recycled row shows the
				// current item's detail list.
				rHolder.detail_reply_lv.setAdapter(new NewsFocusDetailAdapter(mActivity, focusInfo.detailDoingLists));
				// The count is shown in the label, e.g. data_total 12 gives "加载更多(12条)". The row
				// is visible only when data_total is above 0.
				String _more = "加载更多("+focusInfo.data_total+"条)";
				rHolder.reply_more_tv.setText(_more);
				if(focusInfo.data_total > 0){
					rHolder.reply_more_ll.setVisibility(View.VISIBLE);
				}else{
					rHolder.reply_more_ll.setVisibility(View.GONE);
				}
				
				rHolder.reply_from_tv.setText(focusInfo.from);
				rHolder.reply_from_tv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String _bid = "";
						if(actData != null && !StringUtils.isEmpty(actData.bid)){
							_bid = actData.bid;
						}
						BangDetailActivity.startBangAct(mActivity,_bid);
					}
				});
				
				rHolder.reply_more_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The loading dialog is shown before the request. The page to fetch comes
						// from the item's getCurPage and doing_id, and dismissing the dialog is
						// left to whatever handles the controller's result.
						mActivity.showLoadingDialog(mActivity);
						mController.getNewsFocusDetail(focusInfo.getCurPage(), focusInfo.doing_id);
					}
				});
				rHolder.reply_user_rl.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MineActivity.startInstance(mActivity, focusUser.uid);
					}
				});
				
				// Tapping the reply block opens the topic at the reply's floor, the same way the
				// topic row's detail area does.
				rHolder.detail_newest_reply_ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int _floor = (Integer) Tools.parseSimpleObject(actData.floor, 0);
						TopicDetailActivity.startTopicDetailAct(mActivity, actData.tid, _floor, "21");
					}
				});
    		}
		}
		return rootView;
	}
	
	/**
	 * Holds the looked-up child views of an inflated row so that rebinding skips findViewById. The
	 * fields before the blank line belong to the topic layout, and the rest to the reply layout.
	 */
	static class ViewHolder { 
		ImageView topic_user_head_iv;
		ImageView topic_iv;
		ImageView topic_user_type_iv;
		TextView topic_user_nickname_tv;
		TextView topic_user_state_tv;
		TextView topic_title_tv;
		TextView topic_content_tv;
		TextView topic_from_tv;
		TextView topic_focus_date_tv;
		RelativeLayout topic_user_rl;
		LinearLayout detail_topic_ll;
		TextView topic_type_tv;
		
		ImageView reply_user_head_iv;
		ImageView reply_iv;
		ImageView reply_user_type_iv;
		TextView reply_user_nickname_tv;
		TextView reply_user_state_tv;
		TextView reply_title_tv;
		TextView reply_floor_tv;
		TextView reply_focus_date_tv;
		TextView reply_more_tv;
		MyListView detail_reply_lv;
		TextView reply_from_tv;
		RelativeLayout reply_user_rl;
		LinearLayout detail_reply_ll;
		LinearLayout detail_newest_reply_ll;
		LinearLayout reply_more_ll;
		LinearLayout quote_topic_ll;
		ImageView quote_topic_iv;
		TextView quote_topic_type_tv;
		TextView quote_topic_content_tv;
		TextView reply_type_tv;
	} 
}
