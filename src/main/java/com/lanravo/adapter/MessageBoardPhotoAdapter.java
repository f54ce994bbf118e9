/*
 * Shows up to eight pictures of a message board entry in a grid. Rows reuse a ViewHolder tag. Each
 * bind loads the thumbnail through ImageLoaderNew with mid-size options, or the full picture when
 * no thumbnail exists. Load errors are caught, so a failing picture does not break the grid.
 */
package com.lanravo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.R;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.domain.MessageBoardPicture;

import java.lang.ref.WeakReference;
import java.util.List;

public class MessageBoardPhotoAdapter extends BaseAdapter {
	Context mContext;
	Activity activity;
	private List<MessageBoardPicture> pics;

	WeakReference<Bitmap> mBitmapWeak;

	public MessageBoardPhotoAdapter(Context context, Activity activity, List<MessageBoardPicture> pics) {
		super();
		this.mContext = context;
		this.activity = activity;
		this.pics = pics;

	}

	@Override
	public int getCount() {
		// Caps the grid at eight cells: 3 pictures give 3 cells, 11 give 8, and positions past 7
		// are never requested.
		return pics.size() <= 8 ? pics.size() : 8;
	}

	@Override
	public Object getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.message_board_photo_gv_items, null);
			holder = new ViewHolder();
			holder.photoIV = (ImageView) convertView.findViewById(com.prirerix.home.R.id.message_board_photo_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MessageBoardPicture pic = pics.get(position);
		try {
			// 优先用缩略图，没有时用原图
			String picurl = pic.thumd;
			if (TextUtils.isEmpty(picurl))
				picurl = pic.picture;
			ImageLoaderNew.loadStringRes( holder.photoIV, picurl,
					DefaultImageLoadConfig.optionsPicMidle());
		} catch (OutOfMemoryError e) {
			// On OutOfMemoryError only a collection is requested, and the row is returned without
			// a new image.
			System.gc();
		}catch (Exception e){
			e.printStackTrace();
		}

		return convertView;
	}

	static class ViewHolder{
		ImageView photoIV;
	}
}
