/*
 * Builds and drives a floating mini-player bar for course audio inside an AudioFloatView.
 * createFloatingContent inflates the bar, and init wires its click handlers and LiveData observers
 * to the MediaBrowserManager, so cover, title, timer, play/pause and close button follow playback
 * while the hosting FragmentActivity is at least STARTED. traversalView walks an activity's view
 * tree and attaches scroll or touch listeners to scrolling children, and these call floatViewAnim
 * to slide the bar out or back in as content moves. floatViewAnim positions the bar through its
 * bottom margin and keeps per-view animation state in an AnimHolder stored as a view tag. Whenever
 * there is no current audio or its genre is not "course", the bar is forced hidden.
 */
package com.prirerix.home.member.course.audio;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.floating.IFloatingManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.dalravik.player.widget.AudioFloatView;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.member.course.widget.PlayPauseButton;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.LocalDisplay;
import com.yalantis.ucrop.util.ScreenUtils;

import org.json.JSONObject;

import java.util.concurrent.TimeUnit;

public class CourseAudioFloatingManager implements IFloatingManager {
    private static final String TAG = "AudioManager";
    /**
     * Bar height in pixels (82dp). A bottom margin of minus this value pushes the bar fully below
     * its parent's bottom edge, which is the hidden position floatViewAnim uses, and
     * floatInitPosition also returns it as the width entry.
     */
    private int floatViewHeight = LocalDisplay.dp2px(82);

    @Override
    public void createFloatingContent(final AudioFloatView audioFloatView, final MediaBrowserManager manager) {
        Log.i(TAG,"createFloatingContent");

        FrameLayout.LayoutParams lp;
        // The layout is inflated without attaching, then added with explicit params that span the
        // full screen width and wrap the content height.
        View root = LayoutInflater.from(audioFloatView.getContext())
                .inflate(R.layout.layout_course_audio_floating, audioFloatView, false);
        lp = new FrameLayout.LayoutParams(LocalDisplay.SCREEN_WIDTH_PIXELS, ViewGroup.LayoutParams.WRAP_CONTENT);
        audioFloatView.addView(root, lp);
        // Listeners and observers are wired after the bar is attached. init stops before
        // registering observers when the float view's context is not a FragmentActivity.
        init(audioFloatView, root, manager);
    }

    /**
     * Returns {left, width, right, bottom}: left is -1, width is the bar height, right is 0, and
     * bottom is -50dp or 0. The activity is matched by fully qualified class name, so a subclass
     * of a listed activity gets -50dp.
     */
    @Override
    public int[] floatInitPosition(FragmentActivity activity) {
        int left = -1;
        int width = this.floatViewHeight;
        int bottomLimit = LocalDisplay.dp2px(50);
        String className = activity.getClass().getName();
        boolean bottomFlag = "com.prirerix.home.main.study.CourseListActivity".equals(className)
                || "com.prirerix.home.main.study.PregCourseActivity".equals(className)
                || "com.prirerix.home.member.course.video.CourseDetailsActivity".equals(className)
                || "com.prirerix.home.member.course.audio.CourseMusicMemberActivity".equals(className);
        // Example: on one of the four listed activities bottom becomes 0; on any other at density
        // 3 it becomes -150.
        bottomLimit = bottomFlag ? 0 : bottomLimit;
        int bottom = -bottomLimit;
        int right = 0;

        int[] result = new int[]{left,width,right,bottom};
        Log.i(TAG,activity.getClass().getName() + "floatInitPosition result = "+result[0]+","+result[1]+","+result[2]+","+result[3]);
        return result;
    }

