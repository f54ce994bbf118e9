/*
 * A vertical LinearLayout whose head child can be scrolled out of view before the content below it
 * scrolls. The layout itself scrolls between minY and maxY, and once the head is fully scrolled
 * off ("sticked"), the remaining drags and fling go to the inner scrollable view reached through
 * ScrollableHelper. dispatchTouchEvent decides whether each gesture is vertical or horizontal and
 * scrolls the layout on vertical moves. On release it starts a Scroller fling that computeScroll
 * plays back frame by frame. scrollBy and scrollTo clamp offsets to [minY, maxY], and scrollTo
 * stores the result in mCurY and reports it to OnScrollListener. When the isNeedRefresh attribute
 * is set, a CommonHeadViewHold takes pull-down moves at the top, and while it is refreshing maxY
 * is raised by its content height until refreshingComplete lowers it again.
 */
package com.lanravo.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.ralbero.activity.R;

public class Pull2RefreshScrollableLayout extends LinearLayout {

	/**
	 * Link to the inner scrollable view: isTop decides whether the layout may move, and
	 * smoothScrollBy receives the rest of an upward fling.
	 */
	private ScrollableHelper mHelper;
	/**
	 * Drives release flings; computeScroll reads it each frame, and every ACTION_DOWN stops it.
	 */
	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	/**
	 * Down point of the current gesture, used to measure the shifts in dispatchTouchEvent; mLastY
	 * holds the previous event's Y for per-move deltas.
	 */
	private float mDownY;
	private float mDownX;
	private float mLastY;
	/**
	 * Head height used for hit tests; taken from the first measure, or set by setMaxY.
	 */
	private int mChildView0Height;
	private int mExpandHeight;
	private boolean isClickHead;
	private boolean isClickHeadExpand; // 判所点击的范围是否一直到头部

	/**
	 * Largest scroll offset, where the head is fully scrolled off; it stays 0 until onMeasure sets
	 * it to the head height, while minY stays 0.
	 */
	private int maxY = 0;
	private int minY = 0;
	/**
	 * Last offset passed through scrollTo; isSticked and isHeadTop compare it with the limits.
	 */
	private int mCurY;
	/**
	 * True while the current gesture counts as vertical; needCheckUpdown stays true until a move
	 * leaves the touch slop and the axis is decided.
	 */
	private boolean updown;
	private boolean needCheckUpdown;
	/**
	 * Direction of the last fling, which selects the branch in computeScroll.
	 */
	private DIRECTION mDirection;
	private View mChildView0;
	private int mHeadHeight;
	/**
	 * Scroller Y from the previous frame, so downward flings can be applied as per-frame deltas.
	 */
	private int mLastScrollerY;
	private OnScrollListener onScrollListener;
	private boolean isPullByRefreshing;// 用来判断刷新时第二次手指放到滑动控件不滑动

	private OnSlideListener onSlideListener;
	private boolean mDisallowIntercept;// 是否不拦截事件

	private boolean isNeedRefresh = false;
	/**
	 * Created in init only when isNeedRefresh is true, and null otherwise.
	 */
	private CommonHeadViewHold headViewHold;
	/**
	 * Last ViewPager child found after inflation; it is asked not to intercept once a vertical
	 * drag starts.
	 */
	private ViewPager childViewPager;

	/**
	 * Called at the end of dispatchTouchEvent with the raw action, the down point and the offsets
	 * from it; it is not called for an ACTION_UP that returns early.
	 */
	public static abstract class OnSlideListener {
		public abstract void onScroll(int action, float downX, float deltaX, float downY, float deltaY);
	}

	/**
	 * Receives every clamped offset from scrollTo together with the current maxY.
	 */
	public interface OnScrollListener {
		void onScroll(int scrollY, int maxY);
	}

	public Pull2RefreshScrollableLayout(Context context) {
		super(context);
		// Must run before init, which creates the refresh head only if the attribute read here is
		// true.
		readStyleParameters(context, null);
		init(context);
	}

