/*
 * Fills a grid with talent types; each cell shows the type's picture and, when tapped, opens
 * TalentListActivity with that type's title and type. getView inflates a fresh cell for every
 * position and loads the picture asynchronously through the inherited imageLoader, setting the
 * bitmap from the load callback.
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
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.lib_doyen.TalentListActivity;
import com.lanravo.domain.TalentType;

import java.util.List;

public class TalentAdapter extends BaseAdapter {

	Context mContext;
	private List<TalentType> talentTypes;
	private int columnWidth;
	Activity activity;

	public TalentAdapter(Context context, Activity activity, List<TalentType> talentTypes, int columnWidth) {
		mContext = context;
		this.activity = activity;
		this.talentTypes = talentTypes;
		this.columnWidth = columnWidth;
	}

	@Override
	public int getCount() {
		return talentTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return talentTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on each call, so the holder is created fresh instead of being
		// taken from convertView.
		View view = View.inflate(mContext, R.layout.talent_gv_item, null);
		final ViewHolder holder = new ViewHolder();
		holder.talentIV = (ImageView) view.findViewById(R.id.talent_iv);
		view.setTag(holder);
		final TalentType talentType = talentTypes.get(position);
		try {
			String picture = talentType.picture;
				// A null, empty or host-only picture URL gets the plain load color and skips the
				// network load.
				if (picture == null || "".equals(picture) || picture.equals(Define.host)) {
					holder.talentIV.setTag(picture);
					holder.talentIV.setImageResource(R.color.load_color);
				} else {
				holder.talentIV.setTag(picture);
				// loadImage is not bound to the view, so the callback sets the bitmap itself and
				// falls back to the load color when no bitmap arrives.
				imageLoader.loadImage(picture, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						if(loadedImage != null) {
							holder.talentIV.setImageBitmap(loadedImage);
						} else {
							holder.talentIV.setImageResource(R.color.load_color);
						}
					}
				});
			}
		} catch (OutOfMemoryError e) {
			// An OutOfMemoryError raised while starting the load is caught here, and the only
			// response is a gc request.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// The intent starts from the Activity passed in, not from mContext.
					Intent intent = new Intent(TalentAdapter.this.activity, TalentListActivity.class);
					intent.putExtra("title", talentType.title);
					intent.putExtra("type", talentType.type);
					TalentAdapter.this.activity.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		return view;
	}

	static class ViewHolder {
		ImageView talentIV;
	}

}
