/*
 * Lists the tasks of one TaskBean in a parent report section, one row per entry in its list,
 * showing picture, title, a count or status line, a today-completed mark and an ability tag tinted
 * with its own color. getCount and getItem both treat a null bean or null list as empty. getView
 * inflates the row layout when no recycled view is offered, sets the separator margins at that
 * time, and rebinds everything else on each call; the separator under the last row is hidden.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.TaskBean;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

/**
 * 父母报告-提升能力中的一个Item
 *
 */
public class ReportTaskAdapter extends BaseAdapter {

    private Context context ;
    private TaskBean taskBean;

    public ReportTaskAdapter(Context context, TaskBean taskBean) {
        this.context = context;
        this.taskBean = taskBean;
    }

    @Override
    public int getCount() {
        // Either the bean or its list being null gives an empty list instead of a
        // NullPointerException.
        if (taskBean == null || taskBean.list == null){
            return 0;
        }
        return taskBean.list.size();
    }

    @Override
    public TaskBean.ListBean getItem(int position) {
        if (taskBean == null || taskBean.list == null){
            return null;
        }
        return taskBean.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder ;
        if (convertView ==  null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.report_task_list_item,null);
            holder = new Holder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.complete_flag_item = (ImageView) convertView.findViewById(R.id.complete_flag_item);
            holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
            holder.num_text = (TextView) convertView.findViewById(R.id.num_text);
            holder.tag_text = (TextView) convertView.findViewById(R.id.tag_text);
            holder.sl = convertView.findViewById(R.id.sl);


            //间距调整
            ((ViewGroup.MarginLayoutParams)holder.sl.getLayoutParams()).leftMargin
                    = BaseTools.dip2px(context,15);
            ((ViewGroup.MarginLayoutParams)holder.sl.getLayoutParams()).rightMargin
                    = BaseTools.dip2px(context,15);



            convertView.setTag(holder);
        }else {
            holder = (Holder) convertView.getTag();
        }
        TaskBean.ListBean listBean = getItem(position);
        ImageLoader.getInstance().displayImage(listBean.picture, holder.imageView, OptionsManager.optionsPicEdu);
        holder.title_text.setText(listBean.title != null ? listBean.title : "");
       // An empty task_status falls back to the running total, so total_complete 5 gives "累计完成5次";
       // otherwise the status text is shown as given.
       if (TextUtils.isEmpty(listBean.task_status)) {
           holder.num_text.setText("累计完成"+listBean.total_complete+"次");
       }else {
           holder.num_text.setText(listBean.task_status);
       }
        // Only today_complete equal to 1 shows the mark.
        holder.complete_flag_item.setVisibility(listBean.today_complete == 1 ? View.VISIBLE : View.GONE);
        String ability_name = listBean.ability_name;
        holder.tag_text.setText(ability_name);
        // An empty ability name hides the tag view entirely.
        holder.tag_text.setVisibility(StringUtils.isEmpty(ability_name) ? View.GONE : View.VISIBLE);
        String ability_color = listBean.ability_color;
        if (!StringUtils.isEmpty(ability_color)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse; the catch
            // prints the stack trace and skips the color and border changes for this row.
            try {
                int color = Color.parseColor(ability_color);
                holder.tag_text.setTextColor(color);
                // The border uses the parsed color with a transparent fill, so the tag is outlined
                // in the same color as its text.
                Drawable border = BaseTools.getBorder(1, //borderWidth
                        BaseTools.dip2px(context, 2), color, 
                        Color.TRANSPARENT, 0, 0);
                holder.tag_text.setBackgroundDrawable(border);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 最后一项不显示分割线
        if (position == getCount() - 1) {
            holder.sl.setVisibility(View.GONE);
        }else {
            holder.sl.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


    private class Holder {
        ImageView imageView;
        TextView title_text;
        TextView num_text;
        ImageView complete_flag_item;
        TextView tag_text;
        View sl;
    }
}
