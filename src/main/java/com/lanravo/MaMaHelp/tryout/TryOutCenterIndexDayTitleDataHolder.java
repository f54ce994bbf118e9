/*
 * Renders a section title row for the day list, such as the started or upcoming heading the
 * fragment adds. onCreateView inflates and styles a new row and stores its three views in a
 * ViewHolder. onUpdateView reapplies the same text and styling to a recycled row through that
 * holder's indexes 0 to 2. Styling depends only on list position: the row at position 0 gets the
 * started icon, pink text and no top line, and every other title row gets the upcoming look.
 */
package com.lanravo.MaMaHelp.tryout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.lanravo.MaMaHelp.R;

public class TryOutCenterIndexDayTitleDataHolder extends DataHolder
{

	public TryOutCenterIndexDayTitleDataHolder(Object data)
	{
		super(data);
	}

	@Override
	public int getType()
	{
		// Type 0 keeps title rows apart from item rows, whose holder returns 1.
		return 0;
	}

	@Override
	public View onCreateView(Context context, int position, Object data)
	{
		String title = (String) data;

		View item = LayoutInflater.from(context).inflate(
				R.layout.lmall_tryout_center_index_day_title, null);
		ImageView ivIcon = (ImageView) item.findViewById(R.id.ivIcon);
		TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
		ImageView lineTop = (ImageView) item.findViewById(R.id.lineTop);

		tvTitle.setText(title);

		// special
		if ( position==0 )
		{
			ivIcon.setImageResource( R.drawable.lmall_tryout_center_index_day_started ); 
			lineTop.setVisibility( View.INVISIBLE );
			tvTitle.setTextColor( context.getResources().getColor(R.color.lmall_pink) );
		}else 
		{
			ivIcon.setImageResource( R.drawable.lmall_tryout_center_index_day_unstart ); 
			lineTop.setVisibility( View.VISIBLE );
			tvTitle.setTextColor( context.getResources().getColor(R.color.lmall_tryout_center_index_day_title_text_color) );
		}
		
		// The order here must match the indexes read in onUpdateView.
		ViewHolder holder = new ViewHolder(ivIcon, tvTitle, lineTop);
		item.setTag(holder);
		
		return item;
	}

	@Override
	public void onUpdateView(Context context, int position, View view, Object data)
	{
		String title = (String) data;

		ViewHolder holder = (ViewHolder) view.getTag();
		View[] views = holder.getParams();
		ImageView ivIcon = (ImageView) views[0];
		TextView tvTitle = (TextView) views[1];
		ImageView lineTop = (ImageView) views[2];

		tvTitle.setText(title);

		// special
		if ( position==0 )
		{
			ivIcon.setImageResource( R.drawable.lmall_tryout_center_index_day_started ); 
			lineTop.setVisibility( View.INVISIBLE );
			tvTitle.setTextColor( context.getResources().getColor(R.color.lmall_pink) );
		}else 
		{
			ivIcon.setImageResource( R.drawable.lmall_tryout_center_index_day_unstart ); 
			lineTop.setVisibility( View.VISIBLE );
			tvTitle.setTextColor( context.getResources().getColor(R.color.lmall_tryout_center_index_day_title_text_color) );
		}

	}

}
