/*
 * Shows all pictures of one record full screen in a ViewPager and lets the user like, reply,
 * share, save, report, delete or change the privacy of that record. onCreate wires the views and
 * an empty pager adapter, then getData fetches the record once; its callback fills the shared
 * infoBean and list fields and, from them, the header, footer, scrolling comment ticker and pager
 * pages. Each user action goes through a popup or confirm dialog and then its own GET request. The
 * request callbacks update infoBean, the counters and the ticker, and broadcast changes through
 * EventManager. The page fragments call back through fragmentClick, fragmentLongClick and the
 * slide-exit methods to toggle the bars and the background. infoBean stays null until the first
 * successful response, so nearly every handler checks it first.
 */
package com.lanravo.record;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.quatevex.weibo.util.TextUtil;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.lib_topic.utils.TopicUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.record.entity.RecordBigPicBean;
import com.lanravo.record.entity.RecordEventBean;
import com.lanravo.record.utils.EventManager;
import com.lanravo.record.views.AutoScollView;
import com.lanravo.record.views.RecordCommentListItemView;
import com.lanravo.record.views.RecordInputPopupwindow;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ImageUtils;
import com.lanravo.utils.ToolIntent;
import com.lanravo.utils.ToolSource;
import com.lanravo.utils.ToolWidget;
import com.lanravo.widget.BottomPopupWindow;
import com.lanravo.widget.CustomDialog;
import com.lanravo.widget.IToast;
import com.lanravo.widget.TitleHeaderBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 大图模式
 */
public class RecordDetailsBigPicModeActivity extends LmbBaseActivity implements RecordDetailsBigPicModeFragment.IEvent, RecordDetailsBigPicModeFragment.ISlideExitTouchEvent{
    /**
     * Request code passed to RecordBangListActivity.startActivityFromResult when setOpenStatus
     * makes a record public and the server asked for a selection (need_select 1).
     */
    private static final int BANG_REQ_CODE = 10001;
    /**
     * Record data from the bigpicture response. It is null until getData succeeds, or if the
     * response had no info, so click handlers and request callbacks test it before reading fields.
     */
    private RecordBigPicBean.InfoBean infoBean;
    private TitleHeaderBar tbTitle;
    private ImageView ivBack;
    private ImageView ivFace;
    private TextView tvName;
    private TextView tvIndex;
    private ImageView ivMore;
    private TextView tvRecordContent;
    private TextView tvSendReply;
    private ImageView ivLike;
    private TextView tvLikeNum;
    private ImageView ivReply;
    private TextView tvReplyNum;
    private ImageView ivShare;
    private ViewPager previewViewPager;
    /**
     * Items backing the pager adapter. The list is created lazily in getData's success callback,
     * filled from infoBean.list, and cleared and set to null in onDestroy, which makes getCount
     * return 0 again.
     */
    private List<RecordBigPicBean.InfoBean.ListBean> list;
    /**
     * Title bar animations: they move the bar between one own-height above its place (Y -1.0) and
     * its place (Y 0) in 200 ms.
     */
    private TranslateAnimation mShowAction, mHiddenAction;
    /**
     * Bottom bar counterparts of the title animations: they slide between one own-height below (Y
     * +1.0) and the bar's place in 200 ms.
     */
    private TranslateAnimation mShowAction2, mHiddenAction2;
    private LinearLayout llButtom;

    private TextView tvTime;

