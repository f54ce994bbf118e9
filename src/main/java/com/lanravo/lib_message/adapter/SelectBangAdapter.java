/*
 * Lists topic boards for the user to pick one, then returns the choice to the calling activity and
 * closes it. Rows show a picture, a title, a description and an optional coin reward. When the
 * public mSearchKw is non-empty, the title is rendered with that keyword highlighted. Data arrives
 * through addDataList, which appends, or changeAllList, which replaces. A tap calls
 * clickItemResult, which puts the item in the result intent under "info" and finishes the
 * activity.
 */
package com.lanravo.lib_message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_topic.model.SendTopicBangInfo;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_topic.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSource;

import java.util.ArrayList;

public class SelectBangAdapter extends BaseAdapter {
    /**
     * Search keyword set from outside and read on every bind, so rows only change after a refresh
     * following an update.
     */
    public String mSearchKw;

    private ArrayList<SendTopicBangInfo> mDataList;
    private LmbBaseActivity mActivity;

    public SelectBangAdapter(LmbBaseActivity activity) {
        mDataList = new ArrayList<SendTopicBangInfo>();
        mActivity = activity;
    }

    /**
     * Null or empty input is ignored without a refresh, unlike in changeAllList.
     */
    public void addDataList(ArrayList<SendTopicBangInfo> list) {
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Always clears and refreshes, so passing null or an empty list empties the view.
     */
    public void changeAllList(ArrayList<SendTopicBangInfo> list) {
        mDataList.clear();
        if (list != null && !list.isEmpty()) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public SendTopicBangInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(R.layout.select_bang_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final SendTopicBangInfo info = mDataList.get(position);

        // The coin badge shows only for a non-empty value other than "0". For example, "5" shows
        // "+5", while "0" or an empty value hides the badge.
        if (!StringUtils.isEmpty(info.task_coin) && !"0".equals(info.task_coin)) {
            viewHolder.tvCoinNum.setText("+" + info.task_coin);
            viewHolder.tvCoinNum.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvCoinNum.setVisibility(View.GONE);
        }

        if (TextUtil.isEmpty(mSearchKw)) {
            viewHolder.tvBangName.setText(info.title);
        } else {
            // The keyword style depends on whether the "lmbang" client flag is set.
            int keywordFont = BaseDefine.isClientFlag("lmbang") ? R.style.font_keyword : R.style.preg_font_keyword;
            SpannableStringBuilder ssb = BaseTools.parseSpannableString(null, info.title,
                    mActivity, mActivity.getImageGetter(viewHolder.tvBangName), mSearchKw, keywordFont, R.style.font_gray_3);
            viewHolder.tvBangName.setText(ssb);
        }
        mActivity.setEmojiTextView(viewHolder.tvBangDesc, info.shortdesc);
        ImageLoader.getInstance().displayImage(info.bpic, viewHolder.ivBangPic, OptionsManager.optionsPicMidle);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read from the list at click time, using the captured position, not
                // the info captured at bind time.
                SendTopicBangInfo item = mDataList.get(position);
                clickItemResult(item);
            }
        });
        return convertView;
    }

    /**
     * The caller gets RESULT_OK with the chosen item under "info". The input board is hidden
     * before finish is called.
     */
    private void clickItemResult(SendTopicBangInfo item) {
        Intent intent = new Intent();
        intent.putExtra("info", item);
        mActivity.setResult(Activity.RESULT_OK, intent);
        BaseTools.hideInputBoard(mActivity);
        mActivity.finish();
    }

    /**
     * Holds the row's views. The background, text colors and skin are set once, at inflation.
     */
    private class ViewHolder {
        private ImageView ivBangPic;
        private TextView tvBangName;
        private TextView tvBangDesc;
        private TextView tvCoinNum;

        private ViewHolder(View convertView) {
            ivBangPic = (ImageView) convertView.findViewById(R.id.iv_bang_pic);
            tvBangName = (TextView) convertView.findViewById(R.id.tv_bang_name);
            tvBangDesc = (TextView) convertView.findViewById(R.id.tv_bang_description);
            tvCoinNum = (TextView) convertView.findViewById(R.id.tv_coin_num);

            ToolSource.setBackground(convertView, ToolSource.getBgClickPressDrawable());
            SkinUtil.setTextColor(tvBangName, "gray_2");
            SkinUtil.setTextColor(tvBangDesc, "gray_9");
            SkinUtil.injectSkin(convertView);
        }
    }
}
