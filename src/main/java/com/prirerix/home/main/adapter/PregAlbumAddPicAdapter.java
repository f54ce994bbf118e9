/*
 * Shows the photos chosen for an album post as square tiles, with a trailing add tile while fewer
 * than nine are chosen. The list passed in is kept and changed directly, so deletions here also
 * show up in the caller's list. Tapping a photo opens ManyPictureViewerAct with all chosen paths
 * and the tapped index. Tapping the add tile calls the screen's selectedPhoto listener.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseAdapter;
import com.prirerix.home.entity.Images;
import com.prirerix.home.main.common.genericTemplate.ManyPictureViewerAct;
import com.prirerix.home.main.common.genericTemplate.PregAlbumAddAct;
import com.lanravo.base.LocalDisplay;

import java.util.ArrayList;
import java.util.List;

public class PregAlbumAddPicAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	
	private List<Images> imageChose;// 被选择的图片集合
	
	private PregAlbumAddAct.SelectedPhotoListener selectedPhotoListener;
	
	/**
	 * Side length in pixels of each square tile, set once in the constructor.
	 */
	private int imageView_width = 0;
	
	public PregAlbumAddPicAdapter(Context context, List<Images> imageChose,int w,int h,PregAlbumAddAct.SelectedPhotoListener selectedPhotoListener){
		super(context);
		this.context = context;
		this.imageChose = imageChose;
		this.selectedPhotoListener = selectedPhotoListener;
		mInflater = LayoutInflater.from(context);
		// Uses the shorter of w and h, takes 60dp for spacing and splits the rest into four tiles;
		// for example w 1080 and h 1920 with 60dp as 180px give (1080-180)/4 = 225px.
		if(h>w){
			imageView_width = (w-LocalDisplay.dp2px(60))/4;
		}else{
			imageView_width = (h-LocalDisplay.dp2px(60))/4;
		}
	}

	@Override
	public int getCount() {
		// Adds one slot for the add tile while fewer than nine photos are chosen; for example 3
		// photos give 4 cells and 9 photos give 9.
		return imageChose.size()<9?imageChose.size()+1:imageChose.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view  = null;
		// A fresh row is inflated for every position and convertView is not reused, so no listener
		// or visibility from another position carries over.
		view = mInflater.inflate(R.layout.album_add_pic_list_item, null);
		RelativeLayout item_rl = (RelativeLayout) view.findViewById(R.id.item_rl);
		item_rl.setLayoutParams(new RelativeLayout.LayoutParams(this.imageView_width, this.imageView_width));
		final ImageView imageView = (ImageView) view.findViewById(R.id.iv);
		ImageView delete_iv = (ImageView) view.findViewById(R.id.delete_iv);
		
		if(position<imageChose.size()){
			ImageLoaderNew.loadStringRes(imageView, "file:///"+imageChose.get(position).get_data());
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Collects every chosen path so the viewer can page through all photos,
					// starting at this tile's index.
					ArrayList<String> list = new ArrayList<String>();
					for(int i=0;i<imageChose.size();i++){
						list.add(imageChose.get(i).get_data());
					}
					Intent intent = new Intent();
					intent.setClass(context, ManyPictureViewerAct.class);
					intent.putExtra("urlList", list);
					intent.putExtra("position", position);
					context.startActivity(intent);
				}
			});
			
			delete_iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes the photo from the shared list by the position captured at bind
					// time; the refresh then rebuilds every tile, so later tiles get new
					// positions.
					imageChose.remove(position);
					PregAlbumAddPicAdapter.this.notifyDataSetChanged();
				}
			});
			
		}else{
			// Any position past the chosen photos is the add tile, which has no delete button and
			// shows the add_pic background.
			delete_iv.setVisibility(View.GONE);
			imageView.setBackgroundResource(R.drawable.add_pic);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					selectedPhotoListener.selectedPhoto();
				}
			});
		}
		return view;
	}

}
