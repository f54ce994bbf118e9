/*
 * Runs the bottom toolbar of a post editor: emoji, picture, tag and vote buttons, a collapse
 * button, two toggles and a coin-reward hint. onCreateView reads picture limits from PublicData
 * and configures the shared PhotoSelectorManager, setView binds every view, and onViewCreated
 * syncs the toggles with the shared publish model. The host registers its editors through
 * setTitleEditText and setContentEditText, and soft-keyboard callbacks and showInputType switch
 * between keyboard, emoji panel, tag panel and the check row. Each user choice is written straight
 * into the model from PublishModelManager, which this class shares with the rest of the publish
 * flow.
 */
package com.lanravo.publish;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.luck.picture.lib.model.PhotoSelectorManager;
import com.luck.picture.lib.utlis.PhotoTransformUtli;
import com.lanravo.MaMaHelp.lib_topic.PublishNormalTopicAct;
import com.lanravo.base.BaseTools;
import com.lanravo.base.IHandler;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.PublicData;
import com.lanravo.base.domain.TagList;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.model.TopicPublishModelNew;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolSoftInput;
import com.lanravo.utils.ToolString;
import com.lanravo.view.SqSkinLinearLayout;
import com.lanravo.widget.ScrollableLayout;
import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every view field is null until setView runs, so the public methods that touch views expect
 * onCreateView to have finished first, apart from the null-guarded coin and menu methods.
 */
