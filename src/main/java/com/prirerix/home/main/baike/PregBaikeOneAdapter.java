/*
 * Binds the top-level categories to rows of the left list, styling the current one with a visible
 * indicator view, accent color and bold text, and the others with the indicator hidden, grey color
 * and normal weight. The list is the same object the activity mutates through setSelect, so a
 * notifyDataSetChanged restyles the rows from the current flags.
 */
package com.prirerix.home.main.baike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;

import java.util.List;

public class PregBaikeOneAdapter extends BaseAdapter {
    /**
     * Shared with PregBaikeActivity, which flips isCurrent on these items and then calls
     * notifyDataSetChanged.
     */
    private List<PregBaikeBean.BaikeListBean> baikeListBeen;
    private Context context;
    private LayoutInflater layoutInflater;

    public PregBaikeOneAdapter(Context context, List<PregBaikeBean.BaikeListBean> baikeListBeen) {
        this.context=context;
        this.baikeListBeen = baikeListBeen;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if (baikeListBeen != null) {
            return baikeListBeen.size();
        }
        return 0;
    }

    @Override
    public PregBaikeBean.BaikeListBean getItem(int position) {
        return baikeListBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when there is no recycled view; the holder finds both child views once and
        // is kept in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.preg_baike_one_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PregBaikeBean.BaikeListBean pregBaikeBean = getItem(position);
        // Both branches set indicator visibility, color and bold, because a recycled row may still
        // carry the other state's style.
        if (pregBaikeBean.isCurrent){
            holder.vd.setVisibility(View.VISIBLE);
            holder.tvTagName.setTextColor(context.getResources().getColor(R.color.text_color_52d0c6));
            holder.tvTagName.getPaint().setFakeBoldText(true);
        }else {
            // INVISIBLE rather than GONE keeps the indicator's space, so row text does not shift
            // when the selection moves.
            holder.vd.setVisibility(View.INVISIBLE);
            holder.tvTagName.setTextColor(context.getResources().getColor(R.color.text_color_999));
            holder.tvTagName.getPaint().setFakeBoldText(false);
        }
        holder.tvTagName.setText(pregBaikeBean.name);

        return convertView;
    }

    class ViewHolder {
        TextView tvTagName;
        View vd;

        public ViewHolder(View view) {
            vd = view.findViewById(R.id.v_d);
            tvTagName = view.findViewById(R.id.tv_tag_name);
        }
    }
}
