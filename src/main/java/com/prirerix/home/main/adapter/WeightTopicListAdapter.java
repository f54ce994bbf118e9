/*
 * Shows hot topics as rows with an avatar, nickname, time, reply count, optional picture,
 * emoji-aware title and content, and tag icons after the title. The constructor keeps the caller's
 * list itself, and addAll or addAllAfterClear append to or replace its contents and then rebind.
 * getView fills each row from that list, takes the tag icons from getTagDrawableIdList, and makes
 * a tap on the row open the detail for that topic's id.
 */
package com.prirerix.home.main.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.entity.WeightHotTopicList;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.EmojiLoadTools;

import java.util.ArrayList;
import java.util.List;

public class WeightTopicListAdapter extends BaseAdapter{
	
	/**
	 * This is the same list object passed to the constructor, so addAll and clear here also change
	 * the caller's list.
	 */
	private List<WeightHotTopicList> topicList;
	private Context context;
	private ImageLoader imageLoader;

	public WeightTopicListAdapter(Context context,ArrayList<WeightHotTopicList> list){
		this.context = context;
		topicList = list;
		//初始化imageLoader
		initImageLoader();
	}
	
	private void initImageLoader() {
		imageLoader = ImageLoader.getInstance();
	}

	public void addAll(List<WeightHotTopicList> list){
		if(null!=list){
			topicList.addAll(list);
			notifyDataSetChanged();
		}
	}
	

	/**
	 * A null list leaves the current topics in place. clear does not notify by itself, so the
	 * single rebind comes from addAll.
	 */
	public void addAllAfterClear(List<WeightHotTopicList> list){
		if(null!=list){
			topicList.clear();
			addAll(list);
		}
	}
	
	@Override
	public int getCount() {
		return topicList == null ? 0 : topicList.size();
	}

	@Override
	public WeightHotTopicList getItem(int position) {
		return topicList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		if(convertView == null){
			convertView = View.inflate(context, R.layout.topic_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final WeightHotTopicList bean = topicList.get(position);
		// context is cast to Activity here and for the title, so the adapter must be built with an
		// Activity or binding throws ClassCastException.
		EmojiLoadTools.getInstance((Activity)context).setEmojiTextView(holder.tvTopicContent, bean.content);
		holder.tvTopicName.setText(bean.nickname);
		holder.tvReplyTime.setText(bean.datetime_format);
		// For example, a count of 12 becomes "12 回复".
		holder.tvReplyNum.setText(bean.comments + " 回复");
		
		imageLoader.displayImage(bean.user_face, holder.ivTopicHead,PregImageOption.roundedBlueOptions);
		
		// The picture view is shown again in the else branch because a recycled row may have
		// hidden it earlier.
		if(BaseTools.isEmpty(bean.thumb)){
			holder.ivTopicPic.setVisibility(View.GONE);
		}else{
			holder.ivTopicPic.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.thumb, holder.ivTopicPic,PregImageOption.customImageOptions(R.drawable.default_pic,8));
		}
		EmojiLoadTools.getInstance((Activity)context).setEmojiTextView(holder.tvTopicTitle, bean.title);
		
		// 在话题标题后添加标签图标
		BaseTools.addTagText(holder.tvTopicTitle, getTagDrawableIdList(bean));
		// The id is copied into a final local so the listener opens the topic this row showed when
		// it was bound. The listener is replaced on every bind, so a recycled view never opens its
		// old topic.
		final String tid = bean.id;
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context,tid,35);
			}
			
		});
		return convertView;
	}

	/**
	 * Each flag equal to 1 adds one icon, in the fixed order recommend, essence, best, solved; any
	 * other value adds nothing. For example, is_recommend 1 and is_solve 1 give two ids, recommend
	 * first and then solved.
	 */
	public List<Integer> getTagDrawableIdList(WeightHotTopicList bean) {
		List<Integer> mIdList = new ArrayList<Integer>();
		
		if(1 == bean.is_recommend){
			mIdList.add(R.drawable.weight_topic_recommend);
		}
		if(1 == bean.is_essence){
			mIdList.add(R.drawable.weight_topic_essence);
		}
		if(1 == bean.is_best){
			mIdList.add(R.drawable.weight_topic_excellent);
		}
		if(1 == bean.is_solve){
			mIdList.add(R.drawable.topic_solve_icon);
		}
		return mIdList;
	}
	public class ViewHolder{
		
		private ImageView ivTopicHead;// 头像
		private TextView tvTopicName;// 话题用户昵称
		private TextView tvReplyTime;// 话题回复时间
		private TextView tvReplyNum;// 话题评论数
		private TextView tvTopicTitle;// 话题标题
		private TextView tvTopicContent;// 话题内容
		private ImageView ivTopicPic;//话题图片
		public ViewHolder(View view){
			tvTopicTitle = (TextView) view.findViewById(R.id.title_layout);
			tvTopicName = (TextView) view.findViewById(R.id.tv_topic_nickname);
			tvReplyTime = (TextView) view.findViewById(R.id.tv_topic_reply_time);
			tvReplyNum = (TextView) view.findViewById(R.id.tv_topic_reply_num);
			tvTopicContent = (TextView) view.findViewById(R.id.content_layout);
			ivTopicPic = (ImageView) view.findViewById(R.id.iv_topic_pic);
			ivTopicHead = (ImageView) view.findViewById(R.id.iv_topic_head);
		}
		
	}
	
}
