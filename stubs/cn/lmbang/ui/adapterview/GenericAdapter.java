// Stands in for the in-house cn.lmbang.ui.adapterview.GenericAdapter: a list adapter over DataHolders, each making
// or rebinding its own row.
package cn.lmbang.ui.adapterview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class GenericAdapter extends BaseAdapter {

    protected Context mContext;
    private final int mViewTypeCount;
    private final List<DataHolder> mHolders = new ArrayList<>();
    private boolean mLoop;

    public GenericAdapter(Context context) {
        this(context, 1);
    }

    /** viewTypeCount: how many DataHolder.getType values (0 to viewTypeCount - 1) the rows use. */
    public GenericAdapter(Context context, int viewTypeCount) {
        mContext = context;
        mViewTypeCount = Math.max(1, viewTypeCount);
    }

    public void addDataHolders(List<? extends DataHolder> holders) {
        if (holders == null) return;
        mHolders.addAll(holders);
        notifyDataSetChanged();
    }

    public void addDataHolders(int location, List<? extends DataHolder> holders) {
        if (holders == null) return;
        mHolders.addAll(location, holders);
        notifyDataSetChanged();
    }

    public void addDataHolder(DataHolder holder) {
        mHolders.add(holder);
        notifyDataSetChanged();
    }

    /** Removes the row at a (looping) position. */
    public void removeDataHolder(int position) {
        mHolders.remove(getRealPosition(position));
        notifyDataSetChanged();
    }

    public DataHolder queryDataHolder(int position) {
        return mHolders.get(getRealPosition(position));
    }

    /** true: the rows repeat without end (for a gallery that loops). */
    public void setLoopView(boolean loop) {
        mLoop = loop;
        notifyDataSetChanged();
    }

    /** A looping position to start at, near the middle, that shows row 0. */
    public int getMiddleFirstPosition() {
        int size = mHolders.size();
        if (!mLoop || size == 0) return 0;
        int middle = Integer.MAX_VALUE / 2;
        return middle - middle % size;
    }

    /** The row that a (looping) position shows. */
    public int getRealPosition(int position) {
        int size = mHolders.size();
        return mLoop && size > 0 ? position % size : position;
    }

    public void clearDataHolders() {
        mHolders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mLoop && !mHolders.isEmpty() ? Integer.MAX_VALUE : mHolders.size();
    }

    @Override
    public Object getItem(int position) {
        return queryDataHolder(position).getData();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return mViewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        return queryDataHolder(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataHolder holder = queryDataHolder(position);
        if (convertView == null) return holder.onCreateView(mContext, position, holder.getData());
        holder.onUpdateView(mContext, position, convertView, holder.getData());
        return convertView;
    }
}
