/*
 * Lists city activity entries as rows built from the cityactive layout, with title, content, start
 * time with weekday, address, price and a remote picture. A ViewHolder kept in the view tag lets
 * recycled rows skip lookups, and skin colours and injection run only when a row is first
 * inflated. The picture is fetched with the imageLoader inherited from the base adapter. Its
 * listener sets the result, or a placeholder on failure, as the view's background. The divider is
 * hidden on the last row only.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaHelp.base.model.BangCity;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class CityActiveAdapter extends BaseAdapter{
	
	private ArrayList<BangCity> arrayList;
	private Context context;
	private LayoutInflater layoutInflater ;
		
	public CityActiveAdapter(ArrayList<BangCity> arrayList, Context context,
			LayoutInflater layoutInflater) {
		this.arrayList = arrayList;
		this.context = context;
		this.layoutInflater = layoutInflater;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; there is no null guard here.
		return arrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		// Skin colours, the selector and injectSkin are applied only to newly inflated rows, since
		// recycled rows keep them.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cityactive, null);
			viewHodler = new ViewHodler();
			viewHodler.title_textView = (TextView)convertView.findViewById(R.id.title_textView);
			viewHodler.subtitle_textView = (TextView)convertView.findViewById(R.id.subtitle_textView);
			viewHodler.time_textView = (TextView)convertView.findViewById(R.id.time_textView);
			viewHodler.address_textView = (TextView)convertView.findViewById(R.id.address_textView);
			viewHodler.price_textView = (TextView)convertView.findViewById(R.id.price_textView);
			viewHodler.icon_imageView = (ImageView)convertView.findViewById(R.id.icon_imageView);
			viewHodler.dividline_imageView = convertView.findViewById(R.id.dividline_imageView);
			convertView.setTag(viewHodler);
			SkinUtil.setTextColor(viewHodler.title_textView, "gray_2");
			SkinUtil.setTextColor(viewHodler.subtitle_textView, "gray_9");
			SkinUtil.setTextColor(viewHodler.time_textView, "gray_9");
			SkinUtil.setTextColor(viewHodler.address_textView, "gray_9");
			SkinUtil.setTextColor(viewHodler.price_textView, "gray_9");
			SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
			SkinUtil.injectSkin(convertView);
		}else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		BangCity bangCity = arrayList.get(position);
		viewHodler.title_textView.setText(bangCity.title);
		viewHodler.subtitle_textView.setText(bangCity.content);
		// Start time and weekday are joined with two spaces; by Java string concatenation a null
		// field appears as the text "null".
		viewHodler.time_textView.setText(bangCity.start_time + "  " + bangCity.weekday);
		viewHodler.address_textView.setText(bangCity.address);
		// The cost gets a yuan sign in front, for example cost 50 shows "¥50".
		viewHodler.price_textView.setText("¥" + bangCity.cost);
		// No image request is made when pic is empty.
		if (!StringUtils.isEmpty(bangCity.pic)) {
			imageLoader.displayImage(bangCity.pic, viewHodler.icon_imageView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					// On failure the placeholder goes on the background, not the image source, to
					// match how successful loads are shown.
					view.setBackgroundResource(R.drawable.sq_loading_midle);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					// The loaded bitmap is set as the background drawable rather than as the image
					// content.
					view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
		// The divider is made INVISIBLE, keeping its space, only on the last row. With three
		// items, position 2 hides it and positions 0 and 1 show it.
		if (position == arrayList.size()-1) {
			viewHodler.dividline_imageView.setVisibility(View.INVISIBLE);
		}else {
			viewHodler.dividline_imageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	class ViewHodler{
		TextView title_textView;
		TextView subtitle_textView;
		TextView time_textView;
		TextView address_textView;
		TextView price_textView;
		ImageView icon_imageView;
		View dividline_imageView;
	}

}
