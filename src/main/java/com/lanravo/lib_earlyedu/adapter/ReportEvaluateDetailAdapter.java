/*
 * Builds an evaluation detail list in which each row shows a word and, beneath it, a nested
 * WrapContentListView filled by its own ReportItemAdapter. The outer adapter reads a
 * caller-supplied list of EvaluateDetailBean without copying it, and each bind creates a fresh
 * inner adapter from the row's list and type.
 */
package com.lanravo.lib_earlyedu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.ui.WrapContentListView;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_earlyedu.R;
import com.lanravo.lib_earlyedu.entity.SingleReportInfo;

import java.util.List;

public class ReportEvaluateDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<SingleReportInfo.EvaluateDetailBean> evaluateDetailBeen;

    public ReportEvaluateDetailAdapter(Context context,List<SingleReportInfo.EvaluateDetailBean> evaluateDetailBeen){
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.evaluateDetailBeen = evaluateDetailBeen;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is not asked for any rows.
        return evaluateDetailBeen == null ? 0 : evaluateDetailBeen.size();
    }

    @Override
    public SingleReportInfo.EvaluateDetailBean getItem(int position) {
        return evaluateDetailBeen == null ? null : evaluateDetailBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.evaluate_detail_item_layout,null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        SingleReportInfo.EvaluateDetailBean info = getItem(position);
        // Concatenating with "" turns a null word into the text "null" rather than failing.
        holder.tvWord.setText(""+info.word);
        // A new inner adapter is set on every bind, replacing whatever a recycled row held; the
        // type is passed as a string.
        holder.list.setAdapter(new ReportItemAdapter(context,
                info.list,""+info.type));

        return convertView;
    }


    class ViewHolder{
        TextView tvWord;
        WrapContentListView list;
        public ViewHolder(View view){
            tvWord = (TextView) view.findViewById(R.id.tv_word);
            list = (WrapContentListView) view.findViewById(R.id.list);
        }
    }
}
