/*
 * Shows one nearby post with its pictures, the avatars of people who liked it and its comments
 * page by page, and lets the user like it, comment on it, report it or delete it. Each network
 * call runs on executorService, parses the JSON reply on that worker thread and posts a Message
 * with one of the REQ_* codes to MyHandler, which updates the views on the main thread. The header
 * starts from the DynamicBean passed in the intent and is replaced by the server's copy once the
 * detail request answers. commentPage, isPullToRefresh, isLoadingMore and isShowNoMore together
 * decide when the next comment page may be fetched and which footer row is visible.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.DressUpDetailBigImgActivity;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.FreshCommentAdapter;
import com.lanravo.adapter.FreshPublishPhotoAdapter;
import com.lanravo.adapter.LikePhotoAdapter;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.base.domain.DressUpBean;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.base.domain.Like;
import com.lanravo.base.domain.MessageBoardDetailComment;
import com.lanravo.base.domain.MessageBoardDetailHead;
import com.lanravo.base.domain.MessageBoardPicture;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.AndroidBug5497Workaround;
import com.lanravo.base.utils.ScoreConfigUtil;
import com.lanravo.base.view.EmojiView;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.HorizontalListView;
import com.lanravo.mallLib.base.view.MyGridView;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.ToolSoftInput;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses lint for the inner Handler subclass and for newer-API calls. The activity is its own
 * click listener for the header, the input bar and the root layout, and onClick routes those
 * clicks by view id.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class FreshDetailActivity extends LmbBaseActivity implements View.OnClickListener {

    // Message.what codes that the parse methods post to MyHandler. Each request has an OK and a
    // FAIL code, and handleMessage switches on them.
    private final static int REQ_DETAIL_OK = 0X01;
    private final static int REQ_DETAIL_FAIL = 0X02;

    private final static int REQ_SEND_COMMENT_OK = 0X03;
    private final static int REQ_SEND_COMMENT_FAIL = 0X04;

    private final static int REQ_LIKE_OK = 0X05;
    private final static int REQ_LIKE_FAIL = 0X06;

    private final static int REQ_REPORT_OK = 0X07;
    private final static int REQ_REPORT_FAIL = 0X08;

    private final static int REQ_DEL_ITEM_OK = 0X09;
    private final static int REQ_DEL_ITEM_FAIL = 0X0A;
    // Created in onCreate before initData runs, because every worker-thread parse method posts to
    // it.
    private MyHandler mHandler;

    // Static, so this value is shared by every instance of the activity in the process. The
    // handler and the refresh listener read freshDetailId directly instead of going through an
    // instance.
    public static String freshDetailId;
    // Last like total known. It is set from the intent extra, from each detail response and from
    // each like or unlike reply, and REQ_LIKE_OK displays it.
    public static long likeNum;

    private Button btnCommentTips;
    private RelativeLayout rlParentLayout;
    private View headLayout;
    private TextView tvDescribContent, tvNickName, tvTime, tvDistance, tvLike, tvComment;
    private ImageView ivHeadPic, ivUp, ivMore;
    private LinearLayout llUpParent;
    private MyGridView gvPublishPic;
    private HorizontalListView hlvLikeView;

    private LMBPullToRefreshListView lvComment;

    private RelativeLayout rlFootNoMoreParent;
    private LinearLayout llFootLoadingParent;
    private TextView tvFootRetry;
    private View mFootView;

    private ImageView ivExpression;
    private TextView tvSend;
    private EditText etContent;
    private EmojiView llEmojiContainer;

    // Backing list of FreshCommentAdapter. Page 1 clears it and later pages append to it.
    private List<MessageBoardDetailComment> commentDataSourceList;
    private MessageBoardDetailHead freshHeadVo;
    // The same list instance is given to FreshPublishPhotoAdapter and to freshHeadVo.pics. Later
    // detail responses refill it in place, so the grid follows without a new adapter.
    private ArrayList<MessageBoardPicture> publishPicList;
    // Backing list of likePhotoAdapter. It may hold one blank Like inserted by parseLikePicResult.
    private ArrayList<Like> likePersonalList;

    private FreshCommentAdapter FreshCommentAdapter;
    private FreshPublishPhotoAdapter FreshPublishPhotoAdapter;
    private LikePhotoAdapter likePhotoAdapter;

    // Next comment page to request. It starts at 1, goes up after each successful detail response
    // and goes down after a failed one unless it is already 1.
    private int commentPage;

    // isLoadingMore guards the page request triggered by scrolling, and isPullToRefresh guards
    // page-1 reloads. Scrolling starts a new request only while both are false.
    protected boolean isLoadingMore;
    protected boolean isPullToRefresh = false;
    // Set when a comment page comes back empty or short. It stops further load-more requests and
    // switches the footer to its no-more row.
    private boolean isShowNoMore = false;
    // Mirrors the like icon. onClick asks the server for the opposite value, and REQ_LIKE_OK flips
    // this field.
    private boolean isLike;

    // Created on first use and then reused; its content view is inflated again each time the
    // dialog is shown.
    private Dialog freshDetailDialog;

    private Intent intent;
    protected Context context;

    // Which input surface the bottom bar shows: nothing, the soft keyboard or the emoji panel.
    // showInputType applies the choice.
    private static enum ShowInputType {
        None, Keyboard, Emoji
    }

    // The order matters. The handler must exist before initData, which may start the first detail
    // request, and views and listeners must be bound before initData fills them.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fresh_detail_layout);

        AndroidBug5497Workaround.assistActivity(this);
        mHandler = new MyHandler(this);
        initViews();
        initListener();
        initData();
    }

    // Binds the title bar, the comment list, its footer and the input bar. The post header is
    // inflated separately and added as the list's header view, and the load-more footer is added
    // hidden.
    @Override
    protected void initViews() {

        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("附近新鲜事");

        btnCommentTips = (Button) findViewById(R.id.score_tips_btn);
        rlParentLayout = (RelativeLayout) findViewById(R.id.rl_fresh_parent);
        // initHeadLayout must run first, because headLayout is added below as the list header.
        initHeadLayout();

        lvComment = (LMBPullToRefreshListView) findViewById(R.id.lv_comment_list);
        lvComment.addHeaderView(headLayout);

        // Inflated with the list as parent but not attached, so it gets list layout params. It
        // stays GONE until a page load shows it.
        mFootView = getLayoutInflater().inflate(R.layout.lmall_my_tryout_foot, lvComment, false);

        rlFootNoMoreParent = (RelativeLayout) mFootView.findViewById(R.id.rl_no_more_parent);
        llFootLoadingParent = (LinearLayout) mFootView.findViewById(R.id.ll_loading_parent);
        tvFootRetry = (TextView) mFootView.findViewById(R.id.btnRetry);
        mFootView.setVisibility(View.GONE);
        lvComment.addFooterView(mFootView);

        ivExpression = (ImageView) findViewById(R.id.expression_add_iv);
        tvSend = (TextView) findViewById(R.id.release_iv);
        llEmojiContainer = (EmojiView) findViewById(R.id.emoji_container);

        etContent = (EditText) findViewById(R.id.content_editText);
        etContent.setHint("请输入评论内容");
        etContent.setOnClickListener(this);

        // Hides the emoji panel whenever the soft keyboard opens, so the panel does not stay open
        // under the keyboard.
        new SoftKeyboardStateHelper(findViewById(R.id.base_root)).addSoftKeyboardStateListener(new SoftKeyboardStateHelper.SoftKeyboardStateListener() {

            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                if (llEmojiContainer.isShown()) {
                    llEmojiContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
            }
        });

        SkinUtil.setBackgroud9AndColor(etContent, "tzxq_shuruk", "gray_2");
        SkinUtil.setTextColor(tvSend, "gray_9");
        SkinUtil.setImageSrc(ivExpression, "liaotian_bq");
    }

    // Inflates the header that sits at the top of the comment list, keeps references to its fields
    // and applies the skin colours.
    private void initHeadLayout() {
        headLayout = View.inflate(this, R.layout.fresh_details_head, null);

        tvDescribContent = (TextView) headLayout.findViewById(R.id.tv_describe_content);
        tvNickName = (TextView) headLayout.findViewById(R.id.tv_nickname);
        tvTime = (TextView) headLayout.findViewById(R.id.tv_time);
        tvDistance = (TextView) headLayout.findViewById(R.id.tv_location);
        tvLike = (TextView) headLayout.findViewById(R.id.tv_up);
        tvComment = (TextView) headLayout.findViewById(R.id.tv_comment);

        ivHeadPic = (ImageView) headLayout.findViewById(R.id.iv_head_pic);
        ivUp = (ImageView) headLayout.findViewById(R.id.iv_up);
        ivMore = (ImageView) headLayout.findViewById(R.id.iv_more);

        llUpParent = (LinearLayout) headLayout.findViewById(R.id.ll_up_parent);

        gvPublishPic = (MyGridView) headLayout.findViewById(R.id.gv_publish_photo);
        hlvLikeView = (HorizontalListView) headLayout.findViewById(R.id.hlv_comment_photo);

        SkinUtil.setTextColor(tvNickName, "gray_2");
        SkinUtil.setTextColor(tvTime, "gray_9");
        SkinUtil.setTextColor(tvDistance, "gray_9");
        SkinUtil.setTextColor(tvComment, "gray_9");
        SkinUtil.setTextColor(tvDescribContent, "gray_5");
        SkinUtil.setTextColor(tvLike, "gray_5");

        SkinUtil.injectSkin(headLayout);
    }


    // Needs the intent extra freshDetailVO. Without it, only a toast shows and no adapters are
    // created. With it, the method builds the header from the extra, may replace the title, starts
    // loading page 1 and binds the three adapters to their lists.
    private void initData() {

        intent = getIntent();
        if (intent == null || !intent.hasExtra("freshDetailVO")) {
            showShortToast("数据异常");
        } else {
            llEmojiContainer.setEditText(etContent);
            context = this;
            commentPage = 1;
            setFreshHeadVO();
            // An optional title extra replaces the default title set in initViews.
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                getTitleHeaderBar().setTitle(title);
            }

            if (freshHeadVo != null) {
                freshDetailId = freshHeadVo.id;
                // Marks a refresh as running before the request, so neither scrolling nor
                // pull-to-refresh can start another page-1 request until requestCommentComplete
                // clears the flag.
                isPullToRefresh = true;
                requestFreshDetail(freshDetailId, commentPage);
            }

            commentDataSourceList = new ArrayList<MessageBoardDetailComment>();
            // The adapter gets the input views and the author uid. It holds myUid, the reply
            // target that sendCommentContent reads.
            FreshCommentAdapter = new FreshCommentAdapter(this, commentDataSourceList, llEmojiContainer, etContent, freshHeadVo.uid);
            lvComment.setAdapter(FreshCommentAdapter);

            // convertPublishPicList leaves the list null when the extra had no pictures, so an
            // empty list is made here for the adapter.
            if (publishPicList == null) {
                publishPicList = new ArrayList<MessageBoardPicture>();
            }
            FreshPublishPhotoAdapter = new FreshPublishPhotoAdapter(this, publishPicList);
            gvPublishPic.setAdapter(FreshPublishPhotoAdapter);

            likePersonalList = new ArrayList<Like>();
            likePhotoAdapter = new LikePhotoAdapter(this, likePersonalList);
            hlvLikeView.setAdapter(likePhotoAdapter);

            // Draws the header from the intent data right away; the detail response redraws it
            // later.
            updateHeadView();
        }


    }

    // Copies the intent's DynamicBean into a MessageBoardDetailHead and turns numeric fields into
    // strings with + "". distance and islike are not filled here; only parseHeadDetailInfo sets
    // them.
    private void setFreshHeadVO() {
        if (intent.hasExtra("freshDetailVO")) {
            DynamicBean freshDetailVO = (DynamicBean) intent.getSerializableExtra("freshDetailVO");
            if (freshDetailVO != null) {
                freshHeadVo = new MessageBoardDetailHead();

                freshHeadVo.id = freshDetailVO.id + "";
                freshHeadVo.comments = freshDetailVO.comments + "";
                freshHeadVo.content = freshDetailVO.content;
                freshHeadVo.dateline = freshDetailVO.dateline;
                freshHeadVo.face = freshDetailVO.face;
                likeNum = StringUtils.toLong(freshDetailVO.likenum);
                freshHeadVo.likenum = freshDetailVO.likenum + "";
                freshHeadVo.nickname = freshDetailVO.nickname;
                freshHeadVo.uid = freshDetailVO.uid + "";
                convertPublishPicList(freshDetailVO.picture);
                freshHeadVo.pics = publishPicList;
            }
        }
    }

    // Replaces publishPicList with a new list that holds one MessageBoardPicture for each source
    // picture. A null source leaves the field as it was.
    private void convertPublishPicList(ArrayList<DynamicBean.Picture> picture) {
        if (picture != null) {
            publishPicList = new ArrayList<MessageBoardPicture>();
            for (DynamicBean.Picture picture2 : picture) {
                MessageBoardPicture messageBoardPicture = new MessageBoardPicture();
                messageBoardPicture.picture = picture2.picture;
                messageBoardPicture.width = picture2.width;
                messageBoardPicture.height = picture2.height;
                publishPicList.add(messageBoardPicture);
            }
        }
    }

    // Wires the header, input bar and root clicks to onClick, then attaches the text, list,
    // picture grid and like row listeners.
    private void initListener() {

        ivExpression.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        ivMore.setOnClickListener(this);
        ivHeadPic.setOnClickListener(this);
        llUpParent.setOnClickListener(this);

        rlParentLayout.setOnClickListener(this);

        initEtContentListener();
        initLvCommentListener();
        initGvPublishListener();
        initHLVLikePicListener();
    }

    // A touch on the like avatar row closes the keyboard and the emoji panel. Returning false lets
    // the row still scroll and take clicks.
    private void initHLVLikePicListener() {
        hlvLikeView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showInputType(ShowInputType.None, etContent);
                return false;
            }
        });
    }

    // Sets up load-more on scroll, pull-to-refresh back to page 1, and closing the input surfaces
    // when the list is touched.
    private void initLvCommentListener() {

        lvComment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Load-more fires only when the last row is visible (headers and footers count),
                // at least one page has loaded so commentPage is not 1, no-more has not been
                // reached and no other load is running. Example: after page 1 loads, commentPage
                // is 2, so reaching the bottom requests page 2.
                if (1 != commentPage && !isShowNoMore && (view.getLastVisiblePosition() == view.getCount() - 1)
                        && !isLoadingMore && !isPullToRefresh) {
                    isLoadingMore = true;
                    // Shows the footer with its loading row and hides the no-more row and the
                    // retry button.
                    setFootVisible(View.VISIBLE, View.GONE, View.VISIBLE, View.GONE);
                    requestFreshDetail(freshDetailId, commentPage);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        lvComment.setonRefreshListener(new LMBPullToRefreshListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With no post id there is nothing to reload, so the refresh indicator stops at
                // once. A refresh already running is left alone, and requestCommentComplete ends
                // it.
                if (freshDetailId != null) {
                    if (!isPullToRefresh) {
                        commentPage = 1;
                        isPullToRefresh = true;
                        requestFreshDetail(freshDetailId, commentPage);
                    }
                } else {
                    lvComment.onRefreshComplete();
                }

            }
        });

        lvComment.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With an empty input, a touch on the list resets the hint and clears the
                // adapter's reply target, so the next comment goes to the post author.
                if (TextUtils.isEmpty(etContent.getText())) {
                    etContent.setHint("请输入评论内容");
                    etContent.clearFocus();
                    FreshCommentAdapter.myUid = null;
                }
                showInputType(ShowInputType.None, etContent);
                // Returning false leaves the touch to the list, so it still scrolls.
                return false;
            }
        });
    }

    // The watcher shows the send button only while the field has text.
    private void initEtContentListener() {
        etContent.setOnClickListener(this);
        etContent.addTextChangedListener(new TextChangeListner(etContent));
    }

    private void initGvPublishListener() {
        // A tap on a picture opens the full-size viewer at that index and records analytics event
        // "2".
        gvPublishPic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showBigImg(position);
                AnalyticsEvent.collectNewThingsDetail(FreshDetailActivity.this, "2");
            }
        });

        gvPublishPic.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showInputType(ShowInputType.None, etContent);
                return false;
            }
        });
    }

    // The arguments are visibility values for the whole footer, the no-more row, the loading row
    // and the retry button, in that order.
    private void setFootVisible(int hasView, int noMoreV, int moreV, int retryV) {
        mFootView.setVisibility(hasView);
        tvFootRetry.setVisibility(retryV);
        rlFootNoMoreParent.setVisibility(noMoreV);
        llFootLoadingParent.setVisibility(moreV);
    }

    // Collects every picture URL into a DressUpBean and opens DressUpDetailBigImgActivity at the
    // tapped index. An index past the end of the list only shows a toast.
    protected void showBigImg(int position) {

        ArrayList<String> pic = new ArrayList<String>();
        for (int i = 0; i < publishPicList.size(); i++) {
            pic.add(publishPicList.get(i).picture);
        }
        DressUpBean dressUpBean = new DressUpBean();
        dressUpBean.pic = pic;

        if (position < publishPicList.size()) {
            Intent intent = new Intent(context, DressUpDetailBigImgActivity.class);
            intent.putExtra("dressUpBean", dressUpBean);
            intent.putExtra("currSelectIndex", position);
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    // Sets the tip button's background and text, then lets Tools.scoreTipsAnimation play it.
    private void replyTips(String tips, int resBg) {
        btnCommentTips.setBackgroundResource(resBg);
        btnCommentTips.setText(tips);
        Tools.scoreTipsAnimation(FreshDetailActivity.this, btnCommentTips);
    }

    // Swaps the like icon first and then plays like_anim on its parent, so the new icon is the one
    // that animates.
    protected void startLikeAnimatiom(int likeResId) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.like_anim);
        ivUp.setImageResource(likeResId);
        llUpParent.startAnimation(animation);
    }

    // Closes the keyboard and the emoji panel once super.finish has been called, so no input
    // surface stays open while the activity goes away.
    @Override
    public void finish() {
        super.finish();
        showInputType(ShowInputType.None, etContent);
    }

    // Routes clicks by view id after the base class has handled them. The like button asks for the
    // opposite of isLike, and the more button opens the report or delete dialog for freshDetailId.
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.expression_add_iv:
                changeShowInputType(etContent);
                break;
            case R.id.release_iv:
                // The text is trimmed, so input made only of whitespace counts as empty and gets
                // the empty-comment tip.
                sendCommentContent(etContent.getText().toString().trim());
                break;
            case R.id.content_editText:
                etContent.requestFocus();
                showInputType(ShowInputType.Keyboard, etContent);
                break;
            case R.id.iv_head_pic:
                if (freshHeadVo != null) {
                    // Opens the author's profile through MineActivity with the author uid. It does
                    // nothing before a header exists.
                    MineActivity.startInstance(this, freshHeadVo.uid, -1);
                    AnalyticsEvent.collectNewThingsDetail(this, "1");
                }
                break;
            case R.id.iv_more:
                showFreshMoreDialog(this, freshDetailId);
                AnalyticsEvent.collectNewThingsDetail(this, "3");
                break;
            case R.id.ll_up_parent:
                requestLike(freshDetailId, !isLike);
                break;
            case R.id.rl_fresh_parent:
                showInputType(ShowInputType.None, etContent);
                break;

            default:
                break;
        }
    }

    // Stores the like state and sets the matching pressed or default icon without animation.
    private void setLikeView(boolean isLike) {
        this.isLike = isLike;
        if (this.isLike) {
            ivUp.setImageResource(R.drawable.like_press);
        } else {
            ivUp.setImageResource(R.drawable.like_defualt);
        }

    }

    // Runs after every detail response, success or failure. It clears the load flags, stops the
    // pull-to-refresh indicator and sets the footer. It runs before the handler raises
    // commentPage, so commentPage 1 here means the first page was just handled.
    protected void requestCommentComplete() {
        if (isLoadingMore) {
            isLoadingMore = false;
        }

        if (isPullToRefresh) {
            isPullToRefresh = false;
            lvComment.onRefreshComplete();
        }

        if (isShowNoMore) {
            setFootVisible(View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        }

        // Example: page 1 returns no comments, so isShowNoMore becomes true. This branch resets it
        // and hides the whole footer, so a post without comments shows no no-more row.
        if (isShowNoMore && 1 == commentPage) {
            isShowNoMore = false;
            setFootVisible(View.GONE, View.GONE, View.GONE, View.GONE);
        }
    }

    /**
     *         更新顶部头视图
     */
    protected void updateHeadView() {
        // Redraws every header field from freshHeadVo and syncs freshDetailId, likeNum and isLike
        // from it.
        if (freshHeadVo != null) {
            freshDetailId = freshHeadVo.id;
            String content = freshHeadVo.content;
            // Empty content hides the description view.
            if (Tools.isEmpty(content)) {
                tvDescribContent.setVisibility(View.GONE);
            } else {
                setEmojiTextView(tvDescribContent, content);
            }

            setEmojiTextView(tvNickName, freshHeadVo.nickname);

            String dateline = freshHeadVo.dateline;
            if (dateline != null) {
                long newDateline = StringUtils.toLong(dateline);
                // The dateline string is turned into a number and shown as a relative time by
                // Tools.getDiffByTimeStampString.
                tvTime.setText(Tools.getDiffByTimeStampString(newDateline));
            }

            // The distance is divided by 1000 and shown with two decimals plus "km", so "1234"
            // becomes "1.23km". A missing or non-numeric value throws inside the try and leaves
            // "0.00" without a unit.
            String dist = "0.00";
            try {
                double distance = Double.parseDouble(freshHeadVo.distance);
                dist = new DecimalFormat("0.00").format(distance / 1000) + "km";
            } catch (Exception e) {
            }
            tvDistance.setText(dist);

            likeNum = StringUtils.toInt(freshHeadVo.likenum);
            tvLike.setText(String.valueOf(likeNum));
            tvComment.setText("评论  " + freshHeadVo.comments);
            // The picture grid is refreshed here because parseFreshPicUrlList refills
            // publishPicList in place.
            FreshPublishPhotoAdapter.notifyDataSetChanged();
            // Only the string "1" counts as liked. Any other value, null included, shows the
            // not-liked icon.
            if ("1".equals(freshHeadVo.islike)) {
                setLikeView(true);
            } else {
                setLikeView(false);
            }

            // The avatar is loaded by the imageLoader.
            imageLoader.displayImage(freshHeadVo.face, ivHeadPic);
        }
    }

    // Only String payloads are shown. Null or other types are ignored, so a failure that carries
    // no text shows nothing.
    private void showTips(Object tips) {
        if (tips != null && tips instanceof String) {
            showShortToast((String) tips);
        }
    }

    // Shows a full-width sheet anchored to the bottom that offers delete for the user's own post
    // and report for anyone else's. The second argument is the post id that the buttons act on,
    // and initDialogView binds them after the dialog is shown.
    @SuppressLint("InlinedApi")
    public void showFreshMoreDialog(Context context, String beVisitUid) {
        // The dialog object is kept between calls, but a new layout is inflated each time, so the
        // buttons are bound again every time.
        if (freshDetailDialog == null) {
            freshDetailDialog = new Dialog(context, R.style.dialog);
        }
        View view = View.inflate(context, R.layout.fresh_detail_dialog, null);
        freshDetailDialog.setContentView(view);

        Window window = freshDetailDialog.getWindow();
        // 设置显示动画
        if (window != null) {
            // Anchors the sheet to the bottom, uses dialog_animation_style and stretches the sheet
            // to the window width.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_animation_style);

            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(wl);
            wl.alpha = 1.0F;

        }

        freshDetailDialog.setCancelable(true);
        freshDetailDialog.setCanceledOnTouchOutside(true);
        // 显示
        freshDetailDialog.show();
        initDialogView(view, beVisitUid);
    }

    // Each action button cancels the dialog right after it starts its request. Results arrive
    // later through MyHandler, as toasts or, after a successful delete, by closing the activity.
    private void initDialogView(View parent, final String freshId) {
        if (parent != null) {
            View contentView = parent.findViewById(R.id.message_board_ll);
            contentView.setVisibility(View.VISIBLE);

            Button bCancel = (Button) parent.findViewById(R.id.cancel_btn);
            Button bDel = (Button) parent.findViewById(R.id.mdelete_btn);
            Button bReport = (Button) parent.findViewById(R.id.report_btn);

            // The owner sees only delete and everyone else sees only report.
            if (isFreshDetailFromMe()) {
                bDel.setVisibility(View.VISIBLE);
                bReport.setVisibility(View.GONE);
            } else {
                bReport.setVisibility(View.VISIBLE);
                bDel.setVisibility(View.GONE);
            }

            bReport.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestReport(freshId);
                    freshDetailDialog.cancel();
                }
            });
            bDel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    requestDeleteItem(freshId);
                    freshDetailDialog.cancel();
                }
            });

            bCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    freshDetailDialog.cancel();
                }
            });
        }
    }

    // True only when the header has a non-empty author uid equal to the logged-in uid from
    // Login.getUid. A null header or an empty uid counts as someone else's post.
    private boolean isFreshDetailFromMe() {
        boolean isFreshDetailFromMe = false;

        if (freshHeadVo == null) {
            return isFreshDetailFromMe;
        }

        String person_uid = Login.getUid(this);
        String beVisit_uid = freshHeadVo.uid;

        if (!Tools.isEmpty(beVisit_uid) && beVisit_uid.equals(person_uid)) {
            isFreshDetailFromMe = true;
        }

        return isFreshDetailFromMe;
    }

    // Sends the delete request on the executor through HttpRequest.sendGetRequestWithMd5NEW. The
    // parse call sits in finally, so a request that throws still reaches parseDeleteItemResult
    // with null, and that posts the failure message.
    protected void requestDeleteItem(final String id) {

        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String deleteUrl = BaseDefine.host + "/board-fresh/delete";
                String resultData = null;
                try {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("id", id);
                    resultData = HttpRequest.sendGetRequestWithMd5NEW(FreshDetailActivity.this, deleteUrl, params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseDeleteItemResult(resultData);
                }
            }
        });
    }

    // Expects JSON with ret and msg. ret 0 means success, and msg becomes the toast text in both
    // cases. An empty reply posts a fixed failure text. A JSONException is only printed and posts
    // no message.
    protected void parseDeleteItemResult(String resultData) {
        if (!Tools.isEmpty(resultData)) {
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                int ret = jsonObject.optInt("ret");
                String tips = jsonObject.optString("msg");

                Message message = new Message();

                if (ret != 0) {
                    message.what = REQ_DEL_ITEM_FAIL;
                    message.obj = tips;
                } else {
                    message.what = REQ_DEL_ITEM_OK;
                    message.obj = tips;
                }
                mHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = REQ_DEL_ITEM_FAIL;
            message.obj = "删除说说失败!!";
            mHandler.sendMessage(message);
        }
    }

    // Sends the report request with the same worker, finally and parse pattern as the delete
    // request, but as a POST.
    protected void requestReport(final String id) {

        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String reportUrl = BaseDefine.host + "/board/main/report";
                String resultData = null;
                try {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("id", id);
                    resultData = HttpRequest.sendPostRequestWithMd5NEW(FreshDetailActivity.this, reportUrl, params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseReportResult(resultData);
                }
            }
        });

    }

    // Same reply shape as the delete result: ret 0 posts REQ_REPORT_OK, anything else
    // REQ_REPORT_FAIL, with msg as the toast text.
    protected void parseReportResult(String resultData) {
        if (!Tools.isEmpty(resultData)) {
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                int ret = jsonObject.optInt("ret");
                String tips = jsonObject.optString("msg");

                Message message = new Message();

                if (ret != 0) {
                    message.what = REQ_REPORT_FAIL;
                    message.obj = tips;
                } else {
                    message.what = REQ_REPORT_OK;
                    message.obj = tips;
                }
                mHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = REQ_REPORT_FAIL;
            message.obj = "举报失败!!";
            mHandler.sendMessage(message);
        }
    }

    // Picks the dolike or the unlike endpoint from the requested state, not the current one. An
    // empty id sends nothing. The reply is parsed on the worker thread together with that
    // requested state.
    private void requestLike(final String id, final boolean isLike) {
        if (Tools.isEmpty(id)) {
            return;
        }

        executorService.execute(new Runnable() {

            @Override
            public void run() {
                String likeUrlBase = isLike ? BaseDefine.host + "/dynamic-lmnews/dolike" : BaseDefine.host + "/dynamic-lmnews/unlike";
                String resultData = null;
                try {
                    LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                    params.put("id", id);
                    resultData = HttpRequest.sendGetRequestWithMd5NEW(FreshDetailActivity.this, likeUrlBase, params);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseLikeResult(resultData, isLike);
                }
            }
        });
    }

    // On success, this reads data.likenum into the static likeNum and the header and rebuilds the
    // like avatars from data.likeList. These fields change on the worker thread before the message
    // is posted.
    private void parseLikeResult(String resultData, boolean isLike) {
        if (!Tools.isEmpty(resultData)) {
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                int ret = jsonObject.optInt("ret");
                String tips = jsonObject.optString("msg");

                Message message = new Message();
                if (ret != 0) {
                    message.what = REQ_LIKE_FAIL;
                    message.obj = tips;
                } else {
                    message.what = REQ_LIKE_OK;
                    message.obj = tips;
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    likeNum = dataJson.optLong("likenum");
                    if (freshHeadVo != null) {
                        freshHeadVo.likenum = likeNum + "";
                    }
                    // For an unlike, the list is cleared first, because parseLikePicResult clears
                    // only when the new array has entries. An unlike that leaves no likers
                    // therefore ends with an empty row.
                    if (!isLike) {
                        likePersonalList.clear();
                    }
                    String likeListJson = dataJson.optString("likeList");
                    parseLikePicResult(likeListJson);
                }
                mHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Message message = new Message();
            message.what = REQ_LIKE_FAIL;
            message.obj = "请求结果为空";
            mHandler.sendMessage(message);
        }
    }

    // Closes the input surfaces, shows a loading dialog and posts the comment to
    // /board/comment/add. cuid is the reply target: the adapter's myUid when it is set and is not
    // the current user, otherwise the post author. Example: myUid "42" from another user gives
    // cuid "42"; an empty myUid, or one equal to the logged-in uid, gives the author's uid.
    public void sendCommentContent(String commentContent) {

        if (!Tools.isEmpty(commentContent)) {

            showInputType(ShowInputType.None, etContent);

            showLoadingDialog(this);

            if (freshHeadVo != null) {
                // The emoji conversion runs on the main thread before the task is queued, so the
                // worker only sends the finished string.
                final String emojicommentContent = EmojiUtils.convertTag4(commentContent, getAssets());

                executorService.execute(new Runnable() {

                    @Override
                    public void run() {
                        String sendCommentUrl = BaseDefine.host + "/board/comment/add";
                        String resultData = null;
                        try {
                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                            params.put("id", freshDetailId);
                            params.put("content", emojicommentContent);
                            String meUid = freshHeadVo.uid;

                            if (!TextUtils.isEmpty(FreshCommentAdapter.myUid) && !FreshCommentAdapter.myUid.equals(Login.getUid(context))) {
                                meUid = FreshCommentAdapter.myUid;
                            }
                            params.put("cuid", meUid);
                            resultData = HttpRequest.sendPostRequestWithMd5(FreshDetailActivity.this, sendCommentUrl, params);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            parseSendCommentResult(resultData);
                        }
                    }
                });
            } else {
                showTips("评论失败，请退出重新评论!");
            }
        } else {
            showTips("评论不能为空!");
        }
    }

    // Same ret and msg shape as the other replies. Success makes the handler clear the input and
    // reload comments from page 1.
    protected void parseSendCommentResult(String resultData) {
        if (!Tools.isEmpty(resultData)) {
            try {
                JSONObject jsonObject = new JSONObject(resultData);
                int ret = jsonObject.optInt("ret");
                String tips = jsonObject.optString("msg");

                Message message = new Message();

                if (ret != 0) {
                    message.what = REQ_SEND_COMMENT_FAIL;
                    message.obj = tips;
                } else {
                    message.what = REQ_SEND_COMMENT_OK;
                    message.obj = tips;
                }
                mHandler.sendMessage(message);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Message message = new Message();
            message.what = REQ_SEND_COMMENT_FAIL;
            message.obj = "请求结果为空";
            mHandler.sendMessage(message);
        }
    }

    // Fetches the post, its like list and one comment page from /dynamic-lmnews/detail. An empty
    // id returns without posting any message.
    private void requestFreshDetail(final String id, final int page) {
        if (Tools.isEmpty(id)) {
            return;
        }
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String url = BaseDefine.host + "/dynamic-lmnews/detail";
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                map.put("id", id);

                String lat = SharePersistent.getInstance().getPerference(FreshDetailActivity.this, "lat");
                String lon = SharePersistent.getInstance().getPerference(FreshDetailActivity.this, "lon");
                // Location comes from the saved lat and lon preferences. If either one is missing,
                // both are sent as empty strings rather than left out. The longitude goes under
                // the key "long".
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
                    map.put("long", "");
                    map.put("lat", "");
                } else {
                    map.put("long", lon);
                    map.put("lat", lat);
                }
                map.put("page", page + "");
                String resultData = null;
                try {
                    resultData = HttpRequest.sendGetRequestWithMd5NEW(FreshDetailActivity.this, url, map);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    parseReqDetailResult(resultData, page);
                }
            }
        });

    }

    // Success posts the data object with arg1 set to the page, so the handler knows which page it
    // is parsing. Failure posts msg with arg1 set to ret, so the handler can react to codes such
    // as -2. An empty result posts a failure with arg1 left at 0.
    protected void parseReqDetailResult(String result, int page) {
        if (!Tools.isEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                int ret = jsonObject.optInt("ret");
                String tips = jsonObject.optString("msg");
                Message message = new Message();
                if (ret != 0) {
                    message.what = REQ_DETAIL_FAIL;
                    message.arg1 = ret;
                    message.obj = tips;
                } else {

                    // data is read with optJSONObject, so a missing data key posts null, and
                    // parseDetailJsonData ignores it.
                    JSONObject jsonObj = jsonObject.optJSONObject("data");
                    message.what = REQ_DETAIL_OK;
                    message.arg1 = page;
                    message.obj = jsonObj;
                }
                mHandler.sendMessage(message);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            Message msg = new Message();
            msg.what = REQ_DETAIL_FAIL;
            msg.obj = "请求结果为空";
            mHandler.sendMessage(msg);
        }

    }

    // Replaces the like avatars with the uid and face of each array entry. An empty or missing
    // array leaves the old list. When more than four people like the post, a blank Like is
    // inserted before the last avatar. Any exception is printed and stops parsing at that point.
    private void parseLikePicResult(String likeListJson) {
        if (!Tools.isEmpty(likeListJson)) {
            try {
                JSONArray likeLsitArray = new JSONArray(likeListJson);
                int len = likeLsitArray.length();
                if (len > 0) {
                    likePersonalList.clear();
                }
                for (int i = 0; i < len; i++) {
                    Like likeVO = new Like();
                    JSONObject likeJObj = likeLsitArray.optJSONObject(i);
                    likeVO.uid = likeJObj.optString("uid");
                    likeVO.face = likeJObj.optString("face");
                    likePersonalList.add(likeVO);
                }
                // Example: 5 entries and a likeNum of 12 give 6 items, with the blank Like at
                // index 4.
                if (likeNum > 4) {
                    likePersonalList.add(likePersonalList.size() - 1, new Like());
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Replaces freshHeadVo with a new object built from the board JSON. Missing keys become empty
    // strings through optString, and likenum becomes 0 through optLong. The method also updates
    // the static likeNum and refills publishPicList in place before pointing pics at it. An empty
    // board string keeps the old header.
    private void parseHeadDetailInfo(String headInfo) throws JSONException {
        if (!Tools.isEmpty(headInfo)) {
            JSONObject headDetailJson = new JSONObject(headInfo);
            freshHeadVo = new MessageBoardDetailHead();
            freshHeadVo.id = headDetailJson.optString("id");
            freshHeadVo.uid = headDetailJson.optString("uid");
            freshHeadVo.content = headDetailJson.optString("content");
            freshHeadVo.comments = headDetailJson.optString("comments");

            likeNum = headDetailJson.optLong("likenum");
            freshHeadVo.likenum = likeNum + "";
            freshHeadVo.dateline = headDetailJson.optString("dateline");
            freshHeadVo.nickname = headDetailJson.optString("nickname");
            freshHeadVo.face = headDetailJson.optString("face");
            freshHeadVo.lv = headDetailJson.optString("lv");
            freshHeadVo.lvicon = headDetailJson.optString("lvicon");
            freshHeadVo.islike = headDetailJson.optString("islike");
            freshHeadVo.distance = headDetailJson.optString("distance");

            String publishPicUrls = headDetailJson.optString("picture");
            parseFreshPicUrlList(publishPicUrls);
            freshHeadVo.pics = publishPicList;
        }
    }

    // The list is cleared only when the new array has entries, so an empty array keeps the old
    // pictures. getJSONObject throws on an entry that is not an object, and the JSONException goes
    // up to parseDetailJsonData's catch.
    private void parseFreshPicUrlList(String jsonPicStr) throws JSONException {
        if (!Tools.isEmpty(jsonPicStr)) {
            JSONArray freshPicArray = new JSONArray(jsonPicStr);
            int len = freshPicArray.length();
            if (len > 0) {
                publishPicList.clear();
            }
            for (int i = 0; i < len; i++) {
                JSONObject freshPicJson = freshPicArray.getJSONObject(i);
                MessageBoardPicture freshPicVO = new MessageBoardPicture();
                freshPicVO.picture = freshPicJson.optString("picture");
                freshPicVO.width = freshPicJson.optString("width");
                freshPicVO.height = freshPicJson.optString("height");
                publishPicList.add(freshPicVO);
            }
        }
    }

    // A page of fewer than 10 comments sets isShowNoMore. This method reads the commentPage field,
    // not the page argument. On page 1, a non-empty list clears the old comments and skips the
    // short-page check. An empty or missing array sets isShowNoMore on any page. Example: page 3
    // returns 4 comments, they are appended and isShowNoMore becomes true.
    private void parseCommentData(String commnetList) throws JSONException {
        if (!Tools.isEmpty(commnetList)) {
            JSONArray commentListJson = new JSONArray(commnetList);
            int len = commentListJson.length();
            if (1 == commentPage && len > 0) {
                commentDataSourceList.clear();
            } else if (len < 10) {
                isShowNoMore = true;
            }

            for (int i = 0; i < len; i++) {
                JSONObject commentJson = commentListJson.getJSONObject(i);
                MessageBoardDetailComment commentVO = new MessageBoardDetailComment();
                commentVO.uid = commentJson.optString("uid");
                commentVO.content = commentJson.optString("content");
                commentVO.cuid = commentJson.optString("cuid");
                commentVO.face = commentJson.optString("face");
                commentVO.nickname = commentJson.optString("nickname");
                commentVO.cnickname = commentJson.optString("cnickname");
                commentVO.dateline = commentJson.optString("dateline");
                commentDataSourceList.add(commentVO);
            }
        } else {
            isShowNoMore = true;
        }
    }

    // Runs on the main thread from the handler. Page 1 clears the comments before parsing, so a
    // refresh that returns no comments ends with an empty list. The order is comments, header,
    // likes; an exception in the comments or the header skips the parts after it for this
    // response.
    protected void parseDetailJsonData(Object object, int page) {
        if (object != null) {
            if (object instanceof JSONObject) {
                try {
                    JSONObject jsonObject = (JSONObject) object;
                    if (1 == page) {
                        commentDataSourceList.clear();
                    }
                    parseCommentData(jsonObject.optString("comment"));
                    parseHeadDetailInfo(jsonObject.optString("board"));

                    parseLikePicResult(jsonObject.optString("likeList"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Keyboard hides the emoji panel and opens the keyboard. Emoji hides the keyboard and shows
    // the panel bound to the field. None hides both. Keyboard and None set the icon to
    // liaotian_bq, and Emoji sets it to liaotian_jp.
    private void showInputType(ShowInputType showInputType, final EditText showEditText) {
        if (ShowInputType.Keyboard == showInputType) {
            ivExpression.setImageDrawable(SkinUtil.getdrawableByName("liaotian_bq"));
            SkinUtil.setImageSrc(ivExpression, "liaotian_bq");
            if (llEmojiContainer.getVisibility() == View.VISIBLE) {
                llEmojiContainer.setVisibility(View.GONE);
            }
            ToolSoftInput.showInputBoard(this, showEditText);
        } else if (ShowInputType.Emoji == showInputType) {
            ivExpression.setImageDrawable(SkinUtil.getdrawableByName("liaotian_jp"));
            SkinUtil.setImageSrc(ivExpression, "liaotian_jp");
            ToolSoftInput.hideSoftInputFromWindow(this, showEditText);
            Handler mHanler = new Handler();
            // A new Handler on the calling main thread makes the panel visible 150 ms after the
            // keyboard hide request rather than at once.
            mHanler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    llEmojiContainer.setVisibility(View.VISIBLE);
                }
            }, 150);
            llEmojiContainer.setEditText(showEditText);
        } else {
            ToolSoftInput.hideSoftInputFromWindow(this, showEditText);
            llEmojiContainer.setVisibility(View.GONE);
            ivExpression.setImageDrawable(SkinUtil.getdrawableByName("liaotian_bq"));
            SkinUtil.setImageSrc(ivExpression, "liaotian_bq");
        }
    }

    /**
     *         切换输入框,键盘模式与表情模式切换
     */
    private void changeShowInputType(EditText editText) {
        // The panel's visibility decides the toggle: a visible panel switches to the keyboard, and
        // any other state switches to the emoji panel.
        if (llEmojiContainer.getVisibility() == View.VISIBLE) {
            showInputType(ShowInputType.Keyboard, editText);
        } else {
            showInputType(ShowInputType.Emoji, editText);
        }
    }

    // Back while the emoji panel is shown only closes the input surfaces and consumes the key.
    // Otherwise the normal back handling runs.
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && llEmojiContainer.isShown()) {
            showInputType(ShowInputType.None, etContent);
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    // A static handler that holds the activity through a WeakReference, so queued messages do not
    // keep a finished activity reachable. Messages that arrive after the activity has been
    // collected are dropped.
    private static class MyHandler extends Handler {

        private WeakReference<FreshDetailActivity> ref;

        private MyHandler(FreshDetailActivity mActivity) {
            ref = new WeakReference<FreshDetailActivity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FreshDetailActivity mActivity = ref.get();
            if (mActivity == null) {
                return;
            }

            switch (msg.what) {
                case REQ_DETAIL_OK:

                    // The order is parse, redraw, notify, complete, then raise commentPage,
                    // because requestCommentComplete treats commentPage 1 as the first page.
                    // Example: the first load of page 1 ends with commentPage at 2.
                    mActivity.parseDetailJsonData(msg.obj, msg.arg1);
                    mActivity.updateHeadView();
                    mActivity.FreshCommentAdapter.notifyDataSetChanged();
                    mActivity.likePhotoAdapter.notifyDataSetChanged();
                    mActivity.requestCommentComplete();

                    mActivity.commentPage++;
                    break;
                case REQ_DETAIL_FAIL:
                    mActivity.showTips(msg.obj);
                    // A ret of -2 from the server closes the screen after the toast.
                    if (-2 == msg.arg1) {
                        mActivity.finish();
                    }
                    // Example: a failed request while commentPage is 2 leaves it at 1.
                    if (1 != mActivity.commentPage) {
                        mActivity.commentPage--;
                    }
                    mActivity.requestCommentComplete();
                    break;
                case REQ_LIKE_OK:
                    // isLike is flipped rather than read from the reply, since requestLike was
                    // called with the opposite of the current state. Analytics events "5" and "6"
                    // tell a like apart from an unlike.
                    mActivity.isLike = !mActivity.isLike;
                    if (mActivity.isLike) {
                        mActivity.startLikeAnimatiom(R.drawable.like_press);
                        AnalyticsEvent.collectNewThingsDetail(mActivity, "5");
                    } else {
                        mActivity.startLikeAnimatiom(R.drawable.like_defualt);
                        AnalyticsEvent.collectNewThingsDetail(mActivity, "6");
                    }
                    // Shows the static likeNum that parseLikeResult wrote on the worker thread.
                    mActivity.tvLike.setText(String.valueOf(likeNum));
                    mActivity.likePhotoAdapter.notifyDataSetChanged();
                    break;
                case REQ_LIKE_FAIL:
                    mActivity.showTips(msg.obj);
                    break;
                case REQ_SEND_COMMENT_OK:
                    mActivity.dismissLoading(mActivity);
                    mActivity.etContent.getText().clear();
                    mActivity.etContent.setHint("请输入评论内容");
                    Tools.hideSoftInputFromWindow(mActivity, mActivity.etContent);
                    mActivity.replyTips(ScoreConfigUtil.getBoardComment(mActivity), R.drawable.tips_red_bg);
                    // After a comment is posted, the list reloads from page 1.
                    mActivity.commentPage = 1;
                    mActivity.requestFreshDetail(freshDetailId, mActivity.commentPage);
                    break;
                case REQ_SEND_COMMENT_FAIL:
                    mActivity.dismissLoading(mActivity);
                    mActivity.showTips(msg.obj);
                    break;
                case REQ_REPORT_OK:
                    mActivity.showTips(msg.obj);
                    break;
                case REQ_REPORT_FAIL:
                    mActivity.showTips(msg.obj);
                    break;
                case REQ_DEL_ITEM_OK:
                    // The tip is started before finish closes the screen.
                    mActivity.replyTips(ScoreConfigUtil.getBoardDel(mActivity), R.drawable.tips_ash_bg);
                    mActivity.finish();
                    break;
                case REQ_DEL_ITEM_FAIL:
                    mActivity.showTips(msg.obj);
                    break;
            }
        }
    }

    // Records the text before each change, with emoji tags restored. Only for a view whose id is
    // topic_title_editText does it tighten the length filter once EmojiUtils reports more than 50.
    // For any view, the send button shows only while the field has text.
    private class TextChangeListner implements TextWatcher {

        private EditText etView;
        private String beforeChangeText;

        private TextChangeListner(EditText etView) {
            this.etView = etView;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (etView.getId() == R.id.topic_title_editText) {
                // Deleting text raises the cap back to 10000 characters, so typing works again
                // after the user trims the text.
                if (s.toString().length() < beforeChangeText.length()) {
                    etView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10000)});
                }
                String seq = EmojiUtils.reconvertTag(etView.getText());
                if (EmojiUtils.isEmojiTextOverLength(FreshDetailActivity.this, seq, 50)) {
                    // Fixes the maximum length at the length before the change, so more input is
                    // rejected while the existing text stays.
                    etView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(beforeChangeText.length())});
                }
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A SpannableStringBuilder copy keeps the emoji spans that reconvertTag turns back
            // into tags.
            SpannableStringBuilder seq = new SpannableStringBuilder();
            seq.append(s);
            beforeChangeText = EmojiUtils.reconvertTag(seq);
        }

        @Override
        public void afterTextChanged(Editable s) {
            tvSend.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

}
