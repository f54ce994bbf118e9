/*
 * Displays an animated GIF decoded into an android.graphics.Movie, loaded either from a raw
 * resource or from a URL whose file is cached on external storage under an MD5-derived name. Each
 * loading path decodes bytes into mMovie and reports through mGifHandler, which maps message codes
 * 1, 0 and -1 to the GifViewEvent load-complete, show-over and failed callbacks. onMeasure fits
 * the movie to the measure spec and sets mScale, onLayout centres it, and onDraw advances the
 * frame clock from mMovieStart and keeps asking for redraws while the view is visible and not
 * paused.
 */
package com.lanravo.MaMaHelp.lib_adv.base.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.lrucache.LruCacheManager;
import com.lanravo.utils.ToolString;
import com.ralbero.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Response;

@SuppressLint("HandlerLeak")
public class GifView extends View {
	/**
	 * Checked only by setMovieResource against the stream's available() count, so 250 * 1024 bytes
	 * (more than 204800) is rejected with onFailed; URL loads are not limited by it.
	 */
	public static int maxGifLength = 200 * 1024;//GIF最大的byte数(200k)
	private static final int DEFAULT_MOVIE_DURATION = 1000;
	private int mMovieResourceId;

	private String mMovieResourceUrl;

	private Movie mMovie;

	/**
	 * Uptime in milliseconds that matches frame time zero; 0 means playback has not started, and
	 * the first updateAnimationTime call sets it.
	 */
	private long mMovieStart;
	public int mMeasuredMovieWidth;
	public int mMeasuredMovieHeight;
	/**
	 * Position inside the movie in milliseconds, handed to Movie.setTime before each draw.
	 */
	private int mCurrentAnimationTime = 0;

	private float mLeft;
	private float mTop;
	/**
	 * Factor that maps movie pixels to view pixels; the canvas is scaled by it when drawing.
	 */
	private float mScale;

	/**
	 * Kept in step with view visibility, window visibility and screen state; while false,
	 * invalidateView schedules no further frames, so the redraw loop stops.
	 */
	private boolean mVisible = true;
	private volatile boolean mPaused = false;
	private GifViewEvent gifViewEvent = null;

	/**
	 * Callbacks for when the gif has finished, failed to load or finished loading.
	 */
	public interface GifViewEvent {

		public void onGifShowOver(Movie movie, int mMovieResourceId, String mMovieResourceUrl);
		
		public void onFailed(Movie movie, int mMovieResourceId, String mMovieResourceUrl);

		public void onLoadComplete(Movie movie, int mMovieResourceId, String mMovieResourceUrl);
	}

