/*
 * Runs the shared screen for writing a new post. Subclasses specialise it through setSendContent
 * and sendTopicFault. Launch extras, any saved draft and the quick-post data fill the title and
 * content editors. The target bang's tags and the posting limits are fetched in the background.
 * Tapping the send text runs sendData, which asks the subclass to fill mSendTopicMode, validates
 * it in canSend, applies per-subclass coin or picture checks, and then calls sendTopic. sendTopic
 * either posts directly behind a loading dialog and waits for mOnTopicRequestListener, or saves
 * the draft in the send state and hands mSendTopicMode to SendTopicService before closing.
 * mSendTopicMode and mDraftBean are the state that every step reads and writes.
 */
package com.lanravo.MaMaHelp.lib_topic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.utils.MD5Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.ViewImage;
import com.lanravo.MaMaHelp.base.model.SendTopicLimitAll;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaHelp.lib_topic.controller.SendAndReplyTopicRequestBase;
import com.lanravo.MaMaHelp.lib_topic.controller.SendTopicRequest;
import com.lanravo.MaMaHelp.lib_topic.controller.TopicTypeActivityManage;
import com.lanravo.MaMaHelp.lib_topic.model.SendTopicBangInfo;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.PublicData;
import com.lanravo.base.db.DraftSendState;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.domain.SendTopicMode;
import com.lanravo.base.domain.TagList;
import com.lanravo.base.domain.TagListAndBangInfo;
import com.lanravo.base.domain.TopicUploadPicInfo;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.base.widget.LmbEditText;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.lib_topic.R;
import com.lanravo.lib_topic.TopicDefine;
import com.lanravo.lib_topic.TopicREQ;
import com.lanravo.lib_topic.view.FlowLayout;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.IToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Abstract base for the post-writing screens. It answers the config and tag requests through
 * LmbRequestCallBack and receives picked or captured photos through PhotoReadyHandler. Subclasses
 * must copy their own fields into mSendTopicMode in setSendContent, and may handle server error
 * codes in sendTopicFault. Several methods branch on the concrete subclass, so adding a new
 * subclass may need matching branches in sendData, canSend and initOnlyInNormalView.
 */
public abstract class SendTopicBaseActivity extends DraftBaseActivity implements LmbRequestCallBack, PhotoReadyHandler {
    /**
     * Action of the local broadcast that sendTopic sends before any request or service start, so
     * listeners learn a post is on its way.
     */
    public static final String NEW_TOPIC_START = "com.lanravo.lib_bang.MaMaHelp.start_publish_topic";
    protected View bottom_placeholder;
    protected LmbEditText mTopicTitle;
    protected LmbEditText mContent;
    protected TextView mSendTv;
    protected EmojiView emoji_ll;
    private ImageView keyboard_imageView;
    private RelativeLayout keyboard_layout;
    protected ImageView topic_imageView;
    private ImageView keyboard_close;
    protected ImageView picture_oper_iv;
    protected ScrollView send_scrollview;
    private SoftKeyboardStateHelper softKeyboardStateHelper;
    /**
     * Last mode passed to showInputType. The soft-keyboard-closed callback reads it to keep the
     * input toolbar visible while the emoji panel is in use.
     */
    private ShowInputType mShowInputType;
    private Activity mActivity;
    private TextView tvSelectBangName;
    protected String mBid;   //要发布到的帮ID
    /**
     * Stays null until the REQ_TOPIC_ADD_CONFIG response parses. sendData treats a null value, or
     * one without taobao_data, as "skip the coin check and send".
     */
    protected SendTopicLimitAll mLimitAll;   //各种限制数据

    protected static final int REQUEST_EXPERT = 3;   //选择专家
    protected static final int REQ_TOPIC_ADD_CONFIG = 4;   //获取发帖限制等
    protected static final int REQ_CHECK_EXPERTS = 20;

