/*
 * Renders a list of per-week reminder entries and switches every row between two modes. In normal
 * mode a row shows an on/off switch image driven by the entry's status. In edit mode the switch is
 * hidden, an arrow is shown, and tapping the row hands the entry to the listener for editing.
 * Tapping the switch flips status on the bean itself, redraws the list and reports the week and
 * new status, so the caller's list sees the change.
 */
package com.prirerix.home.weight.manager.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.weight.manager.bean.SetWeightTimeListBean;

import java.util.List;

public class SetWeightTimeNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; null until setData is called, which getItemCount treats as
     * zero rows.
     */
    private List<SetWeightTimeListBean> mList;

    private boolean isEdit;
    private Context mContext;

    /**
     * Redraws every row so each one swaps between switch and arrow at once.
     */
    public void setEdit(boolean edit) {
        isEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return isEdit;
    }

    private SetWeightTimeNoticeAdapter.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(SetWeightTimeNoticeAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public SetWeightTimeNoticeAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<SetWeightTimeListBean> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<SetWeightTimeListBean> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeightTimeNoticeHolder(LayoutInflater.from(
                mContext
        ).inflate(
                R.layout.set_weight_time_notice_item, parent, false
        ));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WeightTimeNoticeHolder weightHolder = (WeightTimeNoticeHolder) holder;
        // Captured final so the click handlers built below act on this row's entry; both handlers
        // are replaced on every bind, so a recycled holder follows its new entry.
        final SetWeightTimeListBean timeListBean = mList.get(position);

        weightHolder.txtCurrentWeek.setText(timeListBean.week_desc);

        if (isEdit) {
            weightHolder.ivNoticeSwitch.setVisibility(View.GONE);
            weightHolder.ivArrowRight.setVisibility(View.VISIBLE);
        } else {
            weightHolder.ivArrowRight.setVisibility(View.GONE);
            weightHolder.ivNoticeSwitch.setVisibility(View.VISIBLE);
            // Status 0 shows the off image; any other value, e.g. 1, shows the on image.
            weightHolder.ivNoticeSwitch.setImageResource(timeListBean.status == 0 ? R.drawable.switch_off : R.drawable.switch_on);

        }

        // Set in both modes, but in edit mode the switch is GONE and cannot be tapped.
        weightHolder.ivNoticeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set the switch does nothing, not even toggle its own image.
                if (onItemClickListener != null) {
                    // Toggle rule: 0 becomes 1, and any other value becomes 0.
                    if (timeListBean.status == 0) {
                        timeListBean.status = 1;
                    } else {
                        timeListBean.status = 0;

                    }
                    // Redraws all rows so the switch shows the new image, then reports the week
                    // with the already-updated status.
                    notifyDataSetChanged();
                    onItemClickListener.onStatusClick(timeListBean.week, timeListBean.status);

                }
            }
        });

        weightHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps are ignored outside edit mode.
                if (!isEdit)
                    return;
                if (onItemClickListener != null) {
                    onItemClickListener.onEditSetTime(timeListBean);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }

    /**
     * Looks up the three child views by id once per inflated item, so binding only sets values.
     */
    private static class WeightTimeNoticeHolder extends RecyclerView.ViewHolder {
        private ImageView ivNoticeSwitch;
        private ImageView ivArrowRight;
        private TextView txtCurrentWeek;


        public WeightTimeNoticeHolder(View itemView) {
            super(itemView);

            ivNoticeSwitch = itemView.findViewById(R.id.iv_notice_switch);
            ivArrowRight = itemView.findViewById(R.id.iv_arrow_right);
            txtCurrentWeek = itemView.findViewById(R.id.txt_current_week);

        }
    }

    /**
     * onEditSetTime receives the bean itself; onStatusClick receives the week and the status after
     * it was toggled.
     */
    public interface OnItemClickListener {
        void onEditSetTime(SetWeightTimeListBean bean);

        void onStatusClick(int week, int stauts);

    }
}