	public Pull2RefreshScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		readStyleParameters(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Pull2RefreshScrollableLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readStyleParameters(context, attrs);
		init(context);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public Pull2RefreshScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readStyleParameters(context, attrs);
		init(context);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		this.onSlideListener = onSlideListener;
	}

	public ScrollableHelper getHelper() {
		return mHelper;
	}

	public boolean isFinished() {
		return mScroller.isFinished();
	}

	public boolean isSticked() {
		return mCurY == maxY;
	}

	public boolean isHeadTop() {
		return mCurY == minY;
	}

	/**
	 * Pull-to-refresh is allowed only during a vertical gesture, with the head fully shown and the
	 * inner view at its own top.
	 */
	public boolean canPtr() {
		return updown && mCurY == minY && mHelper.isTop();
	}

	private void init(Context context) {
		mHelper = new ScrollableHelper();
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
		if (isNeedRefresh) {
			headViewHold = new CommonHeadViewHold(context, this);
		}
	}

	private void readStyleParameters(Context context, AttributeSet attributeSet) {
		// The single-argument constructor passes a null set, and the attribute then falls back to
		// false.
		TypedArray styledAttributes = context.obtainStyledAttributes(attributeSet,
				R.styleable.Pull2RefreshScrollableLayout);
		try {
			isNeedRefresh = styledAttributes.getBoolean(R.styleable.Pull2RefreshScrollableLayout_isNeedRefresh, false);
		} finally {
			styledAttributes.recycle();
		}
	}

