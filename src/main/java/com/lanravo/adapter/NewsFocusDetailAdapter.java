/*
 * Fills the nested reply list shown inside a reply row of NewsFocusAdapter, one row per entry of a
 * followed item's detail replies. Each row shows a reply prefix, the reply content, an optional
 * image, the floor and the time. Tapping a row opens the topic at that reply's floor.
 */
package com.lanravo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.manager.entity.DynamicDoingList;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

public class NewsFocusDetailAdapter extends BaseAdapter{
	
	private BaseActivity mActivity = null;
	/**
	 * Kept as the caller's list when non-null. NewsFocusAdapter passes the item's
	 * detailDoingLists.
	 */
	private ArrayList<DynamicDoingList> mData = new ArrayList<DynamicDoingList>();
	
	public NewsFocusDetailAdapter(BaseActivity activity,ArrayList<DynamicDoingList> data){
		this.mActivity = activity;
		if(data != null){this.mData = data;}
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View rootView;
		ViewHolder rHolder;
		// Views are looked up once per inflated row and cached in the tag, and every bind below
		// resets text, visibility and the click listener for the recycled view.
		if(convertView == null){
			rootView = View.inflate(mActivity, R.layout.news_focus_detail_reply_item, null);
			rHolder = new ViewHolder();
			rHolder.reply_iv = (ImageView) rootView.findViewById(R.id.reply_iv);
			rHolder.reply_title_tv = (TextView) rootView.findViewById(R.id.reply_title_tv);
			rHolder.reply_title_tv_left = (TextView) rootView.findViewById(R.id.reply_title_tv_left);
			rHolder.reply_floor_tv = (TextView) rootView.findViewById(R.id.reply_floor_tv);
			rHolder.reply_focus_date_tv = (TextView) rootView.findViewById(R.id.reply_focus_date_tv);
			rootView.setTag(rHolder);
		}else{
			rootView = convertView;
			rHolder = (ViewHolder) rootView.getTag();
		}
		
		final DynamicDoingList focusInfo = mData.get(position);
		if(focusInfo != null){

    		final DynamicDoingList.ActData actData = focusInfo.act_data;
    		final DynamicDoingList.Quote quote = actData.getRealQuote();
    		
    		// Prefix rules: a quote with user nickname "Lily" gives "回复了Lily：", a quote without a
    		// user gives "回复：", and no quote gives "回复楼主：".
    		String _replyTitle = "";
    		if(quote != null){
    			_replyTitle = "回复：";
    			if(quote.user != null){
    				_replyTitle = "回复了"+quote.user.nickname+"：";
    			}
    		}else{
    			_replyTitle = "回复楼主：";
    		}
    		
    		rHolder.reply_title_tv_left.setText(_replyTitle);
    		// The prefix goes into reply_title_tv_left and is also joined in front of the content
    		// in reply_title_tv, so both views begin with the same prefix text.
    		mActivity.setEmojiTextView(rHolder.reply_title_tv, _replyTitle+actData.content);
			
			String topicPic = actData.c_img;
			if(!StringUtils.isEmpty(topicPic)){
				rHolder.reply_iv.setVisibility(View.VISIBLE);
				imageLoader.displayImage(topicPic, rHolder.reply_iv, optionsNormalPic);
			}else{
				rHolder.reply_iv.setVisibility(View.GONE);
			}

			rHolder.reply_floor_tv.setText(actData.floor+"楼");
			rHolder.reply_focus_date_tv.setText(focusInfo.date_time);
			
			// The listener is set on the whole row and replaced on each bind, so a recycled row
			// opens the topic of the entry it now shows, at that entry's floor.
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int _floor = (Integer) Tools.parseSimpleObject(actData.floor, 0);
					TopicDetailActivity.startTopicDetailAct(mActivity, actData.tid,_floor,"21");
				}
			});
		}
		
		return rootView;
	}
	
	static class ViewHolder { 
		
		ImageView reply_iv;
		TextView reply_title_tv_left;
		TextView reply_title_tv;
		TextView reply_floor_tv;
		TextView reply_focus_date_tv;
		
	}

}
