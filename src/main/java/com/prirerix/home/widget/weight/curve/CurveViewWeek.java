/*
 * Draws a scrolling curve chart on a daily grid of 18dp columns, where every seventh day index
 * marks a whole week. Those grid lines take the main colour and are labelled with the week number,
 * and day index 1 is labelled as week zero. drawTransverse lays out the grid and writes the x of
 * each visible bean in the four series. computePoints reads those x values to build the point
 * lists that are drawn, so it must follow drawTransverse for the same scroll position.
 * onSingleTapUp maps a tap on a main-series point back to its bean and reports it through
 * mPointClickListener.
 */
package com.prirerix.home.widget.weight.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.prirerix.home.widget.weight.BaseDrawView;

/**
 * 孕周
 */
public class CurveViewWeek extends BaseCurveView {
    
    /**
     * Creates no scroller, so it adjusts whichever mScroller the superclass constructor left. It
     * narrows columns to 18dp, keeps four Y cells and sets outMinUnitX to 10 on that scroller.
     */
    public CurveViewWeek(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller.unitLengthX = dp2px(18);//X轴每格(单位)长度
        mScroller.showNumY = 4;//Y轴格子数量
        
        mScroller.outMinUnitX = 10;
        
    }
    
    
    /**
     * 绘制刻度和tag等
     * */
    @Override
    public void drawTransverse(Canvas canvas) {
        // Moves every bean's x far to the left first, so only the beans placed by the loop below
        // carry a real x. Stale positions from an earlier scroll can then never be matched by
        // computePoints or a tap.
        for (int i = 0; i < mDatas.size(); i++) {
            mDatas.get(i).x = -100000;
        }
        for (int i = 0; i < mDataFetus.size(); i++) {
            mDataFetus.get(i).x = -100000;
        }
        for (int i = 0; i < mDataTop.size(); i++) {
            mDataTop.get(i).x = -100000;
        }
        for (int i = 0; i < mDataBottom.size(); i++) {
            mDataBottom.get(i).x = -100000;
        }
        canvas.save();
        // Moves the origin to the first column: the scroll offset plus mTextWidth. Stored x values
        // are relative to this origin, and onSingleTapUp adds the same sum back.
        canvas.translate(mScroller.canvasTranslateLengthX() + mTextWidth, 0);
        
        // Walks showNumX + 1 slots, where slot index shows bean index - indexX. With indexX = -10,
        // slot 4 shows bean 14.
        for (int index = 0; index <= mScroller.showNumX; index++) {
            // The day index is read for every slot, so each slot up to showNumX must map to an
            // existing mDatas bean whose dateIndex holds an integer.
            int dateIndex = Integer.valueOf(mDatas.get(index - mScroller.indexX).dateIndex);
            
            // A zero remainder marks a whole week. Day 21 gives 0 and a highlighted line, while
            // day 22 gives 1 and a plain one.
            int mod = dateIndex % 7;
            linePath.reset();
            linePath.moveTo(0, mPaddingTop);
            linePath.lineTo(0, (int)(mComputeHeight - mPaddingText - mBranchScalePaint.getTextSize()));
            if (mod == 0) {//整周主线
                mMainScalePaint.setColor(COLOR_LINE_H);
            }else{
                mMainScalePaint.setColor(COLOR_LINE_V);
            }
            canvas.drawPath(linePath, mMainScalePaint);
            
            if (index - mScroller.indexX < mDatas.size()) {
                String bottomTxt = "";
                
                // Whole weeks are labelled with the week count, so day 21 becomes "3周". Day 1 is
                // labelled "0周" even though it is not a whole week. All other days get no text.
                if (mod == 0) {
                    dateIndex /= 7;
                    bottomTxt =dateIndex+"周";
                    linePath.reset();
                    // Centres the label under the grid line by laying it on a path from minus half
                    // to plus half its measured width, 2dp above mComputeHeight.
                    linePath.moveTo(-mBranchScalePaint.measureText(bottomTxt) / 2,mComputeHeight - dp2px(2));
                    linePath.lineTo(mBranchScalePaint.measureText(bottomTxt) / 2,mComputeHeight - dp2px(2));
                    canvas.drawTextOnPath(bottomTxt, linePath, 0, 0, mBranchScalePaint);
                }else if(dateIndex==1){
                    bottomTxt="0周";
                    linePath.reset();
                    linePath.moveTo(-mBranchScalePaint.measureText(bottomTxt) / 2,mComputeHeight - dp2px(2));
                    linePath.lineTo(mBranchScalePaint.measureText(bottomTxt) / 2,mComputeHeight - dp2px(2));
                    canvas.drawTextOnPath(bottomTxt, linePath, 0, 0, mBranchScalePaint);
                }
                
                // Stores the slot's x in the translated frame: slot 4 gets 4 * 18dp = 72dp at any
                // scroll offset.
                mDatas.get(index - mScroller.indexX).x = index * mScroller.unitLengthX;
            }
            
            if (index - mScroller.indexX < mDataFetus.size()) {
                mDataFetus.get(index - mScroller.indexX).x = index * mScroller.unitLengthX;
            }
            // mDataBottom is indexed under mDataTop's bounds, so the two lists must be the same
            // length.
            if (index - mScroller.indexX < mDataTop.size()) {
                mDataTop.get(index - mScroller.indexX).x = index * mScroller.unitLengthX;
                mDataBottom.get(index - mScroller.indexX).x = index * mScroller.unitLengthX;
            }
            
            // Advances one column; restore below undoes these shifts and the first translate
            // together.
            canvas.translate(mScroller.unitLengthX, 0);
        }
        
        canvas.restore();
    }
    
