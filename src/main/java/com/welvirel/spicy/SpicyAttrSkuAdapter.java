/*
 * Renders a list of SpicyAttr entries as grid cells showing a number and a price. The cell whose
 * id matches the id last passed to choseSelectItem is highlighted. The selection is kept only as
 * an id string, so it stays correct when cells are rebound, as long as the ids in the list stay
 * the same.
 */
package com.welvirel.spicy;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvirel.spicy.SpicyDetailInfo.SpicyAttr;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class SpicyAttrSkuAdapter extends BaseAdapter {

    private ArrayList<SpicyAttr> skuList;
    private Context               context;


    public SpicyAttrSkuAdapter(ArrayList<SpicyAttr> skuList, Context context) {
        this.skuList = skuList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return skuList.size();
    }

    @Override
    public Object getItem(int i) {
        return skuList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Id of the highlighted entry. While it is null nothing is highlighted. Entries are matched
     * with equals on their id.
     */
    private String select_id;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A cell is inflated only when no recycled view is offered. The holder is stored as the
        // view's tag, so later calls skip the findViewById lookups.
        if (view == null) {
            view = View.inflate(context, R.layout.listitem_sku, null);
            viewHolder = new ViewHolder();
            viewHolder.sku_price = (TextView) view.findViewById(R.id.sku_price);
            viewHolder.sku_num = (TextView) view.findViewById(R.id.sku_num);
            viewHolder.sku_rl = (RelativeLayout) view.findViewById(R.id.sku_rl);
            view.setTag(viewHolder);
            SkinUtil.injectSkin(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        SpicyAttr spicyAttr = skuList.get(i);

        // Both branches set the background and both text colors, because a recycled cell may still
        // show the other state. The selected branch passes red_1 for both color arguments of
        // getBorder and uses white text; the other branch passes 0 for the second one.
        if (select_id != null && spicyAttr.id.equals(select_id)) {
            Drawable border = BaseTools.getBorder(1, BaseTools.dip2px(context, 8), SkinUtil.getColorByName("red_1"), SkinUtil.getColorByName("red_1"), 0, 0);
            viewHolder.sku_rl.setBackgroundDrawable(border);
            viewHolder.sku_num.setTextColor(Color.WHITE);
            viewHolder.sku_price.setTextColor(Color.WHITE);
        } else {
            Drawable border = BaseTools.getBorder(1, BaseTools.dip2px(context, 8), SkinUtil.getColorByName("red_1"),0, 0, 0);
            viewHolder.sku_rl.setBackgroundDrawable(border);
            viewHolder.sku_num.setTextColor(SkinUtil.getColorByName("red_1"));
            viewHolder.sku_price.setTextColor(SkinUtil.getColorByName("gray_9"));
        }

        viewHolder.sku_num.setText(spicyAttr.number);
        // For example, a shop_price of "6" is shown as 售价6元.
        viewHolder.sku_price.setText("售价" + spicyAttr.shop_price + "元");


        return view;
    }

    public void choseSelectItem(String id) {
        select_id = id;
        // Redraws every visible cell, so the old highlight is cleared and the new one is drawn.
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView sku_num;
        TextView sku_price;
        RelativeLayout sku_rl;
    }
}
