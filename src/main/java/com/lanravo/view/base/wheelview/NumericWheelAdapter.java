/*
 * Maps wheel positions to consecutive integers starting at minValue and builds one styled TextView
 * per position for a wheel view. getItemsCount gives the span. getItemText turns a position into
 * text, through the format when one is given. getItem reuses a passed TextView or makes a new one,
 * styles it through configureTextView, then sets that text. Registered observers are kept in a
 * list.
 */
package com.lanravo.view.base.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wheel items showing the numbers minValue..maxValue (optionally through a String.format
 * pattern), one centred text view each.
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    protected Context context;
    /** Id of the text view inside an item's layout; 0 when the item is the text view itself. */
    protected int itemTextResourceId;
    private final int minValue;
    private final int maxValue;
    private final String format;
    private int textSize = 20;
    private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /** Text size of the items, in sp. */
    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public CharSequence getItemText(int index) {
        // Out-of-range positions give null. getItem checks the same bounds first, so it never
        // reaches the empty-string fallback for a valid index.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // With minValue 1, index 0 gives 1, shown as "1", or as "01" with the pattern "%02d".
        int value = minValue + index;
        return format != null ? String.format(format, value) : Integer.toString(value);
    }

    @Override
    public int getItemsCount() {
        // Both ends count: minValue 0 and maxValue 59 give 60 items.
        return maxValue - minValue + 1;
    }

    /** Looks of an item's text; subclasses add colours and faces. */
    protected void configureTextView(TextView view) {
        // TextView.setTextSize(float) reads the value as sp, so text scales with the user's font
        // setting.
        view.setTextSize(textSize);
        view.setGravity(Gravity.CENTER);
        view.setLines(1);
        view.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // A convertView is reused only when it is a TextView. Styling runs on every call, so a
        // reused view also picks up a textSize changed since it was made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        configureTextView(view);
        CharSequence text = getItemText(index);
        view.setText(text == null ? "" : text);
        return view;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // The empty item gets no styling and no text: the passed view comes back unchanged, or
        // else a bare TextView.
        return convertView != null ? convertView : new TextView(context);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }
}
