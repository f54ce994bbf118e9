/*
 * Adapts a mixed list of search results to a ListView. Each Visitable asks the type factory for
 * its view type, and the factory builds the matching BaseViewHolder. getView reuses the holder
 * stored with a recycled view, refreshes its page data and binds the model. The first time a
 * position is shown, it also reports the row's ids and a page view. recordPosition remembers which
 * positions have been shown until removeAll clears it along with the data.
 */
package com.lanravo.allsearch.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.lanravo.allsearch.holder.BaseViewHolder;
import com.lanravo.allsearch.holder.CourseViewHolder;
import com.lanravo.allsearch.holder.ExpertVedioViewHolder;
import com.lanravo.allsearch.holder.ICollectHolder;
import com.lanravo.allsearch.holder.OnTabSelectedClick;
import com.lanravo.allsearch.model.Visitable;
import com.lanravo.allsearch.type.AllTypeVisitorFactory;
import com.lanravo.allsearch.type.AllTypeVisitorFactoryImp;
import com.lanravo.base.BaseTools;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAllAdapter extends BaseAdapter<BaseViewHolder> {

    private static final String TAG = "SearchResultAllAdapter";
    private Context mContext = null;

    /**
     * When the list constructor is used, this is the caller's own list object, so addAll and
     * removeAll change it directly.
     */
    private List<Visitable> modelList = new ArrayList<>();

    /**
     * Holds the positions already reported, stored as strings such as "3", so a row scrolling back
     * into view does not fire a second exposure event.
     */
    private List<String> recordPosition = new ArrayList<String>();

    private AllTypeVisitorFactory typeFactory;

    public SearchResultAllAdapter(Context context) {
        this.mContext = context;
        typeFactory = new AllTypeVisitorFactoryImp();
    }

    public SearchResultAllAdapter(List<Visitable> list, Context context) {
        this.modelList = list;
        this.mContext = context;
        typeFactory = new AllTypeVisitorFactoryImp();
    }

    private OnTabSelectedClick onMoreClickListener;

    public void setOnMoreClickListener(OnTabSelectedClick onMoreClickListener) {
        this.onMoreClickListener = onMoreClickListener;

    }

    public void addAll(List<Visitable> list) {
        if (!BaseTools.isListEmpty(list)) {
            modelList.addAll(list);
            // addAll refreshes the list view itself, but addData does not, so a run of addData
            // calls needs notifyDataSetChanged afterwards.
            notifyDataSetChanged();
        }
    }

    public void addData(Visitable visitable) {
        if (visitable == null) return;
        modelList.add(visitable);
    }

    public void removeAll() {
        // Clearing the shown-position record along with the data means a new result set is
        // reported again from position 0; no redraw is triggered here.
        modelList.clear();
        recordPosition.clear();
        rmIsCollectedIds.clear();
    }

    @Override
    public int getItemViewType(int position) {
        return modelList.get(position)
                .type(typeFactory);
    }
    @Override
    public int getViewTypeCount() {
        // ListView needs every value returned by getItemViewType to lie between 0 and this count
        // minus one, so the factory's types must stay below 9.
        return 9;
    }


    @Override
    public int getCount() {
        return modelList == null ? 0 : modelList.size();
    }

    @Override
    public Object getItem(int position) {
        return modelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseViewHolder holder = null;
        View view = convertView;
        if (convertView == null) {
            Log.d(TAG, "convertView == null = " + position);
            // Only a newly created holder gets the more-click listener; a recycled holder keeps
            // the one it received when it was made.
            holder = typeFactory.createViewHolder(getItemViewType(position), mContext);
            if (holder instanceof CourseViewHolder) {
                ((CourseViewHolder)holder).setOnMoreClickListener(onMoreClickListener);
            } else if (holder instanceof ExpertVedioViewHolder) {
                ((ExpertVedioViewHolder)holder).setOnMoreClickListener(onMoreClickListener);
            }
            view = holder.getmItemView();
        } else {
            Log.d(TAG, "convertView != null = " + position);
            // A recycled row's holder is read back from its tag with an unchecked cast.
            holder = (BaseViewHolder) view.getTag();
        }
        holder.page = getPage(position);
        holder.pageIndex = getPageIndex(position);
        // hasCollectPv is set before updateViewData, so binding already sees whether this position
        // has been reported.
        holder.hasCollectPv = recordPosition.contains(position + "");
        holder.updateViewData(modelList.get(position), position, this);
        SkinUtil.injectSkin(view);
        if (!holder.hasCollectPv) {
            recordPosition.add(position + "");
            String ids = holder.getCollectDataIds();
            if (!TextUtils.isEmpty(ids)) {
                collectShowPositionData(mContext, 1, position, ids);
            }
            // A failing page-view report is swallowed so it cannot break row rendering; the
            // position stays recorded as shown.
            try {
                if (holder instanceof ICollectHolder) {
                    //统计pv
                    ((ICollectHolder)holder).collectPv(modelList.get(position));
                }
            } catch (Exception e) {
                //ignore
            }
        }
        return view;
    }

    public List<Visitable> getModelList() {
        return modelList;
    }
}
