/*
 * Binds a list of reply activity entries into rows showing the reply text, an optional image, a
 * floor badge and a date. The reply text is prefixed with who was answered. That prefix is a
 * clickable span with an empty click handler, placed before the emoji-rendered content. Tapping a
 * row opens the topic detail at that reply's floor. Skin colors are applied once per inflated
 * view, and the skin is injected again on every bind.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravo.MaMaHelp.manager.base.entity.DynamicDoingList;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.widget.LMBClickableSpan;

import java.util.ArrayList;

public class NewsFocusDetailAdapter extends BaseAdapter {

    private Activity mActivity = null;
    /**
     * Starts as an empty list, so a null constructor argument leaves the adapter with zero rows.
     */
    private ArrayList<DynamicDoingList> mData = new ArrayList<DynamicDoingList>();

    public NewsFocusDetailAdapter(Activity activity, ArrayList<DynamicDoingList> data) {
        mActivity = activity;
        if (null != data) {
            mData = data;
        }
    }

    public int getCount() {
        if (null == mData) {
            return 0;
        } else {
            return mData.size();
        }
    }

    public Object getItem(int position) {
        if (null == mData) {
            return null;
        }
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder lookup and skinning of the floor badge, title, date and row selector happen only
        // when a view is first inflated. Recycled rows reuse the tag.
        ViewHolder holder = null;
        if (null == convertView) {
            convertView = View.inflate(mActivity, R.layout.news_focus_detail_reply_item, null);

            holder = new ViewHolder();
            holder.reply_iv = (ImageView) convertView.findViewById(R.id.reply_iv);
            holder.reply_title_tv = (TextView) convertView.findViewById(R.id.reply_title_tv);
            holder.reply_floor_tv = (TextView) convertView.findViewById(R.id.reply_floor_tv);
            holder.reply_focus_date_tv = (TextView) convertView.findViewById(R.id.reply_focus_date_tv);

            //日 间模式
            SkinUtil.setBackgroundNinePatch(holder.reply_floor_tv, "tzxq_lou_bj_lmb");
            SkinUtil.setTextColor(convertView.findViewById(R.id.reply_title_tv), "gray_2");
            SkinUtil.setTextColor(convertView.findViewById(R.id.reply_focus_date_tv), "gray_9");
            SkinUtil.setBackgroundSelector(convertView, "skin_bg_white_selector", "bg_white", "click_press");

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final DynamicDoingList item = mData.get(position);
        // A null entry returns the view unchanged, so it still shows whatever row it last held.
        if (null == item) return convertView;
        // act_data is used without a check, so every non-null entry must carry it.
        final DynamicDoingList.ActData actData = item.act_data;

        DynamicDoingList.Quote quote = actData.getRealQuote();

        // The prefix defaults to replying to the original poster, and a quote with cid "0" keeps
        // that text. Any other quote whose user has a nickname names that user: nickname N gives
        // "回复了N：".
        String replyTo = "回复楼主：";
        if (quote != null && "0".equals(quote.cid)) {
            replyTo = "回复楼主：";
        } else {
            if (quote != null && quote.user.nickname != null)
                replyTo = "回复了" + quote.user.nickname + "：";
        }

        // Content is set through the emoji loader first, then read back from the TextView. This
        // way the prefix is joined to the already emoji-rendered text.
        EmojiLoadTools.getInstance(mActivity).setEmojiTextView(holder.reply_title_tv, actData.content);

        // replyTo is always non-empty at this point, so the prefix is added on every bind.
        if (!StringUtils.isEmpty(replyTo)) {
            ForegroundColorSpan fcs = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.gray_9));
            SpannableString s = new SpannableString(replyTo);
            // The clickable span colors the prefix with the skin's gray_9. Its click handler does
            // nothing.
            s.setSpan(new LMBClickableSpan(SkinUtil.getColorByName("gray_9")) {
                @Override
                public void onTextClick(View widget) {
                    //什么都不做
                }
            }, 0, replyTo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(s);
            builder.append(holder.reply_title_tv.getText());

            holder.reply_title_tv.setText(builder);
        }

        String image_url = actData.c_img;

        if (!StringUtils.isEmpty(image_url)) {
            holder.reply_iv.setVisibility(View.VISIBLE);
            imageLoader.displayImage(image_url, holder.reply_iv, OptionsManager.optionsPicMidle);

        } else {
            holder.reply_iv.setVisibility(View.GONE);
        }

        // The badge reads, for example, "12楼" for floor 12. Skin mode 1 (night) draws it in
        // gray_f; other modes use the skin's gray_9.
        holder.reply_floor_tv.setText(actData.floor + "楼");
        {
            if (1 == SkinManager.getInstance().getSkinMode()) {
                //夜间模式为白色
                holder.reply_floor_tv.setTextColor(mActivity.getResources().getColor(R.color.gray_f));
            } else {
                holder.reply_floor_tv.setTextColor(SkinUtil.getColorByName("gray_9"));
            }
        }
        holder.reply_focus_date_tv.setText(item.date_time);

        // The listener is replaced on each bind. The floor is converted with
        // BaseTools.parseSimpleObject, default 0, and passed with the topic id and source code 21
        // to the topic detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postfloor = (Integer) BaseTools.parseSimpleObject(actData.floor, 0);
                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mActivity, actData.tid, postfloor, 21);
            }
        });

        // The skin is injected on every bind, so recycled views follow the current skin mode.
        SkinUtil.injectSkin(convertView);
        return convertView;
    }


    static class ViewHolder {
        TextView reply_floor_tv, reply_focus_date_tv, reply_title_tv;
        ImageView reply_iv;
    }
}
