/*
 * Holds one chart sample; compute maps its value to a vertical pixel position, with larger values
 * higher up. DefaultValue marks value or x as not set.
 */
package com.velrano.draw.View.Curve;

public class CurveViewPointBean {

    public float percent = 0;
    public float x = 0;
    public float y = 0;
    public String dateFormat = "0";
    public long time = 0;
    public int dateIndex = 0;
    public float value = CurveViewPointBean.DefaultValue;
    public static int DefaultValue = -10000;
    public int tag = -1;

    public void compute(float maxValue, float minValue, float chartH, float offsetY) {
        // value 75 between 50 and 100 gives percent 0.5, and with chartH 200 and offsetY 20, y =
        // 120; equal bounds make the float division give infinity or NaN.
        percent = (float) (value - minValue) / (float) (maxValue - minValue);
        y = (float) (chartH * (1f - percent) + offsetY);
    }
}
