/*
 * Shows the photos of one album as a grid of square thumbnails, three to a row, and opens a
 * full-size viewer when a cell is tapped. getView sizes each cell from the screen width and loads
 * its thumbnail through ImageLoader. It also attaches a listener that logs an analytics event and
 * starts PregAlbumBigPictureAct with the whole photo list and the tapped index. The constructor
 * stores the given list without copying it.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.main.bean.PregAlbumPhoto;
import com.prirerix.home.main.common.genericTemplate.PregAlbumBigPictureAct;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LocalDisplay;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PregAlbumDetailGridAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	
	private ArrayList<PregAlbumPhoto> photo_list;
	
	private String uid="";
	private boolean isBaby;
	PreferenceUtil preferenceUtil;

	private int mScreenWidth;
	
	public PregAlbumDetailGridAdapter(ArrayList<PregAlbumPhoto> photo_list, Context mContext,
			int mScreenWidth, String uid,boolean isBaby) {
		super(mContext);
		this.mContext = mContext;
		this.photo_list = photo_list;
		mInflater = LayoutInflater.from(mContext);
		this.mScreenWidth = mScreenWidth;
		this.uid = uid;
		this.isBaby = isBaby;
		preferenceUtil = PreferenceUtil.getInstance(mContext);
	}
	
	@Override
	public int getCount() {
		return photo_list.size();
	}

	@Override
	public Object getItem(int position) {
		return photo_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		// A cell is inflated only when no recycled view is offered; otherwise the ViewHolder saved
		// in its tag is reused.
		if (v == null) {
			v = mInflater.inflate(R.layout.preg_album_detail_grid_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.img_iv.getLayoutParams();
		
		// Three cells share the screen width minus 48dp of spacing. For example, a 1080px screen
		// where dp2px(48) gives 144 yields (1080-144)/3 = 312px squares.
		int widht = (mScreenWidth-LocalDisplay.dp2px(48))/3;
		params.width = widht;
		params.height = widht;
		
		String img_url = photo_list.get(position).getThumb();
		if(!"".equals(img_url)&&img_url.length()>0){
			ImageLoader.getInstance().displayImage(photo_list.get(position).getThumb(),
				holder.img_iv, PregImageOption.albumPicOptions);
		}
		
		final String week = photo_list.get(position).getWeek();
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				HashMap<String,String> um = new HashMap<String, String>();
				um.put("Albums", week);
				// Whosepoto is "1" when the album's uid equals the stored login uid, and "2"
				// otherwise. The lookup falls back to "-1" when no login uid is stored.
				if(uid.equals(preferenceUtil.getString("loginUser_uid", "-1")))
					um.put("Whosepoto", "1");
				else
					um.put("Whosepoto", "2");
				
				MobclickAgent.onEvent(mContext, "YQ10026", um);
				
				Intent intent = new Intent();
				intent.setClass(mContext, PregAlbumBigPictureAct.class);
				intent.putExtra("isBaby", isBaby);
				// The whole list is passed as an array along with the tapped index, so the viewer
				// can open at this photo and page through the rest.
				intent.putExtra("photos", (Serializable) photo_list.toArray());
				intent.putExtra("select_position", position);
				intent.putExtra("uid", uid);
				mContext.startActivity(intent);
			}
		});
		
		return v;
	}
	
	private class ViewHolder {
		ImageView img_iv;
		
		public ViewHolder(View v) {
			img_iv = (ImageView)v.findViewById(R.id.img_iv);
		}
	}
	
}
