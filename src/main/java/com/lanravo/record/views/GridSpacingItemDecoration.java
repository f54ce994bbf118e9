/*
 * Sets item offsets for a RecyclerView backed by DraftAdapter. View types 1 and 3 get no spacing.
 * Type 2 items sit three per row and get insets that depend on their column. Any other type leaves
 * outRect untouched.
 */
package com.lanravo.record.views;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanravo.base.LocalDisplay;
import com.lanravo.record.adapters.DraftAdapter;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private static final int COLUNMS = 3;
    private static final int SPACING1 = LocalDisplay.dp2px(1);
    private static final int SPACING8 = LocalDisplay.dp2px(8);
    private static final int SPACING9 = LocalDisplay.dp2px(9);
    private static final int SPACING15 = LocalDisplay.dp2px(15);
    private DraftAdapter mAdapter;
    public GridSpacingItemDecoration(DraftAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int adapterPosition = parent.getChildAdapterPosition(view);
        int type = mAdapter.getItemViewType(adapterPosition);
        if(type == 1){
            outRect.set(0,0,0,0);
        }else if(type == 2){
            // The y of getChildPosition is used as the index within its group, and y % 3 picks the
            // column. Column 0 gets 15dp left and 1dp right; column 1 gets 8dp on both sides;
            // column 2 gets 1dp left and 15dp right. Every column gets 9dp below. For example, y =
            // 4 is column 1. A null position leaves outRect unchanged.
            Point position = mAdapter.getChildPosition(adapterPosition);
            if(position == null) return;
            if(position.y %COLUNMS == 0){
                outRect.set(SPACING15,0,SPACING1,SPACING9);
            }else if(position.y %COLUNMS == 1){
                outRect.set(SPACING8,0,SPACING8,SPACING9);
            }else if(position.y %COLUNMS == 2){
                outRect.set(SPACING1,0,SPACING15,SPACING9);
            }
            else{
                outRect.set(0,0,0,0);
            }
        }else if(type == 3){
            outRect.set(0,0,0,0);
        }
    }
}
