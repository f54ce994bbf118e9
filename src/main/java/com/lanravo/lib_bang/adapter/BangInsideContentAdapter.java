/*
 * Lists BangInnerLama.LmaInfo entries, each row showing the entry's periods text and its title,
 * with row views reused through a ViewHodler held in the tag. Skin colours and the white press
 * selector are set once, when a row is inflated.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.BangInnerLama;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class BangInsideContentAdapter extends BaseAdapter {
    private ArrayList<BangInnerLama.LmaInfo> arrayList;
    private Context context;
    private LayoutInflater layoutInflater;

    public BangInsideContentAdapter(ArrayList<BangInnerLama.LmaInfo> arrayList, Context context, LayoutInflater layoutInflater) {
        this.arrayList = arrayList;
        this.context = context;
        this.layoutInflater = layoutInflater;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int i) {
        return arrayList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHodler viewHodler;
        // Only a freshly inflated row has its children looked up and skinned; recycled rows reuse
        // the cached holder and skin.
        if (view == null) {
            view = View.inflate(context, R.layout.banginnercontentitem, null);
            viewHodler = new ViewHodler();
            viewHodler.verisonTextView = view.findViewById(R.id.version_textView);
            viewHodler.titleTextView = view.findViewById(R.id.content_title_textView);
            viewHodler.line = view.findViewById(R.id.line);
            SkinUtil.setTextColor(viewHodler.verisonTextView, "gray_9");
            SkinUtil.setTextColor(viewHodler.titleTextView, "gray_2");
            SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(view);
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }

        // Both branches set the divider to GONE, so it stays hidden on every row, the last one
        // included.
        if (i == arrayList.size() - 1) {
            viewHodler.line.setVisibility(View.GONE);
        } else {
            viewHodler.line.setVisibility(View.GONE);
        }
        BangInnerLama.LmaInfo lmaInfo = arrayList.get(i);
        // periods goes into the view with id version_textView and title into
        // content_title_textView.
        viewHodler.verisonTextView.setText(lmaInfo.periods);
        viewHodler.titleTextView.setText(lmaInfo.title);
        return view;
    }

    class ViewHodler {
        TextView verisonTextView;
        TextView titleTextView;
        View line;
    }
}
