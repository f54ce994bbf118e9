/*
 * Shows the given list with the platform's two-line row layout and reuses recycled rows. The
 * adapter reads the list live, so its owner must call notifyDataSetChanged after changing it.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 申请记录: one row per applicant, the nickname over the apply time.
 */
public class TryoutHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<TryoutHistoryPerson> arrayList;
	private Context context;

	public TryoutHistoryAdapter(LayoutInflater inflater, ArrayList<TryoutHistoryPerson> arrayList, Context context) {
		this.inflater = inflater;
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
		// The position serves as the id, so ids are not stable when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is passed in; a reused row just gets new
		// texts.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		TryoutHistoryPerson person = arrayList.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(person.nickname);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(person.apply_time);
		return convertView;
	}
}