    /**
     * Without animation, the view is hidden when isSameGenre reports true and made visible
     * otherwise.
     */
    @Override
    public void show(AudioFloatView audioFloatView) {
        if (isSameGenre()) {
            hide(audioFloatView);
        } else {
            audioFloatView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to floatViewAnim with the same genre condition. floatViewAnim also re-checks the
     * genre itself and hides the bar when the global floating flag is off.
     */
    @Override
    public void show(AudioFloatView audioFloatView,boolean anim){
        if (isSameGenre()) {
            floatViewAnim(audioFloatView, true, anim);
        } else {
            floatViewAnim(audioFloatView, false, anim);
        }
    }

    @Override
    public void hide(AudioFloatView audioFloatView) {
        audioFloatView.setVisibility(View.GONE);
    }

    /**
     * Always requests the hidden state. With anim true the bar slides out, unless its AnimHolder
     * already marks it hidden.
     */
    @Override
    public void hide(AudioFloatView audioFloatView, boolean anim) {
        floatViewAnim(audioFloatView, true, anim);
    }

    /**
     * Returns true only when a MediaBrowserManager exists and its current audio is null or has a
     * genre other than genre(). With no manager it returns false, so show then makes the bar
     * visible.
     */
    private boolean isSameGenre() {
        boolean sameGenre = false;
        MediaBrowserManager mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        if (mediaBrowserManager != null) {
            LiveData<AudioItem> audio = mediaBrowserManager.getCurrentAudio();
            // The comparison starts from genre(), so an item whose genre is null counts as a
            // different genre instead of throwing.
            if (audio.getValue() == null || !this.genre().equals(audio.getValue().getGenre()))
                sameGenre = true;
        }
        return sameGenre;
    }

    private void init(AudioFloatView audioFloatView, View root ,final MediaBrowserManager manager) {
        // Tapping the bar opens the course player activity for the current audio and passes the
        // current position.
        audioFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AudioItem audio = manager.getCurrentAudio().getValue();
                PlayInfo playinfo = manager.getPlayInfo().getValue();

                // A position is passed only when it lies strictly inside (0, duration). For
                // example, 30000 of 180000 passes 30000, while 0 or a finished track (position ==
                // duration) passes 0.
                float second = 0;
                if (playinfo != null && playinfo.position > 0
                        && playinfo.duration > 0 && playinfo.position < playinfo.duration) {
                    second = playinfo.position;
                }
                if (audio != null) {
                    // course_id is read from the item's extra JSON. optString yields an empty
                    // string when the key is absent, and the activity is still started.
                    JSONObject extraJsonObj = audio.getExtraJsonObj();
                    String course_id = extraJsonObj.optString("course_id");
                    AppManagerWrapper.getInstance().getAppManger().startCourseMusicMemberActivity(root.getContext(), course_id, audio.getMediaId(),
                            false, second, -1);
                }
            }
        });

