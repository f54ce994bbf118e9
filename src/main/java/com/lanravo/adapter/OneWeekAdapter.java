/*
 * Shows a weekly topic ranking list. Each row has a title rendered with emoji support and, for the
 * first six positions, a rank badge image.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.Rank;

import java.util.ArrayList;

public class OneWeekAdapter extends BaseAdapter {
	/**
	 * Must not be null, since getCount and getItem call it directly.
	 */
	private ArrayList<Rank.TopicInfo> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;

	public OneWeekAdapter(ArrayList<Rank.TopicInfo> arrayList, Context context,
			LayoutInflater layoutInflater) {
		this.arrayList = arrayList;
		this.context = context;
		this.layoutInflater = layoutInflater;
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
		ViewHodler holder;
		if (convertView == null) {
			convertView = View.inflate(context,R.layout.oneweekitem, null);
			holder = new ViewHodler();
			holder.oneweek_title_textView = (TextView) convertView
					.findViewById(R.id.oneweek_title_textView);
			holder.oneweek_icon_imageView = (ImageView) convertView
					.findViewById(R.id.oneweek_icon_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		Rank.TopicInfo info = arrayList.get(position);

		// Positions 0 to 5 map to badges bang_ranking_1 to bang_ranking_6. Position 6 and beyond
		// reach the default branch, which sets no image.
		switch (position) {
		case 0:
			holder.oneweek_icon_imageView.setImageDrawable(context
					.getResources().getDrawable(R.drawable.bang_ranking_1));
			break;
		case 1:
			holder.oneweek_icon_imageView.setImageDrawable(context
					.getResources().getDrawable(R.drawable.bang_ranking_2));
			break;
		case 2:
			holder.oneweek_icon_imageView.setImageDrawable(context
					.getResources().getDrawable(R.drawable.bang_ranking_3));
			break;

		case 3:
			holder.oneweek_icon_imageView.setImageDrawable(context
					.getResources().getDrawable(R.drawable.bang_ranking_4));
			break;
		case 4:
			holder.oneweek_icon_imageView.setImageDrawable(context
					.getResources().getDrawable(R.drawable.bang_ranking_5));
			break;
		case 5:
			holder.oneweek_icon_imageView.setImageDrawable(context
					.getResources().getDrawable(R.drawable.bang_ranking_6));
			break;

		default:
			break;
		}
		((BaseActivity)context).setEmojiTextView(holder.oneweek_title_textView, info.title);
		return convertView;
	}

	/**
	 * Caches the title and badge views, stored as the row view's tag.
	 */
	class ViewHodler {
		TextView oneweek_title_textView;
		ImageView oneweek_icon_imageView;
	}

}
