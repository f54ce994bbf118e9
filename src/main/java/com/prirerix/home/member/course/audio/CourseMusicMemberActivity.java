/*
 * Shows one audio lesson of a course. It reads the course and lesson ids from the launching
 * intent, fetches the lesson detail through CourseMemberDataController, and fills the header,
 * course details, bottom list, purchase hints and the AudioPlayer from the result. setMusicPlay
 * compares the shared media browser's current item and play state with the loaded lesson to decide
 * whether to replace the queue, resume, or only render. Payment updates, a member-details event,
 * list taps and MusicMedia's end-of-audio callbacks all lead back to getPlayMusicInfo, so fields
 * such as single_course_id, purchase_status and top_tips are shared state that each load rewrites.
 * Observers and the screen receiver are registered in initView and removed in onDestroy.
 */
package com.prirerix.home.member.course.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.floating.IFloatingManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.dalravik.player.widget.AudioFloatView;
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
import com.prirerix.home.widget.ErrorPagerView;
import com.tencent.tauth.Tencent;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.lib_share.utils.ShareCommonMenu;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程音频详情页
 */

public class CourseMusicMemberActivity extends BaseActivity implements Observer, CustomDataObservable.CustomObserver {

    /**
     * Parent course id, read from the intent in initView and onNewIntent; responses never
     * overwrite it, so reloads, payment and share extras keep using the launched course.
     */
    private String course_id;
    private AudioPlayer mAudio_player_view;
    private ErrorPagerView mError_page_ll;
    private CourseMusicBottomView mCm_bottom_view;
    private CourseMusicButtonStateView mCm_b_state;
    private TextView mTxt_title_text;
    private LinearLayout ll_title_parent;
    private CourseMemberDataController courseDataController;
    public ShareCommonMenu shareBase;
    private ImageView iv_touying;
    private ImageView btnLeft;
    private AppBarLayout mAppbar;
    private CourseAllDetailsLayoutView mCourse_all_details_view;
    /**
     * Current lesson id; starts from the intent and is replaced by the id in each successful
     * response.
     */
    private String single_course_id;
    /**
     * Read from the intent, but setMusicPlayInfoData sets it to true after every load, so only the
     * first render of a launch can skip starting playback.
     */
    private boolean isAutoPlay = false;
    /**
     * Start position handed to the player when a new queue is subscribed; setMusicPlay resets it
     * to 0, so only the first load after a launch uses the intent value.
     */
    private float startProgress;
    private ScreenBroadcastReceiver mScreenReceiver;
    /**
     * 0 screen on, 1 screen off, 2 unlocked, written by ScreenBroadcastReceiver;
     * onAudioPlayCompleted checks for 1.
     */
    private int screenState = 0;
    /**
     * Copied from each response; 0 lets the buy button open payment, and itemOnClickBean acts only
     * on 0 or 1.
     */
    private int purchase_status;
    /**
     * Sent with the buy-click data; set to 2 when audio completes and back to 1 when a lesson
     * without trial loads.
     */
    private int is_type = 1;
    public int is_alone_sale; //是否可以单独购买该课程
    public int is_try;
    /**
     * -1 when the intent omits it; the load-time data collection is skipped for -1.
     */
    private int fromSource = -1;
    /**
     * Kept from the last response; when non-empty, completion shows a hint instead of advancing to
     * the next lesson.
     */
    private String top_tips;

    private MediaBrowserManager mediaBrowserManager;
    private int location=0;
    private ImageView iv_right_share;
    /**
     * Null makes dealFloatingBar return without touching the floating bar.
     */
    private IFloatingManager iFloatingManager;
    private boolean isRecordStudyEd = false;

