/*
 * Animates falling red packets on a transparent SurfaceView placed above other views. setTime must
 * run before start: it asks RedPacketDistribution for launch times, builds the small packets, and
 * when looping time remains adds extra small packets and a set of repeating middle packets, then
 * fixes the total animation length. start starts every packet and a DrawThread that redraws both
 * lists about every 4 ms, and posts a StopRunnable on the handler for that total length. stop is
 * reached from that runnable, from detaching or from the owner; it ends the thread and the packets
 * and cancels the pending runnable.
 */
package com.lanravo.lib_live.redpacket.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanravo.base.IHandler;
import com.lanravo.base.LocalDisplay;
import com.lanravo.lib_live.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * @Description 包 view
 */


public class RedPacketView extends SurfaceView implements SurfaceHolder.Callback {

    private SurfaceHolder mHolder = null;
    private DrawThread mDrawThread = null;
    private DrawBg mBg = null;


    //小包包集合，固定下落
    List<RedPacketBean> mPacket = new ArrayList<>();
    //中包包集合，循环下落
    List<RedPacketMiddleBean> mMiddlePacket = new ArrayList<>();

    // 红包动画执行完的总时长（所有包都落完总时长），单位毫秒
    private int totalAnimTime = 0;
    private Paint mPaint = new Paint();
    private int mViewW = 0;
    private int mViewH = 0;
    private RedPacketClickListener mClickListener = null;
    private Bitmap mBitmap = null;
    /**
     * True only between start and stop; onTouchEvent returns it, so touches are consumed only
     * while the animation runs.
     */
    private boolean mClickable = false;
    public boolean mRunning = false;
    private IHandler<?> mHandler = null;
    /**
     * Kept so that stop can remove it from the handler if stop is called before the total time
     * runs out.
     */
    private StopRunnable mRunnble = null;

