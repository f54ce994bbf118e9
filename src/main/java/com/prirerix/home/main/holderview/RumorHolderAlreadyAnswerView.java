/*
 * Shows a card for a rumor question the user has already answered. It displays the title and
 * content with emoji rendering, a face icon for whether the user's choice was right, a result
 * message, and a truth-or-rumor icon. Tapping the card or the "see answer" text records analytics
 * and opens the rumor detail screen for the id saved by the last setData. Constructor arguments
 * choose which events to record, store a one-based position, and adjust the content width and
 * padding.
 */
package com.prirerix.home.main.holderview;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainRumorCurrentBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.utils.ToolCollecteData;

/**
 * 已经回答谣言视图
 */

public class RumorHolderAlreadyAnswerView extends RelativeLayout implements OnClickListener {
    private RelativeLayout rl_rumor_layout_content;
    private TextView mTxt_problem_title;
    private TextView mTxt_problem_details;
    private ImageView mIv_result_image;
    private ImageView mIv_result_face;
    private TextView mTxt_result_msg;
    private TextView mTxt_see_answer;
    private String rumor_id;
    private View v_line_vertical;

    /**
     * Selects the analytics format in onClick: 1 records one event that includes the position, and
     * any other value records two events with the position left blank.
     */
    private int typeCollect = 0;
    private int position = 0;

    private Context mContext;

    public RumorHolderAlreadyAnswerView(Context context, int type,int typeView,int position) {
        super(context);
        this.mContext = context;
        this.typeCollect = type;
        this.position = position;

        // Converts the caller's index to one-based, so index 0 is reported as 1 in the click
        // event.
        this.position++;

        inflate(context, R.layout.listitem_main_rumor_already_answer, this);

        initView();

        // typeView 2 makes the content as wide as its parent, and 3 makes it exactly the screen
        // width in pixels. Both use 15dp left, 20dp top, 0 right and 25dp bottom padding. Any
        // other value keeps the layout file's size and padding.
        if (typeView == 2) {
            rl_rumor_layout_content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            rl_rumor_layout_content.setPadding(LocalDisplay.dp2px(15), LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(25));
        } else if (typeView == 3) {
            rl_rumor_layout_content.setLayoutParams(new LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, LayoutParams.WRAP_CONTENT));
            rl_rumor_layout_content.setPadding(LocalDisplay.dp2px(15), LocalDisplay.dp2px(20), 0, LocalDisplay.dp2px(25));
        }
    }

    public void setVlineVisibility(int visibility) {
        v_line_vertical.setVisibility(visibility);
    }

    public void setData(PPFetusMainRumorCurrentBean data) {
        mTxt_problem_title.setText(data.title);

        // Content goes through the emoji loader rather than setText, so emoji codes in the text
        // are drawn as images.
        EmojiLoadTools.getInstance(mContext).setEmojiTextView(mTxt_problem_details, data.content);


        // do_answer "1" shows the right face and "0" the wrong face. Any other value leaves the
        // face view with whatever image it already had.
        if ("1".equals(data.do_answer)) {
            mIv_result_face.setImageResource(R.drawable.pp_5200_yyfsj_right_face);
        } else if ("0".equals(data.do_answer)) {
            mIv_result_face.setImageResource(R.drawable.pp_5200_yyfsj_wrong_face);
        }

        mTxt_result_msg.setText(data.answer_desc);

        // Only answer "1" shows the truth icon; every other value, null included, shows the rumor
        // icon.
        if ("1".equals(data.answer)) {
            mIv_result_image.setImageResource(R.drawable.pp_5200_yyfsj_truth_icon);
        } else {
            mIv_result_image.setImageResource(R.drawable.pp_5200_yyfsj_rumour_icon);
        }

        // Saved for onClick, which uses it both in the event payload and to open the detail
        // screen.
        rumor_id = data.id;
    }

    private void initView() {
        mTxt_problem_title = (TextView) findViewById(R.id.txt_problem_title);
        mTxt_problem_details = (TextView) findViewById(R.id.txt_problem_details);

        mIv_result_image = (ImageView) findViewById(R.id.iv_result_image);
        mIv_result_face = (ImageView) findViewById(R.id.iv_result_face);
        mTxt_result_msg = (TextView) findViewById(R.id.txt_result_msg);
        mTxt_see_answer = (TextView) findViewById(R.id.txt_see_answer);
        rl_rumor_layout_content = (RelativeLayout) findViewById(R.id.rl_rumor_layout_content);
        v_line_vertical = findViewById(R.id.v_line_vertical);
        mTxt_see_answer.setOnClickListener(this);

        // The card and the "see answer" text share one handler, so a tap on either leads to the
        // same screen.
        rl_rumor_layout_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTxt_see_answer || v == rl_rumor_layout_content) {

            // For example, id "r9" at one-based position 2 with typeCollect 1 records "r9|1|2| |
            // ".
            if (typeCollect == 1) {
                ToolCollecteData.collectStringData(mContext, "21017", rumor_id + "|" + typeCollect + "|" + position + "| | ");
            } else {
                ToolCollecteData.collectStringData(mContext, "21017", rumor_id + "|" + typeCollect + "| | | ");
                ToolCollecteData.collectStringData(mContext, "21593", rumor_id + "|" + typeCollect + "| | | ");
            }

            PPMainLauncher.intentRumorDetailActivity(mContext, rumor_id);
        }
    }
}
