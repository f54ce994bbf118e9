/*
 * Shows a list of BangCity activities in the cityactive layout, one row per entry. Each row has a
 * title, content, start time with weekday, address, price and a picture. Rows are recycled through
 * a ViewHodler kept in the view tag. The picture is fetched by the inherited imageLoader and
 * applied as the image view's background. The divider is hidden under the last row.
 */
package com.lanravo.adapter;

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
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.BangCity;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

public class CityActiveAdapter extends BaseAdapter {

	private ArrayList<BangCity> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;

	public CityActiveAdapter(ArrayList<BangCity> arrayList, Context context, LayoutInflater layoutInflater) {
		this.arrayList = arrayList;
		this.context = context;
		this.layoutInflater = layoutInflater;
	}

	public int getCount() {
		// The list must not be null, since its size is read without a check.
		return arrayList.size();
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.cityactive, null);
			holder = new ViewHodler();
			holder.title_textView = (TextView) convertView.findViewById(R.id.title_textView);
			holder.subtitle_textView = (TextView) convertView.findViewById(R.id.subtitle_textView);
			holder.time_textView = (TextView) convertView.findViewById(R.id.time_textView);
			holder.address_textView = (TextView) convertView.findViewById(R.id.address_textView);
			holder.price_textView = (TextView) convertView.findViewById(R.id.price_textView);
			holder.icon_imageView = (ImageView) convertView.findViewById(R.id.icon_imageView);
			holder.dividline_imageView = (ImageView) convertView.findViewById(R.id.dividline_imageView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		BangCity bangCity = arrayList.get(position);
		holder.title_textView.setText(bangCity.title);
		holder.subtitle_textView.setText(bangCity.content);
		// Start time and weekday are joined with two spaces between them.
		holder.time_textView.setText(bangCity.start_time + "  " + bangCity.weekday);
		holder.address_textView.setText(bangCity.address);
		// The cost is shown after a yen sign, so a cost of 30 reads "¥30".
		holder.price_textView.setText("¥" + bangCity.cost);
		// Only a pic that StringUtils.isEmpty rejects as empty is skipped. Every other value
		// starts a load.
		if (!StringUtils.isEmpty(bangCity.pic)) {
			// The result is drawn as the view's background, not its image content. On success the
			// bitmap is wrapped in a BitmapDrawable; on failure lmbdefaulticon is used. Start and
			// cancel do nothing.
			imageLoader.displayImage(bangCity.pic, holder.icon_imageView, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}

				@Override
				public void onLoadingFailed(String arg0, View view, FailReason arg2) {
					view.setBackgroundResource(R.drawable.lmbdefaulticon);
				}

				@Override
				public void onLoadingComplete(String arg0, View view, Bitmap loadedImage) {
					view.setBackgroundDrawable(new BitmapDrawable(loadedImage));
				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
		}
		// 最后一项不显示分割线
		if (position == arrayList.size() - 1) {
			holder.dividline_imageView.setVisibility(View.INVISIBLE);
		} else {
			holder.dividline_imageView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHodler {
		TextView title_textView;
		TextView subtitle_textView;
		TextView time_textView;
		TextView address_textView;
		TextView price_textView;
		ImageView icon_imageView, dividline_imageView;

	}
}
