/*
 * Builds grid cells in code rather than from a layout: a vertical LinearLayout with a square
 * picture above a centred name. Each cell is made once and then reused through a holder kept as
 * the view's tag. The picture's side is fixed once in the constructor from the screen width the
 * caller passes. getView fills each cell from one map of the list and loads the picture through
 * the shared ImageLoader.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.utils.PregImageOption;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 饮食宝典的食物分类格子: each cell shows a category's "picture" over its "catname". The picture
 * is square, a third of the screen width less the margins.
 */
public class FoodGridAdapter extends BaseAdapter {
	private static final int COLUMNS = 3;
	private Context mContext;
	private ArrayList<HashMap<String, String>> food_list;
	private int mPicSize;

	public FoodGridAdapter(Context context, ArrayList<HashMap<String, String>> food_list, int screenWidth) {
		this.mContext = context;
		this.food_list = food_list;
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
		// Worked out once for all cells: with screenWidth 1080 and 15dp at density 3 (45 px), each
		// picture is 1080 / 3 - 45 = 315 px square, and integer division drops any remainder.
		this.mPicSize = screenWidth / COLUMNS - margin;
	}

	@Override
	public int getCount() {
		return food_list == null ? 0 : food_list.size();
	}

	@Override
	public Object getItem(int position) {
		return food_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A cell is built only when nothing is recycled; a recycled view must carry the holder set
		// below, since the cast on getTag relies on it.
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(mContext);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			// AbsListView.LayoutParams because the cell sits directly in the grid; the width fills
			// the column and the height follows the picture plus the text.
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new ViewHolder();
			holder.picture = new ImageView(mContext);
			holder.picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.picture, new LinearLayout.LayoutParams(mPicSize, mPicSize));
			holder.name = new TextView(mContext);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setTextSize(14);
			holder.name.setTextColor(mContext.getResources().getColor(R.color.text_color_555));
			cell.addView(holder.name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both bindings run on every call, new or recycled, so a reused cell shows this position's
		// picture and name rather than the last ones.
		HashMap<String, String> food = food_list.get(position);
		ImageLoader.getInstance().displayImage(food.get("picture"), holder.picture, PregImageOption.albumPicOptions);
		holder.name.setText(food.get("catname"));
		return convertView;
	}

	private static class ViewHolder {
		ImageView picture;
		TextView name;
	}
}