	/**
	 * 设置GIF演示时间，默认放完gif之后播完
	 */
	public int showDuration = 0;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, R.styleable.GifView_gif);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setViewAttributes(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void setViewAttributes(Context context, AttributeSet attrs, int defStyle) {

		if (Build.VERSION.SDK_INT >= 11) {
			// Movie frames are drawn on a software layer, because Movie drawing is not supported
			// on a hardware-accelerated canvas.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView);
		mMovieResourceId = array.getResourceId(R.styleable.GifView_gif, -1);
		mPaused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();

		if (mMovieResourceId != -1) {
			setMovieResource(mMovieResourceId);
		}

		mMovieResourceUrl = "";
		if (!TextUtils.isEmpty(mMovieResourceUrl)) {
			setMovieResourceUrl(mMovieResourceUrl);
		}
	}

	/**
	 * 每次重新获取gif对象时用于动态设置监听事件
	 * 
	 * @param gifViewEvent
	 */
	public void setOnGifShowOver(GifViewEvent gifViewEvent) {
		this.gifViewEvent = gifViewEvent;
	}

	private Paint paint = new Paint();

	public void setMovieResource(int movieResourceId) {
		try {
			InputStream is = getResources().openRawResource(movieResourceId);
			if (is != null) {
				try {
					// On rejection mMovie and mMovieResourceId are left as they were, and only the
					// failure callback runs.
					if (is.available() > maxGifLength) {
						mGifHandler.sendEmptyMessage(-1);
						return;
					}
					mMovieResourceId = movieResourceId;
					byte[] mbyte = BaseTools.InputStreamToByte(is);
					mMovie = Movie.decodeByteArray(mbyte, 0, mbyte.length);
					// A new movie can change the measured size, so layout is requested before the
					// redraw.
					requestLayout();
					invalidate();
				} catch (IOException e) {
					mGifHandler.sendEmptyMessage(-1);
				}
			}
		} catch (Resources.NotFoundException e) {
			mGifHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * Downloaded GIFs are stored here, named by the MD5 of their URL, so isFileExists,
	 * setMovieResourceUrl and downGifFile all point at the same file.
	 */
	private String cacheDir = Environment.getExternalStorageDirectory() + "/lmbang/spalsh/lmbGif/";

	public boolean isFileExists(String fileName) {
		// The argument is the URL, hashed here to the cache file name rather than used as a path.
		fileName = MD5.md5(fileName);
		boolean isExist = false;
		try {
			File localFile = new File(cacheDir + fileName);
			isExist = localFile.exists();
			if (!isExist) {
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built the view; loader callbacks and onDraw report through it, and GifViewEvent methods are
	 * called from that looper.
	 */
	private Handler mGifHandler = new Handler() {

		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Unpausing here restarts the frame clock at the current frame, because
				// setMovieResourceUrl paused the view before loading.
				setPaused(false);
				requestLayout();
				invalidate();
				if (null != gifViewEvent) {
					gifViewEvent.onLoadComplete(mMovie, mMovieResourceId, mMovieResourceUrl);
				}
				break;
			case 0:
				if (null != gifViewEvent) {
					gifViewEvent.onGifShowOver(mMovie, mMovieResourceId, mMovieResourceUrl);
				}
				break;
			case -1:
				if (null != gifViewEvent) {
					gifViewEvent.onFailed(mMovie, mMovieResourceId, mMovieResourceUrl);
				}
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	private void downGifFile(final String gifUrl) {

		// FileCallback writes the response into cacheDir under the same MD5 name that isFileExists
		// checks, so a later call for this URL reads the file instead of downloading it.
		OkGo.get(gifUrl, false).execute(new FileCallback(cacheDir, MD5.md5(gifUrl)) {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
			}

			@Override
			public void onSuccess(File file, Call call, Response response) {
				if (null != file) {
					try {
						mMovieResourceUrl = gifUrl;
						byte[] mbyte = ToolString.InputStreamToByte(new FileInputStream(file));
						if (null != mbyte) {
							mMovie = Movie.decodeByteArray(mbyte, 0, mbyte.length);
						}
						// Sent even when the byte array is null, in which case mMovie keeps its
						// previous value.
						mGifHandler.sendEmptyMessage(1);
					} catch (Exception e) {
						mGifHandler.sendEmptyMessage(-1);
					}
				} else {
					mGifHandler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
				super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
			}
		});

	}

	/**
	 * 根据URL设置gif
	 * 
	 * @param gifUrl
	 *            gif文件的URL
	 */
	public void setMovieResourceUrl(final String gifUrl) {
		// Pausing first freezes the clock so playback starts from the current frame once message 1
		// unpauses the view.
		setPaused(true);
		if (isFileExists(gifUrl)) {
			try {
				File gifFile = new File(cacheDir + MD5.md5(gifUrl));
				byte[] mbyte = ToolString.InputStreamToByte(new FileInputStream(gifFile));
				if (null != mbyte) {
					mMovie = Movie.decodeByteArray(mbyte, 0, mbyte.length);
				}

				mGifHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				mGifHandler.sendEmptyMessage(-1);
			}
		} else {
			downGifFile(gifUrl);
		}
	}

	private boolean isLimitedMaxByte = true;

	public void setIsLimitedMaxByte(boolean isLimitMaxByte) {
		this.isLimitedMaxByte = isLimitMaxByte;
	}

	private boolean isCacheGif2SD = false;

	public void setIsCacheGif2SD(boolean isCacheGif2SD) {
		this.isCacheGif2SD = isCacheGif2SD;
	}

	/**
	 * Only layout is requested; the new movie is shown on the next draw.
	 */
	public void setMovie(Movie movie) {
		mMovie = movie;
		requestLayout();
	}

	public Movie getMovie() {
		return mMovie;
	}

	public void setMovieTime(int time) {
		mCurrentAnimationTime = time;
		invalidate();
	}

	public void setPaused(boolean paused) {
		mPaused = paused;

		if (!paused) {
			// Moves the start back by the elapsed frame time so playback resumes where it stopped;
			// paused at 400 ms and resumed at uptime 10000, the start becomes 9600.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LruCacheManager.getInstance().cleanUp("lmbGif");
	}

	public boolean isPaused() {
		return mPaused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int measureW;
		if (widthMode == MeasureSpec.EXACTLY) {
			measureW = widthSize;
		} else {
			measureW = getSuggestedMinimumWidth();
		}

		int measureH;
		if (heightMode == MeasureSpec.EXACTLY) {
			measureH = heightSize;
		} else {
			measureH = getSuggestedMinimumHeight();

		}
		mMeasuredMovieWidth = measureW;
		mMeasuredMovieHeight = measureH;

		if (mMovie != null) {
			int movieW = mMovie.width();
			int movieH = mMovie.height();
			if (movieW <= 0 || movieH <= 0) {
				setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
				return;
			}
			// Example with exact spec 300x200 and movie 100x50: scaleW 3, scaleH 4, so mScale
			// becomes 4 and the width becomes 400 while the height stays 200.
			if (mMeasuredMovieWidth > 0 && mMeasuredMovieHeight > 0) {
				float scaleW = (float) mMeasuredMovieWidth / (float) movieW;
				float scaleH = (float) mMeasuredMovieHeight / (float) movieH;
				if (scaleW > scaleH) {
					mScale = scaleW;
					mMeasuredMovieHeight = (int) (movieH * mScale);
				} else {
					mScale = scaleH;
					mMeasuredMovieWidth = (int) (movieW * mScale);
				}
			}
			// When the width is positive, the scale is recomputed from it, so in the example
			// mScale = 400/100 = 4 and the height = 50 * 4 = 200; when both are 0, the movie keeps
			// its native size.
			if (mMeasuredMovieWidth > 0 || mMeasuredMovieHeight > 0) {
				if (mMeasuredMovieWidth > 0) {
					mScale = (float) mMeasuredMovieWidth / (float) movieW;
					mMeasuredMovieHeight = (int) (movieH * mScale);
				} else {
					mScale = (float) mMeasuredMovieHeight / (float) movieH;
					mMeasuredMovieWidth = (int) (movieW * mScale);
				}
			} else {
				mMeasuredMovieWidth = movieW;
				mMeasuredMovieHeight = movieH;
			}

		}
		// Each side is capped at the screen size, which can leave the view smaller than
		// mMeasuredMovieWidth or mMeasuredMovieHeight.
		setMeasuredDimension(mMeasuredMovieWidth > LocalDisplay.SCREEN_WIDTH_PIXELS ? LocalDisplay.SCREEN_WIDTH_PIXELS : mMeasuredMovieWidth, mMeasuredMovieHeight > LocalDisplay.SCREEN_HEIGHT_PIXELS ? LocalDisplay.SCREEN_HEIGHT_PIXELS : mMeasuredMovieHeight);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centres the scaled movie; a 300-pixel view with a 400-pixel movie gives mLeft = -50, so
		// the overflow is cut evenly on both sides.
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2f;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2f;
		mVisible = getVisibility() == VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			if (!mPaused) {
				// The clock is advanced only while playing; when paused, the frame at
				// mCurrentAnimationTime is drawn again.
				updateAnimationTime();
				drawMovieFrame(canvas);
				invalidateView();
			} else {
				drawMovieFrame(canvas);
			}
		}
	}

	@SuppressLint("NewApi")
	private void invalidateView() {
		if (mVisible) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// Schedules the next frame for the next animation tick, which forms the playback
				// loop with onDraw.
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateAnimationTime() {
		long now = android.os.SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		int duration = mMovie.duration();
		// Movies that report zero duration loop over 1000 ms.
		if (duration == 0) {
			duration = DEFAULT_MOVIE_DURATION;
		}
		// Wraps elapsed time into the movie; 2500 ms elapsed with a 1000 ms duration gives frame
		// time 500.
		mCurrentAnimationTime = (int) ((now - mMovieStart) % duration);
		if (showDuration > 0) {
			// The message is sent on every frame once the limit is passed, so onGifShowOver can
			// arrive many times while playback continues.
			if ((now - mMovieStart) > showDuration) {
				mGifHandler.sendEmptyMessage(0);
			}
		} else {
			if ((now - mMovieStart) > duration) {
				if (mPaused) {
					mCurrentAnimationTime = duration;
				}
				mGifHandler.sendEmptyMessage(0);
			}
		}

	}

	private void drawMovieFrame(Canvas canvas) {
		mMovie.setTime(mCurrentAnimationTime);
		canvas.save();
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.scale(mScale, mScale);
		paint.setAntiAlias(true);
		// The offsets are divided by mScale because the canvas is already scaled; mLeft of -50 at
		// scale 4 becomes -12.5 in movie units, which lands back on -50 pixels.
		mMovie.draw(canvas, mLeft / mScale, mTop / mScale, paint);
		canvas.restore();
	}

	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Turning the screen off stops scheduling frames; turning it on resumes the loop through
		// invalidateView.
		mVisible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		mVisible = visibility == VISIBLE;
		invalidateView();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		mVisible = visibility == VISIBLE;
		invalidateView();
	}
}
