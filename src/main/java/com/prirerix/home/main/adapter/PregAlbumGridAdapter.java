/*
 * Shows the weekly albums of a pregnancy or baby album set as a grid of square cells. Each cell
 * shows a week label, a cover image or default picture, a private marker and a status flag. Cover,
 * flag and tap behaviour depend on two inputs: whether the viewer owns the albums (isMySelf), and
 * whether the album is empty or public (is_empty and is_public). A value of "1" means yes for
 * either field. Tapping a cell logs an analytics event. The owner may be sent to a login dialog or
 * into PregAlbumDetailAct, while other viewers are either shown a toast or let into the album.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.main.bean.PregAlbum;
import com.prirerix.home.main.common.genericTemplate.PregAlbumDetailAct;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;
import java.util.HashMap;

public class PregAlbumGridAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	
	private ArrayList<PregAlbum> album_list;
	
	private boolean isMySelf = false;
	private String uid;
	private boolean isBaby;
	
	/**
	 * This is read once in the constructor, so the flags stay as they were when the adapter was
	 * created, even if the user's stage changes later.
	 */
	private boolean isUserPregnancy;
	int mWidth;
	
	public PregAlbumGridAdapter(ArrayList<PregAlbum> album_list, Context mContext,int width,boolean isMySelf, String uid,boolean isBaby) {
		super(mContext);
		this.album_list = album_list;
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.isMySelf = isMySelf;
		this.uid = uid;
		this.isBaby = isBaby;
		this.isUserPregnancy = PregHomeTools.isStateOfPregnancy(mContext);
		// The cell side is computed once here as (width - 48dp) / 3. For example, a width of 1080
		// with dp2px(48) giving 144 makes 312px cells.
		mWidth = (width - LocalDisplay.dp2px(48))/3;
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
	public View getView(final int position, View v, ViewGroup parent) {
		final ViewHolder holder;
		if (v == null) {
			v = mInflater.inflate(R.layout.preg_album_grid_item, null);
			holder = new ViewHolder(v);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		// Pregnancy albums get a different prefix on the week label than baby albums.
		if(!isBaby){
			holder.week_tv.setText("孕"+album_list.get(position).getWeek() + "周");
		}else {
			holder.week_tv.setText("第"+album_list.get(position).getWeek() + "周");
		}
		
		final String is_empty = album_list.get(position).getIs_empty(); //是否为空
		final String is_public = album_list.get(position).getIs_public(); //是否公开
		String cover_pic = album_list.get(position).getCover_pic(); //封面url
		
		// For the owner, the cover loads whenever a URL is present and the album is not empty.
		// Otherwise the default picture is shown.
		if(isMySelf){
			if(!"".equals(cover_pic)&&cover_pic.length()>0){
				if(!"1".equals(is_empty)){
					ImageLoader.getInstance().displayImage(album_list.get(position).getCover_pic(),
							holder.ablum_item_img_iv, PregImageOption.albumDefaultOptions);
				}else{
					holder.ablum_item_img_iv.setImageResource(R.drawable.album_default);
				}
			}else{
				holder.ablum_item_img_iv.setImageResource(R.drawable.album_default);
			}
		}else{
			// Other viewers see the cover only when the album is also public. Private albums
			// always show the default picture to them.
			if(!"".equals(cover_pic)&&cover_pic.length()>0&&"1".equals(is_public)){
				if(!"1".equals(is_empty)){
					ImageLoader.getInstance().displayImage(album_list.get(position).getCover_pic(),
							holder.ablum_item_img_iv, PregImageOption.albumDefaultOptions);
				}else{
					holder.ablum_item_img_iv.setImageResource(R.drawable.album_default);
				}
			}else{
				holder.ablum_item_img_iv.setImageResource(R.drawable.album_default);
			}
		}
		
		// The marker is set in both branches so that a recycled cell does not keep the previous
		// album's visibility.
		if(!"1".equals(is_public)){
			holder.is_public_iv.setVisibility(View.VISIBLE);
		}else {
			holder.is_public_iv.setVisibility(View.GONE);
		}
		
		if(isMySelf){
			if("1".equals(is_empty)){
				// An empty album of the owner shows the add-picture flag only when the album type
				// matches the user's stage: a pregnancy album while pregnant, or a baby album
				// while not pregnant. Any other combination shows the empty-album flag.
				if(isUserPregnancy&&!isBaby){ //用户自己，孕期相册，
					holder.album_flag_iv.setBackgroundResource(R.drawable.add_pic_to_preg_album);
				}else if(!isUserPregnancy&&isBaby){ //用户自己，宝宝相册，
					holder.album_flag_iv.setBackgroundResource(R.drawable.add_pic_to_preg_album);
				}else {
					holder.album_flag_iv.setBackgroundResource(R.drawable.null_preg_album);
				}
				holder.album_flag_iv.setVisibility(View.VISIBLE);
			}else{
				holder.album_flag_iv.setVisibility(View.GONE);
			}
		}else{ //看别人相册，宝宝或者孕期相册
			// For others, the flag is hidden only for a public, non-empty album. A private album
			// shows the private flag whether or not it is empty.
			if(!"1".equals(is_empty) && "1".equals(is_public)){
				holder.album_flag_iv.setVisibility(View.GONE);
			}else {
				if(!"1".equals(is_public))
					holder.album_flag_iv.setBackgroundResource(R.drawable.private_preg_album);
				else
					holder.album_flag_iv.setBackgroundResource(R.drawable.null_preg_album);
				
				holder.album_flag_iv.setVisibility(View.VISIBLE);
			}
		}
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.preg_album_item_rl.getLayoutParams();
		params.height = mWidth;
		params.width = mWidth;
		
		final String wid = album_list.get(position).getWeek(); 
		
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shared user-info map is trimmed of the login, city, nick and head keys
				// before toAlbum is added for this event.
				HashMap<String, String> map = PregHomeTools.getUserInfoForUM(mContext);
				map.remove("login");
				map.remove("city");
				map.remove("nick");
				map.remove("head");
				map.put("toAlbum", "1");
				MobclickAgent.onEvent(mContext, "YQ10025", map);
				
				if(isMySelf){
					// A tourist owner gets the login dialog and the click stops here. This happens
					// only when the context is an LmbBaseActivity; otherwise the code continues
					// below.
					if(AppManagerWrapper.getInstance().getAppManger().isTouristLogin(mContext)){
						if(mContext instanceof LmbBaseActivity){
							((LmbBaseActivity)mContext).mLoginDialog.setType(44).showDialog();
							return;
						}
					}
					if(isUserPregnancy&&isBaby){ //孕期妈妈，宝宝还没出生
						
					}else{
						Intent intent = new Intent();
						intent.setClass(mContext, PregAlbumDetailAct.class);
						intent.putExtra("wid", wid);
						intent.putExtra("uid", uid);
						intent.putExtra("isBaby", isBaby);
						mContext.startActivity(intent);
					}
				}else{
					// Toast duration 0 is Toast.LENGTH_SHORT. A private album is refused before
					// emptiness is checked.
					if(!"1".equals(is_public)){
						Toast.makeText(mContext, "您没权限访问", 0).show();
					}else{
						if("1".equals(is_empty)){
							Toast.makeText(mContext, "相册中没有照片", 0).show();
						}else {
							Intent intent = new Intent();
							intent.setClass(mContext, PregAlbumDetailAct.class);
							intent.putExtra("wid", wid);
							intent.putExtra("uid", uid);
							intent.putExtra("isBaby", isBaby);
							mContext.startActivity(intent);
						}
					}
				}
			}
		});
		
		return v;
	}
	
	private class ViewHolder {
		ImageView ablum_item_img_iv;
		ImageView is_public_iv;
		TextView week_tv;
		RelativeLayout preg_album_item_rl;
		ImageView album_flag_iv; //相册标识
		
		public ViewHolder(View v) {
			ablum_item_img_iv = (ImageView)v.findViewById(R.id.ablum_item_img_iv);
			is_public_iv = (ImageView)v.findViewById(R.id.is_public_iv);
			week_tv = (TextView)v.findViewById(R.id.week_tv);
			preg_album_item_rl = (RelativeLayout)v.findViewById(R.id.preg_album_item_rl);
			album_flag_iv = (ImageView)v.findViewById(R.id.album_flag_iv); 
		}
	}
	
}
