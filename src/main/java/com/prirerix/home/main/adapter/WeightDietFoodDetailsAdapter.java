/*
 * Binds the ingredient entries of a food detail into rows of a name and an amount, using the
 * shared nutrition item layout. changeData swaps in a new list and notifies the list view, which
 * asks getView for each visible row. Rows are recycled through a ViewHolder kept in the view's
 * tag.
 */
package com.prirerix.home.main.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.entity.WeightFoodDetails;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 饮食营养详细参数
 */
@SuppressLint("InflateParams")
public class WeightDietFoodDetailsAdapter extends BaseAdapter
{
	private Activity mContext = null;
	/**
	 * Package-visible backing list that this class fills only through changeData.
	 */
	List<WeightFoodDetails.WeightFoodBurdenight> mBurdeningList = new ArrayList<WeightFoodDetails.WeightFoodBurdenight>();
	
	public WeightDietFoodDetailsAdapter(Activity context)
	{
		this.mContext = context;
	}
	
	@Override
	public int getCount()
	{
		return mBurdeningList.size();
	}

	@Override
	public WeightFoodDetails.WeightFoodBurdenight getItem(int position)
	{
		return mBurdeningList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// Inflates a row and attaches its holder only when there is nothing to recycle.
		if( null == convertView )
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.weight_diet_food_nutrition_item, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		WeightFoodDetails.WeightFoodBurdenight entity = getItem(position);
		
		// Only non-empty name and weight strings are written; the weight is shown as given, with
		// no unit added.
		if( !BaseTools.isEmpty(entity.name) )
		{
			viewHolder.title.setText(entity.name);
		}
		if( !BaseTools.isEmpty(entity.weight) )
		{
			viewHolder.num.setText(entity.weight);
		}
		
		return convertView;
	}
	
	/**
	 * A null list keeps the current rows; any other list, even an empty one, replaces them.
	 */
	public void changeData(List<WeightFoodDetails.WeightFoodBurdenight> list)
	{
		if( null != list )
		{
			mBurdeningList.clear();
			mBurdeningList.addAll(list);
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Looks up the two text views once per inflated row.
	 */
	private class ViewHolder
	{
		public TextView title;
		public TextView num;
		
		public ViewHolder(View view)
		{
			title = (TextView) view.findViewById(R.id.weight_diet_food_nutrition_item_name);
			num = (TextView) view.findViewById(R.id.weight_diet_food_nutrition_item_num);
		}
	}

}
