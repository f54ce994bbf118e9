package com.prirerix.home.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.prirerix.home.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("HandlerLeak")

/**
 * 播放Gif
 */
public class GifView extends View{
	
	private static final int DEFAULT_MOVIE_DURATION = 1000;
	
	
	/**
	 * Limit in bytes: 200 * 1024 = 204800. It is compared with InputStream.available(), which
	 * counts the bytes readable without blocking.
	 */
	public static int maxGifLength = 200*1024;//200K
	
	private int mMovieResourceId;
	private String mMovieResourceUrl;
	private Movie mMovie;
	private long mMovieStart;
	private int mCurrentAnimationTime = 0;
	private float mLeft;
	private float mTop;
	private float mScale;
	public int mMeasuredMovieWidth;
	public int mMeasuredMovieHeight;
	private boolean mVisible = true;
	private volatile boolean mPaused = false;

	/**
	 * 显示持续的时间，即当GIF没有播放完成但时间超出这个数字时也认为播放完毕
	 */
	public int showDuration = 0;

	/**
	 * 大于maxGifLength的码流直接忽略
	 * @param context
	 */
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
		/**
		 * Starting in HONEYCOMB, views may be hardware accelerated. Use
		 * software rendering here since Movie.draw() is not supported with
		 * hardware acceleration.
		 */
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray a = context.obtainStyledAttributes(attrs,R.styleable.GifView);
		mMovieResourceId = a.getResourceId(
				R.styleable.GifView_gif, -1);
		// The paused state can be preset from XML, so the view may show only a still frame until
		// setPaused(false).
		mPaused = a.getBoolean(R.styleable.GifView_paused, false);
		a.recycle();
		if (mMovieResourceId != -1) {
			setMovieResource(mMovieResourceId);
		}
		
