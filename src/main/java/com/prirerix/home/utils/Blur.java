/*
 * Blurs a bitmap by copying it to ARGB_8888 and running a box blur along each row and then each
 * column. Each pass averages every channel over a window of up to 2 × radius + 1 pixels, clipped
 * at the image edge. The input bitmap is left as it was, and the blurred copy is returned.
 */
package com.prirerix.home.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（用作播放页的背景）。横竖两遍盒式模糊，半径为 radius 像素。
 */
public class Blur {

    public static Bitmap fastblur(Context context, Bitmap sentBitmap, int radius) {
        if (sentBitmap == null) {
            return null;
        }
        // The copy is made mutable so that setPixels can write into it. When the radius is below
        // 1, the unblurred copy is returned.
        Bitmap bitmap = sentBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // The horizontal pass writes into tmp, and the vertical pass reads tmp and writes back
        // into pix, so the two passes never read and write the same array.
        int[] tmp = new int[w * h];
        boxBlur(pix, tmp, w, h, radius, true);
        boxBlur(tmp, pix, w, h, radius, false);
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped to the line. With r = 2 at i = 0, k runs over 0..2 and n =
                // 3 rather than 5, so edge pixels are averaged over fewer neighbours. The cost per
                // pass is about w × h × (2r + 1).
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha values from 128 to 255 positive. A signed
                    // shift would sign-extend them into negative sums.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
