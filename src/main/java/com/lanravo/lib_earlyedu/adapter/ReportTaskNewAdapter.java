/*
 * Shows the task groups of a parent report second-level page: each row is a TaskNewBean with a
 * title, an icon that opens a task details dialog, and a nested list of its items. The nested
 * WrapContentListView gets a ReportTaskNewItemAdapter built from the group's list, sharing the
 * same activity and SingleReportItemFragment so item taps can reach the fragment. The group list
 * is the caller's list, kept by reference.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.lib_earlyedu.MilpostTaskDetailsDialog;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.TaskNewBean;
import com.lanravo.lib_earlyedu.evaluation.SingleReportItemFragment;

import java.util.ArrayList;

/**
 * 父母报告二级页面
 */
public class ReportTaskNewAdapter extends BaseAdapter {
    public Activity activity;
    public SingleReportItemFragment singleReportItemFragment;
    /**
     * Public and shared with the caller; null counts as an empty list.
     */
    public ArrayList<TaskNewBean> datas;

    public ReportTaskNewAdapter(Activity act, SingleReportItemFragment f, ArrayList<TaskNewBean> data) {
        activity = act;
        singleReportItemFragment = f;
        datas = data;

    }

    @Override
    public int getCount() {
        return (null == datas || datas.size() <= 0) ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return (null != datas) ? datas.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.report_task_new, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Rows whose bean is null are returned without binding, keeping whatever a recycled view
        // last showed.
        TaskNewBean taskNewBean = datas.get(position);
        if (taskNewBean != null) {
            holder.task_title_tv.setText(taskNewBean.title);
            //  0 待完成 1 已完成
            if (taskNewBean.is_finish == 0) {
                holder.task_icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pp_v5000_evaluation_report_icon_lcb_wdc, 0, 0);
            } else {
                holder.task_icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.pp_v5000_evaluation_report_icon_lcb_yidac, 0, 0);
            }

            // The bean is stored on the icon itself so the listener reads the row's current data
            // even after the view is recycled.
            holder.task_icon.setTag(taskNewBean);
            holder.task_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TaskNewBean tnBean = (TaskNewBean) v.getTag();
                    // Opens the details dialog with the task id as text and "2" as its second
                    // argument, shown through the fragment's FragmentManager.
                    MilpostTaskDetailsDialog milpostTaskDetailsDialog = new MilpostTaskDetailsDialog(tnBean.id + "", "2");
                    milpostTaskDetailsDialog.show(singleReportItemFragment.getFragmentManager(), "MilpostTaskDetailsDialog");
                }
            });

            // A new inner adapter is attached only when the group has items.
            if (taskNewBean.list != null && taskNewBean.list.size() > 0) {
                ReportTaskNewItemAdapter taskNewItemAdapter = new ReportTaskNewItemAdapter(activity, singleReportItemFragment, taskNewBean.list);
                holder.task_item_list.setAdapter(taskNewItemAdapter);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        public WrapContentListView task_item_list;
        public TextView task_title_tv;
        public TextView task_icon;

        public ViewHolder(View itemView) {
            task_item_list = (WrapContentListView) itemView.findViewById(R.id.task_item_list);
            task_title_tv = (TextView) itemView.findViewById(R.id.task_title_tv);
            task_icon = (TextView) itemView.findViewById(R.id.task_icon);
        }
    }
}
