/*
 * Shows blood sugar history in one RecyclerView as a mixed list of date headers and readings,
 * choosing the row layout by whether each element is a String. The caller fills the list with
 * setData and then appends pages with addMoreData. Each bind sets up the row's views and its tap
 * and long-press handlers from the current element. A tap opens the add/edit screen only while
 * PregHomeTools reports the pregnancy state, and shows a toast otherwise. A long press hands the
 * reading to the registered OnItemLongClick.
 */
package com.prirerix.home.bloodsugar.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.bloodsugar.bean.BloodSugarHistoryBean;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

/*
 * 血糖历史界面的适配器
 * */
public class BloodSugarHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list where String entries are date headers and all other entries are cast to
     * ListBloodSugarHistoryBean; it stays null until setData is called.
     */
    private List<Object> mList;
    private Context mContext;

    /**
     * Optional; while it is null, long presses are still consumed but do nothing.
     */
    private OnItemLongClick itemLongClick;

    public void setItemLongClick(OnItemLongClick itemLongClick) {
        this.itemLongClick = itemLongClick;
    }

    public BloodSugarHistoryAdapter(Context Context) {
        this.mContext = Context;
    }

    //设置数据
    public void setData(List<Object> list) {
        // Keeps the caller's list by reference rather than copying it, then redraws every row.
        this.mList = list;
        notifyDataSetChanged();
    }

    //添加更多数据
    public void addMoreData(List<Object> list) {
        // Requires an earlier setData with a mutable list, because the new items are appended in
        // place to that same list before the full redraw.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // The viewType comes from getItemViewType, which is 0 only for String date entries, so the
        // header layout and the reading layout never swap.
        if (viewType == 0) {
            holder = new BloodSugarDateHolder(LayoutInflater.from(mContext).inflate(R.layout.blood_sugar_pressure_history_date_item, parent, false));
        } else {
            holder = new BloodSugarItemHolder(LayoutInflater.from(mContext).inflate(R.layout.blood_sugar_history_item, parent, false));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof BloodSugarDateHolder) {
            BloodSugarDateHolder dateHolder = (BloodSugarDateHolder) holder;
            // This cast holds because the header holder is created only for positions whose
            // element is a String.
            String date = (String) mList.get(position);
            dateHolder.txtDate.setText(date);
            dateHolder.itemView.setTag(date);
        } else if (holder instanceof BloodSugarItemHolder) {//数据
            BloodSugarItemHolder itemHolder = (BloodSugarItemHolder) holder;
            final BloodSugarHistoryBean.ListBloodSugarHistoryBean historyBean = (BloodSugarHistoryBean.ListBloodSugarHistoryBean) mList.get(position);
            // For example, a type_desc of "X" with a value of 5.6 is shown as "X: 5.6mmol/L".
            itemHolder.txtMmolValue.setText(historyBean.type_desc + ": " +
                    (historyBean.value) + "mmol/L");
            // Visibility is set on both branches because holders are recycled, so a row without a
            // time must re-hide a view that an earlier row showed.
            if (!TextUtils.isEmpty(historyBean.format_time)) {//显示时间
                itemHolder.txtTimeData.setVisibility(View.VISIBLE);
                itemHolder.txtTimeData.setText(historyBean.format_time);
            } else {
                itemHolder.txtTimeData.setVisibility(View.GONE);
            }

            // Status 1 gets the normal label and drawable, while statuses 2 and 3 share the second
            // drawable and differ only in their label text.
            if (1 == historyBean.status) {
                itemHolder.txtWeightState.setText("正常");
                itemHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.b7c950_bg_r360));
            } else if (2 == historyBean.status) {
                itemHolder.txtWeightState.setText("偏高");
                itemHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ff853d_bg_r360));
            } else if (3 == historyBean.status) {
                itemHolder.txtWeightState.setText("偏低");
                itemHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ff853d_bg_r360));
            }

            // A new listener is created on each bind so that it captures this position's bean
            // rather than the bean the recycled holder showed before.
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The event is recorded before the pregnancy check, so taps are counted even
                    // when editing is refused.
                    ToolCollecteData.collectStringData(mContext, "21945");
                    if (PregHomeTools.isStateOfPregnancy(mContext)) {
                        // Passes true along with the reading's date, id, numeric type, value and
                        // description so that the edit screen opens on this record.
                        AppManagerWrapper.getInstance().getAppManger().
                                startAddEditRecordBloodSugarActivity(mContext, true,
                                        historyBean.format_date, historyBean.id, Integer.valueOf(historyBean.type).intValue(),
                                        historyBean.value, historyBean.type_desc);
                    } else {
                        Toast.makeText(mContext, "怀孕状态下才能编辑血糖哦", Toast.LENGTH_LONG).show();
                    }
                }
            });

            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClick != null) {
                        itemLongClick.onLongClick(historyBean);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for the same touch.
                    return true;
                }
            });
            // Readings are tagged with their bean date and headers with their own date text, so
            // every row's view carries a date in its tag.
            itemHolder.itemView.setTag(historyBean.date);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Must stay in step with onCreateViewHolder: a String gives 0 (header) and anything else
        // gives 1 (reading).
        if (mList.get(position) instanceof String) {//日期类
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show after the next
     * notify.
     */
    public List<Object> getmList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        // The null check lets the adapter be attached before setData; it then shows no rows.
        return mList != null ? mList.size() : 0;
    }

    private static class BloodSugarDateHolder extends RecyclerView.ViewHolder {
        private TextView txtDate;

        public BloodSugarDateHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txt_date);
        }
    }

    private static class BloodSugarItemHolder extends RecyclerView.ViewHolder {
        private TextView txtTimeData, txtMmolValue, txtWeightState;

        public BloodSugarItemHolder(View itemView) {
            super(itemView);
            txtTimeData = itemView.findViewById(R.id.txt_time_data);
            txtMmolValue = itemView.findViewById(R.id.txt_mmol_value);
            txtWeightState = itemView.findViewById(R.id.txt_weight_state);
        }
    }

    public interface OnItemLongClick {
        void onLongClick(BloodSugarHistoryBean.ListBloodSugarHistoryBean historyBean);
    }
}
