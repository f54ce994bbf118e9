/*
 * Lists TopicTag records for a TopicTagActivity, showing per row the content, the source topic
 * title, the pass time, the floor number and the bang name. Text is set through the activity's
 * setEmojiTextView and deletion is routed to its deleteTag, so the adapter works only with that
 * activity type. Rows are recycled through a Holder whose fields are filled by annotation
 * injection. Tapping the bang name opens BangDetailActivity for the item's bid, tapping the row
 * body opens the topic at that floor, and a long press asks for confirmation before the tag is
 * deleted.
 */
package com.lanravo.adapter;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.MaMaHelp.TopicTagActivity;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.lib_topic.TopicDetailActivity;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.TopicTag;
import com.lanravo.lib_bang.MaMaHelp.BangDetailActivity;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class TopicTagAdapter extends BaseAdapter {
	private TopicTagActivity mContext;
	private List<TopicTag> mDatas;
	
	public TopicTagAdapter(TopicTagActivity context, List<TopicTag> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		// mDatas must be non-null, since a null list throws here.
		return mDatas.size();
	}

	@Override
	public TopicTag getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_tag_item, null);
			holder = new Holder(convertView);
			convertView.setTag(holder);
			SkinUtil.setTextColor(convertView.findViewById(R.id.bang_name_text), "red_1");
			SkinUtil.setTextColor(convertView.findViewById(R.id.time_text), "gray_9");
			SkinUtil.setTextColor(convertView.findViewById(R.id.title_text), "gray_2");
			// The content_text id comes from the lib_adv R class, matching the Holder's injection
			// for that field.
			SkinUtil.setTextColor(convertView.findViewById(com.lanravo.lib_adv.R.id.content_text), "gray_9");
			SkinUtil.setBackgroudAndColor(((TextView)convertView.findViewById(R.id.floor_text)),
					"tzxq_lou_bj_lmb","gray_f");
		}else{
			holder = (Holder) convertView.getTag();
		}
		final TopicTag data = getItem(position);
		if(data != null){
			// Null fields fall back to empty strings, so a recycled row never keeps the previous
			// item's text.
			mContext.setEmojiTextView(holder.title_text, data.content!=null?data.content:"");
			mContext.setEmojiTextView(holder.content_text, "来自话题: " + (data.title!=null?data.title:""));
			holder.time_text.setText(data.pass_time!=null?data.pass_time:"");
			// The floor number is printed with a fixed suffix appended.
			holder.floor_text.setText(data.floor + "楼");
			holder.bang_name_text.setText(data.bang_name!=null?data.bang_name:"");
			holder.bang_name_text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The bang detail is opened with the source value 8_17.
					BangDetailActivity.startBangAct(mContext, data.bid, "8_17");
				}
			});
			holder.content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the topic at this tag's floor with source value 31.
					TopicDetailActivity.startTopicDetailAct(mContext, data.tid, data.floor, 31);
				}
			});
			holder.content.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					Tools.showConfirmDialog(mContext, "您确认删除该标记吗？", "删除", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The adapter does not remove the item itself; the activity's
							// deleteTag receives the TopicTag.
							mContext.deleteTag(data);
						}
					}, false);
					// Returning false marks the long press as not consumed.
					return false;
				}
			});
			// Skin injection runs on every bind that has data, unlike the color setup, which runs
			// only at inflation.
			SkinManager.getInstance().injectSkin(convertView);
		}
		return convertView;
	}
	
	private static class Holder{
		@ViewInject(com.lanravo.lib_adv.R.id.content)
		public RelativeLayout content;
		@ViewInject(R.id.bang_name_text)
		public TextView bang_name_text;
		@ViewInject(com.lanravo.lib_adv.R.id.content_text)
		public TextView content_text;
		@ViewInject(R.id.title_text)
		public TextView title_text;
		@ViewInject(R.id.time_text)
		public TextView time_text;
		@ViewInject(R.id.floor_text)
		public TextView floor_text;
		
		/**
		 * Fills the annotated fields from the view by their ids, so each id must exist in the
		 * inflated layout.
		 */
		public Holder(View view){
			ViewInjectUtils.inject(this,view);
		}
	}

}
