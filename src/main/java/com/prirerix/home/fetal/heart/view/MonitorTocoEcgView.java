/*
 * Draws a scrolling chart with two stacked bands: a heart-rate band scaled 50 to 210 above a toco
 * band scaled 0 to 100, each with its own grid, left labels and time marks. onLayout must run
 * before onDraw, because it sets the band coordinates and the per-point width from the view size.
 * Callers pass a shared LinkedList through setDataList, then push samples with addBeat. addBeat
 * trims the list to maxSize and counts each dropped sample in dataListRemoveCount and mSteps,
 * which onDraw turns into a leftward shift of the grid and minute labels. addSelfBeat and
 * addTocoReset set flag bits on the latest sample, and onDraw shows those bits as bitmaps.
 */
package com.prirerix.home.fetal.heart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prirerix.home.R;
import com.lanravo.base.LocalDisplay;

import java.math.BigDecimal;
import java.util.LinkedList;

public class MonitorTocoEcgView extends View {
    private Context context;

    /**
     * Largest heart-rate change between neighbouring samples that onDraw still joins with a line;
     * a larger jump draws only a point.
     */
    private final int breakValue = 30;

    private final int fhrMax = 210;
    private final int fhrMin = 50;
    private final int tocoMax = 100;
    private final int tocoMin = 0;

    private float fhrTop;   //胎心显示区域的最大值距上边界的高度
    private float fhrBottom;//胎心显示区域的最小值距上边界的高度

    private float tocoTop;  //胎动显示区域的最大值距上边界的高度
    private float tocoBottom; //胎动显示区域的最小值距上边界的高度

    private Paint mFhr1Paint;
    private Paint mTocoPaint;
    private Paint mBoldPaint;
    private Paint mBoldPaintV;
    private Paint mBoldPaint1;
    private Paint mThinPaint;
    private Paint areaPaint;
	private Bitmap beatZdbmp;
	private Bitmap tocoResetBmp;

	private Paint mVerticalLinePaint;
	private Paint timePaint;

    private float fhrVer;
    private float tocoVer;
    private int screenWidth;
    private int screenHeight;

    /**
     * Shared with the caller through setDataList and never created here, so onDraw, addBeat and
     * clear all need it set first.
     */
    private LinkedList<Listener.TimeData> dataList;
    /**
     * The sample most recently passed to addBeat; addSelfBeat and addTocoReset set their flags on
     * it.
     */
    private Listener.TimeData currData;
	private Paint mAfmPaint;
	private int wNum = 9;	//默认9个大格子
	private int oneWidth = LocalDisplay.dp2px(54);	//一格多宽
	private int widthPixels;
	private int circleZize = 0;	//小圆的大小

	/**
	 * Counts samples dropped from the list head; onDraw converts it to a pixel shift for the
	 * vertical grid and sets it back to 0 once the shift reaches a whole 12-cell span.
	 */
	public int dataListRemoveCount = 0;
	/**
	 * Also counts dropped samples but is never reset by onDraw, so the minute labels keep
	 * scrolling.
	 */
	public int mSteps = 0;

	private float wide = 2.0f;	//每个数据点的宽度
	private int maxSize = 360;	//最多显示的数据点数

    public MonitorTocoEcgView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public MonitorTocoEcgView(Context context) {
        this(context, null, 0);
        this.context = context;
        init();
    }

