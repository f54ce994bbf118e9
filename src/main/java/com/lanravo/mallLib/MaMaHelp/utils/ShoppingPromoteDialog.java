/*
 * Shows the promotions available for a cart item in a fixed-size dialog with one row per promotion
 * and a close icon. Tapping a row sets isSelect to true for that row alone, redraws the list and
 * hands the whole list to the registered listener. The dialog stays open after a pick. The dialog
 * and its adapter work on the same list object passed to the constructor, so the isSelect changes
 * land in the caller's ShoppingPromote objects.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingPromote;

import java.util.List;

/**
 * 购物车选择活动信息的Dialog
 */
public class ShoppingPromoteDialog extends Dialog implements AdapterView.OnItemClickListener {

    private Context mContext;

    private List<ShoppingPromote> data;

    private PromoteAdapter adapter;

    /**
     * Registered through the method OnClickListener(...). onItemClick calls it with no null check,
     * so it must be set before any row can be tapped.
     */
    private OnClickListener mListener;

    public ShoppingPromoteDialog(Context context, List<ShoppingPromote> data) {
        super(context, R.style.loading_dialog);
        mContext = context;
        // The list is stored as passed in, not copied; the adapter gets this same reference in
        // onCreate.
        this.data = data;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mContext).inflate(R.layout.lmall_shoppingcar_promote_dialog, null);
        // The content view takes its width and height from the shoppingcar_dialog_width and
        // shoppingcar_dialog_height dimensions, not from the layout.
        setContentView(view, new ViewGroup.LayoutParams(mContext.getResources().getDimensionPixelSize(
                R.dimen.shoppingcar_dialog_width), mContext.getResources().getDimensionPixelSize(
                R.dimen.shoppingcar_dialog_height)));

        ListView lv = (ListView) findViewById(R.id.lv_promote_data);
        ImageView iv_close = (ImageView) findViewById(R.id.iv_close);
        adapter = new PromoteAdapter(mContext, data);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

        // Single choice: with three promotions, tapping position 1 leaves the flags as false,
        // true, false, clearing any earlier pick.
        for (int i = 0; i < adapter.getShoppingPromote().size(); i++) {
            if (i == position) {
                adapter.getShoppingPromote().get(i).isSelect = true;
            } else {
                adapter.getShoppingPromote().get(i).isSelect = false;
            }
        }
        adapter.notifyDataSetChanged();
        // The listener gets the full list, not just the chosen item; the caller finds the pick by
        // its isSelect flag.
        mListener.onOk(adapter.getShoppingPromote());
    }

    public void OnClickListener(OnClickListener onClickListener) {
        mListener = onClickListener;

    }

    public interface OnClickListener {

        public void onOk(List<ShoppingPromote> promoteList);
    }

    private class PromoteAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;

        private Context mContext;

        /**
         * One holder field is reused by every getView call and reassigned each time, so it is only
         * valid during that call.
         */
        private ViewHolder holder = null;

        private List<ShoppingPromote> dataList;

        public PromoteAdapter(Context context, List<ShoppingPromote> dataList) {
            mContext = context;
            this.dataList = dataList;
            inflater = LayoutInflater.from(mContext);
        }

        public List<ShoppingPromote> getShoppingPromote() {
            return dataList;
        }

        @Override
        public int getCount() {
            // A null or empty list shows no rows.
            return dataList != null && !dataList.isEmpty() ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            // New rows are inflated and their child views cached in a ViewHolder tag; recycled
            // rows take the cached views back from the tag.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.lmall_shoppingcar_promote_dialog_item, null);
                holder.txtPromotionchoice = (TextView) convertView.findViewById(R.id.tv_promote_choice);
                holder.cb_checked = (ImageView) convertView.findViewById(R.id.cb_checked);
                holder.txtTips = (TextView) convertView.findViewById(R.id.tv_promote_tips);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            ShoppingPromote promote = dataList.get(position);

            holder.txtPromotionchoice.setText(promote.tag);
            holder.txtTips.setText(promote.title);

            // Any type other than "0" (null included) gets the red tag background; "0" gets the
            // grey one. The text stays white in both cases.
            if (!"0".equals(promote.type)) {
                holder.txtPromotionchoice.setTextColor(Color.WHITE);
                holder.txtPromotionchoice.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.lmall_seckill_top_red_background));
            } else {
                holder.txtPromotionchoice.setTextColor(Color.WHITE);
                holder.txtPromotionchoice.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.lmall_cart_grey_background));
            }
            // The checkbox image follows isSelect, which onItemClick sets before calling
            // notifyDataSetChanged.
            if (promote.isSelect)
                holder.cb_checked.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.lmall_shoppingcar_checkbox_choice));
            else
                holder.cb_checked.setBackgroundDrawable(mContext.getResources().getDrawable(
                        R.drawable.lmall_shoppingcar_checkbox_unchoice));

            return convertView;
        }

    }

    private static class ViewHolder {
        ImageView cb_checked;

        TextView txtPromotionchoice;

        TextView txtTips;
    }
}
