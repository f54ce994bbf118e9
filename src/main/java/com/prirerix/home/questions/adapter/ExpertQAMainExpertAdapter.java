/*
 * Binds one expert card for each ExpertInfoBean. A placeholder item only shows its placeholder
 * image. Other items get an avatar that reloads only when the URL changes, text fields, an action
 * button and tag chips whose colours come from hex strings with fixed fallbacks, and an optional
 * struck-through price line. The first bind of each expert that has button data sends an exposure
 * event, and tapping the button sends a click event before opening the question screen.
 * setSourceForm, setDepartmentId and setHospitalHomeFlag should be called before binding, because
 * the listeners and events read them.
 */
package com.prirerix.home.questions.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.ExpertInfoBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.List;

public class ExpertQAMainExpertAdapter extends BaseQuickAdapter<ExpertInfoBean, BaseViewHolder> {

    /**
     * When this is null, exposure, click and navigation all use "43" instead.
     */
    private String mSourceForm;
    /**
     * Used as the department id for navigation only when the hospital-home flag is off.
     */
    private String departmentId;

    /**
     * When true, a button tap sends the vip_state event instead of expertClick, and the item's
     * office_id becomes the department id.
     */
    private boolean mIsHospitalHomeFlag;

    /**
     * Holds the expert_uid values that have already sent an exposure event. Nothing in this class
     * clears it, so each expert reports once for the adapter's lifetime.
     */
    private List<String> colletceTag = new ArrayList<>();


