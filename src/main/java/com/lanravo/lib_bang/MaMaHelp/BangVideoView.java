/*
 * A FrameLayout video card that shows a cover image, titles, play count and duration, and plays
 * the video in a 16:9 VideoView sized to the screen width minus 30dp. setData fills the card and,
 * on Wi-Fi only, sets the video URI after 500 ms and starts playback. MediaPlayerListener then
 * switches between the cover, loading, playing and finished overlays, and keeps play_state and the
 * frame animation in step. The host page calls onActivityPause, onActivityStart,
 * onResumeFromVideoDetail, onResumeFromOtherActivity and setVideoMainVisiable to match playback to
 * its lifecycle, and these share the flags isAutoPlay, isPausedByOther, isMainShow and position. A
 * self-repeating handler refreshes the remaining time every 500 ms, and taps pass the item and
 * position to OnStartVideoDetailListener and report events through ToolCollecteData and server
 * calls.
 */
package com.lanravo.lib_bang.MaMaHelp;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.entity.TopicList;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_bang.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 使用 方法 每次播放前先 isAutoPlay 把 showLoadingUI 放到前面，
 */

public class BangVideoView extends FrameLayout implements View.OnClickListener {
    private TextView mVedioTime;//视频时间
    private TextView mPlayTime;//视频播放剩余时间
    private TextView mTitleText;//标题
    private TextView mTitleText1;//标题
    private TextView mPlayCountText;//播放次数

    private Context mContext;
    private ImageView mSurfaceImg;
    private VideoView mVideoView;
    private TextView mReplayBtn;
    private TextView mNextBtn;
    private RelativeLayout mUnstartLayout;
    private RelativeLayout loading_layout;
    private ProgressBar progressBar;
    private ImageView mPlayIcon;
    private View click_view;
    private RelativeLayout mPauseLayout;

    /**
     * Holds one of STOP, PAUSE, PLAYING or END. It is written by setData's delayed task, by the
     * media listener and by setVideoMainVisiable, and onClick maps it to an action code.
     */
    private int play_state = STOP;

    private ObjectAnimator animator;

    public final static int STOP = 0;
    public final static int PAUSE = 1;
    public final static int PLAYING = 2;
    public final static int END = 3;

    /**
     * Set from the "isPlaying" extra in onResumeFromVideoDetail, and forced true in onPrepared
     * when not on Wi-Fi. While it is true, onPrepared pauses and shows the cover instead of
     * playing.
     */
    private boolean isPausedByOther = false;//外部是否已暂停，回来后不自动播放
    /**
     * Playback offset in milliseconds. It is saved on tap or read from the detail page's extras,
     * and onPrepared seeks to it when it is above 0. onCompletion resets it to 0.
     */
    private int position;//上次播放的位置
    private String mBid;
    private TopicList.VideoItem mVideoItem;
    private String second_album_id;
    private OnStartVideoDetailListener mListener;
    /**
     * Becomes true only after setData's delayed task has set the URI and started playback. While
     * it is false, onResumeFromVideoDetail reloads the item on Wi-Fi.
     */
    private boolean isInit = false;
    /**
     * When false, setVideoMainVisiable does nothing, onPrepared returns at once, and setData's
     * task pauses right after starting.
     */
    private boolean isAutoPlay = true;
    /**
     * Set by onActivityStart and consumed once by onResumeFromOtherActivity, which reloads the
     * current item and clears the flag.
     */
    private boolean isActivityStart = false;
    private boolean isMainShow = true;
    private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();

    /**
     * Duration in milliseconds from MediaPlayer.getDuration in onPrepared. updateBarUi subtracts
     * the current position from it to show the time left.
     */
    private int video_duratin;//视频总时长
    /**
     * Stops setLoading from building the frame animation more than once. It stays false when
     * building fails, so a later call tries again.
     */
    private boolean isLoadedAnima = false;

    public BangVideoView(Context context) {
        this(context, null);
    }

