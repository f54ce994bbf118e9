/*
 * Shows one card per blood sugar type with its title. A card with a non-empty id shows the
 * recorded value and a status badge, and a card without one shows an add icon instead. Tapping
 * either kind of card passes its bean to the registered ViewHolderItemClick. setData replaces the
 * whole list and redraws every card.
 */
package com.prirerix.home.bloodsugar.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.bloodsugar.bean.BloodSugarRecordTopBean;

import java.util.List;

public class BloodSugarTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context mContext;
    private List<BloodSugarRecordTopBean.ListTopBean> mList;
    /**
     * Optional; while it is null, card taps are ignored.
     */
    private ViewHolderItemClick viewHolderItemClick;

    public void setViewHolderItemClick(ViewHolderItemClick viewHolderItemClick) {
        this.viewHolderItemClick = viewHolderItemClick;
    }

    public BloodSugarTopAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<BloodSugarRecordTopBean.ListTopBean> list) {
        // Keeps the caller's list by reference, then redraws every card.
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BloodSugarRecordTopHolder(LayoutInflater.from(mContext).inflate(R.layout.blood_sugar_record_item_top, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        BloodSugarRecordTopHolder recordTopHolder = (BloodSugarRecordTopHolder) holder;
        final BloodSugarRecordTopBean.ListTopBean topBean = mList.get(position);

        recordTopHolder.txtRecordTitle.setText(topBean.type_desc);
        // A non-empty id marks the type as already recorded; a null or empty id means it has no
        // record yet.
        if (!TextUtils.isEmpty(topBean.id)) {//已经记录
            // Both views have their visibility set on each branch, because holders are recycled
            // and a card may switch between the recorded and empty states.
            recordTopHolder.groupValue.setVisibility(View.VISIBLE);
            recordTopHolder.ivAddIcon.setVisibility(View.GONE);
            recordTopHolder.txtRecordValue.setText(topBean.value);

            // Uses the same badge mapping as the history list: status 1 gets the normal drawable,
            // while statuses 2 and 3 share the second drawable with different labels.
            if (1 == topBean.status) {
                recordTopHolder.txtWeightState.setText("正常");
                recordTopHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.b7c950_bg_r360));
            } else if (2 == topBean.status) {
                recordTopHolder.txtWeightState.setText("偏高");
                recordTopHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ff853d_bg_r360));
            } else if (3 == topBean.status) {
                recordTopHolder.txtWeightState.setText("偏低");
                recordTopHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ff853d_bg_r360));
            }

        } else {//无记录
            // Hiding the Group hides every view it references in one call, so the value views
            // disappear together and only the add icon remains.
            recordTopHolder.groupValue.setVisibility(View.GONE);
            recordTopHolder.ivAddIcon.setVisibility(View.VISIBLE);

        }

        // The click fires for recorded and empty cards alike, and the listener can tell them apart
        // by the bean's id.
        recordTopHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewHolderItemClick != null) {
                    viewHolderItemClick.onItemClick(topBean);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList != null ? mList.size() : 0;
    }


    private static class BloodSugarRecordTopHolder extends RecyclerView.ViewHolder {
        private TextView txtRecordTitle, txtRecordValue, txtWeightState;
        private ImageView ivAddIcon;
        /**
         * A constraint-layout Group that switches the visibility of all its referenced views
         * together.
         */
        private Group groupValue;

        public BloodSugarRecordTopHolder(View itemView) {
            super(itemView);

            txtRecordTitle = itemView.findViewById(R.id.txt_record_title);
            txtRecordValue = itemView.findViewById(R.id.txt_record_value);
            txtWeightState = itemView.findViewById(R.id.txt_weight_state);
            ivAddIcon = itemView.findViewById(R.id.iv_add_icon);
            groupValue = itemView.findViewById(R.id.group_value);

        }
    }

    /**
     * Receives the tapped card's bean, which is captured when the card is bound.
     */
    public interface ViewHolderItemClick {
        void onItemClick(BloodSugarRecordTopBean.ListTopBean itemBean);
    }


}
