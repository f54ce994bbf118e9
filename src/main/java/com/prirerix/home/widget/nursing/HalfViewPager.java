/*
 * Horizontally paged grid container: children come from a BaseAdapter and fill columns of `rows`
 * items each, and each page is one column of width cwidth (parent width minus rightMargin), so
 * part of the next column stays visible. setAdapter registers an observer that rebuilds all
 * children; onMeasure sizes the children and the whole strip, and onLayout places them column by
 * column. dispatchTouchEvent takes horizontal drags away from the parent and scrolls the content
 * through the shared Scroller while the finger moves. On release it either flings one page by
 * velocity through releasePager or snaps to the nearest page through releaseMouse, and
 * computeScroll drives both animations.
 */
package com.prirerix.home.widget.nursing;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Scroller;

import com.prirerix.home.R;

public class HalfViewPager extends ViewGroup {
    /*右边多留出来的宽度  因为要在右边留一部分，给下面的留出来*/
    private int rightMargin = 0;
    /*行数 */
    private int rows = 3;
    /*自己本身的高度*/
    private int height = 0;
    /*自己本身的宽度*/
    private int width = 0;
    /*父节点的宽度*/
    private int pwidth = 0;
    /*本身一页需要展示的宽度，宽度减去右边留出来的间距就是 本身的一页的宽度*/
    private int cwidth = 0;
    /*记录当前滑动的距离，和原始的x坐标*/
    private float mDownX, mDownY;
    private float mMoveX, mMoveY;
    /**
     * Scroll offset captured at ACTION_DOWN; releasePager pages relative to this offset rather
     * than to the current one.
     */
    private int rowScrollX = 0;
    /*是否需要从父容器中拦截*/
    private boolean isIntercept = false;


    private Scroller mScroller;
    private BaseAdapter mAdapter;
    private int mTouchSlop;
    private int mMaximumVelocity, mMinimumVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * Pointer captured on ACTION_DOWN whose x velocity decides, on release, whether the gesture
     * counts as a fling.
     */
    private int mActivePointerId = INVALID_POINTER;
    private static final int INVALID_POINTER = -1;
    /**
     * Set once a move exceeds the touch slop; a later up event is then consumed, so children do
     * not register a click.
     */
    private boolean isMoved = false;

