/*
 * Feeds a grid of picked photos followed by one add-photo cell, with at most three cells in
 * simplify mode and four otherwise. Photo cells come from an inflated layout and the add cell from
 * a plain ImageView, and getItemViewType tells the two apart. The adapter holds the caller's own
 * picture list, so a delete tap removes from that same list, redraws the grid and, in simplify
 * mode, reports the new count through ImgPicDel.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_tryoutcenter.R;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

class TryoutReportEditGridAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private List<LocalMedia> mPictures;
	private View.OnClickListener listener;
	private ImgPicDel picDel;  //删除图片后回调当前图片数量
	private boolean isSimplify;
	TryoutReportEditGridAdapter(Context context,List<LocalMedia> pictures,View.OnClickListener onClickListener){
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mPictures = pictures;
		listener=onClickListener;
	}

	public void setSimplify(boolean isSimplify,ImgPicDel picDel) {
		this.isSimplify = isSimplify;
		this.picDel = picDel;
	}

	@Override
	public int getItemViewType(int position) {
		// Any position at or past the last picture is the add cell: with two pictures, positions 0
		// and 1 are photos and 2 is the add cell.
		return position<mPictures.size()?0:1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
	
	/**
	 * Adds one cell for the add button until the cap is reached, and counts a null list as empty.
	 * In simplify mode, two pictures give 3 cells including the add button, and three or more give
	 * 3 photo cells with no add button. Otherwise the cap is 4, so five pictures show only the
	 * first four.
	 */
	public int getCount() {
		int size=mPictures == null ? 0 : mPictures.size();
		if (isSimplify){
			return size<3?size+1:3;
		}else {
			return size<4?size+1:4;
		}
	}

	public LocalMedia getItem(int position) {
		return mPictures.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemType = getItemViewType(position);
		if(itemType == 1) {
			if (convertView == null) {
				convertView = new ImageView(mContext);
				convertView.setLayoutParams(new AbsListView.LayoutParams(LocalDisplay.dp2px(70), LocalDisplay.dp2px(70)));
				((ImageView) convertView).setPadding(LocalDisplay.dp2px(5), LocalDisplay.dp2px(5), LocalDisplay.dp2px(5), LocalDisplay.dp2px(5));
				((ImageView) convertView).setImageResource(R.drawable.lmall_btn_report_addimage);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.onClick(v);
					}
				});
			}
		} else {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.lmall_tryoutreportitem,parent,false);
				viewHolder = new ViewHolder();
				viewHolder.photoIV = (ImageView) convertView.findViewById(R.id.photo_iv);
				viewHolder.photoDeleteIV  = (ImageView) convertView.findViewById(R.id.photo_delete_iv);

				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// Listeners are rebound on every call because a recycled photo cell may now stand at
			// another position, and each listener captures the position it was built for.
			viewHolder.photoDeleteIV.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Removes from the list shared with the caller, then redraws, so the add
						// cell can come back once the count drops below the cap; any failure is
						// only printed.
						mPictures.remove(position);
						notifyDataSetChanged();
						if (isSimplify){
							if (picDel!=null){
								picDel.notifyPicNum(mPictures.size());
							}
						}

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			});
			viewHolder.photoDeleteIV.setVisibility(View.VISIBLE);

			ImageLoaderNew.loadStringRes(viewHolder.photoIV, getItem(position).getPath());
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						TryoutPicPreviewActivity.startActivity(mContext,mPictures,position-1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});


		}
		return convertView;
	}
	

	private static class ViewHolder {
		ImageView photoIV;
		ImageView photoDeleteIV;
	}
	/**
	 * Implemented by the caller of setSimplify to learn how many pictures remain after a delete.
	 */
	public interface ImgPicDel {
		void notifyPicNum(int num);
	}
}