	/**
	 * Also sets mDisallowIntercept, which makes ACTION_MOVE skip all handling until the next
	 * ACTION_DOWN clears the flag.
	 */
	public void requestScrollableLayoutDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		mDisallowIntercept = disallowIntercept;
	}

	enum DIRECTION {
		UP, DOWN
	}

	/**
	 * Sets the extra height below the head that still counts as a click on
	 * the head; zero means only the head itself counts.
	 */
	public void setClickHeadExpand(int expandHeight) {
		this.mExpandHeight = expandHeight;
	}

	/**
	 * Gestures are handled here instead of in onInterceptTouchEvent, so the layout sees every
	 * event even when children consume them. The event is then forwarded to the children and true
	 * is returned, except on the vertical ACTION_UP path, which returns the children's result.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final float curX = ev.getX();
		final float curY = ev.getY();
		final int shiftX = (int) Math.abs(curX - mDownX);
		final int shiftY = (int) Math.abs(curY - mDownY);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDisallowIntercept = false;
			needCheckUpdown = true;
			updown = true;
			mDownX = curX;
			mDownY = curY;
			mLastY = curY;
			// getScrollY is added because event Y is in view coordinates: with the head scrolled
			// by 100px, a touch at y=50 lies at content y=150.
			checkIsClickHead((int) curY, mChildView0Height, getScrollY());
			checkIsClickHeadExpand((int) curY, mChildView0Height, getScrollY());
			initOrResetVelocityTracker();
			mVelocityTracker.addMovement(ev);
			// Stops a running fling so that the new touch catches the content where it is.
			mScroller.forceFinished(true);
			if (isNeedRefresh) {
				// On the first touch during a refresh, maxY grows by the refresh head's content
				// height so the open head can be scrolled away as well; refreshingComplete
				// subtracts it again.
				if (headViewHold.isRefreshing() && !isPullByRefreshing) {
					isPullByRefreshing = true;
					maxY += headViewHold.headContentHeight;
					Logcat.dLog("===max  = " + headViewHold.headContentHeight);
				}
				headViewHold.onTouchEvent(ev);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only a vertical gesture that moved past the touch slop gets fling and cancel
			// handling; taps and horizontal swipes go through normal dispatch.
			if (updown && shiftY > shiftX && shiftY > mTouchSlop) {
				boolean dontDispatch = false;// 是否不分发
				if (isNeedRefresh) {
					if (headViewHold.isPull2Refresh) {
						headViewHold.onTouchEvent(ev);
						headViewHold.isPull2Refresh = false;
					}
				}

				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				// Negated so that an upward flick gives a positive value, which matches a growing
				// scroll offset.
				float velocityY = -mVelocityTracker.getYVelocity();
				if (Math.abs(velocityY) > mMinimumVelocity) {
					mDirection = velocityY > 0 ? DIRECTION.UP : DIRECTION.DOWN;
					Logcat.dLog("acitonUP:dition = " + (velocityY > 0 ? "up" : "down"));
					// No fling if the head is already stuck and the flick goes up, or if the head
					// is fully open and the flick goes down.
					if ((mDirection == DIRECTION.UP && isSticked()) || (!isSticked() && getScrollY() == 0
							&& mDirection == DIRECTION.DOWN)) {
						dontDispatch = true;
					} else {
						// The fling has no bounds of its own: scrollTo clamps each frame, and
						// computeScroll hands the rest to the inner view once the head sticks.
						mScroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
						Logcat.dLog("==down flying------start");
						mScroller.computeScrollOffset();
						mLastScrollerY = getScrollY();
						invalidate();
					}
				}
				// If the layout may have moved, children receive ACTION_CANCEL instead of UP so
				// that none of them fires a click. A LMBPullToRefreshListView that is mid
				// pull-down still gets the real UP. The action is put back afterwards.
				if (!dontDispatch && (isClickHead || !isSticked())) {
					int action = ev.getAction();
					final View childView0 = mHelper.getScrollableView();
					if (childView0 == null || !(childView0 instanceof LMBPullToRefreshListView)
							|| !((LMBPullToRefreshListView) childView0).isPullDowning()) {
						ev.setAction(MotionEvent.ACTION_CANCEL);
					}
					boolean ret = super.dispatchTouchEvent(ev);
					ev.setAction(action);
					return ret;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDisallowIntercept) {
				break;
			}
			initVelocityTrackerIfNotExists();
			mVelocityTracker.addMovement(ev);
			// Positive when the finger moves up, which scrolls the content up.
			final float deltaY = mLastY - curY;
			// The axis is fixed once per gesture, by whichever shift first passes the slop while
			// being the larger of the two.
			if (needCheckUpdown) {
				if (shiftX > mTouchSlop && shiftX > shiftY) {
					needCheckUpdown = false;
					updown = false;
				} else if (shiftY > mTouchSlop && shiftY > shiftX) {
					needCheckUpdown = false;
					updown = true;
				}
			}

			Logcat.dLog(
					deltaY + " shiftY > mTouchSlop = " + (shiftY > mTouchSlop) + " shiftY > shiftX = " + (shiftY
							> shiftX) + " updown = " + updown);
			Logcat.dLog("isSticked() = " + isSticked() + " mHelper.isTop() = "
					+ mHelper.isTop() + " isClickHeadExpand = " + isClickHeadExpand);
			// The layout scrolls only while the head is not stuck, the inner view is at its top,
			// or the touch began inside the expanded head area; otherwise the inner view scrolls.
			if (updown && shiftY > mTouchSlop && shiftY > shiftX && (!isSticked() || mHelper.isTop()
					|| isClickHeadExpand)) {
				if (childViewPager != null) {
					childViewPager.requestDisallowInterceptTouchEvent(true);
				}
				if (isNeedRefresh) {
					if (headViewHold.isRefreshing()) {
						Logcat.dLog("===isRefreshing");
						// Adding 0.5 rounds upward deltas, so 2.6 becomes 3, while -2.6 becomes
						// -2.1 and truncates to -2.
						scrollBy(0, (int) (deltaY + 0.5));
					} else {
						// At the top with a downward pull, the refresh head takes the move, and
						// pull mode stays on until release.
						if (getScrollY() <= minY && deltaY < 0) {
							Logcat.dLog("===scrollY onTouchEvent  " + getScrollY());
							headViewHold.isPull2Refresh = true;
							headViewHold.onTouchEvent(ev);
						} else if (headViewHold.isPull2Refresh) {
							Logcat.dLog("===isPull2Refresh onTouchEvent");
							headViewHold.onTouchEvent(ev);
						} else {
							Logcat.dLog("===scroll By");
							scrollBy(0, (int) (deltaY + 0.5));
						}
					}
				} else {
					Logcat.dLog("===scroll By");

					scrollBy(0, (int) (deltaY + 0.5));
				}
			} else {
				Logcat.dLog("=======else====");
			}
			mLastY = curY;
			break;
		}
		if (onSlideListener != null) {
			onSlideListener.onScroll(ev.getAction(), mDownX, curX - mDownX, mDownY, curY - mDownY);
		}
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * On API 14 and later this uses the Scroller's current velocity; below that it uses the
	 * average rate dy/duration.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	private int getScrollerVelocity(int dy, int duration) {
		if (mScroller == null) {
			return 0;
		}
		int velocity = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			velocity = (int) mScroller.getCurrVelocity();
		} else {
			velocity = dy / duration;
		}
		return velocity;
	}

	/**
	 * Runs on each frame while the fling invalidates. An upward fling follows the scroller until
	 * the head sticks, then passes the remaining distance and time to the inner view. A downward
	 * fling moves the layout only while the inner view is at its top or the touch began on the
	 * head. Otherwise it keeps the fling alive without moving, and mLastScrollerY still advances,
	 * so that distance is dropped.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			final int curY = mScroller.getCurrY();
			if (mDirection == DIRECTION.UP) {
				if (isSticked()) {
					// 头部已吸顶，剩余的惯性交给内部可滚动控件
					final int dy = mScroller.getFinalY() - curY;
					// dy is the distance the fling had left, so a final Y of 1800 at a current Y
					// of 1200 passes 600px over the remaining time.
					int duration = calcDuration(mScroller.getDuration(), mScroller.timePassed());
					mHelper.smoothScrollBy(getScrollerVelocity(dy, duration), dy, duration);
					mScroller.forceFinished(true);
					return;
				}
				scrollTo(0, curY);
			} else {
				Logcat.dLog("====down flying ====");
				if (mHelper.isTop() || isClickHeadExpand) {
					Logcat.dLog("====down flying ====end===");
					// Applies only the change since the previous frame, because the layout may not
					// have followed the scroller on earlier frames.
					int dy = curY - mLastScrollerY;
					scrollTo(0, getScrollY() + dy);
					// Ends the fling once the head is fully open.
					if (mCurY <= minY) {
						mScroller.forceFinished(true);
						return;
					}
					invalidate();
				} else {
					Logcat.dLog("====down flying ====continue===");
					invalidate();
				}
			}
			mLastScrollerY = curY;
		}
	}

	/**
	 * Remaining fling time in ms: 800 total with 300 passed leaves 500.
	 */
	private int calcDuration(int duration, int timePassed) {
		return duration - timePassed;
	}

	/**
	 * Clamps the target before scrolling; at 280 with maxY 300, scrollBy(0, 50) moves only 20.
	 * View.scrollBy then goes through scrollTo, which updates mCurY.
	 */
	@Override
	public void scrollBy(int x, int y) {
		int scrollY = getScrollY();
		int toY = scrollY + y;
		Logcat.dLog("scrollY = " + scrollY + " toY = " + toY);
		if (toY >= maxY) {
			toY = maxY;
		} else if (toY <= minY) {
			Logcat.dLog("minY = " + minY);
			toY = minY;
		}
		super.scrollBy(x, toY - scrollY);
	}

	@Override
	public void scrollTo(int x, int y) {
		if (y >= maxY) {
			y = maxY;
		} else if (y <= minY) {
			y = minY;
		}
		mCurY = y;
		if (onScrollListener != null) {
			onScrollListener.onScroll(y, maxY);
		}
		super.scrollTo(x, y);
	}

	/**
	 * maxY is passed as a delta, which overshoots from any non-negative offset, and the clamp in
	 * scrollBy lands exactly on maxY.
	 */
	public void scrollToMaxY() {
		int scrollY = getScrollY();
		if (scrollY != maxY) {
			scrollBy(0, maxY);
		}
	}

	public void scrollToMinY() {
		int scrollY = getScrollY();
		if (scrollY != minY) {
			scrollTo(0, minY);
		}
	}

	/**
	 * Cleared on each down so that the velocity reflects only the current gesture.
	 */
	private void initOrResetVelocityTracker() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		} else {
			mVelocityTracker.clear();
		}
	}

	private void initVelocityTrackerIfNotExists() {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
	}

	private void recycleVelocityTracker() {
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void checkIsClickHead(int curY, int childView0Height, int scrollY) {
		this.isClickHead = (curY + scrollY) <= childView0Height;
	}

	/**
	 * With mExpandHeight 0 this is the same as the head test; with a head of 300, an expansion of
	 * 100 and no scroll, touches at y≤400 count.
	 */
	private void checkIsClickHeadExpand(int currentY, int childView0Height, int scrollY) {
		if (mExpandHeight <= 0) {
			isClickHeadExpand = false;
		}
		this.isClickHeadExpand = (currentY + scrollY) <= (childView0Height + mExpandHeight);
	}

	/**
	 * Measures the head child to learn maxY, then gives the layout the parent height plus maxY, so
	 * the children below the head still fill the view once the head has scrolled off. maxY and the
	 * head height are taken only while they are not positive, so values from setMaxY or a refresh
	 * are kept.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		mChildView0 = getChildAt(headViewHold != null ? 1 : 0);
		measureChildWithMargins(mChildView0, widthMeasureSpec, 0, 0, 0);
		if (maxY <= 0) {
			maxY = mChildView0.getMeasuredHeight();
		}
		if (mChildView0Height <= 0) {
			this.mChildView0Height = mChildView0.getMeasuredHeight();
		}
		// 高度加上头部可滚出的距离
		int newHeight = MeasureSpec.getSize(heightMeasureSpec) + maxY;
		int newHightContent = MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, newHightContent);
	}

	@Override
	protected void onFinishInflate() {
		if (mChildView0 != null && !mChildView0.isClickable()) {
			mChildView0.setClickable(true);
		}

		// Keeps the last ViewPager among the direct children.
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			if ((null != child) && (child instanceof ViewPager)) {
				childViewPager = (ViewPager) child;
			}
		}

		super.onFinishInflate();
	}

	public int getMaxY() {
		return maxY;
	}

	/**
	 * Sets the hit-test height too, so the head area and the scroll range stay equal.
	 */
	public void setMaxY(int maxY) {
		this.maxY = maxY;
		this.mChildView0Height = maxY;
	}

	/**
	 * Undoes the maxY increase made on ACTION_DOWN during a refresh, at most once per refresh.
	 */
	public void refreshingComplete() {
		if (headViewHold.isRefreshing()) {
			if (isPullByRefreshing) {
				Logcat.dLog("===refreshingComplete = " + headViewHold.headContentHeight);
				isPullByRefreshing = false;
				maxY -= headViewHold.headContentHeight;
			}
		}
	}

	/**
	 * Forwards to the refresh head only when refresh is enabled.
	 */
	public void onRefreshComplete() {
		if (isNeedRefresh)
			headViewHold.onRefreshComplete();
	}

	public void setonRefreshListener(CommonHeadViewHold.OnRefreshListener onRefreshListener) {
		if (isNeedRefresh)
			headViewHold.setonRefreshListener(onRefreshListener);
	}

}
