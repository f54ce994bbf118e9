/*
 * Shows the detail page of a member video or audio course, identified by the course_id passed in
 * the launch intent. onCreate calls initView to bind views and register observers, then
 * getCourseDetails fetches the course through CourseMemberDataController, and setDetailsData with
 * its setup helpers renders the title, price, coupons, VIP block, chapter list and a discount
 * countdown. A payment notification, a member-details event and the end of the countdown each call
 * getCourseDetails again, so every setter runs again on refresh. purchase_status and
 * is_alone_sale, stored from each response, decide how a tapped chapter opens a player screen or
 * toggles audio in this page through the global media browser. A floating audio bar is shown or
 * hidden from the current audio item and from the app bar's collapse direction, and
 * TimerRobHandler advances the countdown once per second on the main thread.
 */
package com.prirerix.home.member.course.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.floating.IFloatingManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.dalravik.player.widget.AudioFloatView;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.member.course.dialog.GetCouponListDialog;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.member.course.util.CourseMemberDataController;
import com.prirerix.home.member.course.util.CourseMusicBottomView;
import com.prirerix.home.member.course.util.CourseMusicButtomListFragment;
import com.prirerix.home.member.course.util.CourseMusicButtonStateView;
import com.prirerix.home.member.course.util.CourseToolsLayoutView;
import com.prirerix.home.member.course.util.CourseVipLayoutView;
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.ScrollableLayout;
import com.lanravo.widget.SystemStatusTool;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 视频（音频）课程详情のactivity
 */
public class CourseDetailsActivity extends BaseActivity implements View.OnClickListener, Observer, CustomDataObservable.CustomObserver {

    /**
     * Message.what value handled by TimerRobHandler. setRushToBuy removes any pending one before
     * posting, so at most one countdown chain is queued.
     */
    private static final int TIME_DOWN = 1;
    private String course_id;
    private LinearLayout ll_title_parent;
    private ImageView mBtnLeft;
    private TextView mTxt_title_text;
    private ImageView mIv_bg_top;
    private TextView mTxt_buy_spicy;
    private TextView mTxt_buy_spicy_underline;
    private TextView mTxt_surplus_num;
    private TextView mTxt_day;
    private TextView mTxt_hour;
    private TextView mTxt_minute;
    private TextView mTxt_second;
    private CourseMusicBottomView mCm_bottom_view;
    private CourseMusicButtonStateView mCm_b_state;
    private TextView mTxt_title_text_course;
    private TextView mTxt_course_guide;
    private TextView mTxt_course_price;
    private RelativeLayout mRl_coupon_layout;
    private TextView mTxt_arrow_right;
    /**
     * Created in initView on the main thread, so its ticks run on the main looper and may update
     * views directly.
     */
    private TimerRobHandler mTimerHandler;
    private RelativeLayout mRl_rush_to_buy_layout;
    private CourseToolsLayoutView course_tools_view;
    private ImageView iv_touying;
    private AppBarLayout mAppbar;
    private LinearLayout mLl_desc_content;
    private LinearLayout mLl_coupon_list;
    private GetCouponListDialog getCouponListDialog;
    private ImageView iv_right_share;

    private MediaBrowserManager mediaBrowserManager;

    public int is_alone_sale;//是否允许单卖 1允许 0不允许

    private CourseVipLayoutView mCourse_vip_view;
    /**
     * All three values are seconds. recLen holds the discount end time, server_time the reference
     * "now", and totalLen their difference. Each tick lowers recLen and totalLen by one, so recLen
     * minus server_time stays equal to totalLen.
     */
    private long recLen = 0;
    private long totalLen = 0;
    private long server_time = 0;
    /**
     * Copied from every details response. The list callbacks and setupPrice treat 0 as not bought,
     * and the floating bar offset is reset to 0 only when it is 1.
     */
    private int purchase_status;//是否购买
    private TextView mTxt_course_num;//更新状态
    private TextView mTxt_course_study;//学习人数
    private TextView mTxt_course_learn_schedule;//学习进度

    /**
     * Stays -1 when no source was supplied, which skips the source analytics in setDetailsData.
     * Otherwise it is forwarded to the player screens and bottom views.
     */
    private int fromSource = -1;// 来自于哪里

    /**
     * Launch helper. An empty id returns without starting anything, so the page never opens
     * without an id. initView reads the "course_id" and "fromSource" extras back.
     */
    public static void startCourseDetailsActivity(Context context, String course_id, int fromSource) {
        if (TextUtils.isEmpty(course_id)) {
            return;
        }
        Intent intent = new Intent(context, CourseDetailsActivity.class);
        intent.putExtra("course_id", course_id);
        intent.putExtra("fromSource", fromSource);
        context.startActivity(intent);
    }

    /**
     * Shared controller for page details. getMusicPlayInfo creates its own instance for
     * single-chapter lookups.
     */
    private CourseMemberDataController courseDataController;

