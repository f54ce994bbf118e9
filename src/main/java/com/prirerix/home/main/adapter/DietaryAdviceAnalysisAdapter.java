/*
 * Shows dietary advice as a numbered list. addFoodList replaces the content only when given a
 * non-empty list, and getView builds each row with its 1-based number and the item's food_desc.
 */
package com.prirerix.home.main.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainDietListItem;

import java.util.ArrayList;

/**
 * 膳食建议解析列表
 */
public class DietaryAdviceAnalysisAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<PPFetusMainDietListItem> mData = new ArrayList<>();

    public DietaryAdviceAnalysisAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void addFoodList(ArrayList<PPFetusMainDietListItem> data) {
        // A null or empty list keeps the advice already shown instead of clearing it.
        if(data==null||data.size()==0){
            return;
        }
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a fresh row is inflated on every call, so no old content
        // carries over.
        convertView = LayoutInflater.from(activity).inflate(R.layout.food_dietary_advice_item, null);
        PPFetusMainDietListItem item = mData.get(position);
        TextView numberTv = (TextView) convertView.findViewById(R.id.item_number_tv);
        // Numbers start at 1: position 0 shows "1", position 4 shows "5".
        numberTv.setText(String.valueOf(position + 1));
        TextView contentTv = (TextView) convertView.findViewById(R.id.item_content_tv);
        // A null item or blank description leaves the text as the freshly inflated layout defines
        // it.
        if (item != null && !TextUtils.isEmpty(item.food_desc)) {
            contentTv.setText(item.food_desc);
        }
        return convertView;
    }
}
