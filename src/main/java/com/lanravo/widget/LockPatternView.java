/*
 * Draws a 3 x 3 grid of dots centred in the largest square that fits the view, and turns one touch
 * gesture into an ordered list of distinct cells. A down event clears the old pattern and starts a
 * new one. Each later event adds the first free dot whose circle the finger is inside, and up or
 * cancel ends the gesture and reports the finished list. The pattern list and the selected grid
 * are kept in step, so no dot appears twice. Listeners receive copies of the list, and
 * setDisplayMode changes only the drawing colour.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3 x 3 dots of the gesture password: the user joins dots with one stroke; the listener hears
 * the start, each dot added, the finished pattern and its clearing. The screen then marks the
 * pattern right or wrong.
 */
public class LockPatternView extends View {

    /** A dot: its row and column (0..2). */
    public static class Cell {
        /**
         * Grid indices from 0 to 2, as produced by hit. The constructor is package-private, so
         * cells are created only within this package.
         */
        public final int row;
        public final int column;

        Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Cell> pattern = new ArrayList<Cell>();
    /**
     * Mirrors pattern: true for every cell in it, so hit can skip dots that are already used.
     */
    private final boolean[][] selected = new boolean[3][3];
    private OnPatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * Last finger position. A touchX of -1 stops the trailing line from being drawn.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * True from a down event until the next up or cancel. Moves outside that span are ignored.
     */
    private boolean inProgress;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    /**
     * Resets both the list and the grid and returns to Correct mode. It does not call the listener
     * itself.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : selected) {
            java.util.Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    /**
     * Side of one cell, a third of the shorter view side: e.g. a 300 x 450 px view gives 100 px
     * cells.
     */
    private float cellSize() {
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        // Shifts the grid so it is centred along the longer side. E.g. width 450 with 100 px cells
        // gives (450 - 300) / 2 + 100 * 1.5 = 225 for column 1.
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    private Cell hit(float x, float y) {
        // The finger must be within a third of a cell from a dot's centre, e.g. 33.3 px for 100 px
        // cells. This radius is under half a cell, so neighbouring circles cannot overlap and at
        // most one dot matches.
        float radius = cellSize() / 3;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= radius * radius && !selected[r][c]) {
                    return new Cell(r, c);
                }
            }
        }
        return null;
    }

    private void add(Cell cell) {
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // Passes a copy, so the listener cannot change the view's own list.
            listener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first means the listener hears onPatternCleared and then onPatternStart
                // for every new gesture, even when nothing was drawn before.
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                inProgress = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first dot may be under the finger
            case MotionEvent.ACTION_MOVE:
                if (inProgress) {
                    Cell cell = hit(event.getX(), event.getY());
                    if (cell != null) {
                        add(cell);
                    }
                    // The position is stored even without a hit, so the trailing line follows the
                    // finger.
                    touchX = event.getX();
                    touchY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    // Resetting touchX hides the trailing line. onDraw also checks inProgress
                    // before drawing it.
                    touchX = -1;
                    // A gesture that touched no dot ends without onPatternDetected.
                    if (!pattern.isEmpty() && listener != null) {
                        listener.onPatternDetected(new ArrayList<Cell>(pattern));
                    }
                    invalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The line and the selected dots share one colour, chosen by the display mode. Unselected
        // dots keep a fixed colour.
        int color = displayMode == DisplayMode.Wrong ? 0xffff4d4d : 0xffff7a9a;
        linePaint.setColor(color);
        // Dot radius is an eighth of a cell, and selected dots are 1.4 times larger: e.g. 12.5 and
        // 17.5 px for 100 px cells.
        float radius = cellSize() / 8;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(selected[r][c] ? color : 0xffcccccc);
                canvas.drawCircle(centerX(c), centerY(r), selected[r][c] ? radius * 1.4f : radius, dotPaint);
            }
        }
        // Joins each pair of consecutive cells in pattern order, so a single-cell pattern draws no
        // line.
        for (int i = 1; i < pattern.size(); i++) {
            Cell a = pattern.get(i - 1);
            Cell b = pattern.get(i);
            canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), linePaint);
        }
        // Draws the trailing line from the last dot to the finger, only while a gesture is running
        // and a dot has been hit.
        if (inProgress && touchX >= 0 && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
    }
}