    public ExpertQAMainExpertAdapter() {
        super(R.layout.question_expert_info_in_qa_item, new ArrayList<>());
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void convert(BaseViewHolder helper, ExpertInfoBean item) {

        // Placeholder items return before any other view is touched. The placeholder image is
        // hidden again when the holder is reused for a real expert.
        if (item.placeHolder) {
            helper.getView(R.id.iv_place_holder).setVisibility(View.VISIBLE);
            return;
        } else {
            helper.getView(R.id.iv_place_holder).setVisibility(View.GONE);
        }

        ImageView icon = helper.getView(R.id.iv_avatar);
        final TextView tvCardDesc = helper.getView(R.id.btn_card_desc);
        final TextView tvAction = helper.getView(R.id.btn_action);
        View itemBg = helper.getView(R.id.iv_item_bg);

        // 避免重绘
        Object tag = icon.getTag(R.id.tag_1);
        // The tag holds the face URL last loaded into this ImageView. A recycled view that still
        // shows another expert fails the equals check and reloads, while a view showing the same
        // face skips the load.
        if (tag == null || !tag.equals(item.face)) {
            ImageLoaderNew.loadStringRes(icon, item.face, DefaultImageLoadConfig.roundedOptions());
            icon.setTag(R.id.tag_1, item.face);
        }

        itemBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance().getAppManger()
                        .startExpertIndexActivity(v.getContext(), item.expert_uid);
            }
        });


        helper.setText(R.id.tv_name, item.name);

        helper.setText(R.id.tv_info, item.professional);

        helper.setText(R.id.tv_desc, item.adept);

        // If btn is null these stay empty, so the colour parsing below falls back to its default
        // colours.
        String desc = "";
        String disabledDesc = "";
        String borderBgColor = "";
        String textColor = "";
        ExpertInfoBean.Ext button = item.btn;
        if (button != null) {
            desc = button.submit_desc;
            disabledDesc = button.price_desc;
            borderBgColor = button.border_hexColor;
            textColor = button.text_hexColor;
        }

        tvAction.setText(desc);
        tvAction.setText(desc);

        // A new drawable is built on every bind.
        tvAction.setBackgroundDrawable(getOrCreateDrawable(borderBgColor));
        tvAction.setTextColor(getTextColor(textColor));

        // When the price text is shown, the paint flags are set to exactly the strike-through
        // flag. The else branch removes only that bit, so a recycled view loses the line.
        if (!TextUtils.isEmpty(disabledDesc)) {
            tvCardDesc.setVisibility(View.VISIBLE);
            tvCardDesc.setText(disabledDesc);

            tvCardDesc.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 添加中划线
        } else {
            tvCardDesc.setVisibility(View.GONE);
            tvCardDesc.setPaintFlags(tvCardDesc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG)); // 清除中划线
        }

        if (!colletceTag.contains(item.expert_uid) && item.btn != null) { // 接口下发数据才有埋点
            // office_id is turned into a string by appending an empty string.
            AppManagerWrapper.getInstance().getAppManger().expertExposure(tvAction.getContext(), mSourceForm == null ? "43" : mSourceForm, item.btn.question_type, item.office_id + "");
            colletceTag.add(item.expert_uid);
        }


        LinearLayout tagContainer = helper.getView(R.id.tags_container);
        List<ExpertInfoBean.Tag> tags = item.tags;
        // Both a null list and an empty list give 0, so every existing chip is hidden.
        int tagCount = tags != null && !tags.isEmpty() ? tags.size() : 0;
        int currentTagCount = tagContainer.getChildCount();

        // The loop runs to the larger count, so extra children are hidden rather than removed. For
        // example, 2 tags with 4 existing chips shows chips 0 and 1 and hides 2 and 3, while 3
        // tags with 1 chip creates chips 1 and 2.
        for (int i = 0; i < Math.max(tagCount, currentTagCount); i++) {
            TextView tv = getOrCreateTagView(tagContainer, i);

            if (i < tagCount) {
                tv.setVisibility(View.VISIBLE);
                ExpertInfoBean.Tag tag1 = tags.get(i);
                tv.setBackgroundDrawable(getOrCreateTagDrawable(tag1.bg_hexColor));
                tv.setTextColor(getTextColor(tag1.text_hexColor));
                tv.setText(tag1.title);
            } else {
                tv.setVisibility(View.GONE);
            }
        }

        tvAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsHospitalHomeFlag) {
                    // 21898
                    String collect_type = item.vip_state.equals("0") ? "3" : item.vip_state;
                    String data = collect_type + "|" + item.expert_uid + "| | | ";
                    ToolCollecteData.collectStringData(v.getContext(), "21898", data);
                } else if (item.btn != null) { // 接口下发数据才有埋点
                    AppManagerWrapper.getInstance().getAppManger().expertClick(v.getContext(), mSourceForm != null ? mSourceForm : "43", item.btn.question_type, item.office_id + "");
                }

                // In hospital mode the department comes from the tapped item; otherwise it comes
                // from setDepartmentId.
                String mDepartmentId = mIsHospitalHomeFlag ? String.valueOf(item.office_id) : departmentId;
                AppManagerWrapper.getInstance().getAppManger()
                        .startProblemDescriptionActivity(v.getContext(),
                                mDepartmentId, item.expert_uid,
                                mSourceForm != null ? mSourceForm : "43");
            }
        });
    }

    /**
     * The caller asks for indexes in increasing order, so index is at most the child count. Each
     * new view is inserted at that index, which is the end of the list.
     */
    private TextView getOrCreateTagView(LinearLayout tagContainer, int index) {
        if (tagContainer.getChildCount() > index) {
            return (TextView) tagContainer.getChildAt(index);
        } else { // tagContainer.getChildCount() == index
            TextView textView = new TextView(tagContainer.getContext());
            textView.setTextSize(11);
            textView.setGravity(Gravity.CENTER);
            int paddingT = SizeUtils.dp2px(4);
            textView.setPadding(paddingT, 0, paddingT, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    SizeUtils.dp2px(16f)
            );
            params.rightMargin = SizeUtils.dp2px(5f);
            tagContainer.addView(textView, index, params);
            return textView;
        }
    }

    /**
     * Builds a border-only pill with a 0.5dp stroke and 14dp corners. Any parse failure, including
     * null or empty input, uses the fallback stroke colour.
     */
    private Drawable getOrCreateDrawable(String borderBgColor) {
        GradientDrawable tempDrawable = new GradientDrawable();
        int stroke = SizeUtils.dp2px(0.5f);
        int radius = SizeUtils.dp2px(14f);

        int strokeColor;

        try {
            strokeColor = Color.parseColor(borderBgColor);
        } catch (Exception e) {
            strokeColor = Color.parseColor("#FFFFEEEB");
        }

        tempDrawable.setStroke(stroke, strokeColor);
        tempDrawable.setCornerRadius(radius);
        return tempDrawable;
    }

    /**
     * Despite the parameter name, the parsed colour fills the chip background with 2dp corners; a
     * bad or missing value uses the fallback fill.
     */
    private Drawable getOrCreateTagDrawable(String borderBgColor) {
        GradientDrawable tempDrawable = new GradientDrawable();
        int radius = SizeUtils.dp2px(2f);

        int strokeColor;

        try {
            strokeColor = Color.parseColor(borderBgColor);
        } catch (Exception e) {
            strokeColor = Color.parseColor("#FFFFEEEB");
        }
        tempDrawable.setCornerRadius(radius);
        tempDrawable.setColor(strokeColor);
        return tempDrawable;
    }

    /**
     * A null, empty or malformed string returns the fallback colour instead of throwing.
     */
    private int getTextColor(String textColor) {
        try {
            return Color.parseColor(textColor);
        } catch (Exception e) {
            return Color.parseColor("#FFF76045");
        }
    }

    public void setSourceForm(String mSourceForm) {
        this.mSourceForm = mSourceForm;
    }

    public void setHospitalHomeFlag(boolean hospitalHomeFlag) {
        mIsHospitalHomeFlag = hospitalHomeFlag;
    }
}
