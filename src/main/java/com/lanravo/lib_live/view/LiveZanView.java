/*
 * Animates floating bitmap items on a transparent SurfaceView that sits above the window, using a
 * background thread that clears the surface and redraws every item in zanBeen about every 10 ms.
 * Items are built from one of two bitmap pools, common and special; the special pool is used when
 * a random roll from 0 to 99 is in the list built by setSpecialRate. addZanXin appends an item,
 * keeps at most 40 and starts the thread if none is running. The thread ends itself when the
 * newest item reports isEnd, and surfaceDestroyed or stop also end it. The pools are decoded from
 * resources on the first surfaceCreated and can be replaced later through delayed posts.
 */
package com.lanravo.lib_live.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.lanravo.lib_live.R;

import java.util.ArrayList;
import java.util.Random;

public class LiveZanView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Held by the draw thread around locking the canvas and drawing every item, so one frame's
     * work runs as a single block.
     */
    private final Object lockObj = new Object();

    private SurfaceHolder surfaceHolder;
    private DrawThread drawThread;
    private Paint paint;

    /**
     * Items being animated, oldest first; addZanXin drops index 0 when the size passes 40, and the
     * draw thread reads this list every frame.
     */
    private ArrayList<LiveZanBean> zanBeen = new ArrayList<>();

    //普通按钮
    private ArrayList<Bitmap> mCommonZans = new ArrayList<>();
    //特效按钮
    private ArrayList<Bitmap> mSpecialZans = new ArrayList<>();

    //特效概率值
    private ArrayList<Integer> mProbabilityCounts = new ArrayList<>();

    /**
     * Chosen once from mCommonZans on the first common roll in startMyViewAnim and reused
     * afterwards, so every common item from that method uses the same bitmap.
     */
    private Bitmap myZanBean;

    private Random mRandom = new Random();

    /**
     * Makes the resource bitmaps load only on the first surfaceCreated; later surface recreations
     * keep the current pools, including pools set through the setters.
     */
    private boolean isInit = false;

    private Context context;

    public LiveZanView(Context context) {
        this(context, null);
    }

    public LiveZanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * setZOrderOnTop(true) with a TRANSLUCENT format puts the surface above the window and lets
     * cleared pixels show the content beneath; the holder callback drives loading and thread
     * start.
     */
    public LiveZanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        setZOrderOnTop(true);
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);

        paint = new Paint();
        paint.setAntiAlias(true);
    }

    /**
     * Clears each pool before adding so a repeated call does not duplicate entries; it loads six
     * common and eleven special bitmaps.
     */
    private void init() {
        mCommonZans.clear();
        mCommonZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_xin_bhl));
        mCommonZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_xin_h));
        mCommonZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_xin_hs));
        mCommonZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_xin_l));
        mCommonZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_xin_ls));
        mCommonZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_xin_z));

        mSpecialZans.clear();
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_wuxing));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_hua));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_lajiao));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_naiping));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_hg));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_yazi));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_zan));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_zuicun));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_lalaka));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_lalas));
        mSpecialZans.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.zhibo_lalawx));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!isInit) {
            init();
            isInit = true;
        }
        // start does nothing if a thread already exists; otherwise drawing resumes for any items
        // still in the list after the surface comes back.
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The thread only sees the flag after its current frame, then exits; dropping the
        // reference lets a later start create a new thread.
        if (drawThread != null) {
            drawThread.isRun = false;
            drawThread = null;
        }
    }

    /**
     * Render loop: each pass locks the canvas, clears it, draws all items, posts the frame, then
     * sleeps 10 ms.
     */
    private class DrawThread extends Thread {

        boolean isRun = true;

        @Override
        public void run() {
            super.run();
            while (isRun) {
                Canvas canvas = null;
                try {
                    try {
                        synchronized (lockObj) {
                            // lockCanvas returns null when the surface is not ready; the next call
                            // then throws, and the catch below ends the loop.
                            canvas = surfaceHolder.lockCanvas();

                            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                            // CLEAR mode wipes the previous frame to fully transparent pixels;
                            // plain drawColor with TRANSPARENT would blend and leave old pixels
                            // visible.
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                            // isEnd ends up holding the last item's flag, or true when the list is
                            // empty, so the thread stops once the newest item reports it has
                            // ended.
                            boolean isEnd = true;
                            for (int i = 0; i < zanBeen.size(); i++) {
                                isEnd = zanBeen.get(i).isEnd;
                                zanBeen.get(i).draw(canvas, paint);
                            }
                            if (isEnd) {
                                isRun = false;
                                // Clearing the field lets the next addZanXin or surfaceCreated
                                // start a fresh thread.
                                drawThread = null;
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        isRun = false;
                        drawThread = null;
                    }
                } finally {
                    // Posts only when a canvas was obtained and the surface is still valid, since
                    // posting to a released surface throws.
                    if (canvas != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                        surfaceHolder.unlockCanvasAndPost(canvas);
                    }
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 停止View
     */
    public void stop() {
        if (drawThread != null) {
            drawThread.isRun = false;
            drawThread = null;
        }
    }

    public void start() {
        if (drawThread == null) {
            drawThread = new DrawThread();
            drawThread.start();
        }
    }

    /**
     * A null item is ignored, which is how getRanZanBean's empty-pool result is dropped; adding
     * the 41st item removes the oldest and calls recycle on it.
     */
    public void addZanXin(LiveZanBean zanXinBean) {

        if (zanXinBean == null) return;

        zanBeen.add(zanXinBean);
        if (zanBeen.size() > 40) {
            LiveZanBean xinBean = zanBeen.remove(0);
            xinBean.recycle();
        }
        start();
    }

    public void startMyViewAnim() {
        // roll is 0 to 99; with no setSpecialRate call the list is empty and every roll takes the
        // common branch.
        int roll = mRandom.nextInt(100);
        if (mProbabilityCounts.contains(roll)) {
            if (mSpecialZans.size() <= 0) {
                return;
            }
            int index = mRandom.nextInt(mSpecialZans.size());
            LiveZanBean zanXinBean = new LiveZanBean(context, mSpecialZans.get(index), this);
            addZanXin(zanXinBean);
            return;
        } else {
            if (myZanBean == null) {
                if (mCommonZans.size() <= 0) {
                    return;
                }
                int index = mRandom.nextInt(mCommonZans.size());
                myZanBean = mCommonZans.get(index);
            }
            LiveZanBean zanXinBean = new LiveZanBean(context, myZanBean, this);
            addZanXin(zanXinBean);
        }
    }

    /**
     * Unlike startMyViewAnim, picks a fresh common bitmap at random on every call.
     */
    public void startViewAnim() {
        addZanXin(getRanZanBean());
    }

    private LiveZanBean getRanZanBean() {
        int roll = mRandom.nextInt(100);
        LiveZanBean liveZanBean;
        if (mProbabilityCounts.contains(roll)) {
            if (mSpecialZans.size() <= 0) {
                return null;
            }
            int index = mRandom.nextInt(mSpecialZans.size());
            liveZanBean = new LiveZanBean(context, mSpecialZans.get(index),this);
        } else {
            if (mCommonZans.size() <= 0) {
                return null;
            }
            int index = mRandom.nextInt(mCommonZans.size());
            liveZanBean = new LiveZanBean(context, mCommonZans.get(index),this);
        }
        return liveZanBean;
    }

    /**
     * 0 - 100
     *
     * @param rate
     */
    public void setSpecialRate(int rate) {
        // Stores rate values spaced 100/rate apart from 0, so exactly rate of the 100 rolls hit:
        // rate 20 gives step 5 and 0,5,...,95; rate 30 gives step 3 and 0,3,...,87, still 30
        // values. A rate outside 1 to 100 leaves the list unchanged.
        if (0 < rate && rate <= 100) {
            int count = 100 / rate;
            mProbabilityCounts.clear();
            for (int i = 0; i < rate; i++) {
                mProbabilityCounts.add(count * i);
            }
        }
    }

    public void setmSpecialDrawables(final ArrayList<Bitmap> specialZans) {
        // The swap runs on the UI thread 4000 ms later; if the first surfaceCreated comes after
        // it, init clears this pool and reloads the resource bitmaps.
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSpecialZans.clear();
                mSpecialZans.addAll(specialZans);
            }
        }, 4000);
    }

    /**
     * Same delayed swap for the common pool; a myZanBean already chosen keeps its old bitmap.
     */
    public void setmCommonDrawables(final ArrayList<Bitmap> commonZans) {
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                mCommonZans.clear();
                mCommonZans.addAll(commonZans);
            }
        }, 4000);
    }
}
