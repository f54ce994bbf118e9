/*
 * Shows a list of MallCategory goods two per row. Row n shows items 2n and 2n+1, with image
 * heights set to a computed column width. Tapping either half opens GoodsDetailActivity with that
 * item's goods_id and "special" under mallrefer. The row count rounds up, so with an odd number of
 * items the final row's right half is hidden but still takes its space. Images are loaded through
 * FinalBitmap, and rows are recycled through a ViewHolder kept in the tag.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.domain.MallCategory;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;

public class MallSpecialAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<MallCategory> special_list;
	private Context context;
	private FinalBitmap fb;
	/**
	 * Column size in pixels: (screen_width - 45dp) / 2 with integer division, e.g. (1080 - 135) /
	 * 2 = 472 when 45dp is 135 pixels.
	 */
	private int width;

	public MallSpecialAdapter(Context context, ArrayList<MallCategory> special_list, FinalBitmap fb, int screen_width) {
		this.special_list = special_list;
		this.context = context;
		this.fb = fb;
		width = (screen_width - Tools.dip2px(context, 45)) / 2;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Rounds up to whole rows: 4 items give 2 rows, 5 give 3, an empty list gives 0.
		return special_list.size() % 2 == 0 ? special_list.size() / 2 : special_list.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Each row holds two goods, so getItem and getItemId map no single item and return fixed
		// placeholders.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.lmall_mall_special_store_list_item, null);
			holder.left_iv = (ImageView) convertView.findViewById(R.id.left_iv);
			holder.right_iv = (ImageView) convertView.findViewById(R.id.right_iv);
			holder.left_name_tv = (TextView) convertView.findViewById(R.id.left_pro_name_tv);
			holder.right_name_tv = (TextView) convertView.findViewById(R.id.right_pro_name_tv);
			holder.left_price_tv = (TextView) convertView.findViewById(R.id.left_pro_price_tv);
			holder.right_price_tv = (TextView) convertView.findViewById(R.id.right_pro_price_tv);
			holder.left_sell_tv = (TextView) convertView.findViewById(R.id.left_sell_num_tv);
			holder.right_sell_tv = (TextView) convertView.findViewById(R.id.right_sell_num_tv);
			holder.right_rl = (RelativeLayout) convertView.findViewById(R.id.right_rl);
			holder.left_rl = (RelativeLayout) convertView.findViewById(R.id.left_rl);
			holder.left_country_iv = (ImageView) convertView.findViewById(R.id.left_country_iv);
			holder.right_country_iv = (ImageView) convertView.findViewById(R.id.right_country_iv);
			holder.right_sold_out_iv = (ImageView) convertView.findViewById(R.id.right_sold_out_iv);
			holder.left_sold_out_iv = (ImageView) convertView.findViewById(R.id.left_sold_out_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The left index always exists, because the count rounds up; with 5 items the last row
		// (position 2) uses index 4 on the left.
		int left_position = position * 2;
		holder.left_name_tv.setText(special_list.get(left_position).goods_name);
		holder.left_price_tv.setText("￥" + special_list.get(left_position).shop_price);
		holder.left_sell_tv.setText("已售" + special_list.get(left_position).sold_number + "件");
		String leftPic = special_list.get(left_position).goods_thumb;
		RelativeLayout.LayoutParams left_iv_params = (RelativeLayout.LayoutParams) holder.left_iv.getLayoutParams();
		// The image height follows the column size computed in the constructor.
		left_iv_params.height = width;
		// A null or empty thumbnail URL skips the image load.
		if (leftPic != null && !"".equals(leftPic)) {
			fb.display(holder.left_iv, leftPic, R.drawable.lmall_goodspicloadingsamll,
					R.drawable.lmall_goodspicloadingsamll);
		}
		String left_country_img = special_list.get(left_position).country_img;
		// A non-empty country image shows the flag through the static FinalBitmap.display;
		// otherwise the flag view is removed from the layout.
		if (!"".equals(left_country_img) && left_country_img.length() >= 1) {
			holder.left_country_iv.setVisibility(View.VISIBLE);
			FinalBitmap.display(holder.left_country_iv, left_country_img);
		} else {
			holder.left_country_iv.setVisibility(View.GONE);
		}
		// An is_sale of "0" shows the sold-out overlay; any other value hides it, which also
		// clears state left by a recycled row.
		if ("0".equals(special_list.get(left_position).is_sale)) {
			holder.left_sold_out_iv.setVisibility(View.VISIBLE);
		} else {
			holder.left_sold_out_iv.setVisibility(View.GONE);
		}
		final String left_goods_id = special_list.get(left_position).goods_id;
		holder.left_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if("lmbang".equals("lamall")){
					Tools.collectStringData(context, "30013", left_goods_id+"|1");    //专场统计
				}
				Intent intent = new Intent();
				intent.setClass(context, GoodsDetailActivity.class);
				// The new-task flag lets startActivity work even when context is not an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("goodsId", left_goods_id);
				intent.putExtra("mallrefer", "special");
				context.startActivity(intent);
			}

		});
		// 当右侧有数据时候加载数据
		int right_position = position * 2 + 1;
		// The right cell is filled only when index 2n+1 exists; with 5 items, row 2 asks for index
		// 5 and falls through to the else branch.
		if (special_list.size() > right_position) {
			holder.right_rl.setVisibility(View.VISIBLE);
			holder.right_name_tv.setText(special_list.get(right_position).goods_name);
			holder.right_price_tv.setText("￥" + special_list.get(right_position).shop_price);
			holder.right_sell_tv.setText("已售" + special_list.get(right_position).sold_number + "件");
			String rightPic = special_list.get(right_position).goods_thumb;
			RelativeLayout.LayoutParams right_iv_params = (RelativeLayout.LayoutParams) holder.right_iv.getLayoutParams();
			right_iv_params.height = width;
			if (rightPic != null && !"".equals(rightPic)) {
				fb.display(holder.right_iv, rightPic, R.drawable.lmall_goodspicloadingsamll,
						R.drawable.lmall_goodspicloadingsamll);
			}
			String right_country_img = special_list.get(right_position).country_img;
			if (!"".equals(right_country_img) && right_country_img.length() >= 1) {
				holder.right_country_iv.setVisibility(View.VISIBLE);
				FinalBitmap.display(holder.right_country_iv, right_country_img);
			} else {
				holder.right_country_iv.setVisibility(View.GONE);
			}
			if ("0".equals(special_list.get(right_position).is_sale)) {
				holder.right_sold_out_iv.setVisibility(View.VISIBLE);
			} else {
				holder.right_sold_out_iv.setVisibility(View.GONE);
			}
			final String right_goods_id = special_list.get(right_position).goods_id;
			holder.right_rl.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if("lmbang".equals("lamall")){
						Tools.collectStringData(context, "30013", right_goods_id+"|1");    //专场统计
					}
					Intent intent = new Intent();
					intent.setClass(context, GoodsDetailActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("goodsId", right_goods_id);
					intent.putExtra("mallrefer", "special");
					context.startActivity(intent);
				}

			});
		} else {
			// INVISIBLE rather than GONE keeps the empty right cell's space, so the lone left item
			// keeps its half-width position.
			holder.right_rl.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds both cells' views for one row, so recycled rows are rebound without new lookups.
	 */
	class ViewHolder {
		RelativeLayout left_rl;
		RelativeLayout right_rl;
		ImageView left_iv;
		ImageView right_iv;
		TextView left_name_tv;
		TextView right_name_tv;
		TextView left_price_tv;
		TextView right_price_tv;
		TextView left_sell_tv;
		TextView right_sell_tv;
		ImageView left_country_iv;
		ImageView right_country_iv;
		ImageView left_sold_out_iv;
		ImageView right_sold_out_iv;
	}

}
