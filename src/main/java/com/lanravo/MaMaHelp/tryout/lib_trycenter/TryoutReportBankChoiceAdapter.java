/*
 * Supplies one row per TryoutBankInfo, showing its name in a TextView from the bank item layout.
 * Rows are reused through a holder stored in the view's tag. getItem and getItemId both return the
 * position itself.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_tryoutcenter.R;

import java.util.ArrayList;

public class TryoutReportBankChoiceAdapter extends BaseAdapter {
    Context context;
    private ArrayList<TryoutBankInfo> arrayList;

    public TryoutReportBankChoiceAdapter(Context context, ArrayList<TryoutBankInfo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        // The list passed in is used directly, so changes to it show up here.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TryoutBankInfo bankInfo = arrayList.get(position);
        ViewHodler holder;
        // A new row is inflated only when there is none to reuse; its holder is cached in the tag
        // so later calls skip the lookup.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lmall_tryout_bank_item, null);
            holder = new ViewHodler();
            holder.bankNameTextView = (TextView) convertView.findViewById(R.id.banktextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHodler) convertView.getTag();
        }

        // A null entry sets no text, so a reused row keeps the name it last showed.
        if (bankInfo != null) {
            holder.bankNameTextView.setText(bankInfo.name);
        }

        return convertView;
    }

    class ViewHodler {
        TextView bankNameTextView;
    }
}
