/*
 * Gives search result adapters impression and click reporting by page and slot. Positions are
 * split into pages whose size is the number of rows visible the first time onScroll records it,
 * and 10 until then. Pages are numbered from 1 and slots within a page from 1.
 * collectShowPositionData reports each position and keyword pair once, and clearAllData resets the
 * page size and the record of reported pairs.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.lanravo.lib_search.SearchDefine;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供一些通用功能
 * 统计功能
 */
public class SearchBaseResultAdapter extends BaseAdapter {

 /**
  * Shown rows are reported only while this is true, and onScroll records a page size only while it
  * is true.
  */
 public   boolean canCollectData = false ;
    /**
     * The page size used by getPage and getPageIndex.
     */
    private int getVisibleItemCount = 10;
    /**
     * Added to slot numbers on page 1 only.
     */
    public int headerViewCount = 0 ;
    /**
     * Keys are position + "_" + keyword, such as "4_milk", so a row is reported once for each
     * keyword.
     */
    protected List<String> rmIsCollectedIds = new ArrayList<String>();

    protected  final void collectShowPositionData(Context mActivity,int tabId, int position, String keyword) {
        // The > 0 check stops getPage from dividing by zero when onScroll recorded no visible
        // rows.
        if (canCollectData && getVisibleItemCount > 0 && ! rmIsCollectedIds.contains(position + "_" + keyword) ){
            rmIsCollectedIds.add(position +"_"+ keyword);
            // Page sizes below 5 are raised to 7 once a row is reported; its key is already
            // stored, so that row is not reported again with the new size.
            if (getVisibleItemCount < 5 ){
               getVisibleItemCount=7;
            }
            SearchDefine.collectTabData(mActivity ,tabId,getPage(position),getPageIndex(position),keyword);
            Log.e("collect" ,"collectShowPositionData: position = "+position +"; pageSize = "+getVisibleItemCount + "; page = "+getPage(position) + "; index in page = "+ getPageIndex(position)) ;
        }
    }

    protected final void collectClickData(Context mActivity,int tabId, int position, String keyword) {
        SearchDefine.collectClick(mActivity,tabId,getPage(position),getPageIndex(position),keyword);
    }

    /**
     * With a page size of 10, position 23 gives page 23 / 10 + 1 = 3.
     */
    protected int getPage(int position) {
        return position / getVisibleItemCount + 1;
    }

    /**
     * Position 23 with size 10 gives slot 23 % 10 + 1 = 4; position 3 with 2 header views is on
     * page 1, so its slot is 4 + 2 = 6.
     */
    protected int getPageIndex(int position) {
        int page = getPage(position);
        int index =  position % getVisibleItemCount + 1;
        if (page == 1 ){
             index = index + headerViewCount ;
        }
        return index;
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getCount() > 0  && canCollectData) {
            // Only the first scroll with rows and collection enabled sets the page size; it then
            // stays until clearAllData.
            if ( ! firstVisibleItemCountFlag ){
                getVisibleItemCount = visibleItemCount;
                firstVisibleItemCountFlag =true;
            }
        }
    }

    private boolean firstVisibleItemCountFlag ;
    /**
     * Resets the state that onScroll and collectShowPositionData change, then refreshes the list.
     */
    public void clearAllData(){
        getVisibleItemCount = 10 ;
        firstVisibleItemCountFlag = false;
        rmIsCollectedIds.clear();
        notifyDataSetChanged();
    }


    /**
     * The base class reports no rows, items or views.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return null;
    }
}
