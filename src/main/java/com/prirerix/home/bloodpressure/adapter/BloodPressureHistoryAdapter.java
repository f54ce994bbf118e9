/*
 * Shows a blood pressure history list in a RecyclerView that mixes two row kinds in one list of
 * Objects. String entries become date header rows, and ListBloodPressureHistoryBean entries become
 * reading rows. getItemViewType picks the type from each element's runtime class,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder casts that same element
 * back, so every non-String element must be a reading bean. Tapping a reading opens the add/edit
 * screen only when PregHomeTools reports pregnancy. Long-pressing hands the reading to the
 * registered OnItemLongClick listener, and each row's view is tagged with a date string.
 */
package com.prirerix.home.bloodpressure.adapter;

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
import com.prirerix.home.bloodpressure.bean.BloodPressureHistoryBean;
import com.prirerix.home.utils.PregHomeTools;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

import java.util.List;

public class BloodPressureHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Mixed list of String date headers and reading beans. It is null until setData is called, and
     * getItemCount reports zero while it is null.
     */
    private List<Object> mList;

    private Context mContext;

    /**
     * Optional listener. Long presses are consumed even when it is null.
     */
    private OnItemLongClick itemLongClick;

    public void setItemLongClick(OnItemLongClick itemLongClick) {
        this.itemLongClick = itemLongClick;
    }

    public BloodPressureHistoryAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later changes to that list show
     * up at the next rebind.
     */
    public void setData(List<Object> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list given to setData. That list must already exist and be mutable:
     * a null list throws a NullPointerException, and an unmodifiable one rejects addAll.
     */
    public void addMoreData(List<Object> list) {
        this.mList.addAll(list);
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 comes from getItemViewType for String entries; any other type gets the
        // reading layout.
        if (viewType == 0) return new BloodPressureDateHolder(LayoutInflater.from(mContext).inflate(R.layout.blood_sugar_pressure_history_date_item, parent, false));
        return new BloodPressureItemHolder(LayoutInflater.from(mContext).inflate(R.layout.blood_pressure_history_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BloodPressureDateHolder) {
            BloodPressureDateHolder dateHolder = (BloodPressureDateHolder) holder;

            // A header row holds its date text directly, and the same string becomes the row's
            // tag.
            String result = (String) mList.get(position);
            dateHolder.txtDate.setText(result);
            dateHolder.itemView.setTag(result);
        } else if (holder instanceof BloodPressureItemHolder) {
            BloodPressureItemHolder itemHolder = (BloodPressureItemHolder) holder;

            final BloodPressureHistoryBean.ListBloodPressureHistoryBean historyBean = (BloodPressureHistoryBean.ListBloodPressureHistoryBean) mList.get(position);

            itemHolder.txtSystolic.setText("收缩压：" + historyBean.systolic_pressure);
            itemHolder.txtDiastolic.setText("舒张压：" + historyBean.diastolic_pressure);

            // Uses GONE rather than INVISIBLE when the server sent no formatted time, so the empty
            // time line takes no space in the row.
            if (!TextUtils.isEmpty(historyBean.format_time)) {
                itemHolder.txtTimeData.setVisibility(View.VISIBLE);
                itemHolder.txtTimeData.setText(historyBean.format_time);
            } else {
                itemHolder.txtTimeData.setVisibility(View.GONE);
            }

            // Status 1 shows a normal badge and status 2 an abnormal one. Any other value,
            // including the 0 that a missing status parses to, leaves whatever text and background
            // the previous binding put on this recycled holder.
            if (1 == historyBean.status) {
                itemHolder.txtState.setText("正常");
                itemHolder.txtState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.b7c950_bg_r360));
            } else if (2 == historyBean.status) {
                itemHolder.txtState.setText("异常");
                itemHolder.txtState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ff853d_bg_r360));
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ToolCollecteData.collectStringData(mContext, "21930");
                    // In pregnancy state this opens the editor in edit mode (true), passing the
                    // reading's date, id, diastolic and systolic values. Otherwise a long toast
                    // says editing needs pregnancy state.
                    if (PregHomeTools.isStateOfPregnancy(mContext)) {
                        AppManagerWrapper.getInstance().getAppManger().startAddEditRecordBloodPressureActivity(mContext,true,historyBean.format_date,historyBean.id,historyBean.diastolic_pressure,historyBean.systolic_pressure);
                    } else {
                        Toast.makeText(mContext, "怀孕状态下才能编辑血压哦", Toast.LENGTH_LONG).show();
                    }
                }
            });

            itemHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemLongClick != null) itemLongClick.onLongClick(historyBean);
                    // Returning true consumes the long press, so no click follows, whether or not
                    // a listener is set.
                    return true;
                }
            });


            // Reading rows are tagged with the raw date, while header rows are tagged with their
            // displayed text.
            itemHolder.itemView.setTag(historyBean.date);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // String entries map to header type 0; everything else maps to 1.
        if (mList.get(position) instanceof String) return 0;
        return 1;
    }

    public List<Object> getmList() {
        return mList;
    }

    @Override
    public int getItemCount() {
        return null == mList ? 0 : mList.size();
    }

    private static class BloodPressureDateHolder extends RecyclerView.ViewHolder {

        private TextView txtDate;

        public BloodPressureDateHolder(View itemView) {
            super(itemView);

            txtDate = itemView.findViewById(R.id.txt_date);
        }
    }

    private static class BloodPressureItemHolder extends RecyclerView.ViewHolder {

        private TextView txtTimeData;
        private TextView txtSystolic;
        private TextView txtDiastolic;
        private TextView txtState;

        public BloodPressureItemHolder(View itemView) {
            super(itemView);

            txtTimeData = itemView.findViewById(R.id.txt_time_data);
            txtSystolic = itemView.findViewById(R.id.txt_systolic);
            txtDiastolic = itemView.findViewById(R.id.txt_diastolic);
            txtState = itemView.findViewById(R.id.txt_state);
        }
    }

    public interface OnItemLongClick {
        void onLongClick(BloodPressureHistoryBean.ListBloodPressureHistoryBean listBloodPressureHistoryBean);
    }
}
