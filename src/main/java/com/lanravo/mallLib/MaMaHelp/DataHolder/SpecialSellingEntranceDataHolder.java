/*
 * Builds one list row that holds a grid of entrance tiles. The row's data is cast to a list of
 * SpecialSellingEntrance. Each entry is wrapped in an inner DataHolder that inflates and fills one
 * tile with a logo and title, and all tiles go into a GenericAdapter set on the GridView. Tapping
 * a tile reads the entrance back from the adapter by position and opens its target through
 * GotoPageUtil. The whole grid is built in onCreateView, and onUpdateView is empty, so a reused
 * row keeps the grid it was first built with.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSellingEntrance;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.utils.GotoPageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专场部分入口点的数据holder
 */
public class SpecialSellingEntranceDataHolder extends DataHolder{

	public SpecialSellingEntranceDataHolder(Object data, DisplayImageOptions options) {
		super(data, options);
	}

	@Override
	public View onCreateView(final Context context, int position, Object data) {
		View item = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_entrance_item, null);
		GridView gv = (GridView) item.findViewById(R.id.gv);
		// Unchecked cast: data must be an ArrayList of SpecialSellingEntrance or a
		// ClassCastException is thrown. An empty list gives an empty grid.
		ArrayList<SpecialSellingEntrance> entrances = (ArrayList<SpecialSellingEntrance>) data;
		List<DataHolder> holders = new ArrayList<DataHolder>();
		final GenericAdapter adapter = new GenericAdapter(context);
		// Counter is incremented before use, so the first entrance gets 1, the second 2, and so
		// on.
		int i = 0;
		for (SpecialSellingEntrance entrance : entrances) {
		    i++;
			// Every tile holder reuses the outer holder's first DisplayImageOptions entry for its
			// image.
			holders.add(new DataHolder(entrance, getDisplayImageOptions()[0]) {

				@Override
				public void onUpdateView(Context context, int position, View view, Object data) {
					SpecialSellingEntrance entrance = (SpecialSellingEntrance) data;
					ViewHolder holder = (ViewHolder) view.getTag();
					View[] views = holder.getParams();
					ImageView ivIcon = (ImageView) views[0];
					TextView tvName = (TextView) views[1];
					// With an empty logo no load starts, so the icon keeps whatever the layout
					// defines.
					if (!TextUtils.isEmpty(entrance.logo)) {
						ImageLoader.getInstance().displayImage(entrance.logo, ivIcon, getDisplayImageOptions()[0]);
					}
					tvName.setText(entrance.title);
				}

				@Override
				public View onCreateView(Context context, int position, Object data) {
					View item = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_entrance_child_item, null);
					ImageView ivIcon = (ImageView) item.findViewById(R.id.ivIcon);
					TextView tvName = (TextView) item.findViewById(R.id.tvName);
					// The ViewHolder stores the icon first and the name second, and onUpdateView
					// reads them back as index 0 and 1, so this order must stay in step.
					ViewHolder holder = new ViewHolder(ivIcon, tvName);
					item.setTag(holder);
					onUpdateView(context, position, item, data);
					return item;
				}
			});
			if("lmbang".equals("lamall")){
	            Tools.collectMamaMallAdStringData(context,"button|"+i+"|"+entrance.id+"|"+0+"|"+entrance.jump_link);
			}
		}
		adapter.addDataHolders(holders);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions follow the order in which holders were added to the adapter, so
				// position 0 maps back to the first entrance.
				SpecialSellingEntrance entrance = (SpecialSellingEntrance) adapter.queryDataHolder(position).getData();
				GotoPageUtil.mallGotoPage(context, entrance.jump_type, entrance.jump_link, null);
				if("lmbang".equals("lamall")){
	                Tools.collectMamaMallAdStringData(context,"button|"+(position+1)+"|"+entrance.id+"|"+1+"|"+entrance.jump_link);
				}
			}
		});
		return item;
	}

	/**
	 * Nothing to refresh, because the grid, its adapter and its click listener are only set up in
	 * onCreateView.
	 */
	@Override
	public void onUpdateView(Context context, int position, View v, Object data) {
	}

	@Override
	public int getType() {
		// Row-kind id for this holder; the other holders here return 2, 3 and 5.
		return 6;
	}

	@Override
	public boolean getNoClear() {
		return true;
	}
}
