/*
 * Binds a list of GroupInfo entries to rows of the aboutgroup layout. getView inflates and skins a
 * row once, caches its child views in a ViewHodler stored as the view tag, and on each bind fills
 * the icon, title, introduction and member count from the entry at that position. The list passed
 * in is held by reference, so getCount, getItem and getView all read its current contents.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.model.GroupInfo;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;

import java.util.ArrayList;

public class AboutGroupAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list show up once the view is
     * refreshed.
     */
    private ArrayList<GroupInfo> arrayList;
    private Context context;

    public AboutGroupAdapter(ArrayList<GroupInfo> arrayList, Context context, LayoutInflater mInflater) {
        this.arrayList = arrayList;
        this.context = context;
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
        // Skin colours and the press selector are applied only when a row is first inflated;
        // recycled rows keep them, so only data-dependent state is reset further down.
        if (view == null) {
            view = View.inflate(context, R.layout.aboutgroup, null);
            viewHodler = new ViewHodler();
            viewHodler.bangname_textView = view.findViewById(R.id.bangname_textView);
            viewHodler.icon_imageView = view.findViewById(R.id.icon_imageView);
            viewHodler.tag_textView = view.findViewById(R.id.tag_textView);
            viewHodler.count_textView = view.findViewById(R.id.count_textView);
            viewHodler.line = view.findViewById(R.id.line);
            SkinUtil.setTextColor(viewHodler.bangname_textView, "gray_2");
            SkinUtil.setTextColor(viewHodler.tag_textView, "gray_9");
            SkinUtil.setDrawableLeftAndColor(viewHodler.count_textView, "bang_members_icon", 0, "gray_d5");
            SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(view);
            view.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler) view.getTag();
        }

        // The divider is hidden under the last row only, and the else branch is needed because a
        // recycled row may have hidden it for an earlier position.
        if (i == arrayList.size() - 1) {
            viewHodler.line.setVisibility(View.GONE);
        } else {
            viewHodler.line.setVisibility(View.VISIBLE);
        }

        GroupInfo groupInfo = arrayList.get(i);
        // An empty icon falls back to the skin's group_head drawable instead of loading a URL.
        if (StringUtils.isEmpty(groupInfo.icon)) {
            viewHodler.icon_imageView.setImageDrawable(SkinUtil.getdrawableByName("group_head"));
        } else {
            imageLoader.displayImage(groupInfo.icon, viewHodler.icon_imageView, OptionsManager.roundedGroup_headOptions);
        }

        viewHodler.bangname_textView.setText(groupInfo.title);
        // members must hold a plain integer string, otherwise parseInt throws
        // NumberFormatException and the bind fails.
        int memberNumber = Integer.parseInt(groupInfo.members);

        // Counts above 10000 show whole ten-thousands with a W suffix using integer division, e.g.
        // 25000 gives "  2W", while 10000 itself is not above the limit and shows "  10000".
        if (memberNumber > 10000) {
            viewHodler.count_textView.setText("  " + (memberNumber / 10000 + "W"));
        } else {
            viewHodler.count_textView.setText("  " + memberNumber);
        }

        viewHodler.tag_textView.setText(groupInfo.introduction);
        return view;
    }

    private class ViewHodler {
        ImageView icon_imageView;
        TextView bangname_textView;
        TextView tag_textView;
        TextView count_textView;
        View line;
    }
}