    private Tencent mTencent;
    private RelativeLayout rlReplyContent;
    private AutoScollView lvComments;
    private ImageView ivAuthIcon;
    /**
     * Keeps the "current/total" index label in step with swiping. The pager is 0-based, so the
     * page is shown plus one: the third page of a record whose total_num is 5 reads "3/5".
     */
    private ViewPager.OnPageChangeListener mOnpageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Before the first response arrives infoBean is null and the label is left as it is.
            if(infoBean != null){
                tvIndex.setText((previewViewPager.getCurrentItem() + 1) + "/" + infoBean.total_num);
            }

        }

        @Override
        public void onPageScrollStateChanged(int p) {

        }
    };
    private ImageView ivReplyFace;
    private TextView tvReplyContent;
    private LinearLayout llUserinfo;
    private ImageView ivNull;
    public ShareCommonMenu shareBase;
    private String record_id;  // 动态id
    private String pic_id;  // 图片id
    private int from;// 来源, 用于 source_from 参数
    private RelativeLayout rlRootView;
    /**
     * First-launch guide overlay. It is created lazily in addGuide and removed either by tapping
     * it or by the back key in onKeyUp.
     */
    private ImageView guideView;
    /**
     * Reply bubble animations. replyRecord starts showAnimationSet on rlReplyContent and, three
     * seconds later, hideAnimationSet; fragmentClick cancels both when it hides the bars.
     */
    private AnimationSet showAnimationSet;
    private AnimationSet hideAnimationSet;
    private ScaleAnimation scaleAnimation;
    private ScrollView svContent;

    /**
     * Looks up every view and registers the activity itself as click listener for the views that
     * onClick dispatches on. It must run after setContentView and before initAnimation, the
     * adapter setup or any callback touches these fields.
     */
    private void assignViews() {

        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        // Semi-transparent black title background: alpha 0x7a is 122 of 255, about 48 % opacity.
        tbTitle.setTitleBgColor(Color.parseColor("#7a000000"));
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivFace = (ImageView) findViewById(R.id.iv_face);
        ivAuthIcon = (ImageView) findViewById(R.id.iv_auth_icon);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvRecordContent = (TextView) findViewById(R.id.tv_record_content);
        tvSendReply = (TextView) findViewById(R.id.tv_send_reply);
        ivLike = (ImageView) findViewById(R.id.iv_like);
        tvLikeNum = (TextView) findViewById(R.id.tv_like_num);
        ivReply = (ImageView) findViewById(R.id.iv_reply);
        ivReply.setOnClickListener(this);
        tvReplyNum = (TextView) findViewById(R.id.tv_reply_num);
        ivShare = (ImageView) findViewById(R.id.iv_share);
        ivShare.setOnClickListener(this);
        previewViewPager = (ViewPager) findViewById(R.id.preview_pager);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        tvIndex = (TextView) findViewById(R.id.tv_index);
        tvTime = (TextView) findViewById(R.id.tv_time);
        rlReplyContent = (RelativeLayout) findViewById(R.id.rl_reply_content);
        lvComments = (AutoScollView) findViewById(R.id.lv_comments);
        tvSendReply.setOnClickListener(this);
        llButtom = (LinearLayout) findViewById(R.id.ll_buttom);
        ivLike.setOnClickListener(this);
        ivReplyFace = (ImageView) findViewById(R.id.iv_anim_face);
        tvReplyContent = (TextView) findViewById(R.id.tv_reply_content);
        ivBack.setOnClickListener(this);
        llUserinfo = (LinearLayout) findViewById(R.id.ll_user_info);
        llUserinfo.setOnClickListener(this);
        ivNull = (ImageView) findViewById(R.id.iv_null);
        ivNull.setOnClickListener(this);
        tvRecordContent.setOnClickListener(this);
        svContent = (ScrollView) findViewById(R.id.sv_content);
        // Applies the current skin to the whole layout tree once, before rlRootView is cached.
        SkinUtil.injectSkin(findViewById(R.id.root_view));
        rlRootView = (RelativeLayout) findViewById(R.id.root_view);
    }

    /**
     * 首次显示需要加遮罩
     */
    private void addGuide() {
        // The overlay view is built only once and reused if addGuide is called again.
        if (guideView == null) {
            guideView = new ImageView(this);
            // Alpha 179 of 255 gives about 70 % black behind the centred guide image.
            guideView.setBackgroundColor(Color.argb(179, 0, 0, 0));
            guideView.setImageResource(R.drawable.lmb_7550_sjz_dt_zdl);
            guideView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Added as the last child with MATCH_PARENT on both axes, so it is drawn above the pager
        // and both bars.
        rlRootView.addView(guideView, params);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the overlay dismisses it; the back key does the same in onKeyUp.
                rlRootView.removeView(guideView);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        setContentView(R.layout.record_details_big_pic_mode_activity);
        //清除皮肤身份,不允许皮肤处理背景
        getContentContainer().setTag(R.id.skin_tag_id, null);
        // The container is made transparent so the root view's own background shows;
        // slideExitTouchDown and slideExitTouchUp switch that between transparent and black.
        getContentContainer().setBackgroundColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        // Without extras, record_id and pic_id stay null and from stays 0, so getData sends
        // source_from "0".
        if (intent != null) {
            record_id = intent.getStringExtra("record_id");
            pic_id = intent.getStringExtra("pic_id");
            from = intent.getIntExtra("from", 0);
        }
        // Order matters: the views must exist before initAnimation and before the adapter is
        // attached. The adapter starts with getCount 0 because list is still null.
        assignViews();
        initAnimation();
        simpleFragmentAdapter = new SimpleFragmentAdapter(getSupportFragmentManager());
        previewViewPager.setAdapter(simpleFragmentAdapter);
        ivMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRecordOptPicPopupwindow();
            }
        });
        previewViewPager.addOnPageChangeListener(mOnpageChangeListener);

        // getData is asynchronous; the header, counters, ticker and pages are filled only in its
        // success callback.
        getData();
        String app_id = "YOUR_QQ_APP_ID";
        // The SDK instance is handed to the share menu. The menu's share fields stay unset until
        // setShareData runs from getData's callback.
        mTencent = Tencent.createInstance(app_id, getApplicationContext());
        shareBase = new ShareCommonMenu(this, mTencent, 1015, record_id);

        //首次显示需要加遮罩
        if(!PreferenceUtil.getInstance(this).getBoolean("isBigImageGuide",false)) {
            addGuide();
            PreferenceUtil.getInstance(this).saveBoolean("isBigImageGuide",true);
        }

    }

    /**
     * 初始化动画工具
     */
    private void initAnimation() {
        // Offsets are in multiples of the view's own height: this one slides from fully above
        // (-1.0) down to its place.
        mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0);
        mShowAction.setDuration(200);

        // Reverse of mShowAction: from its place up to fully above.
        mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1.0f);
        mHiddenAction.setDuration(200);


        // Slides from one own-height below (+1.0) up to its place, used for the bottom bar.
        mShowAction2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0);
        mShowAction2.setDuration(200);

        // Reverse of mShowAction2: from its place down to fully below.
        mHiddenAction2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction2.setDuration(200);

        //显示动画
        showAnimationSet = new AnimationSet(false);
        // Grows the bubble from nothing to full size around its bottom-left corner (pivot 0, 1.0)
        // while the translate below lifts it one own-height into place. AnimationSet(false) keeps
        // each child's own interpolator, and setDuration on the set makes both last 1000 ms.
        ScaleAnimation scaleAnimation1 = new ScaleAnimation(0.0f, 1.0f,
                0.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        showAnimationSet.addAnimation(scaleAnimation1);
        TranslateAnimation translateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimationSet.addAnimation(translateAnimation1);
        showAnimationSet.setDuration(1000);

        //隐藏动画
        hideAnimationSet = new AnimationSet(false);
        // The bubble moves up by its own height while the alpha animation fades it from 1 to 0,
        // both over 1000 ms.
        TranslateAnimation translateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f);
        hideAnimationSet.addAnimation(translateAnimation2);
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        hideAnimationSet.addAnimation(animation);
        hideAnimationSet.setDuration(1000);

        // Scales X from 0 to 1 around the top centre, while Y stays at 0 from start to end.
        scaleAnimation = new ScaleAnimation(0.0f, 1.0f,
                0.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        scaleAnimation.setDuration(1000);
    }

    /**
     * Convenience overload that passes from = 0, which getSourceFrom maps to source_from "0".
     */
    public static void startActivity(Context context, String record_id, String pic_id) {
        startActivity(context, record_id, pic_id, 0);
    }

    /**
     * The extra keys must match those read in onCreate. The custom open transition is applied only
     * when the caller is an Activity, because overridePendingTransition exists only there; other
     * contexts get the default transition.
     */
    public static void startActivity(Context context, String record_id, String pic_id, int from) {
        Intent intent = new Intent(context, RecordDetailsBigPicModeActivity.class);
        intent.putExtra("record_id", record_id);
        intent.putExtra("pic_id", pic_id);
        intent.putExtra("from", from);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.record_open_in, R.anim.record_close_in);
        }
    }

    /**
     * Dispatches by comparing the clicked view with the cached fields. super.onClick runs after
     * every branch except the early returns for a tourist on like or reply, or for a missing
     * infoBean on like; unmatched views such as ivNull only reach the base class.
     */
    @Override
    public void onClick(View v) {
        if (v == tvSendReply) {
            // 回复
            if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                // 游客未登录状态
                mLoginDialog.setType(74).showDialog();
            } else {
                // The input popup is a shared instance, so the callback is replaced on every tap
                // and set to null in onDestroy. The callback converts emoji tags with
                // EmojiUtils.convertTag4 and turns "<br/>" into newlines before calling
                // replyRecord.
                RecordInputPopupwindow.getInstance().setiContentCallback(new RecordInputPopupwindow.IContentCallback() {
                    @Override
                    public void content(String content) {
                        // The reply may be sent before getData has succeeded; in that case it is
                        // dropped.
                        if (infoBean == null) {
                            return;
                        }
                        String msg = EmojiUtils.convertTag4(content, getAssets()).replaceAll("<br/>", "\n");
                        replyRecord(infoBean.cid + "", infoBean.tid, msg, infoBean.floor + "");
                    }
                }).callSoftInput(this);
            }
        } else if (v == ivLike) {
             if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                // 游客未登录状态
                mLoginDialog.setType(75).showDialog();
                return;
            }
            if (infoBean == null) {
                return;
            }
            // When already liked, the unlike request is sent at once. Otherwise the like animation
            // plays first and the request goes out only in onAnimationEnd, so the server call
            // follows the visual feedback.
            if (infoBean.is_like == 1) {
                reqLikeAction();
            } else {
                ValueAnimator anim = TopicUtils.getBigImageLikeAnimation(ivLike);
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        reqLikeAction();
                    }
                });
                anim.start();
            }

        } else if (v == ivShare) {
            // 分享
            if (infoBean != null && "0".equals(infoBean.is_open)) {
                ToolWidget.showConfirmDialog(this, "你的这条印迹是私密的,分享出去的页面别人将会看到", "继续分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (shareBase != null) {
                            shareBase.showDialog();
                        }
                    }
                }, true);
            } else {
                if (shareBase != null) {
                    shareBase.showDialog();
                }
            }

        } else if (v == llUserinfo) {
            if (infoBean != null) {
                String uid = infoBean.uid;
                // Opens the profile of the record owner using the uid from the response.
                AppManagerWrapper.getInstance().getAppManger().startUserActivity(this, null, uid, -1);
            }
        } else if (v == ivBack) {
            finish();
        } else if (v == ivReply) {
            if (BaseDefine.isClientFlag("lmbang") && AppManagerWrapper.getInstance().getAppManger().isTouristLogin(this)) {
                // 游客未登录状态
                mLoginDialog.setType(74).showDialog();
                return;
            } else {
                if (infoBean != null) {
                    // Opens the record detail with the first boolean true, unlike the "view all"
                    // option in showRecordOptPicPopupwindow, which passes false.
                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(this, infoBean.tid, true, false, "", "", 0, 0);

                }

            }
        }else if(v == tvRecordContent){
            if(infoBean != null){
                // Tapping the record text opens the same detail screen through the shorter
                // overload with 0 as its last argument.
                AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(this, infoBean.tid, 0);
            }
        }
        // Lets the base activity handle views this class does not match, and also runs after the
        // matched branches above.
        super.onClick(v);
    }

    /**
     * Called by a page fragment on tap. It toggles the title bar and the bottom bar separately,
     * each with its slide animation. Hiding either bar also hides the reply bubble and cancels its
     * show and hide sets, so no bubble animation keeps running while the bars are gone.
     */
    @Override
    public void fragmentClick() {

        if (tbTitle.getVisibility() == View.VISIBLE) {
            tbTitle.startAnimation(mHiddenAction);
            tbTitle.setVisibility(View.GONE);
            rlReplyContent.setVisibility(View.GONE);
            hideAnimationSet.cancel();
            showAnimationSet.cancel();
        } else {
            tbTitle.startAnimation(mShowAction);
            tbTitle.setVisibility(View.VISIBLE);
        }
        if (llButtom.getVisibility() == View.VISIBLE) {
            llButtom.startAnimation(mHiddenAction2);
            llButtom.setVisibility(View.GONE);
            rlReplyContent.setVisibility(View.GONE);
            hideAnimationSet.cancel();
            showAnimationSet.cancel();
        } else {
            llButtom.startAnimation(mShowAction2);
            llButtom.setVisibility(View.VISIBLE);
        }
        // The bubble ends up hidden after any tap, including one that brings the bars back.
        if (rlReplyContent.getVisibility() == View.VISIBLE) {
            rlReplyContent.setVisibility(View.GONE);
        }
    }

    /**
     * Copies the server's share info into the share menu fields. It is called only from getData,
     * and only when share_info is present; shareId and extendShareId both take bean.id as text.
     */
    private void setShareData(RecordBigPicBean.InfoBean.ShareInfoBean bean) {

        shareBase.extendShareId = bean.id + "";
        shareBase.extendShareType = "56";
        shareBase.shareId = bean.id + "";
        shareBase.shareLink = bean.url;
        shareBase.shareThumb = bean.thumb;
        shareBase.shareTitle = bean.title;
        shareBase.shareContent = bean.content;

    }

    @Override
    public void fragmentLongClick() {
        // A long press on a page opens the save / report sheet for the picture currently shown.
        showSavePicPopupwindow();
    }

    /**
     * Called when a drag-to-exit gesture starts on a page. The bars and the bubble are hidden at
     * once without animation, and the root turns transparent so the screen underneath shows
     * through while the picture moves.
     */
    @Override
    public void slideExitTouchDown() {
        if (tbTitle.getVisibility() == View.VISIBLE) {
            tbTitle.setVisibility(View.GONE);
            rlReplyContent.setVisibility(View.GONE);
        }
        if (llButtom.getVisibility() == View.VISIBLE) {
            llButtom.setVisibility(View.GONE);
            rlReplyContent.setVisibility(View.GONE);
        }
        if (rlReplyContent.getVisibility() == View.VISIBLE) {
            rlReplyContent.setVisibility(View.GONE);
        }

        findViewById(R.id.root_view).setBackgroundColor(Color.TRANSPARENT);


    }

    @Override
    public void slideExitTouchUp() {
        // The drag ended without leaving, so the black backdrop is restored; the bars stay hidden
        // until the next tap.
        findViewById(R.id.root_view).setBackgroundColor(Color.BLACK);
    }

    // 图片的长按操作
    private void showSavePicPopupwindow() {
        // Bottom sheet with save and report. For the host (is_floor_host 1) the report entry and
        // its divider are hidden.
        final BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(this);
        View view = View.inflate(this, R.layout.record_details_big_pic_operation2, null);
        final TextView tvSaveImage = (TextView) view.findViewById(R.id.tv_save_image);
        TextView tvReport = (TextView) view.findViewById(R.id.tv_report);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        SkinUtil.injectSkin(view);
        if (infoBean != null && infoBean.is_floor_host == 1) {  // 是楼主
            tvReport.setVisibility(View.GONE);
            view.findViewById(R.id.line).setVisibility(View.GONE);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
            }
        });

        tvSaveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
                // The current pager index must fall inside infoBean.list; otherwise the tap does
                // nothing after closing the sheet.
                if (infoBean != null && infoBean.list != null && infoBean.list.size() > previewViewPager.getCurrentItem()) {
                    RecordBigPicBean.InfoBean.ListBean bean = infoBean.list.get(previewViewPager.getCurrentItem());
                    String url = "";
                    // GIF items are saved from img_gif, all others from thumb.
                    if (bean.is_gif == 1) {
                        //是gif图
                        url = bean.img_gif;
                    } else {
                        url = bean.thumb;
                    }


                    if (!StringUtils.isEmpty(url)) {
                        // The file goes into the public DCIM directory under a
                        // millisecond-timestamp name, with ".gif" for GIF items and ".png" for all
                        // others.
                        String dir_path = Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath();
                        String fileName = "";
                        if (bean.is_gif == 1) {
                            //是gif图
                            fileName = System.currentTimeMillis() + ".gif";
                        } else {
                            fileName = System.currentTimeMillis() + ".png";
                        }

                        downLoad(url, dir_path, fileName);
                    } else {
                        // An empty URL gives a failure toast and no download.
                        ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, "图片保存失败,图片不存在");
                    }


                }
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
                // Type 4 opens the "report this picture" confirmation; the current page is read
                // only when the user confirms.
                showDelDialog(4);

            }
        });


        bottomPopupWindow.bindView(view);
        bottomPopupWindow.show();
    }

    // 更多操作
    private void showRecordOptPicPopupwindow() {
        // Options sheet: "view all" appears only when the record belongs to a topic; the privacy
        // switch and delete are for the host, report for everyone else. The host block runs after
        // the topic block and sets the shared divider R.id.line last, so it decides the divider's
        // final visibility.
        final BottomPopupWindow bottomPopupWindow = new BottomPopupWindow(this);
        View view = View.inflate(this, R.layout.record_details_big_pic_operation, null);
        TextView tvCheckAll = (TextView) view.findViewById(R.id.tv_check_all);
        TextView tvChange = (TextView) view.findViewById(R.id.tv_change);
        TextView tvDel = (TextView) view.findViewById(R.id.tv_del);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancle);
        SkinUtil.injectSkin(view);
        if (infoBean != null) {
            // is_open "1" means public, so the option offers switching to private; any other value
            // offers switching to public.
            if ("1".equals(infoBean.is_open)) {
                tvChange.setText("更改为私密印迹");
            } else {
                tvChange.setText("更改为公开印迹");
            }

            // A null tid or "0" counts as no topic, so "view all" and the divider are hidden.
            if (infoBean.tid == null || "0".equals(infoBean.tid)) {  // 不是帖子
                tvCheckAll.setVisibility(View.GONE);
                view.findViewById(R.id.line).setVisibility(View.GONE);
            }

            if (infoBean.is_floor_host == 1) {  // 是楼主
                tvChange.setVisibility(View.VISIBLE);
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);
                tvDel.setText("删除");
            } else {  // 不是楼主
                tvChange.setVisibility(View.GONE);
                view.findViewById(R.id.line).setVisibility(View.GONE);
                tvDel.setText("举报");
            }
        }

        tvCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
                if (infoBean != null) {
                    AppManagerWrapper.getInstance().getAppManger().startRecordDetailActivity(RecordDetailsBigPicModeActivity.this, infoBean.tid, false, false, "", "", 0, 0);

                }

            }
        });
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
                if (infoBean != null) {
                    // Public records get dialog type 2 (make private); all others get type 3 (make
                    // public).
                    if ("1".equals(infoBean.is_open)) {
                        showDelDialog(2);
                    } else {
                        showDelDialog(3);
                    }
                }

            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();
                if (infoBean != null) {
                    // The host gets dialog type 0 (delete); anyone else gets type 1 (report the
                    // record).
                    if (infoBean.is_floor_host == 1) {
                        showDelDialog(0);
                    } else {
                        showDelDialog(1);
                    }
                }

            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomPopupWindow.hide();

            }
        });


        bottomPopupWindow.bindView(view);
        bottomPopupWindow.show();
    }

    /**
     * Shared confirmation dialog. type picks the title and the confirm action: 0 delete with an
     * extra checkbox, 1 report the record, 2 make private, 3 make public, 4 report the current
     * picture. Any other value keeps the layout's default title, and confirming does nothing.
     */
    private void showDelDialog(final int type) {
        final CustomDialog customDialog = new CustomDialog(this);
        View view = View.inflate(this, R.layout.del_record_dialog, null);
        LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.ll_root);
        LinearLayout llSelect = (LinearLayout) view.findViewById(R.id.ll_selelct);
        final TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        TextView tvSure = (TextView) view.findViewById(R.id.tv_sure);
        final TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        SkinUtil.injectSkin(view);
        final ImageView ivSelect = (ImageView) view.findViewById(R.id.iv_select);
        // The tag holds the checkbox state, 0 or 1. It starts at 0 and becomes the del_album_pic
        // parameter when deleting.
        ivSelect.setTag(0);
        if (type == 1) {
            tvTitle.setText("确认举报印迹吗?");
            llSelect.setVisibility(View.GONE);
        } else if (type == 0) {
            tvTitle.setText("确定要删除印迹吗?");
            llSelect.setVisibility(View.VISIBLE);
        } else if (type == 2) {
            tvTitle.setText("更改为私密印迹,将只有你自己可以看到哦~");
            llSelect.setVisibility(View.GONE);
        } else if (type == 3) {
            tvTitle.setText("更改为公开印迹,所有人都可以看到哦~");
            llSelect.setVisibility(View.GONE);
        } else if (type == 4) {
            tvTitle.setText("确认举报该图片吗?");
            llSelect.setVisibility(View.GONE);
        }


        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();

            }
        });
        ivSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the tag between 0 and 1 and swaps the icon to match. The Integer cast
                // holds because the tag is only ever set to Integer values in this method.
                if ((Integer) ivSelect.getTag() == 1) {
                    ivSelect.setImageResource(R.drawable.lam_7300_bbxx_wxg);
                    ivSelect.setTag(0);
                } else {
                    ivSelect.setImageResource(R.drawable.lam_7520_xzb_g);
                    ivSelect.setTag(1);
                }
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.hide();
                if (type == 1) {
                    if (infoBean != null)
                        report(infoBean.tid);
                } else if (type == 0) {
                    // The tag concatenated with "" becomes "0" or "1", which delRecord sends and
                    // also uses to choose the event.
                    if (infoBean != null)
                        delRecord(infoBean.record_id, ivSelect.getTag() + "");
                } else if (type == 2) {
                    if (infoBean != null)
                        setOpenStatus(infoBean.record_id, "0", false);
                } else if (type == 3) {
                    if (infoBean != null) {
                        // need_select 1 makes setOpenStatus open the selection screen after the
                        // switch to public succeeds.
                        if(infoBean.need_select == 1){
                            setOpenStatus(infoBean.record_id, "1", true);
                        }else{
                            setOpenStatus(infoBean.record_id, "1", false);
                        }
                    }
                } else if (type == 4) {
                    // Same bounds check as the save option, so the picture id is read only for an
                    // index inside infoBean.list.
                    if (infoBean != null && infoBean.list != null && infoBean.list.size() > previewViewPager.getCurrentItem())
                        reportPic(infoBean.record_id, infoBean.list.get(previewViewPager.getCurrentItem()).id);
                }


            }
        });
        // The dialog background is built through ToolSource.getBorder with the skin colour
        // "bg_white", so it follows the active skin.
        llRoot.setBackgroundDrawable(ToolSource.getBorder(0, LocalDisplay.dp2px(10), 0, SkinUtil.getColorByName("bg_white"), 0, 0));
        customDialog.bindView(view);
        customDialog.show();
    }


    /**
     * Single fetch of the record's pictures and metadata. pic_id is sent only when it is not
     * empty, and source_from comes from getSourceFrom(from). A ret of "0" is success; any other
     * ret shows the message and closes the screen.
     */
    private void getData() {
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/record-info/bigpicture");
        getRequest.params("mvc", "1");
        getRequest.params("record_id", record_id);
        if (!StringUtils.isEmpty(pic_id)) {
            getRequest.params("pic_id", pic_id);
        }
        getRequest.params("source_from", getSourceFrom(from));
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                // An unparsable response gives null, and the callback then does nothing: no
                // placeholder and no dialog.
                LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {
                        // list is created on first use and appended to. Since getData runs once
                        // per onCreate, it holds one batch of pictures.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        // infoBean is replaced only when parsing produced a bean; a null bean
                        // keeps the previous value, which is null on the first call.
                        RecordBigPicBean bean = RecordBigPicBean.paseJsonData((JSONObject) requestResult.data);
                        if (bean != null) {
                            infoBean = bean.info;
                        }
                        if (infoBean != null && infoBean.list != null) {
                            list.addAll(infoBean.list);
                            // The initial label uses infoBean.order over the number of pictures
                            // received, e.g. order 2 with 6 items shows "2/6". Later swipes use
                            // total_num in the page listener.
                            tvIndex.setText(infoBean.order + "/" + infoBean.list.size());
                        }

                        // Notifying after the list is filled makes the pager create fragments for
                        // the new items.
                        if (simpleFragmentAdapter != null) {
                            simpleFragmentAdapter.notifyDataSetChanged();
                        }

                        if (infoBean != null) {

                            if (infoBean.user_info != null) {
                                ImageLoaderNew.loadStringRes(ivFace, infoBean.user_info.face, DefaultImageLoadConfig.roundedOptions());
                                tvName.setText(infoBean.user_info.nick_name);
                                if (!StringUtils.isEmpty(infoBean.user_info.auth_icon)) {
                                    ivAuthIcon.setVisibility(View.VISIBLE);
                                    ImageLoaderNew.loadStringRes(ivAuthIcon, infoBean.user_info.auth_icon, DefaultImageLoadConfig.optionsPicSmallCircle());
                                } else {
                                    ivAuthIcon.setVisibility(View.GONE);
                                }

                            }

                            // With comments present, the ticker rows are rebuilt from scratch
                            // (isReset true) and the data callback is bound. The callback reads
                            // infoBean.scroll_list live, so later additions by replyRecord and
                            // reqLikeAction show up in the ticker.
                            if (infoBean.scroll_list != null) {

                                setCommentsData(infoBean.scroll_list, true);
                                lvComments.setiDataCallBack(new AutoScollView.IDataCallBack() {
                                    @Override
                                    public void dataCallBack(android.view.View childView, int position) {

                                        Log.d("RecordDetailsBigPicMode", "position:" + position);

                                        // The ticker position keeps growing, so it is wrapped with
                                        // modulo: with 3 entries, position 7 shows entry 1 and the
                                        // list cycles endlessly.
                                        RecordBigPicBean.InfoBean.ScrollListBean bean = infoBean.scroll_list.get(position % infoBean.scroll_list.size());
                                        if (childView instanceof RecordCommentListItemView && infoBean != null) {
                                            ((RecordCommentListItemView) childView).setUiData(bean);
                                        }
                                    }
                                });
                                lvComments.start();
                            }
                            // The content scroller is hidden when the record has no text.
                            if (StringUtils.isEmpty(infoBean.content)) {
                                svContent.setVisibility(View.GONE);
                            } else {
                                svContent.setVisibility(View.VISIBLE);
                            }
                            setEmojiTextView(tvRecordContent, infoBean.content);
                            // Posted so getLineCount is read after the text view has been laid
                            // out. Four or more lines cap the scroller at 62 dp, and the rest of
                            // the text scrolls.
                            tvRecordContent.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (tvRecordContent.getLineCount() >= 4) {
                                        svContent.getLayoutParams().height = LocalDisplay.dp2px(62);
                                        svContent.requestLayout();
                                    }
                                }
                            });
                            // like_num and comments are kept as strings; reqLikeAction and
                            // replyRecord later parse them to step the counts.
                            tvLikeNum.setText(infoBean.like_num);
                            tvReplyNum.setText(infoBean.comments);
                            if (infoBean.share_info != null)
                                setShareData(infoBean.share_info);
                            // The like icon shows the state from the server: is_like 1 is filled,
                            // anything else is empty.
                            if (infoBean.is_like == 1) {//已点赞
                                ivLike.setImageResource(R.drawable.big_dianzan20);
                            } else {
                                ivLike.setImageResource(R.drawable.big_dianzan1);
                            }
                            // order is 1-based, so order 3 opens index 2 without a smooth scroll.
                            // Zero or a negative value leaves the pager on the first picture.
                            if (infoBean.order > 0) {
                                previewViewPager.setCurrentItem(infoBean.order - 1, false);
                            }

                            // A server-provided prompt replaces both the reply bar text and the
                            // hint in the shared input popup.
                            if (!StringUtils.isEmpty(infoBean.comment_desc)) {
                                tvSendReply.setText(infoBean.comment_desc);
                                RecordInputPopupwindow.getInstance().setHintText(RecordDetailsBigPicModeActivity.this,infoBean.comment_desc);
                            }


                        }

                    } else {
                        // A non-zero ret shows the server message in a one-button dialog, and
                        // confirming it closes the activity.
                        BaseTools.showOneButtonDialog(RecordDetailsBigPicModeActivity.this, requestResult.msg, "确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                    }
                }

            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // On a network failure the ivNull placeholder appears and the "more" button is
                // hidden, since there is no record to act on.
                super.onError(call, response, e);
                ivNull.setVisibility(View.VISIBLE);
                ivMore.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the ticker's child rows in step with the comment list. When isReset is true or there
     * are fewer than 4 entries, the rows are rebuilt: 1 entry gets 1 row, 2 get 2, and 3 or more
     * get 4 (e.g. 3 comments fill 4 rows by cycling). With 4 or more entries and no reset, the
     * existing rows stay and new data arrives through the data callback. An empty or null list
     * stops and clears the ticker.
     */
    private void setCommentsData(List<RecordBigPicBean.InfoBean.ScrollListBean> scrollListBeanList, boolean isReset) {

        if (scrollListBeanList != null && scrollListBeanList.size() > 0) {

            int size = scrollListBeanList.size();
            if (size < 4 || isReset) {
                // The ticker is stopped and its position reset before removing children, so it
                // restarts cleanly at entry 0 on the new rows.
                lvComments.stop();
                lvComments.setCurrentPosition(0);
                lvComments.removeAllViews();
                ViewGroup.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (size < 2) {
                    lvComments.addView(new RecordCommentListItemView(this), layoutParams);
                } else if (size == 2) {
                    lvComments.addView(new RecordCommentListItemView(this), layoutParams);
                    lvComments.addView(new RecordCommentListItemView(this), layoutParams);
                } else {
                    for (int i = 0; i < 4; i++) {
                        lvComments.addView(new RecordCommentListItemView(this), layoutParams);
                    }
                }
                lvComments.start();
            }
        } else {
            lvComments.stop();
            lvComments.setCurrentPosition(0);
            lvComments.removeAllViews();
        }
    }


    /**
     * Pager adapter that builds one page fragment per list item. The state-saving adapter keeps
     * only the fragments near the current page alive.
     */
    private class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

        private SimpleFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Called only for positions below getCount, so list is non-null here.
            return RecordDetailsBigPicModeFragment.getInstance(list.get(position));
        }

        @Override
        public int getCount() {
            // Returns 0 before the first response and after onDestroy has set list to null.
            return list != null ? list.size() : 0;
        }
    }

    private SimpleFragmentAdapter simpleFragmentAdapter;


    // 删除动态或者图片
    private void delRecord(final String record_id, final String del_album_pic) {
        // On success the screen closes. If the server sent a tips message, closing waits for the
        // negative toast animation to end; otherwise finish is called directly. The delete event
        // is sent right after in either case, without waiting for the toast.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/record-info/delrecord");
        getRequest.params("mvc", "1");
        getRequest.params("record_id", record_id);
        getRequest.params("del_album_pic", del_album_pic);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null) {
                    if ("0".equals(requestResult.ret)) {

                        if(requestResult.data != null){
                            JSONObject tipsJson = ((JSONObject)requestResult.data).optJSONObject("tips");
                            String tips = null;
                            if(tipsJson != null){
                                tips = tipsJson.optString("msg");
                            }
                            if(!StringUtils.isEmpty(tips)){
                                IToast.showNegativeAnim(RecordDetailsBigPicModeActivity.this,tips, new IToast.AnimationEndListener() {
                                    @Override
                                    public void onAnimationEnd() {
                                        RecordDetailsBigPicModeActivity.this.finish();
                                    }
                                });
                            }else{
                                RecordDetailsBigPicModeActivity.this.finish();
                            }
                        }else{
                            RecordDetailsBigPicModeActivity.this.finish();
                        }
                        if ("1".equals(del_album_pic))  // 删除动态和图片
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.DelRecordAndPic, record_id);
                        else  // 删除动态
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.DelRecord, record_id);
                    } else {
                        // On failure the server message, if any, is shown as a toast and the
                        // screen stays open.
                        if (!StringUtils.isEmpty(requestResult.msg))
                            ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, requestResult.msg);
                    }
                }
            }
        });
    }

    //举报图片
    private void reportPic(String record_id, String pic_id) {
        // Reports one picture of the record. The only feedback is the tip_msg toast on success;
        // failures are silent.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/record-info/reportpic");
        getRequest.params("mvc", "1");
        getRequest.params("record_id", record_id);
        getRequest.params("pic_id", pic_id);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null && "0".equals(requestResult.ret)) {

                    if (requestResult.data != null) {
                        JSONObject jsonObject = (JSONObject) requestResult.data;
                        String tips = jsonObject.optString("tip_msg");
                        if (!StringUtils.isEmpty(tips)) {
                            ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, tips);
                        }
                    }


                }
            }
        });
    }

    // 更改公开与私密
    private void setOpenStatus(final String record_id, final String is_open, final boolean isJumpSelectBang) {
        // On success the local is_open is updated, and need_select is cleared when the record
        // becomes public, so a later switch to public does not open the selection again. The
        // server message is shown and RecordStatusChange is broadcast.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/record-add/setopenstatus");
        getRequest.params("mvc", "1");
        getRequest.params("record_id", record_id);
        getRequest.params("is_open", is_open);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null && "0".equals(requestResult.ret)) {
                    if (infoBean != null) {
                        infoBean.is_open = is_open;
                        if ("1".equals(infoBean.is_open)) {
                            infoBean.need_select = 0;
                        }
                        ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, requestResult.msg);
                        EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordStatusChange, infoBean.record_id);
                        if (isJumpSelectBang&&infoBean != null) {  // 跳转到选择帮界面
                            String image = null;
                            if (infoBean.list != null && infoBean.list.size() > 0 && infoBean.list.get(0) != null) {
                                RecordBigPicBean.InfoBean.ListBean listBean = infoBean.list.get(0);
                                // The first picture is used as the preview for the selection
                                // screen: thumb for non-GIF items (is_gif 0), img_gif otherwise.
                                image = listBean.is_gif == 0 ? listBean.thumb : listBean.img_gif;
                            }
                            // record_id must be numeric text here, because Integer.valueOf throws
                            // NumberFormatException otherwise.
                            RecordBangListActivity.startActivityFromResult(RecordDetailsBigPicModeActivity.this, image, Integer.valueOf(infoBean.record_id), BANG_REQ_CODE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Posts a reply to the topic with a fixed source_from "6". The loading dialog is shown in
     * onBefore and removed in onAfter, which OkGo calls after both success and failure, so it
     * never stays on screen.
     */
    private void replyRecord(String cid, String tid, final String replyStr, String floor) {

        GetRequest getRequest = OkGo.get(BaseDefine.host + "/topic/comment/new");
        getRequest.params("cid", cid);
        getRequest.params("tid", tid);
        getRequest.params("content", replyStr);
        getRequest.params("source_from", "6");
        getRequest.params("floor", floor);
        getRequest.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog(RecordDetailsBigPicModeActivity.this);
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null && "0".equals(requestResult.ret)) {
                    // The reply bubble is shown only while the bars are visible. The set is reset
                    // right after starting so the same object can run again for the next reply.
                    if (tbTitle.getVisibility() == View.VISIBLE) {

                        rlReplyContent.setVisibility(View.VISIBLE);
                        rlReplyContent.startAnimation(showAnimationSet);
                        showAnimationSet.reset();
                    }

                    // The returned comment is completed with the local user's face and nickname.
                    // type 1 marks reply entries in the ticker, as opposed to type 2 like entries
                    // added by reqLikeAction.
                    RecordBigPicBean.InfoBean.ScrollListBean bean = RecordBigPicBean.InfoBean.ScrollListBean.paseJsonData((JSONObject) requestResult.data);
                    if (bean != null) {
                        bean.face = AppManagerWrapper.getInstance().getAppManger().getFace(RecordDetailsBigPicModeActivity.this);
                        bean.nick_name = AppManagerWrapper.getInstance().getAppManger().getNickname(RecordDetailsBigPicModeActivity.this);
                        bean.type = 1;
                    }
                    if (infoBean != null) {
                        if (infoBean.user_info != null && bean != null) {
                            ImageLoaderNew.loadStringRes(ivReplyFace, bean.face, DefaultImageLoadConfig.roundedOptions());
                            setEmojiTextView(tvReplyContent, bean.content);

                        }

                        // The new reply is appended to the shared scroll_list, and the ticker is
                        // refreshed without a reset, so it is rebuilt only while there are fewer
                        // than 4 entries.
                        infoBean.scroll_list.add(bean);
                        if (infoBean.scroll_list != null) {
                            setCommentsData(infoBean.scroll_list, false);
                        }

                        // After 3 seconds the bubble slides out, but only if it is still visible;
                        // a tap in between may already have hidden it through fragmentClick.
                        rlReplyContent.postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (rlReplyContent.getVisibility() == View.VISIBLE) {
                                    rlReplyContent.setVisibility(View.GONE);

                                    rlReplyContent.startAnimation(hideAnimationSet);
                                    hideAnimationSet.reset();
                                }

                            }
                        }, 3000);

                        // The comment count is stepped from its string form, e.g. "9" becomes
                        // "10". A non-numeric value is caught, which skips both the label update
                        // and the RecordRelpyOpt event.
                        try {
                            if (infoBean != null) {
                                int reply = Integer.parseInt(infoBean.comments);
                                reply++;
                                infoBean.comments = reply + "";
                                tvReplyNum.setText(infoBean.comments);
                                EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordRelpyOpt, new RecordEventBean(infoBean.record_id, 0,1,replyStr));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The success toast uses tips.msg when present, otherwise the default text
                        // from getTipsMsg.
                        if(requestResult.data != null){
                            JSONObject tips = ((JSONObject)requestResult.data).optJSONObject("tips");
                            IToast.showPositiveAnim(RecordDetailsBigPicModeActivity.this,getTipsMsg(tips));
                        }
                    }


                }

            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                dismissLoading(RecordDetailsBigPicModeActivity.this);
            }
        });
    }

    /**
     * Returns the "msg" of the tips object, or "回复成功" when the object is null or its msg is empty.
     */
    private String getTipsMsg(JSONObject result) {

        String toast = "回复成功";
        if(result == null){
            return toast;
        }

        String msg = result.optString("msg");
        if(TextUtil.isEmpty(msg)){
            return toast;
        }
        return msg;
    }

    /**
     * Picks the endpoint from the current state: is_like 0 calls /like/add, any other value
     * /like/unlike. The local state, counter, icon and ticker change only after a successful
     * response that carries a non-empty tips message.
     */
    private void reqLikeAction() {
        if (infoBean == null) {
            return;
        }
        GetRequest getRequest = OkGo.get(BaseDefine.host + (infoBean.is_like == 0 ? "/like/add" : "/like/unlike"));
        getRequest.params("bid", infoBean.bid);
        getRequest.params("pid", infoBean.tid);
        getRequest.params("cid", infoBean.cid);
        getRequest.params("floor", infoBean.floor);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null && "0".equals(requestResult.ret)) {
                    // The success data is expected to be a JSONObject; a missing "tips" object
                    // leaves tips null, and the state then stays unchanged.
                    JSONObject jsonObject = ((JSONObject) requestResult.data).optJSONObject("tips");
                    String tips = null;
                    if(jsonObject != null){
                        tips= jsonObject.optString("msg");
                    }
                    if (!StringUtils.isEmpty(tips)) {
                        // A successful like sets is_like to 1 with a positive toast and a +1
                        // event. A successful unlike sets it to 0 with a negative toast and a -1
                        // event.
                        if (infoBean.is_like == 0) {
                            infoBean.is_like = 1;
                            IToast.showPositiveAnim(RecordDetailsBigPicModeActivity.this,tips);
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordLinkOpt, new RecordEventBean(infoBean.record_id, 1,0,""));
                        } else {
                            IToast.showNegativeAnim(RecordDetailsBigPicModeActivity.this,tips);
                            infoBean.is_like = 0;
                            EventManager.getEventManager().sendEvent(EventManager.EventTage.RecordLinkOpt, new RecordEventBean(infoBean.record_id, -1,0,""));
                        }
                        // The count follows the new state, e.g. "12" becomes "13" after a like and
                        // "11" after an unlike. A non-numeric count is caught, leaving the label
                        // and icon as they were.
                        try {
                            if (infoBean.is_like == 1) {
                                int like_num = Integer.parseInt(infoBean.like_num);
                                like_num++;
                                infoBean.like_num = like_num + "";

                                ivLike.setImageResource(R.drawable.big_dianzan20);
                            } else {
                                int like_num = Integer.parseInt(infoBean.like_num);
                                like_num--;
                                infoBean.like_num = like_num + "";
                                ivLike.setImageResource(R.drawable.big_dianzan1);
                            }
                            tvLikeNum.setText(infoBean.like_num);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // An unlike removes the first ticker entry that has the current user's uid
                        // and type 2. A like appends a synthetic type 2 entry with the user's
                        // face, nickname and a fixed text. The ticker is then refreshed without a
                        // reset.
                        if (infoBean.is_like != 1) {  // 取消点赞
                            for (int i = 0; i < infoBean.scroll_list.size(); i++) {
                                if (infoBean.scroll_list.get(i).uid.equals(AppManagerWrapper.getInstance().getAppManger().getUid(RecordDetailsBigPicModeActivity.this)) && infoBean.scroll_list.get(i).type == 2) {
                                    infoBean.scroll_list.remove(i);
                                    break;
                                }
                            }

                        } else {

                            RecordBigPicBean.InfoBean.ScrollListBean bean = new RecordBigPicBean.InfoBean.ScrollListBean();
                            bean.face = AppManagerWrapper.getInstance().getAppManger().getFace(RecordDetailsBigPicModeActivity.this);
                            bean.nick_name = AppManagerWrapper.getInstance().getAppManger().getNickname(RecordDetailsBigPicModeActivity.this);
                            bean.uid = AppManagerWrapper.getInstance().getAppManger().getUid(RecordDetailsBigPicModeActivity.this);
                            bean.type = 2;
                            bean.content = "赞了这条印迹";
                            bean.tid = infoBean.tid;
                            infoBean.scroll_list.add(bean);

                        }
                        if (infoBean.scroll_list != null) {
                            setCommentsData(infoBean.scroll_list, false);
                        }

                    }
                }
            }
        });
    }

    private void report(String tid) {
        // Reports the whole topic by tid and shows the server message only on success.
        GetRequest getRequest = OkGo.get(BaseDefine.host + "/topic/report");
        getRequest.params("tid", tid);
        getRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult requestResult = BaseTools.getJsonResult(s, JSONObject.class);
                if (requestResult != null && "0".equals(requestResult.ret)) {
                    ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, requestResult.msg);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is forwarded to the SDK so that share callbacks started from the share menu
        // are delivered. Exceptions are caught and printed so a bad result cannot crash the
        // screen.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            Tencent.onActivityResultData(requestCode, resultCode, data, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 保存图片
     */
    private void downLoad(String url, final String dir_path, final String fileName) {
        // Loads the bitmap through the image loader and writes it with JPEG compression to
        // dir_path/fileName. On success the media scanner is notified and the file is exported to
        // the gallery; a write or load failure shows a failure toast.
        ImageLoaderNew.loadBitmap(this, url, new SimpleBitmapLoadingListener() {
            @Override
            public void onSuccess(Object tag, Bitmap bitmap) {
                super.onSuccess(tag, bitmap);
                String path = dir_path + "/" + fileName;
                boolean isOK = ImageUtils.saveCompat(RecordDetailsBigPicModeActivity.this, bitmap, new File(path), Bitmap.CompressFormat.JPEG, false);
                if (isOK) {
                    ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, "图片保存成功");
                    BaseTools.notifyScanFile(RecordDetailsBigPicModeActivity.this, Uri.parse(path));
                    ToolIntent.exportToGallery(RecordDetailsBigPicModeActivity.this, path);
                } else {
                    ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, "图片保存失败");
                }
            }

            @Override
            public void onError(Object tag) {
                super.onError(tag);
                ToolWidget.showShortToast(RecordDetailsBigPicModeActivity.this, "图片保存失败");
            }
        });
    }

    @Override
    public void finish() {
        // Every exit, including those from delRecord and the error dialog, plays the close
        // transition that pairs with the open transition set in startActivity.
        super.finish();
        overridePendingTransition(R.anim.record_open_out, R.anim.record_close_out);
    }

    @Override
    protected void onDestroy() {

        // Releases the data, the page listener, the adapter and the ticker callback. The callback
        // of the shared input popup is set to null so the popup no longer refers to this
        // activity's anonymous callback.
        if (list != null) {
            list.clear();
            list = null;
        }
        previewViewPager.removeOnPageChangeListener(mOnpageChangeListener);
        mOnpageChangeListener = null;
        previewViewPager.setAdapter(null);
        previewViewPager.removeAllViews();
        simpleFragmentAdapter = null;
        lvComments.removeAllViews();
        lvComments.setiDataCallBack(null);
        llButtom.removeAllViews();
        llButtom.setOnClickListener(null);
        ((ViewGroup) llButtom.getParent().getParent()).removeAllViews();
        ivMore.setOnClickListener(null);
        RecordInputPopupwindow.getInstance().setiContentCallback(null);
        super.onDestroy();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key first dismisses the guide overlay if it is attached and consumes the event;
        // otherwise it falls through to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(rlRootView.indexOfChild(guideView) >= 0){
                rlRootView.removeView(guideView);
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Maps the caller's from code to the source_from value sent by getData, e.g. 15 gives "8_15"
     * and 81 gives "36_81". Every code not listed, including the default 0, gives "0".
     */
    private String getSourceFrom(int from) {
        String sourceFrom = "0";
        switch (from) {
            case 4:
                sourceFrom = "4_4";
                break;
            case 15:
                sourceFrom = "8_15";
                break;
            case 32:
                sourceFrom = "8_32";
                break;
            case 78:
                sourceFrom = "35_78";
                break;
            case 79:
                sourceFrom = "35_79";
                break;
            case 80:
                sourceFrom = "35_80";
                break;
            case 81:
                sourceFrom = "36_81";
                break;
            case 82:
                sourceFrom = "36_82";
                break;
            case 83:
                sourceFrom = "36_83";
                break;
            case 84:
                sourceFrom = "37_84";
                break;
            case 85:
                sourceFrom = "37_85";
                break;
            case 86:
                sourceFrom = "37_86";
                break;
            case 87:
                sourceFrom = "37_87";
                break;
            default://默认来源0
                break;
        }
        return sourceFrom;
    }
}
