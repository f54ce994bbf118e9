/*
 * Draws a table of blood sugar records, with one row per date holding the date and a strip of
 * value cells. The value cells and thin dividers are built in code on every bind, and the row
 * background alternates by position parity. setData replaces the whole list and redraws every row.
 */
package com.prirerix.home.bloodsugar.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.prirerix.home.R;
import com.prirerix.home.bloodsugar.bean.BloodSugarRecordBottomBean;

import java.util.List;

public class BloodSugarRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    /**
     * Stored by reference from setData; null until then.
     */
    private List<BloodSugarRecordBottomBean.ListBottomBean> mList;

    public BloodSugarRecordAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<BloodSugarRecordBottomBean.ListBottomBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BloodSugarRecordBottomHolder(LayoutInflater.from(mContext).inflate(R.layout.blood_sugar_record_item_bottom, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The adapter has only one view type, so this cast always matches the holder that
        // onCreateViewHolder created.
        BloodSugarRecordBottomHolder bottomHolder = (BloodSugarRecordBottomHolder) holder;

        BloodSugarRecordBottomBean.ListBottomBean itemBean = mList.get(position);
        bottomHolder.txtItemDate.setText(itemBean.date);

        List<BloodSugarRecordBottomBean.ListChildBottomBean> list = itemBean.list;
        // Even positions (0, 2, 4, ...) get the first background color and odd positions get the
        // second, which gives striped rows.
        if (position % 2 == 0) {
            bottomHolder.itemView.setBackgroundColor(0xFFFAFAFA);
        } else {
            bottomHolder.itemView.setBackgroundColor(0xFFFFFFFF);
        }

        // The strip is cleared first because a recycled holder still holds the previous row's
        // cells; without this step, cells would pile up on every rebind.
        bottomHolder.llItemValue.removeAllViews();
        // A null or empty child list leaves the strip empty while the date still shows.
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                bottomHolder.llItemValue.addView(createHeaderView(list.get(i)));
                // Dividers go only between cells, so n values make 2n-1 children; for example, 3
                // values give 3 cells and 2 lines.
                if (i != size - 1) {
                    bottomHolder.llItemValue.addView(createVerticalLine());
                }
            }
        }
    }


    private TextView createHeaderView(BloodSugarRecordBottomBean.ListChildBottomBean bean) {
        TextView txtItemValue = new TextView(mContext);
        // An empty value still produces a cell that takes its weight share, which keeps the
        // columns lined up across rows; size and color are set only when there is text.
        if (!TextUtils.isEmpty(bean.value)) {
            txtItemValue.setText(bean.value);
            txtItemValue.setTextSize(14f);
            // Only status 1 gets the first color; every other status gets the second.
            if (1 == bean.status) {
                txtItemValue.setTextColor(0xFF43B704);
            } else {
                txtItemValue.setTextColor(0xFFFF853D);
            }
        } else {
            txtItemValue.setText("");
        }
        txtItemValue.setGravity(Gravity.CENTER);
        // A width of 0 with weight 1 makes the cells split equally whatever space is left after
        // the fixed-width dividers.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.weight = 1;
        txtItemValue.setLayoutParams(layoutParams);
        return txtItemValue;
    }

    private View createVerticalLine() {
        View view = new View(mContext);
        view.setBackgroundColor(0xFFECECEC);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                SizeUtils.dp2px(0.5f), LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    private static class BloodSugarRecordBottomHolder extends RecyclerView.ViewHolder {
        private TextView txtItemDate;
        private LinearLayout llItemValue;

        public BloodSugarRecordBottomHolder(View itemView) {
            super(itemView);
            txtItemDate = itemView.findViewById(R.id.txt_item_date);
            llItemValue = itemView.findViewById(R.id.ll_item_value);
        }
    }
}
