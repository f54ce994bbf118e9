/*
 * Binds a list of FollowBrand entries to grid cells that each show one brand picture and open
 * GrouponFollowDetailActivity when tapped. getView reuses each inflated cell through a ViewHolder
 * stored in the view's tag. It fetches the picture asynchronously with the inherited imageLoader.
 * It attaches a fresh click listener on every bind, so a recycled cell opens the brand it
 * currently shows.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.GrouponFollowDetailActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.FollowBrand;

import java.util.List;

public class GrouponFollowAdapter extends BaseAdapter{
	
	private List<FollowBrand> followBrands;
	Context mContext;
	Activity activity;
	
	/**
	 * mContext inflates cells and builds the Intent, while activity is the one that starts the
	 * detail screen.
	 */
	public GrouponFollowAdapter(Context mContext,Activity activity,List<FollowBrand> followBrands){
		this.mContext=mContext;
		this.activity= activity;
		this.followBrands=followBrands;
	}
	
	@Override
	public int getCount() {
		return followBrands.size();
	}

	@Override
	public Object getItem(int position) {
		return followBrands.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id stays tied to an entry only while the list
		// order does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		View view = convertView;
		if(convertView==null){
			view = View.inflate(mContext, R.layout.groupon_follow_gv_item, null);
			holder = new ViewHolder();
			holder.grouponFollowIV = (ImageView) view.findViewById(R.id.groupon_follow_iv);
			view.setTag(holder);
		}else{
			holder = (ViewHolder) view.getTag();
		}
		final FollowBrand followBrand = followBrands.get(position);
		try {
			final String brandPic = followBrand.picture;
			// A null, empty or Define.host-equal picture skips the network load and shows the
			// load_color placeholder; otherwise a load that yields no bitmap falls back to
			// default_user_head.
			if(brandPic != null && !"".equals(brandPic) && !brandPic.equals(Define.host)){
					holder.grouponFollowIV.setTag(brandPic);
					final ImageView imageView = holder.grouponFollowIV;
					imageLoader.loadImage(brandPic, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							if(loadedImage != null){
								imageView.setImageBitmap(loadedImage);
							}else{
								imageView.setImageResource(com.lanravo.lib_adv.R.drawable.default_user_head);
							}
						}
					});
			}else{
				holder.grouponFollowIV.setTag(brandPic);
				holder.grouponFollowIV.setImageResource(com.lanravo.lib_adv.R.color.load_color);
			}
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError while binding is absorbed after requesting a collection, so the
			// cell is still returned and still gets its click listener below.
			System.gc();
		}catch(Exception e){
			e.printStackTrace();
		}
		view.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					Intent intent = new Intent(mContext, GrouponFollowDetailActivity.class);
					// The detail screen receives the brand's id, picture URL and name as extras
					// under these exact keys.
					intent.putExtra("brandid", followBrand.brandid);
					intent.putExtra("brandPic", followBrand.picture);
					intent.putExtra("brandName", followBrand.name);
					activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}
	
	static class ViewHolder {
		ImageView grouponFollowIV;
	}
}