        final View btnClose = root.findViewById(R.id.iv_close);
        // Close clears the player's audio list and hides the bar at once without animation. The
        // play-info observer shows this button only while playback is paused or stopped.
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manager.clearAudioList();
                audioFloatView.setVisibility(View.GONE);
            }
        });

        final ImageView ivAudio = root.findViewById(R.id.iv_audio_image);
        final TextView tvAudioTitle = root.findViewById(R.id.tv_audio_title);
        final TextView tvAudioDuration = root.findViewById(R.id.tv_audio_time);
        final PlayPauseButton playPauseButton = root.findViewById(R.id.btn_play_pause);
        // White placeholder used when the current item has no album-art URL.
        final ColorDrawable defaultAudioDrawable = new ColorDrawable(Color.WHITE);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioItem value = manager.getCurrentAudio().getValue();
                String tip = "";
                // A non-empty top_tips value in the item's extra JSON blocks the toggle: the tip
                // is shown as a toast and playback is not touched.
                if (value != null) {
                    tip = value.getExtraJsonObj().optString("top_tips");
                    if (!TextUtils.isEmpty(tip)) {
                        Toast.makeText(v.getContext(), tip, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Play or pause is chosen from the button's displayed state, which the play-info
                // observer keeps in sync. Any exception from the transport controls is swallowed,
                // so a failed toggle changes nothing on screen.
                try {
                    if (playPauseButton.isPlay()) {
                        manager.getTransportControls().pause();
                    } else {
                        manager.getTransportControls().play();
                    }
                } catch (Exception ignore) {
                }
            }
        });


        Context context = audioFloatView.getContext();
        // Observing needs a LifecycleOwner. Outside a FragmentActivity the bar keeps its click
        // handlers but its content never updates.
        if (!(context instanceof FragmentActivity)) return;
        final FragmentActivity fa = (FragmentActivity) context;

        // Both observers are bound to the activity's lifecycle, so LiveData drops them when the
        // activity is destroyed.
        manager.getPlayInfo().observe(fa, new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                if (playInfo == null) return;
                // Updates are skipped while the activity is below STARTED.
                if (!fa.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;

                // Only PLAYING, PAUSED and STOPPED change the buttons. Any other state, such as
                // buffering, leaves them as they were.
                int status = playInfo.status;
                if (status == PlaybackStateCompat.STATE_PLAYING) {
                    playPauseButton.setPlay(true);
                    btnClose.setVisibility(View.GONE);
                } else if (status == PlaybackStateCompat.STATE_PAUSED
                        || status == PlaybackStateCompat.STATE_STOPPED) {
                    playPauseButton.setPlay(false);
                    btnClose.setVisibility(View.VISIBLE);
                }

                long position = playInfo.position;
                long duration = playInfo.duration;
                // The timer shows total duration, not elapsed time. For example, duration 185000
                // ms converts to 185 s and formats as 03:05.
                long second = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);

                // Progress is the played fraction: position 92500 of duration 185000 gives 0.5.
                playPauseButton.setProgress(position * 1.0f / duration);
                // Minutes are not wrapped into hours, so 3725 s shows as 62:05.
                String format = String.format("%02d", second / 60) + ":" + String.format("%02d", second % 60);
                tvAudioDuration.setText(format);
            }
        });

        manager.getCurrentAudio().observe(fa, new Observer<AudioItem>() {
            @Override
            public void onChanged(@Nullable AudioItem item) {
                if (!fa.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) return;


                // A null item falls back to the placeholder image, an empty title and 00:00.
                String picUrl = item == null ? "" : item.getAlbumArtUrl();
                if (picUrl == null || picUrl.isEmpty()) {
                    ivAudio.setImageDrawable(defaultAudioDrawable);
                } else {
                    // Otherwise the image loader fetches the album art into the cover view.
                    ImageLoaderNew.loadStringRes(ivAudio, picUrl);
                }
                String title = item != null ? item.getTitle() : "";
                tvAudioTitle.setText(title);
                long duration = item == null ? 0 : item.getDuration();
                long second = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);
                String format = String.format("%02d", second / 60) + ":" + String.format("%02d", second % 60);
                tvAudioDuration.setText(format);
            }
        });
    }

    @Override
    public void traversalView(ViewGroup viewGroup, AudioFloatView floatView) {
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (childAt == floatView) continue;
            boolean b = bindGesture(childAt, floatView);

            if (!b && childAt instanceof ViewGroup) {

                traversalView((ViewGroup) childAt, floatView);
            }
        }
    }

    @Override
    public boolean bindGesture(View childAt, AudioFloatView floatView) {
        if (childAt instanceof ListView) {
            dealWithListView((ListView) childAt, floatView);
        }//listView
        else if (childAt instanceof RecyclerView) {
            dealWithRecyclerView((RecyclerView) childAt, floatView);
        }//recycler view
        else if (childAt instanceof ScrollView) {
            dealWithScrollView((ScrollView) childAt, floatView);
        }//scroll view
        else if (childAt instanceof WebView) {
            dealWithWebView((WebView) childAt, floatView);
        } else {
            return false;
        }
        return true;
    }

    static class ItemRecord {
        int height = 0;
        int top = 0;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void dealWithRecyclerView(RecyclerView recyclerView, final AudioFloatView audioFloatView) {
        // The listener is kept in a view tag, so a repeated traversal replaces the earlier
        // listener instead of adding a second one to the same RecyclerView.
        Object tag = recyclerView.getTag(R.id.audio_float_scroll_listener);
        if (tag instanceof RecyclerView.OnScrollListener) {
            recyclerView.removeOnScrollListener(((RecyclerView.OnScrollListener) tag));
        }
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            // currentY is the running total of dy for this listener; recordY is that total at the
            // last toggle.
            private int recordY = 0;
            private int currentY = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The bar toggles after more than 10dp of net scroll since the last toggle. With
                // 10dp = 30px, 35px of positive dy hides the bar and resets recordY; the bar shows
                // again only after a net 31px the other way.
                currentY += dy;
                int delta = currentY - recordY;
                if (Math.abs(delta) > LocalDisplay.dp2px(10)) {
                    recordY = currentY;
                    floatViewAnim(audioFloatView,delta > 0,true);
                }
            }

        };

        recyclerView.setTag(R.id.audio_float_scroll_listener, onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void dealWithListView(ListView childAt, final AudioFloatView audioFloatView) {
    }

    @SuppressLint("ClickableViewAccessibility")
    private void dealWithWebView(WebView childAt, AudioFloatView audioFloatView) {
        childAt.setOnTouchListener(createOnTouchListener(audioFloatView));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void dealWithScrollView(ScrollView childAt, AudioFloatView audioFloatView) {
        childAt.setOnTouchListener(createOnTouchListener(audioFloatView));
    }

    /**
     * Builds a touch listener that compares each move with the last anchored Y. It always returns
     * false, so the touched view still handles the events for its own scrolling. Setting it
     * replaces any touch listener already on that view.
     */
    private View.OnTouchListener createOnTouchListener(final AudioFloatView audioFloatView) {
        return new View.OnTouchListener() {
            private float mCurrentY;
            private float mFirstY;
            private float minInstance = ScreenUtils.dip2px(audioFloatView.getContext(), 5);

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentY = event.getY();
                        // Moves under 5dp from the anchor are ignored and the anchor is kept, so
                        // small movements add up until they pass the threshold.
                        if (Math.abs(mCurrentY - mFirstY) < minInstance) {
                            return false;
                        }

                        // A finger moving down (Y increasing) shows the bar and moving up hides
                        // it. The anchor then jumps to the current Y, so each further 5dp step
                        // checks the direction again.
                        boolean showBar = mCurrentY - mFirstY >= 0;
                        floatViewAnim(audioFloatView, !showBar, true);
                        mFirstY = mCurrentY;
                        break;
                    default:
                        break;
                }
                return false;
            }
        };
    }

    /**
     * The shown position is a bottom margin of -yOffset and the hidden one is -floatViewHeight,
     * both with BOTTOM gravity. The steps run in order: the global flag wins over everything, the
     * genre check can then force an instant hide, and the request is finally applied at once or
     * animated over 300 ms.
     */
    private void floatViewAnim(AudioFloatView audioFloatView,boolean hideBar,boolean anim){
        // 全局标记关闭 直接隐藏
        if (!GlobalAudioManager.getInstance().isFloatingFlag()) {
            audioFloatView.setVisibility(View.GONE);
            return;
        }

        // 需要显示时先置为可见
        if(!hideBar){
            audioFloatView.setVisibility(View.VISIBLE);
        }

        //判断动画
        MediaBrowserManager mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        if (mediaBrowserManager != null) {
            LiveData<AudioItem> audio = mediaBrowserManager.getCurrentAudio();
            // No current audio, or a genre other than genre(), overrides the caller: the bar is
            // hidden at once without animation.
            if (audio.getValue() == null || !audio.getValue().getGenre().equals(genre())) {
                hideBar = true;
                anim = false;
            }
        }

        // The AnimHolder lives in a view tag, so the running animator and the last target state
        // persist per float view across calls from different listeners.
        Object tag = audioFloatView.getTag(R.id.audio_float_view_anim);
        final AnimHolder animHolder;
        if (tag instanceof AnimHolder) {
            animHolder = (AnimHolder) tag;
        } else {
            animHolder = new AnimHolder();
            audioFloatView.setTag(R.id.audio_float_view_anim, animHolder);
        }

        ViewGroup.LayoutParams lp = audioFloatView.getLayoutParams();
        FrameLayout.LayoutParams marginLp;
        // Existing FrameLayout params are reused so their other fields are kept. Otherwise a
        // full-width, wrap-content set is created and installed by setLayoutParams below.
        if (lp instanceof FrameLayout.LayoutParams) {
            marginLp = (FrameLayout.LayoutParams) lp;
        } else {
            marginLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        marginLp.gravity = Gravity.BOTTOM;

        // 不需要动画
        if (!anim) {
            // A running animation is cancelled first so its update listener cannot overwrite the
            // margin set here.
            if (animHolder.animator != null) {
                animHolder.animator.cancel();
            }

            if (hideBar) {
                marginLp.bottomMargin = -floatViewHeight;
                audioFloatView.setVisibility(View.GONE);
            } else {
                marginLp.bottomMargin = -audioFloatView.getyOffset();
                audioFloatView.setVisibility(View.VISIBLE);
            }
            Log.i("floating view", "anim = false; hide bar = " + hideBar + ";topMargin = " + marginLp.topMargin);
            // status records the target state, so a later animated request for the same state
            // returns early.
            animHolder.status = !hideBar;
            audioFloatView.setLayoutParams(marginLp);
            return;
        }

        //动画去重
        if (!animHolder.status == hideBar) {
            return;
        }
        if (animHolder.animator != null && animHolder.animator.isRunning()) {
            animHolder.animator.cancel();
        }

        // The start is always the opposite end, not the current margin, so an interrupted
        // animation restarts from that end. Example at density 3 with yOffset 0: hiding animates
        // bottomMargin from 0 to -246, and showing from -246 to 0.
        int start,end;
        if (hideBar) {
            start = -audioFloatView.getyOffset();
            end = -floatViewHeight;
        }else{
            start = -floatViewHeight;
            end = -audioFloatView.getyOffset();
        }
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        Log.i(TAG, "anim = true; hide bar = " + hideBar + ";start = " + start + "; end" + end);
        animHolder.status = !hideBar;
        animHolder.animator = animator;
        animator.setDuration(300);
        final FrameLayout.LayoutParams finalMarginLp = marginLp;
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                finalMarginLp.bottomMargin = value;
                audioFloatView.setLayoutParams(finalMarginLp);
                // A bar made GONE by a non-animated hide is made visible again on the first
                // animation frame.
                if (audioFloatView.getVisibility() == View.GONE) {
                    audioFloatView.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
    }


    /**
     * Per-view animation state. status starts true, so the first animated show on a fresh view
     * counts as already shown and returns before animating.
     */
    private static class AnimHolder {
        ValueAnimator animator;
        boolean status = true;// true 显示状态； false 隐藏状态
    }

    @Override
    public String genre() {
        return "course";
    }
}
