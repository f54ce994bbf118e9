/*
 * Shows BangSimple entries with an icon, title, tag and member count. Inflated rows are reused
 * through the ViewHodler kept in the view's tag. The list passed to the constructor is used
 * without null checks, so it must be non-null.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.model.BangSimple;

import java.util.ArrayList;

public class RelativeAdapter  extends BaseAdapter{
	private ArrayList<BangSimple> arrayList;
	private Context context;
	private LayoutInflater layoutInflater;
	public RelativeAdapter(ArrayList<BangSimple> arrayList,Context context,LayoutInflater layoutInflater){
		super();
		this.arrayList=arrayList;
		this.context=context;
		this.layoutInflater=layoutInflater;
		
		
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
		ViewHodler viewHodler=null;
		// Only a new row inflates banglikeitem and looks up its views. A recycled row reads its
		// holder back from the tag.
		if(null==convertView){
		   convertView=View.inflate(context, R.layout.banglikeitem, null);
		   viewHodler=new ViewHodler();
		   viewHodler.bangname_textView=(TextView)convertView.findViewById(R.id.bangname_textView);
		   viewHodler.icon_imageView=(ImageView)convertView.findViewById(R.id.icon_imageView);
		   viewHodler.tag_textView=(TextView)convertView.findViewById(R.id.tag_textView);
		   viewHodler.count_textView=(TextView)convertView.findViewById(R.id.count_textView);
		   convertView.setTag(viewHodler);
		}else{
			viewHodler=(ViewHodler)convertView.getTag();
		}
		BangSimple bangSimple=arrayList.get(position);
		// The icon is loaded without display options, unlike the other adapters here that pass
		// option sets.
		imageLoader.displayImage(bangSimple.bpic, viewHodler.icon_imageView);
		viewHodler.bangname_textView.setText(bangSimple.title);
		// Digit-only counts are shown in units of ten thousand, with integer division cutting off
		// the rest. For example "153000" gives "  15W" and "9000" gives "  0W". A value with any
		// non-digit, such as "1.5万", shows "0".
		if(TextUtils.isDigitsOnly(bangSimple.members)){
		   int count=Integer.valueOf(bangSimple.members);
		   viewHodler.count_textView.setText("  "+count/10000+"W");
		}else {
			viewHodler.count_textView.setText("0");
		}
		viewHodler.tag_textView.setText(bangSimple.tag);
		return convertView;
	}
	class ViewHodler{
		TextView  bangname_textView;
		ImageView icon_imageView;
		ImageView spareImage;
		TextView tag_textView;
		TextView count_textView;
	}
}
