/*
 * Displays one help-post entry in one of two styles, chosen by the item type passed to setData,
 * and opens the post's detail page on tap. Type 0 shows an optional picture and a tag label. Any
 * other type shows the answer/onlookers badge and a comment preview of at most one line. Both
 * styles add icon tags to the title and fill the like and reply counts. setData stores the type
 * and content_id that onClick later uses for the event log and navigation.
 */
package com.prirerix.home.pregnancy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.pregnancy.bean.PreparationOfPregnancyBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.utils.EmojiLoadTools;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

public class NewestHelpChildItemLayout extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rl_item_layout;
    private TextView mTv_title_value;
    private TextView mTv_zan_value;
    private TextView mTv_reply_value;
    private TextView mTv_label_value;
    private RoundAngleImageView mR_img_pic;
    private TextView tvComment;
    private TextView mTxt_answer_onlookers;

    /**
     * Set by setData. 0 selects the picture-and-label style and any other value the
     * badge-and-comment style; it also picks the leading digit of the click event.
     */
    private int mItemType = 0;
    private Context mContext;
    /**
     * content_id of the bound entry, used for the event payload and the detail page on click.
     */
    private String tid = "";

    public NewestHelpChildItemLayout(Context context) {
        this(context, null);
    }

    public NewestHelpChildItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate(context, R.layout.pregnancy_newest_help_child_item, this);
        rl_item_layout = findViewById(R.id.rl_item_layout);
        mTv_title_value = findViewById(R.id.tv_title_value);
        mTv_zan_value = findViewById(R.id.tv_zan_value);
        mTv_reply_value = findViewById(R.id.tv_reply_value);
        mTv_label_value = findViewById(R.id.tv_label_value);
        mR_img_pic = findViewById(R.id.r_img_pic);
        tvComment = findViewById(R.id.tv_comment_value);
        mTxt_answer_onlookers = findViewById(R.id.txt_answer_onlookers);  //回答/围观
        mTxt_answer_onlookers.setBackgroundDrawable(
                ToolSource.getBorder(0, 360, 0xffedfaf9, 0xffedfaf9,
                        0, 0));

        rl_item_layout.setOnClickListener(this);
    }

    public void setData(int mItemType, final PreparationOfPregnancyBean.CardSeekListChildBean cardSeekListChildBeen) {
        this.mItemType = mItemType;
        this.tid = cardSeekListChildBeen.content_id;

        if (0 == this.mItemType) {
            mTv_label_value.setVisibility(VISIBLE);
            mTxt_answer_onlookers.setVisibility(GONE);
            if (!TextUtils.isEmpty(cardSeekListChildBeen.picture)) {
                mR_img_pic.setVisibility(VISIBLE);
                ImageLoaderNew.loadStringRes(mR_img_pic, cardSeekListChildBeen.picture);
            } else {
                mR_img_pic.setVisibility(GONE);
            }
            mTv_label_value.setText(cardSeekListChildBeen.tag_name);
            // The label is hidden when tag_name is empty, overriding the VISIBLE set at the start
            // of the branch.
            mTv_label_value.setVisibility(TextUtils.isEmpty(cardSeekListChildBeen.tag_name) ? GONE :
                    VISIBLE);
            tvComment.setVisibility(GONE);

            EmojiLoadTools.getInstance(mContext).setEmojiTextView(mTv_title_value,
                    cardSeekListChildBeen.title);
        } else {
            mR_img_pic.setVisibility(GONE);
            mTv_label_value.setVisibility(GONE);
            mTxt_answer_onlookers.setVisibility(VISIBLE);
            // Badge text depends on status: 1 gives the first text, any other value the second.
            mTxt_answer_onlookers.setText(1 == cardSeekListChildBeen.status ? "回答" : "围观");

            EmojiLoadTools.getInstance(mContext).setEmojiTextView(mTv_title_value,
                    cardSeekListChildBeen.title);
            tvComment.setText(cardSeekListChildBeen.comment_content);
            // getLineCount is only meaningful after layout, so the check is posted to run later.
            // The comment shows only when the title fits on one line and the comment is non-empty.
            mTv_title_value.post(new Runnable() {
                @Override
                public void run() {
                    if (mTv_title_value.getLineCount() > 1) {
                        tvComment.setVisibility(GONE);
                    } else {
                        if (StringUtils.isEmpty(cardSeekListChildBeen.comment_content)) {
                            tvComment.setVisibility(GONE);
                        } else {
                            tvComment.setVisibility(VISIBLE);
                        }
                    }
                }
            });
        }

        int choice = ToolOthers.inParseInt(cardSeekListChildBeen.choice);
        int recom = ToolOthers.inParseInt(cardSeekListChildBeen.recom);

        // Tags come from choice and recom parsed as ints and from status. For example, choice "1",
        // recom "0" and status 2 give the status-2 icon, then the essence icon. The call follows
        // the title text being set in both branches.
        ToolString.addTagText(mTv_title_value,
                getTopicTags(choice == 1, recom == 1, 2 == cardSeekListChildBeen.status,
                        1 == cardSeekListChildBeen.status));

        // Empty or null counts show as blank text.
        mTv_zan_value.setText(TextUtils.isEmpty(cardSeekListChildBeen.likenum) ?
                "" : cardSeekListChildBeen.likenum);
        mTv_reply_value.setText(TextUtils.isEmpty(cardSeekListChildBeen.comments) ?
                "" : cardSeekListChildBeen.comments);
    }


    /**
     * Order is fixed: status icons first, then essence, then recommend. setData passes at most one
     * status icon, since status cannot be both 2 and 1.
     */
    public static List<Integer> getTopicTags(boolean isJing, boolean isTui, boolean showYjj, boolean showWjj) {
        List<Integer> imageTags = new ArrayList<>();

        if (showYjj) {
            imageTags.add(R.drawable.pp_v7600_byzs_qz_yjj);
        }

        if (showWjj) {
            imageTags.add(R.drawable.pp_v7600_byzs_qz_wjj);
        }

        if (isJing) {
            imageTags.add(R.drawable.icon_essence);
        }

        if (isTui) {
            imageTags.add(R.drawable.icon_recommend);
        }
        return imageTags;
    }

    @Override
    public void onClick(View v) {
        if (v == rl_item_layout) {
            if (0 == mItemType) {
                // Event payload starts with the item-type digit, 0 or 1, then the tid, followed by
                // blank fields.
                ToolCollecteData.collectStringData(mContext, "10414",
                        "0|" + tid + "| | | ");
            } else {
                ToolCollecteData.collectStringData(mContext, "10414",
                        "1|" + tid + "| | | ");
            }
            AppManagerWrapper.getInstance().getAppManger().startTopicDetail(mContext, tid, 0);
        }
    }
}
