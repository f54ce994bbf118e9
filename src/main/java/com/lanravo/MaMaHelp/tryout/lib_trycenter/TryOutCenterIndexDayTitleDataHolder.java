/*
 * Builds and refreshes one day-title row of a list, showing the title string passed as data.
 * onCreateView inflates the row and stores its icon, title and top line in a ViewHolder tag, and
 * onUpdateView reads them back from that tag in the same order. Both style the row by position:
 * position 0 gets the started icon, pink text and a hidden top line, and every other position gets
 * the unstarted icon, the other text color and a visible line.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.lanravo.lib_tryoutcenter.R;

public class TryOutCenterIndexDayTitleDataHolder extends DataHolder {
    public TryOutCenterIndexDayTitleDataHolder(Object data) {
        super(data);
    }

    /**
     * 用于自定义view的创建
     *
     * @param data 需要展示的对象，适配show list
     */
    @Override
    public View onCreateView(Context context, int position, Object data) {
        // Data must be a String; any other object fails this cast.
        String title = (String) data;
        View parent = LayoutInflater.from(context).inflate(R.layout.lmall_tryout_center_index_day_title, null);

        ImageView iv_icon = (ImageView) parent.findViewById(R.id.ivIcon);
        TextView tv_title = (TextView) parent.findViewById(R.id.tvTitle);
        ImageView lineTop = (ImageView) parent.findViewById(R.id.lineTop);

        tv_title.setText(title);

        if (position == 0) {
            iv_icon.setImageResource(R.drawable.lmall_tryout_center_index_day_started);
            // INVISIBLE hides the line above the first row while still reserving its space.
            lineTop.setVisibility(View.INVISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.lmall_pink));
        } else {
            iv_icon.setImageResource(R.drawable.lmall_tryout_center_index_day_unstart);
            lineTop.setVisibility(View.VISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.lmall_tryout_center_index_day_title_text_color));
        }

        // The order here (icon, title, top line) is the order onUpdateView reads as indexes 0, 1
        // and 2.
        parent.setTag(new ViewHolder(iv_icon, tv_title, lineTop));
        return parent;
    }

    /**
     * 更新视图
     */
    @Override
    public void onUpdateView(Context context, int position, View updateView, Object data) {
        String title = (String) data;
        // Expects a view made by onCreateView, since only those views carry this ViewHolder tag.
        View[] viewArray = ((ViewHolder) updateView.getTag()).getParams();

        ImageView iv_icon = (ImageView) viewArray[0];
        TextView tv_title = (TextView) viewArray[1];
        ImageView lineTop = (ImageView) viewArray[2];

        tv_title.setText(title);
        if (position == 0) {
            iv_icon.setImageResource(R.drawable.lmall_tryout_center_index_day_started);
            lineTop.setVisibility(View.INVISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.lmall_pink));
        } else {
            iv_icon.setImageResource(R.drawable.lmall_tryout_center_index_day_unstart);
            lineTop.setVisibility(View.VISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.lmall_tryout_center_index_day_title_text_color));
        }
    }

    /**
     * 返回视图类型
     */
    @Override
    public int getType() {
        // Every row of this holder reports the same type 0.
        return 0;
    }
}
