/*
 * Holds one chart sample as a day offset and weight, plus the pixel position and selection flag
 * the view stores on it.
 */
package com.prirerix.home.widget.weight.curve;

public class BabyCurvePointBean {

    public BabyCurvePointBean() {
    }

    /** 相差天数 */
    public int time = 0;
    /** 该点真实体重 */
    public float weight = 0;

    public float x = 0;
    public float y = 0;
    public float percent = 0;
    public int tag = 0;

    /**
     * Maps weight linearly into the plot, e.g. weight 3, min 0, max 4, height 100, add 25 gives
     * percent 0.75, y 50.
     */
    public void compute(int max, int min, float height, float add) {
        percent = (weight - min) / (max - min);
        y = height * (1 - percent) + add;
    }
}
