/*
 * Same title/content pair as the other variant, but the line limits are chosen in onMeasure. Each
 * measure first measures with unlimited lines to get the title's real line count. It then caps the
 * title at 2 lines with the content squeezed to 0 lines, or both at 1 line. A second pass measures
 * with those caps. setText only sets the texts, so the layout adapts whenever it is measured
 * again.
 */
package com.lanravo.base.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.skin.SkinUtil;
import com.ralbero.activity.R;

import java.util.List;

public class TitleAndContentViewNew extends LinearLayout {
    private TextView mTitleText;
    private TextView mContentText;
    private Context mContext;

    public TitleAndContentViewNew(Context context) {
        this(context, null);
    }

    public TitleAndContentViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(mContext).inflate(R.layout.title_and_content2, this);
        mTitleText = (TextView) findViewById(R.id.title_layout);
        mContentText = (TextView) findViewById(R.id.content_layout);
        SkinUtil.setTextColor(mTitleText, "gray_2");
        SkinUtil.setTextColor(mContentText, "gray_9");
    }

    /**
     * Independent of onMeasure, which changes only line limits and never visibility.
     */
    public void setDescVisibility(int visibility) {
        mContentText.setVisibility(visibility);
    }

    public void setTitleAndContentColor(String title, String content) {
        if (mTitleText != null && mContentText != null) {
            mTitleText.setTextColor(SkinUtil.getColorByName(title));
            mContentText.setTextColor(SkinUtil.getColorByName(content));
        }
    }

    public void setText(Context context, String title, String content, List<Integer> tagList) {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        if (TextUtils.isEmpty(content)) {
            content = "";
        }

        // The context is cast to Activity, so callers must pass an Activity or the cast throws
        // ClassCastException.
        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(mTitleText, title.trim());

        // 添加标签
        BaseTools.addTagText(mTitleText, tagList);

        EmojiLoadTools.getInstance((Activity) context).setEmojiTextView(mContentText, content.trim());
    }

    /**
     * Any exception in either pass is swallowed.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            mTitleText.setMaxLines(Integer.MAX_VALUE); // 需要先重置回来，不然不会变
            mContentText.setMaxLines(Integer.MAX_VALUE);

            // First pass, with unlimited lines, so getLineCount reflects the title's full wrapped
            // length.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            if (mTitleText.getLineCount() >= 2) {
                // 如果标题达到2行，则不要内容
                mTitleText.setMaxLines(2);
                // Zero max lines keeps the content visible but collapses it to no text lines, e.g.
                // when a 3-line title is cut to 2.
                mContentText.setMaxLines(0);
            } else {
                mTitleText.setMaxLines(1);
                mContentText.setMaxLines(1);
            }

            // 按新的行数重新测量
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
            // Second pass with the new caps; this result replaces the measured size set on the
            // line above.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {

        }
    }
}
