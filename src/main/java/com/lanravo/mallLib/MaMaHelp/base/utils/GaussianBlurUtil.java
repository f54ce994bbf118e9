/*
 * Softens a bitmap by running a box blur three times, which comes close to a Gaussian blur.
 * BoxBlurFilter copies the pixels into an int array. Each pass of blur averages along rows and
 * writes its output transposed, so calling it twice, the second time with the sizes swapped, blurs
 * horizontally and then vertically. After that the picture is back in its first orientation, in
 * the first array. The result is a new ARGB_8888 bitmap in a drawable; a null bitmap gives null.
 */
package com.lanravo.mallLib.MaMaHelp.base.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Blurs a picture (e.g. a head picture used as a header background) with a repeated box blur.
 */
public class GaussianBlurUtil {
    /**
     * Each output pixel averages 2 * 8 + 1 = 17 pixels along a row; a larger radius or more
     * iterations blurs more and costs more time.
     */
    private static final int RADIUS = 8;
    private static final int ITERATIONS = 3;

    public static Drawable BoxBlurFilter(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Two buffers, because each pass reads one array while writing the other.
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        for (int i = 0; i < ITERATIONS; i++) {
            blur(in, out, width, height);
            // The second call swaps width and height because the first one left the image
            // transposed; after the pair, the blurred pixels are back in in.
            blur(out, in, height, width);
        }
        Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Reads in, not out, since each pair of passes ends by writing into in.
        blurred.setPixels(in, 0, width, 0, 0, width, height);
        return new BitmapDrawable(blurred);
    }

    /** One horizontal box blur pass of in (width x height) into out, transposed. */
    private static void blur(int[] in, int[] out, int width, int height) {
        int widthMinus1 = width - 1;
        int tableSize = 2 * RADIUS + 1;
        int inIndex = 0;
        for (int y = 0; y < height; y++) {
            // Output is transposed: row y of the input becomes column y of out, so each next pixel
            // is one output row (height entries) further on.
            int outIndex = y;
            int ta = 0, tr = 0, tg = 0, tb = 0;
            // Fills the first 17-pixel window around x = 0, with positions past the left edge
            // repeating the first pixel; e.g. pixel 0 is counted 9 times.
            for (int i = -RADIUS; i <= RADIUS; i++) {
                int rgb = in[inIndex + clamp(i, 0, widthMinus1)];
                ta += (rgb >> 24) & 0xff;
                tr += (rgb >> 16) & 0xff;
                tg += (rgb >> 8) & 0xff;
                tb += rgb & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Each channel is its window sum divided by 17, e.g. an alpha sum of 17 * 255
                // gives 255.
                out[outIndex] = ((ta / tableSize) << 24) | ((tr / tableSize) << 16) | ((tg / tableSize) << 8) | (tb / tableSize);
                // The window slides one step: the pixel at x + 9 comes in and the one at x - 8
                // goes out, both clamped to the row, so the edge pixels keep standing in beyond
                // the borders.
                int i1 = x + RADIUS + 1;
                if (i1 > widthMinus1) {
                    i1 = widthMinus1;
                }
                int i2 = x - RADIUS;
                if (i2 < 0) {
                    i2 = 0;
                }
                int rgb1 = in[inIndex + i1];
                int rgb2 = in[inIndex + i2];
                ta += ((rgb1 >> 24) & 0xff) - ((rgb2 >> 24) & 0xff);
                tr += ((rgb1 >> 16) & 0xff) - ((rgb2 >> 16) & 0xff);
                tg += ((rgb1 >> 8) & 0xff) - ((rgb2 >> 8) & 0xff);
                tb += (rgb1 & 0xff) - (rgb2 & 0xff);
                outIndex += height;
            }
            inIndex += width;
        }
    }

    /**
     * Limits x to the range [a, b].
     */
    private static int clamp(int x, int a, int b) {
        return x < a ? a : (x > b ? b : x);
    }
}