    public MonitorTocoEcgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
        init();
    }

    /**
     * Builds the paints and bitmaps once; stroke widths, dot radius and text size switch on
     * whether the display is narrower than 800 pixels.
     */
    private void init() {
        float width = context.getResources().getDimension(R.dimen.line_width);

	    mAfmPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //抗锯齿
	    mAfmPaint.setColor(context.getResources().getColor(R.color.flag_blue));
	    mAfmPaint.setStrokeWidth(width);  //画笔宽度

        mBoldPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaint.setColor(getResources().getColor(R.color.pink_line));

        mBoldPaintV = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaintV.setColor(getResources().getColor(R.color.pink_line));

        mBoldPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBoldPaint1.setColor(getResources().getColor(R.color.pink_line));

        mThinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThinPaint.setColor(getResources().getColor(R.color.pink_line));

        mVerticalLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mVerticalLinePaint.setStrokeWidth(1);  //画笔宽度
	    mVerticalLinePaint.setColor(getResources().getColor(R.color.pink_line));
	    //设置画笔风格
	    mVerticalLinePaint.setPathEffect(new DashPathEffect(new float[]{10,6},0));   //空白

        mFhr1Paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFhr1Paint.setColor(0xff50d0c6);
	    mFhr1Paint.setStrokeWidth(width);  //画笔宽度

        mTocoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTocoPaint.setColor(context.getResources().getColor(R.color.toco_line));
	    mTocoPaint.setStrokeWidth(width);  //画笔宽度
	    beatZdbmp = BitmapFactory.decodeResource(getResources(), R.drawable.beat_zd);
	    tocoResetBmp = BitmapFactory.decodeResource(getResources(), R.drawable.toco_reset_mark);

	    areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);  //抗锯齿
	    areaPaint.setColor(context.getResources().getColor(R.color.mistyrose));

	    widthPixels = getResources().getDisplayMetrics().widthPixels;
	    timePaint = new Paint();

	    //根据屏幕宽度设置画笔粗细和大小
		if(widthPixels < 800){
			timePaint.setTextSize(18);

            mBoldPaint.setStrokeWidth(0.5f);
            mBoldPaint1.setStrokeWidth(0.5f);
            mThinPaint.setStrokeWidth(0.5f);
            mBoldPaintV.setStrokeWidth(0.7f);

		    circleZize = 2;
		}else{
			timePaint.setTextSize(28);

            mBoldPaint.setStrokeWidth(2f);
            mBoldPaint1.setStrokeWidth(2f);
            mThinPaint.setStrokeWidth(1f);
            mBoldPaintV.setStrokeWidth(2.3f);

		    circleZize = 4;
		}

	    mThinPaint.setAntiAlias(true);

		timePaint.setColor(Color.BLACK);
	    timePaint.setAntiAlias(true);//抗锯齿
	    timePaint.setTextAlign(Paint.Align.CENTER);
	    timePaint.setStrokeWidth(2);
    }

    public void setDataList(LinkedList<Listener.TimeData> dataList) {
        this.dataList = dataList;
    }

	/**
	 * Takes the parent's spec sizes as they are, ignoring the mode, so wrap_content gets whatever
	 * bound the parent offers.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    //如果属性指定了Size值，则虽然设置了EXACTLY或者AT_MOST，所得到的mode都是EXACTLY，size是属性指定的值。
	    int widthsize = MeasureSpec.getSize(widthMeasureSpec);
	    int heightsize = MeasureSpec.getSize(heightMeasureSpec);

	    setMeasuredDimension(widthsize,heightsize);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Geometry is recomputed only when the bounds change, and every drawing coordinate depends
		// on these fields.
		if(changed){
			//获取width，height时，必须要在onLayout中获取（或者需要在onLayout中去调用获取width，height的方法）
			screenHeight = b - t;
			screenWidth = r - l;

			/*
			 * 每个满的大格子按40个点算，
			 * 余出来的宽度按比例折算成点数
			 * */
			wNum = screenWidth / oneWidth;	//能画几个大格子！
			// Example with a 1080 px width and oneWidth 162: wNum = 6 and maxSize = 240; the 108
			// px remainder adds floor(108/162*40) = 26, so maxSize = 266 and wide = 1080/266 ≈
			// 4.06 px per sample.
			maxSize = wNum * 4 * 10 ;	//每个大格子40个点
			int yu = screenWidth % oneWidth;	//余出来的宽度
			maxSize += (int) Math.floor(yu * 1.0f / oneWidth * 40.0f);	//按比例加上余出来的点数

			wide = screenWidth * 1.0f / maxSize;	//每个数据点的宽度
			//不管屏幕多宽，都只画9个大格子的宽度，余出来的生吞了！
			screenWidth = oneWidth * 9;

			//默认显示 fmhrMin : fmhrMax  toco: 0~100
			//fhrTop,fhrBottom是胎心显示区域的上下边界，tocoTop，tocoBottom是胎动显示区域的上下边界

			//计算胎心波形显示坐标
			fhrTop = (screenHeight*18)/760;
			fhrBottom = (screenHeight*453)/760;
			fhrVer = (fhrBottom-fhrTop)/(float)(fhrMax-fhrMin);
			//计算胎动波形显示坐标
			tocoTop = (screenHeight*518)/760;
			tocoBottom = (screenHeight*743)/760;
			tocoVer = (tocoBottom-tocoTop)/(float)(tocoMax-tocoMin);
		}
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

	    //区域阴影
	    canvas.drawRect(0, fhrToValue(160), screenWidth, fhrToValue(110), areaPaint);

		//移了多少个小格子呢！toco上没有小格子！
		int moveSize = (int) (dataListRemoveCount*wide);

	    //刚刚好又出现了一个大格子！！！
	    int num = moveSize/(oneWidth*12);

	    // num is only ever 0 to 10 here in practice. Any whole multiple of the 12-cell span sets
	    // the counter back to 0 for the next frame, while this frame still uses the computed
	    // shift.
	    if(num == 1 || num == 2 || num == 3 || num == 4 || num == 5
				|| num == 6 || num == 7 || num == 8 || num == 9 || num == 10
				){
		    dataListRemoveCount = 0;
	    }

		//默认显示 fmhrMin : fmhrMax  toco: 0~100
		//fhrTop,fhrBottom是胎心显示区域的上下边界，tocoTop，tocoBottom是胎动显示区域的上下边界
		//画竖线
		for (int i = num + 1; i < num + 24; i++) {
			//画时间轴， 胎心竖线
			canvas.drawLine(oneWidth*i - moveSize, fhrToValue(fhrMax),
					oneWidth*i - moveSize, fhrToValue(fhrMin), mThinPaint);

			//画虚线
			canvas.drawLine(oneWidth*i + oneWidth/2.0f - moveSize, fhrToValue(fhrMax),
					oneWidth*i + oneWidth/2.0f - moveSize, fhrToValue(fhrMin), mVerticalLinePaint);

			//画时间轴， toco竖线
			canvas.drawLine(oneWidth*i - moveSize, tocoToValue(tocoMax),
					oneWidth*i - moveSize, tocoToValue(tocoMin), mThinPaint);

			//画虚线
			canvas.drawLine(oneWidth*i + oneWidth/2.0f - moveSize, tocoToValue(tocoMax),
					oneWidth*i + oneWidth/2.0f - moveSize, tocoToValue(tocoMin), mVerticalLinePaint);

		}

		//画走步内容的
		int moveSteps = (int) (mSteps*wide);

		int n = moveSteps/(oneWidth*3);

		for (int i = n + 1; i < n + 5; i++) {

			canvas.drawText(i + "'", oneWidth*3 * i - moveSteps,
					(tocoToValue(98) + fhrToValue(46)) / 2 , timePaint);

		}

	    //横线
	    canvas.drawLine(0, fhrToValue(fhrMin), screenWidth, fhrToValue(fhrMin), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 10), screenWidth, fhrToValue(fhrMin + 10), mBoldPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 20), screenWidth, fhrToValue(fhrMin + 20), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 30), screenWidth, fhrToValue(fhrMin + 30), mThinPaint);
	    canvas.drawLine(0,fhrToValue(fhrMin + 40), screenWidth, fhrToValue(fhrMin + 40), mBoldPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 50), screenWidth, fhrToValue(fhrMin + 50), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 60), screenWidth, fhrToValue(fhrMin + 60), mThinPaint);
	    canvas.drawLine(0,fhrToValue(fhrMin + 70), screenWidth, fhrToValue(fhrMin + 70), mBoldPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 80), screenWidth, fhrToValue(fhrMin + 80), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 90), screenWidth, fhrToValue(fhrMin + 90), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 100), screenWidth, fhrToValue(fhrMin + 100), mBoldPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 110), screenWidth, fhrToValue(fhrMin + 110), mThinPaint);
	    canvas.drawLine(0,fhrToValue(fhrMin + 120), screenWidth, fhrToValue(fhrMin + 120), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 130), screenWidth, fhrToValue(fhrMin + 130), mBoldPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 140), screenWidth, fhrToValue(fhrMin + 140), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 150), screenWidth, fhrToValue(fhrMin + 150), mThinPaint);
	    canvas.drawLine(0, fhrToValue(fhrMin + 160), screenWidth, fhrToValue(fhrMin + 160), mBoldPaint);

	    //toco线
	    canvas.drawLine(0, tocoToValue(tocoMin), screenWidth, tocoToValue(tocoMin), mBoldPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 10), screenWidth, tocoToValue(tocoMin + 10), mThinPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 20), screenWidth, tocoToValue(tocoMin + 20), mBoldPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 30), screenWidth, tocoToValue(tocoMin + 30), mThinPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 40), screenWidth, tocoToValue(tocoMin + 40), mBoldPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 50), screenWidth, tocoToValue(tocoMin + 50), mThinPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 60), screenWidth, tocoToValue(tocoMin + 60), mBoldPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 70), screenWidth, tocoToValue(tocoMin + 70), mThinPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 80), screenWidth, tocoToValue(tocoMin + 80), mBoldPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 90), screenWidth, tocoToValue(tocoMin + 90), mThinPaint);
	    canvas.drawLine(0, tocoToValue(tocoMin + 100), screenWidth, tocoToValue(tocoMin + 100), mBoldPaint);

	    //胎心时间轴左边标注
	    canvas.drawText("60",  oneWidth/4.0f   , fhrToValue(fhrMin + 8), timePaint);
	    canvas.drawText("90",  oneWidth/4.0f   , fhrToValue(fhrMin + 38), timePaint);
	    canvas.drawText("120", oneWidth/4.0f   , fhrToValue(fhrMin + 68), timePaint);
	    canvas.drawText("150", oneWidth/4.0f   , fhrToValue(fhrMin + 98), timePaint);
	    canvas.drawText("180", oneWidth/4.0f   , fhrToValue(fhrMin + 128), timePaint);
	    canvas.drawText("210", oneWidth/4.0f   , fhrToValue(fhrMin + 158), timePaint);

	    //toco时间轴左边标注
	    canvas.drawText("0",  oneWidth/4.0f    , tocoToValue(-4), timePaint);
	    canvas.drawText("20",  oneWidth/4.0f   , tocoToValue(16), timePaint);
	    canvas.drawText("40",  oneWidth/4.0f   , tocoToValue(36), timePaint);
	    canvas.drawText("60",  oneWidth/4.0f   , tocoToValue(56), timePaint);
	    canvas.drawText("80",  oneWidth/4.0f   , tocoToValue(76), timePaint);
	    canvas.drawText("100",  oneWidth/4.0f  , tocoToValue(97), timePaint);

		//画第一条线
	    canvas.drawLine(oneWidth /2, fhrToValue(fhrMax), oneWidth /2,
			    fhrToValue(fhrMin), mBoldPaint);
	    canvas.drawLine(oneWidth /2, tocoToValue(tocoMax), oneWidth /2,
			    tocoToValue(tocoMin), mBoldPaint);
	    canvas.drawCircle(oneWidth /2, fhrToValue(60), circleZize, mBoldPaintV);
        canvas.drawCircle(oneWidth /2, fhrToValue(90), circleZize, mBoldPaintV);
        canvas.drawCircle(oneWidth /2, fhrToValue(120), circleZize, mBoldPaintV);
        canvas.drawCircle(oneWidth /2, fhrToValue(150), circleZize, mBoldPaintV);
        canvas.drawCircle(oneWidth /2, fhrToValue(180), circleZize, mBoldPaintV);
        canvas.drawCircle(oneWidth /2, fhrToValue(210), circleZize, mBoldPaintV);
	    canvas.drawCircle(oneWidth /2, tocoToValue(0), circleZize, mBoldPaintV);
	    canvas.drawCircle(oneWidth /2, tocoToValue(20), circleZize, mBoldPaintV);
	    canvas.drawCircle(oneWidth /2, tocoToValue(40), circleZize, mBoldPaintV);
	    canvas.drawCircle(oneWidth /2, tocoToValue(60), circleZize, mBoldPaintV);
	    canvas.drawCircle(oneWidth /2, tocoToValue(80), circleZize, mBoldPaintV);
	    canvas.drawCircle(oneWidth /2, tocoToValue(100), circleZize, mBoldPaintV);

        mBoldPaintV.setAntiAlias(true);

	    //画曲线及自动打点
	    for (int i = 1; i < dataList.size(); i++) {

		    int lastHeartRate = dataList.get(i - 1).heartRate, heartRate = dataList.get(i).heartRate;
		    int lastTocoWave = dataList.get(i - 1).tocoWave, tocoWave = dataList.get(i).tocoWave;
		    int status1 = dataList.get(i).status1;
		    //相联结的是一条线，没联结的是一个点
		    float startX = (i - 1) * wide, stopX = i * wide;
		    float startHeartY = fhrToValue(lastHeartRate), stopHeartY = fhrToValue(heartRate);
		    float startTocoY = tocoToValue(lastTocoWave), stopTocoY = tocoToValue(tocoWave);

		    boolean isContinuous = false;
		    // Uses the absolute difference of the two rates. For example, 140 to 175 is 35 > 30,
		    // which is a break, while 140 to 165 is 25 and stays joined.
		    BigDecimal tempBigDecimal = new BigDecimal(lastHeartRate - heartRate);

		    //相邻两点胎心率相差不超过breakValue就是联结
		    if (tempBigDecimal.abs().intValue() <= breakValue){
			    isContinuous = true;
		    }

		    //两点胎心率都在50到210之间，才显示胎心率
		    if (lastHeartRate >= fhrMin && lastHeartRate <= fhrMax && heartRate >= fhrMin && heartRate <= fhrMax) {
			    //如果相联
			    if (isContinuous) {
				    canvas.drawLine(startX, startHeartY, stopX, stopHeartY, mFhr1Paint);
			    } else {
				    //如果不相联
				    canvas.drawPoint(stopX, stopHeartY, mFhr1Paint);
			    }
		    }
		    // The toco trace is always joined and is not clamped, so values outside 0 to 100 are
		    // drawn beyond the band.
		    canvas.drawLine(startX, startTocoY, stopX, stopTocoY, mTocoPaint);

		    //自动打点
		    if ((status1 & 0x08) != 0){
			    //画到最右边上，半个格子宽！
			    canvas.drawBitmap(beatZdbmp, stopX - wide/2f, fhrToValue(fhrMax), null);
		    }
		    //toco复位信号标志,竖向
		    if ((status1 & 0x10) != 0){
			    canvas.drawBitmap(tocoResetBmp, stopX - wide/2f, fhrToValue(fhrMax - 15), null);
		    }
	    }
    }

    /**
     * Maps a heart rate to y, with higher values drawn higher up. With a height of 760, 210 maps
     * to 18, 50 maps to 453 and 160 maps to about 154.
     */
    private float fhrToValue(int value) {
        return fhrTop + fhrVer * (fhrMax - value);
    }

    /**
     * Same mapping for the toco band; with a height of 760, 100 maps to 518 and 0 maps to 743.
     */
    private float tocoToValue(int value) {
        return tocoTop + tocoVer * (tocoMax - value);
    }

    /******************
     * 添加数据点，完成自动波形显示
     ********************/

    public void addBeat(Listener.TimeData data) {

        currData = data;

        // Once the list is full, the oldest sample is dropped first so the size stays at most
        // maxSize. Each drop advances both scroll counters. If the list was never set, the
        // exception is caught and printed, and the sample is lost.
        try {
            if (dataList.size() != 0) {
                if (dataList.size() >= maxSize) {
                    dataList.pollFirst();
                    dataListRemoveCount ++;
                    mSteps ++;
                }
            }
            dataList.add(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

	    //刷新
        postInvalidate();
        // Clears any flags the caller put on the incoming sample. Only flags set afterwards
        // through addSelfBeat or addTocoReset stay on it, and the scheduled draw runs after this
        // line.
        data.status1 = 0;
    }

    public void addSelfBeat() {
        // Does nothing until the first addBeat call.
        if (currData != null) {
            currData.beatZd = 1;
            currData.status1 |= 0x08;
        }
    }

	public void addTocoReset() {
		if (currData != null) {
			currData.status1 |= 0x10;
		}
	}

	/**
	 * Also resets both scroll counters, so the grid and minute labels return to their starting
	 * positions.
	 */
	public void clear() {
		dataList.clear();
		invalidate();
		dataListRemoveCount = 0;
		mSteps = 0;
	}
}
