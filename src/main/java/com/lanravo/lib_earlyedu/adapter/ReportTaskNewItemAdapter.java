/*
 * Lists the items of one task group inside a parent report row, each showing a task name, a
 * completion label and a bottom separator. Tapping an item opens the task screen, sets the owning
 * SingleReportItemFragment's isGotoTask field, and records a string event through
 * BaseTools.collectStringData. The item list is passed in by the parent adapter and kept by
 * reference.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.lib_earlyedu.EarlyEduTaskActivity;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.TaskNewItemBean;
import com.lanravo.lib_earlyedu.evaluation.SingleReportItemFragment;

import java.util.ArrayList;

/**
 * 父母报告二级页面
 */
public class ReportTaskNewItemAdapter extends BaseAdapter {
    public Activity activity;
    public SingleReportItemFragment singleReportItemFragment;
    public ArrayList<TaskNewItemBean> datas;

    public ReportTaskNewItemAdapter(Activity act, SingleReportItemFragment f, ArrayList<TaskNewItemBean> data) {
        activity = act;
        singleReportItemFragment = f;
        datas = data;

    }

    @Override
    public int getCount() {
        // Null or empty list gives 0.
        return (null == datas || datas.size() <= 0) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.report_task_new_item, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TaskNewItemBean newItemBean = datas.get(position);
        holder.task_title_tv.setText(newItemBean.task_name);

        //最后一项不显示底部的分割线
        if (position == getCount() - 1) {
            holder.bottom_line.setVisibility(View.GONE);
        }

        //是否完成
        if (newItemBean.is_finish == 1) {
            holder.task_state_tv.setVisibility(View.VISIBLE);
            holder.task_state_tv.setText("已完成");
        } else {
            if (newItemBean.today_finish == 1) {
                holder.task_state_tv.setVisibility(View.VISIBLE);
                holder.task_state_tv.setText("今日完成");
            } else {
                holder.task_state_tv.setVisibility(View.GONE);
            }
        }

        //点击事件
        convertView.setTag(R.id.task_title_tv, newItemBean);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read back from the tapped view, so a recycled row opens the item it currently
                // shows.
                TaskNewItemBean itemBean = (TaskNewItemBean) v.getTag(R.id.task_title_tv);

                EarlyEduTaskActivity.startActivity(activity, itemBean.id, "1");
                // Sets the fragment's public isGotoTask flag to true right after the task screen
                // is started.
                singleReportItemFragment.isGotoTask = true;

                //bi
                BaseTools.collectStringData(activity, "21287", itemBean.id + "| | | | ");
            }
        });

        return convertView;
    }

    private class ViewHolder {
        public View bottom_line;
        public TextView task_title_tv;
        public TextView task_state_tv;

        public ViewHolder(View itemView) {
            task_title_tv = (TextView) itemView.findViewById(R.id.task_title_tv);
            task_state_tv = (TextView) itemView.findViewById(R.id.task_state_tv);
            bottom_line = itemView.findViewById(R.id.bottom_line);
        }
    }
}