    private View mLayTagsView;
    private FlowLayout mTagsFlowlayout;
    private ImageView mIvOpenCloseTags;
    public static final String EXTRA_NAME_TITLE = "init_blog_title";   //输入框初始标题
    public static final String EXTRA_NAME_CONTENT = "init_blog_content";   //输入框初始内容
    /**
     * Read into isNeedPictrue in setDraftBeanData. When true, canSend and isUnSelectPic require
     * mSendTopicMode.picture to be set.
     */
    public static final String EXTRA_NAME_SHOW_PICTURE = "is_need_picture";
    /**
     * Defaults to true in initOnlyInNormalView. Passing false leaves the bang row without a click
     * listener, so the bang cannot be changed.
     */
    public static final String EXTRA_NAME_SHOW_BANG = "is_show_select_bang";
    public static final String EXTRA_NAME_SHOW_HLEP = "is_show_help";
    /**
     * Only applied to the first successful tag response, through isFirst. It only preselects tags
     * when the draft has no tags_text of its own.
     */
    public static final String EXTRA_NAME_TAGID = "tagid";
    public static final String EXTRA_NAME_TITLE_HINT = "title_hint";   //输入框标题提示
    public static final String EXTRA_NAME_CONTENT_HINT = "content_hint";
    public static final String EXTRA_NAME_BID = "bid";
    /**
     * Minimum title length, checked last in canSend. It comes from preferences under
     * "topic_title_limit" and falls back to 3.
     */
    private int topic_title_limit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        Intent intent = this.getIntent();
        // A bid extra fixes both mBid and rmFromBangId. sendTopic later compares rmFromBangId with
        // the bid actually posted to, to decide whether to open the bang detail page.
        if (intent != null) {
            if (intent.hasExtra(EXTRA_NAME_BID)) {
                mBid = intent.getStringExtra("bid");
                rmFromBangId = mBid;
            }
            this.isFromBangDetail = intent.getBooleanExtra("isFromBangDetail", false);

        }
        boolean isTouristLogin = AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this);
        // Guest accounts cannot post: a toast is shown and the screen is asked to finish. The rest
        // of onCreate still runs in this call.
        if (isTouristLogin) {
            LmbToast.makeText(this, "游客不能发帖!", Toast.LENGTH_SHORT).show();
            finishActivity(true);
            LmbBaseActivity.askFinsh();
        }

        // When quick-post data exists, its record id goes into both the draft and the send model,
        // so the post stays tied to that record.
        if (QuickeningSendTopicUtil.instance.haveData()) {
            mDraftBean.record_id = QuickeningSendTopicUtil.instance.getRecordId();
            mSendTopicMode.record_id = mDraftBean.record_id;
        }

        // A "source_from" string extra wins. Otherwise an int "from" extra is remapped: 2 becomes
        // "1", 1 becomes "2", and any other value is kept as its decimal text, for example 5
        // becomes "5". initDraft may still overwrite this for topic types "23" and "24".
        if (getIntent().hasExtra("source_from")) {
            mSendTopicMode.source_from = getIntent().getStringExtra("source_from");
        } else if (this.getIntent().hasExtra("from")) {
            try {
                int from = getIntent().getIntExtra("from", -1);
                if (2 == from) {
                    mSendTopicMode.source_from = "1";
                } else if (1 == from) {
                    mSendTopicMode.source_from = "2";
                } else {
                    mSendTopicMode.source_from = String.valueOf(from);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The same action string is broadcast by finishActivity(true), so every open instance
        // listening for it is closed. The receiver is removed again in onDestroy.
        registerCloseReceiver("close_send_topic_activity_action");
        SendTopicService.startService(this);
        topic_title_limit = PreferenceUtil.getInstance(SendTopicBaseActivity.this).getInt("topic_title_limit", 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mSelectPhotoManager comes from SelectPhotoManager.getInstance(). Each resume therefore
        // sets the handler back to this screen and clears any crop option, so onPhotoReady gets
        // the next photo uncropped.
        mSelectPhotoManager.setPhotoReadyHandler(this);
        mSelectPhotoManager.setCropOption(null);
        // Asked on every resume, so mLimitAll is refreshed whenever the user comes back, for
        // example after topping up coins.
        requestTopicAddConfig();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mCloseReceiver);
    }


    /**
     * 获取文字长度
     */
    public static float getTextViewLength(TextView tv, String text) {
        // Gives the pixel width that text would take with this TextView's current paint, including
        // its font and size, without changing the view.
        TextPaint paint = tv.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float textLength = paint.measureText(text);
        return textLength;
    }

    /**
     * 设置外部传进来的标题和内容
     */
    protected void setDefaultTitleAndContent() {
        // For each editor, an explicit text extra takes precedence over its hint extra. A null or
        // empty text extra clears the editor. The title hint is applied even when null, whereas
        // the content hint is replaced by "" when empty.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_NAME_TITLE)) {
                String str = intent.getStringExtra(EXTRA_NAME_TITLE);
                mTopicTitle.setText(TextUtil.isEmpty(str) ? "" : str);
            } else if (intent.hasExtra(EXTRA_NAME_TITLE_HINT)) {
                String str = intent.getStringExtra(EXTRA_NAME_TITLE_HINT);
                mTopicTitle.setHint(str);
            }

            if (intent.hasExtra(EXTRA_NAME_CONTENT)) {
                String str = intent.getStringExtra(EXTRA_NAME_CONTENT);
                mContent.setText(TextUtil.isEmpty(str) ? "" : str);
            } else if (intent.hasExtra(EXTRA_NAME_CONTENT_HINT)) {
                String str = intent.getStringExtra(EXTRA_NAME_CONTENT_HINT);
                mContent.setHint(TextUtil.isEmpty(str) ? "" : str);
            }

        }
    }


    /**
     * intentDraftBean runs first so that setDraftBeanData, and the type checks below, see the
     * loaded draft. Type "23" copies the draft's tid into active_id and sets source_from to "2";
     * type "24" sets source_from to "3", overriding what onCreate chose.
     */
    protected void initDraft() {
        try {
            intentDraftBean();
            setDraftBeanData();  //草稿为空时使用外部传入的内容
            mSendTopicMode.type = mDraftBean.topictype;
            if ("23".equals(mSendTopicMode.type)) {
                mSendTopicMode.active_id = mDraftBean.tid;
                mSendTopicMode.source_from = "2";
            } else if ("24".equals(mSendTopicMode.type)) {
                mSendTopicMode.source_from = "3";
            }
            // Expert posts load no bang tags. Every other subclass asks for the tags and bang info
            // of mBid, and the answer arrives in respTagBangInfo.
            if (!this.getClass().getName().equals(SendTopicExpertActivity.class.getName())) {
                TopicREQ.getBangTag(executorService, mActivity, this, mBid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sits outside the try so it runs even if the draft set-up throws. The step value is "1"
        // here, "2" in sendData when validation fails, and "3" when coins are short.
        TopicREQ.collectTopicLogrep(mActivity, mDraftBean.topictype, "", "1", executorService, this);

    }


    @Override
    protected void setDraftBeanData() {
        // A draft with both title and content empty counts as no draft. In that case only the
        // intent's defaults are applied, and the draft's bid, privacy flag and image are not
        // copied.
        mSendTopicMode.record_id = mDraftBean.record_id;
        isNeedPictrue = getIntent().getBooleanExtra(EXTRA_NAME_SHOW_PICTURE, false);
        if (TextUtils.isEmpty(mDraftBean.title) && TextUtils.isEmpty(mDraftBean.content)) {
            setDefaultTitleAndContent();
            return;
        }

        // The draft's bid is only used when no bid extra was given, so a launch into a specific
        // bang is never redirected to the draft's bang.
        if (!TextUtil.isEmpty(mDraftBean.bid) && TextUtil.isEmpty(mBid)) {
            mBid = mDraftBean.bid;
            mSendTopicMode.bid = rmFromBangId = mBid;
        }
        setSelectBangName(mDraftBean.bangtitle);
        isMyselfOnly = "1".equals(mDraftBean.isprivate);
        mSendTopicMode.is_myself = mDraftBean.isprivate;
        mSendTopicMode.id = mDraftBean.id;
        // A stored image path is restored into the send model and previewed from the local file.
        // The delete icon is made visible so showPictureDialog opens the viewer instead of the
        // picker.
        if (!TextUtils.isEmpty(mDraftBean.image)) {
            mSendTopicMode.picture = mDraftBean.image;
            if (!StringUtils.isEmpty(mDraftBean.image)) {
                ImageLoader.getInstance().displayImage("file://" + mDraftBean.image, topic_imageView);
            }
            picture_oper_iv.setVisibility(View.VISIBLE);
        }

        if (!TextUtil.isEmpty(mDraftBean.title)) {
            // Title and content are stored with emoji as tags. reconvertTag turns them back into
            // displayable spans before setEmojiTextView fills the editors.
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
            mSpannableStringBuilder.append(mDraftBean.title);
            setEmojiTextView(mTopicTitle, EmojiUtils.reconvertTag(mSpannableStringBuilder));
        }
        if (!TextUtil.isEmpty(mDraftBean.content)) {
            SpannableStringBuilder mSpannableStringBuilder = new SpannableStringBuilder();
            mSpannableStringBuilder.append(mDraftBean.content);
            setEmojiTextView(mContent, EmojiUtils.reconvertTag(mSpannableStringBuilder));
        }

    }


    protected ArrayList<TagList.TagSelectInfo> mTagInfos = new ArrayList<TagList.TagSelectInfo>();   //当前选中的标签
    ArrayList<ArrayList<View>> tagsViews = new ArrayList<ArrayList<View>>();   //按行分组的标签视图

    /**
     * Rebuilds the tag chips for one bang. An empty or null list hides the whole tag area. Chips
     * are preselected by matching names against the draft's "·"-separated tags_text. The tagId
     * argument is only used when the draft has no tags_text yet. For example, tags_text "A·B" with
     * tags [A, C] selects A and adds it to mTagInfos. Row grouping waits until layout, in the
     * pre-draw listener.
     */
    private void initTagsView(List<TagList.TagSelectInfo> tags, String tagId) {
        if (tags == null || tags.size() == 0) {
            mLayTagsView.setVisibility(View.GONE);
            return;
        }
        mLayTagsView.setVisibility(View.VISIBLE);
        mTagsFlowlayout.removeAllViews();
        tagsViews.clear();
        mDraftBean.tags_text = !TextUtils.isEmpty(mDraftBean.tags_text) ? mDraftBean.tags_text : tagId;
        for (int i = 0; i < tags.size(); i++) {
            final TagList.TagSelectInfo tag_info = tags.get(i);
            // Tags with a null entry or an empty name get no chip. They are also never matched or
            // selected.
            if (tag_info == null || TextUtils.isEmpty(tag_info.tag)) {
                continue;
            }

            LayoutInflater inflater = getLayoutInflater();
            final TextView textView = (TextView) inflater.inflate(R.layout.topic_tag_text, null);
            textView.setText(tag_info.tag);

            if (!TextUtil.isEmpty(mDraftBean.tags_text)) {
                // The backslash makes the regex match a literal middle dot, the same separator the
                // click handler uses when it rebuilds tags_text.
                String[] tagNames = mDraftBean.tags_text.split("\\·");

                if (tagNames != null && tagNames.length != 0) {
                    for (String name : tagNames) {
                        if (tag_info.tag.equals(name)) {
                            tag_info.isSelect = true;
                            mTagInfos.add(tag_info);
                            break;
                        }
                    }
                }
            }

            textView.setTextColor(SkinUtil.getColorByName(tag_info.isSelect ? "red_1" : "gray_5"));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Selecting a chip is refused once maxSelectTags (5) are chosen, and the state
                    // is left unchanged. Deselecting removes the tag from mTagInfos. After each
                    // change the selection is rejoined in the order it was picked, for example
                    // picking X then Y gives "·X·Y", which becomes "X·Y" once the leading dot is
                    // removed.
                    if (!tag_info.isSelect) {
                        if (mTagInfos.size() >= maxSelectTags) {
                            showShortToast("最多选择5个标签");
                            return;
                        }
                        mTagInfos.add(tag_info);
                    } else {
                        mTagInfos.remove(tag_info);
                    }
                    tag_info.isSelect = !tag_info.isSelect;
                    textView.setTextColor(SkinUtil.getColorByName(tag_info.isSelect ? "red_1" : "gray_5"));
                    String str = "";
                    for (TagList.TagSelectInfo info : mTagInfos) {
                        str += "·" + info.tag;
                    }

                    if (str.startsWith("·")) {
                        str = str.substring(1);
                    }

                    // The draft is only marked changed when the joined string really differs.
                    // Toggling a tag off and on again in the same order therefore leaves
                    // isDraftChange untouched.
                    if (!str.equals(mDraftBean.tags_text)) {
                        mDraftBean.isDraftChange = true;
                    }
                    mDraftBean.tags_text = str;
                }
            });

            // A skin-provided nine-patch is used when it exists, and the bundled tag_button
            // drawable otherwise.
            Drawable drawable = SkinUtil.getNinePatchDrawable("tag_button");
            if (drawable != null) {
                textView.setBackgroundDrawable(drawable);
            } else {
                textView.setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.tag_button));
            }

            // 添加到FlowLayout中
            mTagsFlowlayout.addView(textView);
        }
        // Groups the visible chips into rows by their top coordinate once layout has run. It
        // returns early while tagsViews is already filled, so grouping happens once per
        // initTagsView call, which cleared the list. For example, tops 0, 0 and 40 give two rows,
        // [a, b] and [c].
        mTagsFlowlayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (mTagsFlowlayout.getChildCount() > 0
                        && tagsViews.size() > 0) {
                    return true;
                }
                ArrayList<View> rowList = new ArrayList<View>();
                int top = 0;
                for (int i = 0; i < mTagsFlowlayout.getChildCount(); i++) {
                    View view = mTagsFlowlayout.getChildAt(i);
                    if (view.getVisibility() != View.VISIBLE) {
                        continue;
                    }
                    int currentTop = view.getTop();
                    // A change in top starts a new row. The first chip is compared with 0, so a
                    // first row placed lower than 0 still begins correctly, because an empty
                    // rowList is never stored.
                    if (currentTop != top) {
                        if (rowList.size() > 0) {
                            tagsViews.add(rowList);
                            rowList = new ArrayList<View>();
                        }
                    }
                    rowList.add(view);
                    top = currentTop;
                }
                if (rowList.size() > 0) {
                    tagsViews.add(rowList);
                }

                // The expand arrow only appears when the chips wrap onto more than one row.
                mIvOpenCloseTags.setVisibility(tagsViews.size() > 1 ? View.VISIBLE : View.GONE);
                if (SkinUtil.getdrawableByName("send_arrow_down") != null) {
                    mIvOpenCloseTags.setImageDrawable(SkinUtil.getdrawableByName("send_arrow_down"));
                    SkinUtil.setImageSrc(mIvOpenCloseTags, "send_arrow_down");
                } else {
                    mIvOpenCloseTags.setImageDrawable(getResources().getDrawable(R.drawable.send_arrow_down));
                    SkinUtil.clearSkin(mIvOpenCloseTags);
                }


                // Rows after the first start collapsed. The arrow click flips isTagExtend, swaps
                // the up and down arrow image, and shows or hides every row after the first.
                if (tagsViews.size() > 1) {
                    if (mLayTagsView != null) {
                        for (int i = 1; i < tagsViews.size(); i++) {
                            ArrayList<View> list = tagsViews.get(i);
                            for (int j = 0; list != null && j < list.size(); j++) {
                                list.get(j).setVisibility(View.GONE);
                            }
                        }
                        isTagExtend = false;
                        mIvOpenCloseTags.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isTagExtend = !isTagExtend;
                                if (!isTagExtend) {
                                    if (SkinUtil.getdrawableByName("send_arrow_down") != null) {
                                        mIvOpenCloseTags.setImageDrawable(SkinUtil.getdrawableByName("send_arrow_down"));
                                        SkinUtil.setImageSrc(mIvOpenCloseTags, "send_arrow_down");
                                    } else {
                                        mIvOpenCloseTags.setImageDrawable(getResources().getDrawable(R.drawable.send_arrow_down));
                                        SkinUtil.clearSkin(mIvOpenCloseTags);
                                    }
                                } else {
                                    if (SkinUtil.getdrawableByName("send_arrow_up") != null) {
                                        mIvOpenCloseTags.setImageDrawable(SkinUtil.getdrawableByName("send_arrow_up"));
                                        SkinUtil.setImageSrc(mIvOpenCloseTags, "send_arrow_up");
                                    } else {
                                        mIvOpenCloseTags.setImageDrawable(getResources().getDrawable(R.drawable.send_arrow_up));
                                        SkinUtil.clearSkin(mIvOpenCloseTags);
                                    }

                                }
                                for (int i = 1; i < tagsViews.size(); i++) {
                                    ArrayList<View> list = tagsViews.get(i);
                                    for (int j = 0; list != null && j < list.size(); j++) {
                                        list.get(j).setVisibility(isTagExtend ? View.VISIBLE : View.GONE);
                                    }
                                }
                            }
                        });
                    }
                }
                return true;

            }
        });
    }


    @Override
    public void onStart(int requestId) {

    }

    @Override
    public void onSuccess(int requestId, String errStr, Map<String, String> headerMap, String body) {

        try {
            // The config answer replaces mLimitAll, and the tag answer goes to respTagBangInfo. A
            // parse failure is only printed, so mLimitAll keeps whatever value it had before.
            if (requestId == REQ_TOPIC_ADD_CONFIG) {
                mLimitAll = GsonDealWith.parseLmbResultData(body, SendTopicLimitAll.class);
            } else if (requestId == TopicREQ.REQ_GET_BANG_TAG) {
                respTagBangInfo(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int requestId, String errStr, String body) {
        // Failed requests only close the loading dialog. mLimitAll and the tag views keep their
        // previous state.
        dismissLoadingDialog();
    }


    /**
     * 处理帮默认标签和帮信息
     */
    private void respTagBangInfo(String body) {
        // Only acts when ret is "0". A tag list updates the chips; a missing list hides the tag
        // area. Bang info in the answer overrides mBid in the screen, the draft and the send
        // model, and updates the bang label.
        try {
            LmbRequestResult result = BaseTools.getJsonResult(body, JSONObject.class);
            if ("0".equals(result.ret)) {
                TagListAndBangInfo tagListAndBangInfo = TagListAndBangInfo.respInfo((JSONObject) result.data);
                if (tagListAndBangInfo.list != null) {
                    String tagId = null;
                    // isFirst makes the tagid extra apply to the first answer only. Later tag
                    // loads do not reselect it.
                    if (isFirst && getIntent().hasExtra(EXTRA_NAME_TAGID)) {
                        tagId = getIntent().getStringExtra(EXTRA_NAME_TAGID);
                        isFirst = false;
                    }
                    initTagsView(tagListAndBangInfo.list.list, tagId);
                } else {
                    mLayTagsView.setVisibility(View.GONE);
                }

                if (tagListAndBangInfo.banginfo != null) {
                    mBid = tagListAndBangInfo.banginfo.bid;
                    mDraftBean.bid = mBid;
                    mSendTopicMode.bid = mBid;
                    setSelectBangName(tagListAndBangInfo.banginfo.title);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showFaultMsg(String msg) {
        if (StringUtils.isEmpty(msg)) {
            msg = "";
        }
        BaseTools.showOneButtonDialog(mActivity, msg, "确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishActivity(false);
            }
        });
    }


    private void showInputType(ShowInputType inputType, EditText editText) {
        // Switches the bottom input area between three modes. Keyboard shows the emoji-toggle
        // icon, hides the emoji panel and opens the soft keyboard. Emoji hides the keyboard and
        // shows the panel. None hides the keyboard, the toolbar and the panel. The placeholder is
        // hidden first in every mode and only Emoji shows it again.
        mShowInputType = inputType;
        if (bottom_placeholder != null) {
            bottom_placeholder.setVisibility(View.GONE);
        }
        if (ShowInputType.Keyboard == inputType) {
            keyboard_imageView.setImageResource(R.drawable.liaotian_bq);
            keyboard_layout.setVisibility(View.VISIBLE);
            if (emoji_ll.getVisibility() == View.VISIBLE) {
                emoji_ll.setVisibility(View.GONE);
            }
            BaseTools.showInputBoard(this, editText);
        } else if (ShowInputType.Emoji == inputType) {
            keyboard_imageView.setImageResource(R.drawable.liaotian_jp);
            keyboard_layout.setVisibility(View.VISIBLE);
            BaseTools.hideSoftInputFromWindow(this, editText);
            // The panel and placeholder appear 150 ms after the request to hide the keyboard, not
            // at the same moment. The emoji panel is pointed at the given editor straight away.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    emoji_ll.setVisibility(View.VISIBLE);
                    bottom_placeholder.setVisibility(View.VISIBLE);
                }
            }, 150);
            emoji_ll.setEditText(editText);
        } else {
            BaseTools.hideSoftInputFromWindow(this, editText);
            keyboard_layout.setVisibility(View.GONE);
            emoji_ll.setVisibility(View.GONE);
        }
    }

    private void changeShowInputType(EditText editText) {
        // Toggles between the emoji panel and the keyboard, deciding from whether the panel is
        // visible at this moment.
        if (emoji_ll.getVisibility() == View.VISIBLE) {
            showInputType(ShowInputType.Keyboard, editText);
        } else {
            showInputType(ShowInputType.Emoji, editText);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back collapses an open emoji panel or toolbar, but the event still goes on to super, so
        // the usual back handling runs as well.
        if (keyCode == KeyEvent.KEYCODE_BACK && (emoji_ll.isShown() || keyboard_layout.isShown())) {
            showInputType(ShowInputType.None, null);
        }
        return super.onKeyUp(keyCode, event);
    }


    @SuppressLint("NewApi")
    @Override
    protected void initViews() {
        // mActivity is first set here. Methods that test it, such as canSend, which returns false
        // while it is null, depend on initViews having run.
        mActivity = this;
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("编辑帖子");
        mSendTv = getTitleHeaderBar().showRightText("发布");
        mSendTv.setTextColor(SkinUtil.getColorByName("bar_side_un_color"));
        mSendTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The send text is disabled at once so repeated taps cannot start a second send.
                // The branches of sendData that keep the screen open enable it again, and so does
                // mOnTopicRequestListener.
                mSendTv.setEnabled(false);
                if (mActivity.getClass().equals(SendTopicGameShowActivity.class)) {
                    BaseTools.collectStringData(mActivity, "10200");
                } else {
                    BaseTools.collectStringData(mActivity, "10178", mSendTopicMode.type+"| | | | ");
                }
                sendData();
            }
        });
        ImageView help_iv = (ImageView) findViewById(R.id.help_icon);
        SkinUtil.setImageSrc(help_iv, "send_icon_help");
        ImageView person_iv = (ImageView) findViewById(R.id.person_icon);
        SkinUtil.setImageSrc(person_iv, "send_icon_reply");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.person_imageView), "send_arrow_right");
        mLoadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
        send_scrollview = (ScrollView) findViewById(R.id.send_scrollview);
        mTopicTitle = (LmbEditText) findViewById(R.id.topic_title_editText);
        if (mTopicTitle != null) {

            // Expert posts get their own title hint. All subclasses except the expert and
            // SendTopicTaobaoActivity ones take the server-provided hint from
            // PublicData.topic_tips, or the built-in one when it is missing.
            if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
                mTopicTitle.setHint("标题：请概括问题");
            }
            if (!mActivity.getClass().equals(SendTopicExpertActivity.class) && !mActivity.getClass().equals(SendTopicTaobaoActivity.class)) {
                if (PublicData.topic_tips == null || StringUtils.isEmpty(PublicData.topic_tips.add_topic_title)) {
                    mTopicTitle.setHint("起个和你一样美美的标题吧");
                } else {
                    mTopicTitle.setHint(PublicData.topic_tips.add_topic_title);
                }
            }
            mTopicTitle.setHintTextColor(getResources().getColor(R.color.gray_c));
            mTopicTitle.setTextColor(getResources().getColor(R.color.gray_3));
        }

        mContent = (LmbEditText) findViewById(R.id.topic_editText);
        mTopicTitle.addTextChangedListener(new DraftBaseActivity.TextChangeListner(this, mTopicTitle, 0, mSendTv));

        mContent.addTextChangedListener(new DraftBaseActivity.TextChangeListner(this, mContent, 1, send_scrollview, mSendTv));
        // Gaining focus on the content editor opens the keyboard mode for it, and losing focus
        // collapses the input area. A tap opens the keyboard mode even if the editor was already
        // focused.
        mContent.setOnFocusChangeListener(new ShowFaceListener(mContent));
        mContent.setOnClickListener(new ShowFaceListener(mContent));
        mTopicTitle.setOnClickListener(new ShowFaceListener(mContent));
        if (mContent != null) {
            if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
                mContent.setHint("请详细描述遇到的症状\n如为检查类，请务必上传报告单哦！");
            }
            if (!mActivity.getClass().equals(SendTopicExpertActivity.class) && !mActivity.getClass().equals(SendTopicTaobaoActivity.class)) {
                if (PublicData.topic_tips == null || StringUtils.isEmpty(PublicData.topic_tips.add_topic_content)) {
                    mContent.setHint("美人儿~别心急，慢慢写，越写越美丽喔");
                } else {
                    mContent.setHint(PublicData.topic_tips.add_topic_content);
                }
            }
            mContent.setHintTextColor(getResources().getColor(R.color.gray_c));
            mContent.setTextColor(getResources().getColor(R.color.gray_3));
        }
        bottom_placeholder = findViewById(R.id.bottom_placeholder);
        emoji_ll = (EmojiView) findViewById(R.id.emoji_container);
        // The emoji panel first targets the title. showInputType(Emoji, ...) points it at
        // whichever editor is active later.
        emoji_ll.setEditText(mTopicTitle);
        keyboard_imageView = (ImageView) findViewById(R.id.keyboard_imageView);
        keyboard_close = (ImageView) findViewById(R.id.keyboard_close);
        keyboard_layout = (RelativeLayout) findViewById(R.id.keyboard_layout);
        emoji_ll.setSendClick(new EmojiView.SendInfo() {

            @Override
            public void OnSendClick(View v) {
                sendData();
            }
        });

        // An empty click listener makes the toolbar consume taps, so they do not fall through to
        // the views behind it.
        keyboard_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The toggle applies to the title when it has focus, and to the content editor otherwise.
        keyboard_imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicTitle.isFocused()) {
                    changeShowInputType(mTopicTitle);
                } else {
                    changeShowInputType(mContent);
                }
            }
        });

        keyboard_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInputType(ShowInputType.None, mContent);
            }
        });

        topic_imageView = (ImageView) findViewById(R.id.topic_imageView);
        picture_oper_iv = (ImageView) findViewById(R.id.picture_oper_iv);
        if (SkinUtil.getdrawableByName("send_clear_picture_lmb") != null) {
            picture_oper_iv.setImageDrawable(SkinUtil.getdrawableByName("send_clear_picture_lmb"));
        }
        if (SkinUtil.getdrawableByName("send_add_picture") != null) {
            topic_imageView.setImageDrawable(SkinUtil.getdrawableByName("send_add_picture"));
        }
        topic_imageView.setOnClickListener(this);
        if (send_scrollview != null) {
            softKeyboardStateHelper = new SoftKeyboardStateHelper(send_scrollview);
            // When the soft keyboard opens, the toolbar is shown and the emoji panel hidden. When
            // it closes, the toolbar only stays if the user switched to emoji mode, because that
            // switch closes the keyboard on purpose.
            softKeyboardStateHelper.addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                    keyboard_layout.setVisibility(View.VISIBLE);
                    if (emoji_ll.isShown()) {
                        emoji_ll.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSoftKeyboardClosed() {
                    if (ShowInputType.Emoji == mShowInputType) {
                        keyboard_layout.setVisibility(View.VISIBLE);
                    } else {
                        keyboard_layout.setVisibility(View.GONE);
                    }
                }
            });
        }
        // The screen starts with the input area collapsed. initOnlyInNormalView must run before
        // any call that uses the bang label or tag views.
        showInputType(ShowInputType.None, mTopicTitle);
        initOnlyInNormalView();
        // Quick-post data fills the title text, or the title hint when it has no title, and always
        // uses its content as the content hint.
        if (QuickeningSendTopicUtil.instance.haveData()) {
            if (!ToolString.isEmpty(QuickeningSendTopicUtil.instance.getTitle())) {
                mTopicTitle.setText(QuickeningSendTopicUtil.instance.getTitle());
            } else {
                mTopicTitle.setHint(QuickeningSendTopicUtil.instance.getTitleHint());
            }
            mContent.setHint(QuickeningSendTopicUtil.instance.getContent());
        }
    }


    /**
     * Links focus and click events on an editor to showInputType. Keyboard mode applies on a tap
     * or when focus is gained, and None applies when focus is lost.
     */
    private class ShowFaceListener implements View.OnFocusChangeListener, View.OnClickListener {

        EditText editText;

        private ShowFaceListener(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                showInputType(ShowInputType.Keyboard, editText);
            } else {
                showInputType(ShowInputType.None, editText);
            }
        }

        @Override
        public void onClick(View v) {
            showInputType(ShowInputType.Keyboard, editText);
        }
    }

    /**
     * Whether tag rows after the first are currently shown. It is reset to false whenever the rows
     * are regrouped.
     */
    private boolean isTagExtend;

    private void initOnlyInNormalView() {
        // Only SendTopicNormalActivity, SendTopicTaobaoActivity and SendTopicGameShowActivity bind
        // the bang row and the tag views. For other subclasses these fields stay null, and
        // isUnSetBangInfo treats a null label as "bang set".
        if (this instanceof SendTopicNormalActivity || this instanceof SendTopicTaobaoActivity || this instanceof SendTopicGameShowActivity) {
            tvSelectBangName = (TextView) findViewById(R.id.tv_bang_name);
            View vSelectBang = findViewById(R.id.lay_bang_select);
            boolean isShowSelectBang = getIntent().getBooleanExtra(EXTRA_NAME_SHOW_BANG, true);
            if (vSelectBang != null && isShowSelectBang) {
                vSelectBang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        actionSelectBang();
                    }
                });
            }


            mLayTagsView = findViewById(R.id.taglayout);
            mTagsFlowlayout = (FlowLayout) findViewById(R.id.tags_flowlayout);
            mIvOpenCloseTags = (ImageView) findViewById(R.id.iv_open_close_tags);
        }

    }

    /**
     * 选择帮
     */
    private void actionSelectBang() {
        // Type 2 is passed for SendTopicTaobaoActivity and type 1 for every other subclass.
        // onActivityResult handles request code 7789 as the returned selection.
        int type = 1;
        if (this instanceof SendTopicTaobaoActivity) {
            type = 2;
        }
        SendTopicSelectBangActivity.startForResult(this, type);
    }

    /**
     * 是否未选择帮
     */
    public boolean isUnSelectBang() {
        // True when no bang id is known yet, whether it came from the extra, the draft or the tag
        // answer.
        return TextUtil.isEmpty(mBid);
    }

    private void sendData() {
        // Collapses the input area, then lets the subclass copy its own fields into mSendTopicMode
        // before canSend reads them.
        showInputType(ShowInputType.None, mTopicTitle);
        setSendContent();
        if (canSend(true)) {
            // SendTopicTaobaoActivity checks the coin balance against taobao_limit, both parsed
            // with a default of 0. For example, a balance of 30 against a limit of 50 shows the
            // top-up dialog naming both numbers and logs step "3". A balance of 50 sends. Missing
            // limit data sends without any check.
            if (mActivity.getClass().equals(SendTopicTaobaoActivity.class)) {
                // 判断是否够辣豆
                if (mLimitAll != null) {
                    //辣豆数据返回错误时，直接去发布
                    if (mLimitAll.taobao_data != null) {
                        int limit_coin = (Integer) BaseTools.parseSimpleObject(mLimitAll.taobao_data.taobao_limit, 0);// limitCoin
                        // 余额
                        int taobao_coin = (Integer) BaseTools.parseSimpleObject(mLimitAll.taobao_data.taobao_coin, 0);
                        if (taobao_coin >= limit_coin) {
                            sendTopic();
                        } else {
                            BaseTools.collectStringData(this, "10152");
                            showTaobaoCoinNotEnough("您当前剩余" + taobao_coin + "辣豆，已不足扣除" + limit_coin + "辣豆");
                            TopicREQ.collectTopicLogrep(mActivity, mDraftBean.topictype, "", "3", executorService, this);
                        }
                        mSendTv.setEnabled(true);
                    } else {
                        sendTopic();
                    }
                } else {
                    sendTopic();
                }
            } else if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
                // When showExperDialog returns true, nothing else happens in this branch.
                // Otherwise a vip_rights_id skips the coin check. If not, the balance must cover
                // mSendTopicMode.coin, for example 10 against 20 shows the top-up dialog.
                if (!((SendTopicExpertActivity) mActivity).showExperDialog()) {
                    int coin = (Integer) BaseTools.parseSimpleObject(mSendTopicMode.coin, 0);// 本次提问消耗辣豆数
                    if (mLimitAll != null) {
                        //辣豆数据返回错误时，直接去发布
                        if (mLimitAll.taobao_data != null) {
                            if (mSendTopicMode != null && !TextUtils.isEmpty(mSendTopicMode.vip_rights_id)) {
                                // 有用户vip权益直接发布，不判断够不够辣豆
                                sendTopic();
                            } else {
                                int taobao_coin = (Integer) BaseTools.parseSimpleObject(mLimitAll.taobao_data.taobao_coin, 0); // 当前用户辣豆数
                                if (taobao_coin >= coin) {
                                    sendTopic();
                                } else {// 需要充值
                                    String msg = "您当前剩余" + taobao_coin + "辣豆，已不足扣除" + coin + "辣豆";
                                    BaseTools.collectStringData(mActivity, "10146");
                                    showTaobaoCoinNotEnough(msg);
                                    mSendTv.setEnabled(true);
                                    TopicREQ.collectTopicLogrep(mActivity, mDraftBean.topictype, "", "3", executorService, this);
                                }
                            }
                        } else {
                            sendTopic();
                        }
                    } else {
                        sendTopic();
                    }
                    mSendTv.setEnabled(true);
                }
            } else if (mActivity.getClass().equals(SendTopicGameShowActivity.class)) {
                //需要添加图片
                if (mSendTopicMode.uploadPicInfos == null || mSendTopicMode.uploadPicInfos.size() == 0) {
                    showShortToast("请添加图片");
                    mSendTv.setEnabled(true);
                    if (mActivity.getClass().equals(SendTopicGameShowActivity.class)) {
                        BaseTools.collectStringData(mActivity, "10201", "3| | | | ");
                    }
                } else {
                    if (isHasPicUploaded()) {
                        sendTopic();
                    } else {
                        mSendTv.setEnabled(true);
                    }
                }
            } else {
                sendTopic();
            }
        } else {
            // Validation failed: the send text is enabled again and step "2" is logged. canSend
            // has already shown its own toast.
            mSendTv.setEnabled(true);
            TopicREQ.collectTopicLogrep(mActivity, mDraftBean.topictype, "", "2", executorService, this);
        }
    }

    /**
     * Looks at each picture's uploadedState. The first state 2 stops the scan, shows the
     * still-uploading toast and returns false. Any state 1 counts as uploaded, and other states
     * are ignored. For example, [0, 1] returns true, [1, 2] returns false, and [0, 0] returns
     * false with the "upload at least one picture" toast.
     */
    private boolean isHasPicUploaded() {
        boolean uploaded = false;
        for (TopicUploadPicInfo info : mSendTopicMode.uploadPicInfos) {
            if (info.uploadedState == 2) {
                if (mActivity.getClass().equals(SendTopicGameShowActivity.class)) {
                    BaseTools.collectStringData(mActivity, "10201", "4| | | | ");
                }
                showShortToast("图片正在上传");
                return false;
            } else if (info.uploadedState == 1) {
                uploaded = true;
            }
        }
        if (!uploaded) {
            showShortToast("请至少上传一张图片");
        }
        return uploaded;
    }

    /**
     * 是否可以发帖子
     */
    private boolean canSend(boolean isShowToast) {
        // Runs the checks in a fixed order and stops at the first failure. The title is trimmed
        // before checking but the content is not. isShowToast only silences some toasts: the
        // picture and content-length messages are always shown. Some failures also pass a per-type
        // code to BaseTools.collectStringData.
        if (mActivity == null)
            return false;
        if (mTopicTitle != null) {
            mSendTopicMode.title = EmojiUtils.reconvertTag(mTopicTitle.getText()).trim();
        }
        if (mContent != null) {
            mSendTopicMode.content = EmojiUtils.reconvertTag(mContent.getText());
        }
        if (StringUtils.isEmpty(mSendTopicMode.title)) {
            if (isShowToast) {
                showShortToast("请填写帖子标题");
            }
            if ("1".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10151", "1| | | | ");
            } else if ("15".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10145", "1| | | | ");
            } else if ("0".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10177", "1| | | | ");
            } else if (mActivity.getClass().equals(SendTopicGameShowActivity.class)) {
                BaseTools.collectStringData(mActivity, "10201", "1| | | | ");
            }
            return false;
        }

        // 控制标题长度
        if (!StringUtils.isEmpty(mSendTopicMode.title)
                && mSendTopicMode.title.length() > 50) {
            if (isShowToast) {
                showShortToast("您输入的标题过长了哦");
            }
            return false;
        }

        if (StringUtils.isEmpty(mSendTopicMode.content)) {
            if (isShowToast) {
                showShortToast("请填写帖子正文");
            }
            if ("1".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10151", "2| | | | ");
            } else if ("15".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10145", "2| | | | ");
            } else if ("0".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10177", "2| | | | ");
            } else if (mActivity.getClass().equals(SendTopicGameShowActivity.class)) {
                BaseTools.collectStringData(mActivity, "10201", "2| | | | ");
            }
            return false;
        }

        if (isNeedPictrue && TextUtils.isEmpty(mSendTopicMode.picture)) {
            showShortToast("请添加图片");
            return false;
        }

        // With a server limit that has num above 0 and a non-empty msg, content longer than num is
        // rejected with that msg. If the limit object is absent, 3000 characters is the cap. A
        // limit object with num of 0 or an empty msg sets no cap at all.
        if (PublicData.content_num_limit != null
                && PublicData.content_num_limit.topic != null) {
            if (PublicData.content_num_limit.topic.num > 0
                    && !StringUtils
                    .isEmpty(PublicData.content_num_limit.topic.msg)
                    && !StringUtils.isEmpty(mSendTopicMode.content)
                    && mSendTopicMode.content.length() > PublicData.content_num_limit.topic.num) {
                showShortToast(PublicData.content_num_limit.topic.msg);
                return false;
            }
        } else {
            if (!StringUtils.isEmpty(mSendTopicMode.content)
                    && mSendTopicMode.content.length() > 3000) {
                showShortToast("输入内容太多了，精简一下~");
                return false;
            }
        }

        // 没有所属的帮
        if (StringUtils.isEmpty(mSendTopicMode.bid) || isUnSetBangInfo()) {
            if (isShowToast) {
                showShortToast("请选择发布的帮");
            }
            if ("1".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10151", "4| | | | ");
            } else if ("0".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10177", "3| | | | ");
            }
            return false;
        }

        // Type "20" and ptype "1" both need a product_id. Only the ptype case passes a code to
        // collectStringData.
        if ("20".equals(mSendTopicMode.type)
                && StringUtils.isEmpty(mSendTopicMode.product_id)) {
            if (isShowToast) {
                showShortToast("请选择荷花商品");
            }
            return false;
        }
        if ("1".equals(mSendTopicMode.ptype)
                && StringUtils.isEmpty(mSendTopicMode.product_id)) {
            if (isShowToast) {
                showShortToast("请选择淘宝商品");
            }
            if ("1".equals(mDraftBean.topictype)) {
                BaseTools.collectStringData(mActivity, "10151", "3| | | | ");
            }
            return false;
        }

        // 专家帖子
        if (mActivity.getClass().equals(SendTopicExpertActivity.class)) {
            // For expert posts, bbtype "2" needs gestationalWeeks of 0 or more. Bbtype "3" only
            // fails when both ageYear and ageMonth are negative. Bbtype "1" needs nothing more,
            // and any other value, null included, fails with the department message. After that, a
            // null expert_uid fails, while an empty string passes this check.
            if ("2".equals(mSendTopicMode.bbtype)) {
                if (mSendTopicMode.gestationalWeeks < 0) {
                    if (isShowToast) {
                        showShortToast("请选择怀孕周数");
                    }
                    if ("15".equals(mDraftBean.topictype)) {
                        BaseTools.collectStringData(mActivity, "10145", "5| | | | ");
                    }
                    return false;
                }

            } else if ("3".equals(mSendTopicMode.bbtype)) {
                if (mSendTopicMode.ageYear < 0 && mSendTopicMode.ageMonth < 0) {
                    if (isShowToast) {
                        showShortToast("请选择宝宝年龄");
                    }
                    if ("15".equals(mDraftBean.topictype)) {
                        BaseTools.collectStringData(mActivity, "10145", "4| | | | ");
                    }
                    return false;
                }
            } else if ("1".equals(mSendTopicMode.bbtype)) {
                // 无需额外校验
            } else {
                if (isShowToast) {
                    showShortToast("请选择科室类型");
                }
                return false;
            }
            if (mSendTopicMode.expert_uid == null) {
                if (isShowToast) {
                    showShortToast("请选择专家");
                }
                if ("15".equals(mDraftBean.topictype)) {
                    BaseTools.collectStringData(mActivity, "10145", "3| | | | ");
                }
                return false;
            }
        }
        // 标题最少字数
        if (!TextUtils.isEmpty(mSendTopicMode.title) && mSendTopicMode.title.length() < topic_title_limit) {
            if (isShowToast) {
                showShortToast("标题不能少于" + topic_title_limit + "个字哦");
            }
            return false;
        }
        return true;
    }

    /**
     * Compares the bang label text with the bang_must_select resource string. A label that was
     * never bound returns false.
     */
    private boolean isUnSetBangInfo() {
        if (tvSelectBangName != null) {
            String text = tvSelectBangName.getText().toString();
            if (getResources().getString(R.string.bang_must_select).equals(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 辣豆不够显示充值界面
     */
    private void showTaobaoCoinNotEnough(String msg) {
        // The extra collectStringData call only happens for the "preg" client flag. The dialog's
        // top-up button opens the pay screen through the app manager and leaves this screen open.
        if (BaseDefine.isClientFlag("preg")) {
            BaseTools.collectStringData(mActivity, "21137");
        }
        BaseTools.showConfirmDialog(mActivity, msg, "辣豆充值", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("1".equals(mDraftBean.topictype)) {
                    BaseTools.collectStringData(mActivity, "10153");
                    BaseTools.collectStringData(mActivity, "10120", "3| | | | ");
                } else if ("15".equals(mDraftBean.topictype)) {
                    BaseTools.collectStringData(mActivity, "10147");
                    BaseTools.collectStringData(mActivity, "10120", "1| | | | ");
                }
                // 跳转充值界面
                AppManagerWrapper.getInstance().getAppManger().startSpicyPayActivity(mActivity);
            }
        }, false);
    }

    /**
     * 查看已选图片，或去选择图片
     */
    protected void showPictureDialog() {
        // Collapses the input area first. An attached draft image, with its delete icon not GONE,
        // opens the full-screen viewer. Otherwise the photo picker starts, and its result comes
        // back through onActivityResult and onPhotoReady.
        showInputType(ShowInputType.None, mContent);

        if (!TextUtils.isEmpty(mDraftBean.image) && picture_oper_iv.getVisibility() != View.GONE) {
            ViewImage.startViewImage(this, "file://" + mDraftBean.image);
        } else {
            mSelectPhotoManager.start(this);
        }

    }

    /**
     * 发送帖子
     */
    private void sendTopic() {

        // Tells listeners a post is starting, then passes the tag, expert and private-reply
        // choices to BaseTools.dataStatV7, AnalyticsEvent.collectData_V7 and
        // BaseTools.collectStringData. An expert_uid that is non-empty with isInviteExpert 1
        // reports "2", and any other non-empty one reports "1".
        if (mSendTopicMode != null) {
            LocalBroadcastManager.getInstance(SendTopicBaseActivity.this).sendBroadcast(new Intent(NEW_TOPIC_START));
            if (!StringUtils.isEmpty(mSendTopicMode.new_tags)) {
                BaseTools.dataStatV7(mActivity, "10065", "IFwithTag", "1", " | | |1| ");
            } else {
                BaseTools.dataStatV7(mActivity, "10065", "IFwithTag", "2", " | | |2| ");
            }
            if (mSendTopicMode.expert_uid != null) {

                if (!StringUtils.isEmpty(mSendTopicMode.expert_uid) && mSendTopicMode.isInviteExpert == 1) {
                    AnalyticsEvent.collectData_V7(mActivity, "10066", "selectZJ", "2");
                    BaseTools.collectStringData(mActivity, "10066", " | | |2| ");
                } else if (!StringUtils.isEmpty(mSendTopicMode.expert_uid)) {
                    AnalyticsEvent.collectData_V7(mActivity, "10066", "selectZJ", "1");
                    BaseTools.collectStringData(mActivity, "10066", " | | |1| ");
                }
            }
            if ("1".equals(mSendTopicMode.is_myself)) {
                BaseTools.dataStatV7(mActivity, "10068", "onlyme_reply", "2", " | | |2| ");
            } else {
                BaseTools.dataStatV7(mActivity, "10068", "onlyme_reply", "1", " | | |1| ");
            }
        }
        BaseTools.hideInputBoard(mActivity, getCurrentFocus());
        timesSendClick++;
        // The request object is built for every subclass, but only the SendTopicGameShowActivity
        // branch uses it. That branch waits for mOnTopicRequestListener behind a loading dialog
        // that cannot be cancelled.
        SendTopicRequest request = new SendTopicRequest(mActivity, mSendTopicMode);
        if (mActivity instanceof SendTopicGameShowActivity) {
            showLoadingDialogNotCancelable();
            request.setIsSendGameShow(true);
            request.sendTopic(mExecutorService, mOnTopicRequestListener);
        } else {
            String uid = AppManagerWrapper.getInstance().getAppManger().getUid(this);
            // The sign is the MD5 of a fixed prefix, the uid and the current time in whole
            // seconds. It is written to both the send model and the draft, so the draft saved in
            // the send state and the background send carry the same sign.
            long time = System.currentTimeMillis()/1000;
            String sign = MD5Utils.md5("lmbang"+ uid+time);
            mSendTopicMode.topic_sign = sign;
            mDraftBean.send_status = "0";
            mDraftBean.topic_sign = sign;
            // saveDraf is cleared before the draft is saved in the send state, and mSendTopicMode
            // then takes the draft's id.
            saveDraf = false;
            asynSendTopicSave(DraftSendState.DRAFT_STATE_SEND.VALUE());
            mSendTopicMode.id = mDraftBean.id;

            // Expert posts pass the tid extra and a from value to the service. Other subclasses
            // pass "" as the from value.
            if (this.getClass().equals(SendTopicExpertActivity.class)) {
                String tid = getIntent().hasExtra("tid") ? getIntent().getStringExtra("tid") : "";
                String from = getIntent().getStringExtra("from") == null ? "" + getIntent().getIntExtra("from", 0) : null;
                SendTopicService.startSendTopicService(this, mSendTopicMode.bid, mSendTopicMode, from, tid);
            } else {
                SendTopicService.startSendTopicService(this, mSendTopicMode.bid, mSendTopicMode, "");
            }
            finishActivity(true);
            LmbBaseActivity.askFinsh();
            TopicTypeActivityManage.getInstance().close();
            // Opens the detail page of the posted bang unless the post is from
            // SendTopicTaobaoActivity with from 1, or the screen was opened from a bang detail and
            // the bang did not change. For example, launched from bang "12": posting to "12" opens
            // nothing, while posting to "34" opens "34". An empty rmFromBangId with
            // isFromBangDetail opens nothing.
            if (!(mActivity instanceof SendTopicTaobaoActivity && getIntent().getIntExtra("from", 0) == 1) && (!isFromBangDetail || isFromBangDetail && (!TextUtils.isEmpty(rmFromBangId) && !rmFromBangId.equals(mSendTopicMode.bid)))) {
                AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity2(mActivity, mSendTopicMode.bid, "6_14");
            }
        }
    }

    /**
     * Receives the result of the direct send used by SendTopicGameShowActivity. Every failure path
     * enables the send text again and closes the loading dialog, so the user can retry.
     */
    private SendAndReplyTopicRequestBase.OnTopicRequestListener mOnTopicRequestListener = new SendAndReplyTopicRequestBase.OnTopicRequestListener() {
        @Override
        public void onSuccess(final String bid, String data, String contextString) {
            dismissLoadingDialog();
            // A null body or one that does not parse counts as a failure, and the user gets a
            // retry toast.
            if (data == null) {
                mSendTv.setEnabled(true);
                showLongToast("发帖失败，请重试!");
                mSendTv.setEnabled(true);
                return;
            }
            LmbRequestResult result = BaseTools.getJsonResult(data, JSONObject.class);
            if (result == null) {
                mSendTv.setEnabled(true);
                showLongToast("发帖失败，请重试!");
                mSendTv.setEnabled(true);
                return;
            }

            // On ret "0" the draft is deleted and sendTopicFault is still called with the success
            // code. The success message comes from data.tips.msg when present. After the animation
            // the bang detail opens, unless the game show came from a task detail, and the screen
            // closes.
            if ("0".equals(result.ret)) {
                deleteDraft();
                sendTopicFault(result.ret, result.msg);

                JSONObject object = null;
                if (result.data != null) {
                    object = ((JSONObject) result.data).optJSONObject("tips");
                }

                IToast.showPositiveAnim(SendTopicBaseActivity.this, getTipsMsg(object), new IToast.AnimationEndListener() {
                    @Override
                    public void onAnimationEnd() {
                        if (!(mActivity instanceof SendTopicGameShowActivity && ((SendTopicGameShowActivity) mActivity).isFromTaskDetail())) {
                            AppManagerWrapper.getInstance().getAppManger().startBangDetailActivity2(mActivity, bid, "6_14");
                        }
                        finishActivity(true);
                        LmbBaseActivity.askFinsh();
                    }
                });
            } else if ("100001".equals(result.ret)) {
                showLongToast((result.msg != null) ? result.msg : "未登录");
                AppManagerWrapper.getInstance().getAppManger().startLogin(mActivity, null);
                finishActivity(true);
            } else {
                mSendTv.setEnabled(true);
                // Other codes go to the subclass first. The generic toast only appears when
                // sendTopicFault returns false.
                if (!sendTopicFault(result.ret, result.msg)) {
                    BaseTools.showShortToast(SendTopicBaseActivity.this, result.ret, result.msg);
                }
            }
        }

        @Override
        public void onFail(String msg) {
            mSendTv.setEnabled(true);
            showLongToast("发帖失败，请重试!");
            mSendTv.setEnabled(true);
            dismissLoadingDialog();
        }

        @Override
        public void onTenSeceondTimeOut(String msg) {
            // The timeout dialog only appears for the "lmbang" client flag. For other flags the
            // button and dialog are simply reset.
            if (BaseDefine.isClientFlag("lmbang")) {
                BaseTools.showOneButtonDialog(mActivity, "呃，发布超时了，已为您保存草稿，建议稍后再发", "确定", null);
            }
            mSendTv.setEnabled(true);
            dismissLoadingDialog();
        }

        @Override
        public void onNetWorkFail(String msg) {
            showShortToast("网络异常");
            mSendTv.setEnabled(true);
            dismissLoadingDialog();
        }
    };


    /**
     * 获取各种限制数
     */
    private void requestTopicAddConfig() {
        // Skipped when offline, so mLimitAll keeps its earlier value or stays null. A null value
        // makes sendData skip the coin checks.
        if (!BaseTools.isNetworkAvailable(this)) {
            return;
        }
        // The answer comes back in onSuccess as REQ_TOPIC_ADD_CONFIG and is parsed into
        // SendTopicLimitAll.
        String url = BaseDefine.host + "/topic-add/getconfig";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("mvc", "1");
        LmbRequestRunabel run = new LmbRequestRunabel(mActivity,
                REQ_TOPIC_ADD_CONFIG, url, params, this);
        executorService.execute(run);
    }

    /**
     * Created in initViews. Each show and dismiss method checks for null, so calls made before
     * initViews do nothing.
     */
    private Dialog mLoadingDialog;

    protected void showLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    protected void showLoadingDialogNotCancelable() {
        if (mLoadingDialog != null) {
            mLoadingDialog.show();
            // Cancelable is turned off after show, so the game-show request cannot be interrupted
            // by back or an outside tap while it runs.
            mLoadingDialog.setCancelable(false);
        }
    }

    protected void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * 标题栏左侧按钮点击监听
     */
    @Override
    protected boolean backBtnClick() {
        // If showSaveDraftDiglog puts a dialog up, the click is consumed here. Otherwise the
        // normal back handling in super runs.
        BaseTools.hideInputBoard(mActivity, getCurrentFocus());
        boolean showing = showSaveDraftDiglog();
        if (!showing) {
            return super.backBtnClick();
        } else {
            return showing;
        }

    }

    /**
     * Uses the "msg" of the tips object, or the default success text when the object is null or
     * its msg is empty.
     */
    private String getTipsMsg(JSONObject object) {
        if (object == null) {
            return "发表成功";
        }
        String msg = object.optString("msg");
        if (TextUtil.isEmpty(msg)) {
            return "发表成功";
        }
        return msg;
    }


    private enum ShowInputType {None, Keyboard, Emoji}

    @Override
    public void finish() {
        // The keyboard is hidden before every finish, including the ones started by the close
        // broadcast.
        BaseTools.hideSoftInputFromWindow(mActivity, getCurrentFocus());
        super.finish();
    }

    /**
     * With isRefresh true the close broadcast goes out first. Every instance registered for that
     * action, this one included, is then closed, and finish runs as well.
     */
    protected void finishActivity(boolean isRefresh) {
        if (isRefresh) {
            sendCloseActivityBroadcast("close_send_topic_activity_action");
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the whole send model plus the draft's title and content. tags_text is only stored
        // when non-empty, so onRestoreInstanceState keeps the draft's value when none was saved.
        super.onSaveInstanceState(outState);
        if (mSendTopicMode != null) {
            outState.putSerializable("mysend", mSendTopicMode);
        }
        outState.putString("title", mDraftBean.title);
        outState.putString("content", mDraftBean.content);
        if (!TextUtil.isEmpty(mDraftBean.tags_text)) {
            outState.putString("tags_text", mDraftBean.tags_text);
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The restored model replaces the one rebuilt in onCreate, so fields that
            // setSendContent filled before the restart come back.
            mSendTopicMode = (SendTopicMode) savedInstanceState
                    .getSerializable("mysend");
        }

        if (!TextUtils.isEmpty(mDraftBean.image)) {
            mSendTopicMode.picture = mDraftBean.image;
            // The image is first decoded straight from the file. If that yields nothing, the view
            // is cleared and ImageLoader tries the same path. The delete icon is shown either way.
            Bitmap bm = BitmapFactory.decodeFile(mDraftBean.image);
            if (bm != null) {
                topic_imageView.setImageBitmap(bm);
            } else {
                topic_imageView.setImageBitmap(null);
                if (!StringUtils.isEmpty(mDraftBean.image)) {
                    ImageLoader.getInstance().displayImage("file://" + mDraftBean.image, topic_imageView);
                }
            }
            picture_oper_iv.setVisibility(View.VISIBLE);
        }
        String stringData = savedInstanceState.getString("tags_text");
        if (!TextUtil.isEmpty(stringData)) {
            mDraftBean.tags_text = stringData;
        }

    }

    protected abstract void setSendContent();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 拍照、相册、裁剪的返回
        if (requestCode == 242
                || requestCode == 241
                || requestCode == 243
        ) {
            mSelectPhotoManager.onActivityResult(this, requestCode, resultCode, data);
        } else if (7789 == requestCode) {
            // 选择帮的返回
            if (-1 == resultCode) {
                if (data != null) {
                    SendTopicBangInfo bangInfo = (SendTopicBangInfo) data.getSerializableExtra("info");
                    changeBangSelect(bangInfo);
                }
            }
        }
    }

    /**
     * 选择帮后改变
     */
    private void changeBangSelect(SendTopicBangInfo bangInfo) {
        // Applies a new bang only when the label still shows the placeholder or the bid differs.
        // It updates mBid, the send model and the draft, marks the draft changed, clears the
        // selected tags and tags_text so initTagsView preselects nothing, and rebuilds the chips
        // from the new bang's tags.
        try {
            if (bangInfo != null) {
                if (isUnSetBangInfo() || !bangInfo.bid.equals(mBid)) {
                    mBid = bangInfo.bid;
                    mSendTopicMode.bid = mBid;
                    mDraftBean.bid = bangInfo.bid;
                    mDraftBean.bangtitle = bangInfo.title;
                    mDraftBean.isDraftChange = true;
                    setSelectBangName(bangInfo.title);
                    mTagInfos.clear();
                    mDraftBean.tags_text = null;
                    initTagsView(bangInfo.tags, null);
                    changeRightTvTextColor(this, mSendTv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setSelectBangName(String name) {
        // Empty names are ignored, so the placeholder stays and isUnSetBangInfo keeps reporting an
        // unset bang.
        if (tvSelectBangName != null && !TextUtil.isEmpty(name)) {
            tvSelectBangName.setText(name);
            tvSelectBangName.setTextColor(SkinUtil.getColorByName("gray_5"));
        }
    }

    /**
     * 处理拍照或获取图片后得到的路径
     */
    protected void handlerPicAfterPic(String picPath) {
        // Empty paths and files that do not exist are ignored. Otherwise the original file is
        // attached at once, so a send can go ahead right away. A background task then writes a
        // rotated PNG copy into the draft picture folder, and the preview is loaded separately.
        if (TextUtil.isEmpty(picPath)) {
            return;
        }
        try {
            final File tempFile = new File(picPath);
            if (tempFile.exists()) {
                mSendTopicMode.picture = tempFile.getAbsolutePath();
                mDraftBean.image = tempFile.getAbsolutePath();
                mDraftBean.isDraftChange = true;
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The copy is decoded with FileUtils.decodeFile(path, 700), rotated by
                            // the EXIF angle read from the original and saved under a timestamped
                            // name. The model and draft only switch to the copy when the delete
                            // icon is visible, meaning the preview has finished loading.
                            Bitmap bitmap = FileUtils.decodeFile(tempFile.getAbsolutePath(), 700);
                            Bitmap rotated = TryoutTools.rotateBitmap(bitmap,
                                    TryoutTools.readPictureDegree(tempFile.getAbsolutePath()));

                            String path = TopicDefine.DraftPicsFilePath + System.currentTimeMillis() + ".png";
                            TryoutTools.bitmapCompressStretchAndSave(rotated, 0, 0, 100, path);
                            deleteDraftPicsFile(mDraftBean.image);
                            if (picture_oper_iv.getVisibility() == View.VISIBLE) {
                                mSendTopicMode.picture = path;
                                mDraftBean.image = path;
                                mDraftBean.isDraftChange = true;
                            }

                            if (bitmap != null && !bitmap.isRecycled()) {
                                bitmap.recycle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The preview skips the image cache and gets the same EXIF rotation as the saved
                // copy. The delete icon only becomes visible once the preview has loaded.
                imageLoader.displayImage("file://" + tempFile.getAbsolutePath(), topic_imageView,
                        OptionsManager.options_pic_not_cache, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                try {
                                    Bitmap bitmap = TryoutTools.rotateBitmap(loadedImage,
                                            TryoutTools.readPictureDegree(tempFile.getAbsolutePath()));
                                    topic_imageView.setImageBitmap(bitmap);
                                    picture_oper_iv.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                // The send text is enabled again once a picture has been accepted.
                mSendTv.setEnabled(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reapplies skin colours and icons to the editors and labels. Optional views, such as the help
     * tip, the bang picker label and the tag title, are only restyled when the layout contains
     * them.
     */
    public void changSkin() {
        mTopicTitle.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
        mContent.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
        SkinUtil.setTextColor(mTopicTitle, "gray_2");
        SkinUtil.setTextColor(mContent, "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.pic_textView), "gray_d5");
        SkinUtil.setTextColor(findViewById(R.id.pic_textView1), "gray_d5");
        SkinUtil.setTextColor(findViewById(R.id.pic_textView2), "gray_d5");
        SkinUtil.setTextColor(findViewById(R.id.person_title), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.person_textView), "gray_9");
        SkinUtil.setTextColor(findViewById(R.id.help_title), "gray_2");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.iv_open_select_bang),"send_arrow_right");
        SkinUtil.setTextColor(findViewById(R.id.goods_name), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.coin_num), "red_1");
        if (findViewById(R.id.help_tips_tv) != null) {
            SkinUtil.setTextColor(findViewById(R.id.help_tips_tv), "gray_9");
        }
        SkinUtil.setImageSrc(keyboard_imageView, "liaotian_bq");

        TextView tv_select_bang = (TextView) findViewById(R.id.tv_selcet_bang);
        if (tv_select_bang != null) {
            SkinUtil.setTextColor(findViewById(R.id.tv_selcet_bang), "gray_2");
            Drawable drawable = SkinUtil.getdrawableByName("icon_bang");

            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_select_bang.setCompoundDrawables(drawable, null, null, null);
            }
        }

        TextView tag_title = (TextView) findViewById(R.id.tag_title);
        if (tag_title != null) {
            SkinUtil.setTextColor(tag_title, "gray_2");
            Drawable drawable = SkinUtil.getdrawableByName("send_icon_tag");

            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tag_title.setCompoundDrawables(drawable, null, null, null);
            }
        }

    }

    @Override
    public void onPhotoReady(int requestCode, String path) {
        // The picker's final path, after any crop, goes through the same handling as any other
        // picture.
        handlerPicAfterPic(path);
    }

    /**
     * Incremented on each call to sendTopic.
     */
    private long timesSendClick = 0;   //发帖按钮点击次数
    protected SelectPhotoManager mSelectPhotoManager = SelectPhotoManager.getInstance();
    /**
     * Takes the inherited executorService value at construction time. The direct game-show request
     * runs on it.
     */
    private ExecutorService mExecutorService = executorService;

    /**
     * Shared by every step of the send flow and filled by setSendContent and canSend.
     * onRestoreInstanceState may replace it with the saved copy.
     */
    protected SendTopicMode mSendTopicMode = new SendTopicMode();
    protected boolean isMyselfOnly = false;   //仅自己可见

    /**
     * Set from EXTRA_NAME_SHOW_PICTURE in setDraftBeanData. When true, a picture is required
     * before sending.
     */
    private boolean isNeedPictrue = false;



    /**
     * 是否图片未被选择
     */
    public boolean isUnSelectPic() {
        // True only when a picture is required and the send model has no picture path.
        if (isNeedPictrue && mSendTopicMode != null && TextUtils.isEmpty(mSendTopicMode.picture)) {
            return true;
        }
        return false;
    }

    /**
     * Subclass hook for a send result. It returns true when it has shown its own message, which
     * stops the generic toast. It is also called with ret "0" on success.
     */
    protected abstract boolean sendTopicFault(String ret, String msg);


    /**
     * Cap on selected tags, matching the "at most 5 tags" toast.
     */
    private final int maxSelectTags = 5;

    private boolean isFirst = true;

    /**
     * The bang the screen was started for, from the bid extra or the draft. sendTopic compares it
     * with the posted bid.
     */
    private String rmFromBangId;
    protected boolean isFromBangDetail = false;

}
