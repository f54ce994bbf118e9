/*
 * Custom player view that mirrors a shared media browser manager's current audio and playback
 * state, and sends play, pause, seek and skip commands back to it. The manager is taken from a
 * global singleton in the constructor, and its current-audio and play-info live data are observed
 * only when the context is a LifecycleOwner. Incoming updates are drawn only while
 * renderCurrentPlayingAudioItemFlag is set. Otherwise the view shows whatever item was passed to
 * renderAudio until the play button subscribes that item. Times are kept in milliseconds and shown
 * as mm:ss. The progress bar is two constraint-layout views whose horizontal weights always sum to
 * one.
 */
package com.prirerix.home.member.course.audio;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.bratenix.ImageLoaderNew;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.utils.CustomDataObservable;
import com.lanravo.utils.ToolCollecteData;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

public class AudioPlayer extends FrameLayout {

    private ImageView ivAudioImage;
    private TextView tvAudioAuditionTag;

    private TextView tvAudioTitle;

    private TextView btnProgress;
    private TextView tvPopProgress;

    private View progressPassed;
    private View progressUnPassed;

    private View btnPre15Seconds;
    private View btnPreAudio;
    private ImageView btnPlayOrPause;
    private View btnNextAudio;
    private View btnNext15Seconds;

    private View bgPayMask;
    private View btnBuy;

    private TextView mTv_pay_hint;

    private MediaBrowserManager audioManager;

    private ColorDrawable defaultAudioDrawable;

    /**
     * Read from the "course_id" key of the item's extra JSON. It gates and parameterises
     * requestVipReceive.
     */
    private String currentCourseId;
    private AudioItem currentRenderAudioItem;

    /**
     * Position text from the last renderDurationInfo call. renderDuration reuses it so that
     * changing only the total keeps the shown position.
     */
    private String progressTimeStr = "00:00";

    /**
     * Position and duration in milliseconds, cached by renderDurationInfo. Relative seeks and drag
     * previews are computed from these rather than from the manager.
     */
    private long currentPosition = 0;
    private long currentDuration = 0;

    /**
     * True while the progress thumb is being dragged. renderPlayInfo then skips time updates so
     * playback ticks don't pull the thumb away from the finger.
     */
    private boolean dragProgressFlag;
    /**
     * Gate for both observers. While false, manager updates are ignored and the view keeps the
     * item given to renderAudio. The play button sets it when it subscribes or resumes.
     */
    private boolean renderCurrentPlayingAudioItemFlag = false;

    /**
     * Set by compareAndSet before a request goes out, so each view instance sends at most one
     * request at a time. It stays set after success and is cleared on error.
     */
    private AtomicBoolean initVipReceiveFlag = new AtomicBoolean(false);

    public void setRenderCurrentPlayingAudioItemFlag(boolean renderCurrentPlayingAudioItemFlag) {
        this.renderCurrentPlayingAudioItemFlag = renderCurrentPlayingAudioItemFlag;
    }

    private Observer<AudioItem> audioObserver = new Observer<AudioItem>() {
        @Override
        public void onChanged(@Nullable AudioItem newItem) {
            if (!renderCurrentPlayingAudioItemFlag) {
                return;
            }
            if (newItem != null) {
                currentRenderAudioItem = newItem;
                // The course id is refreshed here as well as in renderAudio, so the view still
                // knows it when the item comes from the manager.
                currentCourseId = currentRenderAudioItem.getExtraJsonObj().optString("course_id");
                renderAudio(newItem);
            } else {
                // A null item clears the time text and the bar to 00:00/00:00 and zero progress,
                // but leaves the title and image as they were.
                renderDurationInfo(0, 0);
            }
        }
    };

    private Observer<PlayInfo> playInfoObserver = new Observer<PlayInfo>() {
        @Override
        public void onChanged(@Nullable PlayInfo s) {
            if (!renderCurrentPlayingAudioItemFlag) {
                return;
            }
            renderPlayInfo(s);

            // The listener is told only about states that pass the gate, after the view has been
            // redrawn.
            if (playListener != null) {
                playListener.onPlayChange(s);
            }
        }
    };

    public AudioPlayer(@NonNull Context context) {
        this(context, null);
    }

