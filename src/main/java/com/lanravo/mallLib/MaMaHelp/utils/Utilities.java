/*
 * Provides static helpers for a shop UI. Countdown helpers split a duration in milliseconds into
 * day, hour, minute and second parts and zero-pad them to two digits. Other helpers build
 * Universal Image Loader options, open goods detail for link type "4" and check the check
 * character of an 18-character ID number.
 */
package com.lanravo.mallLib.MaMaHelp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

/**
 * 工具类
 */
public final class Utilities {

    /**
     * 日期计算
     * 
     * @param time
     * @return string[0]=天数 string[1]=小时 string[2]=分 string[3]=秒
     */
    public static String[] countDownTimer01(long time) {
        // These constants are computed in int arithmetic; the largest, 86,400,000, is well within
        // int range.
        long day = 1000 * 60 * 60 * 24;
        long hour = 1000 * 60 * 60;
        long minute = 1000 * 60;
        long second = 1000;
        // Example: 90061000 ms gives d=1, h=1, m=1, s=1, returned as ["1","01","01","01"];
        // leftover milliseconds are dropped.
        long d = time / day;
        long h = (time - d * day) / hour;
        long m = (time - d * day - h * hour) / minute;
        long s = (time - d * day - h * hour - m * minute) / second;
        String[] data = new String[4];
        data[0] = String.valueOf(d);
        // Hours stay below 24 and minutes and seconds below 60 once days are removed, so padding
        // to two digits covers every value.
        if (h < 10) {
            data[1] = "0" + h;
        } else {
            data[1] = String.valueOf(h);
        }
        if (m < 10) {
            data[2] = "0" + m;
        } else {
            data[2] = String.valueOf(m);
        }
        if (s < 10) {
            data[3] = "0" + s;
        } else {
            data[3] = "" + s;
        }
        return data;
    }

    /**
     * 日期计算, 当倒计时的天数为0时，天数显示为null，小时数，分钟数，秒钟数为2位，不足两位补0
     * 
     * @param time
     * @return string[0]=天数 string[1]=小时 string[2]=分 string[3]=秒
     */
    public static String[] countDownTimer2(long time) {
        long day = 1000 * 60 * 60 * 24;
        long hour = 1000 * 60 * 60;
        long minute = 1000 * 60;
        long second = 1000;
        long d = time / day;
        long h = (time - d * day) / hour;
        long m = (time - d * day - h * hour) / minute;
        long s = (time - d * day - h * hour - m * minute) / second;

        String[] date = new String[4];
        // Under one day the day slot is null rather than "0天". Example: 3661000 gives
        // [null,"01","01","01"] and 90061000 gives ["1天","01","01","01"].
        if (d > 0) {
            date[0] = d + "天";
        } else {
            date[0] = null;
        }
        if (h < 10) {
            date[1] = "0" + h;
        } else {
            date[1] = "" + h;
        }

        if (m < 10) {
            date[2] = "0" + m;
        } else {
            date[2] = "" + m;
        }

        if (s < 10) {
            date[3] = "0" + s;
        } else {
            date[3] = "" + s;
        }

        return date;
    }

    /**
     * 时间计算
     * 
     * @param time
     * @return H:m:s
     */
    public static String countDownTimer(long time) {
        long day = 1000 * 60 * 60 * 24;
        long hour = 1000 * 60 * 60;
        long minute = 1000 * 60;
        long second = 1000;
        long d = time / day;
        long h = (time - d * day) / hour;
        long m = (time - d * day - h * hour) / minute;
        long s = (time - d * day - h * hour - m * minute) / second;
        StringBuffer sb = new StringBuffer();
        // With at least one whole day, only the day count is returned, e.g. 90061000 gives "1天"
        // and the hours, minutes and seconds are not shown.
        if (d > 0)
            return sb.append(d).append("天").toString();
        // Under a day the result is HH:mm:ss, e.g. 3661000 gives "01:01:01".
        if (h < 10)
            sb.append("0");
        sb.append(h).append(":");
        if (m < 10)
            sb.append("0");
        sb.append(m).append(":");
        if (s < 10)
            sb.append("0");
        sb.append(s);
        return sb.toString();
    }

    /**
     * 计算具体的时分秒
     * 
     * @param time
     * @return string[0]=小时 string[1]=分 string[2]=秒
     */
    public static String[] getSpecialSellingSecKillTime(long time) {
        long day = 1000 * 60 * 60 * 24;
        long hour = 1000 * 60 * 60;
        long minute = 1000 * 60;
        long second = 1000;
        // Days are computed only so they can be subtracted and are not returned: 90061000 and
        // 3661000 both give ["01","01","01"].
        long d = time / day;
        long h = (time - d * day) / hour;
        long m = (time - d * day - h * hour) / minute;
        long s = (time - d * day - h * hour - m * minute) / second;
        String[] times = new String[3];
        if (h < 10)
            times[0] = "0" + h;
        else
            times[0] = String.valueOf(h);
        if (m < 10)
            times[1] = "0" + m;
        else
            times[1] = String.valueOf(m);
        if (s < 10)
            times[2] = "0" + s;
        else
            times[2] = String.valueOf(s);

        return times;
    }

