/*
 * Rounding helpers built on Math.rint, which sends exact halves to the even neighbour: 2.5 gives
 * 2, and getDecimal(1.25f, 1) gives 1.2.
 */
package com.prirerix.home.widget.weight;

/**
 * 数字计算
 *
 */
public class MathUtil {


    /**
     * 取最接近的值，保留指定位数小数
     */
    public static float getDecimal(float num, int eNum) {
        float scale = (float) Math.pow(10, eNum);
        double d = Math.rint(num * scale) / scale;
        return (float) d;
    }


    /**
     * 取最接近的整数
     */
    public static int getDecimal(float num) {
        return (int) Math.rint(num);
    }


}
