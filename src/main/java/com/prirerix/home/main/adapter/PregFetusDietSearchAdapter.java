/*
 * Backs a food search list whose data source is fixed by the type given at construction. Type 1
 * uses changedFoodList and any other value uses searchFoodList; only that chosen list is created
 * (empty on null), and getCount, getItem and getView all branch on the same type. Each row shows
 * an optional section header taken from the item's typeId, a selection mark and a detail button.
 * Tapping a row flips the item's isSelected flag in place, redraws the list and hands the item to
 * the listener.
 */
package com.prirerix.home.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusDietSearchItem;
import com.prirerix.home.main.preg.PregFoodDetailAct;
import com.lanravo.base.adapter.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 饮食搜索结果的适配器
 */
public class PregFetusDietSearchAdapter extends BaseAdapter {
    /**
     * Filled only when type is 1; stays null for any other type.
     */
    private List<PPFetusDietSearchItem> changedFoodList;
    private List<PPFetusDietSearchItem> searchFoodList;
    private Context context;
    private ClickItemCancelDialogListener clickCancelDialogListener;

    /**
     * Read by every data method and never changed after the constructor, so a given adapter always
     * serves a single list.
     */
    private int type;


    public PregFetusDietSearchAdapter(Context context, int type, List<PPFetusDietSearchItem> foodList, ClickItemCancelDialogListener clickCancelDialogListener) {
        this.context = context;
        this.type = type;
        this.clickCancelDialogListener = clickCancelDialogListener;
        // Only the list matching type is created here, so callers must use addAllChangedList for
        // type 1 and addAllSearchList otherwise.
        if (1 == type) {
            setChangedFoodList(foodList);
        } else {
            setSearchFoodList(foodList);
        }
    }

    private void setChangedFoodList(List<PPFetusDietSearchItem> changedFoodList) {
        // A null input becomes an empty list so getCount and addAll have something to work on. A
        // non-null list is kept by reference, so later add or clear calls change the caller's list
        // too.
        if (null == changedFoodList) {
            this.changedFoodList = new ArrayList<>();
        } else {
            this.changedFoodList = changedFoodList;
        }
    }

    private void setSearchFoodList(List<PPFetusDietSearchItem> searchFoodList) {
        if (null == searchFoodList) {
            this.searchFoodList = new ArrayList<>();
        } else {
            this.searchFoodList = searchFoodList;
        }
    }

    @Override
    public int getCount() {
        if (1 == type) {
            // The null checks cover the list that the constructor never created.
            return changedFoodList != null ? changedFoodList.size() : 0;
        } else {
            return searchFoodList != null ? searchFoodList.size() : 0;
        }
    }

    /**
     * Does nothing when searchFoodList was never created, which is the case for type 1.
     */
    public void clearSearchFoodList() {
        if (null != searchFoodList) {
            searchFoodList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current results rather than replacing them, so call clearSearchFoodList first
     * for a fresh search.
     */
    public void addAllSearchList(List<PPFetusDietSearchItem> list) {
        if (null != list) {
            searchFoodList.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void addAllChangedList(List<PPFetusDietSearchItem> list) {
        if (null != list) {
            changedFoodList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public PPFetusDietSearchItem getItem(int position) {
        if (1 == type) {
            return changedFoodList.get(position);
        }
        return searchFoodList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id is not stable once the list is cleared or refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        final ViewHolder viewHolder;
        // A recycled row reuses the ViewHolder stored in its tag, which avoids repeated
        // findViewById calls.
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(R.layout.pp_fetus_diet_search_item, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        // 设置标题
        final PPFetusDietSearchItem item;
        if (1 == type) {
            item = changedFoodList.get(position);
        } else {
            item = searchFoodList.get(position);
        }
        // typeId 1 shows the "推荐" header with no split line, 2 shows the "其它" header with a split
        // line, and any other value hides both. Both views are set on every pass because a
        // recycled row may still show the last item's header.
        if (1 == item.typeId) {
            // 推荐类型
            viewHolder.llTypeParent.setVisibility(View.VISIBLE);
            viewHolder.viewSplitLine.setVisibility(View.GONE);
            viewHolder.tvTypeTitle.setText("推荐");
        } else if (2 == item.typeId) {
            // 其他类型
            viewHolder.llTypeParent.setVisibility(View.VISIBLE);
            viewHolder.viewSplitLine.setVisibility(View.VISIBLE);
            viewHolder.tvTypeTitle.setText("其它");
        } else {
            viewHolder.llTypeParent.setVisibility(View.GONE);
            viewHolder.viewSplitLine.setVisibility(View.GONE);
        }

        // 设置内容以及详情
        if (1 == item.isSelected) {
            // INVISIBLE rather than GONE keeps the mark's space, so food names stay aligned
            // whether or not a row is selected.
            viewHolder.ivFoodSelected.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivFoodSelected.setVisibility(View.INVISIBLE);
        }
        viewHolder.tvFoodName.setText(item.food_name);
        // Copied into a final local so the anonymous click listener can capture it.
        final String foodId = item.food_id;
        viewHolder.ivFoodDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PregFoodDetailAct.startInstance(context, foodId);
            }
        });
        // The item travels in the tag, so the listener reads whichever item the recycled row is
        // showing now.
        viewHolder.llSearchParent.setTag(item);
        viewHolder.llSearchParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PPFetusDietSearchItem searchItem = (PPFetusDietSearchItem) v.getTag();
                    // Only 0 becomes 1, and every other value becomes 0. For example, 1 gives 0
                    // and 2 also gives 0.
                    if (0 == searchItem.isSelected) {
                        searchItem.isSelected = 1;
                    } else {
                        searchItem.isSelected = 0;
                    }
                    // The redraw happens before the listener runs, so the selection mark already
                    // reflects the new flag.
                    notifyDataSetChanged();
                    if (null != clickCancelDialogListener) {
                        clickCancelDialogListener.onCancelDialog(searchItem);
                    }
                } catch (Exception ignored) {

                }
            }
        });

        return view;
    }

    /**
     * Receives the tapped item after its isSelected flag has been flipped.
     */
    public interface ClickItemCancelDialogListener {
        void onCancelDialog(PPFetusDietSearchItem pos);
    }

    class ViewHolder {
        private TextView tvTypeTitle;
        private TextView tvFoodName;
        private ImageView ivFoodDetail;
        private ImageView ivFoodSelected;
        private LinearLayout llTypeParent;
        private final LinearLayout llSearchParent;
        private final View viewSplitLine;
        private TextView tvPoorDesc;

        public ViewHolder(View view) {
            tvTypeTitle = (TextView) view.findViewById(R.id.tv_diet_search_title);
            tvFoodName = (TextView) view.findViewById(R.id.tv_diet_search_food_name);
            ivFoodDetail = (ImageView) view.findViewById(R.id.iv_diet_search_food_detail);
            ivFoodSelected = (ImageView) view.findViewById(R.id.iv_diet_search_food_selected);
            llTypeParent = (LinearLayout) view.findViewById(R.id.ll_diet_search_title_parent);
            llSearchParent = (LinearLayout) view.findViewById(R.id.ll_search_item_parent);
            viewSplitLine = view.findViewById(R.id.view_diet_split_line);
        }
    }
}
