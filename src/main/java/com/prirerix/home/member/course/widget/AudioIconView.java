/*
 * Circular badge showing the album art of the current course audio, a ring that tracks playback
 * progress, and a darkened overlay with four bouncing bars while audio plays. bindAudio subscribes
 * to the global media browser's current audio and play info. The first stream toggles this view's
 * visibility and mirrors it into visibilityLiveData, and the second feeds setProgress and
 * setStatus. Progress is stored on the ring drawable and drawn on the next invalidate, while the
 * playing state is the running state of one reusable ValueAnimator whose ticks change the
 * overlay's bar heights.
 */
package com.prirerix.home.member.course.widget;

import android.animation.ValueAnimator;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalravik.player.GlobalAudioManager;
import com.dalravik.player.MediaBrowserManager;
import com.dalravik.player.model.AudioItem;
import com.dalravik.player.model.PlayInfo;
import com.bratenix.ImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.base.LocalDisplay;

/**
 * 音频图标
 * 1. 显示正在播放的音频图标
 * 2. 显示播放进度
 * 3. 显示是否正在播放
 */
public class AudioIconView extends FrameLayout {
    private ImageView ivIcon;
    private View ivProgress, ivPlayStatus;
    private CustomDrawable progressDrawable;
    private MaskDrawable playStatusDrawable;
    private ValueAnimator valueAnimator;

    /**
     * Set to true or false each time the current-audio observer shows or hides the badge, so
     * outside observers can follow its visibility.
     */
    private MutableLiveData<Boolean> visibilityLiveData;

