/*
 * Shows a list of users who liked something. Each row shows a nickname, an avatar, a level label
 * with its icon, an optional baby-age line and a baby-status icon. getView reuses rows through a
 * ViewHolder and fills them from the Like at that position. setBabyType picks the status icon from
 * the gender and type codes, and getLvIconPath turns relative level-icon paths into full URLs.
 * Both images load asynchronously through the shared ImageLoader, using the one options set built
 * in the constructor.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaHelp.Tools;
import com.lanravo.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.Like;

import java.util.ArrayList;

public class LikePicListAdapter extends BaseAdapter {
	
	/**
	 * Library singleton; it must be initialised with a configuration before displayImage is
	 * called, or the loader throws.
	 */
	ImageLoader imageLoader;

	DisplayImageOptions options;

	private ArrayList<Like> likePersonalList;
	private Context mContext;
	
	public LikePicListAdapter(Context context, ArrayList<Like> list) {
		this.mContext = context;
		imageLoader = ImageLoader.getInstance();
		// The same placeholder colour stands in for an empty URI, a pending load and a failed
		// load. resetViewBeforeLoading clears the old bitmap of a recycled row so it does not show
		// a previous user's picture. RGB_565 uses two bytes per pixel instead of the four of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisk(true)
		.showImageForEmptyUri(R.color.load_color)
		.showImageOnLoading(R.color.load_color)
		.showImageOnFail(R.color.load_color)
		.cacheInMemory(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		setLikeList(list);
	}
	
	/**
	 * A null list becomes an empty one, so getCount and getItem need no null check. A non-null
	 * list is kept by reference, so outside changes show after notifyDataSetChanged.
	 */
	private void setLikeList(ArrayList<Like> list){
		if(list == null){
			this.likePersonalList = new ArrayList<Like>();
		}else{
			this.likePersonalList = list;
		}
	}

	@Override
	public int getCount() {
		return likePersonalList.size();
	}
	
	@Override
	public Like getItem(int position) {
		return likePersonalList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows carry their
		// holder in the tag.
		if (convertView == null) {
			convertView = View
					.inflate(mContext, com.lanravo.MaMaHelp.R.layout.like_pic_list_item, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(com.prirerix.home.R.id.tvName);
			holder.tvBabyOld = (TextView) convertView.findViewById(R.id.tvBabyOld);
			holder.tvLevel = (TextView) convertView.findViewById(com.lanravo.MaMaHelp.R.id.tvLevel);
			holder.ivLevelIcon = (ImageView)convertView.findViewById(com.lanravo.MaMaHelp.R.id.ivLevelIcon);
			holder.ivBabyType = (ImageView) convertView.findViewById(com.lanravo.MaMaHelp.R.id.ivBabySex);
			holder.ivPhoto = (ImageView)convertView.findViewById(com.prirerix.home.R.id.ivIcon);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		final Like like = likePersonalList.get(position);
		holder.tvName.setText(like.nickname);
		setBabyType(holder.ivBabyType, like);
		String time = like.bbBirthday;
		// An empty birthday or "0" hides the age line. Any other value must parse as a long, or
		// parseLong throws NumberFormatException while the row is bound.
		if(!Tools.isEmpty(time) && !"0".equals(time)){
			holder.tvBabyOld.setVisibility(View.VISIBLE);
			holder.tvBabyOld.setText(Tools.getDiffByTimeStampString(Long.parseLong(time)));
		}else{
			holder.tvBabyOld.setVisibility(View.GONE);
		}
		// A level of 5 shows as "LV.5".
		holder.tvLevel.setText("LV."+like.level);
        imageLoader.displayImage(like.face, holder.ivPhoto,options, null);
		imageLoader.displayImage(getLvIconPath(like.lvIconPath), holder.ivLevelIcon,options, null);
		
		return convertView;
	}
	
	private String getLvIconPath(String iconpath){
		String path = iconpath;
		if(!Tools.isEmpty(iconpath) && !iconpath.startsWith("http://")){
			path = BaseDefine.host + iconpath;
		}
		return path;
	}
	
	/**
	 * Gender "-1" selects the pregnancy branch, where bbType decides the icon. Any other gender
	 * shows a boy icon for "0", a girl icon for "1", and hides the view otherwise. Every path sets
	 * the visibility, which matters because the ImageView comes from a recycled row.
	 */
	private void setBabyType(ImageView iv,Like like){
		String bbGender = like.bbGender;
		String bbType = like.bbType;
		String bbBirthday = like.bbBirthday;
		Long bbBirthdayStamp = null;
		// The birthday is parsed here as well, and this call runs before the age line in getView,
		// so a non-numeric value throws here first.
		if(!Tools.isEmpty(bbBirthday)){
			bbBirthdayStamp = Long.parseLong(bbBirthday);
		}
		
		if(Tools.isEmpty(bbGender)){
			iv.setVisibility(View.GONE);
		}
		if("-1".equals(bbGender)){	//怀孕显示
			iv.setVisibility(View.VISIBLE);
			if("1".equals(bbType)){	//备孕
				iv.setImageResource(com.lanravo.MaMaHelp.R.drawable.bei_yun_bottom);
			}else if("2".equals(bbType)){
				iv.setImageResource(com.lanravo.MaMaHelp.R.drawable.bei_yun_bottom);
				// A positive birthday stamp lets Tools.getYunQi choose a stage background. Results
				// 0, 1 and 2 map to three drawables; any other result leaves the background as it
				// was.
				if(bbBirthdayStamp != null && bbBirthdayStamp > 0){
					int type = Tools.getYunQi(mContext, bbBirthdayStamp,false);
					switch (type) {
					case 0:
						iv.setBackgroundResource(com.lanravo.MaMaHelp.R.drawable.yun_zao_qi);
						break;
					case 1:
						iv.setBackgroundResource(com.lanravo.MaMaHelp.R.drawable.yun_zhong_qi);
						break;
					case 2:
						iv.setBackgroundResource(com.lanravo.MaMaHelp.R.drawable.yun_wan_qi);
						break;
					default:
						break;
					}					
				}
				
			}else if("3".equals(bbType)){	//生宝
				iv.setVisibility(View.VISIBLE);
				if("0".equals(bbGender)){
					iv.setImageResource(com.lanravo.MaMaHelp.R.drawable.nan_bao_bottom);
				}else if("1".equals(bbGender)){
					iv.setImageResource(com.lanravo.MaMaHelp.R.drawable.nv_bao_bottom);
				}else{
					iv.setVisibility(View.GONE);
				}
			}else if("4".equals(bbType)){
				iv.setVisibility(View.VISIBLE);
				iv.setBackgroundResource(com.lanravo.MaMaHelp.R.drawable.wei_hun);
			}else{
				iv.setVisibility(View.GONE);
			}
		}else{
			if("0".equals(bbGender)){	//男
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(com.lanravo.MaMaHelp.R.drawable.nan_bao_bottom);
			}else if("1".equals(bbGender)){
				iv.setVisibility(View.VISIBLE);
				iv.setImageResource(com.lanravo.MaMaHelp.R.drawable.nv_bao_bottom);
			}else{
				iv.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches the row's child views so findViewById runs only when the row is first inflated.
	 */
	static class ViewHolder {
		public TextView tvName;
		public TextView tvBabyOld;
		public TextView tvLevel;
		public ImageView ivLevelIcon;
		public ImageView ivBabyType;
		ImageView ivPhoto;
	}
}
