/*
 * Binds a list of favorited mall products into rows showing a thumbnail, the name, the current
 * price and a struck-through market price. getView reuses rows through a ViewHolder kept in the
 * row's tag. Tapping a row opens the goods detail screen for that row's goods_id. When the
 * adapter's uid matches the logged-in uid, a long-press menu item hands goods_id and position back
 * to the ShouCang activity for deletion.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.ShouCang;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.base.BaseDefine;
import com.lanravo.datapacket.LanravoDataCaller;
import com.lanravo.mallLib.MaMaHelp.base.utils.FinalBitmap;
import com.lanravo.mallLib.MaMaHelp.domain.MallProductFavorite;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.ArrayList;

public class MallFavoriteAdapter extends BaseAdapter
{
	/**
	 * Held by reference and read directly by getCount, getItem and getView, so changes to it show
	 * only after the adapter is notified.
	 */
	private ArrayList<MallProductFavorite> proList;
	private LayoutInflater mInflater;
	private Context context;
	private FinalBitmap fb;
	private ShouCang mActivity;
	/**
	 * Owner of the favorites shown; compared case-insensitively with Login.getUid to decide
	 * whether rows get the remove menu.
	 */
	private String uid = "";
	public MallFavoriteAdapter(ArrayList<MallProductFavorite> proList,Context context,FinalBitmap fb,ShouCang mActivity,String uid) {
		this.proList = proList;
		this.context = context;
		this.fb = fb;
		this.mActivity = mActivity;
		this.uid = uid;
		mInflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		return proList.size();
	}

	public Object getItem(int position)
	{
		return proList.get(position);
	}

	public long getItemId(int position)
	{
		// The row id is just the position, so ids shift when an earlier item is removed.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A null convertView means no recycled row is available, so the row is inflated and its
		// four child views cached in a new holder; otherwise the holder stored as the tag is
		// reused.
		if(convertView == null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mall_favorite_product_list_item, null);
			holder.img_iv = (ImageView)convertView.findViewById(com.lanravo.lib_adv.R.id.img_iv);
			holder.name_tv = (TextView)convertView.findViewById(com.lanravo.lib_adv.R.id.name_tv);
			holder.price_tv = (TextView)convertView.findViewById(com.lanravo.lib_adv.R.id.price_tv);
			holder.market_price_tv = (TextView)convertView.findViewById(com.lanravo.lib_adv.R.id.market_price_tv);
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		fb.display(holder.img_iv, proList.get(position).goods_thumb);
		holder.name_tv.setText(proList.get(position).goods_name);
		holder.price_tv.setText(proList.get(position).shop_price);
		holder.market_price_tv.setText(proList.get(position).market_price);
		// Set on every bind, so both new and recycled rows draw the market price struck through.
		holder.market_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Captured as final so the click and menu listeners use the id from this bind.
		final String goods_id = proList.get(position).goods_id;
		
		convertView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// When Define.DACHU_OPEN is set, each tap first reports a count event with device
				// and app details, then navigation goes on as usual.
				if(Define.DACHU_OPEN){//大促统计
					LanravoDataCaller.getInstance().sendNumberDataToServer(context, "10005","63",
							Tools.getLocalIpAddress(), Login.getUid(context),
							Tools.getPhoneType(), Tools.getDeviceID(context), "lmbang", Tools.getAppVersionName(context),
							"android", Tools.getPhoneOSVersion(),BaseDefine.getMarket());
				}
				Intent intent = new Intent();
				intent.setClass(mActivity, GoodsDetailActivity.class);
				// "mallrefer" tells the detail screen it was opened from favorites.
				intent.putExtra("mallrefer", "favorites");
				intent.putExtra("goodsId", goods_id);
				mActivity.startActivity(intent);
			}
		});
		
		//不是自己的收藏不出现菜单
		if(uid.equalsIgnoreCase(Login.getUid(context))){
			// Only attached when the list belongs to the logged-in user, so rows in another user's
			// favorites get no long-press menu.
			convertView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
			{
				@Override
				public void onCreateContextMenu(ContextMenu menu, View v,
						ContextMenu.ContextMenuInfo menuInfo)
				{
					MenuItem removeItem = menu.add(0, 0, 0, "从收藏列表中移除");
					removeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
					{
						@Override
						public boolean onMenuItemClick(MenuItem item)
						{
							// Passes this bind's goods_id and position; the deletion itself is
							// left to ShouCang.deleteProductFavorite. Returning true marks the
							// menu click as handled.
							mActivity.deleteProductFavorite(goods_id,position);
							return true;
						}
					});
				}
			});
		}
		
		return convertView;
	}
	
	/**
	 * Caches child views per row so findViewById runs only when a row is inflated.
	 */
	class ViewHolder
	{
		ImageView img_iv;
		TextView name_tv;
		TextView price_tv;
		TextView market_price_tv;
	}

}
