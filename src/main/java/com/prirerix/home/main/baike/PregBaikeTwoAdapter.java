/*
 * Binds second-level entries to rows that show the entry's name above a grid fed by a nested
 * PregBaikeThreeAdapter. Each bind builds a fresh nested adapter from the entry's children and
 * seeds it with the entry's isExpand flag. The nested adapter's listener writes changes back onto
 * the entry, so the state survives rebinding and recycling.
 */
package com.prirerix.home.main.baike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.lanravo.MaMaHelp.base.ui.WrapContentGridView;

import java.util.List;

public class PregBaikeTwoAdapter extends BaseAdapter {
    private List<PregBaikeBean.BaikeListBean.ChildrenBeanTwo> childrenBeanTwos;
    private Context context;
    private LayoutInflater layoutInflater;

    public PregBaikeTwoAdapter(Context context, List<PregBaikeBean.BaikeListBean.ChildrenBeanTwo> childrenBeanTwos) {
        this.context = context;
        this.childrenBeanTwos = childrenBeanTwos;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the owning view shows no rows.
        return childrenBeanTwos != null ? childrenBeanTwos.size() : 0;
    }

    @Override
    public PregBaikeBean.BaikeListBean.ChildrenBeanTwo getItem(int position) {
        return childrenBeanTwos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.preg_baike_two_list_item, null);
            viewHolder = new ViewHolder(convertView);
            // The holder rides in the view's tag so a recycled row skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final PregBaikeBean.BaikeListBean.ChildrenBeanTwo childrenBeanTwo = getItem(position);
        viewHolder.tvTagName.setText(childrenBeanTwo.name);
        // The nested adapter is new on every bind, so state held only inside it would be lost; the
        // expand flag is copied in from the bean and written back to it.
        final PregBaikeThreeAdapter pregBaikeThreeAdapter = new PregBaikeThreeAdapter(context, childrenBeanTwo.children);
        pregBaikeThreeAdapter.setExpand(childrenBeanTwo.isExpand);
        pregBaikeThreeAdapter.setOnExpandListener(new PregBaikeThreeAdapter.OnExpandListener() {
            @Override
            public void onExpand(boolean isExpand) {
                childrenBeanTwo.isExpand = isExpand;
            }
        });
        viewHolder.wgvThree.setAdapter(pregBaikeThreeAdapter);//添加第三级目录
        //设置第二级目录收起
        viewHolder.tvTagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener captures this bind's nested adapter; a rebind sets a new listener,
                // so a recycled row acts on the current entry's grid.
                pregBaikeThreeAdapter.packUp();
            }
        });
        return convertView;
    }

    /**
     * Caches the two child views of one inflated row.
     */
    class ViewHolder {
        TextView tvTagName;
        WrapContentGridView wgvThree;

        public ViewHolder(View view) {
            wgvThree = (WrapContentGridView) view.findViewById(R.id.wgv_three);
            tvTagName = (TextView) view.findViewById(R.id.tv_tag_name);
        }
    }
}
