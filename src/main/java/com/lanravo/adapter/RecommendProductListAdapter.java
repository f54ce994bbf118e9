/*
 * Binds each map of the list al to a recycled row and sets that row's tap action. Each row keeps
 * its views in a ViewHolder stored in the row's tag. Every row first gets the default icon. The
 * real icon is fetched only while RecommendProductListActivity.mBusy is false.
 */
package com.lanravo.adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.MaMaHelp.JingPingTuiJianDetails;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.RecommendProductListActivity;
import com.lanravo.MaMaHelp.Tools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the recommended apps list: icon, name and description of each map that
 * RecommendProductListActivity parses (appid, name, icon, description, downurl, is_web). A tap opens
 * downurl itself when is_web is "1", else the app's detail page.
 */
public class RecommendProductListAdapter extends BaseAdapter
{
    private RecommendProductListActivity mActivity;

    /**
     * The same list object the constructor receives; getCount and getView read it on every call,
     * so changes to it appear when the list redraws.
     */
    private ArrayList<HashMap<String, Object>> al;

    public RecommendProductListAdapter(RecommendProductListActivity mActivity,
            ArrayList<HashMap<String, Object>> al)
    {
        this.mActivity = mActivity;
        this.al = al;
    }

    @Override
    public int getCount()
    {
        return al.size();
    }

    @Override
    public Object getItem(int position)
    {
        return al.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, since the maps carry no numeric key.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Inflated only when no row can be recycled; the holder saves repeating the
            // findViewById lookups for reused rows.
            convertView = View.inflate(mActivity, R.layout.recommend_product_list_item, null);
            holder = new ViewHolder();
            holder.iconIV = (ImageView) convertView.findViewById(R.id.recommend_product_iv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.recommend_product_name_tv);
            holder.descriptionTV = (TextView) convertView
                    .findViewById(R.id.recommend_product_description_tv);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so that the tap listener reads this position's map; the listener is replaced on
        // every bind, so a recycled row opens its current item.
        final HashMap<String, Object> map = al.get(position);
        holder.nameTV.setText((String) map.get("name"));
        holder.descriptionTV.setText((String) map.get("description"));
        String icon = (String) map.get("icon");
        // The URL stays on the view, and the default icon is set before any load, so a recycled
        // row does not keep the previous item's icon.
        holder.iconIV.setTag(icon);
        holder.iconIV.setImageResource(R.drawable.icon);
        // While the list scrolls, the activity's scroll listener loads the icons once it stops.
        if (!RecommendProductListActivity.mBusy && icon != null && !"".equals(icon))
        {
            ImageLoader.getInstance().displayImage(icon, holder.iconIV);
        }
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // is_web is compared as the string "1"; any other value, or none, opens the detail
                // page with the map's appid.
                if ("1".equals(map.get("is_web")))
                {
                    Tools.viewUri(mActivity, (String) map.get("downurl"));
                }
                else
                {
                    Intent intent = new Intent(mActivity, JingPingTuiJianDetails.class);
                    intent.putExtra("appid", (String) map.get("appid"));
                    mActivity.startActivity(intent);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the three child views of one row between binds.
     */
    static class ViewHolder
    {
        ImageView iconIV;

        TextView nameTV;

        TextView descriptionTV;
    }
}