    /**
     * Inflates the layout and wires the views. It then sends the first message to
     * UpdateBarHandler, which re-posts itself every 500 ms from then on.
     */
    public BangVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.bang_vedio_view, this);
        initViews();
        // The handler is not stored in a field; its re-posted messages on the constructing
        // thread's looper keep it running.
        UpdateBarHandler updateBarHandler = new UpdateBarHandler(this);
        updateBarHandler.sendEmptyMessage(0);
    }

    /**
     * 初始化控件、尺寸和播放监听
     */
    private void initViews() {
        mSurfaceImg = (ImageView) findViewById(R.id.surface_img);
        mTitleText = (TextView) findViewById(R.id.title);
        mTitleText1 = (TextView) findViewById(R.id.title0);
        mPlayCountText = (TextView) findViewById(R.id.play_countxxx);
        mVedioTime = (TextView) findViewById(R.id.vedio_time);
        mPlayTime = (TextView) findViewById(R.id.play_count0);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setFocusableInTouchMode(false);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mReplayBtn = (TextView) findViewById(R.id.replay_icon);
        mReplayBtn.setOnClickListener(this);
        mNextBtn = (TextView) findViewById(R.id.next_icon);
        mNextBtn.setOnClickListener(this);
        click_view = findViewById(R.id.click_layout);
        click_view.setOnClickListener(this);
        mPlayIcon = (ImageView) findViewById(R.id.play_icon);
        mPlayIcon.setOnClickListener(this);
        // Builds the loading frame animation before any showLoadingUI call can reveal the progress
        // bar.
        setLoading();
        mUnstartLayout = (RelativeLayout) findViewById(R.id.vedio_wegdit_layout);

        RelativeLayout video_layout= (RelativeLayout) findViewById(R.id.video_layout);
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        // Example: a 1080 px screen where dp2px(30) gives 90 yields a width of 990 and a height of
        // 990*9/16 = 556. The multiply comes before the integer division, so only the final
        // fraction is dropped.
        layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS-LocalDisplay.dp2px(30);
        layoutParams.height = layoutParams.width * 9/16;
        mVideoView.setLayoutParams(layoutParams);
        anim_image = (ImageView) findViewById(R.id.anim_image);

        // The cover image, the container, the click area and the pause layer all get the video's
        // width and height, so each overlay covers the video exactly.
        ViewGroup.LayoutParams layoutParamsvideo_layout = video_layout.getLayoutParams();
        layoutParamsvideo_layout.width = layoutParams.width ;
        layoutParamsvideo_layout.height = layoutParams.height ;
        mSurfaceImg.setLayoutParams(layoutParamsvideo_layout);
        ViewGroup.LayoutParams layoutParamsvideo_layoutvideo_layout = video_layout.getLayoutParams();
        layoutParamsvideo_layoutvideo_layout.width = layoutParams.width ;
        layoutParamsvideo_layoutvideo_layout.height = layoutParams.height ;
        video_layout.setLayoutParams(layoutParamsvideo_layoutvideo_layout);
        ViewGroup.LayoutParams click_viewLayoutParams = click_view.getLayoutParams();
        click_viewLayoutParams.width = layoutParams.width ;
        click_viewLayoutParams.height = layoutParams.height ;
        click_view.setLayoutParams(click_viewLayoutParams);
        mPauseLayout = (RelativeLayout) findViewById(R.id.pause_layout);
        ViewGroup.LayoutParams mPauseLayoutLayoutParams = mPauseLayout.getLayoutParams();
        mPauseLayoutLayoutParams.width = layoutParams.width ;
        mPauseLayoutLayoutParams.height = layoutParams.height ;
        mPauseLayout.setLayoutParams(mPauseLayoutLayoutParams);


        View viewById = findViewById(R.id.video_view_bg);
        ViewGroup.LayoutParams viewByIdLayoutParams = viewById.getLayoutParams();
        viewByIdLayoutParams.width = layoutParams.width ;
        // The background view is made one pixel shorter than the video.
        viewByIdLayoutParams.height = layoutParams.height-1 ;
        viewById.setLayoutParams(viewByIdLayoutParams);

        // This only builds the animator. playAnim starts it once a frame renders or playback
        // resumes.
        startVideoAnim(anim_image);

        mVideoView.setOnCompletionListener(mediaPlayerListener);
        mVideoView.setOnErrorListener(mediaPlayerListener);
        // VideoView.setOnInfoListener exists only from API 17. On older devices onInfo never runs,
        // so only onPrepared's delayed showVideoUI removes the cover.
        if (Build.VERSION.SDK_INT >= 17) {
            mVideoView.setOnInfoListener(mediaPlayerListener);
        }
        mVideoView.setOnPreparedListener(mediaPlayerListener);
    }

    /**
     * 页面 onPause 时暂停播放
     */
    public void onActivityPause() {
        // Pauses the VideoView but leaves play_state unchanged. When the card is not the shown
        // page, the video surface is also hidden.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }
        if(!isMainShow){
            mVideoView.setVisibility(View.INVISIBLE);
        }

    }

    public void onActivityStart() {
        isActivityStart = true;
    }

    /**
     * 是否显示在父布局 方便父布局activity pause后设置 避免视频无法暂停问题
     *
     * @param isMainShow
     */
    public void setVideoMainVisiable(boolean isMainShow) {
        // When auto-play is off, this returns before isMainShow is recorded. The next two checks
        // skip cases that need no change: already playing while shown, or not playing while
        // hidden.
        if (!isAutoPlay) {
            return;
        }
        this.isMainShow = isMainShow;
        if (mVideoView.isPlaying() && isMainShow) {
            return;
        }
        if (!mVideoView.isPlaying() && !isMainShow) {
            return;
        }
        // Hiding pauses the video and shows the pause layer. Showing resumes only from PAUSE, so a
        // STOP or END state stays as it is.
        if (!isMainShow) {
            mVideoView.pause();
            pauseAnim();
            play_state = PAUSE;
            setPauseUIVisiability(true);
        } else {
            //如果是从 detail 返回首页 进行判断 是否已经播放过
            if (play_state == PAUSE) {
                mVideoView.start();
                playAnim();
                play_state = PLAYING;
                setPauseUIVisiability(false);
            }
        }
    }

    /**
     * 是否显示 暂停的ui
     *
     * @param isShow
     */
    private void setPauseUIVisiability(boolean isShow) {
        mPauseLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * 从视频详情返回后，读取播放中的视频、播放状态和位置，
     * 视频变化或尚未初始化（wifi 下）时重新设置数据
     *
     * @param intent
     */
    public void onResumeFromVideoDetail(final Intent intent) {
        // Reads the extras "playingVideo", "isPlaying" and "position". isPausedByOther and
        // position are updated before the item null check, so they apply even when no item comes
        // back.
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        TopicList.VideoItem videoItem = (TopicList.VideoItem) extras.getSerializable("playingVideo");

        isPausedByOther = !extras.getBoolean("isPlaying", false);
        position = extras.getInt("position", 0);
        if (videoItem == null) {
            return;
        }
        // This can only turn auto-play on; a paused return leaves the setting as it was.
        if (!isPausedByOther) {
            isAutoPlay = true;
        }
        // Reloads when the detail page ended on a different video id, or when nothing has played
        // yet and Wi-Fi is on. mVideoItem must already have been set by an earlier setData.
        if (mVideoItem.video_id != videoItem.video_id || (!isInit && ToolPhoneInfo.isWifi(mContext))) {
            setData(videoItem, second_album_id);
        }
    }

    /**
     * 从其他页面回来后的状态设置
     */
    public void onResumeFromOtherActivity() {
        // Shows the cover if playback was paused elsewhere. Otherwise it shows the pause layer
        // when the card is hidden, or the loading view when it is shown.
        if (isPausedByOther) {
            showUnstartUI();
        } else {
            if(!isMainShow){
                setPauseUIVisiability(true);
            }else{
                showLoadingUI();
            }
        }
        mVideoView.setVisibility(View.VISIBLE);
        // After an onActivityStart, the current item is loaded again through setData and the flag
        // is cleared.
        if (isActivityStart) {
            setData(mVideoItem, second_album_id);
            isActivityStart = false;
        }

    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Starts the VideoView and hides the pause layer, but does not touch play_state or the
     * animation.
     */
    public void play(){
        mVideoView.start();
        setPauseUIVisiability(false);
    }

    public void pause(){
        mVideoView.pause();
    }

    /**
     * Shows the loading view and fills the text fields, using empty strings for missing values.
     * Off Wi-Fi it shows the cover and returns before loading the video or reporting anything.
     */
    public void setData(final TopicList.VideoItem videoItem, String second_album_id) {
        showLoadingUI();
        mVideoItem = videoItem;
        this.second_album_id = second_album_id;
        // A missing video_pic becomes an empty URL, so ImageLoader handles the empty case instead
        // of receiving null.
        String url = "";
        if (videoItem.video_pic != null) {
            url = videoItem.video_pic;
        }
        ImageLoader.getInstance().displayImage(url, mSurfaceImg, OptionsManager.optionsPicMidle);
        mTitleText.setText(TextUtil.isEmpty(videoItem.video_title) ? "" : videoItem.video_title);
        mTitleText1.setText(TextUtil.isEmpty(videoItem.video_title) ? "" : videoItem.video_title);
        mPlayCountText.setText(TextUtil.isEmpty(videoItem.video_view_num) ? "" : videoItem.video_view_num);
        mVedioTime.setText(TextUtil.isEmpty(videoItem.duration_time) ? "" : videoItem.duration_time);
        if (!ToolPhoneInfo.isWifi(getContext())) {
            showUnstartUI();
            return;
        }

        //延迟执行设置
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mVideoView.setVideoURI(Uri.parse(videoItem.video_file));
                } catch (Exception e) {
                    showUnstartUI();
                    return;
                }
                // Playback always starts first. With auto-play off it is paused again at once and
                // play_state ends as PAUSE with the cover shown.
                play_state = PLAYING;
                mVideoView.start();
                isInit = true;
                if (!isAutoPlay) {
                    play_state = PAUSE;
                    mVideoView.pause();
                    showUnstartUI();
                }
            }
        }, 500);
        // Reports play status type "2" when an item is loaded; onCompletion reports type "1" for
        // the same ids.
        uploadPlayState(videoItem.bang_video_id + "", videoItem.video_id + "", "2");
        // Builds a pipe-separated record of the bid, a blank field, the video id, the video type
        // and the constant "6_10".
        String collectStr = mBid + "| |" + videoItem.video_id + "|" + videoItem.video_type + "|6_10";
        ToolCollecteData.collectStringData(mContext, "10259", collectStr);
    }

    /**
     * 是否显示 下一个 按钮
     *
     * @param isShow
     */
    public void showNextBtn(boolean isShow) {
        mNextBtn.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
    }

    public void setBid(String bid) {
        this.mBid = bid;
    }

    /**
     * Covers the video with the cover image and prepare_layout. showCompleteUI shows the same
     * cover but swaps prepare_layout for next_layout, which holds the replay and next buttons.
     */
    public void showUnstartUI() {
        mSurfaceImg.setVisibility(VISIBLE);
        mUnstartLayout.setVisibility(VISIBLE);
        loading_layout.setVisibility(GONE);
        findViewById(R.id.prepare_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.next_layout).setVisibility(View.GONE);
    }

    private void showCompleteUI() {
        mSurfaceImg.setVisibility(VISIBLE);
        mUnstartLayout.setVisibility(VISIBLE);
        loading_layout.setVisibility(GONE);
        findViewById(R.id.prepare_layout).setVisibility(View.GONE);
        findViewById(R.id.next_layout).setVisibility(View.VISIBLE);
    }

    /**
     * Removes every overlay so only the video surface is visible.
     */
    private void showVideoUI() {
        mSurfaceImg.setVisibility(GONE);
        mUnstartLayout.setVisibility(GONE);
        loading_layout.setVisibility(GONE);
    }

    private void showLoadingUI() {
        mSurfaceImg.setVisibility(VISIBLE);
        mUnstartLayout.setVisibility(GONE);
        loading_layout.setVisibility(VISIBLE);
    }

    /**
     * Releases the player only when it is playing; otherwise it does nothing.
     */
    private void stopMedia() {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * ObjectAnimator pause is available only from API 19. Below that, playAnim just shows the
     * image and pauseAnim hides it.
     */
    private void playAnim() {
        anim_image.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 19) {
            animator.start();
        }
    }

    private void pauseAnim() {
        if (Build.VERSION.SDK_INT >= 19) {
            animator.pause();
        } else {
            anim_image.setVisibility(View.INVISIBLE);
        }
    }

    private ImageView anim_image;
    private void startVideoAnim(ImageView view) {
        // Animates the image view's imageResource property across six drawables and repeats
        // forever. No duration is set, so the animator's default applies.
        animator = ObjectAnimator.ofInt(view, "imageResource", new int[]{
                R.drawable.lam_7301_video_is1,
                R.drawable.lam_7301_video_is2,
                R.drawable.lam_7301_video_is3,
                R.drawable.lam_7301_video_is4,
                R.drawable.lam_7301_video_is5,
                R.drawable.lam_7301_video_is6
        });
        animator.setRepeatCount(Animation.INFINITE);
    }

    //播放广场，封面区域loading图
    public void setLoading() {
        // 没有加载过动画
        if (!isLoadedAnima) {
            // Sixteen frames of 75 ms each give a 1200 ms loop that repeats because setOneShot is
            // false. An OutOfMemoryError is caught and logged, and a collection is requested.
            try {
                AnimationDrawable animationDrawable = new AnimationDrawable();
                Resources res = getResources();
                //定义加载帧动画的数目和间隔时间
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_00), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_03), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_04), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_05), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_07), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_09), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_12), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_13), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_15), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_16), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_18), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_22), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_23), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_24), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_25), 75);
                animationDrawable.addFrame(res.getDrawable(R.drawable.lmb_jump_26), 75);
                animationDrawable.setOneShot(false);
                progressBar.setIndeterminateDrawable(animationDrawable);
                animationDrawable.start();
                isLoadedAnima = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 视频播放处理的 listener
     */
    private class MediaPlayerListener implements
            MediaPlayer.OnPreparedListener,//准备播放移除loading
            MediaPlayer.OnCompletionListener,//播放结束 提供重播
            MediaPlayer.OnInfoListener,//播放加载出来
            MediaPlayer.OnErrorListener {//播放错误 移除

        /**
         * Counts restarts made in onPrepared when the reported duration is not positive. It lives
         * on the single listener instance, so the count carries over from one video to the next
         * until it reaches 2.
         */
        private int retryCount = 0;

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Shows the finished overlay, hides the animation and releases the player. position is
            // reset so the next prepare starts from the beginning.
            showCompleteUI();
            play_state = END;
            pauseAnim();
            anim_image.setVisibility(View.INVISIBLE);
            mVideoView.stopPlayback();
            position = 0;
            uploadPlayState(mVideoItem.bang_video_id + "", mVideoItem.video_id + "", "1");
        }

        /**
         * 加载状态监听
         * 701代表开始缓冲
         * @param mp
         * @param what
         * @param extra
         * @return
         */
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            //视频初始化缓冲事件 也要断网判断
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {//加载完
                // The first rendered frame removes the cover and starts the animation. Returning
                // false leaves the event unhandled.
                showVideoUI();
                play_state = PLAYING;
                playAnim();
            } else if (MediaPlayer.MEDIA_INFO_BUFFERING_START == what
                    && !ToolPhoneInfo.isNetworkAvailable(getContext())) {//开始缓冲且断网
                showUnstartUI();
                play_state = STOP;
                pauseAnim();
                return true;
            }
            return false;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // 只处理 100 和 -110（超时），其余错误直接忽略
            if (what == 100
                    || what == -110) {
                if (ToolPhoneInfo.isNetworkAvailable(getContext())) {
                    stopMedia();
                    showUnstartUI();
                    play_state = STOP;
                    pauseAnim();
                } else {
                    showUnstartUI();
                    play_state = STOP;
                    pauseAnim();
                }
            }
            // Returning true for every code marks the error as handled, so VideoView shows no
            // error dialog and does not call onCompletion.
            return true;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            //只判断有没有设置自动播放
            if (!isAutoPlay) {
                return;
            }
            if(mp!=null){
                mp.setVolume(0,0);
                video_duratin=mp.getDuration();
            }
            // Example: a duration of 125000 ms becomes 125 s, which displays as "02:05".
            mVedioTime.setText(doGetTime2(video_duratin/1000));
            //时长无效时最多重试两次
            if(video_duratin<=0&&retryCount<2){
                retryCount++;
                mVideoView.start();
                return;
            }
            if (retryCount >= 2) {
                retryCount = 0;
                showUnstartUI();
                play_state = STOP;
                pauseAnim();
            }
            // Off Wi-Fi, marking the video as paused by another cause sends it to the pause branch
            // below.
            if (!ToolPhoneInfo.isWifi(getContext())) {
                isPausedByOther = true;
                showUnstartUI();
            }
            // When shown and not paused elsewhere, playback starts, seeks to any saved position,
            // and the cover is removed 500 ms later.
            if (!isPausedByOther&&isMainShow) {//移除封面 播放
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showVideoUI();
                    }
                },500);

                mVideoView.start();
                if (position > 0) {
                    mVideoView.seekTo(position);
                }
                play_state = PLAYING;
                playAnim();
            } else {
                // When the card is hidden, the video seeks to the saved position and pauses with
                // state PAUSE, so setVideoMainVisiable(true) can resume it. The last branch pauses
                // without changing play_state.
                if(!isPausedByOther&&!isMainShow){
                    play_state = PAUSE;
                    if (position > 0) {
                        mVideoView.seekTo(position);
                    }
                    mVideoView.pause();
                    showUnstartUI();
                }else{
                    mVideoView.pause();
                    showUnstartUI();
                }

            }
        }

    }

    public void setOnStartVideoDetailListener(OnStartVideoDetailListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps that come too quickly after the last one are ignored.
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        // Tapping the video or the play icon saves the current position only when it is positive,
        // then hands the item and position to the listener. The report is sent even when there is
        // no listener.
        if (v == click_view || v == mPlayIcon) {
            if (mVideoItem != null && mListener != null) {
                if (mVideoView.getCurrentPosition() > 0) {
                    position = mVideoView.getCurrentPosition();
                }
                mListener.onStartVideoDetail(mVideoItem, position);
            }
            // The action code is 2 for PLAYING and 3 for END; PAUSE, STOP and any other state give
            // 1.
            int action_code = 1;
            if (play_state == PAUSE) {
                action_code = 1;
            } else if (play_state == PLAYING) {
                action_code = 2;
            } else if (play_state == END) {
                action_code = 3;
            }
            String video_id = "";
            if (mVideoItem != null) {
                video_id = String.valueOf(mVideoItem.video_id);
            }
            String collectStr = mBid + "|" + action_code + "|" + video_id + "| | ";
            ToolCollecteData.collectStringData(mContext, "10257", collectStr);
        } else if (v == mReplayBtn) {
            // Replay always opens the detail page at position 0, passing mVideoItem as it is.
            if (mListener != null) {
                mListener.onStartVideoDetail(mVideoItem, 0);
            }
            String video_id = "";
            if (mVideoItem != null) {
                video_id = String.valueOf(mVideoItem.video_id);
            }
            String collectStr = mBid + "|3|" + video_id + "| | ";
            ToolCollecteData.collectStringData(mContext, "10257", collectStr);
        } else if (v == mNextBtn) {
            // Asks the server for the next video. The detail page opens only when that request
            // succeeds.
            requestNextData();
            String video_id = "";
            if (mVideoItem != null) {
                video_id = String.valueOf(mVideoItem.video_id);
            }
            String collectStr = mBid + "|3|" + video_id + "| | ";
            ToolCollecteData.collectStringData(mContext, "10257", collectStr);
        }
    }

    /**
     * Looks up the view through a WeakReference each time, so a view that has been collected is
     * skipped. The handler re-posts itself every 500 ms in every case.
     */
    private static class UpdateBarHandler extends Handler {
        //  处理监听进度条的handler
        private final WeakReference<BangVideoView> mVideoView;

        private UpdateBarHandler(BangVideoView view) {
            mVideoView = new WeakReference<BangVideoView>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            BangVideoView mediaView = mVideoView.get();
            if (mediaView != null) {
                mediaView.updateBarUi();
            }
            sendEmptyMessageDelayed(0, 500);
        }
    }

    /**
     * Turns seconds into "mm:ss" without capping the minutes, so 3725 s becomes "62:05". At 6000 s
     * or more, appendStrs throws and the catch returns "00:00".
     */
    private static String doGetTime2(int time) {
        String temptime = "00:00";
        try {
            StringBuffer sb = new StringBuffer();
            int minute = time / 60;
            int second = time % 60;
            String minuteStr = appendStrs(minute + "");
            sb.append(minuteStr).append(":");
            sb.append(appendStrs(second + ""));
            temptime = sb.toString();
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
            return temptime;
        }
        return temptime;
    }

    /**
     * Left-pads with zeros to two characters: "7" becomes "0" + "7" = "07", an empty string
     * becomes "00", and a two-character string is returned unchanged.
     */
    private static String appendStrs(String sourceStr) {
        if (StringUtils.isEmpty(sourceStr)) {
            return "00";
        } else if (sourceStr.length() == 2) {
            return sourceStr;
        } else {
            return "00".substring(0, 2 - sourceStr.length()) + sourceStr;
        }
    }

    /**
     * 实时更新播放进度
     */
    private void updateBarUi() {
        // Updates only while the video is playing, so the text freezes when paused. Example:
        // 125000 minus 20500 ms is 104 s, which shows as "01:44".
        if (mVideoView != null && mVideoView.isPlaying()) {
            int current = mVideoView.getCurrentPosition();
            mPlayTime.setText(BangVideoView.doGetTime2(((video_duratin - current) / 1000)));
        }
    }

    private void requestNextData() {
        // Sends a GET to the next-video endpoint with mvc=1, the current bang_video_id and
        // second_album_id. A null or unparseable response and any network error are ignored.
        OkGo.get(BaseDefine.host + "/bang-video/next")
                .params("mvc", "1", new boolean[0])
                .params("bang_video_id", mVideoItem.bang_video_id + "", new boolean[0])
                .params("second_album_id", second_album_id, new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        if (s == null) {
                            return;
                        }
                        LmbRequestResult result = null;
                        try {
                            result = ToolOthers.getJsonResult(s, JSONObject.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (result == null) {
                            return;
                        }
                        // On ret "0", the video_info object is parsed and opened at position 0,
                        // falling back to the current item when parsing yields null. Any other ret
                        // shows the server's msg as a toast when it is not empty.
                        if ("0".equals(result.ret)) {
                            JSONObject json = (JSONObject) result.data;
                            TopicList.VideoItem videoItem = TopicList.VideoItem.paseJsonData(json.optJSONObject("video_info"));
                            if (mListener != null) {
                                if (videoItem != null) {
                                    mListener.onStartVideoDetail(videoItem, 0);
                                } else {
                                    mListener.onStartVideoDetail(mVideoItem, 0);
                                }
                            }
                        } else {
                            if (!TextUtils.isEmpty(result.msg)) {
                                LmbToast.makeText(mContext, result.msg, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });

    }

    /**
     * 主动发送播放状态
     *
     * @param bang_video_id
     * @param video_id
     * @param type
     */
    public static void uploadPlayState(String bang_video_id, String video_id, String type) {
        // Fire-and-forget: the response is ignored and no error handling is added.
        OkGo.get(BaseDefine.host + "/bang-video/uploadVideoPlayStatus")
                .params("mvc", "1", new boolean[0])
                .params("bang_video_id", bang_video_id, new boolean[0])
                .params("video_id", video_id, new boolean[0])
                .params("type", type, new boolean[0])
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                    }
                });
    }

    /**
     * Receives the item to open and the position in milliseconds. It is package-private, so only
     * classes in this package can implement it.
     */
    interface OnStartVideoDetailListener {
        void onStartVideoDetail(TopicList.VideoItem videoItem, int position);
    }
}
