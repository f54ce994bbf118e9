/*
 * Uses the numeric range 0 to length-1 as indexes and turns each index into the text of that array
 * element.
 */
package com.lanravo.view.base.wheelview;

import android.content.Context;

/**
 * Wheel items showing the texts of an array.
 */
public class ArrayWheelAdapter<T> extends NumericWheelAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context, 0, items.length - 1);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Outside the array it returns null; an element that is not text goes through
        // String.valueOf, so a null element reads as "null".
        if (index < 0 || index >= items.length) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : String.valueOf(item);
    }
}
