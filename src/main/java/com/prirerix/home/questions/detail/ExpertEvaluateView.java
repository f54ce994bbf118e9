/*
 * Shows a three-level satisfaction rating with faces, a row of selectable reason tags that depends
 * on the chosen level, a free-text box and a submit button, and sends the rating as an HTTP GET.
 * setData stores the question id and the per-level tag lists and shows the tags for level 3, which
 * matches the default level. Each face tap stores its level 1–3 and rebuilds the tag row from the
 * list under that level's string key, which clears any earlier tag picks. The submit tap reads the
 * level, the checked tags and the trimmed text, and the reply goes to the callback given through
 * setStringCallback, so that callback must be set before the user submits.
 */
package com.prirerix.home.questions.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.entity.QuestionDetail;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_topic.view.FlowLayout;

import java.util.List;
import java.util.Map;

public class ExpertEvaluateView extends FrameLayout implements View.OnClickListener {

    /**
     * Markers stored in each tag view under R.id.TAG_KEY: "0" means unchecked and "1" means
     * checked. getTags collects only the views that hold CHECK.
     */
    private static final String NO_CHECK = "0";
    private static final String CHECK = "1";
    private ImageView ivDissatisfied;
    private ImageView ivJustSoSo;
    private ImageView ivQuiteSatisfied;
    private FlowLayout flTags;
    private EditText etContent;
    private TextView tvEvaluate;
    /**
     * The rating level sent as the level parameter. It stays 3 until a face is tapped, which
     * matches the tags that setData shows first.
     */
    private int mSelectEmoji = 3;
    private String mQId;
    /**
     * Tag lists keyed by level as a string ("1", "2", "3"). It stays null until setData receives a
     * non-null module.
     */
    private Map<String, List<String>> mTagKeysOption;
    private LayoutInflater mLayoutInflater;
    private StringCallback mStringCallback;

    public ExpertEvaluateView(Context context) {
        this(context, null);
    }

    public ExpertEvaluateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpertEvaluateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutInflater.inflate(R.layout.view_expert_evaluate, this);

        ivDissatisfied = findViewById(R.id.iv_dissatisfied);
        ivJustSoSo = findViewById(R.id.iv_just_so_so);
        ivQuiteSatisfied = findViewById(R.id.iv_quite_satisfied);
        flTags = findViewById(R.id.fl_tags);
        etContent = findViewById(R.id.et_content);
        tvEvaluate = findViewById(R.id.tv_evaluate);

        ivDissatisfied.setOnClickListener(this);
        ivJustSoSo.setOnClickListener(this);
        ivQuiteSatisfied.setOnClickListener(this);
        tvEvaluate.setOnClickListener(this);

        /**
         * 输入内容超过两行时，让外层滚动容器不拦截触摸，使 edittext 可以自己滚动
         * */
        etContent.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a touch is in progress and the text runs past two lines, the parent is
                // asked not to intercept, so drags scroll the text. For example, a move event at
                // three lines blocks the parent, while at two lines the parent may still take the
                // gesture. Lifting the finger always hands control back to the parent.
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                else
                {
                    if (etContent.getLineCount() > 2)
                    {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    else
                    {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves the event to the EditText's own handling.
                return false;
            }
        });
    }

    public void setData(String qId, QuestionDetail.EvaluateModule evaluate) {
        mQId = qId;
        // A null module leaves the previous tag map and tag row as they were.
        if (evaluate != null) {
            mTagKeysOption = evaluate.getTag_keys_option();
            setupTags("3");
        }
    }

    /**
     * Rebuilds the tag row for one level. A missing map, or an absent or empty list for that
     * level, hides the row instead.
     */
    private void setupTags(String level) {
        flTags.removeAllViews();
        if (mTagKeysOption == null) {
            flTags.setVisibility(GONE);
            return;
        }
        List<String> tags = mTagKeysOption.get(level);
        if (tags == null || tags.isEmpty()) {
            flTags.setVisibility(GONE);
            return;
        }
        flTags.setVisibility(VISIBLE);
        for (String t: tags) {
            // Each tag starts unchecked. Its click listener flips it between CHECK, with white
            // text on the filled background, and NO_CHECK, with gray text on the bordered
            // background.
            TextView tagTv = (TextView) mLayoutInflater.inflate(R.layout.question_tag_text, null);
            tagTv.setText(t);
            tagTv.setTag(R.id.TAG_KEY, NO_CHECK);
            tagTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    TextView tv = (TextView) v;
                    if (NO_CHECK.equals(v.getTag(R.id.TAG_KEY))) {
                        tv.setBackgroundResource(R.drawable.f76045_bg_r360);
                        tv.setTextColor(Color.WHITE);
                        tv.setTag(R.id.TAG_KEY, CHECK);
                    } else {
                        tv.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_2));
                        tv.setBackgroundResource(R.drawable.e2e2e2_border_r360);
                        tv.setTag(R.id.TAG_KEY, NO_CHECK);
                    }
                }
            });
            flTags.addView(tagTv);
        }
    }

    /**
     * Joins the text of every checked tag with semicolons in child order. For example, checked "A"
     * and "B" build ";A;B", and cutting the leading separator gives "A;B". With no checked tags
     * the result is an empty string.
     */
    private String getTags(){
        StringBuilder tags =  new StringBuilder();
        if (flTags != null) {
            int childCount = flTags.getChildCount();
            for (int i = 0; i < childCount; i++) {
                TextView child = (TextView) flTags.getChildAt(i);
                if (CHECK.equals(child.getTag(R.id.TAG_KEY))) {
                    tags.append(";").append(child.getText().toString());
                }
            }
        }
        if (tags.length() > 0) {
            return tags.substring(1);
        }
        return tags.toString();
    }

    /**
     * Sends the fixed mvc flag, the question id from setData, the current level, the joined tags
     * and the trimmed text. The reply goes only to mStringCallback.
     */
    private void toEvaluate() {
        OkGo.<String>get(BaseDefine.host + "/diagnose-main/evaluate")
                .params("mvc", 1)
                .params("diagnose_id", mQId)
                .params("level", mSelectEmoji)
                .params("tag_keys", getTags())
                .params("content", etContent.getText().toString().trim())
                .execute(mStringCallback);
    }

    @Override
    public void onClick(View v) {
        // The tapped face gets its _1 image and the other two get their _0 image. The handler then
        // records the level and reloads that level's tags.
        if (v == ivDissatisfied) {
            ivDissatisfied.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_bmy_1);
            ivJustSoSo.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_yb_0);
            ivQuiteSatisfied.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_my_0);
            mSelectEmoji = 1;
            setupTags("1");
        } else if (v == ivJustSoSo) {
            ivDissatisfied.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_bmy_0);
            ivJustSoSo.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_yb_1);
            ivQuiteSatisfied.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_my_0);
            mSelectEmoji = 2;
            setupTags("2");
        } else if (v == ivQuiteSatisfied) {
            ivDissatisfied.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_bmy_0);
            ivJustSoSo.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_yb_0);
            ivQuiteSatisfied.setImageResource(R.drawable.pp_5600_yywd_wtxq_pj_my_1);
            mSelectEmoji = 3;
            setupTags("3");
        } else if (v == tvEvaluate) {
            toEvaluate();
        }
    }

    public void setStringCallback(StringCallback stringCallback) {
        mStringCallback = stringCallback;
    }
}
