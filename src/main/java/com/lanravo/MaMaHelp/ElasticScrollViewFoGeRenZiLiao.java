/*
 * A ScrollView that builds its own vertical LinearLayout holding an inflated profile layout,
 * applies skins to its buttons and counters, and tracks vertical drags. When inflated from XML,
 * onFinishInflate takes that layout as inner; touch handling runs only once inner is set.
 * ACTION_DOWN records the touch point and the image bounds. ACTION_MOVE locks a drag direction
 * and, while isMoveing is set, shifts inner and imageView by fractions of the drag. ACTION_UP
 * animates both back when bounds were captured, fires onTurn if the image had moved more than 50
 * px, and resets the state. A separate handler polls the scroll offset and reports it to
 * ScrollViewListener once it stops changing.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanravo.mallLib.MaMaHelp.utils.Logcat;

public class ElasticScrollViewFoGeRenZiLiao extends ScrollView {

	public static interface ScrollViewListener {

		void onScrollChanged(ElasticScrollViewFoGeRenZiLiao scrollView, int y);
	}

	public static interface onTurnListener {
		void onTurn();
	}

	/**
	 * Called from animation() when the image was pulled far enough.
	 */
	private onTurnListener turnListener;

	public void setTurnListener(onTurnListener turnListener) {
		this.turnListener = turnListener;
	}

	private ImageView imageView;

	/**
	 * The image that follows the drag; commOnTouchEvent reads it on ACTION_DOWN only when it is
	 * non-null, but the move and release paths use it unguarded.
	 */
	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	private static final String TAG = "ElasticScrollView";

	private static final int RELEASE_To_REFRESH = 0;
	private static final int PULL_To_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;
	private static final int LOADING = 4;
	private static final int RATIO = 3;

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private LinearLayout headView;
	private int headContentHeight;
	private int headContentWidth;
	private int startY;
	private int state;
	private boolean isBack;
	private boolean isRecored;
	private boolean isRefreshable;
	private boolean canReturn;

	/**
	 * Receives the final scroll offset from handleStop once scrolling settles.
	 */
	private ScrollViewListener scrollViewListener = null;

	private LinearLayout innerLayout;

	public ElasticScrollViewFoGeRenZiLiao(final Context context) {

		super(context);
		init(context);
	}

	public ElasticScrollViewFoGeRenZiLiao(final Context context,
			AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	private void init(Context context) {

		LayoutInflater inflater = LayoutInflater.from(context);

		// All content goes into this single child, since a ScrollView holds one direct child;
		// addChild appends to it.
		innerLayout = new LinearLayout(context);
		innerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		innerLayout.setOrientation(LinearLayout.VERTICAL);

		View toCloud = inflater.inflate(R.layout.ge_ren_zi_liao, null);

		innerLayout.addView(toCloud);

		addView(innerLayout);
		/* 绑定 皮肤 */
		Button guang_zhu_btn = (Button) innerLayout
				.findViewById(R.id.guang_zhu_btn);
		Button cancel_black_list_btn = (Button) innerLayout
				.findViewById(R.id.cancel_black_list_btn);
		bindSkins(context, guang_zhu_btn, cancel_black_list_btn);

		TextView bang_count_tv = (TextView) innerLayout
				.findViewById(R.id.bang_count_tv);
		TextView guang_zhu_tv = (TextView) innerLayout
				.findViewById(R.id.guang_zhu_tv);
		TextView fensi_tv = (TextView) innerLayout
				.findViewById(R.id.fensi_tv);
		TextView shoucang_tv = (TextView) innerLayout
				.findViewById(R.id.shoucang_tv);
		// All four counters use the same skin key.
		Tools.changSkinTextColor(context, new TextView[]{bang_count_tv,guang_zhu_tv,fensi_tv,shoucang_tv}, 
				new String[]{"gerenziliao_bang_count_tv","gerenziliao_bang_count_tv",
				"gerenziliao_bang_count_tv","gerenziliao_bang_count_tv"});

		// Rotates 0 to -180 degrees about its own center in 250 ms; fillAfter keeps the final
		// angle after it ends. reverseAnimation undoes it in 200 ms.
		animation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// Starts idle and not refreshable.
		state = DONE;
		isRefreshable = false;
		canReturn = false;
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	public int getTotalVerticalScrollRange() {
		return computeVerticalScrollRange();
	}

	// 保存上次Y坐标
	private int lastY = 0;
	private int touchEventId = -9983761;
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Polls every 1 ms: if the offset matches the last sample the scroll has stopped and
			// handleStop reports it; otherwise it samples again.
			if (msg.what == touchEventId) {
				if (lastY == getScrollY()) {
					handleStop();
				} else {
					handler.sendMessageDelayed(
							handler.obtainMessage(touchEventId), 1);
					lastY = getScrollY();
				}

			}
		}

	};

	private void handleStop() {
		if (scrollViewListener != null) {
			scrollViewListener.onScrollChanged(ElasticScrollViewFoGeRenZiLiao.this, getScrollY());
		}
	}

	private boolean isMoveing = false;
	private final String mTAG = ElasticScrollViewFoGeRenZiLiao.class
			.getSimpleName();

	/**
	 * While true, onTouchEvent consumes events without ScrollView's own scrolling; ACTION_UP and
	 * the move branches set it back to false.
	 */
	private boolean shutTouch = false;

	public void addChild(View child) {
		innerLayout.addView(child);
	}

	public void addChild(View child, int position) {
		innerLayout.addView(child, position);
	}

	@Override
	protected void onFinishInflate() {
		if (getChildCount() > 0) {
			// Child 0 is the innerLayout added in init, so inner is only set for views inflated
			// from XML; a view built in code keeps inner null and ignores drags.
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner != null) {
			commOnTouchEvent(ev);
		}
		return shutTouch ? true : super.onTouchEvent(ev);
	}

	/***
	 * 
	 * touch的一些公共处理方法
	 * 
	 */
	public void commOnTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {

		case MotionEvent.ACTION_DOWN:
			initTouchY = ev.getY();
			if (imageView != null) {
				// A top or bottom of 0 means the image has no layout yet, so the fixed fallbacks
				// -99 and 640 are stored instead.
				if (imageView.getTop() == 0) {
					initTop = -99;
					current_Top = -99;
				} else {
					initTop = imageView.getTop();
					current_Top = initTop;
				}

				if (imageView.getBottom() == 0) {
					initBottom = 640;
					current_Bottom = 640;
				} else {
					initBottom = imageView.getBottom();
					current_Bottom = initBottom;
				}
				Logcat.v("current_Top" + current_Top + "current_Bottom"
						+ current_Bottom);
			}
			break;
		case MotionEvent.ACTION_UP:

			if (isNeedAnimation()) {
				animation();
			}
			// Direction resets to NOMAL only when the release happens at the very top; otherwise
			// the next drag keeps the old direction.
			if (getScrollY() == 0) {
				mstate = State.NOMAL;
			}
			Logcat.v("mstate" + mstate);
			isMoveing = false;
			touchY = 0;
			shutTouch = false;
			break;

		case MotionEvent.ACTION_MOVE:
			// Repeats the fallback in case ACTION_DOWN ran before imageView was set.
			if (initTop == 0) {
				initTop = -99;
				current_Top = -99;
			}
			if (initBottom == 0) {
				initBottom = 640;
				current_Bottom = 640;
			}
			touchY = ev.getY();
			deltaY = touchY - initTouchY;
			// The first movement from NOMAL fixes the direction: negative deltaY means UP,
			// positive means DOWN.
			if (deltaY < 0 && mstate == State.NOMAL) {
				mstate = State.UP;
			} else if (deltaY > 0 && mstate == State.NOMAL) {
				mstate = State.DOWN;
			}

			Logcat.v("mstate" + mstate + "getScrollY()" + getScrollY()
					+ "deltaY" + deltaY);

			if (mstate == State.UP) {
				// In UP mode, movement back past the start is clamped to 0, so only upward
				// distance counts.
				if (deltaY < 0) {
					deltaY = deltaY;
				} else {
					deltaY = 0;
				}

				isMoveing = false;
				shutTouch = false;
				// Positions derived from the line_up fields, offset by the current scroll.
				lineUp_current_Top = line_up_top - getScrollY();
				lineUp_current_Bottom = line_up_bottom - getScrollY();
				Log.e("ElasticScrollView", "top=" + getScrollY());
			} else if (mstate == State.DOWN) {
				// When the content is scrolled less than the drag distance, shutTouch and
				// isMoveing are cleared.
				if (getScrollY() <= deltaY) {
					shutTouch = false;
					isMoveing = false;
				}
				if (deltaY < 0) {
					deltaY = 0;
				} else {
					deltaY = deltaY;
				}
			}
			if (isMoveing) {
				// Captures inner's resting bounds once per drag; animation() restores them and
				// isNeedAnimation tests them.
				if (normal.isEmpty()) {
					normal.set(inner.getLeft(), inner.getTop(),
							inner.getRight(), inner.getBottom());
				}

				// Content moves a third of the finger distance and the image a fifth; e.g. a 90 px
				// pull moves inner 30 px and the image 18 px.
				float inner_move_H = deltaY / 3;
				inner.layout(normal.left, (int) (normal.top + inner_move_H),
						normal.right, (int) (normal.bottom + inner_move_H));
				float image_move_H = deltaY / 5;
				current_Top = (int) (initTop + image_move_H);
				current_Bottom = (int) (initBottom + image_move_H);
				imageView.layout(imageView.getLeft(), current_Top,
						imageView.getRight(), current_Bottom);
				Logcat.v("imageView.getLeft()" + imageView.getLeft()
						+ "current_Top" + current_Top + "imageView.getRight()"
						+ imageView.getRight() + "current_Bottom"
						+ current_Bottom);
			}
			break;
		}
	}

	private Rect normal = new Rect();
	private View inner;

	private int current_Top;

	private int current_Bottom;

	private int initTop;

	private int initBottom;

	private int lineUp_current_Top;

	private int lineUp_current_Bottom;

	private int line_up_top;

	private int line_up_bottom;

	/** 手指触屏幕的坐标 */
	private float touchY;
	/** 初始触屏幕的坐标 */
	private float initTouchY;
	/** 手指坐标距离的差 */
	private float deltaY;

	/**
	 * 手指拉动图片 移动操作恢复位置的动画
	 */
	public void animation() {
		if (initTop == 0) {
			initTop = -99;
			current_Top = -99;
		}
		if (initBottom == 0) {
			initBottom = 640;
			current_Bottom = 640;
		}
		// Starts the image offset by the distance it moved and slides it to 0 over 200 ms, while
		// layout snaps its real bounds back to the stored start.
		TranslateAnimation image_Anim = new TranslateAnimation(0, 0,
				Math.abs(initTop - current_Top), 0);
		image_Anim.setDuration(200);
		imageView.startAnimation(image_Anim);
		imageView.layout(imageView.getLeft(), initTop, imageView.getRight(),
				initBottom);
		Logcat.v("imageView.getLeft()" + imageView.getLeft()
				+ "imageView.getLeft()" + imageView.getLeft()
				+ "initTop" + initTop + "imageView.getRight()"
				+ imageView.getRight() + "initBottom" + initBottom);
		
		TranslateAnimation inner_Anim = new TranslateAnimation(0, 0,
				inner.getTop(), normal.top);
		inner_Anim.setDuration(200);
		inner.startAnimation(inner_Anim);
		inner.layout(normal.left, normal.top, normal.right, normal.bottom);
		// Clearing normal makes isNeedAnimation false until the next drag captures bounds again.
		normal.setEmpty();

		// current_Top still holds the dragged value here; e.g. a 300 px pull moves the image 60
		// px, which is over 50, so onTurn fires.
		if (current_Top > initTop + 50) {
			if (turnListener != null) {
				turnListener.onTurn();
			}
		}

	}

	/**
	 * 返回 是否需要 还原
	 * 
	 * @return
	 */
	public boolean isNeedAnimation() {
		// True only after a drag with isMoveing captured inner's bounds into normal.
		return !normal.isEmpty();
	}

	private static enum State {
		UP, DOWN, NOMAL
	}

	private State mstate = State.NOMAL;

	/**
	 * 绑定 皮肤
	 * 
	 * @param context
	 * @param guang_zhu_btn
	 * @param cancel_black_list_btn
	 */
	private void bindSkins(Context context, Button guang_zhu_btn,
			Button cancel_black_list_btn) {

		// Views, drawables and both path arrays are listed in the same order so their entries line
		// up by index.
		View[] views = new View[] { guang_zhu_btn, cancel_black_list_btn };

		Drawable[] draws = new Drawable[] {
				getResources().getDrawable(R.drawable.ge_ren_zi_liao_add_guang_zhu),
				getResources().getDrawable(
						R.drawable.ge_ren_zi_liao_cancel_black_list) };

		String[] normalfilePaths = { "/ge_ren_zi_liao_add_guang_zhu.png",
				"/ge_ren_zi_liao_cancel_black_list.png" };

		String[] pressedfilePaths = { "/ge_ren_zi_liao_add_guang_zhu_select.png",
				"/ge_ren_zi_liao_cancel_black_list_select.png" };

		Tools.setSelectorUseForViewBath(context, views, draws, normalfilePaths,
				pressedfilePaths);

	}

}
