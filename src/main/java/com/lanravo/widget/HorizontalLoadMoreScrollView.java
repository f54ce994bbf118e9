/*
 * While the row cannot scroll further right, leftward drags grow pulled by half the finger travel,
 * capped at 1.5 times loadDistance. onDraw then paints an oval centred on the right edge with
 * pulled as its half-width, and writes the text one character per line down the middle of its
 * visible part. Letting go past loadDistance calls onLoadMore, and every release resets pulled.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A sideways row that, dragged on past its end, shows a bulge with a hint ("左滑更多") that turns
 * into the load text ("释放更多") once pulled far enough; letting go then calls onLoadMore.
 */
public class HorizontalLoadMoreScrollView extends HorizontalScrollView {

    public interface ILoadMore {
        void onLoadMore();
    }

    private final Paint ovalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Pull needed to trigger loading: 60dp.
     */
    private final float loadDistance;
    private String hintText = "";
    private String loadText = "";
    private ILoadMore iLoadMore;
    /**
     * -1 means unset; the first move supplies the starting x.
     */
    private float lastX = -1;
    private float pulled;

    public HorizontalLoadMoreScrollView(Context context) {
        this(context, null);
    }

    public HorizontalLoadMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // HorizontalScrollView skips onDraw by default, so drawing must be turned on for the bulge
        // to appear.
        setWillNotDraw(false);
        float density = context.getResources().getDisplayMetrics().density;
        loadDistance = 60 * density;
        // 12sp, scaled by the user's font setting.
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOvalBgColor(int color) {
        ovalPaint.setColor(color);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setHintText(String text) {
        hintText = text;
    }

    public void setLoadText(String text) {
        loadText = text;
    }

    public void setiLoadMore(ILoadMore iLoadMore) {
        this.iLoadMore = iLoadMore;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (lastX < 0) {
                    lastX = ev.getX();
                }
                // Positive when the finger moves left, the way that would scroll further right.
                float dx = lastX - ev.getX();
                lastX = ev.getX();
                // Acts only at the right end. It also goes on while pulled is above 0, so moving
                // back right shrinks the bulge.
                if (!canScrollHorizontally(1) && (dx > 0 || pulled > 0)) {
                    // At density 2, loadDistance is 120 and the cap is 180; a 30px move left adds
                    // 15.
                    pulled = Math.max(0, Math.min(loadDistance * 1.5f, pulled + dx / 2));
                    invalidate();
                    if (pulled > 0) {
                        // Consumed while the bulge shows, so the row itself does not scroll.
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastX = -1;
                if (pulled >= loadDistance && iLoadMore != null) {
                    iLoadMore.onLoadMore();
                }
                pulled = 0;
                invalidate();
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pulled <= 0) {
            return;
        }
        // The canvas is shifted by the scroll, so the visible right edge lies at scrollX + width.
        float right = getScrollX() + getWidth();
        // Centred on the edge, so only the left half of the oval, pulled wide, is visible.
        oval.set(right - pulled, 0, right + pulled, getHeight());
        canvas.drawOval(oval, ovalPaint);
        String text = pulled >= loadDistance ? loadText : hintText;
        // The text sits in the middle of the visible half.
        float x = right - pulled / 2;
        float lineHeight = textPaint.getTextSize() * 1.1f;
        // Centres the column of characters: 4 characters at textSize 24 give lineHeight 26.4, and
        // in a 200px view the first baseline is (200 - 105.6) / 2 + 26.4 = 73.6.
        float y = (getHeight() - lineHeight * text.length()) / 2 + lineHeight;
        for (int i = 0; i < text.length(); i++) {
            canvas.drawText(String.valueOf(text.charAt(i)), x, y + i * lineHeight, textPaint);
        }
    }
}
