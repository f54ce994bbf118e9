/*
 * Shows a list of BangSimple items as rows with icon, title, tag and a member count, drawing
 * images through the imageLoader of its BaseAdapter parent. Rows reuse views through the
 * ViewHodler stored as the view tag, and the divider under the last row is hidden.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.BangSimple;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.List;

public class RelativeAdapter extends BaseAdapter {

	private List<BangSimple> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;

	public RelativeAdapter(List<BangSimple> arrayList, Context context,
			LayoutInflater layoutInflater) {
		this.arrayList = arrayList;
		this.context = context;
		this.layoutInflater = layoutInflater;
	}

	@Override
	public int getCount() {
		return arrayList.size();
	}

	@Override
	public Object getItem(int postion) {
		return arrayList.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler hodler = null;
		// Views are built and skinned only on first inflation; recycled views reuse the holder
		// kept in the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.banglikeitem, null);
			hodler = new ViewHodler();
			hodler.bangname_textView = (TextView) convertView
					.findViewById(R.id.bangname_textView);
			hodler.icon_imageView = (ImageView) convertView
					.findViewById(R.id.icon_imageView);
			hodler.tag_textView = (TextView) convertView
					.findViewById(R.id.tag_textView);
			hodler.count_textView = (TextView) convertView
					.findViewById(R.id.count_textView);
			hodler.line = convertView.findViewById(R.id.line);
			convertView.setTag(hodler);

			SkinUtil.setTextColor(hodler.bangname_textView, "gray_2");
			SkinUtil.setTextColor(hodler.tag_textView, "gray_9");
			SkinUtil.setDrawableLeftAndColor(hodler.count_textView, "bang_posts_icon", 0, "gray_9");
			SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");
			SkinUtil.injectSkin(convertView);
		} else {
			hodler = (ViewHodler) convertView.getTag();
		}

		// The divider is set on every bind, because a recycled last-row view may be reused higher
		// in the list.
		if (position == arrayList.size() - 1) {
			hodler.line.setVisibility(View.GONE);
		} else {
			hodler.line.setVisibility(View.VISIBLE);
		}

		BangSimple bangSimple = arrayList.get(position);

		imageLoader.displayImage(bangSimple.bpic, hodler.icon_imageView,
				OptionsManager.optionsPicMidle);
		hodler.bangname_textView.setText(bangSimple.title);
		int count = 0;
		// Only a non-empty, all-digit members string is counted. It is shown in units of 10,000
		// using integer division, so "25000" gives "  2W" and "9999" gives "  0W". Anything else,
		// including null, shows "0".
		if (!TextUtils.isEmpty(bangSimple.members) && TextUtils.isDigitsOnly(bangSimple.members)) {
			count = Integer.valueOf(bangSimple.members);
			hodler.count_textView.setText("  " + count / 10000 + "W");
		} else
			hodler.count_textView.setText("0");
		hodler.tag_textView.setText(bangSimple.tag);
		return convertView;
	}

	class ViewHodler {
		TextView bangname_textView;
		ImageView icon_imageView;
		TextView tag_textView;
		TextView count_textView;
		ImageView badgeImageView;
		View line;
	}

}
