/*
 * Binds exercise videos to rows, each with a thumbnail, an optional episode label and a title, and
 * highlights the row whose position equals the current index. changeData replaces the adapter's
 * own copy of the items and changeClick moves the highlight. Both rebind through
 * notifyDataSetChanged, and getView then styles every visible row from that shared index.
 */
package com.prirerix.home.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightExerciseVideoList;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/** 
 * 视频专辑列表 
 */
@SuppressLint("InflateParams")
public class WeightExerciseVideoAdapter extends BaseAdapter {

	private Activity mContext = null;
	/**
	 * Owned by the adapter. changeData copies items in, so later edits to the caller's list do not
	 * show until changeData is called again.
	 */
	private List<WeightExerciseVideoList.WeightExerciseVideo> mList = new ArrayList<WeightExerciseVideoList.WeightExerciseVideo>();
	
	/**
	 * -1 matches no position, so no row is highlighted until changeClick sets an index.
	 */
	private int mCurrentIndex = -1; // 记录当前播放视频下标
	
	public WeightExerciseVideoAdapter(Activity context){
		this.mContext = context;
	}
	
	public void changeData(List<WeightExerciseVideoList.WeightExerciseVideo> list){
		// A null list is ignored and the previous items stay shown. An empty list clears the rows.
		if(null != list){
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Passing -1, or any index past the end, leaves no row highlighted.
	 */
	public void changeClick(int index) {
		this.mCurrentIndex = index;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public WeightExerciseVideoList.WeightExerciseVideo getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int postion, View convertView, ViewGroup parent) {

		ViewHolder holder ;
		// A view is inflated and given a holder only once. Reused views get their holder back from
		// the tag.
		if (convertView==null) {
			convertView= LayoutInflater.from(mContext).inflate(R.layout.weight_data_exercise_video_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set the background and both text colours because a recycled row may still
		// carry the styling of the row it showed before.
		if(postion == mCurrentIndex) {
			// 当前播放项高亮，其他为默认颜色
			holder.layout.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.video_playing_sele));
			holder.num.setTextColor(mContext.getResources().getColor(R.color.weight_video_select));
			holder.title.setTextColor(mContext.getResources().getColor(R.color.weight_video_select));
		} else {
			holder.layout.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			holder.num.setTextColor(mContext.getResources().getColor(R.color.weight_text_input_hint));
			holder.title.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		
		final WeightExerciseVideoList.WeightExerciseVideo data = getItem(postion);
		// With an episode label, the title is kept to one line beside it. Without one, the label
		// is hidden and the title may wrap to two lines.
		if(!BaseTools.isEmpty(data.section)){ // section为集
			holder.num.setText(data.section);
			holder.num.setVisibility(View.VISIBLE);
			holder.title.setSingleLine(true);
			holder.title.setMaxLines(1);
		} else {
			holder.num.setVisibility(View.GONE);
			holder.title.setSingleLine(false);
			holder.title.setMaxLines(2);
		}
		if(!BaseTools.isEmpty(data.title)){
			holder.title.setText(data.title);
		}
		if(!BaseTools.isEmpty(data.thumb)){
			// imageLoader is not declared in this class, so it is inherited from the base adapter.
			imageLoader.displayImage(data.thumb, holder.image);
		}
		
		return convertView;
	}

	private class ViewHolder {
		
		public LinearLayout layout;
		public ImageView image;
		public TextView num;
		public TextView title;		 

		public ViewHolder(View view) {
			layout = (LinearLayout) view.findViewById(R.id.weight_data_exercise_video_item_layout);
			image = (ImageView) view.findViewById(R.id.weight_data_exercise_video_item_image);
			num = (TextView) view.findViewById(R.id.weight_data_exercise_video_item_num);
			title = (TextView) view.findViewById(R.id.weight_data_exercise_video_item_title);
		}
	}
}
