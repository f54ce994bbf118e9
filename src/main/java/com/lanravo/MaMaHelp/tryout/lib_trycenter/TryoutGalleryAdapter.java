/*
 * Supplies a Gallery with one view per image path, decoding the file at screen size whenever a
 * view is requested. Besides returning the position, getItemId writes a "current/total" counter
 * into the text view held statically by TryoutGalleryActivity, so that counter follows whichever
 * position the Gallery last asked an id for.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;

/**
 * 查看试用大图适配器
 */
public class TryoutGalleryAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> imagepath;

	public TryoutGalleryAdapter(Context context, ArrayList<String> imagepath) {
		this.context = context;
		this.imagepath = imagepath;
	}

	@Override
	public int getCount() {
		return imagepath.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Positions are zero-based, hence the +1: position 2 of 5 paths shows "3/5".
		TryoutGalleryActivity.textView.setText((position + 1) + "/"
				+ imagepath.size());
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final int width = LocalDisplay.SCREEN_WIDTH_PIXELS;
		int height = LocalDisplay.SCREEN_HEIGHT_PIXELS;

		// convertView is never reused, so every call decodes the image again and builds a new view
		// sized to the decoded bitmap.
		Bitmap bitmap = TryoutTools.getSmallBitmap(imagepath.get(position),
				width, height, 100);
		TryoutImageView iv = new TryoutImageView(context, bitmap.getWidth(),
				bitmap.getHeight());
		iv.setLayoutParams(new Gallery.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		iv.setImageBitmap(bitmap);
		return iv;
	}
}
