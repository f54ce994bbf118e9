/*
 * Loads the typeface from the asset fonts/WeightTypeface.ttf once, the first time
 * Instance(Context) runs, using double-checked locking. It then returns the same instance on later
 * calls.
 */
package com.prirerix.home.weight;

import android.content.Context;
import android.graphics.Typeface;

public class WeightTypeface {
    private static WeightTypeface instance;
    private Typeface typeface;

    static public WeightTypeface Instance(Context context) {

        if (instance == null) {
            synchronized (WeightTypeface.class) {
                if (instance == null)
                    instance = new WeightTypeface(context);
            }
        }
        return instance;
    }

    /**
     * Returns null until Instance(Context) has run at least once.
     */
    static public WeightTypeface Instance() {
        return instance;
    }

    private WeightTypeface(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/WeightTypeface.ttf");
    }

    public Typeface getType() {
        return typeface;
    }
}