    public AudioIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        visibilityLiveData = new MutableLiveData<>();
        init();
    }

    public AudioIconView(@NonNull Context context) {
        this(context, null);
    }

    public AudioIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Children draw in the order they are added: the progress ring first, the icon over it and the
     * status overlay on top. The padding insets everything by annulusSize, and the margins inset
     * the icon and overlay by a further annulusSize so they sit inside the ring's stroke. With a 2
     * dp ring, a 48 dp view gives a 44 dp ring area and a 40 dp icon.
     */
    private void init() {
        int annulusSize = LocalDisplay.dp2px(2.0F);
        progressDrawable = new CustomDrawable();
        playStatusDrawable = new MaskDrawable();
        // Must be set before the drawable receives its bounds, because onBoundsChange uses it to
        // inset the ring rectangle.
        progressDrawable.annulusSize = annulusSize;
        setPadding(annulusSize, annulusSize, annulusSize, annulusSize);
        ivProgress = new View(getContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ivProgress.setBackground(progressDrawable);
        } else {
            ivProgress.setBackgroundDrawable(progressDrawable);
        }
        addView(ivProgress, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ivIcon = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = layoutParams.topMargin = layoutParams.rightMargin = layoutParams.bottomMargin = annulusSize;
        addView(ivIcon, layoutParams);

        ivPlayStatus = new View(getContext());
        LayoutParams layoutParams1 = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams1.leftMargin = layoutParams1.topMargin = layoutParams1.rightMargin = layoutParams1.bottomMargin = annulusSize;
        addView(ivPlayStatus, layoutParams1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ivPlayStatus.setBackground(playStatusDrawable);
        } else {
            ivPlayStatus.setBackgroundDrawable(playStatusDrawable);
        }
    }

    public LiveData<Boolean> getVisibilityLiveData() {
        return visibilityLiveData;
    }

    /**
     * If the global manager has no media browser, this returns without observing, and the badge
     * keeps its current visibility. Both observers are tied to lifecycleOwner.
     */
    public void bindAudio(LifecycleOwner lifecycleOwner) {
        MediaBrowserManager mediaBrowserManager = GlobalAudioManager.getInstance().getMediaBrowserManager();
        if (mediaBrowserManager == null) {
            return;
        }
        mediaBrowserManager.getCurrentAudio().observe(lifecycleOwner, new Observer<AudioItem>() {
            @Override
            public void onChanged(@Nullable AudioItem audioItem) {
                // Only audio whose genre is "course" shows the badge; null or any other genre
                // hides it and publishes false.
                if (audioItem != null && "course".equals(audioItem.getGenre())) {
                    setImage(audioItem.getAlbumArtUrl());
                    setVisibility(VISIBLE);
                    visibilityLiveData.setValue(true);
                } else {
                    setVisibility(GONE);
                    visibilityLiveData.setValue(false);
                }
            }
        });

        mediaBrowserManager.getPlayInfo().observe(lifecycleOwner, new Observer<PlayInfo>() {
            @Override
            public void onChanged(@Nullable PlayInfo playInfo) {
                // Without play info the animation stops and the ring is emptied.
                if (playInfo == null) {
                    setStatus(false);
                    setProgress(0);
                } else {
                    // Progress is position divided by duration as a float, so 30 of 120 gives
                    // 0.25; setProgress clamps the result to 0..1.
                    AudioIconView.this.setProgress(playInfo.position * 1.0f / playInfo.duration);
                    // 3: 播放中；1、2: 停止播放
                    if (playInfo.status == 3) {
                        setStatus(true);
                    } else if(playInfo.status == 2 || playInfo.status == 1) {
                        setStatus(false);
                    }
                }
            }
        });
    }

    /**
     * The art is cropped to a circle to fit the round badge.
     */
    private void setImage(String url) {
        ImageLoadConfig.Builder imageBuilder = new ImageLoadConfig.Builder();
        imageBuilder.setCropCircle(true);
        ImageLoaderNew.loadStringRes(ivIcon, url, imageBuilder.build());
    }

    /**
     * The playing state is read from the animator itself, so cancelling it in stopAnim is enough
     * to report not playing.
     */
    private boolean isPlaying() {
        if (valueAnimator == null) {
            return false;
        } else {
            return valueAnimator.isRunning();
        }
    }

    /**
     * 设置播放状态
     *
     * @param playing 是否正在播放
     */
    private void setStatus(boolean playing) {
        // Returning early when the state already matches keeps repeated play-info updates from
        // restarting the animator.
        if (isPlaying() == playing) {
            return;
        }
        if (playing) {
            startAnim();
        } else {
            stopAnim();
        }
    }

    private void startAnim() {
        if (isPlaying()) return;
        createAnim();
        if (valueAnimator != null) {
            valueAnimator.start();
        }
    }

    private void stopAnim() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    /**
     * The animator is created once and kept after cancel, so a later start reuses it and its
     * listener, and the bars resume from their current heights. Its 0-to-1 value is never read;
     * the infinite repeat only supplies a tick per frame, so bar speed follows the frame rate
     * rather than the 5 second duration.
     */
    private void createAnim() {
        if (valueAnimator != null) return;
        valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            float step = 0.05f;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float[] arr = playStatusDrawable.pillarArr;
                boolean[] arrDes = playStatusDrawable.pillarOriginArr;
                float targetHeight;
                for (int i = 0; i < arr.length; i++) {
                    if (arrDes[i]) {
                        targetHeight = arr[i] - step;
                    } else {
                        targetHeight = arr[i] + step;
                    }
                    if (targetHeight > 1) {
                        arr[i] = 1;
                        arrDes[i] = !arrDes[i];
                    } else if (targetHeight < 0) {
                        arr[i] = 0;
                        arrDes[i] = !arrDes[i];
                    } else {
                        arr[i] = targetHeight;
                    }
                }
                ivPlayStatus.invalidate();
            }
        });
    }

    /**
     * Clamping keeps the arc between empty and one full turn. The value only shows after the ring
     * view is invalidated.
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 1) {
            progress = 1;
        }
        progressDrawable.progress = progress;
        ivProgress.invalidate();
    }

    /**
     * Overlay drawn over the icon: a translucent dark circle and four bars whose heights come from
     * pillarArr, which the animator listener changes in place.
     */
    public static class MaskDrawable extends Drawable {
        private final Paint paint = new Paint();
        private float[] pillarArr;
        private boolean[] pillarOriginArr;

        /**
         * 中心点X
         */
        private int cx;
        /**
         * 中心点Y
         */
        private int cy;
        /**
         * 圆的直径
         */
        private int circleSize;

        /**
         * 音柱底部Y坐标
         */
        private float iconBottomY;

        /**
         * 音柱尺寸
         */
        private float pillarWidth, pillarMargin, pillarMinHeight, pillarHeight;
        /**
         * 音柱绘制起始点
         */
        private float pillarArrStartX;


        private MaskDrawable() {
            paint.setAntiAlias(true);
            // 音柱高度比例，取值0~1
            pillarArr = new float[]{1, 0.25f, 0.1f, 0.5f};
            // All flags start false, so every bar starts rising.
            pillarOriginArr = new boolean[4];
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            cx = (getBounds().right - getBounds().left) / 2;
            cy = (getBounds().bottom - getBounds().top) / 2;
            circleSize = Math.min(cx, cy) * 2;
            iconBottomY = circleSize * 0.7f;
            pillarHeight = circleSize * 0.25f;
            pillarMinHeight = circleSize * 0.1f;
            pillarWidth = circleSize * 0.06f;
            pillarMargin = circleSize * 0.06f;
            int pillarSize = pillarArr.length;
            float totalWidth = pillarSize * pillarWidth + (pillarSize - 1) * pillarMargin;
            pillarArrStartX = cx - totalWidth / 2;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            paint.setColor(Color.parseColor("#33000000"));
            canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);

            paint.setColor(Color.parseColor("#F76045"));
            float initX = pillarArrStartX;
            for (float enlargeSize : pillarArr) {
                // The bar top sits pillarMinHeight plus its scaled height above the bottom, so in
                // the 100 px example a bar is 10 px tall at 0 and 35 px at 1.
                canvas.drawRect(initX, iconBottomY - pillarMinHeight - (pillarHeight * enlargeSize), initX + pillarWidth, iconBottomY, paint);
                initX += pillarWidth + pillarMargin;
            }

        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Progress ring made of a full light track with a highlighted arc over it for the played part.
     */
    public static class CustomDrawable extends Drawable {
        private final int passedColor = Color.parseColor("#F76045");
        private final int unPassedColor = Color.parseColor("#ECECEC");
        private RectF rectF;
        private final Paint paint = new Paint();

        private int annulusSize;

        private float progress;

        private CustomDrawable() {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }


        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            int halfSize = annulusSize / 2;
            rectF = new RectF(bounds.left + halfSize, bounds.top + halfSize, bounds.right - halfSize, bounds.bottom - halfSize);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            paint.setStrokeWidth(annulusSize);
            paint.setColor(unPassedColor);
            canvas.drawArc(rectF, 0, 360, false, paint);
            paint.setColor(passedColor);
            // The arc starts at -90 degrees, the top of the ring, and sweeps clockwise, so
            // progress 0.25 ends at the right-hand side.
            canvas.drawArc(rectF, -90, progress * 360, false, paint);
        }


        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
        }
    }
}
