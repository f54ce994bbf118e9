/*
 * Lays out the mall screen as a list with up to three kinds of row: one category grid, one
 * recommendation grid, then one row per floor. Each row inflates the same layout, whose MyGridView
 * gets a MallTopAdapter, MallCenterAdapter or MallBottomAdapter depending on the row type. The
 * constructor records once which lists are empty. getCount recomputes count, the number of leading
 * non-floor rows. getItemViewType and getView read that count, so they depend on getCount having
 * run first with the same data, as a ListView does before binding.
 */
package com.lanravo.mallLib.Mall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.domain.MallBottomItem;
import com.lanravo.mallLib.MaMaHelp.domain.MallBottomRecommendItem;
import com.lanravo.mallLib.MaMaHelp.domain.MallTopCategory;
import com.lanravo.mallLib.base.view.MyGridView;

import java.util.List;

/**
 * @Description 卖场
 */
public class MallLaMallAdapter extends android.widget.BaseAdapter {

    /**
     * These values are the row types. They must stay within 0 to getViewTypeCount() - 1 so the
     * ListView can recycle each row kind separately.
     */
    private static final int TOP_TYPE = 0;
    private static final int CENTER_TYPE = 1;
    private static final int BOTTOM_TYPE = 2;


    private Context mContext;
    private List<MallTopCategory> dataTopList = null;
    private List<MallBottomRecommendItem> dataCenterList = null;
    private List<MallBottomItem> dataBottomList = null;
    /**
     * Holds 0, 1 or 2 after getCount, the index of the first floor row.
     */
    private int count = 2;

    public MallLaMallAdapter(Context mContext, List<MallTopCategory> dataTopList, List<MallBottomRecommendItem> dataCenterList, List<MallBottomItem> dataBottomList) {
        this.mContext = mContext;
        this.dataTopList = dataTopList;
        this.dataCenterList = dataCenterList;
        this.dataBottomList = dataBottomList;
        // The empty flags are set only here, so content later added to or removed from these lists
        // does not change them.
        if (this.dataTopList == null || this.dataTopList.size() == 0) {
            isTop = true;
        }
        if (this.dataCenterList == null || this.dataCenterList.size() == 0) {
            isCenter = true;
        }
        if (this.dataBottomList == null || this.dataBottomList.size() == 0) {
            isBottom = true;
        }
    }


