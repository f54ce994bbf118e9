/*
 * Fills a grid of tool entries, each with a picture, a title and an optional hint label. Every
 * cell is sized to one fifth of the screen width left after a 30dp reserve, so five cells fit in a
 * row. A null list becomes an empty one; any other list is kept by reference, so changes to it
 * show up after the next refresh.
 */
package com.obtetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.obtetia.head.bean.ObtetiaGridItem;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具箱
 */
public class ObtetiaToolGridAdapter extends com.lanravo.base.adapter.BaseAdapter {
    private List<ObtetiaGridItem> obtetia_toolList;
    private Context context;
    /**
     * Stays -1 until the constructor computes it; the -1 check in setItemMargin skips resizing in
     * that case.
     */
    private int itemWidth = -1;

    public ObtetiaToolGridAdapter(Context context, List<ObtetiaGridItem> mVedioList) {
        super();
        this.context = context;
        // Must run before any view is inflated, because setItemMargin reads itemWidth.
        calculatePicHeight();
        setVedioList(mVedioList);
    }

    private void setVedioList(List<ObtetiaGridItem> mVedioList) {
        if (mVedioList == null) {
            obtetia_toolList = new ArrayList<>();
        } else {
            obtetia_toolList = mVedioList;
        }
    }

    private void calculatePicHeight() {
        // Integer division; e.g. a 1080px screen where 30dp is 90px gives (1080 - 90) / 5 = 198px
        // per cell.
        itemWidth = (LocalDisplay.SCREEN_WIDTH_PIXELS - (LocalDisplay.dp2px(30))) / 5;
    }

    @Override
    public int getCount() {
        return obtetia_toolList.size();
    }

    @Override
    public ObtetiaGridItem getItem(int position) {
        return obtetia_toolList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ObtetiaToolGridAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pp_obtetia_grid_item, null);
            holder = new ViewHolder(convertView);
            // Applied only when a cell is first inflated; recycled cells keep the width they were
            // given then.
            setItemMargin(holder);
            convertView.setTag(holder);
        } else {
            holder = (ObtetiaToolGridAdapter.ViewHolder) convertView.getTag();
        }
        ObtetiaGridItem toolModel = obtetia_toolList.get(position);
        holder.tvTitle.setText(toolModel.title);
        // Both branches set visibility because a recycled cell may still show the previous item's
        // hint.
        if (!Tools.isEmpty(toolModel.hottext)) {
            holder.tvRemind.setVisibility(View.VISIBLE);
            holder.tvRemind.setText(toolModel.hottext);
        } else {
            holder.tvRemind.setVisibility(View.GONE);
        }
        // imageLoader is inherited from the base adapter; it loads the picture into the cell with
        // the small-picture options.
        imageLoader.displayImage(toolModel.picture, holder.ivPic, OptionsManager.optionsPicSmall);
        SkinUtil.injectSkin(convertView);
        return convertView;
    }

    private void setItemMargin(ViewHolder holder) {
        if (itemWidth > -1) {
            // Changes the existing layout params in place, with no new params object being set.
            holder.llItemParent.getLayoutParams().width = itemWidth;
        }
    }

    /**
     * Looks each child view up once per inflated cell, so later getView calls skip findViewById.
     */
    static class ViewHolder {
        ImageView ivPic;

        TextView tvTitle;

        TextView tvRemind;

        RelativeLayout llItemParent;

        public ViewHolder(View v) {
            ivPic = (ImageView) v.findViewById(R.id.iv_obtetia_tool_pic);
            tvTitle = (TextView) v.findViewById(R.id.tv_obtetia_tool_title);
            tvRemind = (TextView) v.findViewById(R.id.tv_obtetia_tool_remind);
            llItemParent = (RelativeLayout) v.findViewById(R.id.rl_obtetia_tool_parent);
        }
    }
}
