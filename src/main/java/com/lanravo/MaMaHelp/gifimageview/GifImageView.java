package com.lanravo.MaMaHelp.gifimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Plays a GIF, from a resource or from a URL, with android.graphics.Movie. A loaded GIF starts playing and loops
 * until setPlayOnce(ms) is called: from then on it plays from the start for ms, then keeps the frame reached and
 * tells the GifViewEvent.
 * The events reach the listener on the main thread, after the call that started the load has returned.
 */
public class GifImageView extends View {

    public interface GifViewEvent {
        void onLoadComplete();

        void onPlayComplete();

        void onFailed();
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private GifViewEvent mEvent;
    private Movie mMovie;
    /** Counts the loads, so that a download that ends after a newer load is dropped. */
    private int mLoadId;
    private boolean mPlaying;
    /** Time to play before stopping, in ms; -1: loop. */
    private int mPlayTime = -1;
    /** Uptime of the first frame; 0: not drawn yet. */
    private long mMovieStart;

    public GifImageView(Context context) {
        this(context, null);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie draws only on a software canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setOnGifShowOver(GifViewEvent event) {
        mEvent = event;
    }

    /** Plays the GIF that the resource (raw or drawable) holds. */
    public void setResource(int resId) {
        Movie movie = null;
        try {
            movie = decode(getResources().openRawResource(resId));
        } catch (Exception e) {
            // not a GIF, or no such resource: reported as failed below
        }
        setMovie(++mLoadId, movie);
    }

    /** Loads the GIF at the URL off the main thread, then plays it. */
    public void setMovieResourceUrl(final String url) {
        final int loadId = ++mLoadId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Movie movie = null;
                try {
                    movie = decode(new URL(url).openStream());
                } catch (Exception e) {
                    // unreachable or not a GIF: reported as failed
                }
                final Movie loaded = movie;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setMovie(loadId, loaded);
                    }
                });
            }
        }).start();
    }

    private static Movie decode(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            byte[] bytes = out.toByteArray();
            return Movie.decodeByteArray(bytes, 0, bytes.length);
        } finally {
            in.close();
        }
    }

    private void setMovie(int loadId, final Movie movie) {
        if (loadId != mLoadId) {
            return;
        }
        final boolean ok = movie != null && movie.width() > 0 && movie.height() > 0;
        mMovie = ok ? movie : null;
        mPlaying = ok;
        mMovieStart = 0;
        requestLayout();
        invalidate();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mEvent == null) {
                    return;
                }
                if (ok) {
                    mEvent.onLoadComplete();
                } else {
                    mEvent.onFailed();
                }
            }
        });
    }

    /** Plays the GIF from its start for duration ms, then stops on the frame reached. */
    public void setPlayOnce(int duration) {
        mPlayTime = Math.max(duration, 0);
        startAnimation();
    }

    /** Length of one pass of the GIF in ms, 0 while none is loaded. */
    public int getDuration() {
        return mMovie == null ? 0 : mMovie.duration();
    }

    /** Plays the GIF from its start. */
    public void startAnimation() {
        mPlaying = mMovie != null;
        mMovieStart = 0;
        invalidate();
    }

    /** Stops on the frame shown, without telling the listener. */
    public void stopAnimation() {
        mPlaying = false;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getPaddingLeft() + getPaddingRight() + (mMovie == null ? 0 : mMovie.width());
        int h = getPaddingTop() + getPaddingBottom() + (mMovie == null ? 0 : mMovie.height());
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        int elapsed = (int) (now - mMovieStart);
        int duration = mMovie.duration();
        boolean over = mPlaying && mPlayTime >= 0 && elapsed >= mPlayTime;
        if (over) {
            elapsed = mPlayTime;
        }
        if (mPlaying || over) {
            // The last frame of a pass is shown at its end rather than the first frame again.
            int time = duration <= 0 ? 0 : (elapsed > 0 && elapsed % duration == 0 ? duration : elapsed % duration);
            mMovie.setTime(time);
        }
        drawFrame(canvas);
        if (over) {
            mPlaying = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mEvent != null) {
                        mEvent.onPlayComplete();
                    }
                }
            });
        } else if (mPlaying) {
            postInvalidateOnAnimation();
        }
    }

    /** Draws the frame scaled to fit inside the padding, centred. */
    private void drawFrame(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) width / mMovie.width(), (float) height / mMovie.height());
        if (scale <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(getPaddingLeft() + (width - mMovie.width() * scale) / 2,
                getPaddingTop() + (height - mMovie.height() * scale) / 2);
        canvas.scale(scale, scale);
        mMovie.draw(canvas, 0, 0);
        canvas.restore();
    }
}