    /**
     * 打开课程音频详情页
     */
    public static void startCourseMusicMemberActivity(Context context, String course_id, String id, boolean isAutoPlay, float startProgress, int fromSource, int location) {
        Intent intent = new Intent(context, CourseMusicMemberActivity.class);
        // REORDER_TO_FRONT reuses a running instance, which then gets the new extras in
        // onNewIntent instead of onCreate.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // These extra keys must match the ones read in initView and onNewIntent; the start
        // progress travels under "init_progress".
        intent.putExtra("course_id", course_id);
        intent.putExtra("single_course_id", id);
        intent.putExtra("isAutoPlay", isAutoPlay);
        intent.putExtra("init_progress", startProgress);
        intent.putExtra("fromSource", fromSource);
        intent.putExtra("location", location);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animation, paired with the slide-out applied in finish.
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_silent);
        setContentView(R.layout.course_music_member_activity);
        // The float bar is bound and the media browser and floating manager are fetched before
        // initView, because the scroll listener and setMusicPlay use them.
        GlobalAudioManager globalAudioManager=GlobalAudioManager.getInstance();
        globalAudioManager.bindFloatBar(this,"course",false);
        mediaBrowserManager = globalAudioManager.getMediaBrowserManager();
        iFloatingManager=globalAudioManager.getIFloatingMangerInActivity(this,"course");
        globalAudioManager.getFloatingView(this,iFloatingManager,false);
        // initView reads the ids from the intent, so it must run before the first
        // getPlayMusicInfo.
        initView();
        if (ToolPhoneInfo.isNetworkAvailable(this)) {
            getPlayMusicInfo(course_id, single_course_id);
        } else {
            mError_page_ll.setVisibility(View.VISIBLE);
            mError_page_ll.showNotNetWorkError();
            mError_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
                @Override
                public void onButtonClickListener() {
                    getPlayMusicInfo(course_id, single_course_id);
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent; the fields are then re-read
        // exactly as in initView.
        setIntent(intent);
        if (getIntent() != null) {
            course_id = getIntent().getStringExtra("course_id");
            single_course_id = getIntent().getStringExtra("single_course_id");
            isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
            startProgress = getIntent().getFloatExtra("init_progress", 0);
            fromSource = getIntent().getIntExtra("fromSource", -1);
            location = getIntent().getIntExtra("location", 0);
        }
        // Reloads with the new ids, reusing the views, observers and receiver created in onCreate.
        getPlayMusicInfo(course_id, single_course_id);
    }

    private void initView() {
        // Both registrations are undone in onDestroy; without that the singletons would keep
        // calling this finished activity.
        PayStatusManager.getPayStatusManager().addObserver(this);
        CustomDataObservable.getEventManager().registerObserver(this);
        registerScreenBroadcastReceiver();
        if (getIntent() != null) {
            course_id = getIntent().getStringExtra("course_id");
            single_course_id = getIntent().getStringExtra("single_course_id");
            isAutoPlay = getIntent().getBooleanExtra("isAutoPlay", false);
            startProgress = getIntent().getFloatExtra("init_progress", 0);
            fromSource = getIntent().getIntExtra("fromSource", -1);
            location = getIntent().getIntExtra("location", 0);
        }
        final Tencent tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        shareBase = new ShareCommonMenu(this, tencent, -1);
        ll_title_parent = (LinearLayout) findViewById(R.id.ll_title_parent);
        btnLeft = (ImageView) findViewById(R.id.btnLeft);
        // The header starts fully transparent; mutate keeps the alpha change from spreading to
        // other users of the same drawable.
        ll_title_parent.getBackground().mutate().setAlpha(0);//0~255透明度值
        // The base activity's title bar is hidden; ll_title_parent acts as the header instead.
        getTitleHeaderBar().setVisibility(View.GONE);
        courseDataController = new CourseMemberDataController();
        mAudio_player_view = (AudioPlayer) findViewById(R.id.audio_player_view);
        mError_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
        mCm_bottom_view = (CourseMusicBottomView) findViewById(R.id.cm_bottom_view);
        mCm_b_state = (CourseMusicButtonStateView) findViewById(R.id.cm_b_state);
        mTxt_title_text = (TextView) findViewById(R.id.txt_title_text);
        iv_touying = (ImageView) findViewById(R.id.iv_touying);
        mAppbar = (AppBarLayout) findViewById(R.id.appbar);
        mCourse_all_details_view = (CourseAllDetailsLayoutView) findViewById(R.id.course_all_details_view);
        iv_right_share = (ImageView) findViewById(R.id.iv_right_share);
        btnLeft.setOnClickListener(this);
        iv_right_share.setOnClickListener(this);
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // With a scroll range of 300, an offset of -150 gives percent 0.5, alpha 127,
                // doubled to 254, so the light icons stay; at -151 alpha becomes 128 doubled to
                // 256 and the header turns opaque.
                float Y = Math.abs(verticalOffset * 1.0f);//手指往上滑动是负值，往下滑动是正值
                float percent = Y / appBarLayout.getTotalScrollRange();
                int alpha = (int) (255 * percent);
                // Doubling makes the header fully opaque after about half the scroll range.
                alpha = alpha * 2;
                if (alpha < 255) {
                    if (alpha < 0) {
                        ll_title_parent.getBackground().mutate().setAlpha(0);
                    } else
                        ll_title_parent.getBackground().mutate().setAlpha(alpha);
                    mTxt_title_text.setTextColor(Color.WHITE);
                    mTxt_title_text.setVisibility(View.GONE);
                    btnLeft.setImageResource(R.drawable.pp_5500_ffkc_shouqi_icon);
                    iv_right_share.setImageResource(R.drawable.pp_5700_kcxq_top_fx_icon1);
                } else {
                    ll_title_parent.getBackground().mutate().setAlpha(255);
                    btnLeft.setImageResource(R.drawable.pp_5500_ffkc_shouqiheis_icon);
                    iv_right_share.setImageResource(R.drawable.pp_5700_kcxq_top_fx_icon2);
                    mTxt_title_text.setTextColor(0xFF222222);
                    mTxt_title_text.setVisibility(View.VISIBLE);
                }
                // Every offset change re-checks whether the inline player has left the screen.
                dealFloatingBar();
            }
        });
        // A row tap and a play-icon tap take the same path; initScroll collapses the app bar.
        mCm_bottom_view.setOnItemClickCallback(new CourseMusicButtomListFragment.OnItemClickCallback() {
            @Override
            public void onItemCallBack(CourseVideoMemberBean.SingleCourseMemberListBean data) {
                itemOnClickBean(data);
            }

            @Override
            public void onPlayIconCallBack(CourseVideoMemberBean.SingleCourseMemberListBean data) {
                itemOnClickBean(data);
            }

            @Override
            public void initScroll() {
                mAppbar.setExpanded(false, true);
            }
        });
        mAudio_player_view.setOnBuyClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The buy button does nothing once purchase_status is not 0.
                if (purchase_status == 0) {
                    CoursePayActivity.startActivity(CourseMusicMemberActivity.this, course_id, String.valueOf(fromSource));
                    // Records a data string whose fields are joined with "|".
                    ToolCollecteData.collectStringData(CourseMusicMemberActivity.this, "21661", single_course_id + "|" + course_id + "|" +
                            "2" + "|" +
                            is_type + "|" +
                            " ");
                }
            }
        });
    }

    private void dealFloatingBar(){
        if(iFloatingManager==null){
            return;
        }
        // getLocationOnScreen gives the top-left corner; with a player 600 px tall, a top at -601
        // counts as scrolled out and shows the floating bar, while -600 still hides it.
        int[] lc=new int[2];
        mAudio_player_view.getLocationOnScreen(lc);
        boolean scrolledOut=lc[1]<-mAudio_player_view.getHeight();
        AudioFloatView audioFloatView=GlobalAudioManager.getInstance().getFloatingView(CourseMusicMemberActivity.this,iFloatingManager);
        if(scrolledOut){
            iFloatingManager.show(audioFloatView,false);
        }else {
            iFloatingManager.hide(audioFloatView,false);
        }
    }

    /**
     * 根据bean.type跳转视频页或切换音频
     *
     * @param bean
     */
    private void itemOnClickBean(CourseVideoMemberBean.SingleCourseMemberListBean bean) {
        // Lessons of type "1" open the video page and close this one; others reload here. Statuses
        // 0 and 1 behave the same, and other statuses ignore the tap.
        if (purchase_status == 0) {
            if ("1".equals(bean.type)) {
                AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseMusicMemberActivity.this, bean.course_id, bean.single_course_id, true, bean.last_play_time, fromSource);
                finish();
            } else {
                getPlayMusicInfo(bean.course_id, bean.single_course_id);
            }
        } else if (purchase_status == 1) {
            if ("1".equals(bean.type)) {
                AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseMusicMemberActivity.this, bean.course_id, bean.single_course_id, true, bean.last_play_time, fromSource);
                finish();
            } else {
                getPlayMusicInfo(bean.course_id, bean.single_course_id);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void receiveEvent(CustomDataObservable.EventTage eventTage, Object data) {
        // Other event tags are ignored.
        if (eventTage == CustomDataObservable.EventTage.UPDATE_MEMBER_DETAILS) {
            getPlayMusicInfo(course_id, single_course_id);
        }
    }

    /*
      *监听锁屏事件的广播接收器
      */
    private class ScreenBroadcastReceiver extends BroadcastReceiver {
        /**
         * Only records the screen state; nothing here reacts to it right away.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
                screenState = 0;
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
                screenState = 1;
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁
                screenState = 2;
            }
        }
    }

    /**
     * 注册监听接口
     */
    private void registerScreenBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenReceiver = new ScreenBroadcastReceiver();
        // Registered at runtime in initView, and unregistered in onDestroy.
        registerReceiver(mScreenReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before initView ran.
        if (mScreenReceiver != null) {
            unregisterReceiver(mScreenReceiver);
        }
        PayStatusManager.getPayStatusManager().deleteObserver(this);
        CustomDataObservable.getEventManager().unRegisterObserver(this);
    }

    /**
     * 获取音乐播放信息
     *
     * @param course_id
     * @param single_course_id
     */
    private void getPlayMusicInfo(String course_id, String single_course_id) {
        // Loads asynchronously; onStart and onEnd do nothing, a non-null result renders the
        // lesson, and null data or failure show the error page with a retry message.
        courseDataController.getSingleCourseDetail(course_id, single_course_id, new CourseMemberDataController.DataCallBack<CourseVideoMemberBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(CourseVideoMemberBean data) {
                if (data != null) {
                    mError_page_ll.setVisibility(View.GONE);
                    setMusicPlayInfoData(data);
                    // Reset only after the new lesson has been rendered.
                    isRecordStudyEd = false;
                } else {
                    mError_page_ll.setVisibility(View.VISIBLE);
                    mError_page_ll.showNoContentError("数据错误请重试");
                }
            }

            @Override
            public void onFail(String code, String message) {
                mError_page_ll.setVisibility(View.VISIBLE);
                mError_page_ll.showNoContentError("数据错误请重试");
            }

            @Override
            public void onEnd() {

            }
        });
    }

    /**
     * 设置分享参数
     *
     * @param info
     */
    private void setShareParams(CourseVideoMemberBean.CourseShareInfoBean info) {
        // A missing share_info keeps the previous share values instead of clearing them.
        if (info == null) {
            return;
        }
        shareBase.shareId = info.id;
        shareBase.shareLink = info.url;
        shareBase.shareThumb = info.thumb;
        shareBase.shareTitle = info.title;
        shareBase.shareContent = info.content;
        shareBase.shareSource = "71";
        // The share keeps the intent's course_id, not the id in the response.
        shareBase.extendShareId = course_id;
    }

    /**
     * 设置数据
     *
     * @param data
     */
    private void setMusicPlayInfoData(CourseVideoMemberBean data) {
        setShareParams(data.share_info);
        // Taking the response's lesson id makes later reloads from payment or events fetch this
        // lesson.
        single_course_id = data.single_course_id;
        mTxt_title_text.setText(data.title);
        if (data.course != null) {
            mCourse_all_details_view.setVisibility(View.VISIBLE);
            mCourse_all_details_view.setData(data.course, single_course_id, course_id,fromSource,data.course.learn_num);
        } else {
            mCourse_all_details_view.setVisibility(View.GONE);
        }
        mCm_b_state.setData(data.bottom_tips, data.bottom_button, 1, fromSource, 2);
        // purchase_status and top_tips must be set before setMusicPlay, which reads the
        // purchase_status field for its hints, and before the completion handler uses them.
        purchase_status = data.purchase_status;
        top_tips = data.top_tips;
        is_alone_sale = data.is_alone_sale;
        mCm_bottom_view.setData(getSupportFragmentManager(), data, 2, fromSource, location);
        setMusicPlay(data);
        // The iv_touying image shows only when a bottom button exists with a nonzero type.
        if (data.bottom_button == null || data.bottom_button.type == 0) {
            iv_touying.setVisibility(View.GONE);
        } else {
            iv_touying.setVisibility(View.VISIBLE);
        }
        if (data.is_try != 1) {
            is_type = 1;
        }
        is_try = data.is_try;
        // Unpurchased lessons lift the floating bar by 55 dp, or 90 dp when bottom tips are
        // present; purchased ones leave it at 0.
        AudioFloatView audioFloatView=GlobalAudioManager.getInstance().getFloatingView(this,iFloatingManager);
        if(purchase_status!=1){
            if(TextUtils.isEmpty(data.bottom_tips)){
                audioFloatView.setYOffset(-LocalDisplay.dp2px(55));
            }else{
                audioFloatView.setYOffset(-LocalDisplay.dp2px(90));
            }
        }else{
            audioFloatView.setYOffset(0);
        }
        if (fromSource != -1) {
            ToolCollecteData.collectStringData(CourseMusicMemberActivity.this, "21656", single_course_id + "|" + course_id + "|" +
                    "2" + "|" +
                    data.course_vip_status + "|" +
                    fromSource);
        }
        // From now on every reload of this activity may start playback.
        isAutoPlay = true;
    }

    /**
     * Packs the neighbour lesson ids, types and tips with purchase and trial state into the item's
     * extra JSON, which MusicMedia reads back from the current audio; a put that throws leaves the
     * fields added before it.
     */
    private String formatJson(CourseVideoMemberBean bean){
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("course_id", bean.course_id);
            jsonObj.put("next_type", bean.next_type);
            jsonObj.put("pre_type", bean.pre_type);
            jsonObj.put("next_id", bean.next_id);
            jsonObj.put("pre_id", bean.pre_id);
            jsonObj.put("next_tips", bean.next_tips);
            jsonObj.put("pre_tips", bean.pre_tips);
            jsonObj.put("purchase_status", bean.purchase_status);
            jsonObj.put("is_try", bean.is_try);

        } catch (Exception e) {
        }
        return jsonObj.toString() ;
    }

    private void setMusicPlay(CourseVideoMemberBean data) {
        // Builds a one-item queue for the loaded lesson; the "course" genre and extra JSON go with
        // it into the shared player.
        AudioItem clickItem = new AudioItem();
        clickItem.setGenre("course");

        // Both values come from the shared media browser and are null when nothing has been played
        // yet.
        AudioItem currentAudio = mediaBrowserManager.getCurrentAudio().getValue();
        PlayInfo currentPlayInfo = mediaBrowserManager.getPlayInfo().getValue();

        int purchaseStatus = data.purchase_status;
        int is_try = data.is_try;
        // Trial lessons or any nonzero purchase status can play, except status 1 with top tips:
        // status 0 trial 0 gives 0, status 0 trial 1 gives 1, status 1 with tips "x" gives 0.
        int playEnable = is_try == 1 || purchaseStatus != 0 ? 1 : 0;
        if(purchaseStatus==1&&!TextUtils.isEmpty(data.top_tips)){
            playEnable=0;
        }

        boolean isSame = true;
        boolean isSameCourse = true;
        // With no current audio both flags stay true, so the lesson is treated as the one already
        // loaded and goes through the resume path below.
        if (currentAudio != null) {
            String currentGenreCourse = currentAudio.getExtraJsonObj().optString("course_id");
            String currentGenreCourseId = currentAudio.getMediaId();
            isSameCourse = !TextUtils.isEmpty(currentGenreCourse) && currentGenreCourse.equals(data.course_id);
            isSame = !TextUtils.isEmpty(currentGenreCourseId) && currentGenreCourseId.equals(data.single_course_id);
        }
        // Only the same course gets MusicMedia, so previous, next and completion handling follow
        // the player only while the playing audio belongs to this course.
        if (isSameCourse) {
            mediaBrowserManager.setOnMediaStatusListener(new CourseAudioNotifyListener(this,new MusicMedia()));
        } else {
            mediaBrowserManager.setOnMediaStatusListener(new CourseAudioNotifyListener(this,null));
        }

        clickItem.setMediaId(data.single_course_id);
        clickItem.setAudioUrl(data.url);
        clickItem.setAlbum(data.image);
        clickItem.setTitle(data.title);
        clickItem.setAlbumArtUrl(data.image);
        // The response gives seconds; the player item takes milliseconds.
        clickItem.setDuration(data.duration_time * 1000);
        clickItem.setExtra(formatJson(data));
        List<AudioItem> playList = new ArrayList<>();
        playList.add(clickItem);
        // status 3 表示正在播放
        boolean playOnPlay=true;
        // playOnPlay stays true when there is no play info, so a missing state counts as not
        // playing.
        if(currentPlayInfo!=null){
            playOnPlay=(currentPlayInfo.status!=3);
            // For the same lesson the player's real duration replaces the one from the response.
            if(isSameCourse&&isSame){
                clickItem.setDuration(currentPlayInfo.duration);
            }
        }

        boolean isDifferentSingleCourseOrCourse=!(isSame&&isSameCourse);

        // A new lesson with autoplay clears the old queue even when it cannot be played, so a
        // locked lesson stops the previous audio.
        boolean isDe=isAutoPlay&&isDifferentSingleCourseOrCourse;
        if (isDe) {
            mediaBrowserManager.clearAudioList();
        }
        //不同的课程/单课+可播放
        boolean doP=isDe&&playEnable==1;
        // Replaces the queue with the new item and starts it at startProgress.
        if (doP) {
            mAudio_player_view.setRenderCurrentPlayingAudioItemFlag(true);
            mediaBrowserManager.subscriptAudioList(playList, 0, true, startProgress);
        }

        boolean cd=!isDifferentSingleCourseOrCourse;
        // Same lesson: render the live play info, and start it only if it is not already playing
        // and autoplay is on; if play() throws, the one-item queue is subscribed again.
        if(cd) {
            mAudio_player_view.setRenderCurrentPlayingAudioItemFlag(true);
            mAudio_player_view.renderPlayInfo(mediaBrowserManager.getPlayInfo().getValue());
            if(playOnPlay&&isAutoPlay){
                try {
                    mediaBrowserManager.getTransportControls().play();
                }catch (Exception e){
                    mediaBrowserManager.subscriptAudioList(playList, 0, true, startProgress);
                }
            }
        }

        //同一个课程、不同单课+可播放+正在播放
        boolean drep=isSameCourse&&!isSame&&playEnable==1&&!playOnPlay;
        if (drep) {
            mAudio_player_view.setRenderCurrentPlayingAudioItemFlag(true);
            clickItem=currentAudio;
        }

        // When no case matched, the new item is rendered without marking it as the current playing
        // one.
        if(!doP&&!cd&&!drep) {
            mAudio_player_view.setRenderCurrentPlayingAudioItemFlag(false);
        }


        // Cleared so any later load starts from the beginning.
        startProgress = 0;
        mAudio_player_view.setAuditionTagVisible(data.is_try == 1);
        // Unpurchased lessons show the pay hint unless on trial; purchased ones show the top-tips
        // mask when tips exist, else no hint.
        if (purchase_status == 0) {
            if (data.is_try != 1) {
                mAudio_player_view.setPayHintVisible(true, data.is_alone_sale != 0, data.top_tips);
            } else {
                mAudio_player_view.setPayHintVisible(false, data.is_alone_sale != 0, "");
            }
        } else {
            if (!TextUtils.isEmpty(data.top_tips)) {
                mAudio_player_view.showMaskHintVisible(data.top_tips);
            } else {
                mAudio_player_view.setPayHintVisible(false, data.is_alone_sale != 0, "");
            }
        }
        // Renders clickItem, which the same-course case above may have swapped for the current
        // audio.
        mAudio_player_view.renderAudio(clickItem);
        dealFloatingBar();
    }

    /**
     * 支付状态变化后刷新数据
     *
     * @param o
     * @param arg
     */
    @Override
    public void update(Observable o, Object arg) {
        // Only a Bundle with status "1" and type "0" reloads the lesson; any other notification is
        // ignored.
        if (arg instanceof Bundle) {
            Bundle bundle = (Bundle) arg;
            String payStatus = bundle.getString("key_status");
            String payType = bundle.getString("key_type", "");
            if ("1".equals(payStatus) && "0".equals(payType)) {
                getPlayMusicInfo(course_id, single_course_id);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnLeft) {
            finish();
        } else if (v == iv_right_share) {
            // Records the share tap before the dialog opens.
            ToolCollecteData.collectStringData(this, "21853", "2" + "|" + single_course_id + "|" + " " + "|" + " " + "|" + " ");
            if (shareBase != null) {
                shareBase.showDialog();
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied in finish so every way out, including switches to the video page, slides down.
        overridePendingTransition(R.anim.bottom_silent, R.anim.bottom_out);
    }

    /**
     * Reads the neighbour ids from the current item's extra JSON, written by formatJson, to move
     * to the previous or next lesson or to react when audio ends.
     */
    private class MusicMedia implements MediaBrowserManager.OnMediaNotifyListener {

        @Override
        public void noNextAudio() {
            // Nothing happens when no audio is current or its extra is not valid JSON.
            AudioItem classicsItem = mediaBrowserManager.getCurrentAudio().getValue();
            if (classicsItem == null) {
                return;
            }
            String extra = classicsItem.getExtra();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // optInt gives 0 for a missing id, which counts as no next lesson and shows next_tips.
            int nextId = jsonObject.optInt("next_id");
            int nextType = jsonObject.optInt("next_type");
            String next_tips = jsonObject.optString("next_tips");
            String course_id = jsonObject.optString("course_id");
            if (nextId > 0) {
                // A video neighbour opens the video page and closes this one; an audio neighbour
                // reloads here.
                if (nextType == 1) {
                    // 跳转视频
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseMusicMemberActivity.this, course_id, nextId + "", true, 0, fromSource);
                    finish();
                } else {
                    getPlayMusicInfo(course_id, String.valueOf(nextId));
                }
            } else {
                Toast.makeText(CourseMusicMemberActivity.this, next_tips, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void noPreAudio() {
            AudioItem classicsItem = mediaBrowserManager.getCurrentAudio().getValue();
            if (classicsItem == null) {
                return;
            }
            String extra = classicsItem.getExtra();
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extra);
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            // Same rules as noNextAudio, using the pre_ fields.
            int preId = jsonObject.optInt("pre_id");
            int preType = jsonObject.optInt("pre_type");
            String preTips = jsonObject.optString("pre_tips");
            String course_id = jsonObject.optString("course_id");
            if (preId > 0) {
                if (preType == 1) {
                    // 跳转视频
                    AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseMusicMemberActivity.this, course_id, preId + "", true, 0, fromSource);
                    finish();
                } else {
                    getPlayMusicInfo(course_id, String.valueOf(preId));
                }
            } else {
                Toast.makeText(CourseMusicMemberActivity.this, preTips, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onAudioError() {
        }

        @Override
        public void onAudioPlayCompleted() {
            // Marks completion for the buy-click data before deciding what to show.
            is_type = 2;
            // With top tips, completion shows the mask for purchased lessons or the pay hint for
            // others, and does not advance.
            if (!TextUtils.isEmpty(top_tips)) {
                if (purchase_status == 1) {
                    mAudio_player_view.showMaskHintVisible(top_tips);
                } else {
                    mAudio_player_view.setPayHintVisible(true, is_alone_sale != 0, top_tips);
                }
            } else {
                AudioItem classicsItem = mediaBrowserManager.getCurrentAudio().getValue();
                if (classicsItem == null) {
                    return;
                }
                String extra = classicsItem.getExtra();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                int nextId = jsonObject.optInt("next_id");
                int nextType = jsonObject.optInt("next_type");
                String pre_tips = jsonObject.optString("pre_tips");
                String course_id = jsonObject.optString("course_id");
                if (nextId > 0) {
                    // While the screen is off, a video next lesson is not opened; an audio next
                    // lesson still loads.
                    if (nextType == 1 && screenState == 1) {//锁屏不做自动播
                    } else {
                        if (nextType == 1) {
                            // 跳转视频
                            AppManagerWrapper.getInstance().getAppManger().startCourseVideoPlayMemberActivity(CourseMusicMemberActivity.this, course_id, nextId + "", true, 0, fromSource);
                            finish();

                        } else {
                            getPlayMusicInfo(course_id, String.valueOf(nextId));
                        }
                    }
                } else {
                    // With no next lesson, the pre_tips text is shown, and only when it is
                    // non-empty.
                    if (!TextUtils.isEmpty(pre_tips)) {
                        Toast.makeText(CourseMusicMemberActivity.this, pre_tips, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
