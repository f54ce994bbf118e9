/*
 * Adapts a caller-owned list of experts into rows for either the ask view or the doctor view,
 * showing at most `VISIABLE_MAX_COUNT` of them. Each bind fills the avatar, the text fields, the
 * colored tags and an optional styled ask button. Each bind also reports an exposure. Tapping the
 * button reports a click and opens the problem-description screen, and tapping the row opens the
 * expert's page. The view type decides the source code passed with those calls, and `setBid` and
 * `setQuestion_type` supply request context before rows bind.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.MaMaHelp.base.model.ExpertInfoBeanBase;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.adapter.BaseAdapter;
import com.lanravo.lib_bang.R;
import com.lanravo.lib_topic.view.FlowLayout;

import java.util.List;

class BangInnerExpertsAdapter extends BaseAdapter {
    static final int ASK_TYPE = 0;
    static final int DOCTOR_TYPE = 1;
    /**
     * Row cap. Integer.MAX_VALUE is the default, so every item shows until `setVisiableCount`
     * lowers it.
     */
    private int VISIABLE_MAX_COUNT = Integer.MAX_VALUE;
    /**
     * Caller's list, read live on every `getCount` and `getItem`; the caller must notify after
     * changing it.
     */
    private List<ExpertInfoBeanBase> mDatas;
    private Activity mContext = null;
    private String bid;
    private int question_type;
    private int type;

    BangInnerExpertsAdapter(Activity context, List<ExpertInfoBeanBase> expertList, int type) {
        this.mContext = context;
        this.mDatas = expertList;
        this.type = type;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
    }

    /**
     * Notifies so the ListView re-reads `getCount` with the new cap.
     */
    void setVisiableCount(int max) {
        VISIABLE_MAX_COUNT = max;
        notifyDataSetChanged();
    }

    /**
     * True only when items exceed the cap, for example 5 items with cap 3; with cap
     * Integer.MAX_VALUE it is always false.
     */
    boolean isExtendable() {
        return mDatas.size() > VISIABLE_MAX_COUNT;
    }

    @Override
    public int getCount() {
        // Returns the smaller of size and cap: size 5 with cap 3 gives 3, and size 2 with cap 3
        // gives 2.
        if (mDatas.size() <= VISIABLE_MAX_COUNT) {
            return mDatas.size();
        } else return VISIABLE_MAX_COUNT;
    }

    @Override
    public ExpertInfoBeanBase getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // Inflates and caches a holder only for new rows; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bang_item_expert_list, parent, false);

            holder = new ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ExpertInfoBeanBase expertListBean = getItem(position);

        // Loads the face URL as a small circular image, with the default expert face as its
        // placeholder.
        ImageLoaderNew.loadStringRes(holder.ivPic,
                expertListBean.face,
                DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));

        holder.tvName.setText(expertListBean.name);

        holder.tvPost.setText(expertListBean.profession);

        holder.tvHospital.setText(expertListBean.hospital);

        holder.tvCount.setText(expertListBean.question_count_desc);

        if ("0".equals(expertListBean.question_count_desc) || TextUtils.isEmpty(expertListBean.question_count_desc)) {
            holder.tvCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvCount.setVisibility(View.VISIBLE);
        }
        holder.tvDescribe.setText(expertListBean.professional);


        // `TextUtils.isEmpty` covers both null and "", so the description hides in either case.
        if (!TextUtils.isEmpty(expertListBean.professional)) {
            holder.tvDescribe.setVisibility(View.VISIBLE);
        } else {
            holder.tvDescribe.setVisibility(View.GONE);
        }

        // `DOCTOR_TYPE` gives "11"; any other type, including `ASK_TYPE`, gives "44". The same
        // code goes to both the exposure call and the click calls.
        final String from = type == DOCTOR_TYPE ? "11" : "44";
        // Runs on every bind, so scrolling a row back or a `notifyDataSetChanged` reports the
        // expert again.
        AppManagerWrapper.getInstance().getAppManger().expertExposure(mContext, from, question_type, expertListBean.section);


        //渲染标签
        setupTags(holder.flTags, expertListBean.tags);

        //渲染按钮
        setupButton(holder.tvAsk, holder.tvOldPrice, expertListBean.btn);

        // Listeners are set on every bind because a recycled row would otherwise keep the previous
        // expert captured in its closures.
        holder.tvAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the click before navigating to the problem-description screen with the
                // expert's section and uid.
                AppManagerWrapper.getInstance().getAppManger().expertClick(mContext, from, question_type, expertListBean.section);
                AppManagerWrapper.getInstance().getAppManger().startProblemDescriptionActivity(mContext, expertListBean.section,
                        expertListBean.uid, from);
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger().startExpertIndexActivity(mContext, expertListBean.uid);
            }
        });

        return convertView;
    }

    // 渲染按钮
    private void setupButton(TextView tvAsk, TextView tvOldPrice, ExpertInfoBeanBase.BtnBean btn) {
        // Without button data, both the ask button and the old price are hidden.
        if (btn == null) {
            tvAsk.setVisibility(View.GONE);
            tvOldPrice.setVisibility(View.GONE);
        } else {
            tvAsk.setVisibility(View.VISIBLE);
            // If a color string fails to parse, the color stays 0, which is fully transparent, and
            // binding continues.
            int boardColor = 0;
            try {
                boardColor = Color.parseColor(btn.border_hexColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GradientDrawable gd = new GradientDrawable();
            // Draws a 0.5dp outline with 14dp rounded corners in the parsed border color.
            int borderWidth = SizeUtils.dp2px(0.5f);
            int radius = SizeUtils.dp2px(14f);


            gd.setStroke(borderWidth, boardColor);
            gd.setCornerRadius(radius);

            int textColor = 0;
            try {
                textColor = Color.parseColor(btn.text_hexColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvAsk.setBackgroundDrawable(gd);
            tvAsk.setTextColor(textColor);
            tvAsk.setText(btn.submit_desc);
            // The old price shows struck through only when `price_desc` is non-empty.
            if (!TextUtils.isEmpty(btn.price_desc)) {
                tvOldPrice.setVisibility(View.VISIBLE);
                tvOldPrice.setText(btn.price_desc);
                tvOldPrice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvOldPrice.setVisibility(View.GONE);
            }
        }


    }

    // 渲染tag
    private void setupTags(FlowLayout flTags, List<ExpertInfoBeanBase.TagsBean> tags) {
        // Clears first so a recycled row never keeps the previous expert's tags.
        flTags.removeAllViews();
        if (tags == null || tags.isEmpty()) {
            flTags.setVisibility(View.GONE);
        } else {
            flTags.setVisibility(View.VISIBLE);
            for (ExpertInfoBeanBase.TagsBean tagsBean : tags) {
                TextView tvTags = new TextView(mContext);
                // Tag colors are not guarded like the button's, so each tag's `text_hexColor` and
                // `bg_hexColor` must be valid color strings or `parseColor` throws out of
                // `getView`.
                tvTags.setTextColor(Color.parseColor(tagsBean.text_hexColor));//  文字颜色需要动态设置
                tvTags.setText(tagsBean.title);// 文字需要动态设置
                // The size is in sp, and the padding is 5dp horizontally and 3dp vertically.
                tvTags.setTextSize(12);
                tvTags.setBackgroundColor(Color.parseColor(tagsBean.bg_hexColor)); // 背景颜色需要动态设置
                tvTags.setPadding(LocalDisplay.dp2px(5), LocalDisplay.dp2px(3), LocalDisplay.dp2px(5), LocalDisplay.dp2px(3));
                flTags.addView(tvTags);
            }
        }
    }

    /**
     * Caches the row's child views once per inflated row so recycled rows skip the `findViewById`
     * lookups.
     */
    class ViewHolder {
        private RelativeLayout rlTitleLayout;
        private TextView tvTitle;
        private ImageView ivPic;
        private TextView tvName;
        private TextView tvPost;
        private TextView tvHospital;
        private TextView tvCount;
        private TextView tvDescribe;
        private TextView tvAsk;
        private TextView tvOldPrice;
        private FlowLayout flTags;

        public ViewHolder(View convertView) {
            rlTitleLayout = convertView.findViewById(R.id.rl_title_layout);
            tvTitle = convertView.findViewById(R.id.tv_title);
            ivPic = convertView.findViewById(R.id.iv_pic);
            tvName = convertView.findViewById(R.id.tv_name);
            tvPost = convertView.findViewById(R.id.tv_post);
            tvHospital = convertView.findViewById(R.id.tv_hospital);
            tvCount = convertView.findViewById(R.id.tv_count);
            tvDescribe = convertView.findViewById(R.id.tv_describe);
            tvAsk = convertView.findViewById(R.id.tv_ask);
            tvOldPrice = convertView.findViewById(R.id.tv_old_price);
            flTags = convertView.findViewById(R.id.fl_tags);
        }
    }
}
