/*
 * Shows a pull-to-refresh header above this layout's content, which is expected as the second
 * child: a ListView or ScrollView. The header starts hidden above the top by a negative top margin
 * equal to its height. onInterceptTouchEvent takes over a downward drag only when the content is
 * at its top. onTouchEvent then moves the header margin, and on release fling picks refresh or
 * return. Both paths animate the margin through the Scroller, which computeScroll applies frame by
 * frame. The listener starts its work in onRefresh and must later call finishRefresh to hide the
 * header again and reset the elapsed-time label.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;

import cn.lmbang.common.uimodule.nineoldandroids.animation.AnimatorSet;
import cn.lmbang.common.uimodule.nineoldandroids.animation.ObjectAnimator;

import com.lanravo.base.BaseTools;
import com.lanravo.lib_tryoutcenter.R;

import java.util.Calendar;

public class TryoutRefreshableView extends LinearLayout {
	private static final String TAG = "LILITH";
	// 刷新view识别的最小滑动距离
	private int refreshTargetTop = -BaseTools.dip2px(getContext(), 65.0F);
	private Context mContext;
	private Scroller scroller;
	// 刷新view控件（自定义控件也可以，这里只是作为一个刷新过程的提示图标作用
	private ProgressBar arrowImageView;
	/**
	 * Image scaled by progressBarAnim while a refresh runs.
	 */
	private ImageView progressBar;
	private LinearLayout reFreshTimeLayout;
	// 是否处于拖动状态标志
	private boolean isDragging = false;
	// 是否允许Refresh
	private boolean isRefreshEnabled = true;
	// 是否正在刷新
	private boolean isRefreshing = false;

	// 用于检测滑动方向
	private int lastX;
	/**
	 * Raw Y of the previous event; both touch methods share it, so each move yields a per-event
	 * delta rather than the distance from the down point.
	 */
	private int lastY;

	private TextView downTextView;
	private TextView timeTextView;

	// 刷新状态的文字：
	private String downTextString;
	private String releaseTextString;
	private AnimatorSet progressBarAnim = null;
	/**
	 * Moment of the last refresh; set in init and again in finishRefresh, and read by
	 * setLastRefreshTimeText.
	 */
	Calendar LastRefreshTime;

	private View refreshView;

	public interface RefreshListener {
		/**
		 * 刷新指令，当执行此回调，接口使用者应该开始刷新任务
		 *
		 * @param view
		 */
		void onRefresh(TryoutRefreshableView view);
	}

	private RefreshListener refreshListener;

	public TryoutRefreshableView(Context context) {
		super(context);
		this.mContext = context;
	}

	public TryoutRefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// Adding the header here, before any children from XML are attached, makes it child 0, so
		// canScroll looks at child 1 for the content.
		init();
	}

	private void init() {
		//记录上次更新时间
		LastRefreshTime = Calendar.getInstance();
		scroller = new Scroller(mContext);
		LayoutInflater loadViewInflater = LayoutInflater.from(mContext);
		refreshView = loadViewInflater.inflate(R.layout.tryout_refresh_top_item, null);
		arrowImageView = (ProgressBar) refreshView.findViewById(R.id.head_arrowImageView);
		progressBar = (ImageView) refreshView.findViewById(R.id.head_progressBar);
		arrowImageView.setIndeterminateDrawable(mContext.getResources().getDrawable(
				R.drawable.head_loading_up_progress));
		// Pulses the image between full and 40% size on both axes, 500 ms each way, reversing
		// until cancelled.
		progressBarAnim = new AnimatorSet();
		ObjectAnimator animatorX = ObjectAnimator.ofFloat(progressBar, "scaleX", 1f, .4f);
		animatorX.setDuration(500);
		animatorX.setRepeatCount(ValueAnimator.INFINITE);
		animatorX.setRepeatMode(ValueAnimator.REVERSE);

		ObjectAnimator animatorY = ObjectAnimator.ofFloat(progressBar, "scaleY", 1f, 0.4f);
		animatorY.setDuration(500);
		animatorY.setRepeatCount(ValueAnimator.INFINITE);
		animatorY.setRepeatMode(ValueAnimator.REVERSE);

		progressBarAnim.playTogether(animatorX, animatorY);

		downTextView = (TextView) refreshView.findViewById(R.id.refresh_hint);
		timeTextView = (TextView) refreshView.findViewById(R.id.refresh_time);

		reFreshTimeLayout = (LinearLayout) refreshView.findViewById(R.id.refresh_time_layout);

		measureView(refreshView);

		// The header is exactly as tall as the margin hides, so a margin of 0 shows it fully and
		// refreshTargetTop hides it fully.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, -refreshTargetTop);
		params.topMargin = refreshTargetTop;
		params.gravity = Gravity.CENTER;
		addView(refreshView, params);
		downTextString = mContext.getResources().getString(R.string.refresh_down_text);
		releaseTextString = mContext.getResources().getString(R.string.refresh_release_text);

	}

	/**
	 * 测量view的宽高
	 *
	 * @param child
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// When no fixed height is set, the height spec is UNSPECIFIED, so the header is measured
		// at its natural height before it is laid out.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	private void setLastRefreshTimeText() {
		reFreshTimeLayout.setVisibility(VISIBLE);
		Calendar time = Calendar.getInstance();
		long refreshTime = LastRefreshTime.getTimeInMillis();
		long currentTime = time.getTimeInMillis();

		// Integer division truncates, so only the largest nonzero unit is shown: 90 minutes gives
		// 0 days and 1 hour, so the label reads "1小时". Under one minute, no branch matches and the
		// previous text stays.
		long diff = currentTime - refreshTime;
		Integer dayNumber = new Long(diff / (1000 * 60 * 60 * 24)).intValue();
		Integer hourNumber = new Long(diff / (1000 * 60 * 60)).intValue();
		Integer minutesNumber = new Long(diff / (1000 * 60)).intValue();
		if (dayNumber != 0) {
			timeTextView.setText(dayNumber + "天");
		} else {
			if (hourNumber != 0) {
				timeTextView.setText(hourNumber + "小时");
			} else {
				if (minutesNumber != 0) {
					timeTextView.setText(minutesNumber + "分钟");
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Raw screen coordinates are used so the delta does not shift while the header moves this
		// view's content.
		int rawY = (int) event.getRawY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			Log.i(TAG, "ACTION_DOWN");
			lastY = rawY;
			break;

		case MotionEvent.ACTION_MOVE:
			Log.i(TAG, "ACTION_MOVE");
			int newY = rawY;
			int distanceY = newY - lastY;
			// Each qualifying move refreshes the elapsed-time text and shifts the header by this
			// event's delta.
			if ((distanceY < 6 && distanceY > -1) || !isDragging) {
				setLastRefreshTimeText();
				doMovement(distanceY);
			}
			this.lastY = newY;
			break;

		case MotionEvent.ACTION_UP:
			Log.i(TAG, "ACTION_UP");
			fling();
			break;

		default:
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture it intercepted.
		return true;
	}

	private void fling() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
		Log.i(TAG, "fling()" + lp.topMargin);
		// A positive margin means the header was pulled past its full height; releasing there
		// starts a refresh.
		if (lp.topMargin > 0)// 拉至触发刷新距离
		{
			refresh();
		} else {
			returnInitState();
		}
	}

	// 不刷新，返回初始状态
	private void returnInitState() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
		int i = lp.topMargin;

		// The scroll ends one header height further up than i. computeScroll clamps it to
		// refreshTargetTop: from -40 with a target of -130, it stops at -130, not -170.
		scroller.startScroll(0, i, 0, refreshTargetTop);
		invalidate();
	}

	// 刷新
	private void refresh() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
		int i = lp.topMargin;
		reFreshTimeLayout.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		progressBarAnim.cancel();
		progressBarAnim.start();
		arrowImageView.clearAnimation();
		arrowImageView.setVisibility(View.GONE);
		downTextView.setText("正在刷新...");
		timeTextView.setVisibility(View.GONE);
		// Animates the margin to 0, leaving the header fully visible while the refresh runs.
		scroller.startScroll(0, i, 0, 0 - i);
		invalidate();
		if (refreshListener != null) {
			refreshListener.onRefresh(this);
			// The refreshing flag is set only when a listener exists to run the refresh.
			isRefreshing = true;
		}
	}

	@Override
	public void computeScroll() {
		// Runs as part of drawing after an invalidate; each frame writes the scroller's position
		// into the margin, and invalidate requests the next frame until the scroll finishes.
		if (scroller.computeScrollOffset()) {
			int i = this.scroller.getCurrY();
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
			int k = Math.max(i, refreshTargetTop);
			lp.topMargin = k;
			refreshView.setLayoutParams(lp);
			refreshView.invalidate();
			invalidate();
		}
	}

	private void doMovement(int moveY) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
		// Downward drags move the header at 30% of the finger distance: 20 px from -130 gives
		// -124.
		if (moveY > 0) {
			lp.topMargin = (int) (lp.topMargin + (moveY * 0.3f));
			refreshView.setLayoutParams(lp);
			refreshView.invalidate();
			invalidate();
		} else {
			// Upward drags move at 90%, but are ignored if they would push the margin above
			// refreshTargetTop: at -125, a -10 px move gives -134, so nothing changes.
			float newY = lp.topMargin + moveY * 0.9f;
			int value = (int) newY;
			Log.i("aa", String.valueOf(value));
			if (value >= refreshTargetTop) {
				lp.topMargin = (int) newY;
				refreshView.setLayoutParams(lp);
				refreshView.invalidate();
				invalidate();
			}
		}
		timeTextView.setVisibility(View.VISIBLE);
		downTextView.setVisibility(View.VISIBLE);

		// The hint switches to "release" once the margin passes 0, the same threshold fling uses.
		if (lp.topMargin > 0) {
			downTextView.setText(R.string.refresh_release_text);
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			progressBarAnim.cancel();
		} else {
			downTextView.setText(R.string.refresh_down_text);
			arrowImageView.clearAnimation();
			progressBar.setVisibility(View.GONE);
			progressBarAnim.cancel();
			arrowImageView.setVisibility(View.VISIBLE);
		}
	}

	// 设置是否生效
	public void setRefreshEnabled(boolean enabled) {
		isRefreshEnabled = enabled;
	}

	public void setRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * 下拉结束后的回弹
	 */
	public void finishRefresh() {
		Log.i(TAG, "执行了=====finishRefresh");
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) refreshView.getLayoutParams();
		int i = lp.topMargin;
		arrowImageView.clearAnimation();
		arrowImageView.destroyDrawingCache();
		progressBarAnim.cancel();
		timeTextView.setVisibility(View.VISIBLE);
		// This uses the same overshoot-and-clamp as returnInitState to slide the header back to
		// hidden.
		scroller.startScroll(0, i, 0, refreshTargetTop);
		invalidate();
		isRefreshing = false;
		LastRefreshTime = Calendar.getInstance();
	}

	/**
	 * 此view对于touch事件的处理 1.需要处理该事件（子view没有消耗这个事件的前提下，对于触屏事件，子view有优先权消耗事件）-->
	 * 是否继续交给子view 2.本view不需要处理该触摸事件 --> 交给父view处理
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		int rawY = (int) ev.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastY = rawY;
			// Keeps ancestors from intercepting this gesture until it is cancelled.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE:
			int direction = rawY - lastY;
			lastY = rawY;
			// Only a downward step of more than 6 px, with the content at its top, hands the
			// gesture to onTouchEvent; all other events go to the children.
			if (direction > 6) {
				if (canScroll()) {
					return true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			break;

		case MotionEvent.ACTION_CANCEL:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}

		return false;
	}

	/**
	 * 判定此view上的scrollable元素是否可以自己管理滚动 判定的标准是当前可滚动元素是否到达了自己的顶点位置
	 */
	private boolean canScroll() {
		int childCount = this.getChildCount();
		if (childCount > 1) {
			View childAt = this.getChildAt(1);
			if (childAt instanceof ListView) {
				ListView cc = (ListView) childAt;
				View first = cc.getChildAt(0);
				// 空列表视为处于顶部
				if (first == null) {
					return true;
				}
				int top = first.getTop();
				int padding = cc.getListPaddingTop();
				// At the top means the first item is at position 0 and its top is within 3 px of
				// the list's top padding. Any child that is neither a ListView nor a ScrollView,
				// or no content child at all, returns false.
				return ((Math.abs(top - padding) < 3) && cc.getFirstVisiblePosition() == 0);
			} else if (childAt instanceof ScrollView) {
				return childAt.getScrollY() == 0;
			}
		}
		return false;
	}

}
