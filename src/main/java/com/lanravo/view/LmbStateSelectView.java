/*
 * Horizontal picker that lays adapter-built cells in one overlapping row, scrolls them with a
 * Scroller, and reports the cell nearest the middle. Touch events feed a GestureDetector. Its
 * listener turns drags into small scroll steps and flings into Scroller.fling calls. On every
 * frame, computeScroll applies the scroller position and rescales and fades each cell by its
 * distance from the view center. Once scrolling stops, it snaps the nearest cell to center and
 * schedules a delayed listener callback. itemWidth and maxWidth are set in onLayout and read by
 * the scroll, snap and fling math, so those values are meaningful only after a layout pass.
 */
package com.lanravo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

@SuppressLint("NewApi")
public class LmbStateSelectView extends ViewGroup {
	
	/**
	 * Assigned only on the first setAdapter call; onLayout positions nothing while it is null.
	 */
	private BaseAdapter mAdapter;
	private GestureDetector mGestureDetector;
	/**
	 * Shared with CustomGestureListener; its final X is the base for every smoothScrollBy, and its
	 * current X drives scaling, snapping and fling bounds.
	 */
	private Scroller mScroller;

	private StateSelectedListener mListener;
	private int mScaledTouchSlop;

	/**
	 * End of the laid-out row in pixels, used as the upper bound basis for flings.
	 */
	private int maxWidth = 0;
	/**
	 * Measured width of the last child minus the gap; the center math treats every cell as this
	 * wide.
	 */
	private int itemWidth = 0;
	/**
	 * -1 means nothing is selected; written by setCenterIndex and by each snap in
	 * goCenterPosition.
	 */
	private int centerIndex = -1;

	/**
	 * Called through mHandler once scrolling has stayed stopped for 300 ms.
	 */
	public interface StateSelectedListener {
		void onSelected(View cellView, int position);
	}

	public LmbStateSelectView(Context context) {
		super(context);
		initView();
	}

