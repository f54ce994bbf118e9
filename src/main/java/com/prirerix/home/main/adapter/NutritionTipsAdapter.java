/*
 * Binds a list of string maps to tip rows that show a date, a week label, the content and, outside
 * pregnancy, a baby state badge. Each map is read by the keys preg_date, content, week,
 * bb_perid_desc and bb_perid_icon. PregHomeTools.isStateOfPregnancy decides both the wording of
 * the week label and whether the badge row appears.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.utils.PregHomeTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 营养提示列表的适配器
 */
public class NutritionTipsAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	/**
	 * Held by reference to the caller's list; each row is one HashMap.
	 */
	private ArrayList<HashMap<String, String>> dataList;
	private Context mContext;

	public NutritionTipsAdapter(Context context, ArrayList<HashMap<String, String>> dataList){
		this.dataList = dataList;
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount(){
		return dataList.size();
	}

	@Override
	public Object getItem(int position){
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position){
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.nutrition_tips_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
        //时间
		final String pregDate = dataList.get(position).get("preg_date");
		//内容
		final String content = dataList.get(position).get("content");
		//孕周
		final String week = dataList.get(position).get("week");
		holder.time_tv.setText(pregDate);
		// In pregnancy mode, week 12 is labelled 孕12周; otherwise it is labelled 第12周. A missing
		// week key puts the text null into the label.
		if(PregHomeTools.isStateOfPregnancy(mContext)){
			holder.week_tv.setText("孕"+week+"周");
		}else{
			holder.week_tv.setText("第"+week+"周");
		}
		holder.content_tv.setText(content);  
		
		//宝宝状态
		String bbPeridDesc = dataList.get(position).get("bb_perid_desc");
		// The icon code is parsed before the pregnancy check, so every row, even in pregnancy
		// mode, needs a numeric bb_perid_icon. A missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		int bbPeridIcon = Integer.parseInt(dataList.get(position).get("bb_perid_icon"));
		if(PregHomeTools.isStateOfPregnancy(mContext)){
			holder.state_rl.setVisibility(View.GONE);
		}else{
			// The badge appears only with a non-empty description and a non-zero icon code. Codes
			// 1 to 3 set a baby icon background, and any other code keeps whatever background the
			// recycled view already had.
			if(TextUtils.isEmpty(bbPeridDesc) || bbPeridIcon == 0){
				holder.state_rl.setVisibility(View.GONE);
			}else{
				holder.state_rl.setVisibility(View.VISIBLE);
				holder.state_tv.setText(bbPeridDesc);
				switch (bbPeridIcon) {
				case 1:
					holder.state_iv.setBackgroundResource(R.drawable.baby_icon_1);
					break;
				case 2:
					holder.state_iv.setBackgroundResource(R.drawable.baby_icon_2);
					break;
				case 3:
					holder.state_iv.setBackgroundResource(R.drawable.baby_icon_3);
					break;
				default:
					break;
				}
			}
		}
		 
		return convertView;
	}
	
	/**
	 * Holds a row's views, looked up once per inflated row.
	 */
	class ViewHolder{
		public ViewHolder(View convertView){
			state_rl = (RelativeLayout) convertView.findViewById(R.id.state_rl);
			state_iv = (ImageView) convertView.findViewById(R.id.state_iv);
			state_tv = (TextView) convertView.findViewById(R.id.state_tv);
			week_tv = (TextView) convertView.findViewById(R.id.week_tv);
			time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			content_tv = (TextView) convertView.findViewById(R.id.content_tv);
		}
		
		private RelativeLayout state_rl;
		private ImageView state_iv;
		private TextView state_tv;
		private TextView week_tv;
		private TextView time_tv;
		private TextView content_tv;
	}
}
