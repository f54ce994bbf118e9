/*
 * Shows saved drafts from DraftDataManager in a RecyclerView, where each RecordDbInfo is a group
 * row and each entry of its mImages is a child cell, with an expand row for the rest of a long
 * group. Rows are created and bound through the ExpandableRecyclerAdapter hooks. bindRecyclerView
 * attaches the adapter with a three-column grid in which child cells take one column. Expanded
 * state is kept per db_id and changed only by the expand row's click. Retry, more, delete and
 * re-upload taps go with the tapped holder to the two callback interfaces, and tapping a child
 * image opens it full screen.
 */
package com.lanravo.record.adapters;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.lib_topic.model.RecordDbInfo;
import com.lanravo.lib_topic.model.RecordImgInfo;
import com.lanravo.record.DraftDataManager;
import com.lanravo.record.R;
import com.lanravo.record.views.DraftGoupItemView;
import com.lanravo.record.views.DraftSubItemView;
import com.lanravo.skin.SkinUtil;

public class DraftAdapter extends ExpandableRecyclerAdapter {
    private DraftDataManager mDataManager;
    /**
     * Keyed by each draft's db_id rather than by position, so a draft's state stays with it when
     * others are removed. SparseBooleanArray.get returns false for keys it lacks, so drafts added
     * after construction also read as collapsed.
     */
    private SparseBooleanArray mExpandStatus = new SparseBooleanArray();
    private LayoutInflater mInflater;
    private Context mContext;
    private OnGroupOptionCallBack mGroupListener;
    private OnChildOptionCallBack mChildListener;

    public DraftAdapter(Context context, DraftDataManager dataManager, OnGroupOptionCallBack groupListener, OnChildOptionCallBack childListener) {
        mContext = context;
        mDataManager = dataManager;
        mInflater = LayoutInflater.from(context);
        // A null manager or list leaves the map empty, and every group still reads as collapsed.
        if (mDataManager != null && mDataManager.getDatas() != null) {
            for(RecordDbInfo recordDbInfo : mDataManager.getDatas()) {
                mExpandStatus.put(recordDbInfo.db_id, false);
            }
        }
        mGroupListener = groupListener;
        mChildListener = childListener;
    }