	public LmbStateSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The bounds check skips the report while centerIndex is -1 or no longer matches a
			// child.
			if (mListener != null && getChildCount() > centerIndex && centerIndex > -1) {
				mListener.onSelected(getChildAt(centerIndex), centerIndex);
			}
			
		}
	};
	/**
	 * Flips on each idle computeScroll call, so a snap runs on one idle call and the idle call
	 * after that snap only resets the flag.
	 */
	boolean flag = false;

	public StateSelectedListener getSelectedListener() {
		return mListener;
	}

	public void setSelectedListener(StateSelectedListener mListener) {
		this.mListener = mListener;
	}

	private void initView() {
		mScroller = new Scroller(getContext());
		// The scroller is created first because the gesture listener keeps a reference to it.
		mGestureDetector = new GestureDetector(getContext(),
				new CustomGestureListener(mScroller));
		ViewConfiguration vc = ViewConfiguration.get(getContext());
		mScaledTouchSlop = vc.getScaledTouchSlop();
	}

	/**
	 * Builds one child per adapter item up front, without view recycling; a later call clears the
	 * existing children before adding new ones.
	 */
	public void setAdapter(BaseAdapter adapter) {
		if (mAdapter == null) {
			mAdapter = adapter;
		} else {
			removeAllViews();
		}

		if (adapter.getCount() > 0) {
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				View view = adapter.getView(i, null, null);
				this.addView(view);
			}
		}
		requestLayout();
	}

	/**
	 * Stores index immediately and scrolls to a fixed offset only for 1, 2 and 3. The snap that
	 * follows the scroll sets centerIndex from the cell that is actually at the middle.
	 */
	public void setCenterIndex(int index) {
		this.centerIndex = index;
		switch (index) {
		case 1:
			smoothScrollTo(80, 0);
			break;
		case 2:
			smoothScrollTo(680, 0);
			break;
		case 3:
			smoothScrollTo(1280, 0);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int count = getChildCount();
		// Height becomes the tallest child's measured height.
		int height = 0;
		for (int index = 0; index < count; index++) {
			final View child = getChildAt(index);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}

		setMeasuredDimension(widthMeasureSpec, height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {

		if (mAdapter != null) {
			// Converts 15dp to pixels; neighbouring cells overlap by this amount.
			int gapPx = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 15, getResources()
							.getDisplayMetrics());
			int count = getChildCount();

			// Example with 200px cells and a 30px gap: lefts are -15, 155 and 325, each cell spans
			// 200px, and maxWidth ends at 495 for three cells.
			int mleft = -gapPx / 2;
			int mtop = 0;
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				
				itemWidth = child.getMeasuredWidth() - gapPx;
				
				child.layout(mleft, mtop, 
						mleft + child.getMeasuredWidth(), 
						mtop + child.getMeasuredHeight());

				mleft += child.getMeasuredWidth() - gapPx;
			}

			maxWidth = mleft;
		}
	}

	public void smoothScrollTo(int fx, int fy) {
		// Measured against the scroller's final position, so a call during a running scroll
		// retargets from where that scroll would end.
		int dx = fx - mScroller.getFinalX();
		int dy = fy - mScroller.getFinalY();
		smoothScrollBy(dx, dy);
	}

	public void smoothScrollBy(int dx, int dy) {
		// Starting from the final rather than the current position lets repeated drag steps
		// accumulate. invalidate leads to computeScroll.
		mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx,
				dy);
		invalidate();
	}

	@Override
	public void computeScroll() {
		
		// Runs on every frame, idle ones included, so cell scale and alpha always match the
		// current position.
		scrollItem();
		
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else {
			
			// Scroll has ended: a snap starts here, and its own end lands in the else branch.
			if (!flag) {
				flag = true;
				goCenterPosition();
			} else {
				flag = false;
			}

			// Each idle frame pushes the report back, so the listener fires once, 300 ms after
			// movement stops.
			mHandler.removeMessages(0);
			mHandler.sendEmptyMessageDelayed(0, 300);
		}
		super.computeScroll();
	}

	/**
	 * Finds the first child whose bounds cover the middle in content coordinates and scrolls its
	 * center onto it. Example: width 600, itemWidth 170, currX 100 gives middle 400, matched by
	 * the child spanning 325..525 (i = 2). Its center is 510 - 85 - 100 = 325, so the view scrolls
	 * by 25 and centerIndex becomes 2.
	 */
	private void goCenterPosition() {
		int count = getChildCount();
		int width = getRight() - getLeft();
		int currX = mScroller.getCurrX();
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);

			if (view.getRight() > width / 2 + currX
					&& view.getLeft() < width / 2 + currX) {
				
				int centerPosition = itemWidth * (i + 1) - itemWidth / 2 - currX;
				smoothScrollBy(centerPosition - width / 2, 0);
				centerIndex = i;
				break;
			}
		}
	}
	
	/**
	 * Scales cells linearly from 0.75 up to 1.0 and alpha from 0.5 up to 1.0 as their center comes
	 * within a third of the width of the middle. Example: width 600 gives minLength 200; a cell
	 * 50px off gets rate 0.9375 and alpha 0.875. A zero width makes minLength 0, so the branch
	 * never divides.
	 */
	private void scrollItem() {
		int count = getChildCount();
		int width = getRight() - getLeft();
		int currX = mScroller.getCurrX();
		
		int minLength = width / 3;
		
		for (int i = 0; i < count; i++) {
			View view = getChildAt(i);

			int centerPosition = itemWidth * (i + 1) - itemWidth / 2 - currX;
			
			int d = Math.abs(centerPosition - width / 2);
			
			float rate = 0.75f;
			float alp = 0.5f;
			
			if (d < minLength) {
				rate = 0.75f + 0.25f *  (minLength-d)/ minLength;
				alp = 0.5f + (minLength-d) * 0.5f / minLength;
			}
				
			view.setScaleX(rate);
			view.setScaleY(rate);
			view.setAlpha(alp);
		}
		
	}
	
	class CustomGestureListener implements GestureDetector.OnGestureListener {

		public Scroller mScroller;

		public CustomGestureListener(Scroller mScroller) {
			this.mScroller = mScroller;
		}

		/**
		 * Returning true keeps GestureDetector delivering scroll and fling events for the gesture.
		 */
		public boolean onDown(MotionEvent e) {
			return true;
		}

		public void onShowPress(MotionEvent e) {
		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Roughly halves the finger distance, so content moves slower than the finger: 10.5
			// gives 5, and tiny moves truncate to 0.
			int dis = (int) ((distanceX - 0.5) / 2);
			smoothScrollBy(dis, 0);
			return true;
		}

		public void onLongPress(MotionEvent e) {
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2,
				float velocityX, float velocityY) {

			// Stops the running scroll so the fling begins at the current position.
			this.mScroller.forceFinished(true);
			
			int width = getRight() - getLeft();

			// Velocity is negated because scroll X grows opposite to finger motion. With width
			// 600, itemWidth 170 and maxWidth 495, X is bounded to -215..110.
			mScroller.fling(mScroller.getCurrX(), 0, (int) (-velocityX), 0,
					-width / 2 + itemWidth / 2, maxWidth - itemWidth / 2 -width / 2, 0, 0);

			return true;
		}
	}

	private float xDown = 0;
	boolean isMove = false;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = true;

		// The detector sees every event, including those on children, so drags started over a cell
		// still scroll.
		mGestureDetector.onTouchEvent(ev);
		int action = ev.getAction();
		float x_move;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			xDown = ev.getX();
			isMove = false;
			break;

		case MotionEvent.ACTION_MOVE:
			x_move = ev.getX();
			// Only horizontal travel beyond the system touch slop counts as a drag.
			if (Math.abs(x_move - xDown) > mScaledTouchSlop) {
				isMove = true;
			}
			break;

		case MotionEvent.ACTION_UP:
			// keep the up event of a drag from reaching the children
			if (isMove) {
				return intercept;
			}
			break;

		default:
			break;
		}

		// ViewGroup's default normally does not intercept, so taps still reach the children.
		intercept = super.onInterceptTouchEvent(ev);
		return intercept;
	}
}
