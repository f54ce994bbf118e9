/*
 * Shows a talent's topics inside each DarenAdapter row, one dareninfoitem row per TopicInfo. Each
 * bind hides the separator line on the last row and picks a badge from recom. It renders the title
 * through the host activity's emoji-aware setter and attaches a click that opens the topic detail
 * through the app manager. The context must be an LmbBaseActivity, because getView casts it.
 */
package com.lanravo.lib_bang.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.model.Daren;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.R;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;

class DareTopicAdapter extends BaseAdapter {
    private ArrayList<Daren.TopicInfo> arrayList;
    private Context context;

    DareTopicAdapter(Context context, ArrayList<Daren.TopicInfo> arrayList) {
        this.arrayList = arrayList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; DarenAdapter only creates this adapter when topic_list is
        // non-null.
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHodler viewHodler = null;
        if (convertView == null) {
            // Skin setup and injection happen only on first inflation; recycled rows reuse them
            // via the tag.
            convertView = View.inflate(context, R.layout.dareninfoitem, null);
            viewHodler = new ViewHodler();
            viewHodler.message_textView = (TextView)convertView.findViewById(R.id.message_textView1);
            viewHodler.icon_imageView = (ImageView)convertView.findViewById(R.id.icon_imageView1);
            viewHodler.darenlayout =  (LinearLayout) convertView.findViewById(R.id.darenlayout);
            viewHodler.line = convertView.findViewById(R.id.line);
            SkinUtil.setTextColor(viewHodler.message_textView, "gray_2");
            SkinUtil.setBackgroundSelector(viewHodler.darenlayout, "skin_bg_white_selector", "bg_white", "click_press");
            SkinUtil.injectSkin(convertView);
            convertView.setTag(viewHodler);
        }else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        // The separator is GONE on the last row, removing its space, and VISIBLE on all others.
        if (position == arrayList.size()-1) {
            viewHodler.line.setVisibility(View.GONE);
        }else {
            viewHodler.line.setVisibility(View.VISIBLE);
        }
        final Daren.TopicInfo topicInfo = arrayList.get(position);
        
        // Only recom 1 and 2 set an icon; other values make no icon change here.
        if (topicInfo.recom == 1) {//推荐帖
            viewHodler.icon_imageView.setImageResource(R.drawable.icon_recommend);
        }else if (topicInfo.recom == 2) {//精华帖
            viewHodler.icon_imageView.setImageResource(R.drawable.icon_essence);
        }
        ((LmbBaseActivity)context).setEmojiTextView(viewHodler.message_textView, topicInfo.title);
        viewHodler.darenlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The id is turned into a string before the empty check and is passed as a string
				// along with source code 10.
				if (context != null && !ToolString.isEmpty("" + topicInfo.id)) {
					AppManagerWrapper.getInstance().getAppManger().startTopicDetail(context, topicInfo.id + "", 10);
				}
				
			}
		});
        return convertView;
    }

    private static class ViewHodler{
        TextView message_textView;
        ImageView icon_imageView;
        LinearLayout darenlayout;
        View line;
    }
}
