/*
 * Draws one chat message of a question thread: time, message text, an optional user description,
 * an avatar and picture thumbnails. setData stores the message and the two flags, then runs
 * setupContent, setupStyle and canLookImages in that order. isSelf decides the side: right-aligned
 * with the right avatar, or left-aligned with the expert avatar and background. isOwner decides
 * whether the user's own face and pictures are shown, or a default head and a notice instead of
 * thumbnails. Tapping a thumbnail notifies the optional ClickBtnListener and opens a picture
 * preview.
 */
package com.prirerix.home.questions.detail;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.ChatContent;
import com.prirerix.home.questions.adapter.QuestionDetailAdapter;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutPicPreviewActivity;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.mallLib.base.view.RoundImageView;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class QuestionMessageView extends ConstraintLayout {

    private ChatContent             mChatContent;
    private TextView                tvTime;
    private TextView                tvDescription;
    private TextView                tvMessage;
    private View                    contentLine;
    private RoundImageView          rivPic;
    private RoundImageView          rivPicOpposite;
    private LinearLayout            llContent;
    private LinearLayout            llBackground;
    private LinearLayout            llImages;
    private LinearLayout            llLookPicMsg;
    /**
     * Optional listener, notified before the picture preview opens. It may be null.
     */
    private QuestionDetailAdapter.ClickBtnListener  mClickBtnListener;
    /**
     * Sides and owner rules are read from these flags by setupStyle, canLookImages and
     * setupImages, so they are assigned before those methods run.
     */
    private boolean mIsSelf;
    private boolean mIsOwner;

    public QuestionMessageView(Context context) {
        this(context, null);
    }

    public QuestionMessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionMessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.item_question_message, this);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        tvTime =          findViewById(R.id.tv_time);
        tvDescription =   findViewById(R.id.tv_description);
        tvMessage =       findViewById(R.id.tv_message);
        contentLine =     findViewById(R.id.v_content_line);
        rivPic =          findViewById(R.id.riv_pic);
        rivPicOpposite =  findViewById(R.id.riv_pic_opposite);
        llImages =        findViewById(R.id.ll_images);
        llBackground =    findViewById(R.id.ll_background);
        llContent =       findViewById(R.id.ll_content);
        llLookPicMsg =    findViewById(R.id.ll_look_pic_msg);
    }

    public void setData(ChatContent chatContent, boolean isSelf, boolean isOwner) {
        if (chatContent == null) {
            setVisibility(GONE);
            return;
        }
        // Visibility is restored because an earlier call with null may have hidden this view.
        setVisibility(VISIBLE);
        mChatContent = chatContent;
        mIsSelf = isSelf;
        mIsOwner = isOwner;
        setupContent();
        setupStyle();
        canLookImages(mChatContent.getPictures());
    }

    private void setupContent() {
        String userMsg = mChatContent.getUser_msg();
        // The divider line appears only together with the description, so an empty user message
        // removes both.
        if (TextUtils.isEmpty(userMsg)) {
            contentLine.setVisibility(GONE);
            tvDescription.setVisibility(GONE);
        } else {
            contentLine.setVisibility(VISIBLE);
            tvDescription.setVisibility(VISIBLE);
            tvDescription.setText(userMsg);
        }
        tvTime.setText(mChatContent.getTime());
        String text = mChatContent.getText();
        if (!TextUtils.isEmpty(text)) {
            // This replaces the literal two-character sequence backslash-n and the tag <br> with
            // real line breaks. For example, "a<br>b" becomes two lines. Null or empty text shows
            // as "".
            text = text.replace("\\n", "\n");
            text = text.replace("<br>", "\n");
        } else {
            text = "";
        }
        tvMessage.setText(text);
    }

    private void setupStyle() {
        int padding = LocalDisplay.dp2px(12);
        // Right side: the own avatar is visible and the opposite one is hidden. The left branch
        // reverses this.
        if (mIsSelf) {
            // 右侧对话
            llContent.setGravity(Gravity.END);
            rivPicOpposite.setVisibility(GONE);
            rivPic.setVisibility(VISIBLE);
            // An owner sees their loaded face and a semi-transparent white divider. Anyone else
            // sees a default head and a resource-colored divider on a different bubble.
            if (mIsOwner) {
                llBackground.setBackgroundResource(R.drawable.pp_5600_yywd_wtxq_bg_qp);
                contentLine.setBackgroundColor(Color.parseColor("#80ffffff"));
                ImageLoaderNew.loadStringRes(rivPic, mChatContent.getFace(), DefaultImageLoadConfig.roundedOptions());
            } else {
                llBackground.setBackgroundResource(R.drawable.pp_5600_yywd_wtxq_bg_qp_kt);
                contentLine.setBackgroundResource(R.color.bar_bg_line_color);
                rivPic.setImageResource(R.drawable.default_user_head_round);
            }
            // With padding = 12dp, the right edge gets 17dp and the other edges 12dp. The left
            // branch mirrors this with 17dp on the left.
            llBackground.setPadding(padding, padding, padding + LocalDisplay.dp2px(5), padding);
        } else {
            // 左侧对话
            llContent.setGravity(Gravity.START);
            rivPicOpposite.setVisibility(VISIBLE);
            rivPic.setVisibility(GONE);
            llBackground.setBackgroundResource(R.drawable.pp_5600_yywd_wtxq_bg_qp_zj);
            ImageLoaderNew.loadStringRes(rivPicOpposite, mChatContent.getFace(),
                    DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));
            llBackground.setPadding(padding + LocalDisplay.dp2px(5), padding, padding, padding);
        }
    }

    private void canLookImages(List<String> pictures) {
        // Without pictures, both the thumbnail row and the notice are hidden.
        if (pictures == null || pictures.size() == 0) {
            // 空条目
            llImages.setVisibility(GONE);
            llLookPicMsg.setVisibility(GONE);
            return;
        }
        // A non-owner gets the notice view instead of thumbnails, and setupImages is not called.
        if (!mIsOwner) {
            llLookPicMsg.setVisibility(VISIBLE);
            llImages.setVisibility(GONE);
            return;
        }
        llLookPicMsg.setVisibility(GONE);
        llImages.setVisibility(VISIBLE);
        setupImages(pictures);
    }

    private void setupImages(List<String> pictures) {
        llImages.setGravity(mIsSelf ? Gravity.END : Gravity.START);
        llImages.setPadding(mIsSelf ? 0 : LocalDisplay.dp2px(5), 0, mIsSelf ? LocalDisplay.dp2px(5) : 0, 0);
        // At most four thumbnails are drawn. For example, six pictures give four 55dp thumbnails.
        int length = Math.min(pictures.size(), 4);
        // Clearing the row first lets repeated setData calls rebuild the thumbnails instead of
        // adding more.
        llImages.removeAllViews();
        for (int i = 0; i < length; i++) {
            RoundAngleImageView imageView = new RoundAngleImageView(getContext());
            int round = SizeUtils.dp2px(8);
            imageView.setRoundWidth(round);
            imageView.setRoundHeight(round);
            imageView.setImageResource(R.drawable.default_album_pic);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LocalDisplay.dp2px(55), LocalDisplay.dp2px(55));
            // The 5dp gap goes only on thumbnails after the first: on the left side for own
            // messages and on the right side for others.
            if (i > 0) {
                if (mIsSelf) {
                    layoutParams.leftMargin = LocalDisplay.dp2px(5);
                } else {
                    layoutParams.rightMargin = LocalDisplay.dp2px(5);
                }
            }
            ImageLoaderNew.loadStringRes(imageView, pictures.get(i), DefaultImageLoadConfig.defConfigMoreSmall());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickBtnListener != null) {
                        mClickBtnListener.clickImage();
                    }
                    // The preview gets the whole list, not just the shown thumbnails, and starts
                    // at the tapped child's index. Tapping the third of four thumbnails from six
                    // pictures opens index 2 of six.
                    TryoutPicPreviewActivity.startActivity(getContext(), LocalMedia.strList2LocalMedia(pictures),
                            llImages.indexOfChild(v));
                }
            });
            llImages.addView(imageView, layoutParams);
        }
    }

    /**
     * The listener is read at click time, so setting it after setData still applies to thumbnails
     * that already exist.
     */
    public void setClickBtnListener(QuestionDetailAdapter.ClickBtnListener clickBtnListener) {
        mClickBtnListener = clickBtnListener;
    }
}
