/*
 * Grid adapter for a report editor's photos: the first cells show the chosen images, the cell
 * right after them shows an add button, and any further cells are hidden. The cell count is fixed
 * in the constructor, while myPictures is read on every bind, so the grid follows the list after
 * notifyDataSetChanged. Tapping an image opens TryoutGalleryActivity at that index. Tapping the
 * add cell starts BucketListActivity for request 384. The delete icon removes the entry from
 * BaseActivity.imageChose and then calls the supplied listener.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.BucketListActivity;
import com.lanravo.mallLib.MaMaHelp.domain.Images;
import com.lanravo.mallLib.MaMaHelp.utils.CallbackImpl;
import com.lanravo.mallLib.MaMaHelp.utils.Constant;
import com.lanravo.mallLib.domain.MessageBoardPicture;

import java.util.ArrayList;
import java.util.List;

public class TryoutReportEditGridAdapter extends BaseAdapter {
	
	Context mContext;
	Activity activity;
	private List<Images> myPictures;
	private List<MessageBoardPicture> pics;
	/**
	 * Total number of cells, independent of the picture count. For example, with 9 cells and 3
	 * pictures, cells 0 to 2 show images, cell 3 shows the add icon and cells 4 to 8 are hidden.
	 */
	private int _count = 0;//需要显示的内容
	private int _currentPositon = 0;
	private View.OnClickListener listener;

	public TryoutReportEditGridAdapter(Context context, Activity activity, List<Images> myPictures,View.OnClickListener listener,int ItemCount) {
		
		this.mContext = context;
		this.activity = activity;
		this.myPictures = myPictures;
		this.pics = new ArrayList<MessageBoardPicture>();
		this.listener = listener;
		this._count = ItemCount;

	}
	
	public int getCount() {
		return this._count;
	}

	/**
	 * Returns the Images for a picture cell and the boxed position for any other cell.
	 */
	public Object getItem(int position) {
		return position < myPictures.size() ? myPictures.get(position) : position;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder holder;

		if (view == null) {
			view = View.inflate(mContext, R.layout.lmall_tryoutreportitem, null);
			holder = new ViewHolder();
			holder.photoIV = (ImageView) view.findViewById(R.id.photo_iv);
			holder.photoDeleteIV = (ImageView) view.findViewById(R.id.photo_delete_iv);//删除
			view.setTag(holder); 
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Set again on every bind so that a recycled view deletes the picture at its current
		// position.
		holder.photoDeleteIV.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				try {
					// The exception is caught, so the grid still refreshes and the listener still
					// runs even when no picture exists at this position.
					BaseActivity.imageChose.remove(myPictures.get(position)); //删除点击对应的数据
				} catch (Exception e) {
					e.printStackTrace();
				}
				notifyDataSetChanged();
				listener.onClick(arg0);
			}
		});


		// Index of the add cell, which is the cell right after the last picture.
		_currentPositon = myPictures.size();
		if (position < myPictures.size()) {// 显示添加的图片
			holder.photoDeleteIV.setVisibility(View.VISIBLE);
			Images images = myPictures.get(position);
			if (images != null && images.thumbnails != null) {
				CallbackImpl ci = new CallbackImpl(holder.photoIV);
				Bitmap cacheImage = Constant.loaders.loadDrawable(images._data, ci);
				if (cacheImage != null) 
					holder.photoIV.setBackgroundDrawable(new BitmapDrawable(cacheImage));
			} else if (images != null) {
				CallbackImpl ci = new CallbackImpl(holder.photoIV);
				Bitmap cacheImage = Constant.loaders.loadDrawable(images._data, ci);
				if (cacheImage != null) 
					holder.photoIV.setBackgroundDrawable(new BitmapDrawable(cacheImage));
			}

		} else if (position == _currentPositon) {// 显示可以添加的图标
			holder.photoDeleteIV.setVisibility(View.GONE);
			holder.photoIV.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.lmall_btn_report_addimage));
		} else {
			holder.photoDeleteIV.setVisibility(View.GONE);
			holder.photoIV.setVisibility(View.GONE);
		}
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				try {
					
					// Passes every picture path so the gallery can page through all of them, with
					// the tapped index sent as a string.
					if (position < myPictures.size()) {
						ArrayList<String> imagepath = new ArrayList<String>();
						for(int i=0;i<myPictures.size();i++){
							imagepath.add(myPictures.get(i)._data);
						}
			           Intent gallery = new Intent(activity, TryoutGalleryActivity.class);
			           gallery.putExtra("imageArrayList", imagepath);
			           gallery.putExtra("position", position+"");
			           activity.startActivity(gallery);       
					} else {
						Intent intent = new Intent(activity,
								BucketListActivity.class);

						intent.putExtra("flag", "TryoutReportAdd");
						// The hosting activity must handle request code 384 to receive the picked
						// images.
						activity.startActivityForResult(intent, 384);

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		
		return view;

	}
	
	
	static class ViewHolder {
		ImageView photoIV;
		ImageView photoDeleteIV;
	}

}