    @Override
    public void computePoints() {
        // Rebuilds all four point lists from scratch on each call.
        mPointData.clear();
        mPointDataFetus.clear();
        mPointTop.clear();
        mPointBottom.clear();
        // When scrolled (indexX < 0), the bean just left of the first visible one is placed one
        // column left of it with tag -1, so the curve enters from the left edge. Its own x was
        // reset off-screen, so its position is derived this way. With indexX = -10, bean 9 goes at
        // bean 10's x minus 18dp. mDatas must not be empty, because it is read without a size
        // check.
        if (mScroller.indexX < 0) {
            if (mDatas.get(-mScroller.indexX - 1).y < mComputeHeight) {
                mPointData.add(new BaseDrawView.Point(mDatas.get(-mScroller.indexX).x - mScroller.unitLengthX, mDatas.get(-mScroller.indexX - 1).y,-1));
            }
            if (mDatas.get(-mScroller.indexX).y < mComputeHeight) {
                mPointData.add(new BaseDrawView.Point(mDatas.get(-mScroller.indexX).x, mDatas.get(-mScroller.indexX).y,mDatas.get(-mScroller.indexX).tag));
            }
        } else {
            if (mDatas.get(0).y < mComputeHeight) {
                mPointData.add(new BaseDrawView.Point(mDatas.get(0).x, mDatas.get(0).y,mDatas.get(0).tag));
            }
        }
        // Adds beans in slots 1 to showNumX and stops at the end of the list. Only y >
        // mComputeHeight is skipped here, so a bean exactly at mComputeHeight is kept, although
        // the edge steps drop it.
        for (int i = 1; i <= mScroller.showNumX; ++i) {
            if (i - mScroller.indexX < mDatas.size()) {
                CurveViewPointBean entity = mDatas.get(i - mScroller.indexX);
                if (entity.y > mComputeHeight) {
                    continue;
                }
                mPointData.add(new BaseDrawView.Point(entity.x, entity.y,entity.tag));
            } else {
                break;
            }
        }
        //渲染多显示一个点
        if (mScroller.showNumX - mScroller.indexX + 1 < mDatas.size()) {
            // Adds one point past the right edge at the last visible x plus one column, taking the
            // next bean's y. With showNumX = 8 and indexX = -10, bean 19's y is placed at bean
            // 18's x + 18dp.
            float xx = mDatas.get(mScroller.showNumX - mScroller.indexX).x + mScroller.unitLengthX;
            float yy = mDatas.get(mScroller.showNumX - mScroller.indexX + 1).y;
            if (yy < mComputeHeight) {
                mPointData.add(new BaseDrawView.Point(xx, yy,mDatas.get(mScroller.showNumX - mScroller.indexX).tag));
            }
        }
        
        // The fetus series follows the same three steps only while isEffect is set. Size checks
        // keep an empty or short list from adding left-edge points.
        if (isEffect) {
            if (mScroller.indexX < 0 && mDataFetus.size() > -mScroller.indexX) {
                if (mDataFetus.get(-mScroller.indexX - 1).y < mComputeHeight) {
                    mPointDataFetus.add(new BaseDrawView.Point(mDataFetus.get(-mScroller.indexX).x - mScroller.unitLengthX, mDataFetus.get(-mScroller.indexX - 1).y,-1));
                }
                if (mDataFetus.get(-mScroller.indexX).y < mComputeHeight) {
                    mPointDataFetus.add(new BaseDrawView.Point(mDataFetus.get(-mScroller.indexX).x, mDataFetus.get(-mScroller.indexX).y,mDataFetus.get(-mScroller.indexX).tag));
                }
            } else {
                if (mDataFetus.size()>0&&mDataFetus.get(0).y < mComputeHeight) {
                    mPointDataFetus.add(new BaseDrawView.Point(mDataFetus.get(0).x, mDataFetus.get(0).y,mDataFetus.get(0).tag));
                }
            }
            for (int i = 1; i <= mScroller.showNumX; ++i) {
                if (i - mScroller.indexX < mDataFetus.size()) {
                    CurveViewPointBean entity = mDataFetus.get(i - mScroller.indexX);
                    if (entity.y > mComputeHeight) {
                        continue;
                    }
                    mPointDataFetus.add(new BaseDrawView.Point(entity.x, entity.y,entity.tag));
                } else {
                    break;
                }
            }
            //渲染多显示一个点
            if (mScroller.showNumX - mScroller.indexX + 1 < mDataFetus.size()) {
                float xx = mDataFetus.get(mScroller.showNumX - mScroller.indexX).x + mScroller.unitLengthX;
                float yy = mDataFetus.get(mScroller.showNumX - mScroller.indexX + 1).y;
                if (yy < mComputeHeight) {
                    mPointDataFetus.add(new BaseDrawView.Point(xx, yy,mDataFetus.get(mScroller.showNumX - mScroller.indexX).tag));
                }
            }
            
        }
        
        // With no top series, mPointTop and mPointBottom stay empty.
        if (mDataTop.size() <= 0) {
            return;
        }
        
        // Top and bottom share indices and use the two-argument Point, so they carry no tag. Left
        // points are added only when the list reaches past the scroll offset.
        if (mScroller.indexX < 0) {
            if (-mScroller.indexX < mDataTop.size()) {
                if (mDataTop.get(-mScroller.indexX - 1).y < mComputeHeight) {
                    mPointTop.add(new BaseDrawView.Point(mDataTop.get(-mScroller.indexX).x - mScroller.unitLengthX, mDataTop.get(-mScroller.indexX - 1).y));
                }
                if (mDataTop.get(-mScroller.indexX).y < mComputeHeight) {
                    mPointTop.add(new BaseDrawView.Point(mDataTop.get(-mScroller.indexX).x, mDataTop.get(-mScroller.indexX).y));
                }
                if (mDataBottom.get(-mScroller.indexX - 1).y < mComputeHeight) {
                    mPointBottom.add(new BaseDrawView.Point(mDataBottom.get(-mScroller.indexX).x - mScroller.unitLengthX, mDataBottom.get(-mScroller.indexX - 1).y));
                }
                if (mDataBottom.get(-mScroller.indexX).y < mComputeHeight) {
                    mPointBottom.add(new BaseDrawView.Point(mDataBottom.get(-mScroller.indexX).x, mDataBottom.get(-mScroller.indexX).y));
                }
            }
        } else {
            if (mDataTop.get(0).y < mComputeHeight) {
                mPointTop.add(new BaseDrawView.Point(mDataTop.get(0).x, mDataTop.get(0).y));
            }
            if (mDataBottom.get(0).y < mComputeHeight) {
                mPointBottom.add(new BaseDrawView.Point(mDataBottom.get(0).x, mDataBottom.get(0).y));
            }
        }
        for (int i = 1; i <= mScroller.showNumX; ++i) {
            if (i - mScroller.indexX < mDataTop.size()) {
                CurveViewPointBean entity = mDataTop.get(i - mScroller.indexX);
                if (entity.y < mComputeHeight) {
                    mPointTop.add(new BaseDrawView.Point(entity.x, entity.y));
                }
                
                CurveViewPointBean entityButtom = mDataBottom.get(i - mScroller.indexX);
                if (entityButtom.y < mComputeHeight) {
                    mPointBottom.add(new BaseDrawView.Point(entityButtom.x, entityButtom.y));
                }
            } else {
                break;
            }
        }
        //渲染多显示一个点
        if (mScroller.showNumX - mScroller.indexX + 1 < mDataTop.size()) {
            float xx = mDataTop.get(mScroller.showNumX - mScroller.indexX).x + mScroller.unitLengthX;
            float yy = mDataTop.get(mScroller.showNumX - mScroller.indexX + 1).y;
            if (yy < mComputeHeight) {
                mPointTop.add(new BaseDrawView.Point(xx, yy));
            }
            float xx1 = mDataBottom.get(mScroller.showNumX - mScroller.indexX).x + mScroller.unitLengthX;
            float yy1 = mDataBottom.get(mScroller.showNumX - mScroller.indexX + 1).y;
            if (yy1 < mComputeHeight) {
                mPointBottom.add(new BaseDrawView.Point(xx1, yy1));
            }
        }
    }
    
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Compares the view-relative tap with each main-series point after adding back the canvas
        // offset that drawTransverse applied.
        float x = e.getX();
        float y = e.getY();
        int touchDistance = dp2px(10);
        for (int i = 0; i < mPointData.size(); i++) {
            BaseDrawView.Point mPoint = mPointData.get(i);
            //手指触摸点和canvas偏移量加上X(顾虑偏移canvas造成点变化)
            float currentCircleX = mPoint.x + (mScroller.canvasTranslateLengthX() + mTextWidth);
            float currentCircleY = mPoint.y;
                                                    
            // A hit is any tap within 10dp of the point on both axes.
            if (Math.abs(y - currentCircleY) <= touchDistance && Math.abs(x - currentCircleX) <= touchDistance) {
                //在可点击区域
                for (int j = 0; j < mDatas.size(); j++) {
                    // Finds the bean by exact equality of x and y with tag 0. The left lead point
                    // and right extra point never match, because the beans they came from hold the
                    // reset x.
                    if (mPoint.x == (mDatas.get(j)).x && mPoint.y == (mDatas.get(j)).y && mDatas.get(j).tag == 0) {
                        //回调手Y坐标
                        if (mPointClickListener != null) {
                            // Passes the bean index, its weight string and the point's screen
                            // position, found as raw minus local tap plus the point's view
                            // position. No call is made while no listener is set.
                            mPointClickListener.pointClick(j, mDatas.get(j).weight, (int) (e.getRawX() - x + currentCircleX), (int) (e.getRawY() - y + currentCircleY));
                        }
                        // Remembers the hit point and redraws. break stops only the bean search,
                        // so later points are still tested.
                        mClickPoint = mPoint;
                        invalidate();
                        break;
                    }
                }
            }
        }
        // Returns false whether or not a point was hit.
        return false;
    }
    
 
}
