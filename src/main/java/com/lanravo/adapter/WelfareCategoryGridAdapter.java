/*
 * Fills a grid of category cells, each showing a picture, a title and an optional highlight label
 * taken from hottext. The cell width is set to one fifth of the screen width less 30dp. It is
 * computed in the constructor and applied once per inflated cell. A null list becomes an empty
 * one.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.WelfareCategoryItem;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class WelfareCategoryGridAdapter extends BaseAdapter {

	private Context context;
	private List<WelfareCategoryItem> categoryList;
	/**
	 * -1 means unset, and setItemMargin then leaves the layout width alone.
	 */
	private int itemWidth = -1;

	public WelfareCategoryGridAdapter(Context context,
			List<WelfareCategoryItem> categoryList) {
		this.context = context;
		calculatePicHeight();
		setVedioList(categoryList);
	}

	private void setVedioList(List<WelfareCategoryItem> categoryList) {
		if (categoryList == null) {
			this.categoryList = new ArrayList<WelfareCategoryItem>();
		} else {
			this.categoryList = categoryList;
		}
	}

	private void calculatePicHeight() {
		// Five cells per row. At 1080 px with 30dp equal to 90 px, the width is (1080 - 90) / 5 =
		// 198.
		itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30)) / 5;
	}

	@Override
	public int getCount() {
		return categoryList.size();
	}

	@Override
	public WelfareCategoryItem getItem(int position) {
		return categoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.welfare_category_grid_item,
					null);
			holder = new ViewHolder(convertView);
			// The width is written into the layout params before the cell is first laid out.
			setItemMargin(holder);
			convertView.setTag(holder);
			SkinUtil.setTextColor(holder.tvCategoryRemind, "red_1");
			// The nine-patch is applied only when the skin provides one; otherwise the layout's
			// own background stays.
			if (SkinUtil.getNinePatchDrawable("fuli_mark") != null) {
				SkinUtil.setBackgroundNinePatch(holder.tvCategoryRemind,
						"fuli_mark");
			}
			SkinUtil.setTextColor(convertView.findViewById(R.id.tv_category_title),"gray_9");
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		WelfareCategoryItem categoryItem = categoryList.get(position);
		holder.tvCategoryTitle.setText(categoryItem.title);
		// The label shows only for non-empty hottext. Setting GONE in the other branch also hides
		// a label left over on a recycled cell.
		if (!Tools.isEmpty(categoryItem.hottext)) {
			holder.tvCategoryRemind.setVisibility(View.VISIBLE);
			holder.tvCategoryRemind.setText(categoryItem.hottext);
		} else {
			holder.tvCategoryRemind.setVisibility(View.GONE);
		}
		imageLoader.displayImage(categoryItem.pic, holder.ivCategoryPic, OptionsManager.optionsPicSmall);
		SkinUtil.injectSkin(convertView);
		return convertView;
	}

	private void setItemMargin(ViewHolder holder) {
		if (itemWidth > -1) {
			holder.llItemParent.getLayoutParams().width = itemWidth;
		}
	}

	/**
	 * Looks up the cell's child views once so getView can reuse them from the tag.
	 */
	static class ViewHolder {
		ImageView ivCategoryPic;
		TextView tvCategoryTitle;
		TextView tvCategoryRemind;
		RelativeLayout rlTitleParent;
		LinearLayout llItemParent;

		public ViewHolder(View view) {
			ivCategoryPic = (ImageView) view.findViewById(R.id.iv_category_pic);
			tvCategoryTitle = (TextView) view
					.findViewById(R.id.tv_category_title);
			tvCategoryRemind = (TextView) view
					.findViewById(R.id.tv_category_remind);
			rlTitleParent = (RelativeLayout) view.findViewById(R.id.rl_category_title_parent);
			llItemParent = (LinearLayout) view.findViewById(R.id.ll_category_parent);
		}
	}

}
