/*
 * Shows fetal measurement records as a timeline. Each row holds the date, pregnancy week and four
 * measurements, plus either the pictures of an existing topic or a button to post one. changeData
 * copies a new list into the adapter's own list and refreshes, and getView fills a recycled row
 * from the record at that position. A picture click goes through ShowTopicDetail to open the
 * topic, while the post button opens a topic publisher prefilled from the record's
 * post_topic_word. Both clicks log a statistics event first.
 */
package com.prirerix.home.main.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.entity.WeightAntenatalBaby;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolString;
import com.lanravo.utils.ToolWidget;

import java.util.ArrayList;
import java.util.List;

public class FetusEvaluateRecordAdapter extends BaseAdapter {
	
	private Activity mContext = null;
	/**
	 * Starts empty and is only refilled, never reassigned, so getCount is zero until changeData
	 * runs.
	 */
	private List<WeightAntenatalBaby> mList = new ArrayList<WeightAntenatalBaby>();
	
	public FetusEvaluateRecordAdapter(Activity  context){
		mContext = context;
	}
	
	/**
	 * A null list leaves the current rows untouched; otherwise the old rows are dropped and the
	 * new ones copied in.
	 */
	public void changeData(List<WeightAntenatalBaby> list){
		if(list !=null){
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WeightAntenatalBaby getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecordViewHolder mHolder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pp_record_item, null);
			mHolder = new RecordViewHolder(convertView,RecordViewHolder.type_fetus);
			convertView.setTag(mHolder);
		}else{
			mHolder = (RecordViewHolder) convertView.getTag();
		}
		
		// The first row hides the connector above it; INVISIBLE keeps its space so the rows stay
		// aligned.
		if(position == 0){
			mHolder.topLine.setVisibility(View.INVISIBLE);
		}else{
			mHolder.topLine.setVisibility(View.VISIBLE);
		}
		
		// Only the last row shows the closing view; with a single record, row 0 is both first and
		// last.
		if(position == mList.size()-1){
			mHolder.mLastView.setVisibility(View.VISIBLE);
		}else{
			mHolder.mLastView.setVisibility(View.GONE);
		}
		
		final WeightAntenatalBaby baby = getItem(position);
		
		mHolder.day.setText(baby.day);
		
		mHolder.month.setText(baby.month);
		
		mHolder.age.setText(baby.pregWeekDayDesc);
		
		mHolder.value1.setText(baby.bpd);	//双顶径
		
		mHolder.value2.setText(baby.ac);	//腹围
		
		mHolder.value3.setText(baby.fl);	//股骨长
		
		mHolder.value4.setText(baby.weight);	//估重

		//已经有帖子
		if(!ToolString.isEmpty(baby.tid) && !String.valueOf("0").equals(baby.tid)){
			// A topic exists when tid is neither empty nor "0"; its pictures replace the post
			// button only when pic_list has at least one entry.
			if(baby.pic_list != null && baby.pic_list.size() > 0){
				mHolder.add.setVisibility(View.GONE);
				mHolder.picLayout.setVisibility(View.VISIBLE);
				
				// All three picture groups are hidden first so a recycled row shows only the group
				// that matches this count.
				int count = baby.pic_list.size();
				//初始化隐藏
				mHolder.pic1.setVisibility(View.GONE);
				mHolder.pic2.setVisibility(View.GONE);
				mHolder.pic3.setVisibility(View.GONE);
				
				// One picture fills pic1. Two fill pic21 and pic22 inside pic2. Three or more show
				// only the first three in pic3, so a list of five shows entries 0 to 2.
				if(1 == count){ //只有一张
					mHolder.pic1.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(baby.pic_list.get(0), mHolder.pic1,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					mHolder.pic1.setOnClickListener(new ShowTopicDetail(baby.tid));
					
				}else if(2 == count){ //2张
					mHolder.pic2.setVisibility(View.VISIBLE);
					mHolder.pic2.setOnClickListener(new ShowTopicDetail(baby.tid));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(0), mHolder.pic21,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(1), mHolder.pic22,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
				}else{ //3张及以上
					mHolder.pic3.setVisibility(View.VISIBLE);
					mHolder.pic3.setOnClickListener(new ShowTopicDetail(baby.tid));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(0), mHolder.pic31,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(1), mHolder.pic32,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
					ImageLoader.getInstance().displayImage(baby.pic_list.get(2), mHolder.pic33,PregImageOption.customImageOptions(com.lanravo.lib_earlyedu.R.drawable.sq_loading_midle_preg));
				}
			}
		}else{ //显示发帖按钮
			mHolder.add.setVisibility(View.VISIBLE);
			mHolder.picLayout.setVisibility(View.GONE);
			// post_topic_word is read directly here and in the click below, so it has to be
			// present whenever there is no topic.
			mHolder.add.setText(baby.post_topic_word.button_name);
			
			mHolder.add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String bid = baby.post_topic_word.bid;
					String topic_title = baby.post_topic_word.topic_title;
					String default_content = baby.post_topic_word.default_content;
					// With no bid nothing is published; a toast reports the error instead.
					if(StringUtils.isEmpty(bid)){
						ToolWidget.showShortToast(mContext, "参数错误");
						return;
					}
					// Logs the event before opening the publisher, which gets the bid, title,
					// default content and the record's id.
					ToolCollecteData.collectStringData(mContext, "21444");
					PublishNormalTopicAct.startInstanceGame(mContext, bid, topic_title,"",default_content, 114, baby.id, 33);
				}
			});
		}

		return convertView;
	}
	
	/**
	 * Opens the topic detail for one tid. It repeats the empty and "0" check, so a listener built
	 * without a topic does nothing.
	 */
	private class ShowTopicDetail implements View.OnClickListener{
		private String mTid = "";
		
		public ShowTopicDetail(String tid){
			this.mTid = tid;
		}

		@Override
		public void onClick(View v) {
			if(!ToolString.isEmpty(mTid) && !String.valueOf("0").equals(mTid)){
				ToolCollecteData.collectStringData(mContext, "21445");
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, mTid, 82);
			}
		}
	}

}