    /**
     * Rebuilds every child from scratch on each change, passing no convertView, so no views are
     * reused; an adapter with zero items leaves the container empty.
     */
    private DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            //当Adapter中的数据集改变的时候，
            if (mAdapter != null) {
                removeAllViews();
                int count = mAdapter.getCount();
                for (int i = 0; i < count; i++) {
                    View convertView = mAdapter.getView(i, null, HalfViewPager.this);

                    //使用所有的布局参数，而不用进行判断
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    addView(convertView, params);
                }
            }
        }
    };




    public HalfViewPager(Context context) {
        this(context, null);
    }

    public HalfViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public HalfViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        // rightMargin defaults to 0 and rows to 3 when the attributes are absent; the TypedArray
        // is recycled once both values are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HalfViewPager, defStyleAttr, 0);
        rightMargin = (int) ta.getDimension(R.styleable.HalfViewPager_rightMargin, 0);
        rows = ta.getInt(R.styleable.HalfViewPager_rows, 3);
        ta.recycle();


        //添加一些滑动监听，Scroller 方法
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mScroller = new Scroller(getContext());
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
    }


    /**
     * A null adapter is ignored and any earlier adapter stays in use. notifyDataSetChanged fires
     * the observer at once, so the children are built during this call.
     */
    public void setAdapter(BaseAdapter adapter) {
        //给Adapter 设置Observer 方式，防止此时Adapter 中还有数据
        //需要在数据发生改变的时候，刷新试图
        if (adapter != null) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mDataSetObserver);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        pwidth = MeasureSpec.getSize(widthMeasureSpec);
        //单个ITEM 的宽度,每一页显示的ITEM的宽度，不包括后边的间距
        cwidth = pwidth - rightMargin;
        // Every child is forced to exactly one page width, whatever width its layout params ask
        // for.
        int cwidthMeasureSpec = MeasureSpec.makeMeasureSpec(cwidth, MeasureSpec.EXACTLY);
        int count = getChildCount();

        //遍历子类,设置他的宽度高度
        for (int i = 0; i < count; i++) {
            View convertView = getChildAt(i);
            //如果没有隐藏，则测量和位置的计算
            if (convertView.getVisibility() != GONE) {
                measureChild(convertView, cwidthMeasureSpec, heightMeasureSpec);
            }
        }
        // Example with 7 children, rows 3, child 300x100 and rightMargin 60: height = 100*3 = 300,
        // columns = (7-1)/3+1 = 3, width = 300*3+60 = 960. With 2 children, height is 100*2. With
        // no children, the width and height from the previous measure pass are kept.
        if (count > 0) {
            View convertView = getChildAt(0);
            //为了跟Adapter 取得数据时候保持一致，看是几行
            int row = rows;
            if (getChildCount() < rows) {
                //如果没那么多总数
                row = getChildCount();
            }
            //这里高度，是要根据子项的数量来的，取较小值
            height = convertView.getMeasuredHeight() * row;
            //这里的宽度，是要根据一共有多少列 来的加上右边的间距
            width = convertView.getMeasuredWidth() * ((count - 1) / rows + 1) + rightMargin;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {

            View convertView = getChildAt(i);
            if (convertView.getVisibility() == GONE) {
                continue;
            }
            int cw = convertView.getMeasuredWidth(), ch = convertView.getMeasuredHeight();

            //获取当前横竖是多少
            int row = rows;
            // Children fill a column from top to bottom before moving right; with rows 3, child 4
            // goes to column 1, row 1. Every column is shifted right by rightMargin/2.
            int currentColumn = i / row;
            int currentRow = i % row;

            convertView.layout(currentColumn * cw + rightMargin / 2,
                    currentRow * ch,
                    (currentColumn + 1) * cw + rightMargin / 2,
                    (currentRow + 1) * ch);
        }

    }

    /**
     * Gestures are handled here, before any child sees the event, so one view can both scroll and
     * pass taps through to its children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Log.d(TAG, "ev.getAction():" + ev.getAction());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The parent is blocked from intercepting until the direction of the move is
                // known.
                getParent().requestDisallowInterceptTouchEvent(true);
                mMoveX = ev.getX();
                mMoveY = ev.getY();
                mActivePointerId = ev.getPointerId(0);
                initOrResetVelocityTracker();
                mVelocityTracker.addMovement(ev);
                rowScrollX = getScrollX();
                isMoved = false;
                isIntercept = false;
                super.dispatchTouchEvent(ev);
                // Returning true keeps this view receiving the rest of the gesture, even when no
                // child consumes the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Direction is judged against the down point. Moves that are mostly horizontal
                // keep the parent blocked; mostly vertical ones release it, so a vertically
                // scrolling parent can take over.
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    //如果横向移动大于竖向移动
                    getParent().requestDisallowInterceptTouchEvent(true);
                    //如果横向滑动大于防抖，并且不止一页
                    if (Math.abs(ev.getX() - mDownX) > mTouchSlop && getChildCount() > rows) {
                        isIntercept = true;
                        smoothScrollBy(mMoveX - ev.getX(), 0);
                    }
                    mVelocityTracker.addMovement(ev);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                if (Math.abs(ev.getX() - mMoveX) > mTouchSlop || Math.abs(ev.getY() - mMoveY) > mTouchSlop) {
                    //由于不知道，这里是不是点击，所以，一旦发生移动，就认为是移动了
                    //防止移动的时候抬起了手发生单击事件
                    isMoved = true;
                }
                mMoveX = ev.getX();
                mMoveY = ev.getY();

                // Moves are still passed on, so children keep seeing the gesture.
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                Log.d(TAG, "消失抬起 isIntercept=" + isIntercept);
                getParent().requestDisallowInterceptTouchEvent(false);
                // After a horizontal drag, a fling faster than 15 times the system's minimum fling
                // velocity pages by one step. If the fling is slower, or releasePager declines at
                // an edge, releaseMouse snaps to the nearest page. The up event is consumed, so
                // children get no click.
                if (isIntercept) {
                    final VelocityTracker velocityTracker = mVelocityTracker;
                    velocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                    // A positive x velocity means the finger is moving right, which releasePager
                    // treats as going back a page.
                    int initialVelocity = (int) velocityTracker.getXVelocity(mActivePointerId);
                    Log.d(TAG, "initialVelocity:" + initialVelocity + "###" + (Math.abs(initialVelocity) > mMinimumVelocity * 15 && releasePager(initialVelocity)) + "###" + mMinimumVelocity);
                    if (!(Math.abs(initialVelocity) > mMinimumVelocity * 15 && releasePager(initialVelocity))) {
                        releaseMouse();
                    }
                    isIntercept = false;
                    return true;
                } else {
                    recycleVelocityTracker();
                    // Without a horizontal drag, a gesture that moved is consumed to suppress
                    // clicks, and a plain tap is passed to the children.
                    return isMoved ? isMoved : super.dispatchTouchEvent(ev);
                }
        }

        return super.dispatchTouchEvent(ev);
    }

    /*Helper methods*/
    private void initOrResetVelocityTracker() {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        } else {
            mVelocityTracker.clear();
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }


    @Override
    public void computeScroll() {

        // Advances the Scroller by one frame and asks for another redraw until the animation
        // finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    /*滑动到哪个位置*/
    public void smoothScrollTo(int x, int y) {

        // The target is converted to a delta from the Scroller's final position, so a new scroll
        // continues from where the previous one would end.
        smoothScrollBy(x - mScroller.getFinalX(), y - mScroller.getFinalY());
    }

    /*滑动多少*/
    public void smoothScrollBy(float dx, float dy) {
        // startScroll begins at the last final position with the default duration; fractional dx
        // and dy are truncated toward zero.
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), (int) dx, (int) dy);
        invalidate();
    }

    /*松开鼠标自适应,根据移动值，滑到最近的一页*/
    private void releaseMouse() {
        // Rounds the offset to the nearest page. With cwidth 300 and scrollX 460, (460+150)/300 =
        // 2. A result past the last column index (count-1)/rows steps back by one.
        int position = (getScrollX() + cwidth / 2) / cwidth;

        if (position < 0) {
            position = 0;
        } else if (position > (getChildCount() - 1) / rows) {
            position = position - 1;
        }
        smoothScrollTo(position * cwidth, 0);
    }

    /**
     * 满足滑动的条件：
     * 不位于头部,并且滑到下一页的位置大于允许的范围
     */
    private boolean releasePager(int initialVelocity) {

        Log.d(TAG, "rowScrollX:" + rowScrollX + "  cwidth:" + cwidth + "  pwidth:" + pwidth);
        if (initialVelocity > 0) {
            if (rowScrollX <= 0) {
                return false;
            }

            if (rowScrollX - cwidth < 0) {
                smoothScrollTo(0, 0);
            } else {
                smoothScrollTo(rowScrollX - cwidth, 0);
            }
        } else {
            // width - pwidth is the furthest offset that still fills the view. With the numbers
            // from onMeasure and pwidth 360, that is 960 - 360 = 600, which is also the last
            // column offset 2*300.
            if (rowScrollX >= width - pwidth) {
                return false;
            }
            if (rowScrollX + cwidth > ((getChildCount() - 1) / rows) * cwidth) {
                smoothScrollTo(((getChildCount() - 1) / rows) * cwidth, 0);
            } else {
                smoothScrollTo(rowScrollX + cwidth, 0);
            }
        }

        return true;
    }

    private static final String TAG = "HalfViewPager";
}
