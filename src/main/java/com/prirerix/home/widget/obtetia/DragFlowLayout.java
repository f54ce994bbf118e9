/*
 * Arranges child views in wrapping rows (or in columns when the orientation is vertical), and lets
 * the user reorder them by dragging after a long press. onMeasure walks the children, starts a new
 * line when a child would pass the available size, and stores each child's position in its
 * LayoutParams; onLayout then places every child at that stored position. Three orderings are kept
 * in step: the group's children, childViewList and mItemList. updateView, addView, removeView and
 * drag moves change them together, and getOrderIds reads mItemList. onLongClick turns on drag
 * mode, onInterceptTouchEvent then routes touches to onTouchEvent, and ACTION_UP or ACTION_CANCEL
 * turns drag mode off.
 */
package com.prirerix.home.widget.obtetia;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.obtetia.model.ObtetiaInterestModel;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.utils.ToolOthers;

import java.util.ArrayList;
import java.util.List;

/**
 * Also acts as the click and long-click listener for every item view it inflates, so delete taps
 * and long presses come back here.
 */
public class DragFlowLayout extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = "FlowLayout";
    /**
     * Optional; every call site checks it for null first.
     */
    private DragItemListener dragItemListener;
    /**
     * 水平方向布局
     */
    public static final int HORIZONTAL = 0;
    /**
     * 垂直方向布局
     */
    public static final int VERTICAL = 1;
    /**
     * 子条目之间的水平间距
     */
    private int horizontalSpacing = 0;
    /**
     * 子条目之间的垂直间距
     */
    private int verticalSpacing = 0;
    /**
     * 该容器的布局方向，水平或者垂直
     */
    private int orientation = HORIZONTAL;
    /**
     * 是否打开调试绘制
     */
    private boolean debugDraw = false;

    /**
     * Drag mode flag. Only onLongClick sets it and only ACTION_UP or ACTION_CANCEL clears it;
     * while it is set, touches are intercepted and delete clicks are ignored.
     */
    private boolean isInterceptForDrag = false;

    /**
     * The item view being dragged. It is made INVISIBLE while dragging and made visible again when
     * the gesture ends.
     */
    private View mMoveChildView;

    private int mOldSelectIndex = 0;

    /**
     * Current index of the dragged item, used alike in the children, childViewList and mItemList;
     * -1 means no item is picked.
     */
    private int mChildIndex = -1;

    /**
     * Touch point at which the drag index was last picked or changed.
     */
    private float beginX = 0;

    private float beginY = 0;

    /**
     * Inflates one item view per interest item in updateView and addView.
     */
    LayoutInflater inflater;

    /**
     * Items in display order. Drag moves and removeView change this list in place, so its order
     * always matches the children.
     */
    protected List<ObtetiaInterestModel.InterestItem> mItemList;

    private OnSelectListener mSelectListener;

    /**
     * 构造方法
     *
     * @param context Context
     */
    public DragFlowLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        readStyleParameters(context, null);
    }

    /**
     * 构造方法
     *
     * @param context Context
     * @param attrs   AttributeSet
     */
    public DragFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflater = LayoutInflater.from(context);
        readStyleParameters(context, attrs);
    }

    /**
     * 构造方法
     *
     * @param context  Context
     * @param attrs    AttributeSet
     * @param defStyle 应用于此布局Style Resource Id
     */
    public DragFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflater = LayoutInflater.from(context);
        readStyleParameters(context, attrs);
    }

    /**
     * 测量所有子条目应处理的位置
     *
     * @param widthMeasureSpec  int
     * @param heightMeasureSpec int
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space left for content once padding is removed; only the size along the wrap direction
        // is later used as the limit.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        // 将水平或者垂直坐标值转换为高度和宽度
        int maxSize = maxWidth;
        // The main axis is the one lines run along. For vertical orientation the column height and
        // height mode become the limit instead.
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (orientation != HORIZONTAL) {
            maxSize = maxHeight;
            mode = MeasureSpec.getMode(heightMeasureSpec);
        }

        // x is the offset along the current line and y is the offset of the current line across
        // lines, both in main-axis terms.
        int x = 0;
        int y = 0;
        int nextX = 0;
        // 当前行的尺寸（包含行间距）
        int maxSizeLine = 0;
        // 当前行中子条目的最大尺寸（不含行间距）
        int childSizeLine = 0;
        // xLine is the far edge of the current child along the line, and maxXLine is the longest
        // line seen so far, which sets the measured width.
        int xLine = 0;
        int maxXLine = 0;

        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Children are measured against the parent spec minus padding; spacing is not
            // subtracted here.
            child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));

            int hSpacing = getHorizontalSpacing(lp);
            int vSpacing = getVerticalSpacing(lp);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // get the maximum size of the child
            int childMaxSize = childHeight;
            int childMaxX = childWidth;

            // For columns, width and height and the two spacings are swapped, so the rest of the
            // loop can reason only in main and cross axis terms.
            if (orientation != HORIZONTAL) {
                childMaxSize = childWidth;
                childMaxX = childHeight;

                childWidth = childHeight;
                childHeight = childMaxSize;

                hSpacing = getVerticalSpacing(lp);
                vSpacing = getHorizontalSpacing(lp);
            }

            // nextX is where this child ends and nextXSpace is where the next one starts. Example:
            // x = 0, width 100, spacing 10 gives nextX 100, and the next child starts at 110.
            nextX = x + childWidth;
            int nextXSpace = nextX + hSpacing;
            xLine = x + childMaxX;

            // 如果newLine == true或者超出最大尺寸，该条目另起一行显示
            boolean newLine = lp.newLine || mode != MeasureSpec.UNSPECIFIED && (nextX > maxSize);
            if (newLine) {
                x = 0;
                // Moves down by the previous line's size, which includes its vertical spacing.
                y += maxSizeLine;
                // Adds to the field lineNum, which keeps counting across every measure pass.
                lineNum++;

                nextX = childWidth;
                nextXSpace = nextX + hSpacing;
                xLine = childMaxX;

                maxSizeLine = childMaxSize + vSpacing;
                childSizeLine = childMaxSize;
            }
            // maxSizeLine holds the tallest child plus spacing, used to advance to the next line.
            // childSizeLine omits spacing, so the last line adds no trailing gap.
            maxSizeLine = Math.max(maxSizeLine, childMaxSize + vSpacing);
            childSizeLine = Math.max(childSizeLine, childMaxSize);
            // Positions are stored, not applied; in vertical mode the axes are swapped back so x
            // is always the left edge.
            if (orientation == HORIZONTAL) {
                lp.setPosition(getPaddingLeft() + x, getPaddingTop() + y);
            } else {
                lp.setPosition(getPaddingLeft() + y, getPaddingTop() + x);
            }
            x = nextXSpace;
            maxXLine = Math.max(maxXLine, xLine);
        }

        // Total cross size is the offset of the last line plus its tallest child, then padding for
        // each axis is added.
        int height = y + childSizeLine;
        int width = maxXLine + (orientation == HORIZONTAL ? getPaddingLeft() + getPaddingRight() : getPaddingBottom() + getPaddingTop());
        height += (orientation == HORIZONTAL ? getPaddingBottom() + getPaddingTop() : getPaddingLeft() + getPaddingRight());
        // resolveSize lets an EXACTLY spec override the content size and caps it under AT_MOST.
        // Vertical mode swaps the values back to width and height.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(resolveSize(width, widthMeasureSpec),
                    resolveSize(height, heightMeasureSpec));
        } else {
            setMeasuredDimension(resolveSize(height, widthMeasureSpec),
                    resolveSize(width, heightMeasureSpec));
        }
    }

    /**
     * A per-child spacing overrides the container spacing unless it still holds NO_SPACING (-1).
     */
    private int getVerticalSpacing(LayoutParams lp) {
        if (lp.verticalSpacingSpecified()) {
            return lp.verticalSpacing;
        } else {
            return verticalSpacing;
        }
    }

    private int getHorizontalSpacing(LayoutParams lp) {
        if (lp.horizontalSpacingSpecified()) {
            return lp.horizontalSpacing;
        } else {
            return horizontalSpacing;
        }
    }

    /**
     * 布局所有子条目应该在位置和大小
     *
     * @param changed boolean
     * @param l       int
     * @param t       int
     * @param r       int
     * @param b       int
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relies on positions stored by the preceding onMeasure; the l, t, r, b bounds are not
        // used.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // 获取具有测量信息的LP.
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    /**
     * 在画子节点之后绘制调试信息。
     *
     * @param canvas
     * @param child
     * @param drawingTime
     * @return boolean
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Debug marks are drawn after each child, so they appear on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        // 如果debugDraw为true，则执行绘制每个子元素的break。
        drawDebugInfo(canvas, child);
        return more;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Any other params type fails this check and is converted through
        // generateLayoutParams(ViewGroup.LayoutParams).
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Used when addView gets a child without params, as with items inflated with a null root
        // below. Such rows are wrap-content with no margins and no per-item spacing.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns layout parameters read from the given attributes.
     *
     * @return a set of layout parameters
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Returns layout parameters based on the supplied layout params.
     *
     * @param p The layout parameters to convert into a suitable set of LayoutParams.
     * @return an instance of {@link LayoutParams}.
     */
    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // The MarginLayoutParams copy constructor takes only width and height, so margins start at
        // zero and both spacings stay NO_SPACING.
        return new LayoutParams(p);
    }

    /**
     * 从属性文件中读取设置的参数
     */
    private void readStyleParameters(Context context, AttributeSet attributeSet) {
        // Missing attributes default to zero spacing, horizontal orientation and no debug drawing.
        // The TypedArray is recycled in finally even if reading throws.
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.DragFlowLayout);
        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.DragFlowLayout_HorizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.DragFlowLayout_VerticalSpacing, 0);
            orientation = a.getInteger(R.styleable.DragFlowLayout_Orientation, HORIZONTAL);
            debugDraw = a.getBoolean(R.styleable.DragFlowLayout_DebugDraw, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Draw a debug info.
     *
     * @param canvas an android.graphics.Canvas.
     * @param child  a child of FlowLayout.
     */
    private void drawDebugInfo(Canvas canvas, View child) {
        // Yellow arrows show per-item spacing, green arrows container spacing, and a red tick
        // marks a child with newLine set.
        if (!debugDraw) {
            return;
        }
        Paint paintV = createPaint(Color.YELLOW);
        Paint paintH = createPaint(Color.GREEN);
        Paint paintL = createPaint(Color.RED);

        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        // The > 0 test also skips NO_SPACING (-1). The arrow runs from the child's right edge
        // across the gap, with two 4px head strokes.
        if (lp.horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + lp.horizontalSpacing, y, paintV);
            canvas.drawLine(x + lp.horizontalSpacing - 4.0f, y - 4.0f,
                    x + lp.horizontalSpacing, y, paintV);
            canvas.drawLine(x + lp.horizontalSpacing - 4.0f, y + 4.0f,
                    x + lp.horizontalSpacing, y, paintV);
        } else if (horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2.0f;
            canvas.drawLine(x, y, x + horizontalSpacing, y, paintH);
            canvas.drawLine(x + horizontalSpacing - 4.0f, y - 4.0f,
                    x + horizontalSpacing, y, paintH);
            canvas.drawLine(x + horizontalSpacing - 4.0f, y + 4.0f,
                    x + horizontalSpacing, y, paintH);
        }

        // Same pattern downward from the bottom edge for vertical spacing.
        if (lp.verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth() / 2.0f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + lp.verticalSpacing, paintV);
            canvas.drawLine(x - 4.0f, y + lp.verticalSpacing - 4.0f,
                    x, y + lp.verticalSpacing, paintV);
            canvas.drawLine(x + 4.0f, y + lp.verticalSpacing - 4.0f,
                    x, y + lp.verticalSpacing, paintV);
        } else if (verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth() / 2.0f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, paintH);
            canvas.drawLine(x - 4.0f, y + verticalSpacing - 4.0f,
                    x, y + verticalSpacing, paintH);
            canvas.drawLine(x + 4.0f, y + verticalSpacing - 4.0f,
                    x, y + verticalSpacing, paintH);
        }

        // The tick is drawn across the child's leading edge: the left edge for rows, the top edge
        // for columns.
        if (lp.newLine) {
            if (orientation == HORIZONTAL) {
                float x = child.getLeft();
                float y = child.getTop() + child.getHeight() / 2.0f;
                canvas.drawLine(x, y - 6.0f, x, y + 6.0f, paintL);
            } else {
                float x = child.getLeft() + child.getWidth() / 2.0f;
                float y = child.getTop();
                canvas.drawLine(x - 6.0f, y, x + 6.0f, y, paintL);
            }
        }
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2.0f);
        return paint;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Before a long press, touches reach the item views, so their clicks and long clicks work.
        // Afterwards, events come to onTouchEvent.
        return isInterceptForDrag;
    }

    /**
     * Makes sure onDragStarted fires only once per gesture, whether on DOWN or on the first MOVE.
     */
    private boolean isStartDrag = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so this view keeps receiving the rest of the gesture even when not
        // in drag mode.
        if(isInterceptForDrag) {
            float moveX = event.getX();
            float moveY = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    beginX = moveX;
                    beginY = moveY;
                    // The DOWN path runs only if drag mode was already on when the gesture began.
                    // findChildIndex gives -1 for y <= 0, which skips findChildView's first-child
                    // fallback.
                    mChildIndex = findChildIndex(beginX, beginY, false);
                    if (-1 != mChildIndex && mChildIndex < getChildCount()) {
                        mMoveChildView = findChildView(moveX, moveY);
                        int index = indexOfChild(mMoveChildView);
                        Log.d(TAG, "null!= mMoveChildView " + (null!= mMoveChildView) + " index = " + index + " mchildeIndex = " + mChildIndex);
                        if (dragItemListener != null && null != mMoveChildView) {
                            dragItemListener.onDragStarted(index, beginX, beginY);
                            mMoveChildView.setVisibility(INVISIBLE);
                            isStartDrag = true;
                        }
                    }
                    Log.d(TAG, "down null!= mMoveChildView " + (null!= mMoveChildView));
                    break;
                case MotionEvent.ACTION_MOVE:
                    // After a long press the DOWN has usually already gone to the item, so a MOVE
                    // is often the first event seen here. This picks the item under the finger and
                    // takes its view from childViewList, which must match the child order.
                    if(mChildIndex == -1){
                        beginX = moveX;
                        beginY = moveY;
                        mChildIndex = findChildIndex(beginX, beginY, false);
                        Log.d(TAG, "getChildCount() = " + getChildCount()  + " childViewList size " + childViewList.size());
                        if (-1 != mChildIndex && mChildIndex < getChildCount()) {
                            mMoveChildView = childViewList.get(mChildIndex);
                        }
                    }
                    Log.d(TAG, "move mChildIndex = " + mChildIndex + "  getChildCount() " + getChildCount());
                    // Nothing under the finger means nothing to drag for this event.
                    if (mMoveChildView == null || -1 == mChildIndex) {
                        break;
                    }
                    if (mChildIndex < getChildCount()) {
                        if (!isStartDrag && dragItemListener != null && null != mMoveChildView) {
                            dragItemListener.onDragStarted(mChildIndex, beginX, beginY);
                            mMoveChildView.setVisibility(INVISIBLE);
                            isStartDrag = true;
                        }
                    } else {
                        break;
                    }

                    // Finds the item now under the finger, which is the target slot.
                    int resultIndex = findChildIndex(moveX, moveY, true);
                    Log.d(TAG, "resultIndex = " + resultIndex + " mChildIndex " + mChildIndex);
                    // Reorders only when the finger is over a different item. The view and its
                    // data are removed at the old index and inserted at the new one in all three
                    // lists. Example: [A,B,C,D,E], dragging B (1) onto index 3, gives [A,C,D,B,E].
                    if (-1 != resultIndex && resultIndex != mChildIndex) {

                        Log.d(TAG, "index " + indexOfChild(mMoveChildView) + " mChildIndex = " + mChildIndex);

                        removeView(mMoveChildView);
                        childViewList.remove(mChildIndex);
                        ObtetiaInterestModel.InterestItem itemBean = mItemList.remove(mChildIndex);
                        addView(mMoveChildView, resultIndex);
                        childViewList.add(resultIndex, mMoveChildView);
                        mItemList.add(resultIndex, itemBean);
                        // The drag now continues from the new slot; onDragging receives the
                        // updated index.
                        beginX = moveX;
                        beginY = moveY;
                        mChildIndex = resultIndex;

                        if (dragItemListener != null) {
                            dragItemListener.onDragging(mChildIndex, moveX, moveY);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Reports the final index, which is -1 if no item was ever picked.
                    if (dragItemListener != null) {
                        dragItemListener.onDragEnded(mChildIndex);
                    }

                    if (null != mMoveChildView) {
                        mMoveChildView.setVisibility(VISIBLE);
                        mMoveChildView = null;
                    }
                    mChildIndex = -1;
                    // Leaving drag mode gives touches back to the children and re-enables delete
                    // clicks.
                    isInterceptForDrag = false;
                    isStartDrag = false;

                    Log.d(TAG, "mItemList " + mItemList.toString());

                    break;
            }
        }
        return true;
    }

    /**
     * Hit test in this view's coordinates, widened by each child's margins. Children are scanned
     * from last to first, so on overlap the later child wins. Returns -1 for no hit and for y <= 0
     * when there are children.
     */
    private int findChildIndex(float x, float y, boolean isMove) {
        int count = getChildCount();
        if (y <= 0 && count > 0) {
            return -1;
        }
        for (int i = count-1; i >= 0; i--) {
            View view = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            if (x >= view.getLeft() - params.leftMargin && x <= view.getRight() + params.rightMargin &&
                    y >= view.getTop() - params.topMargin && y <= view.getBottom() + params.bottomMargin) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same hit test as findChildIndex, but it returns the view, gives the first child for y <= 0,
     * and gives null for no hit.
     */
    private View findChildView(float x, float y) {
        int count = getChildCount();
        if (y <= 0 && count > 0) {
            return getChildAt(0);
        }
        for (int i = count-1; i >= 0; i--) {
            View view = getChildAt(i);
            MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
            if (x >= view.getLeft() - params.leftMargin && x <= view.getRight() + params.rightMargin &&
                    y >= view.getTop() - params.topMargin && y <= view.getBottom() + params.bottomMargin) {
                return view;
            }
        }
        return null;
    }

    public void updateView(List<ObtetiaInterestModel.InterestItem> list){
        // Nothing changes when ToolOthers.isListEmpty reports the list empty. The list itself is
        // kept, not copied, so later drags reorder the caller's list.
        if(!ToolOthers.isListEmpty(list)){
            mItemList = list;
            int size = mItemList.size();
            for (int i = 0; i < size; i++) {
                final ObtetiaInterestModel.InterestItem itemBean = mItemList.get(i);
                View item = inflater.inflate(R.layout.obtetia_interest_drag_order_item, null, false);
                TextView tv = (TextView) item.findViewById(R.id.tv_content);
                tv.setText(itemBean.title);
                // The delete button reports to onClick, which finds the row through the button's
                // parent; a long press on the row starts drag mode.
                item.findViewById(R.id.v_del).setOnClickListener(this);
                item.setOnLongClickListener(this);
                // Appending to childViewList and to the group in list order keeps index i of all
                // three orderings in step when the layout starts empty.
                childViewList.add(item);
                addView(item);
            }
        }
    }

    /**
     * Inserts the new item at the front of all three orderings, creating mItemList if it was never
     * set.
     */
    public void addView(ObtetiaInterestModel.InterestItem itemBean){
        View item = inflater.inflate(R.layout.obtetia_interest_drag_order_item, null, false);
        TextView tv = (TextView) item.findViewById(R.id.tv_content);
        tv.setText(itemBean.title);
        item.findViewById(R.id.v_del).setOnClickListener(this);
        item.setOnLongClickListener(this);
        childViewList.add(0, item);
        if(mItemList == null){
            mItemList = new ArrayList<>();
        }
        mItemList.add(0, itemBean);
        addView(item, 0);
    }

    /**
     * Removes the same index from all three orderings, so the index must be valid in each.
     */
    public void removeView(int index){
        mItemList.remove(index);
        childViewList.remove(index);
        removeViewAt(index);
    }

    @Override
    public void onClick(final View v) {
        // Ignored during drag mode, without a listener, or when ToolOthers.isFastDoubleClick
        // reports a repeat.
        if (!isInterceptForDrag && null != mSelectListener && !ToolOthers.isFastDoubleClick()) {
            View contentView = (View) v.getParent();
            if(contentView != null ){
                // v is the delete button and its parent should be the row. If the parent is not a
                // direct child, indexOfChild gives -1 and the range check returns early.
                int index = indexOfChild(contentView);
                if(index < 0 || index >= mItemList.size()){
                    return;
                }
                mSelectListener.onUnLike(mItemList.get(index), index);
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Only turns on interception; the actual drag starts with the following touch events.
        // Returning false means the long press is not reported as consumed.
        isInterceptForDrag = true;
        if (null != mSelectListener) {
            mSelectListener.onLongClick(v);
        }
        return false;
    }

    public String getOrderIds(){
        // Returns null when there are no items. Otherwise ids are joined with commas in display
        // order, e.g. ids 5, 9, 2 give "5,9,2"; the builder capacity is only a starting size.
        if(ToolOthers.isListEmpty(mItemList)){
            return null;
        }
        int size = mItemList.size();
        StringBuilder builder = new StringBuilder(size * 2 - 1);
        for(int i = 0; i < size; i++){
            ObtetiaInterestModel.InterestItem item = mItemList.get(i);
            builder.append(item.id);
            if(i != size - 1){
                builder.append(",");
            }
            Logcat.dLog("id " + item.id + " title " + item.title);
        }
        return builder.toString();
    }

    public boolean isDragging(){
        return isInterceptForDrag;
    }

    public boolean isAddedMax(){
        // True once there are more than 8 items, that is 9 or more.
        return !ToolOthers.isListEmpty(mItemList) && mItemList.size() > 8;
    }

    public boolean isDeletedMax(){
        // True when there are no items or exactly one.
        return ToolOthers.isListEmpty(mItemList) || mItemList.size() == 1;
    }

    /**
     * FlowLayout 条目布局文件配置参数类
     */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * 自定义水平或者垂直间距的常数
         */
        private static int NO_SPACING = -1;

        /**
         * 当前条目的水平坐标
         */
        private int x;
        /**
         * 当前条目的垂直坐标
         */
        private int y;
        /**
         * 当前的子条目的水平间距
         */
        private int horizontalSpacing = NO_SPACING;
        /**
         * 当前子条目的垂直间距
         */
        private int verticalSpacing = NO_SPACING;
        /**
         * 子条目是否立即另起一行显示
         */
        private boolean newLine = false;

        /**
         * 构造方法
         *
         * @param w int
         * @param h int
         */
        public LayoutParams(int w, int h) {
            // Spacing stays NO_SPACING, so the container's spacing applies.
            super(w, h);
        }

        /**
         * 构造方法
         *
         * @param c     Context
         * @param attrs AttributeSet
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            readStyleParameters(c, attrs);
        }

        /**
         * 构造方法
         *
         * @param p ViewGroup.LayoutParams
         */
        public LayoutParams(ViewGroup.LayoutParams p) {
            // x and y stay 0 until the next onMeasure sets them.
            super(p);
        }

        /**
         * 判断当前的条目有没有设置水平间距
         *
         * @return boolean
         */
        public boolean horizontalSpacingSpecified() {
            return horizontalSpacing != NO_SPACING;
        }

        /**
         * 判断当前的条目有没有设置垂直间距
         *
         * @return boolean
         */
        public boolean verticalSpacingSpecified() {
            return verticalSpacing != NO_SPACING;
        }

        /**
         * 设置子条目的位置坐标
         *
         * @param x int
         * @param y int
         */
        public void setPosition(int x, int y) {
            this.x = x;
            this.y = y;
        }

        /**
         * 从属性文件中读取设置的参数
         *
         * @param context      Context
         * @param attributeSet AttributeSet
         */
        private void readStyleParameters(Context context, AttributeSet attributeSet) {
            // Attributes that are absent leave NO_SPACING in place, so the container values apply
            // for that child.
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);
            try {
                horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, NO_SPACING);
                verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, NO_SPACING);
                newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_layout_newLine, false);
            } finally {
                a.recycle();
            }
        }
    }

    /**
     * onUnLike receives the row's item and its index when its delete button is tapped; onLongClick
     * receives the long-pressed row.
     */
    public interface OnSelectListener{
        void onUnLike(ObtetiaInterestModel.InterestItem obtetiaGuideInterestItemBean, int index);
        void onLongClick(View view);
    }

    /**
     * Only one listener is held; a new call replaces the previous one.
     */
    public void setOnSelectListener(OnSelectListener mSelectListener){
        this.mSelectListener = mSelectListener;
    }

    /**
     * onDragStarted gives the picked index and start point, onDragging the new index after each
     * move, and onDragEnded the final index.
     */
    public interface DragItemListener{
        void onDragStarted(int index, float beginX, float beginY);

        void onDragging(int index, float moveX, float moveY);

        void onDragEnded(int index);
    }

    public void setDragItemListener(DragItemListener listener){
        this.dragItemListener = listener;
    }

    // 累计的换行次数
    int lineNum = 0;
    /**
     * Mirrors the group's child order and is used to fetch the dragged view when a drag starts on
     * MOVE.
     */
    private List<View> childViewList = new ArrayList<>();
}