    @Override
    public int getCount() {
        // For example, with categories and recommendations present and three floors, count stays 2
        // and getCount returns 5. With no categories, count becomes 1 and the floors start at row
        // 1.
        count = 2;
        if (dataTopList == null || dataTopList.size() == 0) {
            count--;
        }
        if (dataCenterList == null || dataCenterList.size() == 0) {
            count--;
        }
        if (dataBottomList == null || dataBottomList.size() == 0) {
            return count;
        } else {
            return count + dataBottomList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isTop = false, isCenter = false, isBottom = false;

    @Override
    public int getItemViewType(int position) {
        // With both grids present, row 0 is TOP, row 1 is CENTER, and rows 2 and up are floors.
        // With no categories, row 0 is CENTER and floors start at row 1.
        if (position == 0 && isTop == false) {
            return TOP_TYPE;
        } else if ((position == 1 && isCenter == false && isTop == false) || (position == 0 && isCenter == false && isTop == true)) {
            return CENTER_TYPE;
        } else if (position >= count && isBottom == false) {
            return BOTTOM_TYPE;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public int getViewTypeCount() {
        // Three row kinds, matching the three type constants.
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHodler holdler = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            holdler = new ViewHodler();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.lmall_mall_lamall_fragment_item, null);
            holdler.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holdler.titleTextView = (TextView) convertView.findViewById(R.id.txt_item_name);
            holdler.rl_gv = (RelativeLayout) convertView.findViewById(R.id.rl_gv);
            holdler.gv = (MyGridView) convertView.findViewById(R.id.gv_mall);
            holdler.v_view_line = convertView.findViewById(R.id.v_view_line);
            convertView.setTag(holdler);
        } else {
            holdler = (ViewHodler) convertView.getTag();
        }
        if (type == TOP_TYPE) {
            //分类
            List<MallTopCategory> categTopList = dataTopList;

            // All types share one layout, so each branch sets its own background, divider, title
            // visibility and grid spacing rather than relying on what a recycled row last held.
            holdler.rl_gv.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holdler.rl_item.setVisibility(View.GONE);
            holdler.v_view_line.setVisibility(View.GONE);
            // Lists of exactly 4 or 8 categories are shown whole. Lists of 5 to 7 are cut to the
            // first 4, and lists over 8 to the first 8, so the four-column grid keeps full rows.
            if (categTopList.size() == 4 || categTopList.size() == 8) {
                MallTopAdapter topAdapter = new MallTopAdapter(mContext, categTopList);
                holdler.gv.setAdapter(topAdapter);
            } else if (categTopList.size() < 8 && categTopList.size() > 4) {
                MallTopAdapter topAdapter = new MallTopAdapter(mContext, categTopList.subList(0, 4));
                holdler.gv.setAdapter(topAdapter);
            } else if (categTopList.size() > 8) {
                MallTopAdapter topAdapter = new MallTopAdapter(mContext, categTopList.subList(0, 8));
                holdler.gv.setAdapter(topAdapter);
            }
            holdler.gv.setNumColumns(4);
            holdler.gv.setVerticalSpacing(24);
            holdler.gv.setHorizontalSpacing(45);
            holdler.gv.setPadding(0, 15, 0, 24);
        } else if (type == CENTER_TYPE) {
            List<MallBottomRecommendItem> dataCenter = dataCenterList;

            holdler.rl_gv.setBackgroundColor(Color.parseColor("#F6F6F6"));
            holdler.v_view_line.setVisibility(View.VISIBLE);
            holdler.rl_item.setVisibility(View.GONE);
            // An even count is shown whole. An odd count above 2 loses its last item to fill both
            // columns, for example 5 becomes 4.
            if (dataCenter.size() % 2 == 0) {
                MallCenterAdapter centerAdapter = new MallCenterAdapter(mContext, dataCenter);
                holdler.gv.setAdapter(centerAdapter);
            } else if (dataCenter.size() > 2) {
                MallCenterAdapter centerAdapter = new MallCenterAdapter(mContext, dataCenter.subList(0, dataCenter.size() - 1));
                holdler.gv.setAdapter(centerAdapter);
            }
            holdler.gv.setNumColumns(2);
            holdler.gv.setVerticalSpacing(5);
            holdler.gv.setHorizontalSpacing(5);
            holdler.gv.setPadding(6, 0, 6, 0);
        } else if (type == BOTTOM_TYPE) {

            // Floor rows are indexed from count, so with count 2, row 3 maps to floor index 1.
            int bPosition = position - count;
            MallBottomItem dataBottom = dataBottomList.get(bPosition);

            holdler.rl_gv.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holdler.rl_item.setVisibility(View.VISIBLE);
            // The divider line is shown only above the first floor.
            if (bPosition == 0) {
                holdler.v_view_line.setVisibility(View.VISIBLE);
            } else {
                holdler.v_view_line.setVisibility(View.GONE);
            }

            if (dataBottom.list.size() % 3 == 0) {
                // Floors are labelled from 1, so floor index 0 reads "1F" followed by its title.
                holdler.titleTextView.setText((bPosition + 1) + "F " + dataBottom.title);
                MallBottomAdapter centerAdapter = new MallBottomAdapter(mContext, dataBottom.list);
                holdler.gv.setAdapter(centerAdapter);
            } else if (dataBottom.list.size() > 3) {
                holdler.titleTextView.setText((bPosition + 1) + "F " + dataBottom.title);

                // drop the items that would leave an incomplete last row
                int i = dataBottom.list.size() % 3 == 1 ? 1 : 2;
                MallBottomAdapter centerAdapter = new MallBottomAdapter(mContext, dataBottom.list.subList(0, dataBottom.list.size() - i));
                holdler.gv.setAdapter(centerAdapter);
            }
            holdler.gv.setNumColumns(3);
            holdler.gv.setHorizontalSpacing(6);
            holdler.gv.setVerticalSpacing(6);
            holdler.gv.setPadding(6, 0, 6, 0);
        }


        return convertView;
    }

    class ViewHodler {
        private TextView titleTextView;
        private RelativeLayout rl_gv;
        private RelativeLayout rl_item;
        private MyGridView gv;
        private View v_view_line;
    }
}
