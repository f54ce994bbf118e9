/*
 * Fills a list with one row per GroupInfo, showing a group icon or a default image, the title, an
 * introduction and a member count. Each row is built from the aboutgroup layout. Its child views
 * are looked up once and kept in a holder stored as the row's tag, so recycled rows skip the
 * lookups.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.GroupInfo;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.ArrayList;

public class AboutGroupAdapter  extends BaseAdapter{
	private ArrayList<GroupInfo> arrayList;
	private Context context;
	public AboutGroupAdapter(ArrayList<GroupInfo> arrayList, Context context,
			LayoutInflater mInflater) {
		this.arrayList = arrayList;
		this.context = context;
	}


	@Override
	public int getCount() {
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
		ViewHodler holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.aboutgroup, null);
			holder = new ViewHodler();
			holder.bangname_textView = (TextView) convertView
					.findViewById(R.id.bangname_textView);
			holder.icon_imageView = (ImageView) convertView
					.findViewById(R.id.icon_imageView);
			holder.tag_textView = (TextView) convertView.findViewById(R.id.tag_textView);
			holder.count_textView = (TextView) convertView.findViewById(R.id.count_textView);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHodler) convertView.getTag();
		}
		GroupInfo groupInfo = arrayList.get(position);
		// An empty icon string shows the bundled group_head image directly. Otherwise the
		// inherited image loader fetches the URL with the rounded group options, which also show
		// group_head while loading or on failure.
		if (StringUtils.isEmpty(groupInfo.icon)) {
			holder.icon_imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.group_head));
		}else {
			imageLoader.displayImage(groupInfo.icon, holder.icon_imageView,roundedGroup_headOptions);
		}
		holder.bangname_textView.setText(groupInfo.title);
		// members must hold a decimal integer, because parseInt throws NumberFormatException
		// otherwise. Counts above 10000 are shown in units of ten thousand using integer division:
		// 25000 gives "  2W", while exactly 10000 stays "  10000".
		int members = Integer.parseInt(groupInfo.members);
		
		// 超过一万人时以"W"（万）为单位显示
		if (members>10000) {
			holder.count_textView.setText("  "+members/10000+"W");
		}else {
			holder.count_textView.setText("  "+members);
		}
		holder.tag_textView.setText(groupInfo.introduction);
		return convertView;
	}

	private class ViewHodler {
		ImageView icon_imageView;
		TextView bangname_textView;
		TextView count_textView;//人数
		TextView tag_textView;//介绍

	}

}