    /**
     * 计算时间差对应的天数
     * 
     * @param time
     * @return 天数
     */
    public static long getDifferDay(long time) {
        long day = 1000 * 60 * 60 * 24;
        // Integer division truncates: 172799999 ms (just under two days) gives 1.
        return time / day;
    }

    /**
     * 创建没有圆角的默认图片加载设置
     * 
     * @param imageId
     *            默认的图片引用
     * @return
     */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int imageId) {
        return createNoRoundedDisplayImageOptions(imageId, true);
    }

    /**
     * 创建带圆角的默认图片加载设置
     * 
     * @param imageId
     *            默认的图片引用
     * @return
     */
    public static DisplayImageOptions createRoundedDisplayImageOptions(int imageId) {
        return createRoundedDisplayImageOptions(imageId, true);
    }

    /**
     * 创建没有圆角的默认图片加载设置
     * 
     * @param imageId
     *            默认的图片引用
     * @param isDiskCache
     *            开启硬盘缓存
     */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int imageId, boolean isDiskCache) {
        // The same imageId is shown while loading, for an empty URI and on failure. These images
        // are not kept in memory; disk caching follows isDiskCache.
        return new DisplayImageOptions.Builder().delayBeforeLoading(0).showImageOnLoading(imageId)
                .showImageForEmptyUri(imageId).showImageOnFail(imageId).cacheInMemory(false).cacheOnDisk(isDiskCache)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * 创建带圆角的默认图片加载设置
     * 
     * @param imageId
     *            默认的图片引用
     * @param isDiskCache
     *            开启硬盘缓存
     */
    public static DisplayImageOptions createRoundedDisplayImageOptions(int imageId, boolean isDiskCache) {
        // Unlike the unrounded options, these keep images in memory and draw them with rounded
        // corners of radius 10.
        return new DisplayImageOptions.Builder().delayBeforeLoading(0).showImageOnLoading(imageId)
                .showImageForEmptyUri(imageId).showImageOnFail(imageId).cacheInMemory(true).cacheOnDisk(isDiskCache)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new RoundedBitmapDisplayer(10)).build();
    }

    /**
     * 打开对应的activity
     * 
     * @param context
     *            上下文
     * @param type
     *            跳转类型
     * @param id
     *            对应的跳转Id
     * @param isColse
     *            true表示需要关闭
     */
    public static void openWhichActiivty(Context context, String type, String id, boolean isColse) {
		// Only type "4" does anything: it opens GoodsDetailActivity with id passed as the
		// "goodsId" extra. Every other type, listed or not, starts nothing.
		if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
		} else if ("4".equals(type)) {
			Intent intent = new Intent(context, GoodsDetailActivity.class);
			intent.putExtra("goodsId", id);
			context.startActivity(intent);
		} else if ("5".equals(type) || "6".equals(type) || "7".equals(type) || "11".equals(type) || "12".equals(type) || "13".equals(type)) {
		} else if ("20".equals(type)) {
		}
        // finish runs whatever the type, and context is cast to Activity, so callers passing true
        // must pass an Activity.
        if (isColse) {
            ((Activity) context).finish();
        }
    }

    /**
     * 验证身份证
     * 
     * @param id
     * @return true表示合法
     */
    public static boolean doVerify(String id) {
        // Anything other than exactly 18 characters, including null or "", is rejected before
        // indexing.
        if (TextUtils.isEmpty(id) || id.length() != 18) {
            return false;
        }
        char pszSrc[] = id.substring(0, 17).toCharArray();
        int iS = 0;
        int iW[] = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
        char szVerCode[] = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };
        for (int i = 0; i < 17; i++) {
            // Each of the first 17 characters is taken as a digit by subtracting '0' and
            // multiplied by its weight.
            iS += (pszSrc[i] - '0') * iW[i];
        }
        // The remainder picks the expected check character; e.g. a weighted sum of 100 gives 100 %
        // 11 = 1, so the last character must be '0'.
        int iY = iS % 11;
        char needVerifyChar = szVerCode[iY];
        char lastChar = id.charAt(17);
        // A lowercase 'x' is accepted as if it were 'X'.
        if ('x' == lastChar) {
            return 'X' == needVerifyChar;
        } else {
            return lastChar == needVerifyChar;
        }

    }
}
