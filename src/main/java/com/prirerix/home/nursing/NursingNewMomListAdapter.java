/*
 * Adapts a list of module info entries into rows that show a thumbnail, a title and a description,
 * and each row opens a topic detail screen when tapped. Rows are inflated once and reused through
 * a ViewHolder stored as the view's tag. The constructor's context is cast to Activity for emoji
 * text and is also used for event logging and navigation, so it must be an Activity.
 */
package com.prirerix.home.nursing;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.nursing.NursingContentBean.ModuleInfoList;
import com.prirerix.home.utils.PregImageOption;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;

import java.util.List;

public class NursingNewMomListAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater layoutInflater;  // 动态布局映射
    private List<ModuleInfoList> list;

    public NursingNewMomListAdapter(Context mContext, List<ModuleInfoList> list) {
        this.mContext = mContext;
        layoutInflater = LayoutInflater.from(this.mContext);
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the list element.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated without a parent; the holder caches the three child views so that reused
            // rows skip the lookups.
            convertView = layoutInflater.inflate(R.layout.nursing_content_item_new_mom_chat_child, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        final ModuleInfoList moduleInfo = this.list.get(position);

        // With an empty thumb no image request is made, so the image view keeps what it already
        // shows.
        if (!TextUtils.isEmpty(moduleInfo.thumb))   // 设置图片
            ImageLoader.getInstance().displayImage(moduleInfo.thumb, mHolder.mRai_mom_artucle_iv, PregImageOption.squareSmallGrayOptions);
        // 设置标题和内容
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(mHolder.mTxt_nursing_mom_title, moduleInfo.title);
        EmojiLoadTools.getInstance((Activity) mContext).setEmojiTextView(mHolder.mTxt_nursing_mom_describe, moduleInfo.content);
        // A new listener is set on every bind so that it captures this row's position and entry.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged string is the 1-based position, then 2 when typeid equals "113" and 1
                // otherwise, then empty fields; for example, the first row with typeid "113" logs
                // "1|2| | | ".
                if ("113".equals(moduleInfo.typeid)) {
                    BaseTools.collectStringData(mContext, "21370", position + 1 + "|2" + "| | | ");
                } else {
                    BaseTools.collectStringData(mContext, "21370", position + 1 + "|1" + "| | | ");
                }
                //进入帖子详情
                AppManagerWrapper.getInstance().getAppManger(). startTopicDetail(mContext,moduleInfo.id,76);
            }
        });
        return convertView;
    }

    /* 避免View的重复findView */
    class ViewHolder {

        private TextView mTxt_nursing_mom_title; // 标题
        private TextView mTxt_nursing_mom_describe; // 描述
        private RoundAngleImageView mRai_mom_artucle_iv; // 文章图标


        /**
         * 初始化布局
         *
         * @param view
         */
        public ViewHolder(View view) {
            mTxt_nursing_mom_title = (TextView) view.findViewById(R.id.txt_nursing_mom_title);
            mTxt_nursing_mom_describe = (TextView) view.findViewById(R.id.txt_nursing_mom_describe);
            mRai_mom_artucle_iv = (RoundAngleImageView) view.findViewById(R.id.rai_mom_artucle_iv);
        }
    }

}
