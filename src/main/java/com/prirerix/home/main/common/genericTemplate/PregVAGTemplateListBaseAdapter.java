/*
 * Keeps a list of PregVAGListItem rows for an Android list and gives subclasses a shared image
 * loader plus one analytics helper for item taps. The constructor stores the context, lets setList
 * swap a null or empty list for a new ArrayList, then takes the ImageLoader singleton. Subclasses
 * supply getView; addAll appends and redraws, and collectListItemData reports one tap both as a
 * keyed event map and as an ordered parameter list.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.Context;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PregHomeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 基础适配器
 */
public abstract class PregVAGTemplateListBaseAdapter extends BaseAdapter {
	protected List<PregVAGListItem> vagList;
	protected Context context;
	protected ImageLoader imageLoader;

	public PregVAGTemplateListBaseAdapter(Context context, List<PregVAGListItem> vagList) {
		this.context = context;

		setList(vagList);

		initImageLoader();
	}

	/**
	 * A list with items is kept by reference, so the caller's later changes to it show here. A
	 * null or empty list becomes a fresh list, so addAll and getItem never meet null.
	 */
	public void setList(List<PregVAGListItem> vagList) {
		if (PregHomeTools.isListEmpty(vagList)) {
			this.vagList = new ArrayList<>();
		} else {
			this.vagList = vagList;
		}
	}

    private void initImageLoader() {
        imageLoader = ImageLoader.getInstance();
    }

	public void addAll(List<PregVAGListItem> mlist) {
		// A null batch is ignored and triggers no redraw.
		if (mlist != null) {
			this.vagList.addAll(mlist);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return this.vagList == null ? 0 : this.vagList.size() ;
	}

	@Override
	public PregVAGListItem getItem(int arg0) {
		return vagList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}


	protected void collectListItemData(String tabName,String tabId,String type,String categoryName,String categoryId){
		HashMap<String,String> umengMap = new HashMap<String, String>();
		umengMap.put("sub_title",tabName);
		umengMap.put("sub_id",tabId);
		umengMap.put("content_tab",type);
		umengMap.put("content_title",categoryName);
		umengMap.put("content_id",categoryId);
		AnalyticsEvent.onEvent(context, "YQ10153", umengMap);

		//sdk
		ArrayList<String> params = new ArrayList<String>();
		params.add(" ");		//频道ID
		params.add(tabId);		//专题ID
		params.add(type);		//所属tabID
		params.add(" "); 		//sub_tab_order
		params.add(categoryId); //内容ID
		PregHomeTools.collectSDkStringData(context, "21054", params);
	}
}
