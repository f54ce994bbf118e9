/*
 * Lists albums by week for the user to choose one, one row per album. Each row shows a week name,
 * a public or private icon with a matching word, and a small cover image.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.main.bean.PregAlbum;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;

import java.util.ArrayList;

/**
 * 选择周数 数据显示
 *
 */
public class PregAlbumSelectWeekAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<PregAlbum> album_list;
	
	public PregAlbumSelectWeekAdapter(Context mContext, ArrayList<PregAlbum> album_list) {
		super(mContext);
		this.mContext = mContext;
		this.album_list = album_list;
		mInflater = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return album_list.size();
	}

	@Override
	public Object getItem(int position) {
		return album_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.preg_album_select_week_list_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}	
		
		// The pregnancy state is checked again for every row, so all rows get either the
		// pregnancy-album name or the baby-album name, depending on the state at bind time.
		if(PregHomeTools.isStateOfPregnancy(mContext)){ //孕期
			holder.name_tv.setText(album_list.get(position).getWeek()+"周孕照相册");
		}else { //非孕期
			holder.name_tv.setText(album_list.get(position).getWeek()+"周宝宝相册");
		}
		
		// Only the value "1" counts as public; any other value, including null, is shown as
		// private.
		if("1".equals(album_list.get(position).getIs_public())){
			holder.is_public_iv.setBackgroundResource(R.drawable.public_small_icon);
			holder.is_pubilc_tv.setText("公开");
		}else {
			holder.is_public_iv.setBackgroundResource(R.drawable.private_small_icon);
			holder.is_pubilc_tv.setText("私密");
		}
		
		// The image loader used here comes from BaseAdapter. The cover is requested even when the
		// URL is empty, and the display options decide what is shown in that case.
		imageLoader.displayImage(album_list.get(position).getCover_pic(),
							holder.img_iv, PregImageOption.squareSmallGrayOptions);
		
		return v;
	}
	
	private class ViewHolder {
		TextView name_tv;
		ImageView img_iv;
		ImageView is_public_iv;
		TextView is_pubilc_tv;
		
		public ViewHolder(View v) {
			name_tv = (TextView)v.findViewById(R.id.name_tv);
			is_public_iv = (ImageView)v.findViewById(R.id.is_public_iv);
			is_pubilc_tv = (TextView)v.findViewById(R.id.is_public_tv);
			img_iv = (ImageView)v.findViewById(R.id.img_iv);
		}
	}
	
}
