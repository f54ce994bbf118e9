/*
 * Renders a sequence of weekly weight cards from a list of week entries. Each card shows the week
 * label and advised weight text, an optional status badge chosen by gain_status, and either the
 * recorded weight or an add image when the weight is the string "0". The left connector view is
 * hidden on the first card and the right one on the last. Only cards with no recorded weight pass
 * clicks on to the listener, together with their position.
 */
package com.prirerix.home.weight.manager.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.weight.manager.bean.WeightTopWeekBean;

import java.util.List;

public class WeightTopWeekAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied; null until setData, which getItemCount treats as zero rows.
     */
    private List<WeightTopWeekBean.WeekListBean> week_list;

    private Context mContext;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WeightTopWeekAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<WeightTopWeekBean.WeekListBean> list) {
        this.week_list = list;
        notifyDataSetChanged();
    }

    public List<WeightTopWeekBean.WeekListBean> getWeek_list() {
        return week_list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new WeightTopWeekHolder(LayoutInflater.from(
                mContext
        ).inflate(
                R.layout.weight_managemet_item_top, parent, false
        ));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        WeightTopWeekHolder weightHolder = (WeightTopWeekHolder) holder;
        // Captured final for the click handler, which is rebuilt on every bind so a recycled
        // holder follows its new entry.
        final WeightTopWeekBean.WeekListBean weekListBean = week_list.get(position);

        weightHolder.txtCurrentWeek.setText(weekListBean.week_desc);
        weightHolder.txtAdviceWeight.setText(weekListBean.advise_weight_desc);

        // A null or empty gain_status hides the badge entirely.
        if (!TextUtils.isEmpty(weekListBean.gain_status)) {
            weightHolder.txtWeightState.setVisibility(View.VISIBLE);

            // Codes "-1" and "1" share one background drawable, "0" uses another; each also gets
            // its own fixed label text.
            if ("-1".equals(weekListBean.gain_status)) {
                weightHolder.txtWeightState.setText("偏低");
                weightHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ff853d_bg_r360));

            } else if ("0".equals(weekListBean.gain_status)) {
                weightHolder.txtWeightState.setText("正常");
                weightHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.b7c950_bg_r360));

            } else if ("1".equals(weekListBean.gain_status)) {
                weightHolder.txtWeightState.setText("偏高");
                weightHolder.txtWeightState.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ff853d_bg_r360));

            }
        } else {
            weightHolder.txtWeightState.setVisibility(View.GONE);
        }


        // Only the exact string "0" means no weight is recorded: the number and unit are hidden
        // and the add image is shown instead.
        if ("0".equals(weekListBean.weight)) {
            weightHolder.txtWeightNum.setVisibility(View.GONE);
            weightHolder.txtWeightUnit.setVisibility(View.GONE);
            weightHolder.ivTopImage.setImageResource(R.drawable.pp_5800_tzgl_bztz_yuanq_add);
        } else {
            weightHolder.txtWeightNum.setVisibility(View.VISIBLE);
            weightHolder.txtWeightUnit.setVisibility(View.VISIBLE);
            // Weight is already a String, so the number is shown exactly as received.
            weightHolder.txtWeightNum.setText(String.valueOf(weekListBean.weight));
            weightHolder.ivTopImage.setImageResource(R.drawable.pp_5800_tzgl_bztz_yuanq);
        }

        // Both connector checks run on every bind because holders are recycled; with a single item
        // position 0 is also the last, so both connectors are hidden.
        if (position == getItemCount() - 1) {
            weightHolder.vRight.setVisibility(View.GONE);
        } else {
            weightHolder.vRight.setVisibility(View.VISIBLE);

        }
        if (position == 0) {
            weightHolder.vLeft.setVisibility(View.GONE);
        } else {
            weightHolder.vLeft.setVisibility(View.VISIBLE);

        }

        weightHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cards that already have a weight take the click and do nothing.
                if (!"0".equals(weekListBean.weight)) {
                    return;
                }
                if (onItemClickListener != null) {
                    // Passes the position captured when this holder was bound.
                    onItemClickListener.onItemClick(weekListBean, position);

                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return week_list != null ? week_list.size() : 0;
    }

    /**
     * Looks up the card's child views by id once per inflated item.
     */
    private static class WeightTopWeekHolder extends RecyclerView.ViewHolder {
        private View vLeft;
        private View vRight;
        private ImageView ivTopImage;
        private TextView txtCurrentWeek;
        private TextView txtWeightState;
        private TextView txtWeightNum;
        private TextView txtWeightUnit;
        private TextView txtAdviceWeight;


        public WeightTopWeekHolder(View itemView) {
            super(itemView);

            vLeft = itemView.findViewById(R.id.v_left);
            vRight = itemView.findViewById(R.id.v_right);
            ivTopImage = itemView.findViewById(R.id.iv_top_image);
            txtCurrentWeek = itemView.findViewById(R.id.txt_current_week);
            txtWeightState = itemView.findViewById(R.id.txt_weight_state);
            txtWeightNum = itemView.findViewById(R.id.txt_weight_num);
            txtAdviceWeight = itemView.findViewById(R.id.txt_advice_weight);
            txtWeightUnit = itemView.findViewById(R.id.txt_weight_unit);

        }
    }

    public interface OnItemClickListener {

        void onItemClick(WeightTopWeekBean.WeekListBean weekListBean, int position);

    }
}
