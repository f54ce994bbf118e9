/*
 * List adapter of group-buying consignee addresses where the user picks one and may edit any. Each
 * row shows name, phone and address. The select button stores the chosen address in
 * adapterAddress, which callers read through getAdapterAddress. The edit icon opens
 * GroupBuyingAddAddressActivity in update mode with that row's address. No row is recycled; every
 * getView inflates a fresh layout.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.GroupBuyingAddAddressActivity;
import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.GroupAddress;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GroupBuyingConsigneeAdapter extends BaseAdapter {

	private Context context;
	private List<GroupAddress> group_list;
	/**
	 * Collects each select button that has been clicked, so a later click can reset their
	 * backgrounds.
	 */
	private List<Button> btn_list;
	/**
	 * Null until a select button is clicked.
	 */
	private GroupAddress adapterAddress = null;

	public GroupAddress getAdapterAddress() {
		return adapterAddress;
	}

	public void setAdapterAddress(GroupAddress adapterAddress) {
		this.adapterAddress = adapterAddress;
	}

	public GroupBuyingConsigneeAdapter(Context context,
			List<GroupAddress> group_list) {
		this.context = context;
		this.group_list = group_list;
		btn_list = new ArrayList<Button>();
	}

	@Override
	public int getCount() {
		return group_list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GroupAddress.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each call builds a new row.
		RelativeLayout lin = (RelativeLayout) (LayoutInflater.from(context)
				.inflate(R.layout.group_buying_consignee_list_item, null));

		final Button select_btn = (Button) lin
				.findViewById(R.id.group_buying_consignee_list_item_btn);
		// The position is kept in the tag and read back on click to look up the address.
		select_btn.setTag(position);
		select_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				btn_list.add(select_btn);
				if (btn_list.size() > 0) {
					for (int i = 0; i < btn_list.size(); i++) {
						Button temp = btn_list.get(i);
						// All collected buttons are reset before the clicked one is highlighted.
						// For example, after clicking row 0 then row 2, the list holds both
						// buttons, both are reset, then only row 2 is highlighted.
						temp.setBackgroundResource(R.drawable.after_10);
					}
				}
				select_btn.setBackgroundResource(R.drawable.guang_zhu_unread_num);
				setAdapterAddress(group_list.get((Integer) select_btn.getTag()));
			}
		});

		TextView group_name = (TextView) lin
				.findViewById(R.id.group_buying_consignee_item_name_tv);
		// Since getCount returns the list size, positions run 0 to size-1, and the modulo leaves
		// them unchanged.
		group_name.setText(group_list.get(position % group_list.size()).consignee_name);

		TextView group_phone = (TextView) lin
				.findViewById(R.id.group_buying_consignee_item_phone_tv);
		group_phone.setText(group_list.get(position % group_list.size()).consignee_phone);

		TextView group_address = (TextView) lin
				.findViewById(R.id.group_buying_consignee_item_address_tv);
		group_address.setText(group_list.get(position % group_list.size()).consignee_address);

		ImageView group_update = (ImageView) lin
				.findViewById(R.id.group_buying_consignee_item_update_iv);
		group_update.setTag(position);
		group_update.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, GroupBuyingAddAddressActivity.class);
				// "isUpdate" under "group_type" tells the target activity to edit; the address
				// goes under "group_info" through the Serializable overload.
				intent.putExtra("group_type", "isUpdate");
				intent.putExtra("group_info",
						(Serializable) group_list.get((Integer) v.getTag()));
				context.startActivity(intent);
			}
		});
		return lin;
	}

}
