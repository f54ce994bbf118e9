/*
 * Lists the third-level entries of one second-level node, with a collapsed view capped at six rows
 * and an expanded view that shows every entry plus a collapse row. The isExpand flag drives
 * getCount, getView and the click handling together. When collapsed with more than six entries,
 * row 5 becomes an expand label; when expanded, the row after the last entry becomes a collapse
 * label. Tapping a label flips isExpand, refreshes the list and reports the new state to the
 * optional OnExpandListener; tapping an entry opens the fourth-level list or the article detail
 * depending on url_type.
 */
package com.prirerix.home.main.baike;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.article.BaikeArticleDetailActivity;

import java.util.List;

public class PregBaikeThreeAdapter extends BaseAdapter {
    private List<PregBaikeBean.BaikeListBean.ChildrenBeanTwo.ChildrenBeanThree> beanThrees;
    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Starts collapsed; changed by packUp, setExpand and the label rows.
     */
    private boolean isExpand = false;

    public PregBaikeThreeAdapter(Context context, List<PregBaikeBean.BaikeListBean.ChildrenBeanTwo.ChildrenBeanThree> beanThrees) {
        this.context = context;
        this.beanThrees = beanThrees;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * 收起子项
     */
    public void packUp() {
        if (isExpand) {
            isExpand = false;
            notifyDataSetChanged();
            if (onExpandListener != null) {
                onExpandListener.onExpand(isExpand);
            }
        }
    }

    /**
     * Only sets the flag, without notifyDataSetChanged or the listener, so the caller must refresh
     * the list for it to show.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
    }


    /**
     * Example with 8 entries: collapsed gives 6 rows (entries 0-4 plus the label at row 5),
     * expanded gives 9 rows (entries 0-7 plus the collapse row at 8). With 6 or fewer entries the
     * count equals the size in both states and no label appears.
     */
    @Override
    public int getCount() {
        if (beanThrees != null) {
            if (isExpand) {
                if (beanThrees.size() > 6) {
                    return beanThrees.size() + 1;
                }
                return beanThrees.size();
            } else {
                if (beanThrees.size() > 6) {
                    return 6;
                }
                return beanThrees.size();
            }

        }


        return 0;
    }

    @Override
    public PregBaikeBean.BaikeListBean.ChildrenBeanTwo.ChildrenBeanThree getItem(int position) {
        // Valid only for positions below the list size; the extra collapse row must not reach this
        // call.
        return beanThrees.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.preg_baike_three_list_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The default color is reset first because a recycled row may still have a label's grey
        // color.
        holder.tvTagName.setTextColor(context.getResources().getColor(R.color.text_color_222));

        if (position<beanThrees.size()){
            holder.tvTagName.setText(getItem(position).name);
            // When collapsed with more than six entries, row 5 shows the expand label instead of
            // entry 5; entries 5 and beyond stay hidden.
            if (!isExpand && beanThrees.size() > 6 && position==5) {
                holder.tvTagName.setText("查看全部");
                holder.tvTagName.setTextColor(context.getResources().getColor(R.color.text_color_999));
            }

        }else if (isExpand) {
            // The only row past the last entry is the extra one getCount adds when expanded, and
            // it becomes the collapse label.
            if (beanThrees.size() > 5 && position >= beanThrees.size()) {
                if (position == beanThrees.size()) {
                    holder.tvTagName.setText("点击收起");
                    holder.tvTagName.setTextColor(context.getResources().getColor(R.color.text_color_999));
                }
            }
        }

        // The listener is set on every bind with the final position, so it acts on this row's
        // current role under the isExpand value at tap time.
        holder.tvTagName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isExpand) {
                    // In expanded mode, a tap on the row equal to the size is the collapse label;
                    // every other row is a real entry.
                    if (beanThrees.size() > 5 && position >= beanThrees.size()) {
                        if (position == beanThrees.size()) {
                            isExpand = false;
                            notifyDataSetChanged();
                            if (onExpandListener != null) {
                                onExpandListener.onExpand(isExpand);
                            }
                        }
                    } else {
                        // url_type 1 opens the fourth-level list with the entry's id and name as
                        // its title; any other value opens the article detail.
                        if (getItem(position).url_type==1){//跳转选取
                            PregBaikeFourListActivity.startActivity(context,getItem(position).id,getItem(position).name);
                        }else {//跳转详情
                            BaikeArticleDetailActivity.startBaikeDetailActivity(context,getItem(position).id);
                        }
                    }
                } else {
                    // In collapsed mode with more than six entries, row 5 is the expand label; the
                    // other visible rows are entries.
                    if (beanThrees.size() > 6) {
                        if (position == 5) {
                            isExpand = true;
                            notifyDataSetChanged();
                            if (onExpandListener != null) {
                                onExpandListener.onExpand(isExpand);
                            }
                        }else {
                            if (getItem(position).url_type==1){//跳转选取
                                PregBaikeFourListActivity.startActivity(context,getItem(position).id,getItem(position).name);
                            }else {//跳转详情
                                BaikeArticleDetailActivity.startBaikeDetailActivity(context,getItem(position).id);
                            }
                        }
                    } else {
                        if (getItem(position).url_type==1){//跳转选取
                            PregBaikeFourListActivity.startActivity(context,getItem(position).id,getItem(position).name);
                        }else {//跳转详情
                            BaikeArticleDetailActivity.startBaikeDetailActivity(context,getItem(position).id);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Optional; every expand or collapse via packUp or the label rows is reported when it is set.
     */
    private OnExpandListener onExpandListener;

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public interface OnExpandListener {
        void onExpand(boolean isExpand);
    }

    class ViewHolder {
        TextView tvTagName;

        public ViewHolder(View view) {
            tvTagName = view.findViewById(R.id.tv_tag_name);
        }
    }
}
