/*
 * Renders a section title row of fixed height from a String array. The first element is the name.
 * An optional second element is shown as a subtitle beside a separator line. onCreateView inflates
 * the row, stores the three views in a ViewHolder and hands binding to onUpdateView.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.lanravo.MaMaMall.R;

public class SpecialSellingTitleDataHolder extends DataHolder {

    public SpecialSellingTitleDataHolder(Object data) {
        super(data);
    }

    @Override
    public View onCreateView(Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_title_item, null);
        // 设置item的高度
        int height = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_title_item_height);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, height);
        item.setLayoutParams(lp);
        TextView tvName = (TextView) item.findViewById(R.id.tvName);
        ImageView line = (ImageView) item.findViewById(R.id.line);
        TextView tvTitle = (TextView) item.findViewById(R.id.tvTitle);
        // 保存子view引用
        ViewHolder holder = new ViewHolder(tvName, line, tvTitle);
        item.setTag(holder);
        onUpdateView(context, position, item, data);
        return item;
    }

    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        TextView tvName = (TextView) views[0];
        ImageView line = (ImageView) views[1];
        TextView tvTitle = (TextView) views[2];
        String[] values = (String[]) data;
        // {"Brand"} hides the line and the subtitle. {"Brand","More"} shows both, with "More" as
        // the subtitle. Elements after the second are ignored, and an empty array throws at
        // values[0].
        if (values.length == 1) {
            line.setVisibility(View.GONE);
            tvTitle.setVisibility(View.GONE);
        } else {
            line.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(values[1]);
        }
        tvName.setText(values[0]);
    }

    @Override
    public int getType() {
        // Row-kind id for this holder, different from the 2, 5 and 6 used by the other holders
        // here.
        return 3;
    }
}
