/*
 * Shows one member course lesson as video, with its course details, a lesson list, buy prompts and
 * sharing. The lesson is fetched through CourseMemberDataController.getSingleCourseDetail, and the
 * result drives setVideoPlayInfoData, which fills the views and hands the VideoPlayerControl its
 * media parameters. The player reports back through the callback interface: start, pause, progress
 * and next-video requests. Progress is reported as study records, and a pause or destroy also
 * reports the position. Pay-status changes and UPDATE_MEMBER_DETAILS events both refetch the
 * lesson currently playing, so the same reload path serves the first load, lesson switches and
 * refreshes.
 */
package com.prirerix.home.member.course.video;

import android.arch.lifecycle.GenericLifecycleObserver;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.member.course.entitys.CourseVideoMemberBean;
import com.prirerix.home.member.course.pay.CoursePayActivity;
import com.prirerix.home.member.course.pay.PayStatusManager;
import com.prirerix.home.member.course.util.CourseAllDetailsLayoutView;
import com.prirerix.home.member.course.util.CourseMemberDataController;
import com.prirerix.home.member.course.util.CourseMusicBottomView;
import com.prirerix.home.member.course.util.CourseMusicButtomListFragment;
import com.prirerix.home.member.course.util.CourseMusicButtonStateView;
import com.prirerix.home.music.MusicPlayerTotalControl;
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.MaMaHelp.base.mediamodule.VideoMediaPlayerParams;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.SystemStatusTool;
import com.lanravo.widget.TitleHeaderBar;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class CourseVideoPlayMemberActivity extends BaseActivity implements VideoPlayerControl.MemberVideoPlayerControlCallBack, Observer, CustomDataObservable.CustomObserver {

    private TitleHeaderBar tbTitle;
    /**
     * The player view; every play, pause, tip and orientation decision below goes through it.
     */
    private VideoPlayerControl mVideo_control;
    private CourseMemberDataController courseDataController;
    private RelativeLayout mRl_content_layout;
    /**
     * course_id and single_course_id come from the intent, while current_play_single_course_id is
     * whatever lesson the last successful fetch returned and is the id used for refreshes and
     * records.
     */
    private String course_id, single_course_id, current_play_single_course_id;
    /**
     * Start offset in milliseconds for the next media parameters; it is cleared to 0 after each
     * use so later lessons start from the beginning.
     */
    private int play_time = 0;
    /**
     * Set to 2 when the player asks for the next video with playType 1, and back to 1 when a
     * non-trial lesson loads; it is sent in the buy-click statistic.
     */
    private int is_type = 1;
    private boolean isAutoPlay = false;
    /**
     * Becomes true only when a 90% progress record is accepted; it is cleared on every new lesson
     * load.
     */
    private boolean isUploadRecord = false;
    private String next_tips;
    private String top_tips;
    private CourseMusicBottomView mCm_bottom_view;
    private int next_type;
    private String next_single_course_id;
    private ErrorPagerView mError_page_ll;
    private CourseMusicButtonStateView mCm_b_state;
    public ShareCommonMenu shareBase;
    private TextView mTxt_top_text_title;
    private AppBarLayout mAppbar;
    private CourseAllDetailsLayoutView mCourse_all_details_view;
    /**
     * -1 means no source was passed; the play statistic in setVideoPlayInfoData is only sent when
     * it is something else.
     */
    private int fromSource = -1;
    /**
     * 0 is treated as not purchased and 1 as purchased in the buy, item-click and record logic.
     */
    private int purchase_status;
    private int is_try;
    public CourseVideoMemberBean.BottomButton bottom_button;
    private ImageView iv_touying;
    /**
     * Guards the vipReceiveCourse request so only one is in flight per activity instance; it is
     * reset on error so a later start can retry.
     */
    private AtomicBoolean initVipReceiveFlag = new AtomicBoolean(false);
    /**
     * While true, a fetch shows the loading dialog and pushes new media parameters to the player;
     * a successful vipReceiveCourse clears it so the follow-up refresh updates the screen
     * silently.
     */
    private boolean isInit = true;
    /**
     * Makes the 60-second study record in playProgress fire once per loaded lesson; a successful
     * fetch resets it to false.
     */
    private boolean isRecordStudyEd;
    private int location = 0;

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT brings an already running instance forward, so a second
     * launch arrives in onNewIntent instead of creating a new screen.
     */
    public static void startCourseVideoPlayMemberActivity(Context context, String course_id, String single_course_id, boolean isAutoPlay, int play_time, int fromSource, int location) {
        Intent intent = new Intent(context, CourseVideoPlayMemberActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("course_id", course_id);
        intent.putExtra("single_course_id", single_course_id);
        intent.putExtra("isAutoPlay", isAutoPlay);
        intent.putExtra("play_time", play_time);
        intent.putExtra("fromSource", fromSource);
        intent.putExtra("location", location);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so the reads below see the new extras rather than the ones
        // from the first launch.
        setIntent(intent);
        if (getIntent() != null) {
            course_id = getIntent().getStringExtra("course_id");
            single_course_id = getIntent().getStringExtra("single_course_id");
            isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
            // play_time is only replaced when the extra is present, otherwise the previous offset
            // (normally 0 after a load) is kept.
            if (getIntent().hasExtra("play_time")) {
                play_time = getIntent().getIntExtra("play_time", 0);
            }
            fromSource = getIntent().getIntExtra("fromSource", -1);
            location = getIntent().getIntExtra("location", 0);
        }
        // Loads the requested lesson without the network check that onCreate does.
        getPlayVideoInfo(course_id, single_course_id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole time this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.course_video_play_member_activity);
        // initView must run before the fetch below, because it reads the intent ids and finds the
        // views that the fetch callbacks use.
        initView();
        //当音乐在播放时暂停掉
        try {
            GlobalAudioManager.getInstance().getMediaBrowserManager().getTransportControls().pause();
        } catch (Exception e) {
        }
        if (MusicPlayerTotalControl.getInstance(this).isPlaying()) {
            MusicPlayerTotalControl.getInstance(this).pause();
        }
        // Without a network the content stays hidden and only the error page is shown; its retry
        // button fetches the same lesson again.
        if (ToolPhoneInfo.isNetworkAvailable(this)) {
            getPlayVideoInfo(course_id, single_course_id);
        } else {
            mError_page_ll.setVisibility(View.VISIBLE);
            mError_page_ll.showNotNetWorkError();
        }
        mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
            @Override
            public void onButtonClickListener() {
                //重新加载数据
                getPlayVideoInfo(course_id, single_course_id);
            }
        });
        // The study record is uploaded on ON_PAUSE and ON_DESTROY before the player is paused or
        // torn down, while the position and duration can still be read.
        getLifecycle().addObserver(new GenericLifecycleObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    videoUpStudyRecord();
                    mVideo_control.videoOnDestroy();
                }
                if (event == Lifecycle.Event.ON_PAUSE) {
                    videoUpStudyRecord();
                    mVideo_control.videoOnPause();
                }
                if (event == Lifecycle.Event.ON_RESUME) {
                    mVideo_control.videoOnResume();
                }
            }
        });
    }

    /**
     * Registers for pay-status and data events, reads the launch extras, builds the share menu and
     * wires the title bar, lesson list and buy button.
     */
    private void initView() {
        //添加支付状态和数据更新监听
        PayStatusManager.getPayStatusManager().addObserver(this);
        CustomDataObservable.getEventManager().registerObserver(this);
        if (getIntent() != null) {
            course_id = getIntent().getStringExtra("course_id");
            single_course_id = getIntent().getStringExtra("single_course_id");
            isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
            if (getIntent().hasExtra("play_time")) {
                play_time = getIntent().getIntExtra("play_time", 0);
            }
            fromSource = getIntent().getIntExtra("fromSource", -1);
            location = getIntent().getIntExtra("location", 0);
        }
        Tencent mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", getApplicationContext());
        shareBase = new ShareCommonMenu(this, mTencent, -1);
        getTitleHeaderBar().setVisibility(View.GONE);
        courseDataController = new CourseMemberDataController();
        mRl_content_layout = (RelativeLayout) findViewById(R.id.rl_content_layout);
        // The content stays hidden until the first fetch answers, whether it succeeds or fails.
        mRl_content_layout.setVisibility(View.GONE);
        tbTitle = (TitleHeaderBar) findViewById(R.id.tb_title);
        SystemStatusTool.cancelFullScreen(this, tbTitle);
        tbTitle.setTitleBgColor(Color.TRANSPARENT);
        tbTitle.setDividerVisibility(View.GONE);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        mVideo_control = (VideoPlayerControl) findViewById(R.id.video_control);
        mCm_bottom_view = (CourseMusicBottomView) findViewById(R.id.cm_bottom_view);
        mCm_b_state = (CourseMusicButtonStateView) findViewById(R.id.cm_b_state);
        mTxt_top_text_title = (TextView) findViewById(R.id.txt_top_text_title);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        iv_touying = (ImageView) findViewById(R.id.iv_touying);
        mCourse_all_details_view = (CourseAllDetailsLayoutView) findViewById(R.id.course_all_details_view);
        tbTitle.setLeftImage(R.drawable.back);
        tbTitle.getmLeftImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tbTitle.setRightImage(R.drawable.pp_5700_kcxq_top_fx_icon1);
        tbTitle.getmRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //统计分享
                ToolCollecteData.collectStringData(CourseVideoPlayMemberActivity.this, "21853", "2|" + single_course_id + "| | | ");
                if (shareBase != null) {
                    shareBase.showDialog();
                }
            }
        });

        mVideo_control.setVideoControlCallBack(this);
        mCm_bottom_view.setOnItemClickCallback(new CourseMusicButtomListFragment.OnItemClickCallback() {
            @Override
            public void onItemCallBack(CourseVideoMemberBean.SingleCourseMemberListBean bean) {
                itemOnClickBean(bean);
            }

            @Override
            public void onPlayIconCallBack(CourseVideoMemberBean.SingleCourseMemberListBean bean) {
                itemOnClickBean(bean);
            }

            // Collapses the app bar with animation, which scrolls the header away when the lesson
            // list asks for it.
            @Override
            public void initScroll() {
                mAppbar.setExpanded(false, true);
            }
        });
        mVideo_control.setOnBuyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击购买
                if (purchase_status == 0) {
                    if (mVideo_control.isFullScreen()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    CoursePayActivity.startActivity(CourseVideoPlayMemberActivity.this, course_id, String.valueOf(fromSource));
                    //视频底部未开通点击
                    ToolCollecteData.collectStringData(CourseVideoPlayMemberActivity.this, "21661", single_course_id + "|" + course_id + "|" + "1|" + is_type + "| ");
                }
            }
        });
    }

    /**
     * Type "1" is a video and is loaded in place; any other type opens the audio screen at the
     * item's last play time and closes this one. Both purchase states take the same route, and any
     * other status does nothing.
     */
    private void itemOnClickBean(CourseVideoMemberBean.SingleCourseMemberListBean bean) {
        if (purchase_status == 0) {
            if ("1".equals(bean.type)) {
                getPlayVideoInfo(bean.course_id, bean.single_course_id);
            } else {
                //音频
                AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(this, bean.course_id, bean.single_course_id, true, bean.last_play_time, -1);
                finish();
            }
        } else if (purchase_status == 1) {
            if ("1".equals(bean.type)) {
                getPlayVideoInfo(bean.course_id, bean.single_course_id);
            } else {
                //音频
                AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(this, bean.course_id, bean.single_course_id, true, bean.last_play_time, -1);
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        // In full screen, back only returns to portrait; a second back leaves the screen.
        if (mVideo_control.isFullScreen()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The shared reload path: it fetches one lesson and either fills the screen or shows the error
     * page. Every entry point (launch, new intent, retry, list click, next video, payment and
     * event refresh) comes through here.
     */
    private void getPlayVideoInfo(String course_id, String single_course_id) {
        courseDataController.getSingleCourseDetail(course_id, single_course_id, new CourseMemberDataController.DataCallBack<CourseVideoMemberBean>() {
            @Override
            public void onStart() {
                // Skipped while isInit is false, so the refresh triggered after vipReceiveCourse
                // shows no dialog.
                if (isInit)
                    showLoadingDialog();
            }

            @Override
            public void onSuccess(CourseVideoMemberBean result) {
                dismissLoadingDialog();
                mRl_content_layout.setVisibility(View.VISIBLE);
                if (result != null) {
                    mError_page_ll.setVisibility(View.GONE);
                    setVideoPlayInfoData(result);
                    // Cleared after each load so the 60-second study record in playProgress can
                    // fire again for this lesson.
                    isRecordStudyEd = false;
                } else {
                    // A null result stops any running playback so old content does not keep
                    // playing behind the error page.
                    if (mVideo_control.isPlaying()) {
                        mVideo_control.stopPlay();
                    }
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNotNetWorkError("数据错误请重试");
                }
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {
                dismissLoadingDialog();
                mRl_content_layout.setVisibility(View.VISIBLE);
                if (mVideo_control.isPlaying()) {
                    mVideo_control.stopPlay();
                }
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNotNetWorkError("数据错误请重试");
            }
        });
    }

    /**
     * The top title gets a trial tag when is_try is 1: one icon for type "1" (video), and the
     * other icon for any other type.
     */
    private void setTopDetails(CourseVideoMemberBean result) {
        mTxt_top_text_title.setText(result.title);
        if (result.is_try == 1) {
            if ("1".equals(result.type)) {
                ToolString.addTagText(mTxt_top_text_title, R.drawable.pp_5500_ffkc_shikan_icon);
            } else {
                ToolString.addTagText(mTxt_top_text_title, R.drawable.pp_5500_ffkc_shiting_icon);
            }
        }
        if (result.course != null) {
            mCourse_all_details_view.setVisibility(View.VISIBLE);
            mCourse_all_details_view.setData(result.course, current_play_single_course_id, course_id, fromSource, result.course.learn_num);
        } else {
            mCourse_all_details_view.setVisibility(View.GONE);
        }
    }

    /**
     * A null share_info leaves the share menu with whatever was set before.
     */
    private void setShareParams(CourseVideoMemberBean.CourseShareInfoBean course_share_info) {
        if (course_share_info == null) {
            return;
        }
        shareBase.shareId = course_share_info.id;
        shareBase.shareLink = course_share_info.url;
        shareBase.shareThumb = course_share_info.thumb;
        shareBase.shareTitle = course_share_info.title;
        shareBase.shareContent = course_share_info.content;
        shareBase.shareSource = "71";
        shareBase.extendShareId = course_id;
    }


    /**
     * Copies the lesson state into fields, fills the title, details, lesson list and bottom
     * button, then decides whether the player receives a URL. Unpurchased and not a trial: no URL
     * and a buy tip, whose second argument depends on is_alone_sale. Unpurchased trial: the URL
     * with tips hidden. Purchased with a top tip: the tip and no URL. Otherwise: the URL with tips
     * hidden.
     */
    private void setVideoPlayInfoData(CourseVideoMemberBean result) {
        setShareParams(result.share_info);
        isUploadRecord = false;
        current_play_single_course_id = result.single_course_id;
        next_tips = result.next_tips;
        top_tips = result.top_tips;
        next_type = result.next_type;
        is_try = result.is_try;
        purchase_status = result.purchase_status;
        bottom_button = result.bottom_button;
        mCm_b_state.setData(result.bottom_tips, result.bottom_button, 1, fromSource, 3);
        setTopDetails(result);
        mCm_bottom_view.setData(getSupportFragmentManager(), result, 2, fromSource, location);
        VideoMediaPlayerParams mediaPlayerParams = new VideoMediaPlayerParams();
        mediaPlayerParams.setVideoTitle(result.title);
        mediaPlayerParams.setSurfaceUrl(result.image);
        // next_id greater than 0 means a following lesson exists; its id is kept as a string for
        // requestNextVideo, for example 42 becomes "42".
        if (result.next_id > 0) {
            mediaPlayerParams.setNextVideo(true);
            next_single_course_id = result.next_id + "";
        } else {
            mediaPlayerParams.setNextVideo(false);
            next_single_course_id = "";
        }
        //未购买
        if (purchase_status == 0) {
            //未购买而且不是试看
            if (result.is_try != 1) {
                mediaPlayerParams.setVideoPath("");
                // In showBuyTips, 0 and 8 match View.VISIBLE and View.GONE, the same values passed
                // as constants elsewhere.
                mVideo_control.showBuyTips(0, result.is_alone_sale == 0 ? View.GONE : View.VISIBLE, result.top_tips);
                // A blocking tip returns the screen to portrait so it is not left behind a
                // full-screen player.
                if (mVideo_control.isFullScreen()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {//未开通试看
                mediaPlayerParams.setVideoPath(result.url);
                mVideo_control.showBuyTips(8, 8, "");
            }
        } else {//已购买
            if (!TextUtils.isEmpty(result.top_tips)) {
                mVideo_control.showBuyTips(0, View.GONE, result.top_tips);
                if (mVideo_control.isFullScreen()) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else {
                mediaPlayerParams.setVideoPath(result.url);
                mVideo_control.showBuyTips(8, 8, "");
            }
        }
        // The intent offset applies only to this load, because play_time is zeroed right after.
        mediaPlayerParams.setPlay_time(play_time);
        //判断是否是连播
        mediaPlayerParams.setAutoPlay(isAutoPlay);
        // When isInit is false (the silent refresh after vipReceiveCourse), the player keeps its
        // current media, so playback is not restarted.
        if (isInit) {
            mVideo_control.setVideoMediaPlayerParams(mediaPlayerParams);
        }
        if (mVideo_control.isFullScreen()) {
            mCm_b_state.setVisibility(View.GONE);
        }
        // Later lessons in this session start from 0.
        play_time = 0;
        if (result.bottom_button != null && result.bottom_button.type != 0) {
            iv_touying.setVisibility(View.VISIBLE);
        } else {
            iv_touying.setVisibility(View.GONE);
        }
        if (fromSource != -1) {
            //视频播放统计
            ToolCollecteData.collectStringData(CourseVideoPlayMemberActivity.this, "21656", current_play_single_course_id + "|" + course_id + "|" + "1|" + result.course_vip_status + "|" + fromSource);
        }
        if (result.is_try != 1) {
            is_type = 1;
        }
        // Re-arms normal loading after a silent refresh, and makes every later lesson start
        // automatically.
        isInit = true;
        isAutoPlay = true;
    }

    /**
     * Uploads only when both the position and the duration are positive, so a player that never
     * started sends nothing.
     */
    private void videoUpStudyRecord() {
        if (mVideo_control.getCurrentPosition() > 0 && mVideo_control.getVideoDuratin() > 0) {
            upStudyRecord(String.valueOf(mVideo_control.getCurrentPosition()), String.valueOf(mVideo_control.getVideoDuratin()));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the bottom bar, title and cast icon; portrait shows the bottom bar and
        // cast icon only when the bottom button type is not 0, and always shows the title.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mVideo_control.horizontalVideoPlayer();
            mCm_b_state.setVisibility(View.GONE);
            tbTitle.setVisibility(View.GONE);
            iv_touying.setVisibility(View.GONE);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideo_control.verticalVideoPlayer();
            if (bottom_button != null && bottom_button.type != 0) {
                mCm_b_state.setVisibility(View.VISIBLE);
                iv_touying.setVisibility(View.VISIBLE);
            } else {
                mCm_b_state.setVisibility(View.GONE);
                iv_touying.setVisibility(View.GONE);
            }
            tbTitle.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing without a network. playType 1 records the study position before moving on. If
     * the player reports a next video, next_type 1 loads it here and anything else opens the audio
     * screen and closes this one. Otherwise any top tip, which differs by purchase state, and next
     * tip are shown, the list is marked paused and playback pauses.
     */
    @Override
    public void requestNextVideo(int playType) {
        if (!ToolPhoneInfo.isNetworkAvailable(this)) {
            return;
        }
        //统计播放下一个视频
        if (playType == 1) {
            is_type = 2;
            upStudyRecord(String.valueOf(mVideo_control.getCurrentPosition()), String.valueOf(mVideo_control.getVideoDuratin()));
        }
        if (mVideo_control.isNextVideo()) {
            //如果是视频
            if (next_type == 1) {
                getPlayVideoInfo(course_id, next_single_course_id);
            } else {//音频
                // Opens the audio lesson from position 0 with auto play.
                AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(CourseVideoPlayMemberActivity.this, course_id,
                        next_single_course_id, true, 0, -1);
                finish();
            }
        } else {
            if (!TextUtils.isEmpty(top_tips)) {
                if (purchase_status == 0) {//如果未购买
                    mVideo_control.showBuyTips(0, 0, top_tips);
                    if (mVideo_control.isFullScreen()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    mVideo_control.showBuyTips(0, 8, top_tips);
                    if (mVideo_control.isFullScreen()) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
            if (!TextUtils.isEmpty(next_tips)) {
                Toast.makeText(this, next_tips, Toast.LENGTH_SHORT).show();
            }
            if (!TextUtils.isEmpty(current_play_single_course_id)) {
                mCm_bottom_view.setCurrentPositionAndPlayState(course_id, current_play_single_course_id, 0);
            }
            //暂停
            mVideo_control.pausePlay();
        }
    }

    /**
     * Reports a study position in seconds and marks the 90% record done on success; the paused or
     * finished state sent to statistics is 2 when purchased and 1 otherwise.
     */
    private void upStudyRecord(String currentPosition, String videoDuratin) {
        //上传学习记录
        int vip_status = purchase_status == 1 ? 2 : 1;
        // The player reports milliseconds, so integer division gives whole seconds, e.g. 95400
        // becomes 95.
        long currentPositionTime = (long) (Long.valueOf(currentPosition) / 1000);
        long videoDuratinTime = (long) (Long.valueOf(videoDuratin) / 1000);
        ToolCollecteData.collectStringData(CourseVideoPlayMemberActivity.this, "21657", current_play_single_course_id + "|" + course_id + "|" + "1|" + vip_status + "|" + " ");
        // Only a success sets isUploadRecord; a failure leaves it false, so the 90% check in
        // playProgress tries again on later progress ticks.
        courseDataController.recordStudy(course_id, current_play_single_course_id, "" + currentPositionTime, "" + videoDuratinTime, new CourseMemberDataController.DataCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String result) {
                isUploadRecord = true;
            }

            @Override
            public void onEnd() {

            }

            @Override
            public void onFail(String errorCode, String errorMessage) {

            }
        });
    }

    /**
     * Two independent records can be sent while isUploadRecord is false: one at 90% of the
     * duration, and one once the position passes 60 seconds or reaches the duration.
     */
    @Override
    public void playProgress(int currentPosition) {
        //播放进度达到90%时上传一次学习记录
        if (!isUploadRecord) {
            long currentPositionTime = mVideo_control.getCurrentPosition();
            long videoDuratinTime = mVideo_control.getVideoDuratin();
            if (currentPositionTime > 0 && videoDuratinTime > 0) {
                // Example: 54000 ms of a 60000 ms video gives 0.9 and triggers the upload.
                if ((currentPositionTime * 1.0 / videoDuratinTime) >= 0.9) {
                    upStudyRecord(String.valueOf(currentPositionTime), String.valueOf(videoDuratinTime));
                }
            }
            // This second record is guarded only by isRecordStudyEd, so it fires at most once per
            // loaded lesson even though progress ticks keep arriving.
            if (currentPositionTime > 60000 || currentPositionTime >= videoDuratinTime) {
                if (isRecordStudyEd) {
                    return;
                }
                isRecordStudyEd = true;
                // This call passes the intent's single_course_id and is_try; any tips string the
                // server returns is shown as a toast.
                courseDataController.recordStudy(course_id, single_course_id, "" + currentPositionTime / 1000, "" + videoDuratinTime / 1000,
                        is_try, new CourseMemberDataController.DataCallBack<String>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(String tips) {
                                if (!StringUtils.isEmpty(tips)) {
                                    LmbToast.makeText(CourseVideoPlayMemberActivity.this, tips, Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void onEnd() {

                            }

                            @Override
                            public void onFail(String errorCode, String errorMessage) {

                            }
                        });
            }
        }
    }

    @Override
    public void fullBtnCallBack() {
        //退出全屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Marks the current lesson as playing in the list, then, once per activity while a course id
     * exists, asks the server for vipReceiveCourse.
     */
    @Override
    public void videoStart() {
        if (!TextUtils.isEmpty(current_play_single_course_id)) {
            mCm_bottom_view.setCurrentPositionAndPlayState(course_id, current_play_single_course_id, 1);
        }
        if (!TextUtils.isEmpty(course_id) && initVipReceiveFlag.compareAndSet(false, true)) {
            final GetRequest request = OkGo.get(BaseDefine.host + "/course-course/vipReceiveCourse");
            request.params("mvc", "1", new boolean[0]);
            request.params("course_id", course_id, new boolean[0]);
            request.execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    // Clearing isInit before the event makes the refresh it causes run silently
                    // and keep the current media in the player.
                    isInit = false;
                    try {
                        // The event arrives back in receiveEvent here, which refetches the current
                        // lesson; any exception from dispatching it is ignored.
                        CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_MEMBER_DETAILS, null);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    // Clearing the flag lets the next videoStart try the request again.
                    initVipReceiveFlag.set(false);
                }

            });
        }
    }

    @Override
    public void videoPause() {
        // Marks the current lesson as paused in the bottom list.
        if (!TextUtils.isEmpty(current_play_single_course_id)) {
            mCm_bottom_view.setCurrentPositionAndPlayState(course_id, current_play_single_course_id, 0);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing both observers stops pay and data events from reaching a destroyed screen.
        PayStatusManager.getPayStatusManager().deleteObserver(this);
        CustomDataObservable.getEventManager().unRegisterObserver(this);
    }

    /**
     * Pay status updates arrive as a Bundle; only key_status "1" with key_type "0" reloads the
     * lesson currently playing, and other values or argument types are ignored.
     */
    @Override
    public void update(Observable o, Object arg) {
        //支付成功后刷新
        if (arg instanceof Bundle) {
            Bundle bundle = (Bundle) arg;
            String key_status = bundle.getString("key_status");
            String key_type = bundle.getString("key_type", "");
            if ("1".equals(key_status) && "0".equals(key_type)) {
                getPlayVideoInfo(course_id, current_play_single_course_id);
            }
        }
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage tage, Object object) {
        // Reloads the lesson currently playing rather than the one from the intent, so a list
        // switch is kept across refreshes.
        if (tage == CustomDataObservable.EventTage.UPDATE_MEMBER_DETAILS) {
            getPlayVideoInfo(course_id, current_play_single_course_id);
        }

    }
}
