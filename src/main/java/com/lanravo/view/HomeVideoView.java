/*
 * Plays a muted video preview in a card that is as wide as the screen minus 30dp, with a 16:9
 * shape. Overlays for the cover image, loading, not started or replay, and pause sit on top of it.
 * setData shows the cover and the loading animation; on Wi‑Fi it sets the link as the video URI
 * after 500 ms and starts it, and otherwise it shows the not-started layout. One
 * MediaPlayerListener handles prepare, render start, info code 701, errors and completion by
 * switching between the show*UI methods and updating play_state. The host calls
 * setVideoMainVisiable, onActivityPause and onResumeFromOtherActivity to follow visibility and
 * lifecycle. A handler that reposts itself refreshes the remaining-time label every 500 ms.
 */
package com.lanravo.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.lang.ref.WeakReference;

public class HomeVideoView extends FrameLayout implements View.OnClickListener {

    private VideoView mVideoView;
    private TextView mPlayTime;
    private ImageView mSurfaceImg;
    private RelativeLayout mUnstartLayout;
    private RelativeLayout loading_layout;
    private ProgressBar progressBar;
    private TextView mReplayBtn;
    private View click_view;
    private ImageView mPlayIcon;

    /**
     * These are the values of play_state. Only PAUSE is ever compared, to decide whether a
     * visibility or lifecycle change should restart playback.
     */
    public static final int STOP = 0;
    public static final int PAUSE = 1;
    public static final int PLAYING = 2;
    public static final int END = 3;

    private int play_state = STOP;
    /**
     * The duration in milliseconds, set in onPrepared. It stays 0 until a prepare reports a
     * duration, and updateBarUi subtracts the position from it.
     */
    private int video_duratin;

    private DynamicBean mVideoItem;

    /**
     * Set when a resume or prepare happens off Wi‑Fi. Once true, later prepares and resumes in
     * this view keep showing the not-started layout.
     */
    private boolean isPausedByOther = false;
    /**
     * The last value passed to setVideoMainVisiable. onPrepared uses it to choose between playing
     * at once and holding paused.
     */
    private boolean isMainShow = true;

    private OnVideoClickListener mListener;
    /**
     * The playback position in milliseconds saved by onActivityPause. The next onPrepared seeks to
     * it, and onCompletion resets it to 0.
     */
    private int position;

    public HomeVideoView(Context context) {
        this(context, null);
    }

    public boolean isPlaying() {
        return mVideoView.isPlaying();
    }

    /**
     * Starts the video and hides the pause overlay, but changes neither play_state nor the
     * indicator animation.
     */
    public void play() {
        mVideoView.start();
        setPauseUIVisiability(false);
    }

    public void pause() {
        mVideoView.pause();
    }

