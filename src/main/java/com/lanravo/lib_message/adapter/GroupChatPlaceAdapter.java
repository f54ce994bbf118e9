/*
 * Lists nearby places (Baidu PoiInfo) with a single-selection checkmark, through
 * BaseQuickAdapter's convert callback. setLatLon stores the current position cut to three decimal
 * degrees. While mSelectedPosition is -1, the first bound row whose location matches that position
 * becomes selected, and a tap on any row selects it and redraws the list.
 */
package com.lanravo.lib_message.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

public class GroupChatPlaceAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

    public GroupChatPlaceAdapter() {
        super(R.layout.groupchat_place_list_item);
    }

    /**
     * Adapter position of the checked row; getSelectedPosition exposes it to callers.
     */
    private int mSelectedPosition = 0;
    private String curLat = "";
    private String curLon = "";

    private void setSelectedPosition(int selectPosition_ly) {
        this.mSelectedPosition = selectPosition_ly;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiInfo item) {

        final TextView place_name_tv = holder.getView(R.id.place_name_tv);
        final TextView place_addr_tv = holder.getView(R.id.place_addr_tv);
        final ImageView choose_iv = holder.getView(R.id.choose_iv);
        // The adapter position at bind time, captured for this row's click handler.
        final int index = holder.getAdapterPosition();

        //设置控件的数据

        place_addr_tv.setText(item.address);
        place_name_tv.setText(item.name);

        // Auto-selection happens only while nothing is selected, so the first matching row wins
        // and later rows are not compared.
        if (-1 == mSelectedPosition && isDefualtSelected(item.location)) {
            mSelectedPosition = index;
        }

        // Only the selected row shows choose_iv; every other row hides it with GONE.
        choose_iv.setVisibility(mSelectedPosition == index ? View.VISIBLE : View.GONE);

        //设置事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(index);
            }
        });

        // Skin colours are applied after the text is set, then injectSkin applies the skin to the
        // whole row.
        SkinUtil.setTextColor(place_name_tv, "gray_2");
        SkinUtil.setTextColor(place_addr_tv, "gray_9");
        SkinUtil.injectSkin(holder.itemView);

    }

    public void setLatLon(double dLat, double dLon) {
        // Example: 31.234567 becomes 31234567 after the int cast (which truncates toward zero),
        // and dropping three digits leaves "31234", i.e. 31.234°.
        String strLat = (int) (dLat * 1E6) + "";
        String strLon = (int) (dLon * 1E6) + "";
        // Values whose string form is three characters or fewer leave the previous curLat and
        // curLon unchanged.
        if (strLat.length() > 3 && strLon.length() > 3) {
            curLat = strLat.substring(0, strLat.length() - 3);
            curLon = strLon.substring(0, strLon.length() - 3);
        }
    }

    /**
     * Cuts the last three characters from the string form of the location's E6 fields and matches
     * both against curLat and curLon. It returns false when the location is null or no current
     * position has been stored.
     */
    private boolean isDefualtSelected(LatLng location) {

        if (null == location) {
            return false;
        }

        String mLat = location.latitudeE6 + "";
        String mLon = location.longitudeE6 + "";
        if (mLat.length() > 3 && mLon.length() > 3) {
            if (ToolString.isEmpty(curLat) || ToolString.isEmpty(curLon)) {
                return false;
            }
            String lat = mLat.substring(0, mLat.length() - 3);
            String lon = mLon.substring(0, mLon.length() - 3);
            Logcat.dLog("lat = " + lat + " curLat = " + curLat);
            Logcat.dLog("lon = " + lon + " curLon = " + curLon);
            if (lat.equals(curLat)) {
                if (curLon.equals(lon)) {
                    return true;
                }
            }
        }
        return false;
    }
}