		mMovieResourceUrl = "";
		if (!TextUtils.isEmpty(mMovieResourceUrl)) {
			setMovieResourceUrl(mMovieResourceUrl);
		}
	}

	private GifViewEvent gifViewEvent = null;
	
	public interface GifViewEvent{
		/**
		 * 播放完成时
		 * @param gif
		 * @param resId
		 * @param path
		 */
		public void onGifShowOver(Movie gif ,int resId,String path);
		/**
		 * gif加载完成
		 * @param gif
		 * @param resId
		 * @param path
		 */
		public void onLoadComplete(Movie gif ,int resId,String path);
		/**
		 * 播放失败时
		 * @param gif
		 * @param resId
		 * @param path
		 */
		public void onError(Movie gif ,int resId,String path);
		
	}
	
	
	/**
	 * 设置播放完成的监听
	 * @param gifViewEvent
	 */
	public void setOnGifShowOver(GifViewEvent gifViewEvent){
		this.gifViewEvent = gifViewEvent;
	}
	
	private Paint paint = new Paint();
	/** 
	 * Sets a movie as a resource to the view.
	 * 
	 */
	public void setMovieResource(int movieResId) {
		try {
			InputStream is = getResources().openRawResource(movieResId);
			try {
				//为降低初次载入卡顿，做最大容量限制
				if(is!=null){
					if(is.available()>maxGifLength){
						// Oversized or unreadable resources are reported through the handler,
						// which calls onError. The handler field is already set here because field
						// initializers run before the constructor body.
						mGifHandler.sendEmptyMessage(-1);
						return;
					}
					// The id is stored only after the size check passes, so a rejected resource
					// never replaces it.
					mMovieResourceId = movieResId;
					byte[] bs = InputStreamToByte(is);
					mMovie = Movie.decodeByteArray(bs, 0, bs.length);
					requestLayout();
				}
			} catch (IOException e) {
				mGifHandler.sendEmptyMessage(-1);
			}
		} catch (Resources.NotFoundException e) {
			mGifHandler.sendEmptyMessage(-1);
		}
	}
	
	/**
	 * 从网络加载gif文件
	 * @param movieResUrl
	 */
	public void setMovieResourceUrl(final String movieResUrl) {
		if (!TextUtils.isEmpty(movieResUrl)) {
			// Repeating the last accepted URL does nothing. The URL is stored only after its size
			// check passes, so a rejected URL can be requested again.
			if (movieResUrl.equals(mMovieResourceUrl)) {
				return;
			} else {
				// Download and decoding run off the UI thread. Message 1 then asks the handler's
				// thread to measure and redraw.
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							URL xmlPath;
							xmlPath = new URL(movieResUrl);
							InputStream is = xmlPath.openStream();
							if (is != null) {
								try {
									//为降低初次载入卡顿，做最大容量限制且放在线程中处理
									if(is.available()>maxGifLength){
										mGifHandler.sendEmptyMessage(-1);
										return;
									}
									mMovieResourceUrl = movieResUrl;
									byte[] bs = InputStreamToByte(is);
									if (null != bs) {
										mMovie = Movie.decodeByteArray(bs, 0, bs.length);
										mGifHandler.sendEmptyMessage(1);
									} else {
										mGifHandler.sendEmptyMessage(-1);
									}
								} catch (IOException e) {
									mGifHandler.sendEmptyMessage(-1);
								}
							}
						} catch (MalformedURLException e) {
							mGifHandler.sendEmptyMessage(-1);
						} catch (IOException e) {
							mGifHandler.sendEmptyMessage(-1);
						}
					}
				});
				t.start();
			}
		}
	}
	
	private Handler mGifHandler = new Handler(){
		// Codes: -1 means load failed, 0 means playback is over, 1 means the network load is done.
		// super.dispatchMessage still runs the normal handling afterwards.
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1://failed
				if(gifViewEvent!=null)
					gifViewEvent.onError(mMovie, mMovieResourceId, mMovieResourceUrl);
				break;
			case 0://播放完成
				if(gifViewEvent!=null)
					gifViewEvent.onGifShowOver(mMovie, mMovieResourceId, mMovieResourceUrl);
				break;
			case 1:
				requestLayout();
				invalidate();
				if(gifViewEvent!=null)
					gifViewEvent.onLoadComplete(mMovie, mMovieResourceId, mMovieResourceUrl);
				break;
			default:
				break;
			}
			super.dispatchMessage(msg);
		};
	};

	/**
	 * Sets a Movie instance to the view.
	 * 
	 * @param movie
	 */
	public void setMovie(Movie movie) {
		mMovie = movie;
		requestLayout();
	}
	/**
	 * Gets the movie instance set to the view.
	 */
	public Movie getMovie() {
		return mMovie;
	}
	/**
	 * Sets the current animation time. This is used for positioning a frame of
	 * the movie you want to display.
	 * 
	 */
	public void setMovieTime(int time) {
		mCurrentAnimationTime = time;
		invalidate();
	}

	/**
	 * Sets whether or not the movie is paused. If it is currently being played
	 * and paused is set to true, it will cease playing. If the animation was
	 * paused and set to false, playing will resume from the last paused
	 * location.
	 * 
	 */
	public void setPaused(boolean paused) {
		mPaused = paused;	
		/*
		 * Calculate new movie start time, so that it resumes from the same
		 * frame.
		 */
		if(!paused) {
			// Moves the start back by the time already shown, so (now - start) % dur resumes on
			// the same frame. For example, paused at 300 ms and resumed at uptime 10000 gives a
			// start of 9700.
			mMovieStart = SystemClock.uptimeMillis() - mCurrentAnimationTime;
		}	
		invalidate();
	}

	/**
	 * Gets whether or not the movie is paused.
	 */
	public boolean isPaused() {
		return mPaused;
	}

	/**
	 * Calculates the width and height needed to properly draw the GIF on
	 * the Canvas. If there is no GIF, uses the spec size when it is exact,
	 * otherwise the suggested minimum size.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie != null) {
			int movieWidth = mMovie.width();
			int movieHeight = mMovie.height();
			if(movieWidth<=0||movieHeight<=0){
				setMeasuredDimension(getSuggestedMinimumWidth(),getSuggestedMinimumHeight());
				return;
			}
			
			if(mMeasuredMovieWidth>0&&mMeasuredMovieHeight>0){
				float widthScale = (float)mMeasuredMovieWidth / movieWidth;
				float heightScale = (float)mMeasuredMovieHeight / movieHeight;
				if(widthScale > movieHeight) {
					mScale = widthScale;
					mMeasuredMovieHeight = (int)(movieHeight * mScale);
				} else {
					mScale = heightScale;
					mMeasuredMovieWidth = (int)(movieWidth * mScale);
				}
			}
			// When only one measured side is known, the other is derived from the movie's aspect
			// ratio. For example, a 100x50 movie with width 300 gives scale 3 and height 150.
			if (mMeasuredMovieWidth > 0 || mMeasuredMovieHeight > 0) {
				if(mMeasuredMovieWidth>0){
					mScale = (float)mMeasuredMovieWidth / movieWidth;
					mMeasuredMovieHeight = (int)(movieHeight * mScale);
				}else{
					mScale = (float)mMeasuredMovieHeight / movieHeight;
					mMeasuredMovieWidth = (int)(movieWidth * mScale);
				}
			} else {
				mMeasuredMovieWidth = movieWidth;
				mMeasuredMovieHeight = movieHeight;
			}
			setMeasuredDimension(mMeasuredMovieWidth, mMeasuredMovieHeight);
		} else {
			int mode = MeasureSpec.getMode(widthMeasureSpec);
			int size = MeasureSpec.getSize(widthMeasureSpec);
			// The spec sizes are stored while no movie is set, so a movie set later is scaled to
			// fit them.
			mMeasuredMovieWidth = size;
			final int w = mode == MeasureSpec.EXACTLY ? size : getSuggestedMinimumWidth();
			
			mode = MeasureSpec.getMode(heightMeasureSpec);
			size = MeasureSpec.getSize(heightMeasureSpec);
			mMeasuredMovieHeight = size;
			final int h = mode == MeasureSpec.EXACTLY ? size : getSuggestedMinimumHeight();
			setMeasuredDimension(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centers the scaled movie in the view. The offsets are in view pixels and are divided by
		// mScale at draw time because the canvas is scaled first.
		mLeft = (getWidth() - mMeasuredMovieWidth) / 2.0f;
		mTop = (getHeight() - mMeasuredMovieHeight) / 2.0f;
		mVisible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie != null) {
			// While playing, every draw schedules the next one, so the loop only stops when the
			// view is paused or mVisible is false.
			if (!mPaused) {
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
			if (Build.VERSION.SDK_INT >= 16) { // Jelly Bean
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	private void updateAnimationTime() {
		long now = android.os.SystemClock.uptimeMillis();
		// 如果第一帧，记录起始时间
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		// 取出动画的时长
		int dur = mMovie.duration();
		// A movie that reports zero duration would make the modulo below divide by zero.
		if (dur == 0) {
			dur = DEFAULT_MOVIE_DURATION;
		}
		// 算出需要显示第几帧
		mCurrentAnimationTime = (int) ((now - mMovieStart) % dur);
		//播放多次后的时间计算
		if(showDuration>0){
			if(now - mMovieStart>showDuration)
				mGifHandler.sendEmptyMessage(0);
		}else
			if(now - mMovieStart>dur)
				mGifHandler.sendEmptyMessage(0);
	}

	/**
	 * 绘制
	 * @param canvas
	 */
	private void drawMovieFrame(Canvas canvas) {
		mMovie.setTime(mCurrentAnimationTime);
		canvas.save();

		// Smooths the frame when it is scaled up or down.
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
		canvas.scale(mScale, mScale);
		paint.setAntiAlias(true);
		mMovie.draw(canvas, mLeft/mScale, mTop/mScale,paint);
		canvas.restore();
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// mVisible gates the redraw loop, and becoming visible again restarts it through
		// invalidateView.
		mVisible = screenState == SCREEN_STATE_ON;
		invalidateView();
	}

	@Override
	@SuppressLint("NewApi")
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

	/**
	 * InputStream → byte []
	 * 
	 * @param input
	 * @return
	 */
	public static byte[] InputStreamToByte(InputStream input) {
		// Returns null for null input or a read error, and otherwise reads one byte per call until
		// end of stream.
		if(input==null)return null;
		try {
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			int data = input.read();
			while (data != -1) {
				output.write(data);
				data = input.read();
			}
			byte[] data_return = output.toByteArray();
			output.close();
			return data_return;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

}