    public HomeVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.home_vedio_view, this);
        initViews();
        // The handler holds this view only through a WeakReference, so queued messages do not keep
        // it reachable, and updates are skipped once it is collected.
        UpdateBarHandler updateBarHandler = new UpdateBarHandler(HomeVideoView.this);
        updateBarHandler.sendEmptyMessage(0);
    }

    public void setData(DynamicBean data) {
        showLoadingUI();
        mVideoItem = data;

        DynamicBean.Picture pic = null;
        // Only the first picture is used as the cover. A null or empty list leaves the cover image
        // as it was.
        if (mVideoItem.picture != null && mVideoItem.picture.size() > 0) {
            pic = mVideoItem.picture.get(0);
        }

        if (pic != null && !TextUtils.isEmpty(pic.picture)) {
            ImageLoader.getInstance().displayImage(pic.picture, mSurfaceImg, OptionsManager.optionsPicAd);
        }

        // Off Wi‑Fi the video is never loaded here, and the not-started layout with its prepare
        // overlay is shown instead.
        if (!ToolPhoneInfo.isWifi(getContext())) {
            showUnstartUI();
            return;
        }

        // After a 500 ms delay the link is set as the video URI. Any exception while parsing or
        // setting it falls back to the not-started layout without starting.
        mVideoView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    mVideoView.setVideoURI(Uri
                            .parse(mVideoItem.link_param));
                } catch (Exception e) {
                    showUnstartUI();
                    return;
                }
                // PLAYING is set before the player is prepared. The visible switch away from the
                // loading layout comes later, from onPrepared or onInfo.
                play_state = PLAYING;
                mVideoView.start();
            }
        }, 500);
    }


    private RelativeLayout mPauseLayout;

    private ImageView anim_image;
    private ObjectAnimator animator;

    private void initViews() {
        mSurfaceImg = (ImageView) findViewById(R.id.surface_img);
        mPlayTime = (TextView) findViewById(R.id.play_count0);
        mVideoView = (VideoView) findViewById(R.id.video_view);
        mVideoView.setFocusableInTouchMode(false);
        loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        mReplayBtn = (TextView) findViewById(R.id.replay_icon);
        mReplayBtn.setOnClickListener(this);
        click_view = findViewById(R.id.click_layout);
        click_view.setOnClickListener(this);
        mPlayIcon = ((ImageView) findViewById(R.id.play_icon));
        mPlayIcon.setOnClickListener(this);

        setLoading();

        mUnstartLayout = (RelativeLayout) findViewById(R.id.vedio_wegdit_layout);
        RelativeLayout video_layout = (RelativeLayout) findViewById(R.id.video_layout);
        ViewGroup.LayoutParams layoutParams = mVideoView.getLayoutParams();
        // Example: a 1080 px screen at density 3 gives 30dp = 90 px, a width of 990 and a height
        // of 990*9/16 = 556 (556.875 rounded down). The cover, click area, pause layout and video
        // layout below are all given this size.
        layoutParams.width = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(30f);
        layoutParams.height = layoutParams.width * 9 / 16;
        mVideoView.setLayoutParams(layoutParams);

        anim_image = (ImageView) findViewById(R.id.anim_image);

        ViewGroup.LayoutParams layoutParams1 = video_layout.getLayoutParams();
        layoutParams1.width = layoutParams.width;
        layoutParams1.height = layoutParams.height;
        mSurfaceImg.setLayoutParams(layoutParams1);


        ViewGroup.LayoutParams lay = video_layout.getLayoutParams();
        lay.width = layoutParams.width;
        lay.height = layoutParams.height;
        video_layout.setLayoutParams(lay);

        ViewGroup.LayoutParams Layoutparams2 = click_view.getLayoutParams();

        Layoutparams2.width = layoutParams.width;
        Layoutparams2.height = layoutParams.height;
        click_view.setLayoutParams(Layoutparams2);

        mPauseLayout = (RelativeLayout) findViewById(R.id.pause_layout);

        ViewGroup.LayoutParams lp = mPauseLayout.getLayoutParams();
        lp.width = layoutParams.width;
        lp.height = layoutParams.height;
        mPauseLayout.setLayoutParams(lp);

        View video_view_bg = findViewById(R.id.video_view_bg);
        ViewGroup.LayoutParams video_view_bgLp = video_view_bg.getLayoutParams();
        video_view_bgLp.width = layoutParams.width;
        // The background is made one pixel shorter than the video.
        video_view_bgLp.height = layoutParams.height - 1;
        video_view_bg.setLayoutParams(video_view_bgLp);

        // This must run before any player callback, because playAnim and pauseAnim use the
        // animator it creates.
        startVideoAnim(anim_image);

        mVideoView.setOnCompletionListener(mediaPlayerListener);
        mVideoView.setOnErrorListener(mediaPlayerListener);
        // VideoView only accepts an info listener from API 17. Below that, render start is never
        // reported, and only onPrepared's delayed showVideoUI hides the cover.
        if (Build.VERSION.SDK_INT >= 17) {
            mVideoView.setOnInfoListener(mediaPlayerListener);
        }
        mVideoView.setOnPreparedListener(mediaPlayerListener);
    }

    public void setVideoMainVisiable(boolean isVisiable) {
        isMainShow = isVisiable;

        // Returns early when the requested state is already in effect, for example when hiding a
        // video that is not playing. Showing a stopped video falls through but restarts it only if
        // play_state is PAUSE.
        if (mVideoView.isPlaying() && isVisiable || !mVideoView.isPlaying() && !isVisiable) {
            return;
        }

        if (!isVisiable) {
            mVideoView.pause();
            pauseAnim();
            play_state = PAUSE;
            setPauseUIVisiability(true);
        } else {
            // STOP and END are never restarted here. Only a video paused by this method,
            // onActivityPause or a hidden prepare resumes.
            if (play_state == PAUSE) {
                mVideoView.start();
                playAnim();
                play_state = PLAYING;
                setPauseUIVisiability(false);
            }
        }
    }

    private void setPauseUIVisiability(boolean isVisiable) {
        int visiability = isVisiable ? View.VISIBLE : View.GONE;
        mPauseLayout.setVisibility(visiability);
    }

    public void setVideoClickListener(
            OnVideoClickListener listener) {
        mListener = listener;
    }

    public interface OnVideoClickListener {
        public void onVideoClick(DynamicBean item);
    }

    @Override
    public void onClick(View v) {
        if (ToolOthers.isFastDoubleClick()) {
            return;
        }
        // The click area and the play icon both pass the current item to the listener. Replay runs
        // setData again with the same item, which reloads the link from the start.
        if (v == click_view || v== mPlayIcon) {
            if (mVideoItem != null && mListener != null) {
                mListener.onVideoClick(mVideoItem);
            }
        } else if (v == mReplayBtn) {
            setData(mVideoItem);
        }
    }

    /**
     * This and showCompleteUI differ only in which overlay they show inside the not-started
     * layout: prepare_layout here, next_layout there.
     */
    public void showUnstartUI() {
        mSurfaceImg.setVisibility(View.VISIBLE);
        mUnstartLayout.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.GONE);
        findViewById(R.id.prepare_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.next_layout).setVisibility(View.GONE);
    }

    private void showCompleteUI() {
        mSurfaceImg.setVisibility(View.VISIBLE);
        mUnstartLayout.setVisibility(View.VISIBLE);
        loading_layout.setVisibility(View.GONE);
        findViewById(R.id.prepare_layout).setVisibility(View.GONE);
        findViewById(R.id.next_layout).setVisibility(View.VISIBLE);

    }

    private void showVideoUI() {
        mSurfaceImg.setVisibility(View.GONE);
        mUnstartLayout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.GONE);
    }

    private void showLoadingUI() {
        mSurfaceImg.setVisibility(View.VISIBLE);
        mUnstartLayout.setVisibility(View.GONE);
        loading_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The position is saved only if the video was playing. suspend is called in every case, which
     * is why onResumeFromOtherActivity calls resume first.
     */
    public void onActivityPause() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            position = mVideoView.getCurrentPosition();
            pauseAnim();
            play_state = PAUSE;
        }
        mVideoView.suspend();
    }

    /**
     * After resuming, the overlay is chosen. Off Wi‑Fi the method returns before any restart. On
     * Wi‑Fi, a video left in PAUSE restarts below, whichever overlay was picked.
     */
    public void onResumeFromOtherActivity() {
        mVideoView.resume();
        if (!ToolPhoneInfo.isWifi(getContext())) {
            isPausedByOther = true;
            showUnstartUI();
            return;
        } else {
            if (isPausedByOther) {
                showUnstartUI();
            } else if (!isMainShow) {
                setPauseUIVisiability(true);
            } else {
                showLoadingUI();
            }
        }

        if (play_state == PAUSE) {
            mVideoView.start();
            playAnim();
            play_state = PLAYING;
            setPauseUIVisiability(false);
        }
    }

    /**
     * Stops playback only while the video is playing; a paused or stopped player is left as it is.
     */
    private void stopMedia() {
        if (mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
    }

    private class MediaPlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {

        /**
         * Counts prepares in a row that reported a duration of zero or less.
         */
        private int retryCount = 0;

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mp != null) {
                // Sets the volume of both channels to 0, so the preview always plays silently.
                mp.setVolume(0, 0);
                video_duratin = mp.getDuration();
            }
            // Trace: the first two zero-duration prepares raise retryCount to 1 and then 2, call
            // start and return. The next prepare, whatever its duration, resets the count, shows
            // the not-started layout and sets STOP. That branch does not return, so the checks
            // below still run.
            if (video_duratin <= 0 && retryCount < 2) {
                retryCount++;
                mVideoView.start();
                return;
            } else if (retryCount >= 2) {
                retryCount = 0;
                showUnstartUI();
                play_state = STOP;
                pauseAnim();
            }

            if (!ToolPhoneInfo.isWifi(getContext())) {
                isPausedByOther = true;
                showUnstartUI();
            }

            // Three cases follow: visible and not blocked plays from the saved position; hidden
            // holds in PAUSE at that position; blocked by isPausedByOther pauses on the
            // not-started layout.
            if (!isPausedByOther && isMainShow) {
                // The cover is hidden 500 ms after start is called, not at once.
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        showVideoUI();
                    }
                }, 500);
                mVideoView.start();
                if (position > 0) {
                    mVideoView.seekTo(position);
                }
                play_state = PLAYING;
                playAnim();
            } else if (!isPausedByOther && !isMainShow) {
                // PAUSE here lets a later setVideoMainVisiable(true) start playback, since the
                // video is not playing then.
                play_state = PAUSE;
                if (position > 0) {
                    mVideoView.seekTo(position);
                }
                mVideoView.pause();
                showUnstartUI();
            } else {
                mVideoView.pause();
                showUnstartUI();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // stopPlayback releases the player and position goes back to 0, so replay through
            // setData starts the video again from the beginning.
            showCompleteUI();
            play_state = END;
            pauseAnim();
            anim_image.setVisibility(View.INVISIBLE);
            mVideoView.stopPlayback();
            position = 0;
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            // The first rendered frame replaces the cover and loading layouts and starts the
            // indicator animation.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                showVideoUI();
                play_state = PLAYING;
                playAnim();
            } else if (701 == what) {
                if (!ToolPhoneInfo.isNetworkAvailable(getContext())) {
                    showUnstartUI();
                    play_state = STOP;
                    pauseAnim();
                    return true;
                }
            }

            return false;
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Only codes 100 and -110 change the UI, and the two branches differ only in calling
            // stopMedia. Returning true for every error stops VideoView from showing its own error
            // dialog and from calling onCompletion.
            if (what == 100 || what == -110) {
                if (ToolPhoneInfo.isNetworkAvailable(getContext())) {
                    // 处理异常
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
            return true;
        }

    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when
     * initViews registers it.
     */
    private MediaPlayerListener mediaPlayerListener = new MediaPlayerListener();

    private void playAnim() {
        anim_image.setVisibility(View.VISIBLE);
        // Animator.pause needs API 19. Below that the animator is never started: playAnim only
        // shows the indicator and pauseAnim hides it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.start();
        }
    }

    private void pauseAnim() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.pause();
        } else {
            anim_image.setVisibility(View.INVISIBLE);
        }
    }

    private void startVideoAnim(ImageView anim_image2) {
        // ImageView.setImageResource gets the animated int on each frame. A repeat count of -1 is
        // ValueAnimator.INFINITE, so the animation loops until it is paused.
        animator = ObjectAnimator.ofInt(anim_image2, "imageResource", R.drawable.lam_7301_video_is1, R.drawable.lam_7301_video_is2,
                R.drawable.lam_7301_video_is3, R.drawable.lam_7301_video_is4, R.drawable.lam_7301_video_is5, R.drawable.lam_7301_video_is6);
        animator.setRepeatCount(-1);
    }

    /**
     * Set only after the frames are built and started, so a failed attempt is tried again on the
     * next setLoading call.
     */
    private boolean isLoadedAnima = false;

    public void setLoading() {

        if (!isLoadedAnima) {
            try {
                AnimationDrawable anim = new AnimationDrawable();
                Resources res = getResources();
                // There are 16 frames of 75 ms each, so one loop of the loading animation lasts
                // 1200 ms, repeating because one-shot is off.
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_00), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_03), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_04), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_05), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_07), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_09), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_12), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_13), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_15), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_16), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_18), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_22), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_23), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_24), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_25), 75);
                anim.addFrame(res.getDrawable(R.drawable.lmb_jump_26), 75);
                anim.setOneShot(false);

                progressBar.setIndeterminateDrawable(anim);
                anim.start();
                isLoadedAnima = true;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // Formats a number of seconds as mm:ss
    private static final String doGetTime2(int last_duration) {
        try {
            // Example: 125 seconds gives min "2" and sec "5", padded to "02:05". Minutes of 100 or
            // more make appendStrs throw, and the catch returns "00:00".
            String min = appendStrs(last_duration / 60 + "");
            String sec = appendStrs(last_duration % 60 + "");
            return min + ":" + sec;
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
            return "00:00";
        }
    }

    /**
     * Pads to two characters: "5" gives appendLen 1, so the result is "0" + "5". A string longer
     * than two gives a negative appendLen, and substring then throws
     * StringIndexOutOfBoundsException.
     */
    private static String appendStrs(String dest) {
        if (StringUtils.isEmpty(dest)) {
            return "00";
        }

        if (dest.length() == 2) {
            return dest;
        }

        int appendLen = 2 - dest.length();
        return "00".substring(0, appendLen) + dest;
    }


    private void updateBarUi() {
        if (mVideoView != null && mVideoView.isPlaying()) {
            int position = mVideoView.getCurrentPosition();
            int totalTime = video_duratin;
            // Shows the remaining whole seconds. Example: a duration of 65000 and a position of
            // 20500 give 44500/1000 = 44, shown as "00:44". The label is only refreshed while the
            // video plays.
            mPlayTime.setText(doGetTime2((totalTime - position) / 1000));
        }
    }

    private static class UpdateBarHandler extends Handler {

        private final WeakReference<HomeVideoView> mVideoView;

        private UpdateBarHandler(HomeVideoView videoView) {
            mVideoView = new WeakReference<HomeVideoView>(videoView);
        }

        @Override
        public void handleMessage(Message msg) {
            final HomeVideoView videoView = mVideoView.get();
            if (videoView != null) {
                videoView.updateBarUi();
            }
            // Reposts every 500 ms after each message, whether or not the view is still reachable.
            sendEmptyMessageDelayed(0, 500);
        }
    }

}
