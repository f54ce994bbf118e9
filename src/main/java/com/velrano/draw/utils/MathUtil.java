package com.velrano.draw.utils;

public class MathUtil {
    /**
     * 小数点四舍五入
     * @param value  float
     * @param bit    保留小数位数
     * @return  float
     */
    public static float getDecimal(float value, int bit) {
        // Example: bit 2 turns 61.236 into 6123.6, which rounds to 6124 and then gives 61.24.
        float scale = (float) Math.pow(10, bit);
        return (float) (Math.rint(value * scale) / scale);
    }

    /**
     * 四舍五入取整
     */
    public static int getDecimal(float value) {
        // Math.rint rounds ties to the even neighbour, so 2.5 gives 2.
        return (int) Math.rint(value);
    }
}
