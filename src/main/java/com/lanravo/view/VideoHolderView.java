/*
 * Shows a muted video card at a 16:9 size, with a cover image, a loading spinner, pause and replay
 * overlays, a remaining-time countdown and a looping frame animation while playing. The
 * constructor sizes the views and registers a callback adapter on the VideoLayout, and those
 * callbacks alone switch between the UI states. Callers bind content with setData and drive
 * playback through start, pause and release, which delegate to the VideoLayout.
 */
package com.lanravo.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.domain.DynamicBean;
import com.lanravo.lib_adv.utils.OptionsManager;
import com.lanravo.lib_home.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.video.IVideoCallbackAdapter;
import com.lanravo.video.VideoLayout;

public class VideoHolderView extends RelativeLayout implements View.OnClickListener{
    private ImageView animImage;
    private TextView tvDuration,tvReplayIcon;
    private ObjectAnimator animator;
    private RelativeLayout rlState, rlLoading;
    private VideoLayout videoView;
    private ImageView surfaceImg,ivPlayIcon;
    private ProgressBar progressBar1;


    public VideoHolderView(Context context) {
        this(context, null);
    }

    public VideoHolderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.video_holder_view_layout, this);
        videoView = (VideoLayout)findViewById(R.id.video_view);
        animImage = (ImageView)findViewById(R.id.anim_image);
        tvDuration = (TextView)findViewById(R.id.tv_duration);
        surfaceImg = (ImageView)findViewById(R.id.surface_img);
        rlLoading = (RelativeLayout)findViewById(R.id.rl_loading);
        progressBar1 = (ProgressBar)findViewById(R.id.progressBar1);
        rlState = (RelativeLayout)findViewById(R.id.rl_state);
        ivPlayIcon = (ImageView)findViewById(R.id.iv_play_icon);
        tvReplayIcon = (TextView)findViewById(R.id.iv_replay_icon);

        // The width is the screen width minus 15dp on each side, and the height is 9/16 of it.
        // With a 1080px screen and dp2px(30) = 90, the width is 990 and the height 556 after
        // integer division. The video, cover and state overlay all get this size so they overlap
        // exactly.
        int videoWidth = LocalDisplay.SCREEN_WIDTH_PIXELS - LocalDisplay.dp2px(15+15);
        int videoHeight = videoWidth * 9 / 16;
        LayoutParams videoLayoutParams = new LayoutParams(videoWidth,videoHeight);
        videoView.setLayoutParams(videoLayoutParams);
        LayoutParams imgLayoutParams = new LayoutParams(videoWidth,videoHeight);
        surfaceImg.setLayoutParams(imgLayoutParams);
        LayoutParams stateLayoutParams = new LayoutParams(videoWidth,videoHeight);
        rlState.setLayoutParams(stateLayoutParams);

        // Only builds the animator here; it starts when playback starts.
        startVideoAnim(animImage);
        initEvent();
    }

    public void start(){
        videoView.start();

    }

    public void pause(){
        videoView.pause();
    }

    private IVideoCallbackAdapter iVideoCallbackAdapter;
    private void initEvent(){
        iVideoCallbackAdapter = new IVideoCallbackAdapter(){
            @Override
            public void onPause() {
                super.onPause();
                setPauseUI();
                pauseAnim();
            }

            @Override
            public void onStart() {
                super.onStart();
                setPlayUI();
                // The volume is set to zero on every start, so replays are muted too.
                videoView.setVolume(0f,0f);
                playAnim();
            }

            @Override
            public void onCompletion(MediaPlayer mp) {
                super.onCompletion(mp);
                setReplayUI();
            }

            @Override
            public void onProgress(long progress, long duration) {
                super.onProgress(progress, duration);
                // Remaining milliseconds become whole seconds: duration 90000 and progress 30500
                // give 59, shown as "00:59".
                tvDuration.setText(doGetTime2((int)((duration - progress) / 1000)));
            }

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                super.onSurfaceTextureAvailable(surfaceTexture, width, height);
                setLoadingUI();
            }

        };
        // Registered in the constructor, so the callbacks are in place before setData or start can
        // run.
        videoView.setiVideoCallback(iVideoCallbackAdapter);
        tvReplayIcon.setOnClickListener(this);
    }

    /**
     * For sec = 125 the parts are "2" and "5", padded to "02:05". A three-digit minute count makes
     * appendStrs throw, which is caught here and yields "00:00".
     */
    private static String doGetTime2(final int sec) {
        try {

            return appendStrs(sec / 60 + "") +":"+ appendStrs(sec % 60 + "");
        }catch (Exception e){
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        }
        return "00:00";

    }

    /**
     * Left-pads to two characters with zeros: "5" gives appendLen 2 - 1 = 1, so "0" + "5". A
     * three-character string gives a negative substring end and throws.
     */
    private static String appendStrs(String str) {
        if (StringUtils.isEmpty(str)) {
            return "00";
        }
        int length = str.length();
        if (2 == length) {
            return str;
        }
        String mountStr = "00";
        int appendLen = mountStr.length() - length;
        mountStr = mountStr.substring(0, appendLen);
        return mountStr + str;
    }

    /**
     * Only the first picture is used as the cover; a null or empty list, or an empty URL, leaves
     * the cover unchanged. The video path is set from link_param in every case.
     */
    public void setData(DynamicBean bean){
        DynamicBean.Picture picBean = null;
        if (bean.picture != null && bean.picture.size() > 0){
            picBean = bean.picture.get(0);
        }
        if (picBean != null && !TextUtils.isEmpty(picBean.picture)) {
            ImageLoader.getInstance().displayImage(picBean.picture, surfaceImg, OptionsManager.optionsPicAd);
        }
        videoView.setVideoPath(bean.link_param);
    }

    private void startVideoAnim(final ImageView imageView) {
        int[] images = new int[]{R.drawable.lam_7301_video_is1,R.drawable.lam_7301_video_is2,
                R.drawable.lam_7301_video_is3,R.drawable.lam_7301_video_is4
                ,R.drawable.lam_7301_video_is5,R.drawable.lam_7301_video_is6};

        // Animating the "imageResource" property makes ObjectAnimator call setImageResource with
        // each drawable id in turn; a repeat count of -1 loops forever.
        animator = ObjectAnimator.ofInt(imageView, "imageResource",images);
        animator.setRepeatCount(-1);
    }

    private void playAnim(){
        animImage.setVisibility(View.VISIBLE);
        // Animator.pause needs API 19, so on older devices the frame animation never runs and
        // pauseAnim hides the image instead.
        if (Build.VERSION.SDK_INT >= 19) {
            animator.start();
        }
    }

    private void pauseAnim(){
        if (Build.VERSION.SDK_INT >= 19) {
            animator.pause();
        }else{
            animImage.setVisibility(View.INVISIBLE);
        }
    }

    private void setPlayUI(){
        rlState.setVisibility(View.GONE);
        rlLoading.setVisibility(View.GONE);
        surfaceImg.setVisibility(View.GONE);
    }
    private void setPauseUI(){
        rlState.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.VISIBLE);
        tvReplayIcon.setVisibility(View.GONE);
        rlLoading.setVisibility(View.GONE);
        surfaceImg.setVisibility(View.GONE);
    }

    /**
     * The cover stays visible behind the spinner, and the pause and replay overlay is hidden.
     */
    private void setLoadingUI(){
        rlState.setVisibility(View.GONE);
        rlLoading.setVisibility(View.VISIBLE);
        surfaceImg.setVisibility(View.VISIBLE);
    }

    /**
     * On completion the cover comes back with the replay text; tapping it calls rePlay in onClick.
     */
    private void setReplayUI(){
        rlState.setVisibility(View.VISIBLE);
        ivPlayIcon.setVisibility(View.GONE);
        tvReplayIcon.setVisibility(View.VISIBLE);
        rlLoading.setVisibility(View.GONE);
        surfaceImg.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v == tvReplayIcon){
            videoView.rePlay();
        }
    }

    public void release() {
        videoView.release();
    }
}
