/*
 * Shows a list of Bluetooth device entries in a RecyclerView, each row with the device name and a
 * selected or unselected look. The adapter keeps the caller's list as given, without copying it. A
 * row click first marks only that entry as selected in the list, then passes the entry to the
 * listener, then rebinds every row. Rebinding lets each row redraw its text and icons from the new
 * selection flags.
 */
package com.prirerix.home.fetal.heart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.fetal.heart.bean.BluetoothDeviceDataBean;

import java.util.List;

public class FetalHeartBluetoothListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Selection flags are written into these entries, so whoever else holds this list sees the
     * changes.
     */
    private List<BluetoothDeviceDataBean> mBlueDeviceList;

    private Context mContext;
    /**
     * If this is null, row clicks do nothing, and the selection does not change either.
     */
    private ListItemInterface itemInterface;

    public FetalHeartBluetoothListAdapter(Context context, ListItemInterface itemInterface,List<BluetoothDeviceDataBean> list) {
        mContext = context;
        this.itemInterface = itemInterface;
        mBlueDeviceList = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewListHolder(LayoutInflater.from(mContext).inflate(R.layout.fetal_heart_bluetooth_item,parent,false));

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        ViewListHolder viewListHolder = (ViewListHolder) holder;

        // Captured as final so the click handler below reports the entry bound at this position.
        final BluetoothDeviceDataBean device = mBlueDeviceList.get(position);
        viewListHolder.mTxt_blue_name.setText(device.getBluetoothDevice().getName());

        viewListHolder.mLayout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemInterface != null){

                    // The selection is updated before the listener runs, so the listener already
                    // sees the clicked entry selected and all others cleared.
                    refreshSelectState(position);
                    itemInterface.onItemClick(device );

                    //刷新列表
                    notifyDataSetChanged();
                }
            }
        });

        // Both branches set the text, the trailing drawable and the icon, so a recycled holder
        // never keeps the look of the row it showed before.
        if (device.isSelect()){
            viewListHolder.mTxt_current_state.setText("当前连接");
            viewListHolder.mTxt_current_state.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.pp_5720_txy_ly,0);
            viewListHolder.mIv_chose_icon.setImageResource(R.drawable.pp_5720_txy_ly_ljg);
        }else {
            viewListHolder.mTxt_current_state.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.pp_5720_txy_ly_h,0);
            viewListHolder.mTxt_current_state.setText("");
            viewListHolder.mIv_chose_icon.setImageResource(R.drawable.pp_5720_txy_ly_ljh);
        }

    }

    /**
     * 更新被选择的数据选择状态
     */
    private void refreshSelectState(int position){
        // Visits every entry so that only the clicked position ends up selected. For example, with
        // three entries and position 1 the flags become false, true, false, whatever they were
        // before.
        int size = mBlueDeviceList.size();

        for (int i = 0; i < size; i++) {
            if (i == position){
                mBlueDeviceList.get(i).setSelect(true);
            }else {
                mBlueDeviceList.get(i).setSelect(false);
            }
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives zero rows instead of throwing.
        return mBlueDeviceList!=null?mBlueDeviceList.size():0;
    }

    /**
     * 自定义ViewHolder显示列表内容的holder组件
     */
    private class ViewListHolder extends RecyclerView.ViewHolder{

        private TextView mTxt_blue_name;
        private ImageView mIv_chose_icon;
        private TextView mTxt_current_state;
        private ConstraintLayout mLayout_item;

        public ViewListHolder(View itemView) {
            super(itemView);

            mLayout_item = (ConstraintLayout) itemView.findViewById(R.id.layout_item);
            mTxt_blue_name = (TextView) itemView.findViewById(R.id.txt_blue_name);
            mTxt_current_state = (TextView) itemView.findViewById(R.id.txt_current_state);
            mIv_chose_icon = (ImageView) itemView.findViewById(R.id.iv_chose_icon);
        }
    }


    /**
     * Receives the clicked entry after its selection flag has been set and before the list is
     * redrawn.
     */
    public interface ListItemInterface{
        void onItemClick(BluetoothDeviceDataBean bluetoothDeviceDataBean );
    }
}