    /**
     * The argument is a db_id, not a position; a linear search turns it into the manager's index
     * before removal. For example, with db_ids 5, 8 and 12, passing 8 removes position 1. An id
     * that matches nothing leaves the data unchanged and sends no refresh.
     */
    public void removeRecordItems(int index) {
        boolean isFound = false;
        for (int i = 0; i <  mDataManager.getSize(); i++) {
            if (index == mDataManager.get(i).db_id) {
                isFound = true;
                index = i;
                break;
            }
        }
        if (isFound) {
            mDataManager.removeByIndex(index);
            notifyDataSetChanged();
        }
    }
    public void bindRecyclerView(final RecyclerView recyclerView) {
        // With three spans and each child cell taking one, an expanded group of seven images lays
        // out in rows of 3, 3 and 1 beneath its full-width group row.
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 3);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // child items take one of three columns, everything else the full row
                if (getItemViewType(position) == 2) {
                    return 1;
                }
                return 3;
            }
        });
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(this);
    }

    @Override
    public int getGroupCount() {
        return mDataManager != null ? mDataManager.getSize() : 0;
    }

    @Override
    public int getChildrenCount(int group) {
        // A draft whose mImages is null counts as having no children.
        return mDataManager.get(group).mImages != null ? mDataManager.get(group).mImages.size() : 0;
    }

    @Override
    public boolean isExpanded(int group) {
        return mExpandStatus.get(mDataManager.get(group).db_id);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupHolder(ViewGroup parent) {
        return new GroupHolder(mInflater.inflate(R.layout.draft_goup_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildHolder(ViewGroup parent) {
        return new ChildHolder(mInflater.inflate(R.layout.draft_grid_item, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateExpandHolder(ViewGroup parent) {
        return new ExpandHolder(mInflater.inflate(R.layout.draft_expand_item, parent, false));
    }

    @Override
    public void onBindGroupHolder(RecyclerView.ViewHolder holder, int position, int group) {
        GroupHolder groupHolder = (GroupHolder) holder;
        final RecordDbInfo info = mDataManager.get(group);
        // refresh runs on every bind. The listener and skin are set once per RecordDbInfo: if the
        // view is already tagged with this same object (compared by reference), the rest is
        // skipped.
        groupHolder.groupItemView.refresh(holder.getAdapterPosition(), info);
        if(groupHolder.groupItemView.getTag() != null && groupHolder.groupItemView.getTag() == info) {
            return;
        }
        groupHolder.groupItemView.setTag(info);
        groupHolder.groupItemView.setOnElementClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.retry_btn){
                    // Callbacks receive the holder itself, not the group index or the
                    // RecordDbInfo.
                    mGroupListener.onRecordRetryClick(holder);
                } else if (v.getId() == R.id.head_extender){
                    mGroupListener.onRecordhMoreClick(holder);
                }
            }
        });
        SkinUtil.injectSkin(groupHolder.groupItemView);
    }

    @Override
    public void onBindChildHolder(RecyclerView.ViewHolder holder, int position, int group, int child) {
        final ChildHolder childHolder = (ChildHolder) holder;
        final RecordImgInfo imgInfo = mDataManager.get(group).mImages.get(child);
        // A null image entry returns before update and before the listener is set.
        if (imgInfo == null) {
            return;
        }
        childHolder.childItemView.update(imgInfo);
        childHolder.childItemView.setOnElementClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.delete){
                    if (mChildListener != null) {
                        mChildListener.onChildDeleteClick(holder);
                    }
                } else if (v.getId() == R.id.reupload_btn) {
                    if (mChildListener != null) {
                        mChildListener.onChildReUploadClick(holder);
                    }
                } else if (v.getId() == R.id.imageView) {
                    String picPath = imgInfo.path;
                    // A non-empty gif path takes precedence over path for the full-screen view.
                    if (!TextUtils.isEmpty(imgInfo.gif)) {
                        picPath = imgInfo.gif;
                    }
                    ViewImage.startViewImage(mContext,picPath);
                }
            }
        });
        SkinUtil.injectSkin(childHolder.childItemView);
    }

    @Override
    public void onBindExpandHolder(RecyclerView.ViewHolder holder, final int position, final int group) {
        final ExpandHolder viewHolder = (ExpandHolder) holder;
        // The label counts the children beyond getExpandCount(); a draft with 14 images shows 14 -
        // 9 = 5.
        viewHolder.textView.setText("展开更多(" + (getChildrenCount(group) - getExpandCount()) + ")");
        viewHolder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the draft expanded by db_id, then reports the expand row at its bound
                // position as removed and the hidden children, 5 in the example above, as inserted
                // starting there.
                mExpandStatus.put(mDataManager.get(group).db_id, true);
                notifyItemRemoved(position);
                notifyItemRangeInserted(position, getChildrenCount(group) - getExpandCount());
            }
        });
        SkinUtil.injectSkin(viewHolder.moreView);
    }

    @Override
    public int getExpandCount() {
        return EXPAND_COUNT;
    }

    /**
     * Number of children counted before the expand row; it is subtracted both in the expand label
     * and in the insertion count.
     */
    private static final int EXPAND_COUNT = 9;
    private static class GroupHolder extends RecyclerView.ViewHolder {
        DraftGoupItemView groupItemView;
        GroupHolder(View itemView) {
            super(itemView);
            groupItemView = (DraftGoupItemView) itemView.findViewById(R.id.item);
        }
    }

    /**
     * Public, unlike the other holders, so code outside the adapter can cast a holder to it and
     * reach childItemView.
     */
    public static class ChildHolder extends RecyclerView.ViewHolder {
        public DraftSubItemView childItemView;
        ChildHolder(View itemView) {
            super(itemView);
            childItemView = (DraftSubItemView) itemView.findViewById(R.id.item);
        }
    }

    private static class ExpandHolder extends RecyclerView.ViewHolder {
        TextView textView;
        View moreView;
        ExpandHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.more_text);
            moreView = itemView.findViewById(R.id.more_layout);

        }
    }

    /**
     * Receives taps on a group row's retry button and head_extender; the group listener is called
     * without a null check.
     */
    public interface OnGroupOptionCallBack {
        public void onRecordRetryClick(RecyclerView.ViewHolder holder);
        public void onRecordhMoreClick(RecyclerView.ViewHolder holder);
    }
    /**
     * Receives delete and re-upload taps on a child image; when this listener is null those taps
     * are dropped.
     */
    public interface OnChildOptionCallBack {
        public void onChildDeleteClick(RecyclerView.ViewHolder holder);
        public void onChildReUploadClick(RecyclerView.ViewHolder holder);
    }
}
