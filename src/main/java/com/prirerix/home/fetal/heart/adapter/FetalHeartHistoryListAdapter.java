/*
 * Binds recording history items to rows. Each row shows the date and time side by side and the
 * total length as minutes and seconds. The divider under the last row is hidden. A click passes
 * mid, fName and date to an optional listener, and a long press passes fName. The listener is set
 * after construction through setItemInterface.
 */
package com.prirerix.home.fetal.heart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.fetal.heart.bean.RecordListItem;

import java.util.List;

public class FetalHeartHistoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RecordListItem> mList;
    private Context mContext;
    /**
     * Stays null until setItemInterface is called, and while it is null clicks and long presses
     * are ignored.
     */
    private ItemInterface itemInterface;

    public FetalHeartHistoryListAdapter(Context context, List<RecordListItem> list) {
        this.mContext = context;
        mList = list;
    }

    public void setItemInterface(ItemInterface itemInterface) {
        this.itemInterface = itemInterface;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(mContext).inflate(R.layout.fetal_heart_history_list_item, parent, false);
        return new ViewListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ViewListHolder viewListHolder = (ViewListHolder) holder;

        final RecordListItem bean = mList.get(position);
        viewListHolder.mTxt_date.setText(bean.date+"  "+bean.time);

        // Splits toatTime with /60 and %60 and pads each part to two digits, so 125 becomes
        // "02:05". Minutes are not capped, so 6000 becomes "100:00".
        viewListHolder.mTxt_time.setText(String.format("%02d:%02d",bean.toatTime/60,bean.toatTime%60));

        // Only the last row hides its divider. The else branch is needed because a recycled view
        // may have been hidden at an earlier position.
        if (position == mList.size() - 1) {
            viewListHolder.mV_line_bottom.setVisibility(View.GONE);
        } else {
            viewListHolder.mV_line_bottom.setVisibility(View.VISIBLE);
        }

        viewListHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemInterface != null){
                    itemInterface.onItemClick( bean.mid,bean.fName,bean.date);
                }
            }
        });

        viewListHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (itemInterface != null){
                    itemInterface.onItemLongClick(bean.fName);
                }
                // Returning true consumes the long press, so the ordinary click listener does not
                // also fire, even when no listener is set.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {

        return mList != null ? mList.size() : 0;
    }

    /**
     * 自定义ViewHolder显示列表内容的holder组件
     */
    private class ViewListHolder extends RecyclerView.ViewHolder {

        private TextView mTxt_date;
        private TextView mTxt_time;
        private View mV_line_bottom;
        private TextView txt_abnormal;

        public ViewListHolder(View itemView) {
            super(itemView);

            mTxt_date = (TextView) itemView.findViewById(R.id.txt_date);
            mTxt_time = (TextView) itemView.findViewById(R.id.txt_time);
            mV_line_bottom = itemView.findViewById(R.id.v_line_bottom);
            txt_abnormal = (TextView) itemView.findViewById(R.id.txt_abnormal);


        }
    }


    /**
     * Implemented by the screen hosting the list to open or act on a record.
     */
    public interface  ItemInterface{
        void onItemClick(String mid,String fName,String date);
        void onItemLongClick(String fName);
    }
}
