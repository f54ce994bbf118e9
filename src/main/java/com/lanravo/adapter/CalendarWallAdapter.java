/*
 * Shows one row per month group, each with a heading and a grid of that month's photos built by
 * CalendarWallPhotoAdapter. groups and calendarGroups are parallel lists matched by position, and
 * the row count comes from groups alone.
 */
package com.lanravo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.R;
import com.lanravo.domain.CalendarGroup;
import com.lanravo.domain.MyCalendar;

import java.util.ArrayList;
import java.util.List;

public class CalendarWallAdapter extends BaseAdapter {
     private ArrayList<String>groups;
     private List<CalendarGroup>calendarGroups;
     private Context context;
    public CalendarWallAdapter(Context context,ArrayList<String>groups,List<CalendarGroup>calendarGroups){
    	this.context = context;
        this.groups =groups;
        this.calendarGroups  = calendarGroups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String  group = groups.get(position);
        // calendarGroups needs at least as many entries as groups, or this lookup fails.
        List<MyCalendar>calendars = calendarGroups.get(position).calendars;
        ViewHolder holder = null;
        if (convertView == null) {
        	convertView = View.inflate(context, R.layout.calendar_wall_item_lv, null);
            holder = new ViewHolder();
            holder.diaryDayTV = (TextView) convertView
                    .findViewById(R.id.cmicro_diary_myday_tv);
            holder.gv = (GridView) convertView.findViewById(R.id.micro_diary_day_gv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The group key holds the year in its first four characters and the month from index 5;
        // parsing the month drops a leading zero, so "03" becomes "3", and a non-numeric month
        // throws NumberFormatException.
        String year = group.substring(0,4);
        String month = ""+Integer.parseInt(group.substring(5));
        holder.diaryDayTV.setText(month+"月"+year+"年");
        // A fresh photo adapter is set on each bind so a recycled grid shows this row's month.
        CalendarWallPhotoAdapter adapter = new CalendarWallPhotoAdapter(context, calendars);
        holder.gv.setAdapter(adapter);
        return convertView;
    }

    static class ViewHolder {
        TextView diaryDayTV;
        GridView gv;
    }
}
