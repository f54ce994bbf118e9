/*
 * Feeds a RecyclerView with the contraction history as one flat list of mixed items: year strings,
 * day headers (DayWeekData) and record rows (UterineDayChildRecordList). getItemViewType picks the
 * holder from each item's class, and binding looks at the neighbouring items to draw dividers
 * between groups. Rows are display-only apart from the warning markers, which show the record's
 * careful text.
 */
package com.prirerix.home.uterinecontraction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.uterinecontraction.bean.UterineContractionHistoryBean;

import java.util.List;

public class UterineContractionHistoryRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared with the caller. Order matters, because the dividers depend on which kind of item
     * comes before or after each row.
     */
    private List<Object> mList;
    /**
     * View type ids for a day header, a record row and a year label, in that order.
     */
    public static final int ITEM_TYPE1 = 0;
    public static final int ITEM_TYPE2 = 1;
    public static final int ITEM_TYPE3 = 2;

    public UterineContractionHistoryRecordAdapter(Context mContext, List<Object> list)
    {
        this.mContext = mContext;
        this.mList = list;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        if (viewType == ITEM_TYPE1)
        {
            View view = mLayoutInflater.inflate(R.layout.uterine_contraction_history_record_date_preg_week_item, parent, false);
            return new ItemHeader(view);
        } else if (viewType == ITEM_TYPE2)
        {
            // Record rows reuse the live counter's row layout, so they look up the same view ids.
            View timeView = mLayoutInflater.inflate(R.layout.uterine_contraction_counter_item_time, parent, false);
            return new ItemTime(timeView);
        } else if (viewType == ITEM_TYPE3)
        {
            View timeView = mLayoutInflater.inflate(R.layout.uterine_contraction_history_record_year_item, parent, false);
            return new ItemYear(timeView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position)
    {

        if (holderView instanceof ItemHeader)
        {
            ItemHeader header = (ItemHeader) holderView;
            UterineContractionHistoryBean.DayWeekData dayWeekData = (UterineContractionHistoryBean.DayWeekData) mList.get(position);
            header.mTxt_date.setText(dayWeekData.day);
            header.mTxt_preg_week.setText(dayWeekData.week);
            // Position 0 has no previous item, so its divider is left as the holder had it.
            // Otherwise, a day header right after a year label hides its top divider: in [year,
            // day, row, day] it is hidden at index 1 and shown at index 3.
            if (position - 1 >= 0 && position - 1 < getItemCount())
            {
                if (mList.get(position - 1) instanceof String)
                {
                    header.v_week_date_line.setVisibility(View.GONE);
                } else
                {
                    header.v_week_date_line.setVisibility(View.VISIBLE);
                }
            }
        } else if (holderView instanceof ItemTime)
        {
            ItemTime time = (ItemTime) holderView;
            UterineContractionHistoryBean.UterineDayChildRecordList listBean = (UterineContractionHistoryBean.UterineDayChildRecordList) mList.get(position);
            time.mTxt_start_item_time.setText(listBean.start_time_str);
            time.mTxt_interval_item_time.setText(listBean.interval);
            time.mTxt_continued_item_time.setText(listBean.duration);
            // A flag of exactly 1 shows the matching warning marker; any other value hides it.
            time.mTxt_continued_be_careful.setVisibility(listBean.dur_unnormal == 1 ? View.VISIBLE : View.GONE);
            time.mTxt_interval_be_careful.setVisibility(listBean.itv_unnormal == 1 ? View.VISIBLE : View.GONE);
            // Both markers show the same careful text as a long toast, and only when it is
            // non-empty.
            final String care = listBean.careful;
            time.mTxt_continued_be_careful.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!TextUtils.isEmpty(care))
                    {
                        Toast.makeText(mContext, care, Toast.LENGTH_LONG).show();
                    }
                }
            });
            time.mTxt_interval_be_careful.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!TextUtils.isEmpty(care))
                    {
                        Toast.makeText(mContext, care, Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The bottom line closes a day group. It is shown when the next item is a day header
            // or this is the last item, and hidden when the next item is another row or a year
            // label. In [year, day, row, row, day, row], rows 3 and 5 show it and row 2 does not.
            if (position + 1 < getItemCount())
            {
                if (mList.get(position + 1) instanceof UterineContractionHistoryBean.DayWeekData)
                {
                    time.v_white_line.setVisibility(View.VISIBLE);
                } else
                {
                    time.v_white_line.setVisibility(View.GONE);
                }
            } else if (position == getItemCount() - 1)
            {
                time.v_white_line.setVisibility(View.VISIBLE);
            }
        } else if (holderView instanceof ItemYear)
        {
            ItemYear itemYear = (ItemYear) holderView;
            // Year items are plain Strings shown as they are.
            String itemYearStr = (String) mList.get(position);
            itemYear.mTxt_year_date.setText(itemYearStr);
        }

    }


    @Override
    public int getItemCount()
    {
        return mList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        Object item = mList.get(position);
        // The type follows the item's class; anything else gets the base class value.
        if (item instanceof UterineContractionHistoryBean.DayWeekData)
        {
            return ITEM_TYPE1;
        } else if (item instanceof UterineContractionHistoryBean.UterineDayChildRecordList)
        {
            return ITEM_TYPE2;
        } else if (item instanceof String)
        {
            return ITEM_TYPE3;
        }
        return super.getItemViewType(position);
    }

    /**
     * Holder for a year label row.
     */
    private static class ItemYear extends RecyclerView.ViewHolder
    {

        private TextView mTxt_year_date;

        public ItemYear(View itemView)
        {
            super(itemView);
            mTxt_year_date = (TextView) itemView.findViewById(R.id.txt_year_date);
        }
    }


    /**
     * Holder for a day header with its date, week text and top divider.
     */
    private static class ItemHeader extends RecyclerView.ViewHolder
    {
        private View v_week_date_line;
        private TextView mTxt_date;
        private TextView mTxt_preg_week;

        public ItemHeader(View itemView)
        {
            super(itemView);
            v_week_date_line = itemView.findViewById(R.id.v_week_date_line);
            mTxt_date = (TextView) itemView.findViewById(R.id.txt_date);
            mTxt_preg_week = (TextView) itemView.findViewById(R.id.txt_preg_week);
        }
    }

    /**
     * Holder for one record row; unlike the counter's row holder, it adds no pressed-state
     * background.
     */
    private static class ItemTime extends RecyclerView.ViewHolder
    {

        private View v_white_line;
        private TextView mTxt_start_item_time;
        private TextView mTxt_continued_item_time;
        private TextView mTxt_continued_be_careful;
        private TextView mTxt_interval_item_time;
        private TextView mTxt_interval_be_careful;

        public ItemTime(View itemView)
        {
            super(itemView);
            v_white_line = itemView.findViewById(R.id.v_white_line);
            mTxt_start_item_time = (TextView) itemView.findViewById(R.id.txt_start_item_time);
            mTxt_continued_item_time = (TextView) itemView.findViewById(R.id.txt_continued_item_time);
            mTxt_continued_be_careful = (TextView) itemView.findViewById(R.id.txt_continued_be_careful);
            mTxt_interval_item_time = (TextView) itemView.findViewById(R.id.txt_interval_item_time);
            mTxt_interval_be_careful = (TextView) itemView.findViewById(R.id.txt_interval_be_careful);
        }
    }
}
