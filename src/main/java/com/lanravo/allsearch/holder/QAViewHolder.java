/*
 * Binds one question-and-answer search result: expert avatar, name, job title and office, question
 * title, and answer content prefixed with a green "已解决" badge. initView finds the views and
 * applies the stroke and skin colors once; updateViewData fills them per item and installs the
 * click handlers. Tapping the avatar opens the expert's page when an expert id exists; tapping the
 * row logs a stat and opens the question detail via clickAction. collectPv and clickAction both
 * build their payload with getUpdateParam, so the two events share one field layout.
 */
package com.lanravo.allsearch.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.allsearch.adapter.SearchResultAllAdapter;
import com.lanravo.allsearch.model.SearchResultAllModel;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.widget.text.IconTextSpan;
import com.lanravo.lib_search.R;
import com.lanravo.lib_search.SearchDefine;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolEmoji;

/**
 * 名称：问答
 */
public class QAViewHolder extends BaseViewHolder<SearchResultAllModel.QAItem> implements ICollectHolder<SearchResultAllModel.QAItem> {
    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvInfo;
    private TextView tvContent;
    private TextView tvTitle;
    private TextView tvTag;

    public QAViewHolder(Context context) {
        super(context, R.layout.lmb_all_search_qa_item);
    }

    @SuppressLint({"SetTextI18n"})
    @Override
    public void updateViewData(final SearchResultAllModel.QAItem model, int position, SearchResultAllAdapter adapter) {
        ImageLoaderNew.loadStringRes(ivAvatar, model.face, DefaultImageLoadConfig.roundedOptions());
        ivAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(model.expert_id)) {
                    AppManagerWrapper.getInstance().getAppManger()
                            .startExpertIndexActivity(v.getContext(), model.expert_id);
                }
            }
        });
        tvName.setText(model.name);
        // Joins job title and office with one space, e.g. "A" and "B" give "A B".
        tvInfo.setText(model.job_title + " " + model.expert_office);
        // Hides the title view when the title is empty, so it takes no space.
        tvTitle.setVisibility(TextUtils.isEmpty(model.title) ? View.GONE : View.VISIBLE);
        // Emoji rendering failures are caught, leaving the title view with whatever text it
        // already had.
        try {
            ToolEmoji.setEmojiTextView(tvTitle, model.title, false);
        } catch (Exception e) {

        }
        try {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            int bgColor = Color.parseColor("#FF68D493");
            String tagSolved = "已解决";
            stringBuilder.append(tagSolved);
            // The badge text goes first and the emoji-rendered content is appended after it, so
            // the badge span can start at index 0.
            stringBuilder.append(ToolEmoji.getRichText(tvContent, model.content, false));
            IconTextSpan span = new IconTextSpan.Builder(tagSolved)
                    .setLeftMargin(0)
                    .setBgColor(bgColor)
                    .build();
            // Covers only the badge characters, indices 0 to 3, turning them into a green-backed
            // icon; the content after them stays plain.
            stringBuilder.setSpan(span, 0, tagSolved.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tvContent.setText(stringBuilder);
        } catch (Exception e) {

        }
        getmItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are false, so clickAction logs 21713 and opens the detail with
                // isExpert and isAnswered false.
                clickAction(model, false, false);
                SearchDefine.collectClick(v.getContext(), 1, page, pageIndex, getCollectDataIds());
            }
        });
        setCollectDataIds(11, model.id);
    }

    @Override
    void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        tvName = (TextView) view.findViewById(R.id.tv_name);
        tvInfo = (TextView) view.findViewById(R.id.tv_info);
        tvTag = (TextView) view.findViewById(R.id.tv_tag);
        // A red stroke, 0.5dp wide with 4dp corners, becomes the tag background; it is built once
        // here rather than on every bind.
        int color = Color.parseColor("#FFF76045");
        GradientDrawable gdbg = new GradientDrawable();
        gdbg.setStroke(SizeUtils.dp2px(0.5f), color);
        gdbg.setCornerRadius(SizeUtils.dp2px(4f));
        tvTag.setBackgroundDrawable(gdbg);
        SkinUtil.setTextColor(tvContent, "gray_2");
        SkinUtil.setTextColor(tvTitle, "gray_2");
        SkinUtil.setTextColor(tvName, "gray_2");
        SkinUtil.setTextColor(tvInfo, "gray_9");
        SkinUtil.setBackgroundSelector(view, "skin_bg_white_selector","bg_white","click_press");
        SkinUtil.injectSkin(view);
    }

    @Override
    public void collectPv(SearchResultAllModel.QAItem data) {
        ToolCollecteData.collectStringData(context, "21712", getUpdateParam(data));
    }

    private void clickAction(SearchResultAllModel.QAItem model, boolean isExpert, boolean isAnswered) {
        // Does nothing if the item view or model is null; the context comes from the item view.
        if (getmItemView() != null && model != null) {
            Context context = getmItemView().getContext();
            if (isAnswered) {
                ToolCollecteData.collectStringData(context, "21717", getUpdateParam(model));
            } else {
                ToolCollecteData.collectStringData(context, "21713", getUpdateParam(model));
            }
            AppManagerWrapper.getInstance().getAppManger()
                    .startQuestionDetailActivity(context, model.id, isExpert, isAnswered, "5");
        }
    }

    /**
     * Produces five pipe-separated fields: "5", question type, section, id and a blank. E.g. id 9,
     * no btn, section 2 gives "5| |2|9| "; a null model gives all blanks.
     */
    private String getUpdateParam(SearchResultAllModel.QAItem model) {
        String param = " | | | | ";
        if (model != null) {
            String id = model.id;
            // A missing btn or an empty type becomes a single space, so the field count never
            // changes.
            String type = model.btn != null ? model.btn.question_type : " ";
            param = "5|" + (TextUtils.isEmpty(type) ? " " : type) + "|" + model.section + "|" + id + "| ";
        }
        return param;
    }

}