    private TextView mTxt_course_vip_price_desc;
    private RelativeLayout mRl_content_layout;
    private ErrorPagerView mError_page_ll;
    public ShareCommonMenu shareBase;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_details_activity);
        SystemStatusTool.cancelFullScreen(this, null);
        // initView must run first: it binds the views and creates courseDataController and
        // mTimerHandler, which getCourseDetails and its callbacks use.
        initView();
        // Without network the error page offers a retry that calls getCourseDetails. That page
        // stays visible until a request succeeds with data, because only onSuccess hides it.
        if (ToolPhoneInfo.isNetworkAvailable(this)) {
            getCourseDetails();
        } else {
            mError_page_ll.setVisibility(View.VISIBLE);
            mError_page_ll.showNotNetWorkError();
            mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    getCourseDetails();
                }
            });
        }

        // Runs after initView, so floatingBarWrapper is null until now and the offset listener
        // skips it. The mediaBrowserManager field that the wrapper reads has already been set by
        // initView.
        initAudioFloatingBar();
    }

    /**
     * Not attached to any scrolling view. The app bar offset listener calls its onScroll directly,
     * passing the computed header alpha as the position.
     */
    private ScrollableLayout.OnScrollListener floatingBarWrapper;

    private void initAudioFloatingBar() {
        // Binds the floating player bar under the "course" tag. setDetailsData looks up the same
        // manager and view again with that tag to set the bar's offset.
        GlobalAudioManager.getInstance().bindFloatBar(this, "course", false);
        final IFloatingManager iFloatingManager = GlobalAudioManager.getInstance().getIFloatingMangerInActivity(this, "course");
        final AudioFloatView floatingView = GlobalAudioManager.getInstance().getFloatingView(this, iFloatingManager);
        // LiveData observer tied to this activity's lifecycle. Each time the current audio
        // changes, the bar is shown if an item is loaded and hidden when there is none, regardless
        // of scroll.
        GlobalAudioManager.getInstance().getMediaBrowserManager().getCurrentAudio().observe(this, new android.arch.lifecycle.Observer<AudioItem>() {
            @Override
            public void onChanged(@Nullable AudioItem audioItem) {
                if (audioItem != null) {
                    iFloatingManager.show(floatingView, false);
                } else {
                    iFloatingManager.hide(floatingView, false);
                }
            }
        });

        floatingBarWrapper = new ScrollableLayout.OnScrollListener() {

            // The first call only records a baseline position and takes no action.
            private AtomicBoolean initFlag = new AtomicBoolean(false);

            private boolean oritationFlag = true;  // true 为向下 false为向上
            private int recordY;
            private int startY;
            // Once the bar has been toggled, further movement in the same direction does nothing
            // until the direction reverses, so each stretch of movement acts at most once.
            private boolean barFlag = false;
            // Threshold in pixels converted from 10dp. At density 3 it is 30px, so the position
            // must move more than 30 from startY before the bar toggles.
            private int distance = LocalDisplay.dp2px(10);

            @Override
            public void onScroll(int currentY, int maxY) {

                // The previous value is read before recordY is overwritten, so the checks below
                // compare against the last call.
                int recordYCache = recordY;
                recordY = currentY; //记录本次
                if (initFlag.compareAndSet(false, true)) { // 本次为前拉列表的第一次，需要初始化，直接返回
                    startY = currentY;
                    recordY = currentY;
                    return;
                }

                // A move only counts as a reversal when it opposes the stored direction. Movement
                // that continues the current direction leaves startY alone, so the distance keeps
                // accumulating.
                boolean isUpMove = oritationFlag && currentY - recordYCache < 0;//上滑
                boolean isDownMove = !oritationFlag && currentY - recordYCache > 0;// 下滑

                if (isUpMove) { // 上滑，向上
                    oritationFlag = false;
                } else if (isDownMove) {
                    oritationFlag = true;
                }

                // The barFlag reset lets the new stretch toggle once, and returning here means the
                // reversal call itself never toggles the bar.
                if (isUpMove || isDownMove) { // 方向改变 将开始坐标更新
                    barFlag = false;
                    startY = currentY;
                    return;
                }

                // Example: startY 40, threshold 30px, current 75 gives dis 35, so the bar hides
                // because the value rose (the app bar is collapsing). If current fell to 5, dis is
                // -35 and the bar shows, but only if an audio item is current; with nothing loaded
                // it hides either way.
                if (!barFlag) { // 根据距离设置播放条的显隐
                    int dis = currentY - startY;
                    if (Math.abs(dis) > distance) {
                        barFlag = true;
                        if (dis > 0 || mediaBrowserManager.getCurrentAudio().getValue() == null) {
                            iFloatingManager.hide(floatingView, false);
                        } else {
                            iFloatingManager.show(floatingView, false);
                        }
                    }
                }
            }
        };
    }

    private void initView() {
        // Both registrations are undone in onDestroy. They drive update and receiveEvent, which
        // reload the details.
        PayStatusManager.getPayStatusManager().addObserver(this);
        CustomDataObservable.getEventManager().registerObserver(this);
        if (getIntent() != null) {
            course_id = getIntent().getStringExtra("course_id");
            fromSource = getIntent().getIntExtra("fromSource", -1);
        }
        // Hides the base header. This layout has its own title bar, ll_title_parent, whose opacity
        // follows the app bar offset.
        getTitleHeaderBar().setVisibility(View.GONE);
        // Creates the share SDK instance that ShareCommonMenu needs for its dialog. setShareParams
        // fills in the share content later.
        Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        shareBase = new ShareCommonMenu(this, tencent, -1);
        courseDataController = new CourseMemberDataController();

        mError_page_ll = findViewById(R.id.error_page_ll);
        mRl_content_layout = findViewById(R.id.rl_content_layout);
        // Hidden until the first details response. Both onSuccess and onFail make it visible.
        mRl_content_layout.setVisibility(View.GONE);

        ll_title_parent = (LinearLayout) findViewById(R.id.ll_title_parent);
        mLl_desc_content = (LinearLayout) findViewById(R.id.ll_desc_content);
        // mutate() gives this view its own drawable state, so alpha changes don't reach other
        // views sharing the same background resource. It starts fully transparent over the header
        // image.
        ll_title_parent.getBackground().mutate().setAlpha(0);

        mTxt_course_price = (TextView) findViewById(R.id.txt_course_price);

        mTxt_course_num = (TextView) findViewById(R.id.txt_course_num);
        mTxt_course_study = (TextView) findViewById(R.id.txt_course_study);
        mTxt_course_learn_schedule = (TextView) findViewById(R.id.txt_course_learn_schedule);
        mTxt_course_vip_price_desc = (TextView) findViewById(R.id.txt_course_vip_price_desc);

        mBtnLeft = (ImageView) findViewById(R.id.btnLeft);
        mTxt_title_text = (TextView) findViewById(R.id.txt_title_text);
        mIv_bg_top = (ImageView) findViewById(R.id.iv_bg_top);
        mTxt_buy_spicy = (TextView) findViewById(R.id.txt_buy_ladou);
        mTxt_buy_spicy_underline = (TextView) findViewById(R.id.txt_buy_ladou_unline);
        mTxt_surplus_num = (TextView) findViewById(R.id.txt_surplus_num);
        mTxt_day = (TextView) findViewById(R.id.txt_day);
        mTxt_hour = (TextView) findViewById(R.id.txt_hour);
        mTxt_minute = (TextView) findViewById(R.id.txt_minute);
        mTxt_second = (TextView) findViewById(R.id.txt_second);

        mCm_bottom_view = (CourseMusicBottomView) findViewById(R.id.cm_bottom_view);
        mCm_b_state = (CourseMusicButtonStateView) findViewById(R.id.cm_b_state);

        mTxt_title_text_course = (TextView) findViewById(R.id.txt_title_text_course);
        mTxt_course_guide = (TextView) findViewById(R.id.txt_course_guide);

        mRl_coupon_layout = (RelativeLayout) findViewById(R.id.rl_coupon_layout);
        mLl_coupon_list = (LinearLayout) findViewById(R.id.ll_coupon_list);
        mTxt_arrow_right = (TextView) findViewById(R.id.txt_arraw_right);

        mRl_rush_to_buy_layout = (RelativeLayout) findViewById(R.id.rl_rush_to_buy_layout);
        course_tools_view = (CourseToolsLayoutView) findViewById(R.id.course_tools_view);
        iv_touying = (ImageView) findViewById(R.id.iv_touying);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mCourse_vip_view = ((CourseVipLayoutView) findViewById(R.id.course_vip_view));
        iv_right_share = (ImageView) findViewById(R.id.iv_right_share);
        // The handler holds this activity only weakly; see TimerRobHandler.
        mTimerHandler = new TimerRobHandler(this);
        mBtnLeft.setOnClickListener(this);
        iv_right_share.setOnClickListener(this);
        mRl_coupon_layout.setOnClickListener(this);
        // Global media browser shared with the player. playMusicDataBean and the floating bar
        // wrapper read it.
        mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();

        mCm_bottom_view.setOnItemClickCallback(new CourseMusicButtomListFragment.OnItemClickCallback() {
            @Override
            public void onItemCallBack(CourseVideoMemberBean.SingleCourseMemberListBean singleCourseMemberListBean) {
                // Analytics string made of course id, chapter id and type, with "2" in the fourth
                // slot. The play-icon callback sends "1" there instead.
                ToolCollecteData.collectStringData(CourseDetailsActivity.this, "21653", singleCourseMemberListBean.course_id + "|"
                        + singleCourseMemberListBean.single_course_id + "|" + singleCourseMemberListBean.type + "|"
                        + "2" + "| ");
                // Tapping an item always opens a player screen: type "1" opens video and any other
                // type opens music. When not bought, the boolean passed is whether the item is
                // free to try (is_try == 1); when bought it is always true.
                if (purchase_status == 0) {//没购买
                    if ("1".equals(singleCourseMemberListBean.type)) {
                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseDetailsActivity.this, singleCourseMemberListBean.course_id, singleCourseMemberListBean.single_course_id, singleCourseMemberListBean.is_try == 1, singleCourseMemberListBean.last_play_time, fromSource);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(CourseDetailsActivity.this, singleCourseMemberListBean.course_id, singleCourseMemberListBean.single_course_id, singleCourseMemberListBean.is_try == 1, singleCourseMemberListBean.last_play_time, fromSource);
                    }
                } else {
                    if ("1".equals(singleCourseMemberListBean.type)) {
                        AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseDetailsActivity.this, singleCourseMemberListBean.course_id, singleCourseMemberListBean.single_course_id, true, singleCourseMemberListBean.last_play_time, fromSource);
                    } else {
                        AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(CourseDetailsActivity.this, singleCourseMemberListBean.course_id, singleCourseMemberListBean.single_course_id, true, singleCourseMemberListBean.last_play_time, fromSource);
                    }
                }
            }

            @Override
            public void onPlayIconCallBack(CourseVideoMemberBean.SingleCourseMemberListBean singleCourseMemberListBean) {
                ToolCollecteData.collectStringData(CourseDetailsActivity.this, "21653", singleCourseMemberListBean.course_id + "|"
                        + singleCourseMemberListBean.single_course_id + "|" + singleCourseMemberListBean.type + "|"
                        + "1" + "| ");
                // Type "2" plays inside this page through the global player, but only if the
                // course is bought or the item is free to try. Otherwise a toast appears whose
                // text depends on is_alone_sale. Any other type opens the video screen, with the
                // flag true only when purchase_status is 1.
                if ("2".equals(singleCourseMemberListBean.type)) {
                    if (purchase_status == 0) {//没购买课程
                        if (singleCourseMemberListBean.is_try == 1) {//免费
                            playMusicDataBean(singleCourseMemberListBean);
                        } else {
                            if (is_alone_sale == 1) {//支持单卖
                                Toast.makeText(CourseDetailsActivity.this, "请先购买课程哦", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(CourseDetailsActivity.this, "暂不支持播放", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {//已购买课程
                        playMusicDataBean(singleCourseMemberListBean);
                    }
                } else {
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseDetailsActivity.this, singleCourseMemberListBean.course_id, singleCourseMemberListBean.single_course_id, purchase_status == 1, singleCourseMemberListBean.last_play_time, fromSource);
                }
            }

            @Override
            public void initScroll() {
                // Collapses the app bar with animation when the bottom list asks for it.
                mAppbar.setExpanded(false, true);
            }
        });

        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The alpha runs double speed against the collapse fraction. With a scroll range
                // of 300 and offset -60: 60/300 = 0.2, 255 × 0.2 = 51, doubled to 102. It reaches
                // 255 just past half the range; at offset -151, 128 × 2 = 256.
                int transition = Math.abs(verticalOffset);
                int alpha = (int) (255 * (transition * 1.0f / appBarLayout.getTotalScrollRange())) * 2;

                if (floatingBarWrapper != null) {
                    floatingBarWrapper.onScroll(alpha, alpha);
                }


                // Below 255 the bar is partly transparent, with white icons and the title hidden;
                // a negative value is clamped to 0. From 255 up the bar is opaque, with dark icons
                // and the title shown.
                if (alpha < 255) {
                    if (alpha < 0) {
                        ll_title_parent.getBackground().mutate().setAlpha(0);
                    } else {
                        ll_title_parent.getBackground().mutate().setAlpha(alpha);
                    }
                    mBtnLeft.setImageResource(R.drawable.back);
                    iv_right_share.setImageResource(R.drawable.pp_5700_kcxq_top_fx_icon1);
                    mTxt_title_text.setTextColor(Color.WHITE);
                    mTxt_title_text.setVisibility(View.GONE);
                } else {
                    ll_title_parent.getBackground().mutate().setAlpha(255);
                    mBtnLeft.setImageResource(R.drawable.button_back_hig);
                    iv_right_share.setImageResource(R.drawable.pp_5700_kcxq_top_fx_icon2);
                    mTxt_title_text.setTextColor(0xFF222222);
                    mTxt_title_text.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    private void playMusicDataBean(CourseVideoMemberBean.SingleCourseMemberListBean singleCourseMemberListBean) {
        // If the chapter is already loaded in the global player, it only toggles play and pause.
        // Otherwise it fetches the chapter and loads it.
        AudioItem audioItem = mediaBrowserManager.getCurrentAudio().getValue();
        PlayInfo playInfo = mediaBrowserManager.getPlayInfo().getValue();
        if (audioItem != null && playInfo != null) {
            String extra = audioItem.getExtraJsonObj().optString("course_id");
            // Counts as the same item only when both the media id and the course_id stored in the
            // item's extra JSON match. That extra is written by formatJson in getMusicPlayInfo.
            boolean isequle = audioItem.getMediaId().equals(singleCourseMemberListBean.single_course_id) && extra.equals(singleCourseMemberListBean.course_id);
            if (isequle) {
                // Exceptions from the transport controls are swallowed, so a failed toggle leaves
                // playback as it was without any message.
                try {
                    if (playInfo.status == PlaybackStateCompat.STATE_PLAYING) {
                        mediaBrowserManager.getTransportControls().pause();
                    } else {
                        mediaBrowserManager.getTransportControls().play();
                    }
                } catch (Exception e) {
                }
            } else {
                getMusicPlayInfo(singleCourseMemberListBean.course_id, singleCourseMemberListBean.single_course_id, String.valueOf(singleCourseMemberListBean.last_play_time));
            }
        } else {
            getMusicPlayInfo(singleCourseMemberListBean.course_id, singleCourseMemberListBean.single_course_id, String.valueOf(singleCourseMemberListBean.last_play_time));
        }
    }

    /**
     * Packs the course id, navigation and access fields into JSON that is stored as the audio
     * item's extra. A failing put is ignored and the fields added so far are returned.
     */
    private String formatJson(CourseVideoMemberBean courseDetailsBaseBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", courseDetailsBaseBean.course_id);
            jsonObject.put("next_type", courseDetailsBaseBean.next_type);
            jsonObject.put("pre_type", courseDetailsBaseBean.pre_type);
            jsonObject.put("next_id", courseDetailsBaseBean.next_id);
            jsonObject.put("pre_id", courseDetailsBaseBean.pre_id);
            jsonObject.put("purchase_status", courseDetailsBaseBean.purchase_status);
            jsonObject.put("is_try", courseDetailsBaseBean.is_try);
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    private void getMusicPlayInfo(String course_id, String single_course_id, final String last_play_time) {
        // Uses a separate controller instance for each lookup rather than the page's
        // courseDataController.
        CourseMemberDataController courseMemberDataController = new CourseMemberDataController();
        courseMemberDataController.getSingleCourseDetail(course_id, single_course_id, new CourseMemberDataController.DataCallBack<CourseVideoMemberBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CourseVideoMemberBean courseVideoMemberBean) {
                if (courseVideoMemberBean != null) {
                    List<AudioItem> audioMusicDataList = new ArrayList<>();
                    // Builds a one-item playlist tagged with genre "course". duration_time is
                    // multiplied by 1000 into milliseconds, so 300 becomes 300000.
                    AudioItem audioMusicData = new AudioItem();
                    audioMusicData.setGenre("course");
                    audioMusicData.setMediaId(courseVideoMemberBean.single_course_id);
                    audioMusicData.setAudioUrl(courseVideoMemberBean.url);
                    audioMusicData.setAlbum(courseVideoMemberBean.image);
                    audioMusicData.setTitle(courseVideoMemberBean.title);
                    audioMusicData.setAlbumArtUrl(courseVideoMemberBean.image);
                    //只能毫秒
                    audioMusicData.setDuration(courseVideoMemberBean.duration_time * 1000);
                    audioMusicData.setExtra(formatJson(courseVideoMemberBean));
                    audioMusicDataList.add(audioMusicData);
                    // Hands the list to the player starting at index 0. The last play position,
                    // turned into a string by the caller, is parsed back into a float.
                    GlobalAudioManager.getInstance().getMediaBrowserManager().subscriptAudioList(audioMusicDataList, 0, true, Float.valueOf(last_play_time));
                }
            }


            @Override
            public void onFail(String code, String message) {
                // Shows the server's message when one is given, otherwise a generic
                // playback-failed toast.
                if (!TextUtils.isEmpty(message)) {
                    Toast.makeText(CourseDetailsActivity.this, message, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(CourseDetailsActivity.this, "播放失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onEnd() {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view identity. Any other view passed in is ignored.
        if (view == mBtnLeft) {
            finish();
        } else if (view == mRl_coupon_layout) {
            // The dialog exists only after setCoupon received a non-empty coupon list. Until then
            // a tap does nothing and no analytics is sent.
            if (getCouponListDialog != null) {
                getCouponListDialog.show(this);
                ToolCollecteData.collectStringData(this, "21654", course_id + "| | | | ");
            }
        } else if (view == iv_right_share) {
            ToolCollecteData.collectStringData(this, "21853", "1|" + course_id + "| | | ");
            // The menu uses the fields set by setShareParams. If a response had no share_info,
            // those fields keep whatever they held before.
            if (shareBase != null) {
                shareBase.showDialog();
            }
        }
    }

    private void setCouponLabel(List<String> coupon_title, String reduce_amount_text, boolean hasDiscount) {
        // Clears earlier labels so that repeated refreshes don't stack duplicates.
        mLl_coupon_list.removeAllViews();
        // One LayoutParams object is shared by every label: 18dp high with a 5dp gap on the right.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(18));
        layoutParams.setMargins(0, 0, LocalDisplay.dp2px(5), 0);
        layoutParams.gravity = Gravity.CENTER;

        // The reduce-amount label always comes first, with white text and a red background when a
        // discount exists, or the plain coupon background otherwise.
        if (!TextUtils.isEmpty(reduce_amount_text)) {
            TextView textView = getCouponTextView(reduce_amount_text, hasDiscount ? R.drawable.pp_kcxq_xsyh_yhq_red_btn : R.drawable.pp_kcxq_yhq_btn, Color.WHITE, layoutParams);
            mLl_coupon_list.addView(textView);
        }
        // The same analytics string is reported whether or not titles exist. With no titles, only
        // the reduce-amount label is shown.
        if (coupon_title == null || coupon_title.size() <= 0) {
            ToolCollecteData.collectStringData(this, "21879", course_id + "| | | | ");
            return;
        }

        for (String s : coupon_title) {
            // One label per title, in list order, placed after the reduce-amount label.
            TextView textView = getCouponTextView(s, R.drawable.pp_5500_ffkc_youhuiquanmini_icon, 0xFFF76045, layoutParams);
            mLl_coupon_list.addView(textView);
        }
        ToolCollecteData.collectStringData(this, "21879", course_id + "| | | | ");
    }

    /**
     * Builds one coupon chip with 12sp text and 6dp horizontal padding on the given background.
     */
    private TextView getCouponTextView(String s, int drawable, int color, LinearLayout.LayoutParams layoutParams) {
        TextView textView = new TextView(this);
        textView.setText(s);
        textView.setBackgroundResource(drawable);
        textView.setTextColor(color);
        textView.setTextSize(12);
        textView.setPadding(LocalDisplay.dp2px(6), 0, LocalDisplay.dp2px(6), 0);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    private void setShareParams(CourseVideoMemberBean.CourseShareInfoBean courseShareInfoBean) {
        // A null share_info leaves the earlier share fields unchanged. When present, every field
        // is replaced and shareSource is set to a fixed value.
        if (courseShareInfoBean == null) {
            return;
        }
        shareBase.shareId = courseShareInfoBean.id;
        shareBase.shareLink = courseShareInfoBean.url;
        shareBase.shareThumb = courseShareInfoBean.thumb;
        shareBase.shareTitle = courseShareInfoBean.title;
        shareBase.shareContent = courseShareInfoBean.content;
        shareBase.shareSource = "72";
    }

    /**
     * Applies one details response. It runs again on every reload, so each branch sets both the
     * shown and the hidden state instead of relying on layout defaults.
     */
    private void setDetailsData(CourseVideoMemberBean courseDetailsBaseBean) {
        setShareParams(courseDetailsBaseBean.share_info);
        // These are stored before the list views receive data, because the item and play-icon
        // callbacks read them.
        purchase_status = courseDetailsBaseBean.purchase_status;
        is_alone_sale = courseDetailsBaseBean.is_alone_sale;
        mTxt_title_text.setText(courseDetailsBaseBean.title);
        mCm_b_state.setData(courseDetailsBaseBean.bottom_tips, courseDetailsBaseBean.bottom_button, 2, fromSource, 1);
        ImageLoaderNew.loadStringRes(mIv_bg_top, courseDetailsBaseBean.image, DefaultImageLoadConfig.defConfig());
        if (TextUtils.isEmpty(courseDetailsBaseBean.update_status)) {
            mTxt_course_num.setVisibility(View.GONE);
        } else {
            mTxt_course_num.setVisibility(View.VISIBLE);
            mTxt_course_num.setText(courseDetailsBaseBean.update_status);
        }
        if (TextUtils.isEmpty(courseDetailsBaseBean.learn_num)) {
            mTxt_course_study.setVisibility(View.GONE);
        } else {
            mTxt_course_study.setVisibility(View.VISIBLE);
            mTxt_course_study.setText(courseDetailsBaseBean.learn_num);
        }
        setupTitle(courseDetailsBaseBean);
        setupGuide(courseDetailsBaseBean.guid_content);
        setupPrice(courseDetailsBaseBean);
        setupCoupon(courseDetailsBaseBean);
        setupVipDesc(courseDetailsBaseBean.vip_price_desc, courseDetailsBaseBean.price);
        mCm_bottom_view.setData(getSupportFragmentManager(), courseDetailsBaseBean, 1, fromSource, 0);
        // A discount shows a red banner with 10dp top corners. setCornerRadii takes x/y pairs in
        // the order top-left, top-right, bottom-right, bottom-left, so only the first four values
        // are rounded. The countdown then starts.
        if (courseDetailsBaseBean.discount != null) {
            GradientDrawable drawable = new GradientDrawable();
            float radius = SizeUtils.dp2px(10);
            drawable.setColor(0xFFF03131);
            drawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            mRl_rush_to_buy_layout.setBackgroundDrawable(drawable);
            mRl_rush_to_buy_layout.setVisibility(View.VISIBLE);
            setRushToBuy(courseDetailsBaseBean.discount, courseDetailsBaseBean.timestamp);
        } else {
            mRl_rush_to_buy_layout.setVisibility(View.GONE);
        }
        // The shadow image shows only when a bottom button exists with a non-zero type.
        if (courseDetailsBaseBean.bottom_button != null && courseDetailsBaseBean.bottom_button.type != 0) {
            iv_touying.setVisibility(View.VISIBLE);
        } else {
            iv_touying.setVisibility(View.GONE);
        }
        // setupCoupon handles the visible labels; this call only prepares the dialog that opens
        // when the coupon row is tapped.
        setCoupon(courseDetailsBaseBean.coupon);
        course_tools_view.setData(courseDetailsBaseBean.tool);
        if (courseDetailsBaseBean.vip_info != null) {
            mCourse_vip_view.setVisibility(View.VISIBLE);
            mCourse_vip_view.setData(courseDetailsBaseBean.vip_info, "5");
            ToolCollecteData.collectStringData(this, "21679", "0|" + "5" + "| | | ");
        } else {
            mCourse_vip_view.setVisibility(View.GONE);
        }

        // Looks up the same floating manager and view that initAudioFloatingBar used, via the
        // "course" tag.
        final IFloatingManager iFloatingManager = GlobalAudioManager.getInstance().getIFloatingMangerInActivity(this, "course");
        final AudioFloatView floatingView = GlobalAudioManager.getInstance().getFloatingView(this, iFloatingManager);

        // When not bought, the floating view is lifted 55dp, or 90dp when bottom tips text is
        // present. When bought, the offset is 0.
        if (purchase_status != 1) {
            if (TextUtils.isEmpty(courseDetailsBaseBean.bottom_tips)) {
                floatingView.setYOffset(-LocalDisplay.dp2px(55));
            } else {
                floatingView.setYOffset(-LocalDisplay.dp2px(90));
            }
        } else {
            floatingView.setYOffset(0);
        }

        if (fromSource != -1) {// 有来源才提交
            ToolCollecteData.collectStringData(this, "21647", course_id + "|" + courseDetailsBaseBean.course_vip_status + "| | |" + fromSource);
        }
    }

    private void setupCoupon(CourseVideoMemberBean courseDetailsBaseBean) {
        // The row shows when there is at least one coupon title or a reduce-amount text. A null
        // coupon, or one with neither, hides it.
        if (courseDetailsBaseBean.coupon != null) {
            if ((courseDetailsBaseBean.coupon.coupon_title != null && courseDetailsBaseBean.coupon.coupon_title.size() > 0) || !TextUtils.isEmpty(courseDetailsBaseBean.coupon.reduce_amount_text)) {
                mRl_coupon_layout.setVisibility(View.VISIBLE);
                boolean hasDiscount = courseDetailsBaseBean.discount != null;
                synchronized (this) {
                    try {
                        // The row is removed and then re-added, at the top of the description area
                        // when a discount exists and at the end otherwise. Removing it first keeps
                        // it from being added twice to this container; Android rejects adding a
                        // view that already has a parent. Any exception is caught and printed.
                        mLl_desc_content.removeView(mRl_coupon_layout);
                        if (hasDiscount) {
                            mLl_desc_content.addView(mRl_coupon_layout, 0);
                        } else {
                            mLl_desc_content.addView(mRl_coupon_layout);
                        }
                        setCouponLabel(courseDetailsBaseBean.coupon.coupon_title, courseDetailsBaseBean.coupon.reduce_amount_text, hasDiscount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mRl_coupon_layout.setVisibility(View.GONE);
            }
        } else {
            mRl_coupon_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the text on a dark box with 4dp corners and strikes through the last occurrence of
     * price. With "VIP 9 was 19" and price "19", the span covers indexes 10 to 12. With no match
     * or a null price the text is shown plain; an empty description hides the view.
     */
    private void setupVipDesc(String vip_price_desc, String price) {
        if (!TextUtils.isEmpty(vip_price_desc)) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xFF222222);
            gradientDrawable.setCornerRadius(SizeUtils.dp2px(4));
            mTxt_course_vip_price_desc.setBackgroundDrawable(gradientDrawable);
            SpannableString spannableString = new SpannableString(vip_price_desc);
            if (price != null && vip_price_desc.contains(price)) {
                int start = vip_price_desc.lastIndexOf(price);
                int end = vip_price_desc.lastIndexOf(price) + price.length();
                spannableString.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mTxt_course_vip_price_desc.setText(spannableString);
            mTxt_course_vip_price_desc.setVisibility(View.VISIBLE);
        } else {
            mTxt_course_vip_price_desc.setVisibility(View.GONE);
        }
    }

    private void setupTitle(CourseVideoMemberBean courseDetailsBaseBean) {
        // Builds the spans straight into the course title view. When is_vip_free is 1, a VIP tag
        // image and a 5dp space come before the title.
        SpanUtils spanUtils = SpanUtils.with(mTxt_title_text_course);
        if (courseDetailsBaseBean.is_vip_free == 1) {//vip免费显示
            spanUtils.appendImage(R.drawable.pp_5720_kcxq_vip_tag, 2).appendSpace(SizeUtils.dp2px(5));
        }
        spanUtils.append(courseDetailsBaseBean.title).create();
    }

    private void setupGuide(String guid_content) {
        // The guide text is shown only when non-empty.
        if (!TextUtils.isEmpty(guid_content)) {
            mTxt_course_guide.setText(guid_content);
            mTxt_course_guide.setVisibility(View.VISIBLE);
        } else {
            mTxt_course_guide.setVisibility(View.GONE);
        }
    }

    private void setupPrice(CourseVideoMemberBean courseDetailsBaseBean) {
        // When not bought, the price shows only when there is no discount, since the discount
        // banner has its own price. The price is gold for VIP users (is_vip 1) and orange-red
        // otherwise. When bought, the price is replaced by the learning progress text.
        if (courseDetailsBaseBean.purchase_status == 0) {
            if (courseDetailsBaseBean.discount == null) {
                if (courseDetailsBaseBean.is_vip == 1) {
                    mTxt_course_price.setTextColor(ContextCompat.getColor(this, R.color.DE9C40));
                } else {
                    mTxt_course_price.setTextColor(ContextCompat.getColor(this, R.color.color_F76045));
                }
                mTxt_course_price.setText(courseDetailsBaseBean.price_text);
                mTxt_course_price.setVisibility(View.VISIBLE);
            } else {
                mTxt_course_price.setVisibility(View.GONE);
            }
            mTxt_course_learn_schedule.setVisibility(View.GONE);
        } else {
            mTxt_course_price.setVisibility(View.GONE);
            mTxt_course_learn_schedule.setText(courseDetailsBaseBean.learn_schedule);
            mTxt_course_learn_schedule.setVisibility(View.VISIBLE);
        }
    }

    private void setCoupon(CourseVideoMemberBean.CouponBean coupon) {
        // The dialog is created only for a non-empty coupon_list. A null coupon or an empty list
        // returns early and leaves any earlier dialog in place.
        if (coupon == null) {
            return;
        }
        if (coupon.coupon_list == null) {
            return;
        }
        if (coupon.coupon_list.size() == 0) {
            return;
        }
        //优惠券dialog
        getCouponListDialog = GetCouponListDialog.createInstance(coupon.coupon_list, course_id);
    }

    private void setRushToBuy(CourseVideoMemberBean.DiscountBean discount, String timestamp) {
        // The remaining-quantity text is shown only when non-empty.
        if (!TextUtils.isEmpty(discount.num_desc)) {
            mTxt_surplus_num.setText(discount.num_desc);
            mTxt_surplus_num.setVisibility(View.VISIBLE);
        } else {
            mTxt_surplus_num.setVisibility(View.GONE);
        }
        // The currency sign alone is sized to 14dp; the true flag makes AbsoluteSizeSpan read the
        // size as dip.
        SpannableString discountString = new SpannableString("￥" + discount.discount_price);
        discountString.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxt_buy_spicy.setText(discountString);
        mTxt_buy_spicy_underline.setText("￥" + discount.price);
        // setFlags replaces all paint flags, leaving only strike-through and anti-alias on the
        // original price.
        mTxt_buy_spicy_underline.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线并加清晰
        // Example: end_time 1000 and timestamp 940 give totalLen 60. Without a server timestamp
        // the device clock is used, converted from milliseconds to seconds. If parsing fails, the
        // previous values stay.
        try {
            recLen = Long.valueOf(discount.end_time);
            if (!TextUtils.isEmpty(timestamp)) {
                server_time = Long.valueOf(timestamp);
            } else {
                server_time = new Date().getTime() / 1000;
            }
            totalLen = recLen - server_time;
        } catch (Exception e) {

        }
        // 刷新数据时只保留一个倒计时
        mTimerHandler.removeMessages(TIME_DOWN);
        // The first tick is sent with no delay, so the display updates at once, and that tick
        // already subtracts one second.
        Message message = mTimerHandler.obtainMessage(TIME_DOWN);
        mTimerHandler.sendMessage(message);
    }

    private void setTimeCountDown(long endTime, long date) {
        // Expects at least four strings in day, hour, minute, second order. A null or shorter
        // result leaves the labels unchanged.
        String[] times = ToolDate.formatLongToTimeStr(endTime, date);
        if (times == null || times.length < 4) {
            return;
        }
        String dayStr = times[0];
        String hourStr = times[1];
        String minuteStr = times[2];
        String secondStr = times[3];
        mTxt_day.setText(dayStr);
        mTxt_hour.setText(hourStr);
        mTxt_minute.setText(minuteStr);
        mTxt_second.setText(secondStr);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null drops every pending tick, so a countdown cannot trigger a reload after the
        // page is gone. The observers added in initView are removed as well.
        if (mTimerHandler != null) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        PayStatusManager.getPayStatusManager().deleteObserver(this);
        CustomDataObservable.getEventManager().unRegisterObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Reloads only for a Bundle whose key_type is "0" and key_status is "1". A missing type
        // defaults to "" and is ignored, like any other value.
        if (arg instanceof Bundle) {
            Bundle bundle = (Bundle) arg;
            String mPayStatus = bundle.getString("key_status");
            String payType = bundle.getString("key_type", "");
            if ("0".equals(payType)) {
                if ("1".equals(mPayStatus)) {
                    getCourseDetails();
                }
            }
        }
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage eventTage, Object o) {
        // Only UPDATE_MEMBER_DETAILS reloads the page; other events are ignored.
        if (eventTage == CustomDataObservable.EventTage.UPDATE_MEMBER_DETAILS) {
            getCourseDetails();
        }
    }

    /**
     * Single loading path, used by onCreate, the error retry, the payment observer, the event
     * receiver and the end of the countdown.
     */
    private void getCourseDetails() {
        courseDataController.getCourseDetail(course_id, new CourseMemberDataController.DataCallBack<CourseVideoMemberBean>() {
            @Override
            public void onStart() {
                // The loading dialog opens in onStart and is dismissed in both onSuccess and
                // onFail; onEnd does nothing.
                showLoadingDialog();
            }

            @Override
            public void onSuccess(CourseVideoMemberBean courseDetailsBaseBean) {
                dismissLoadingDialog();
                // Content becomes visible for any response. A null bean shows the error page over
                // it instead of rendering.
                mRl_content_layout.setVisibility(View.VISIBLE);
                if (courseDetailsBaseBean != null) {
                    mError_page_ll.setVisibility(View.GONE);
                    setDetailsData(courseDetailsBaseBean);
                } else {
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNoContentError("数据错误请重试");
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFail(String code, String message) {
                dismissLoadingDialog();
                mRl_content_layout.setVisibility(View.VISIBLE);
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("数据错误请重试");
            }
        });
    }

    /**
     * Being static, it holds no implicit reference to the activity, and the weak reference lets
     * the activity be collected while a tick is still queued.
     */
    public static class TimerRobHandler extends Handler {

        final WeakReference<CourseDetailsActivity> mWeakReference;

        TimerRobHandler(CourseDetailsActivity mContext) {
            mWeakReference = new WeakReference<>(mContext);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CourseDetailsActivity mContext = mWeakReference.get();
            switch (msg.what) {
                case TIME_DOWN:
                    // If the activity has been collected, the tick is dropped without
                    // rescheduling, which ends the chain.
                    if (mContext == null) {
                        return;
                    }
                    // Example: with totalLen 2, the first tick makes it 1 and updates the labels,
                    // and a second later it reaches 0, which reloads and stops. The reload
                    // restarts the countdown through setRushToBuy if the response still has a
                    // discount.
                    mContext.totalLen = mContext.totalLen - 1;
                    mContext.recLen = mContext.recLen - 1;
                    if (mContext.totalLen <= 0) {
                        mContext.getCourseDetails();
                        // Drops any TIME_DOWN still queued. The reload's callback posts a fresh
                        // one if a discount is still present.
                        mContext.mTimerHandler.removeMessages(TIME_DOWN);
                    } else {
                        mContext.setTimeCountDown(mContext.recLen, mContext.server_time);
                        Message message = mContext.mTimerHandler.obtainMessage(TIME_DOWN);
                        // The handler re-posts itself one second later, which keeps the one-second
                        // rhythm.
                        sendMessageDelayed(message, 1000l);
                    }
                    break;
                default:
                    break;
            }
        }
    }

}
