/*
 * Feeds a RecyclerView for the live contraction counter. The list holds one header bean at index
 * 0, followed by the day's record beans, and getItemViewType maps each item to a header or a
 * record holder. The header shows greetings, averages and a start/stop control. Clicking that
 * control toggles the shared isStart flag and calls the host's UterineLmp start or end.
 * Long-pressing a record row asks for confirmation and then passes the row's id to delRecord.
 * Hosts can refresh parts of the header without a full rebind by notifying with the payload string
 * "Time" or "Avg". isStart can also be set from outside through setStart, and every header bind
 * reads it to style the greeting.
 */
package com.prirerix.home.uterinecontraction.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.uterinecontraction.UterineContractionHistoryRecordActivity;
import com.prirerix.home.uterinecontraction.WhatUterineContractionActivity;
import com.prirerix.home.uterinecontraction.bean.UterinecontractionBean;
import com.lanravo.utils.ToolWidget;

import java.util.List;

public class UterineContractionCounterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    /**
     * Shared with the caller by reference, not copied. Items are Objects so header and record
     * beans can sit in one list, and each bind casts by position, so the list order must match
     * what getItemViewType reports.
     */
    private List<Object> mBeanList;
    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder: TYPE1 for the
     * header, TYPE2 for a record row.
     */
    public static final int ITEM_TYPE1 = 0;
    public static final int ITEM_TYPE2 = 1;
    /**
     * Host callbacks fired from the header button and from the delete confirmation dialog.
     */
    private UterineLmp mUterineLmp;
    /**
     * True while a contraction is being timed. It is flipped by the start button and by setStart,
     * and it is read on every header bind to pick the button label and the greeting style.
     */
    private boolean isStart = false;


    /**
     * Only stores the flag; nothing is redrawn until the header is rebound, for example through
     * notifyItemChanged(0, "Time").
     */
    public void setStart(boolean start)
    {
        isStart = start;
    }

    /**
     * Callbacks to the host: start and end bracket one contraction, and delRecord receives the id
     * of a row whose deletion was confirmed.
     */
    public interface UterineLmp
    {
        void start();

        void end();

        void delRecord(String id);
    }


    public UterineContractionCounterAdapter(Context context, UterineLmp mUterineLmp, List<Object> beanList)
    {
        this.mContext = context;
        this.mUterineLmp = mUterineLmp;
        this.mBeanList = beanList;
        // The inflater is taken from the given context once and reused for every holder.
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Only the two known view types produce a holder; any other value yields null.
        if (viewType == ITEM_TYPE1)
        {
            View itemView = mLayoutInflater.inflate(R.layout.uterine_contraction_counter_item_header, parent, false);
            return new ItemHeader(itemView);
        } else if (viewType == ITEM_TYPE2)
        {
            View itemView = mLayoutInflater.inflate(R.layout.uterine_contraction_counter_item_time, parent, false);
            return new ItemTime(itemView);
        }
        return null;
    }

    /**
     * Full bind: sets every header or record field and reattaches all listeners, since recycled
     * holders still carry views and listeners from earlier positions.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderView, int position)
    {

        if (holderView instanceof ItemHeader)
        {
            final ItemHeader mItemHeader = (ItemHeader) holderView;

            mItemHeader.mTxt_history_record.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    UterineContractionHistoryRecordActivity.startUterineContractionHistoryRecordActivity(mContext);
                }
            });
            // The cast holds because getItemViewType only reports the header type for a header
            // bean at position 0.
            final UterinecontractionBean.UterineHeaderBean headerBean = (UterinecontractionBean.UterineHeaderBean) mBeanList.get(position);
            mItemHeader.mTxt_lama_greetings.setText(headerBean.greetings);
            mItemHeader.mTxt_tips_text.setText(headerBean.days);
            // A count of 1 means the list holds only the header and no records. In that case the
            // date and time rows are hidden and the empty-state block is shown with the tips text;
            // with, say, 3 items the reverse applies.
            if (getItemCount() == 1)
            {
                mItemHeader.mRl_date_layout.setVisibility(View.GONE);
                mItemHeader.mRl_time_layout.setVisibility(View.GONE);
                mItemHeader.v_date_line.setVisibility(View.GONE);
                // Both stubs were inflated in the holder constructor, so ViewStub.setVisibility
                // here is forwarded to the inflated layout.
                mItemHeader.mVs_empty_layout.setVisibility(View.VISIBLE);
                mItemHeader.mTxt_uterine_tips_text.setText(headerBean.tips);
                mItemHeader.mTxt_empty_history_record.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        UterineContractionHistoryRecordActivity.startUterineContractionHistoryRecordActivity(mContext);
                    }
                });
            } else
            {
                mItemHeader.mVs_empty_layout.setVisibility(View.GONE);
                mItemHeader.mRl_date_layout.setVisibility(View.VISIBLE);
                mItemHeader.mRl_time_layout.setVisibility(View.VISIBLE);
                mItemHeader.v_date_line.setVisibility(View.VISIBLE);
                mItemHeader.mTxt_date.setText(headerBean.today);
                mItemHeader.mTxt_preg_week.setText(headerBean.week);
            }
            // A null avg hides the whole averages block, so a recycled holder does not keep
            // showing old numbers.
            if (headerBean.avg != null)
            {
                mItemHeader.mVs_hour_record_layout.setVisibility(View.VISIBLE);
                mItemHeader.mTxt_uterine_count_value.setText(headerBean.avg.amount);
                mItemHeader.mTxt_continued_time_value.setText(headerBean.avg.duration_sec);
                mItemHeader.mTxt_interval_time_value.setText(headerBean.avg.interval_sec);
            } else
            {
                mItemHeader.mVs_hour_record_layout.setVisibility(View.GONE);
            }

            // The listener captures this bind's headerBean and holder. A non-empty tip_msg blocks
            // toggling and only shows a short toast.
            mItemHeader.mTxt_start_text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!TextUtils.isEmpty(headerBean.tip_msg))
                    {
                        Toast.makeText(mContext, headerBean.tip_msg, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Starting enlarges and bolds the greeting, tells the host, switches the
                    // button label and sets isStart. Ending calls end and switches the label back,
                    // but leaves the large style in place until the next full or "Time" bind
                    // resets it from isStart.
                    if (!isStart)
                    {
                        mItemHeader.mTxt_lama_greetings.setTextSize(48f);
                        mItemHeader.mTxt_lama_greetings.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                        mUterineLmp.start();
                        mItemHeader.mTxt_start_text.setText("宫缩结束");
                        isStart = true;
                    } else
                    {
                        mUterineLmp.end();
                        mItemHeader.mTxt_start_text.setText("宫缩开始");
                        isStart = false;
                    }
                }
            });
            mItemHeader.mTxt_what_text.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    WhatUterineContractionActivity.startWhatUterineContractionActivity(mContext);
                }
            });
            // Re-applies the style from isStart so a recycled or rebound header matches the
            // current timing state: 48 sp bold while timing, 33 sp normal otherwise.
            if (isStart)
            {
                mItemHeader.mTxt_lama_greetings.setTextSize(48f);
                mItemHeader.mTxt_lama_greetings.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            } else
            {
                mItemHeader.mTxt_lama_greetings.setTextSize(33f);
                mItemHeader.mTxt_lama_greetings.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            }
        } else if (holderView instanceof ItemTime)
        {
            ItemTime time = (ItemTime) holderView;
            // Record rows are cast to TodayRecordListBean, and their texts are shown as given,
            // with no formatting here.
            UterinecontractionBean.TodayRecordListBean bean = (UterinecontractionBean.TodayRecordListBean) mBeanList.get(position);
            time.mTxt_start_item_time.setText(bean.start_time_str);
            time.mTxt_continued_item_time.setText(bean.duration);
            time.mTxt_interval_item_time.setText(bean.interval);
            // A flag value of exactly 1 shows the warning marker; any other value hides it.
            time.mTxt_continued_be_careful.setVisibility(bean.dur_unnormal == 1 ? View.VISIBLE : View.GONE);
            time.mTxt_interval_be_careful.setVisibility(bean.itv_unnormal == 1 ? View.VISIBLE : View.GONE);
            // Only the last item shows the bottom line. For example, with 4 items, position 3
            // shows it while positions 1 and 2 hide it.
            if (position == mBeanList.size() - 1)
            {
                time.v_white_line.setVisibility(View.VISIBLE);
            } else
            {
                time.v_white_line.setVisibility(View.GONE);
            }
            // Both warning markers share the row's careful text and show it as a long toast, but
            // only when it is non-empty.
            final String care = bean.careful;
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

            // Captured into a final local so the long-click listener deletes the record that was
            // bound here.
            final String id = bean.id;

            // A long press opens a confirmation dialog, and only its confirm button calls
            // delRecord. The list itself is not changed here, so the host has to remove the item
            // and notify the adapter.
            time.mRl_item_time_layout.setOnLongClickListener(new View.OnLongClickListener()
            {

                @Override
                public boolean onLongClick(View v)

                {
                    ToolWidget.showPregConfirmDialog(mContext, "是否确定删除此记录?", "确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            mUterineLmp.delRecord(id);
                        }
                    }, true);
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
        }
    }

    /**
     * Partial bind: with no payloads it falls back to the full bind. Otherwise only the first
     * payload is read, and it is cast to String.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holderView, int position, List<Object> payloads)
    {
        if (payloads.isEmpty())
        {
            onBindViewHolder(holderView, position);
        } else
        {
            final String payload = (String) payloads.get(0);
            if (holderView instanceof ItemHeader)
            {
                ItemHeader header = (ItemHeader) holderView;
                UterinecontractionBean.UterineHeaderBean bean = (UterinecontractionBean.UterineHeaderBean) mBeanList.get(position);
                // "Time" refreshes the greeting style and text, the days text and the button label
                // from isStart. Listeners and layout visibility stay as the last full bind set
                // them.
                if ("Time".equals(payload))// 更新时间
                {
                    if (isStart)
                    {
                        header.mTxt_lama_greetings.setTextSize(48f);
                        header.mTxt_lama_greetings.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    } else
                    {
                        header.mTxt_lama_greetings.setTextSize(33f);
                        header.mTxt_lama_greetings.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                    header.mTxt_lama_greetings.setText(bean.greetings);
                    header.mTxt_tips_text.setText(bean.days);
                    header.mTxt_start_text.setText(isStart ? "宫缩结束" : "宫缩开始");
                } else if ("Avg".equals(payload))// 更新平均值
                {
                    // "Avg" reapplies the averages block exactly as the full bind does; any other
                    // payload string changes nothing.
                    if (bean.avg != null)
                    {
                        header.mVs_hour_record_layout.setVisibility(View.VISIBLE);
                        header.mTxt_uterine_count_value.setText(bean.avg.amount);
                        header.mTxt_continued_time_value.setText(bean.avg.duration_sec);
                        header.mTxt_interval_time_value.setText(bean.avg.interval_sec);
                    } else
                    {
                        header.mVs_hour_record_layout.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    @Override
    public int getItemCount()
    {
        // The header counts as an item, so a count of 1 means there are no record rows.
        return mBeanList.size();
    }


    @Override
    public int getItemViewType(int position)
    {
        Object item = mBeanList.get(position);

        // The header type is given only at position 0 and only to a header bean. Other items that
        // are not record beans fall through to the base class value, 0.
        if (position == 0 && item instanceof UterinecontractionBean.UterineHeaderBean)
        {
            return ITEM_TYPE1;
        } else if (item instanceof UterinecontractionBean.TodayRecordListBean)
        {
            return ITEM_TYPE2;
        }
        return super.getItemViewType(position);
    }


    /**
     * Holder for the header layout. It inflates both view stubs up front so their inner text views
     * can be found and kept, and later visibility changes go through the stub references.
     */
    private static class ItemHeader extends RecyclerView.ViewHolder
    {

        private TextView mTxt_lama_greetings;
        private TextView mTxt_tips_text;
        private TextView mTxt_what_text;
        private TextView mTxt_start_text;
        private ViewStub mVs_hour_record_layout;
        private TextView mTxt_uterine_count_value;
        private TextView mTxt_continued_time_value;
        private TextView mTxt_interval_time_value;
        private ViewStub mVs_empty_layout;
        private TextView mTxt_uterine_tips_text;
        private TextView mTxt_empty_history_record;
        private TextView mTxt_date;
        private TextView mTxt_preg_week;
        private TextView mTxt_history_record;
        private RelativeLayout mRl_date_layout;
        private RelativeLayout mRl_time_layout;
        private View v_date_line;

        public ItemHeader(View itemView)
        {
            super(itemView);
            mTxt_lama_greetings = (TextView) itemView.findViewById(R.id.txt_lama_greetings);
            mTxt_tips_text = (TextView) itemView.findViewById(R.id.txt_tips_text);
            mTxt_what_text = (TextView) itemView.findViewById(R.id.txt_what_text);
            mTxt_start_text = (TextView) itemView.findViewById(R.id.txt_start_text);
            mVs_hour_record_layout = (ViewStub) itemView.findViewById(R.id.vs_hour_record_layout);
            // Inflated here so the findViewById calls that follow can reach the averages text
            // views.
            mVs_hour_record_layout.inflate();
            mTxt_uterine_count_value = (TextView) itemView.findViewById(R.id.txt_uterine_count_value);
            mTxt_continued_time_value = (TextView) itemView.findViewById(R.id.txt_continued_time_value);
            mTxt_interval_time_value = (TextView) itemView.findViewById(R.id.txt_interval_time_value);
            mVs_empty_layout = (ViewStub) itemView.findViewById(R.id.vs_empty_layout);
            mVs_empty_layout.inflate();
            mTxt_uterine_tips_text = (TextView) itemView.findViewById(R.id.txt_uterine_tips_text);
            mTxt_empty_history_record = (TextView) itemView.findViewById(R.id.txt_empty_history_record);

            mTxt_date = (TextView) itemView.findViewById(R.id.txt_date);
            mTxt_preg_week = (TextView) itemView.findViewById(R.id.txt_preg_week);
            mTxt_history_record = (TextView) itemView.findViewById(R.id.txt_history_record);
            mRl_date_layout = (RelativeLayout) itemView.findViewById(R.id.rl_date_layout);
            mRl_time_layout = (RelativeLayout) itemView.findViewById(R.id.rl_time_layout);
            v_date_line = itemView.findViewById(R.id.v_date_line);
        }
    }

    /**
     * Record row holder, which also gives the row a state-based background so presses and focus
     * show feedback.
     */
    private static class ItemTime extends RecyclerView.ViewHolder
    {

        private TextView mTxt_start_item_time;
        private TextView mTxt_continued_item_time;
        private TextView mTxt_continued_be_careful;
        private TextView mTxt_interval_item_time;
        private TextView mTxt_interval_be_careful;
        private RelativeLayout mRl_item_time_layout;
        private View v_white_line;

        public ItemTime(View itemView)
        {
            super(itemView);
            mTxt_start_item_time = (TextView) itemView.findViewById(R.id.txt_start_item_time);
            mTxt_continued_item_time = (TextView) itemView.findViewById(R.id.txt_continued_item_time);
            mTxt_continued_be_careful = (TextView) itemView.findViewById(R.id.txt_continued_be_careful);
            mTxt_interval_item_time = (TextView) itemView.findViewById(R.id.txt_interval_item_time);
            mTxt_interval_be_careful = (TextView) itemView.findViewById(R.id.txt_interval_be_careful);
            mRl_item_time_layout = (RelativeLayout) itemView.findViewById(R.id.rl_item_time_layout);
            v_white_line = itemView.findViewById(R.id.v_white_line);
            // States are matched in the order they are added: focused, enabled-and-pressed and
            // selected share one color. The empty state set, added last, is the default for every
            // other case.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(0xffececec));
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, new ColorDrawable(0xffececec));
            drawable.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xffececec));
            drawable.addState(new int[]{}, new ColorDrawable(0xffffffff));
            mRl_item_time_layout.setBackgroundDrawable(drawable);
        }
    }
}
