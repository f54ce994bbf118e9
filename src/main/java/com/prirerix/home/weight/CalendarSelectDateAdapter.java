/*
 * Renders one month of calendar cells in a RecyclerView from CalendarDateBean entries and reports
 * taps on clickable days. The list given to setData is held by reference, so callers can change
 * fields of its beans and then call notifyDataSetChanged to redraw. mTodayDateStamp must be on the
 * same scale as each bean's dateStamp for today's cell to be recognized. Blank filler beans take
 * up a grid slot but are never drawn.
 */
package com.prirerix.home.weight;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;

import java.util.List;

public class CalendarSelectDateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<CalendarDateBean> mList;
    /**
     * Compared by equality with each bean's dateStamp; the matching cell gets the today label, the
     * today-specific select background and the today ring color.
     */
    private long mTodayDateStamp;


    public void setmTodayDateStamp(long mTodayDateStamp) {
        this.mTodayDateStamp = mTodayDateStamp;
    }

    private OnItemClick itemClick;

    public void setItemClick(OnItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface OnItemClick {
        void onItemClick(CalendarDateBean calendarDateBean);
    }

    public CalendarSelectDateAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<CalendarDateBean> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Returns the same list the adapter draws, which lets the popup write percent values straight
     * into the visible beans.
     */
    public List<CalendarDateBean> getmList() {
        return mList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DialogDateHolder(LayoutInflater.from(mContext).inflate(R.layout.calendar_select_date_dialog_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DialogDateHolder dialogDateHolder = (DialogDateHolder) holder;
        CalendarDateBean calendarDateBean = mList.get(position);
        // INVISIBLE rather than GONE keeps the cell's grid slot, so the blank leading cells push
        // day 1 under its weekday column.
        if (calendarDateBean.is_empty) {
            dialogDateHolder.itemView.setVisibility(View.INVISIBLE);
        } else {
            dialogDateHolder.itemView.setVisibility(View.VISIBLE);
            // Today shows a fixed label in place of its day number; every other day shows its
            // number in the color stored on the bean.
            if (mTodayDateStamp == calendarDateBean.dateStamp) {
                dialogDateHolder.txtDateValue.setTextColor(0xffffb400);
                dialogDateHolder.txtDateValue.setText("今");
            } else {
                dialogDateHolder.txtDateValue.setText(String.valueOf(calendarDateBean.day));
                dialogDateHolder.txtDateValue.setTextColor(calendarDateBean.color);
            }
            if (calendarDateBean.isSelect) {
                dialogDateHolder.ivDateSelectBg.setVisibility(View.VISIBLE);
                if (mTodayDateStamp == calendarDateBean.dateStamp) {
                    dialogDateHolder.ivDateSelectBg.setImageResource(R.drawable.date_calendar_select_fff5de);
                } else {
                    dialogDateHolder.ivDateSelectBg.setImageResource(R.drawable.date_calendar_select_e3faf8);
                }
            } else {
                dialogDateHolder.ivDateSelectBg.setVisibility(View.GONE);
            }
            // A percent of zero or below hides the ring but keeps its space; otherwise the
            // fraction is scaled by 100, so 0.35 is passed as 35.
            if (calendarDateBean.percent > 0) {
                dialogDateHolder.dataProgress.setVisibility(View.VISIBLE);
                dialogDateHolder.dataProgress.setProgress(calendarDateBean.percent * 100);
                if (mTodayDateStamp == calendarDateBean.dateStamp) {
                    dialogDateHolder.dataProgress.setRoundProgressColor(0xffffb400);
                } else {
                    dialogDateHolder.dataProgress.setRoundProgressColor(0xff50d0c6);
                }
            } else {
                dialogDateHolder.dataProgress.setVisibility(View.INVISIBLE);
            }
            // The listener fires the callback only for beans flagged isOnClick, and only once a
            // listener has been registered.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (calendarDateBean.isOnClick && itemClick != null) {
                        itemClick.onItemClick(calendarDateBean);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero items until setData supplies a list, so no binding happens before then.
        return mList != null ? mList.size() : 0;
    }


    private static class DialogDateHolder extends RecyclerView.ViewHolder {

        private ImageView ivDateSelectBg;
        private TextView txtDateValue;
        private PregCircleProgress dataProgress;

        public DialogDateHolder(View itemView) {
            super(itemView);
            ivDateSelectBg = itemView.findViewById(R.id.iv_date_select_bg);
            txtDateValue = itemView.findViewById(R.id.txt_date_value);
            dataProgress = itemView.findViewById(R.id.data_progress);
        }
    }
}
