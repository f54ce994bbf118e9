/*
 * Shows the foods that pair well with the current food, each row with an image, a name button and
 * the first recommended recipe's name. Rows are recycled through a ViewHolder, and changeData
 * replaces the list and redraws. Taps on a row's button go back to the owning
 * WeightDietFoodActivity through onItemBtnClick with the row's position and food id. This is why
 * the constructor takes that activity type rather than any Activity.
 */
package com.prirerix.home.main.adapter;

import android.annotation.SuppressLint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightFoodCard;
import com.prirerix.home.weight.activity.WeightDietFoodActivity;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class WeightDietFoodPartnerAdapter extends BaseAdapter
{
	private WeightDietFoodActivity mContext = null;
	private DisplayMetrics mDm = null;
	List<WeightFoodCard.WeightFoodPartner> bestPartnerList = new ArrayList<WeightFoodCard.WeightFoodPartner>();
	
	/**
	 * Reads the default display's metrics into mDm once, when the adapter is built.
	 */
	public WeightDietFoodPartnerAdapter(WeightDietFoodActivity context) 
	{
        this.mContext = context;
        mDm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDm);
	}
	
	@Override
	public int getCount() 
	{
		return bestPartnerList.size();
	}

	@Override
	public WeightFoodCard.WeightFoodPartner getItem(int position)
	{
		return bestPartnerList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent)
	{	
		ViewHolder viewHolder = null;
		if( null == convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weight_diet_food_partner_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final WeightFoodCard.WeightFoodPartner entity = getItem(position);
		
		//标题
		if( !BaseTools.isEmpty(entity.name) )
		{
			viewHolder.btn.setText(entity.name);
		}
		//说明
		if( null != entity.recommendCookBook && entity.recommendCookBook.size() > 0 )
		{
			// Only the first recommended recipe is shown. A null or empty list, or a blank first
			// name, makes the title area INVISIBLE, which unlike GONE keeps its space in the row.
			if( !BaseTools.isEmpty(entity.recommendCookBook.get(0).name) )
			{
				viewHolder.titleLayout.setVisibility(View.VISIBLE);
				viewHolder.title.setText(entity.recommendCookBook.get(0).name);
			}else{
				viewHolder.titleLayout.setVisibility(View.INVISIBLE);
			}
		}else{
			viewHolder.titleLayout.setVisibility(View.INVISIBLE);
		}
		
		//图片
		if( !BaseTools.isEmpty(entity.imgUrl) )
		{
			// An image load is requested only for a non-empty URL, through an imageLoader field
			// this class does not declare, so it comes from the base adapter.
			imageLoader.displayImage(entity.imgUrl, viewHolder.image);
		}
		
		//按钮的点击事件
		viewHolder.btn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A new listener is set on every bind, so a recycled row reports the position and
				// food_id of the record it now shows, not those of the row it was first built for.
				mContext.onItemBtnClick(position,entity.food_id);
			}
		});
		
		
		return convertView;
	}
	
	/**
	 * A null list keeps the current partners; any other list replaces them and redraws.
	 */
	public void changeData(List<WeightFoodCard.WeightFoodPartner> list)
	{
		if( null != list )
		{
			bestPartnerList.clear();
			bestPartnerList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Caches the image, the button, the title container and the title text of one inflated row.
	 */
	private class ViewHolder
	{
		public ImageView image;
		public TextView btn;
		public LinearLayout titleLayout;
		public TextView title;
		
		public ViewHolder(View convertView)
		{
			image = (ImageView) convertView.findViewById(R.id.weight_diet_food_partner_item_image);
			btn = (TextView) convertView.findViewById(R.id.weight_diet_food_partner_item_btn);
			titleLayout = (LinearLayout) convertView.findViewById(R.id.weight_diet_food_partner_item_title_layout);
			title = (TextView) convertView.findViewById(R.id.weight_diet_food_partner_item_title);
		}
	}
	

}