    public RedPacketView(Context context) {
        super(context);
        init(context);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RedPacketView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mHandler = new IHandler<>(null);
        mPaint.setColor(0xffffffff);
        mPaint.setStrokeWidth(6);
        mPaint.setTextSize(25);
        mPaint.setAntiAlias(true);
        // 置于顶层
        setZOrderOnTop(true);

        // The transparent format together with top Z order lets the view behind show through
        // wherever packets are not drawn.
        mHolder = getHolder();
        mHolder.setFormat(PixelFormat.TRANSPARENT);
        mHolder.addCallback(this);

        // Clears the surface once when it is created; start drops this reference, so that clear
        // happens only if the surface appears before start.
        mBg = new DrawBg();

        mBitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.lmb_7301_hby);
    }

    public void setPacketClickListener(RedPacketClickListener listener) {
        this.mClickListener = listener;
    }


    /**
     * @param alreadyRunningTime 已经运行的时间
     */
    public void setTime(Context context, long alreadyRunningTime, boolean hostExitFlush) {
        List<Float> totalTime = new ArrayList<>(); //单位毫秒
        long circularPacketHaveRunTime;
        float otherTime;
        // Two schedules: a late joiner past 7.5 s, not caused by a host-exit refresh, subtracts a
        // larger offset and takes the loop time from the gap between the two middle entries.
        // Otherwise a smaller offset is used and the first entry is the loop time.
        if (!hostExitFlush && alreadyRunningTime > 7500L) {//超过7.5秒，
            alreadyRunningTime = alreadyRunningTime - RedPacketDistribution.sustainTime * RedPacketDistribution.magnifyTimes - RedPacketDistribution.sustainTime;
            totalTime.addAll(RedPacketDistribution.getInstance().totalTimeDistribution(RedPacketDistribution.sustainTime, alreadyRunningTime));
            // Needs at least two entries; otherTime is the earlier of the two middle entries, and
            // the extra and middle packets are delayed past it.
            circularPacketHaveRunTime = totalTime.get(totalTime.size() / 2).longValue() - totalTime.get(totalTime.size() / 2 - 1).longValue();
            otherTime = totalTime.get(totalTime.size() / 2 - 1);
        } else {
            alreadyRunningTime = alreadyRunningTime - RedPacketDistribution.sustainTime * RedPacketDistribution.magnifyTimes / 2 -
                    RedPacketDistribution.sustainTime;
            totalTime.addAll(RedPacketDistribution.getInstance().totalTimeDistributionInRunning(RedPacketDistribution.sustainTime, alreadyRunningTime));
            circularPacketHaveRunTime = totalTime.get(0).longValue();
            otherTime = 0;

        }
        int otherPacketW = mBitmap.getWidth();
        int otherPacketH = mBitmap.getHeight();
        // Before measurement mViewW and mViewH are 0, so any size not larger than the bitmap falls
        // back to the screen size.
        if (mViewW <= otherPacketW) {
            mViewW = LocalDisplay.SCREEN_WIDTH_PIXELS;
        }

        if (mViewH <= otherPacketH) {
            mViewH = LocalDisplay.SCREEN_HEIGHT_PIXELS;
        }
        // One small packet per launch time; computeDelayTime then assigns the delays.
        // totalAnimTime is the last launch time plus one fall plus 100 ms, e.g. 9000 + 3000 + 100
        // = 12100 ms.
        for (int i = 0; i < totalTime.size(); i++) {
            RedPacketBean packet = new RedPacketBean(context, mPaint, RedPacketDistribution.sustainTime, mViewW, mViewH, otherPacketW, otherPacketH);
            if (i == 0) {
                packet.tag = 1;
            }
            mPacket.add(packet);
        }

        //计算动画总时长
        totalAnimTime = (int) (totalTime.get(totalTime.size() - 1) + RedPacketDistribution.sustainTime) + 100;//多加一点时间，为了过渡

        //计算每个包的延时时间
        RedPacketDistribution.getInstance().computeDelayTime(totalTime, mPacket);

//        执行加速动画的包数
        int tempFastNum = (totalAnimTime / 1000 / 10);
        // Whole tens of seconds of totalAnimTime times mFastNum, e.g. 12100 ms gives 1 × mFastNum;
        // under 10 s this is 0 and falls back to 5.
        tempFastNum = tempFastNum * RedPacketDistribution.mFastNum;
        if (tempFastNum == 0) {
            tempFastNum = 5;
        }

        // If there are fewer packets than tempFastNum this is 0, and no packet is sped up.
        int averageCount = mPacket.size() / tempFastNum;
        Random random = new Random();
        //加速的包（小包）均匀分散在各区间
        for (int i = 0; i < averageCount; i++) {
            // Slot i spans averageCount indexes, and one random packet in it gets half the fall
            // time. With 20 packets and tempFastNum 5, averageCount is 4, giving one pick in each
            // of 0–3, 4–7, 8–11 and 12–15.
            int tempValue = i * averageCount + random.nextInt(averageCount);
            if (tempValue < mPacket.size())
                mPacket.get(tempValue).setSustainTime(RedPacketDistribution.sustainTime / 2);
        }

        /******************************分配循环包（中包）任务************************/
        if (circularPacketHaveRunTime <= 0) {
            // Nothing is left to loop, so only positions are computed and no middle packets are
            // made.
            RedPacketDistribution.getInstance().computeXAndY(mPacket, 0/*不考虑第一次运行，所以设置相对时间为0*/, mViewW);
            return;
        }
        /**
         * 计算循环包应该循环的次数
         */
        int circularPacketCircleTime = (int) (circularPacketHaveRunTime / RedPacketDistribution.sustainTime);
        /**
         * 计算循环包循环次数后剩余的运行时间
         */
        float temp = (circularPacketHaveRunTime % RedPacketDistribution.sustainTime * 1f);
        /**
         * 按剩余时间计算补充的包个数
         */
        int circularPacketNumber = (int) (temp / (RedPacketDistribution.sustainTime * 1f) * RedPacketDistribution.mNormalNum);
        /*
          *  补充的包之间的延时间隔
          */
        float circularPacketDistance = temp / (circularPacketNumber * 1f);

        // The part of the loop time left over after whole falls is filled with extra small
        // packets. For example, with a loop time of 7000, a fall of 3000 and mNormalNum of 6,
        // there are 2 whole falls, 1000 ms remain, and 2 packets are added 500 ms apart.
        for (int i = 0; i < circularPacketNumber; i++) {
            RedPacketBean packet = new RedPacketBean(context, mPaint,
                    RedPacketDistribution.sustainTime, mViewW, mViewH, otherPacketW, otherPacketH);
            // These start after all the whole loop falls, offset by otherTime.
            packet.setDelayTime((long) (RedPacketDistribution.sustainTime * circularPacketCircleTime + otherTime + i * circularPacketDistance));
            mPacket.add(packet);

        }

        //只算上面包的延时
        RedPacketDistribution.getInstance().computeXAndY(mPacket, 0, mViewW);
        // With no whole fall in the loop time, no repeating middle packets are needed.
        if (circularPacketCircleTime <= 0) return;

        int sustainTime = RedPacketDistribution.sustainTime;
        /**
         * 每个循环包开始运动的间隔时间
         */
        float circularIntervalDuration = sustainTime / (RedPacketDistribution.mNormalNum * 1.0f);
        // mNormalNum middle packets, launched one fall divided by mNormalNum apart and shifted by
        // otherTime. Each is set to repeat one fewer time than the count of whole falls.
        for (int i = 0; i < RedPacketDistribution.mNormalNum; i++) {
            RedPacketMiddleBean packet = new RedPacketMiddleBean(context, mPaint,
                    RedPacketDistribution.sustainTime, mViewW, mViewH, otherPacketW, otherPacketH);
            if (i == 0) {
                packet.tag = 1;
            }
            packet.setDelayTime((int) (i * circularIntervalDuration + otherTime));
            packet.setSustainTime(RedPacketDistribution.sustainTime);
            packet.setRepeatTimes(circularPacketCircleTime - 1);
            mMiddlePacket.add(packet);
        }

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw spec sizes are taken as they are, so the view always fills what its parent
        // offers.
        mViewW = MeasureSpec.getSize(widthMeasureSpec);
        mViewH = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(mViewW, mViewH);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mBg != null)
            mBg.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * 点击事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The listener gets every touch point, with 0 as the third argument, while the draw thread
        // runs; hit testing is left to the listener.
        if (mClickListener != null && mDrawThread != null && mDrawThread.isRun) {
            mClickListener.packetClick(x, y, 0);
        }
        return mClickable;
    }

    public void stop() {
        mRunning = false;
        mClickable = false;
        if (mDrawThread != null) {
            // Clearing the flag lets the thread finish its current frame, leave its loop and clear
            // the surface. Dropping the reference makes the next start create a fresh thread.
            mDrawThread.isRun = false;
            mDrawThread = null;
        }
        for (int i = 0; i < mPacket.size(); i++) {
            mPacket.get(i).stop();
        }
        for (int i = 0; i < mMiddlePacket.size(); i++) {
            mMiddlePacket.get(i).stop();
        }
        // Stops a pending StopRunnable from firing after a manual stop.
        mHandler.removeCallbacks(mRunnble);
    }

    public void start() {
        mRunning = true;
        mClickable = true;
        if (mBg != null) {
            mBg = null;
        }
        // A thread is created here only if none is held.
        if (mDrawThread == null) {
            mDrawThread = new DrawThread();
        }
        for (int i = 0; i < mPacket.size(); i++) {
            mPacket.get(i).start();
        }
        for (int i = 0; i < mMiddlePacket.size(); i++) {
            mMiddlePacket.get(i).start();
        }
        mDrawThread.isRun = true;
        mDrawThread.start();
        mRunnble = new StopRunnable();
        // The stop is scheduled for the totalAnimTime set by setTime; if setTime has not run, that
        // value is 0.
        mHandler.postDelayed(mRunnble, totalAnimTime);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
        // The bitmap is released after stop, so the draw loop has already been told to end.
        recycle();
    }

    public void recycle() {
        if (mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    /**
     * Fires when the total animation time is up; after stopping and releasing the bitmap, it tells
     * the listener the animation ended on time.
     */
    private class StopRunnable implements Runnable {
        @Override
        public void run() {
            stop();
            recycle();

            if (mClickListener != null)
                mClickListener.packetStopAfterAnimTimeUp();
        }
    }

    /*****************************************************************************************************
     * 绘制线程
     ******************************************************************************************************/
    private class DrawThread extends Thread {
        boolean isRun = false;
        private final Object mLock = new Object();

        @Override
        public void run() {
            // Each pass clears the whole canvas, draws the small packets and then the middle
            // packets over them, posts the frame and sleeps 4 ms.
            while (isRun) {
                synchronized (mLock) {
                    Canvas canvas = null;
                    try {
                        canvas = mHolder.lockCanvas();
                        if (canvas != null) {
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            for (int i = 0; i < mPacket.size(); i++) {
                                mPacket.get(i).draw(canvas, mBitmap);
                            }

                            for (int i = 0; i < mMiddlePacket.size(); i++) {
                                mMiddlePacket.get(i).draw(canvas, mBitmap);
                            }

                            mHolder.unlockCanvasAndPost(canvas);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            // A final transparent frame once the loop ends, so the last packets do not stay on
            // screen.
            Canvas canvas = mHolder.lockCanvas();
            if (canvas == null) {
                isRun = false;
                return;
            }
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * A one-shot thread that clears the surface to transparent when it is first created.
     */
    private class DrawBg extends Thread {
        @Override
        public void run() {
            Canvas canvas = mHolder.lockCanvas();
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            mHolder.unlockCanvasAndPost(canvas);
        }
    }
}