    public AudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0 );
    }

    public AudioPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The field is assigned before setAudioManager runs. The removeObserver call there
        // therefore targets this same manager, and then observation begins.
        audioManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        setAudioManager(audioManager);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_player, this, false);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        addView(view,-1,-2);

        ivAudioImage = view.findViewById(R.id.iv_audio_image);
        defaultAudioDrawable = new ColorDrawable(Color.WHITE);
        ivAudioImage.setImageDrawable(defaultAudioDrawable);

        tvAudioAuditionTag = view.findViewById(R.id.tv_title_tag);
        tvAudioTitle = view.findViewById(R.id.tv_title);

        btnProgress = view.findViewById(R.id.btn_progress);
        tvPopProgress = view.findViewById(R.id.tv_progress_pop);
        progressPassed = view.findViewById(R.id.bg_progress_passed);
        progressUnPassed = view.findViewById(R.id.bg_progress_un_passed);

        btnPre15Seconds = view.findViewById(R.id.btn_pre_15_seconds);
        btnPreAudio = view.findViewById(R.id.btn_pre_audio);
        btnPlayOrPause = view.findViewById(R.id.btn_play_or_pause);
        btnNextAudio = view.findViewById(R.id.btn_next_audio);
        btnNext15Seconds = view.findViewById(R.id.btn_next_15_seconds);

        bgPayMask = view.findViewById(R.id.bg_pay_mask);
        btnBuy = view.findViewById(R.id.btn_pay);
        mTv_pay_hint = view.findViewById(R.id.tv_pay_hint);

        initProgress();

        initBar();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initProgress() {
        btnProgress.setOnTouchListener(new OnTouchListener() {
            // Per-gesture state. totalDx sums movement to tell a drag from a tap, and startX is
            // reset after every move so that each dx is only the step since the last event.
            private float totalDx = 0;
            private float startX = 0;
            private float currentProgress = 0;
            private float newProgress = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();

                if (action == MotionEvent.ACTION_DOWN) {

                    totalDx = 0;
                    startX = event.getRawX();
                    // Weight of the passed part at touch-down. The tap branch without play info
                    // falls back to it.
                    currentProgress = getCurrentProgress();

                    tvPopProgress.setVisibility(View.VISIBLE);

                } else if (action == MotionEvent.ACTION_MOVE) {

                    dragProgressFlag = true;
                    float dx = event.getRawX() - startX;
                    totalDx += dx;
                    startX = event.getRawX();

                    // calculateByDX adds this step to the weight set by the previous move, so the
                    // bar moves by increments. Example: weight 0.30 and a step of 0.02 gives 0.32.
                    newProgress = calculateByDX(dx);
                    renderProgress(newProgress);

                    renderDurationInfo(currentDuration, (long) (currentDuration * newProgress));

                } else if (action == MotionEvent.ACTION_UP) {

                    dragProgressFlag = false;
                    tvPopProgress.setVisibility(View.GONE);

                    // Only a total move beyond 20dp counts as a drag and seeks. A shorter touch
                    // redraws from the manager's play info or, without one, from the weight saved
                    // at touch-down.
                    if (Math.abs(totalDx) > dp2px(20)) {
                        seekTo(newProgress);
                    } else if (audioManager != null && audioManager.getPlayInfo().getValue() != null) {
                        PlayInfo info = audioManager.getPlayInfo().getValue();
                        renderProgress(info.position * 1.0f / info.duration);
                        renderDurationInfo(info.duration, info.position);
                    } else {
                        renderProgress(currentProgress);
                        renderDurationInfo(currentDuration, (long) (currentDuration * newProgress));
                    }

                }
                // Consuming every event keeps MOVE and UP coming to this listener.
                return true;
            }
        });
    }

    private void initBar() {

        btnPlayOrPause.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioManager == null) {
                    return;
                }
                // First press while not following the player: the rendered item is subscribed as a
                // one-item list starting at index 0, and the gate is opened. Nothing else runs on
                // this press.
                if (!renderCurrentPlayingAudioItemFlag && currentRenderAudioItem != null) {
                    renderCurrentPlayingAudioItemFlag = true;
                    ArrayList<AudioItem> list = new ArrayList<>();
                    list.add(currentRenderAudioItem);
                    audioManager.subscriptAudioList(list, 0, true);
                    return;
                }
                PlayInfo pi = audioManager.getPlayInfo().getValue();
                // A playing state pauses. Transport-control failures are swallowed, so the button
                // just does nothing.
                if (pi != null && pi.status == PlaybackStateCompat.STATE_PLAYING) {
                    try {
                        audioManager.getTransportControls().pause();
                    } catch (Exception e) {
                    }

                } else {
                    // Resume is used only when the state has a nonzero position and the manager
                    // has a current audio. Otherwise the rendered item is subscribed again from
                    // the start.
                    if (pi != null && pi.position != 0 && audioManager.getCurrentAudio().getValue() != null) {
                        try {
                            audioManager.getTransportControls().play();
                        } catch (Exception e) {
                        }
                    } else {
                        ArrayList<AudioItem> list = new ArrayList<>();
                        list.add(currentRenderAudioItem);
                        audioManager.subscriptAudioList(list, 0, true);
                    }
                    setRenderCurrentPlayingAudioItemFlag(true);

                    if (currentRenderAudioItem != null) {
                        // Each start or resume sends one collected-data string of the form
                        // mediaId|courseId|2|x| . Here x is 2 when purchase_status is 1, and 1
                        // otherwise.
                        int status = currentRenderAudioItem.getExtraJsonObj().optInt("purchase_status");
                        String courseId = currentRenderAudioItem.getExtraJsonObj().optString("course_id");
                        ToolCollecteData.collectStringData(btnPlayOrPause.getContext(), "21657", currentRenderAudioItem.getMediaId() + "|" + courseId
                                + "|2|" + (status==1?2:1) + "| ");
                    }
                }
            }
        });

        btnNext15Seconds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The int literal chooses the long overload, so this is a relative move of 15
                // seconds, not a fraction.
                seekTo(15);
            }
        });

        btnPre15Seconds.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                seekTo(-15);
            }
        });

        btnNextAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioManager == null) {
                    return;
                }
                try {
                    audioManager.getTransportControls().skipToNext();
                } catch (Exception e) {
                }
            }
        });

        btnPreAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioManager == null) {
                    return;
                }
                try {
                    audioManager.getTransportControls().skipToPrevious();
                } catch (Exception e) {
                }
            }
        });

    }

    private void setAudioManager(MediaBrowserManager audioManager) {

        if (this.audioManager != null) {
            this.audioManager.getCurrentAudio().removeObserver(audioObserver);
        }
        this.audioManager = audioManager;

        Context context = getContext();
        // Without a LifecycleOwner context nothing is observed, and the view changes only through
        // renderAudio and renderPlayInfo called from outside.
        if (context instanceof LifecycleOwner) {
            LifecycleOwner lifecycleOwner = (LifecycleOwner) context;
            this.audioManager.getCurrentAudio().observe(lifecycleOwner, audioObserver);
            this.audioManager.getPlayInfo().observe(lifecycleOwner, playInfoObserver);
        }
    }

    /**
     * Relative seek in seconds from the cached position. Example: position 100000ms, duration
     * 110000ms, +15s gives 115000, which is past the end, so the seek targets 100000 and the
     * position stays where it is. A result below zero is clamped to 0.
     */
    private void seekTo(long relativeProgress) {

        long milliseconds = TimeUnit.MILLISECONDS.convert(relativeProgress, TimeUnit.SECONDS);

        if (audioManager != null) {

            long newPosition = currentPosition + milliseconds;

            if (newPosition < 0) {
                newPosition = 0;
            } else if (newPosition > currentDuration) {
                newPosition = currentPosition;
            }

            try {
                audioManager.getTransportControls().seekTo(newPosition);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Absolute seek to a fraction of the duration from the manager's play info. Nothing happens
     * without a positive duration. Example: 0.5 of 240000ms seeks to 120000 and draws 02:00 at
     * once, before the next play-info update.
     */
    private void seekTo(float percent) {
        if (audioManager == null) {
            return;
        }

        PlayInfo pi = audioManager.getPlayInfo().getValue();
        if (pi != null && pi.duration > 0) {
            long duration = pi.duration;

            long position = (long) (duration * percent);
            try {
                audioManager.getTransportControls().seekTo(position);
            } catch (Exception e) {
            }
            renderDurationInfo(duration, position);
        }
    }

    /**
     * Draws an item's image, title and total time without touching playback. A null item shows
     * 00:00 as the total, with the position text from the last render.
     */
    public void renderAudio(AudioItem audioItem) {

        if (audioItem == null) {
            renderDuration(0, true);
            return;
        }

        currentRenderAudioItem = audioItem;
        currentCourseId = currentRenderAudioItem.getExtraJsonObj().optString("course_id");

        String albumArtUrl = audioItem.getAlbumArtUrl();

        if (albumArtUrl != null && !albumArtUrl.isEmpty()) {
            ImageLoaderNew.loadStringRes(ivAudioImage, albumArtUrl);
        } else {
            ivAudioImage.setImageDrawable(defaultAudioDrawable);
        }

        String subTitle = audioItem.getTitle();

        tvAudioTitle.setText(subTitle);

        long duration = audioItem.getDuration();
        // isSet is false, so a zero duration on the item keeps the last known total on screen.
        renderDuration(duration, false);
    }

    public void renderPlayInfo(PlayInfo playInfo) {

        if (playInfo != null) {
            // Stopped and paused share one icon and playing uses the other. Any other state, such
            // as buffering, leaves the icon unchanged.
            switch (playInfo.status) {
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_PAUSED:
                    btnPlayOrPause.setImageResource(R.drawable.pp_5500_ffkc_zantingda_icon);

                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    btnPlayOrPause.setImageResource(R.drawable.pp_5500_ffkc_bofanggda_icon);
                    // Each playing update calls this, but the atomic flag lets at most one request
                    // be in flight.
                    requestVipReceive();
                    break;
            }

            if (!dragProgressFlag) {
                renderDurationInfo(playInfo.duration, playInfo.position);
            }
        } else {
            btnPlayOrPause.setImageResource(R.drawable.pp_5500_ffkc_zantingda_icon);

            renderDurationInfo(0, 0);
        }
    }

    private void renderProgress(float progress) {
        // The two weights always sum to one. The passed part gets progress and the rest gets 1 -
        // progress, so 0.25 fills a quarter of the row.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressPassed.getLayoutParams();
        layoutParams.horizontalWeight = progress;

        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) progressUnPassed.getLayoutParams();
        layoutParams2.horizontalWeight = 1 - progress;

        progressPassed.setLayoutParams(layoutParams);
        progressUnPassed.setLayoutParams(layoutParams2);
    }

    @SuppressLint("DefaultLocale")
    private void renderDurationInfo(long duration, long position) {

        // A zero duration forces the position to zero as well. Every later value is then 0 and the
        // bar is empty.
        if (duration == 0) {
            position = 0;
        }
        this.currentPosition = position;
        this.currentDuration = duration;

        // Keeps renderDuration's cache in step, so a later renderAudio with the same total counts
        // as unchanged.
        lastDuration = duration;

        long seconds = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);
        long pSeconds = TimeUnit.SECONDS.convert(position, TimeUnit.MILLISECONDS);

        Log.i("test", "render time: duration = " + duration + "; progress = " + position);

        // Whole seconds split into minutes and seconds. Example: 125000ms gives 125s and the text
        // 02:05. Totals of 100 minutes or more print more than two minute digits.
        String dStr = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);
        progressTimeStr = String.format("%02d", pSeconds / 60) + ":" + String.format("%02d", pSeconds % 60);

        String totalTime = progressTimeStr + "/" + dStr;

        btnProgress.setText(totalTime);
        tvPopProgress.setText(totalTime);

        float progress;
        // Example: position 50000 of 200000 gives 0.25. A negative position gives 0, and a
        // position at or past the duration fills the bar with 1.
        if (duration > 0 && position >= 0 && position < duration) {
            progress = position * 1.0f / duration;
        } else if (duration == 0 || position < duration) {
            progress = 0;
        } else {
            progress = 1f;
        }

        renderProgress(progress);
    }

    /**
     * Total in milliseconds last shown by either render method.
     */
    private long lastDuration = 0;

    @SuppressLint("DefaultLocale")
    private void renderDuration(long duration, boolean isSet) {

        long seconds;
        // isSet forces the given value. Otherwise a nonzero total that differs from the cached one
        // is shown, and any other case shows the cached total. Example: cached 180000 and a call
        // with 0 shows 03:00, then the cache becomes 0 all the same.
        if (isSet || duration != 0 && duration != lastDuration) {
            seconds = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);
        } else {
            seconds = TimeUnit.SECONDS.convert(lastDuration, TimeUnit.MILLISECONDS);
        }
        lastDuration = duration;

        String dStr = String.format("%02d", seconds / 60) + ":" + String.format("%02d", seconds % 60);

        String totalTime = progressTimeStr + "/" + dStr;
        btnProgress.setText(totalTime);
        tvPopProgress.setText(totalTime);
    }

    private float calculateByDX(float dx) {
        // dx 为px

        int dP = btnProgress.getWidth();

        // Usable track width is the distance from the passed part's left edge to the unpassed
        // part's right edge, minus the thumb width. Example: a 600px span and a 100px thumb give
        // 500px, so dx = 50 adds 0.1.
        int totalWidth = progressUnPassed.getRight() - progressPassed.getLeft() - dP;

        float deltaProgress = dx / totalWidth;

        float currentProgress = getCurrentProgress();

        float newProgress = currentProgress + deltaProgress;

        // The result is clamped to 0..1, so dragging past either end pins the thumb.
        if (newProgress < 0) {
            newProgress = 0;
        } else if (newProgress > 1) {
            newProgress = 1;
        }

        return newProgress;
    }

    private float getCurrentProgress() {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressPassed.getLayoutParams();
        // The current weight of the passed part doubles as the displayed progress. It has no
        // separate field.
        return layoutParams.horizontalWeight;
    }

    private int dp2px(float dp) {
        float density = getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel. Example: 20dp at density 3 is 60.5, which becomes 60.
        return (int) (dp * density + 0.5f);
    }

    private void requestVipReceive() {
        // Needs a non-empty course id, and the flag must switch from false to true. With no id the
        // flag is not touched, so a later id can still trigger a request.
        if (!TextUtils.isEmpty(currentCourseId) && initVipReceiveFlag.compareAndSet(false, true)) {
            GetRequest getRequest = OkGo.get(BaseDefine.host + "/course-course/vipReceiveCourse");
            getRequest.params("mvc", "1", new boolean[0]);
            getRequest.params("course_id", currentCourseId, new boolean[0]);
            getRequest.execute(new StringCallback() {
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                }

                @Override
                public void onSuccess(String s, Call call, Response response) {
                    try {
                        // After a success, an UPDATE_MEMBER_DETAILS event is broadcast with no
                        // payload. Failures while sending it are ignored.
                        CustomDataObservable.getEventManager().sendEvent(CustomDataObservable.EventTage.UPDATE_MEMBER_DETAILS, null);
                    } catch (Exception ignore) {
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);

                    // Clearing the flag on error lets the next playing update try again.
                    initVipReceiveFlag.set(false);
                }
            });
        }
    }

    public void setOnBuyClickListener(OnClickListener onBuyClickListener) {
        btnBuy.setOnClickListener(onBuyClickListener);
    }

    /**
     * Showing the mask doesn't change the buy button's visibility. Hiding hides the button along
     * with the mask and hint. An empty hint keeps the previous text.
     */
    public void setPayHintVisible(boolean flag, boolean isTwo, String hint) {
        if (flag) {
            if (!TextUtils.isEmpty(hint)) {
                mTv_pay_hint.setText(hint);
            }
            bgPayMask.setVisibility(View.VISIBLE);
            mTv_pay_hint.setVisibility(View.VISIBLE);
        } else {
            btnBuy.setVisibility(View.GONE);
            bgPayMask.setVisibility(View.GONE);
            mTv_pay_hint.setVisibility(View.GONE);
        }
    }

    /**
     * Like showing the pay hint, but the buy button is always hidden, so only the mask and text
     * show.
     */
    public void showMaskHintVisible(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mTv_pay_hint.setText(hint);
        }

        btnBuy.setVisibility(View.GONE);
        bgPayMask.setVisibility(View.VISIBLE);
        mTv_pay_hint.setVisibility(View.VISIBLE);
    }

    public void setAuditionTagVisible(boolean flag) {
        if (flag) {
            tvAudioAuditionTag.setVisibility(VISIBLE);
        } else {
            tvAudioAuditionTag.setVisibility(GONE);
        }
    }

    public View getBtnPreAudio() {
        return btnPreAudio;
    }

    public ImageView getBtnPlayOrPause() {
        return btnPlayOrPause;
    }

    public View getBtnNextAudio() {
        return btnNextAudio;
    }

    /**
     * Optional. It receives each play-info update that passes the gate, including null, after the
     * view has drawn it.
     */
    private PlayListener playListener;

    public void setPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public interface PlayListener {
        void onPlayChange(PlayInfo playInfo);
    }
}
