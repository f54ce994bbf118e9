/*
 * Lists a daren's topics in the dareninfoitem layout. Each row shows the title through the
 * activity's emoji-aware text setter and a badge for recom values 1 or 2. Tapping a row opens
 * TopicDetailActivity for that topic's id.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.TopicDetailActivity;
import com.lanravo.MaMaHelp.model.Daren;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.ArrayList;

public class DareTopicAdapter extends BaseAdapter {

	private ArrayList<Daren.TopicInfo> arrayList ;
	private Context context ;
	private LayoutInflater layoutInflater;

	
	public DareTopicAdapter(ArrayList<Daren.TopicInfo> arrayList, Context context, LayoutInflater layoutInflater) {
		this.arrayList = arrayList ;
		this.context = context ;
		this.layoutInflater = layoutInflater ;
	}
	
	@Override
	public int getCount() {
		// The list must not be null, because its size is read directly.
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
		ViewHodler holder = null;

		if (convertView==null) {
			convertView = View.inflate(context, R.layout.dareninfoitem, null);
			holder = new ViewHodler();
			
			holder.message_textView = (TextView) convertView.findViewById(R.id.message_textView1);
			holder.icon_imageView = (ImageView) convertView.findViewById(R.id.icon_imageView1);
			holder.darenlayout = (LinearLayout) convertView.findViewById(R.id.darenlayout);
			convertView.setTag(holder);
		}else {
			holder = (ViewHodler) convertView.getTag();
		}
		// The context must be a BaseActivity, since it is cast to one to set the emoji title.
		final Daren.TopicInfo info = arrayList.get(position);
		// recom 1 selects icon_recommend and recom 2 selects icon_essence. Other values leave the
		// image view as it is.
		if (info.recom == 1) {
			holder.icon_imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_recommend));
		}else if (info.recom ==2) {
			holder.icon_imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_essence));
		}
		((BaseActivity)context).setEmojiTextView(holder.message_textView,info.title);
		
		// The listener captures this row's info, and a new one is set on each bind, so a recycled
		// row opens its current topic.
		holder.darenlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (context != null && !Tools.isEmpty(info.id+"")) {
					// The topic id is passed as a string, together with the fixed "10" argument.
					TopicDetailActivity.startTopicDetailAct(context,info.id+"","10");
				}
			}
		});
		
		return convertView;
	}
	
	
	class ViewHodler{
		TextView message_textView;
		ImageView icon_imageView;
		LinearLayout darenlayout;
	}

}