public class PublishBottomFragment extends PublishBottomController implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ImageView mEmojiBtn = null;
    private ImageView mPictureBtn = null;
    private ImageView mTagBtn = null;
    private ImageView mVoteBtn = null;
    private ImageView mCloseBtn = null;
    private TextView mPictureNum = null;
    private ImageView mVoteIcon = null;
    private EmojiView mEmojiView = null;
    private FlowLayout mTagView = null;
    private ScrollView mTagScrollView = null;
    private SqSkinLinearLayout mCheckView = null;
    private ToggleButton mHelpBtn;
    private ToggleButton mReplayBtn = null;
    private LinearLayout llCoinGuide;
    /**
     * Cap on selected tags, checked by the tag-chip click handler before an id is added.
     */
    private final int maxSelectTags = 5;
    /**
     * Latest non-empty tag list from the server; tagFromServer replaces its contents and showTags
     * builds one chip per entry.
     */
    private List<TagList.TagSelectInfo> mAllTags = new ArrayList<>();
    /**
     * Selected tag ids kept under the key mBid, so each key keeps its own selection list.
     */
    private Map<String, List<String>> mSelectTags = new HashMap<>();

    private TextView tvCoinGuide;
    private TextView tvCoinNum;

    private LmbEditText mTitleText = null;
    /**
     * Editors registered by the host, in registration order; the emoji button falls back to the
     * last one when no editor has focus.
     */
    protected List<LmbEditText> mEditText = new ArrayList<>();

    /**
     * Enabled flags for the picture, tag and vote buttons; resetIcon and showOnlyMenu read them to
     * redraw each icon in its normal or disabled form.
     */
    private boolean isPicBtnEnable = true;
    private boolean isTagBtnEnable = false;
    private boolean isVoteBtnEnable = false;

    /**
     * Picture counts: 12 is the default cap, which onCreateView replaces, together with the GIF
     * cap, when PublicData gives a nonzero max_num; the GIF cap otherwise stays 0.
     */
    private int mPictureSelectNum = 0;
    private int mPictureMaxNum = 12;
    private int mPictureGifMaxNum = 0;
    private int mPictureGifSelectedNum = 0;

    /**
     * When non-empty, the tag button shows this text as a toast instead of opening the tag panel.
     */
    private String mNoTagToast = "";

    private RelativeLayout mBoardLayout = null;

    /**
     * Set just before leaving for the picture picker or the vote screen, and consumed once in
     * onResume to collapse the toolbar to its menu.
     */
    private boolean mCallShowOnlyMenuMethod = false;

    /**
     * The help and reply-only toggles exclude each other; onCheckedChanged refuses to turn one on
     * while the other flag is set.
     */
    private boolean isHelp = false;
    private boolean isOnly = false;

    private ScrollableLayout scrollableLayout;
    private OnShowEmojiListener onShowEmojiListener;
    /**
     * Reward amount and target counts shown in the coin hint; curTextNum and curPicNum keep the
     * last counts passed to changeCoinText so setCoinGuideText can redraw without new counts.
     */
    private String coinNum;
    private int textNum, picNum;
    private int curTextNum, curPicNum;
    /**
     * Zero means unset; a nonzero value is passed to the photo selector as text when the picker
     * opens.
     */
    private int from;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.publish_bottom_fragment, container, false);

        // Both caps are copied only when max_num is nonzero, so a zero max_num keeps 12 pictures
        // and 0 GIFs.
        if (PublicData.add_topic.max_num != 0) {
            mPictureMaxNum = PublicData.add_topic.max_num;
            mPictureGifMaxNum = PublicData.add_topic.gif_max_num;
        }
        // Sets size limits and GIF support on the singleton selector before any picker is opened
        // from this toolbar.
        PhotoSelectorManager.getInstance().picMaxSize(PublicData.add_topic.pic_max_size)
                .supportGif(PublicData.add_topic.gif_allowed == 1 ? true : false)
                .gifMaxSize(PublicData.add_topic.gif_max_size);

        // Binding happens here rather than in onViewCreated so that every field is ready before
        // onViewCreated reads mHelpBtn and mReplayBtn.
        setView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clears the root's background and touch listener so the fragment's own area stays
        // see-through.
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setOnTouchListener(null);
        // The keyboard bar consumes every touch, so touches on it never fall through to the editor
        // underneath.
        view.findViewById(R.id.publish_bottom_keyboard_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        if (PublishModelManager.getInstance().getPublishModel().is_Hide_Help) {
            view.findViewById(R.id.publish_bottom_layout_check_help).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.publish_bottom_layout_check_help).setVisibility(View.VISIBLE);
        }
        // The help toggle is drawn on when the model type is 21 or is_help is 1; the cast assumes
        // the shared model is a TopicPublishModelNew.
        if (((TopicPublishModelNew) PublishModelManager.getInstance().getPublishModel()).type == 21
                || 1 == PublishModelManager.getInstance().getPublishModel().is_help) {
            mHelpBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("on"));
        } else {
            mHelpBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }

        if (PublishModelManager.getInstance().getPublishModel().is_myself == 1) {
            mReplayBtn.setBackgroundResource(R.drawable.on);
        } else {
            mReplayBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        // If the soft keyboard is already up, the check row is hidden and the collapse button
        // shown, as they are while typing.
        if (ToolSoftInput.isKeyboardShowing(getActivity())) {
            enableCheck(false);
        }
    }

    /**
     * Binds all views, wires listeners, applies skin drawables with built-in fallbacks, then seeds
     * tags and the coin hint.
     */
    public void setView(View view) {
        mBoardLayout = (RelativeLayout) view.findViewById(R.id.publish_bottom);

        mEmojiBtn = (ImageView) view.findViewById(R.id.publish_bottom_keyboard_emoji);
        mPictureBtn = (ImageView) view.findViewById(R.id.publish_bottom_keyboard_picture);
        mTagBtn = (ImageView) view.findViewById(R.id.publish_bottom_keyboard_tag);
        mVoteBtn = (ImageView) view.findViewById(R.id.publish_bottom_keyboard_vote);
        mCloseBtn = (ImageView) view.findViewById(R.id.publish_bottom_keyboard_close);
        mPictureNum = (TextView) view.findViewById(R.id.publish_bottom_keyboard_picture_num);

        // Must come after mPictureNum is bound, because it may write the initial picture count
        // into that badge.
        setDefualtSelectedNum();

        mVoteIcon = (ImageView) view.findViewById(R.id.publish_bottom_keyboard_vote_icon);

        mEmojiView = (EmojiView) view.findViewById(R.id.publish_bottom_layout_emoji);
        mTagView = (FlowLayout) view.findViewById(R.id.publish_bottom_layout_tag);
        mTagScrollView = (ScrollView) view.findViewById(R.id.publish_bottom_layout_tag_scroll);
        mCheckView = (SqSkinLinearLayout) view.findViewById(R.id.publish_bottom_layout_check);
        tvCoinGuide = (TextView) view.findViewById(R.id.tv_coin_guide);
        tvCoinNum = (TextView) view.findViewById(R.id.tv_coin_num);
        llCoinGuide = (LinearLayout) view.findViewById(R.id.ll_coin_guide);

        // Both toggle rows also get this class as click listener.
        View mTagHelpLayout = view.findViewById(R.id.publish_bottom_layout_check_help);
        mTagHelpLayout.setOnClickListener(this);
        View mTagReplayLayout = view.findViewById(R.id.publish_bottom_layout_check_replay);
        mTagReplayLayout.setOnClickListener(this);
        mHelpBtn = (ToggleButton) view.findViewById(R.id.publish_bottom_layout_check_help_btn);
        mReplayBtn = (ToggleButton) view.findViewById(R.id.publish_bottom_layout_check_replay_btn);
        // The emoji and tag panels and the collapse button start hidden, leaving the check row as
        // the resting state.
        mEmojiView.setVisibility(View.GONE);
        mTagScrollView.setVisibility(View.GONE);

        mCloseBtn.setVisibility(View.GONE);

        // Listeners are attached only once every view they reference has been found.
        initListener();
        // A skin drawable named for the plugin takes priority; otherwise the built-in normal icon
        // is used, and the same pattern repeats for each button below.
        if (SkinUtil.getdrawableByName("publish_bottom_plugin_picture") != null) {
            SkinUtil.setSrcSelector(mPictureBtn, "publish_bottom_plugin_picture",
                    "lmb_7510_edit_btn_img_normal", "lmb_7510_edit_btn_img_pressed");
        } else {
            mPictureBtn.setImageResource(R.drawable.lmb_7510_edit_btn_img_normal);
        }

        if (SkinUtil.getdrawableByName("publish_bottom_plugin_vote") != null) {
            SkinUtil.setSrcSelector(mVoteBtn, "publish_bottom_plugin_vote",
                    "lmb_7510_edit_btn_tp_normal", "lmb_7510_edit_btn_tp_pressed");
        } else {
            mVoteBtn.setImageResource(R.drawable.lmb_7510_edit_btn_tp_normal);
        }

        Drawable drawableTagBtn = SkinUtil.getdrawableByName("lmb_7510_edit_btn_label_normal");
        if(drawableTagBtn != null ){
            mTagBtn.setImageDrawable(drawableTagBtn);
        }else {
            mTagBtn.setImageResource(R.drawable.lmb_7510_edit_btn_label_normal);
        }

        Drawable drawableEmojiBtn = SkinUtil.getdrawableByName("lmb_7510_edit_btn_bq_normal");
        if(drawableEmojiBtn !=null ){
            mEmojiBtn.setImageDrawable(drawableEmojiBtn);
        }else {
            mEmojiBtn.setImageResource(R.drawable.lmb_7510_edit_btn_bq_normal);
        }

        SkinUtil.setImageSrc(mCloseBtn,"fa_shouqi_2x_lmb");

        // Both toggles start drawn off; onViewCreated redraws them from the model afterwards.
        mHelpBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        mReplayBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));

        SkinUtil.injectSkin(view);

        // Tags stay disabled until tagFromServer receives a non-empty list.
        enableTag(false);
        // Seeds the selection from the comma-separated ids stored in the model draft and starts
        // the tag request.
        tagFromDraft(PublishModelManager.getInstance().getPublishModel().new_tags);

        // The hint is hidden when no reward is set or the reward text is "0".
        if (StringUtils.isEmpty(coinNum) || "0".equals(coinNum)) {
            llCoinGuide.setVisibility(View.GONE);
        } else {
            llCoinGuide.setVisibility(View.VISIBLE);
            tvCoinGuide.setText("发布" + textNum + "个字" + picNum + "张图可以获得");
            tvCoinNum.setText(coinNum + "金币");
        }
        // Bottom padding is 44 dp plus the hint height; before layout the height reads 0, so only
        // the 44 dp are added then.
        if (scrollableLayout != null && llCoinGuide != null) {
            scrollableLayout.setPadding(0, 0, 0, LocalDisplay.dp2px(44) + llCoinGuide.getHeight());
        }
    }

    /**
     * Picks up the number of images the host already holds, only when the host is a
     * PublishNormalTopicAct, and shows the badge only for a count above 0.
     */
    private void setDefualtSelectedNum() {
        FragmentActivity act = getActivity();
        if (act != null && act instanceof PublishNormalTopicAct) {
            mPictureSelectNum = ((PublishNormalTopicAct) act).getDefualtImgCount();
            if (mPictureSelectNum > 0) {
                mPictureNum.setText(String.valueOf(mPictureSelectNum));
                mPictureNum.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Gives the coin methods a layout whose bottom padding they keep matched to the toolbar plus
     * hint height.
     */
    public void bindScrollableLayout(ScrollableLayout scrollableLayout) {
        this.scrollableLayout = scrollableLayout;
    }

    /**
     * Stores the targets and reward, then redraws the hint using the counts from the last
     * changeCoinText call.
     */
    public void setCoinGuideText(int picNum, int textNum, String coinNum) {
        this.picNum = picNum;
        this.textNum = textNum;
        this.coinNum = coinNum;
        if (tvCoinNum != null) {
            tvCoinNum.setText(coinNum + "金币");
        }
        changeCoinText(curTextNum, curPicNum, textNum, picNum);
        if (llCoinGuide != null) {
            if (StringUtils.isEmpty(coinNum) || "0".equals(coinNum)) {
                llCoinGuide.setVisibility(View.GONE);
            } else {
                llCoinGuide.setVisibility(View.VISIBLE);
            }
        }
        if (scrollableLayout != null && llCoinGuide != null) {
            scrollableLayout.setPadding(0, 0, 0, LocalDisplay.dp2px(44) + llCoinGuide.getHeight());
        }
    }

    /**
     * Updates only the reward amount and hint visibility; the guide sentence keeps its previous
     * wording.
     */
    public void setCoinNum(String coinNum) {
        this.coinNum = coinNum;
        if (tvCoinNum != null) {
            tvCoinNum.setText(coinNum + "金币");
        }
        if (llCoinGuide != null) {
            if (StringUtils.isEmpty(coinNum) || "0".equals(coinNum)) {
                llCoinGuide.setVisibility(View.GONE);
            } else {
                llCoinGuide.setVisibility(View.VISIBLE);
            }
        }
        if (scrollableLayout != null && llCoinGuide != null) {
            scrollableLayout.setPadding(0, 0, 0, LocalDisplay.dp2px(44) + llCoinGuide.getHeight());
        }
    }

    /**
     * Returns the hint height only while it is visible, otherwise 0; requires setView to have run,
     * since llCoinGuide is read without a null check.
     */
    public int getCoinLayoutHeight() {
        if (llCoinGuide.getVisibility() == View.VISIBLE) {
            return llCoinGuide.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * The counts are stored before the view check so that a call made before setView is still
     * applied by a later setCoinGuideText.
     */
    public void changeCoinText(int curTextNum, int curPicNum, int textLimit, int picLimit) {

        this.curPicNum = curPicNum;
        this.curTextNum = curTextNum;
        if (tvCoinNum == null || tvCoinGuide == null || llCoinGuide == null) {
            return;
        }
        if (StringUtils.isEmpty(coinNum) || "0".equals(coinNum)) {
            llCoinGuide.setVisibility(View.GONE);
        } else {
            llCoinGuide.setVisibility(View.VISIBLE);
        }

        // Worked cases with textLimit 100 and picLimit 3: counts 0 and 0 show the full target; 40
        // characters and 0 pictures show 60 characters and 3 pictures still needed; 120 characters
        // and 0 pictures show 3 pictures needed; 3 pictures and 40 characters show 60 characters
        // needed; 3 pictures and 120 characters show the plain reward line. A combination matching
        // none of the branches, such as 1 picture with 40 characters, leaves the previous text in
        // place.
        if (curPicNum <= 0 && curTextNum <= 0) {
            tvCoinGuide.setText("发布" + textLimit + "个字" + picLimit + "张图可以获得");
            tvCoinNum.setText(coinNum + "金币");
        } else if (curTextNum > 0 && curPicNum == 0 && curTextNum < textLimit) {
            tvCoinGuide.setText("还差" + (textLimit - curTextNum) + "个字" + picLimit + "张图可以获得");
            tvCoinNum.setText(coinNum + "金币");
        } else if (curTextNum >= textLimit && curPicNum == 0) {
            tvCoinGuide.setText("还差" + picLimit + "张图可以获得");
            tvCoinNum.setText(coinNum + "金币");
        } else if (curPicNum >= picLimit && curTextNum < textLimit) {
            tvCoinGuide.setText("还差" + (textLimit - curTextNum) + "个字可以获得");
            tvCoinNum.setText(coinNum + "金币");
        } else if (curPicNum >= picLimit && curTextNum >= textLimit) {
            tvCoinGuide.setText("发布可获得");
            tvCoinNum.setText(coinNum + "金币");
        }

        // Recomputed after any change because showing or hiding the hint changes how much room the
        // scrollable content needs below it.
        if (scrollableLayout != null && llCoinGuide != null) {
            scrollableLayout.setPadding(0, 0, 0, LocalDisplay.dp2px(44) + llCoinGuide.getHeight());
        }
    }

    private void initListener() {
        mEmojiBtn.setOnClickListener(this);
        mPictureBtn.setOnClickListener(this);
        mTagBtn.setOnClickListener(this);
        mVoteBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
        mHelpBtn.setOnCheckedChangeListener(this);
        mReplayBtn.setOnCheckedChangeListener(this);

    }

    /**
     * Disables the vote button when no vote configuration is loaded; otherwise vote_allowed equal
     * to 1 enables it.
     */
    @Override
    protected void voteConfig() {
        if (mVoteConfig == null) {
            enableVote(false);
            return;
        }
        boolean isEnable = mVoteConfig.vote_allowed == 1;

        enableVote(isEnable);

        // The vote popup appears only while the stored preference is false and the user level is
        // at least 8, posted 200 ms later and anchored to the vote button.
        if (!PreferenceUtil.getInstance(mContext).getBoolean("show_vote_popup", false) && mVoteConfig.user_lv >= 8) {
            new IHandler(null).postDelayed(new Runnable() {
                @Override
                public void run() {
                    PublishBottomFragment.this.showPopup(mVoteBtn);
                }
            }, 200);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The vote marker is shown when the model holds at least two vote options.
        showVoteTag(PublishModelManager.getInstance().getPublishModel().vote.size() >= 2);

        // Returning from the picker or vote screen collapses the toolbar back to its menu, and the
        // flag is cleared so this happens only once per trip.
        if (mCallShowOnlyMenuMethod) {
            mCallShowOnlyMenuMethod = false;
            showOnlyMenu(true);
        }
    }

    /**
     * Registers the title as an editor and disables the picture button while the title has focus,
     * since pictures cannot go into the title.
     */
    public void setTitleEditText(LmbEditText editText) {
        mTitleText = editText;
        setContentEditText(mTitleText);

        mTitleText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean isFocused) {
                if (isFocused) {
                    enablePicture(false);
                } else {
                    enablePicture(true);
                }
            }
        });
    }

    /**
     * A null argument skips registration but still re-syncs the emoji panel; a duplicate editor is
     * not added twice.
     */
    public void setContentEditText(LmbEditText editText) {
        if (editText != null) {
            if (!mEditText.contains(editText)) {
                mEditText.add(editText);
            }
        }

        if (mEmojiView == null)
            return;
        // The first focused editor becomes the emoji target, and the picture button is enabled
        // unless that editor is the title.
        for (LmbEditText item : mEditText) {
            if (item.hasFocus()) {
                mEmojiView.setEditText(item);
                if (mTitleText == item) {
                    enablePicture(false);
                } else {
                    enablePicture(true);
                }
                break;
            }
        }
    }

    public void removeContentEditText(LmbEditText editText) {
        if (mEditText.contains(editText)) {
            mEditText.remove(editText);
        }
    }

    /**
     * Records the flag and swaps the icon; the enabled path forces a skin refresh so the selector
     * drawable takes effect.
     */
    public void enablePicture(boolean isEnable) {
        isPicBtnEnable = isEnable;
        if (isPicBtnEnable) {
            if (SkinUtil.getdrawableByName("publish_bottom_plugin_picture") != null) {
                SkinUtil.setSrcSelector(mPictureBtn, "publish_bottom_plugin_picture",
                        "lmb_7510_edit_btn_img_normal", "lmb_7510_edit_btn_img_pressed");
            } else {
                mPictureBtn.setImageResource(R.drawable.lmb_7510_edit_btn_img_normal);
            }
            SkinUtil.forceChange(mPictureBtn);
        } else {
            if (SkinUtil.getdrawableByName("lmb_7510_edit_btn_img_disabled") != null) {
                mPictureBtn.setImageDrawable(SkinUtil.getdrawableByName("lmb_7510_edit_btn_img_disabled"));
            } else {
                mPictureBtn.setImageResource(R.drawable.lmb_7510_edit_btn_img_disabled);
            }
        }
    }

    /**
     * Picks the normal or disabled icon by name from the skin, falling back to the built-in
     * resource with the same name.
     */
    public void enableTag(boolean isEnable) {
        isTagBtnEnable = isEnable;


        Drawable drawableTagBtn = SkinUtil.getdrawableByName(isEnable ? "lmb_7510_edit_btn_label_normal" : "lmb_7510_edit_btn_label_disabled");
        if(drawableTagBtn != null ){
            mTagBtn.setImageDrawable(drawableTagBtn);
        }else {
            mTagBtn.setImageResource(isEnable ? R.drawable.lmb_7510_edit_btn_label_normal : R.drawable.lmb_7510_edit_btn_label_disabled);
        }
    }

    public void enableVote(boolean isEnable) {
        isVoteBtnEnable = isEnable;
        if (isVoteBtnEnable) {
            if (SkinUtil.getdrawableByName("publish_bottom_plugin_vote") != null) {
                SkinUtil.setSrcSelector(mVoteBtn, "publish_bottom_plugin_vote",
                        "lmb_7510_edit_btn_tp_normal", "lmb_7510_edit_btn_tp_pressed");
            } else {
                mVoteBtn.setImageResource(R.drawable.lmb_7510_edit_btn_tp_normal);
            }
            SkinUtil.forceChange(mVoteBtn);
        } else {
            if (SkinUtil.getdrawableByName("lmb_7510_edit_btn_tp_disabled") != null) {
                mVoteBtn.setImageDrawable(SkinUtil.getdrawableByName("lmb_7510_edit_btn_tp_disabled"));
            } else {
                mVoteBtn.setImageResource(R.drawable.lmb_7510_edit_btn_tp_disabled);
            }
        }
    }

    /**
     * The check row and the collapse button are always opposite: one is shown, the other gone.
     */
    public void enableCheck(boolean isEnable) {
        mCheckView.setVisibility(isEnable ? View.VISIBLE : View.GONE);
        mCloseBtn.setVisibility(isEnable ? View.GONE : View.VISIBLE);
    }

    /**
     * The badge is hidden when num is 0, and the GIF count is stored for the GIF cap the next time
     * the picker opens.
     */
    public void setPictureNum(int num, int gif_num) {
        if (num == 0) {
            mPictureNum.setVisibility(View.GONE);
        } else {
            mPictureNum.setVisibility(View.VISIBLE);
        }
        mPictureSelectNum = num;
        mPictureNum.setText(String.valueOf(mPictureSelectNum));

        mPictureGifSelectedNum = gif_num;
    }

    public void showVoteTag(boolean isShow) {
        mVoteIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The emoji button toggles between the emoji panel and the soft keyboard, calling the
        // listener only when the panel is about to open.
        if (view == mEmojiBtn) {
            resetIcon();
            if (mEmojiView.getVisibility() == View.GONE) {
                if (onShowEmojiListener != null) {
                    onShowEmojiListener.showEmoji();
                }
            }

            LmbEditText editText = null;
            // The loop has no break, so when several editors report focus the last one in the list
            // wins.
            for (LmbEditText item : mEditText) {
                if (item.hasFocus()) {
                    editText = item;
                }
            }
            // With no focused editor the last registered one is used; with none registered the
            // target stays null.
            if (editText == null) {
                if (mEditText != null && mEditText.size() > 0) {
                    editText = mEditText.get(mEditText.size() - 1);
                }
            }

            if (mEmojiView.getVisibility() == View.GONE) {
                mTagScrollView.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
                showInputType(ShowInputType.Emoji, editText);
            } else {
                mCloseBtn.setVisibility(View.GONE);
                showInputType(ShowInputType.Keyboard, editText);
            }
        } else if (view == mPictureBtn) {
            // Requires setTitleEditText to have run, since mTitleText is used here without a null
            // check.
            if (mTitleText.hasFocus()) {
                showToast(mContext, "标题不可添加图片");
            } else {
                if (mPictureSelectNum >= mPictureMaxNum) {
                    showToast(mContext, "最多可添加" + mPictureMaxNum + "张图片");
                    return;
                }
                BaseTools.hideSoftInputFromWindow(mContext, mTitleText);
                mCallShowOnlyMenuMethod = true;
                // GIFs allowed this time are the remaining GIF quota, clamped to 0 and to the free
                // picture slots; for example caps of 12 and 5 with 9 pictures and 1 GIF selected
                // give 4, clamped to 3.
                int currentGifNum = mPictureGifMaxNum - mPictureGifSelectedNum;
                currentGifNum = currentGifNum < 0 ? 0 :
                        currentGifNum > mPictureMaxNum - mPictureSelectNum ? mPictureMaxNum - mPictureSelectNum :
                                currentGifNum;
                // A zero from is passed as an empty string.
                PhotoSelectorManager.getInstance().setFrom(from != 0 ? from + "" : "");
                PhotoSelectorManager.getInstance().setGifMaxCount(currentGifNum).setCompress(true).selectPhoto(getActivity(), mPictureMaxNum - mPictureSelectNum, new PhotoSelectorManager.OnResultCallback() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        // Chosen media are converted and handed to the image listener held by
                        // PubImgListenerManager.
                        PubImgListenerManager.getInstance().getImgListener().onSelectedImage(PhotoTransformUtli.transform(result));
                    }
                });
            }

        } else if (view == mTagBtn) {
            resetIcon();
            // Set when the server returned no tags, so the toast explains the disabled panel.
            if (!ToolString.isEmpty(mNoTagToast)) {
                showToast(mContext, mNoTagToast);
                return;
            }
            // Opening the tag panel hides the check row, emoji panel and keyboard and shows the
            // pressed tag icon with the normal emoji icon.
            if (isTagBtnEnable) {
                enableCheck(false);
                mEmojiView.setVisibility(View.GONE);
                mCloseBtn.setVisibility(View.VISIBLE);
                mTagScrollView.setVisibility(View.VISIBLE);
                BaseTools.hideSoftInputFromWindow(mContext, mTitleText);

                Drawable drawablePressed = SkinUtil.getdrawableByName("lmb_7510_edit_btn_label_pressed");
                if(drawablePressed != null ){
                    mTagBtn.setImageDrawable(drawablePressed);
                }else {
                    mTagBtn.setImageResource(R.drawable.lmb_7510_edit_btn_label_pressed);
                }

                Drawable drawableEmojiBtn = SkinUtil.getdrawableByName("lmb_7510_edit_btn_bq_normal");
                if(drawableEmojiBtn !=null ){
                    mEmojiBtn.setImageDrawable(drawableEmojiBtn);
                }else {
                    mEmojiBtn.setImageResource(R.drawable.lmb_7510_edit_btn_bq_normal);
                }
            } else {
                showToast(mContext, "请先选择帮");
            }

        } else if (view == mVoteBtn) {
            // When the model is in edit mode (is_edit 1), voting cannot be changed.
            if (PublishModelManager.getInstance().getPublishModel().is_edit == 1) {
                showToast(mContext, "该选项不可修改");
                return;
            }

            // Without a configuration the tap re-requests it through getTopicLimit when the
            // network is up and returns either way; the user has to tap again afterwards.
            if (mVoteConfig == null) {
                if (ToolPhoneInfo.isNetworkAvailable(mContext)) {
                    showToast(mContext, "正在获取配置，请稍后");
                    getTopicLimit();
                } else {
                    showToast(mContext, "网络连接已断开，请打开网络");
                }
                return;
            }

            if (!isVoteBtnEnable) {
                // A disabled vote button shows the server-provided reason from the configuration.
                showToast(mContext, mVoteConfig.vote_toast_msg);
            } else {
                mCallShowOnlyMenuMethod = true;
                BaseTools.hideSoftInputFromWindow(mContext, mTitleText);
                PublishVoteActivity.startInstance(mContext, mVoteConfig);
            }
        } else if (view == mCloseBtn) {
            showOnlyMenu(true);
        }
    }

    /**
     * Hides or shows the whole toolbar including the bar itself.
     */
    public void showAllMenu(boolean isShow) {
        mBoardLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Closes both panels, restores the normal emoji and tag icons, hides the keyboard using the
     * title editor, then shows or hides the check row; nothing happens before setView, when
     * mEmojiView is still null.
     */
    public void showOnlyMenu(boolean isShow) {
        if (mEmojiView != null) {
            mEmojiView.setVisibility(View.GONE);
            mTagScrollView.setVisibility(View.GONE);

            if(SkinUtil.getdrawableByName("lmb_7510_edit_btn_bq_normal") !=null ){
                mEmojiBtn.setImageDrawable(SkinUtil.getdrawableByName("lmb_7510_edit_btn_bq_normal"));
            }else {
                mEmojiBtn.setImageResource(R.drawable.lmb_7510_edit_btn_bq_normal);
            }

            Drawable drawableTagBtn = SkinUtil.getdrawableByName(isTagBtnEnable ? "lmb_7510_edit_btn_label_normal" : "lmb_7510_edit_btn_label_disabled");
            if(drawableTagBtn != null ){
                mTagBtn.setImageDrawable(drawableTagBtn);
            }else {
                mTagBtn.setImageResource(isTagBtnEnable ? R.drawable.lmb_7510_edit_btn_label_normal : R.drawable.lmb_7510_edit_btn_label_disabled);
            }
            showInputType(ShowInputType.None, mTitleText);

            enableCheck(isShow);
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Goes through showInputType with None, so besides hiding the keyboard it closes the emoji
     * panel and shows the check row.
     */
    public void hideSoftInput(){
        if (mTitleText != null){
            showInputType(ShowInputType.None, mTitleText);
        }
    }

    /**
     * Restores the tag, picture and vote icons to what their enabled flags say, undoing any
     * pressed state.
     */
    private void resetIcon() {

        Drawable drawableTagBtn = SkinUtil.getdrawableByName(isTagBtnEnable ? "lmb_7510_edit_btn_label_normal" : "lmb_7510_edit_btn_label_disabled");
        if(drawableTagBtn != null ){
            mTagBtn.setImageDrawable(drawableTagBtn);
        }else {
            mTagBtn.setImageResource(isTagBtnEnable ? R.drawable.lmb_7510_edit_btn_label_normal : R.drawable.lmb_7510_edit_btn_label_disabled);
        }

        if (isPicBtnEnable) {
            if (SkinUtil.getdrawableByName("publish_bottom_plugin_picture") != null) {
                SkinUtil.setSrcSelector(mPictureBtn, "publish_bottom_plugin_picture",
                        "lmb_7510_edit_btn_img_normal", "lmb_7510_edit_btn_img_pressed");
            } else {
                mPictureBtn.setImageResource(R.drawable.lmb_7510_edit_btn_img_normal);
            }
            SkinUtil.forceChange(mPictureBtn);
        } else {
            if (SkinUtil.getdrawableByName("lmb_7510_edit_btn_img_disabled") != null) {
                mPictureBtn.setImageDrawable(SkinUtil.getdrawableByName("lmb_7510_edit_btn_img_disabled"));
            } else {
                mPictureBtn.setImageResource(R.drawable.lmb_7510_edit_btn_img_disabled);
            }
        }
        if (isVoteBtnEnable) {
            if (SkinUtil.getdrawableByName("publish_bottom_plugin_vote") != null) {
                    SkinUtil.setSrcSelector(mVoteBtn, "publish_bottom_plugin_vote",
                        "lmb_7510_edit_btn_tp_normal", "lmb_7510_edit_btn_tp_pressed");
            } else {
                mVoteBtn.setImageResource(R.drawable.lmb_7510_edit_btn_tp_normal);
            }
            SkinUtil.forceChange(mVoteBtn);
        } else {
            mVoteBtn.setImageResource(R.drawable.lmb_7510_edit_btn_tp_disabled);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // In edit mode both toggles are locked and only a toast is shown; the model is left
        // unchanged.
        if (PublishModelManager.getInstance().getPublishModel().is_edit == 1) {
            showToast(mContext, "该选项不可修改");
            return;
        }

        if (buttonView == mHelpBtn) {
            if (isOnly) {
                showToast(mContext, "仅自己回复的帖子无法向他人求助哦~");
            } else {
                // Turning help on sets type 21 and is_help 1 and draws the reply toggle with a
                // separate icon; turning it off clears both flags and both drawings.
                if (isChecked) {
                    isHelp = true;
                    mHelpBtn.setBackgroundResource(R.drawable.on);
                    mReplayBtn.setBackgroundResource(R.drawable.pp_5700_fbtz_jswd_bar_icon);
                    ((TopicPublishModelNew) PublishModelManager.getInstance().getPublishModel()).type = 21;
                    PublishModelManager.getInstance().getPublishModel().is_help = 1;

                } else {
                    isHelp = false;
                    isOnly = false;
                    mHelpBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
                    mReplayBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
                    ((TopicPublishModelNew) PublishModelManager.getInstance().getPublishModel()).type = 0;
                    PublishModelManager.getInstance().getPublishModel().is_help = 0;
                }
            }
        } else if (buttonView == mReplayBtn) {
            if (isHelp) {
                showToast(mContext, "求助帖不能设置仅自己可回复哦~");
            } else {
                // Turning reply-only on sets is_myself 1; turning it off resets both flags, both
                // drawings and is_myself.
                if (isChecked) {
                    isOnly = true;
                    mReplayBtn.setBackgroundResource(R.drawable.on);
                    mHelpBtn.setBackgroundResource(R.drawable.pp_5700_fbtz_jswd_bar_icon);
                    PublishModelManager.getInstance().getPublishModel().is_myself = 1;
                } else {
                    isOnly = false;
                    isHelp = false;
                    mHelpBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
                    mReplayBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
                    PublishModelManager.getInstance().getPublishModel().is_myself = 0;
                }
            }
        }
    }

    /**
     * Keyboard mode shows the keyboard and hides the emoji panel and check row, Emoji mode hides
     * the keyboard and opens the panel, and None hides both and shows the check row.
     */
    @Override
    protected void showInputType(ShowInputType type, EditText editText) {

        if (ShowInputType.Keyboard == type) {
            Drawable drawableEmojiBtn = SkinUtil.getdrawableByName("lmb_7510_edit_btn_bq_normal");
            if(drawableEmojiBtn != null){
                mEmojiBtn.setImageDrawable(drawableEmojiBtn);
            }else {
                mEmojiBtn.setImageResource(R.drawable.lmb_7510_edit_btn_bq_normal);
            }

            mCloseBtn.setVisibility(View.VISIBLE);
            if (mEmojiView.getVisibility() == View.VISIBLE) {
                mEmojiView.setVisibility(View.GONE);
            }
            BaseTools.showInputBoard(mContext, editText);
            enableCheck(false);
        } else if (ShowInputType.Emoji == type) {

            Drawable drawableEmojiBtn = SkinUtil.getdrawableByName("lmb_7510_edit_btn_jp_normal");
            if(drawableEmojiBtn != null){
                mEmojiBtn.setImageDrawable(drawableEmojiBtn);
            }else {
                mEmojiBtn.setImageResource(R.drawable.lmb_7510_edit_btn_jp_normal);
            }

            mCloseBtn.setVisibility(View.VISIBLE);
            BaseTools.hideSoftInputFromWindow(mContext, editText);
            // The panel is shown 150 ms later, after the keyboard has had time to hide; the target
            // editor is set right away.
            new IHandler(null).postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEmojiView.setVisibility(View.VISIBLE);
                }
            }, 150);
            mEmojiView.setEditText(editText);
            enableCheck(false);
        } else {
            BaseTools.hideSoftInputFromWindow(mContext, editText);
            mCloseBtn.setVisibility(View.GONE);
            mEmojiView.setVisibility(View.GONE);
            enableCheck(true);
        }
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardSize) {

        // When the keyboard opens, the emoji icon returns to normal and both panels close at once.
        Drawable drawableEmojiBtn = SkinUtil.getdrawableByName("lmb_7510_edit_btn_bq_normal");
        if(drawableEmojiBtn != null){
            mEmojiBtn.setImageDrawable(drawableEmojiBtn);
        }else {
            mEmojiBtn.setImageResource(R.drawable.lmb_7510_edit_btn_bq_normal);
        }
        mCloseBtn.setVisibility(View.VISIBLE);
        if (mEmojiView.getVisibility() == View.VISIBLE) {
            mEmojiView.setVisibility(View.GONE);
        }
        if (mTagScrollView.getVisibility() == View.VISIBLE) {
            mTagScrollView.setVisibility(View.GONE);
        }
        // The hiding is repeated after 150 ms, the same delay showInputType uses before showing
        // the emoji panel, so a panel shown by that delayed post is closed as well.
        new IHandler(null).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEmojiView.getVisibility() == View.VISIBLE) {
                    mEmojiView.setVisibility(View.GONE);
                }
                if (mTagScrollView.getVisibility() == View.VISIBLE) {
                    mTagScrollView.setVisibility(View.GONE);
                }
                enableCheck(false);
            }
        }, 150);
    }

    @Override
    public void onSoftKeyboardClosed() {
        // After 150 ms, the check row is shown only when neither panel is open; otherwise it stays
        // hidden.
        new IHandler(null).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEmojiView.getVisibility() == View.GONE && mTagScrollView.getVisibility() == View.GONE) {
                    enableCheck(true);
                } else {
                    enableCheck(false);
                }
            }
        }, 150);
    }

    /**
     * Reads the current key from the model and makes sure it has a selection list, which
     * tagFromServer and the tag clicks rely on.
     */
    public void tagFromDraft(String tagId) {
        mBid = PublishModelManager.getInstance().getPublishModel().bid;
        if (mSelectTags.get(mBid) == null) {
            mSelectTags.put(mBid, new ArrayList<String>());
        }

        // A non-empty draft string replaces the selection, e.g. "3,7" becomes ids 3 and 7; an
        // empty one keeps the existing selection.
        if (!ToolString.isEmpty(tagId)) {
            mSelectTags.get(mBid).clear();
            String[] tagids = tagId.split(",");
            mSelectTags.get(mBid).addAll(Arrays.asList(tagids));
        }
        // Requests the tag list.
        requestBangTags();
    }

    @Override
    protected void tagFromServer(List<TagList.TagSelectInfo> data) {
        // A non-empty list enables the tags and replaces the stored list; an empty or null one
        // sets the no-tag toast and leaves the tag state as it was.
        if (data != null && data.size() > 0) {

            mNoTagToast = "";
            enableTag(true);
            mAllTags.clear();
            mAllTags.addAll(data);
            List<String> tagids = new ArrayList<>();
            for (TagList.TagSelectInfo item : mAllTags) {
                tagids.add(item.tagid);
            }
            // Drops selected ids absent from the new list; for example a selection of 1, 4 and 9
            // against tags 1, 2 and 4 keeps 1 and 4.
            mSelectTags.get(mBid).retainAll(tagids);
            showTags();
        } else {
            mNoTagToast = "无可用标签";
        }
    }

    /**
     * Rebuilds one chip per tag that has text, coloured by selection, and writes the joined
     * selection into the model.
     */
    private void showTags() {
        if (mAllTags != null && mAllTags.size() != 0) {
            mTagView.removeAllViews();
            for (int i = 0; i < mAllTags.size(); i++) {
                final TagList.TagSelectInfo tagInfo = mAllTags.get(i);
                if (tagInfo != null && !TextUtils.isEmpty(tagInfo.tag)) {
                    tagInfo.isSelect = isContainTag(tagInfo);
                    final TextView itemTextView = (TextView) mInflater.inflate(R.layout.topic_tag_text, null);
                    itemTextView.setText(tagInfo.tag);
                    itemTextView.setTextColor(SkinUtil.getColorByName(tagInfo.isSelect ? "red_1" : "gray_5"));
                    Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
                    if (drawable == null) {
                        drawable = mContext.getResources().getDrawable(R.drawable.tag_button);
                    }
                    itemTextView.setBackgroundDrawable(drawable);
                    itemTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adding is refused once maxSelectTags ids are selected; removing is
                            // always allowed, and each accepted click rewrites the model's tag
                            // string.
                            if (!tagInfo.isSelect) {
                                if (mSelectTags.get(mBid).size() >= maxSelectTags) {
                                    mContext.showShortToast("最多选择5个标签");
                                    return;
                                } else {
                                    mSelectTags.get(mBid).add(tagInfo.tagid);
                                }
                            } else {
                                mSelectTags.get(mBid).remove(tagInfo.tagid);
                            }
                            tagInfo.isSelect = !tagInfo.isSelect;
                            itemTextView.setTextColor(SkinUtil.getColorByName(tagInfo.isSelect ? "red_1" : "gray_5"));
                            PublishModelManager.getInstance().getPublishModel().new_tags = getSelectTagsString();
                        }
                    });
                    mTagView.addView(itemTextView);
                }
            }

            // Written once after the rebuild so the model matches the selection trimmed by
            // tagFromServer.
            PublishModelManager.getInstance().getPublishModel().new_tags = getSelectTagsString();
        }
    }

    /**
     * Linear search of the current key's ids for this tag's id; a missing list counts as not
     * selected.
     */
    private boolean isContainTag(TagList.TagSelectInfo tagInfo) {
        if (mSelectTags != null && mSelectTags.get(mBid) != null) {
            List<String> list = mSelectTags.get(mBid);
            for (int i = 0, size = list.size(); i < size; i++) {
                if (list.get(i).equals(tagInfo.tagid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins ids with commas and removes the trailing comma, e.g. 3 and 7 give "3,7"; no selection
     * gives an empty string.
     */
    private String getSelectTagsString() {
        if (mSelectTags != null && mSelectTags.get(mBid) != null && mSelectTags.get(mBid).size() >= 1) {
            StringBuilder str = new StringBuilder("");
            for (String tagid : mSelectTags.get(mBid)) {
                str.append(tagid);
                str.append(",");
            }
            str.deleteCharAt(str.length() - 1);
            return str.toString();
        }
        return "";
    }

    public void setOnShowEmojiListener(OnShowEmojiListener onShowEmojiListener) {
        this.onShowEmojiListener = onShowEmojiListener;
    }

    /**
     * Callback fired when the emoji button is about to open the emoji panel.
     */
    public interface OnShowEmojiListener {
        void showEmoji();
    }

    /**
     * Stored and sent to the photo selector each time the picker opens.
     */
    public void setFrom(int from) {
        this.from = from;
    }
}
