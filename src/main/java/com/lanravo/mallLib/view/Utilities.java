/*
 * Helpers for a shopping UI. They format a millisecond span as a countdown (a day label or a
 * zero-padded clock) and split it into day, hour and minute parts. They also build image-loader
 * display options, compare dotted version strings and check a payment client's installed version.
 * A payment-notice dialog has items that open web pages, and a splitter breaks colon-separated
 * strings into a list. The methods are static and share no state; isExistClient relies on
 * compareVersion, and the dialog's first payment item calls isExistClient at click time to choose
 * its page.
 */
package com.lanravo.mallLib.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lmbang.content.pm.PackageMgr;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.lanravo.MaMaMall.R;
import com.lanravo.MaMaHelp.lib_web.WebActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Utilities {

    // 微信packageName
    public static final String MM_PACKAGENAME = "com.tencent.mm";

    /**
     * Formats a duration. If it covers at least one whole day, only the day count plus "天" is
     * returned, e.g. 90,061,000 ms gives "1天". Otherwise hours, minutes and seconds are
     * zero-padded into "HH:MM:SS", e.g. 3,723,000 ms gives "01:02:03". Milliseconds below a whole
     * second are dropped by integer division.
     */
    public static String countDownTimer(long millSeconds){
        String result = "";

        // Each unit is taken from what remains after subtracting the larger units, so for a
        // non-negative input hours stay in 0..23 and minutes and seconds in 0..59.
        long mDay = millSeconds/(24*60*60*1000);
        long mHour = (millSeconds-mDay*(24*60*60*1000))/(60*60*1000);
        long mMin = (millSeconds-mDay*(24*60*60*1000)-mHour*(60*60*1000))/(60*1000);
        long mSecond = (millSeconds-mDay*(24*60*60*1000)-mHour*(60*60*1000)-mMin*(60*1000))/1000;

        StringBuffer sb = new StringBuffer();
        if (mDay > 0) {
            sb.append(mDay);
            sb.append("天");
            result = sb.toString();
        } else {
            // Only reached when there are no whole days, so hours are below 24 and two digits
            // always suffice.
            if (mHour < 10) {
                sb.append("0");
            }
            sb.append(mHour);
            sb.append(":");
            if (mMin < 10) {
                sb.append("0");
            }
            sb.append(mMin);
            sb.append(":");
            if (mSecond < 10) {
                sb.append("0");
            }
            sb.append(mSecond);
            result = sb.toString();
        }
        return result;
    }

    /**
     * Whole days in the span by integer division; 86,399,999 ms still gives 0.
     */
    public static long getDifferDay(long millSeconds) {
        long mDay;
        mDay = millSeconds/(24*60*60*1000);
        return mDay;
    }

    /**
     * Hours left over after the whole days, 0..23 for non-negative input; 90,000,000 ms (25 h)
     * gives 1.
     */
    public static long getDifferHours(long millSeconds) {
        return (millSeconds-getDifferDay(millSeconds)*(24*60*60*1000))/(60*60*1000);
    }

    /**
     * Minutes left after whole days and hours are removed, reusing the two methods above;
     * 3,723,000 ms gives 2.
     */
    public static long getDifferMinute(long millSeconds) {
        long mDay = getDifferDay(millSeconds);
        long mHour = getDifferHours(millSeconds);
        long mMin = (millSeconds-mDay*(24*60*60*1000)-mHour*(60*60*1000))/(60*1000);
        return mMin;
    }

    /**
     * Returns {hours, minutes, seconds} as zero-padded strings. Whole days are computed but not
     * shown, so 90,061,000 ms (1 day 1 h 1 min 1 s) gives {"01","01","01"}.
     */
    public static String[] getSpecialSellingSecKillTime(long millSeconds){
        String[] stringArray = new String[3];
        long mDay = millSeconds/(24*60*60*1000);
        long mHour = (millSeconds-mDay*(24*60*60*1000))/(60*60*1000);
        long mMin = (millSeconds-mDay*(24*60*60*1000)-mHour*(60*60*1000))/(60*1000);
        long mSecond = (millSeconds-mDay*(24*60*60*1000)-mHour*(60*60*1000)-mMin*(60*1000))/1000;
        if (mHour < 10) {
            stringArray[0] = "0" + mHour;
        } else {
            stringArray[0] = String.valueOf(mHour);
        }
        if (mMin < 10) {
            stringArray[1] = "0" + mMin;
        } else {
            stringArray[1] = String.valueOf(mMin);
        }
        if (mSecond < 10) {
            stringArray[2] = "0" + mSecond;
        } else {
            stringArray[2] = String.valueOf(mSecond);
        }
        return stringArray;
    }

    /**
     * Defaults to disk caching on and memory caching off.
     */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultResId) {
        return createNoRoundedDisplayImageOptions(defaultResId, true, false);
    }

    /**
     * The same resource is shown while loading, for an empty URI and on failure. Images are
     * decoded as ARGB_8888, scaled exactly to the target size and oriented by their EXIF data.
     */
    public static DisplayImageOptions createNoRoundedDisplayImageOptions(int defaultResId, boolean cacheOnDisk, boolean cacheInMemory) {
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().
                delayBeforeLoading(0).showImageOnLoading(defaultResId).
                showImageForEmptyUri(defaultResId).showImageOnFail(defaultResId).
                cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk).considerExifParams(true).
                bitmapConfig(Bitmap.Config.ARGB_8888).imageScaleType(ImageScaleType.EXACTLY).
                build();
        return displayImageOptions;
    }

    /**
     * Compares dotted version strings numerically, segment by segment, padding the shorter one
     * with "0" segments, so "1.2" and "1.2.0" give 0. The result is the difference of the first
     * unequal segment, so its sign gives the order: "1.10" vs "1.9" gives 10 - 9 = 1, where plain
     * text order would say the reverse. A segment that is not an integer makes Integer.parseInt
     * throw NumberFormatException.
     */
    public static int compareVersion(String s1, String s2) {
        List<String> v1 = new ArrayList<String>();
        List<String> v2 = new ArrayList<String>();
        v1.addAll(Arrays.asList(s1.split("\\.")));
        v2.addAll(Arrays.asList(s2.split("\\.")));
        int size = Math.max(v1.size(), v2.size());
        while (v1.size() < size) {
            v1.add("0");
        }
        while (v2.size() < size) {
            v2.add("0");
        }
        int diff;
        for (int i = 0; i < size; i++) {
            if (Integer.parseInt(v1.get(i)) != Integer.parseInt(v2.get(i))) {
                diff = Integer.parseInt(v1.get(i)) - Integer.parseInt(v2.get(i));
                return diff;
            }
        }
        diff = 0;
        return diff;
    }

    /**
     * True only when the package named in the call is installed and its versionName is at least
     * the given threshold according to compareVersion. A missing package raises
     * NameNotFoundException, which yields false.
     */
    public static boolean isExistClient(Context mContext){
        boolean isExistClient = false;
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", PackageManager.GET_META_DATA);
            if (info != null) {
                if (compareVersion(info.versionName, "7.0.0.0602") >= 0) {
                    isExistClient = true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            isExistClient = false;
        }

        return isExistClient;
    }

    /**
     * Builds and shows a dialog from the layout, then wires its views. The title text and the
     * description's visibility depend on isFirstPay, and each payment entry opens WebActivity with
     * "url" and "title" extras.
     */
    public static void showNoPayCarefullyDialog(final Context context, View view, boolean isFirstPay) {
        final Dialog mDialog;
        mDialog = new Dialog(context, R.style.dialog);
        view = LayoutInflater.from(context).inflate(R.layout.lmall_nopay_carefully, null);
        mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialog.show();
        View btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        TextView tvDes = (TextView) view.findViewById(R.id.tvDes);
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        String title = "";
        if (isFirstPay) {
            title = context.getString(R.string.pay_carefully_no_buy_tip);
            tvDes.setVisibility(View.GONE);
        } else {
            title = context.getString(R.string.pay_carefully_buy_tip);
            tvDes.setVisibility(View.VISIBLE);
        }
        tvTitle.setText(title);
        TextView tvAlipay = (TextView) view.findViewById(R.id.tvAlipay);
        TextView tvWX = (TextView) view.findViewById(R.id.tvWX);
        TextView tvUnionPay = (TextView) view.findViewById(R.id.tvUnionPay);
        // 绑定支付宝协议
        tvAlipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                // Checked at click time, so installing or updating the client while the dialog is
                // open changes which page opens.
                if (isExistClient(context)) {// 已安装支付宝
                    intent.putExtra("url", "http://product.mall-app.example/other/mall/alipay.html");
                } else {
                    intent.putExtra("url", "http://product.mall-app.example/other/mall/wapalipay.html");
                }
                intent.putExtra("title", context.getString(R.string.alipay_carefully_title));
                context.startActivity(intent);
            }
        });
        // When no application info comes back for this package, its entry and the divider line are
        // hidden instead of being given a click handler.
        ApplicationInfo mmInfo = PackageMgr.getInstalledApplication(context, MM_PACKAGENAME);
        if (mmInfo == null) {// 未安装微信
            View wxLine = view.findViewById(R.id.wxLine);
            tvWX.setVisibility(View.GONE);
            wxLine.setVisibility(View.GONE);
        } else {// 已安装微信
            tvWX.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, WebActivity.class);
                    intent.putExtra("url", "http://product.mall-app.example/other/mall/wechat.html");
                    intent.putExtra("title", context.getString(R.string.wechat_carefully_title));
                    context.startActivity(intent);
                }
            });

        }
        // 银联支付
        tvUnionPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", "http://product.mall-app.example/other/mall/unionpay.html");
                intent.putExtra("title", context.getString(R.string.unionpay_carefully_title));
                context.startActivity(intent);
            }
        });
    }

    /**
     * Splits on ':' into an ordered list, keeping empty segments between colons but dropping a
     * trailing empty one. "goods:12" gives ["goods","12"], "a::b" gives ["a","","b"] and "a:"
     * gives ["a"]; null or "" gives an empty list.
     */
    public static List<String> getTypeAndId(String tyAndId) {
        List<String> result = new ArrayList<String>();
        if (!TextUtils.isEmpty(tyAndId)) {
            int pos = -1;
            // Each pass keeps the text before the first colon and carries the rest into the next
            // pass.
            while ((pos = tyAndId.indexOf(":")) != -1) {
                result.add(tyAndId.substring(0, pos));
                tyAndId = tyAndId.substring(pos + 1);
            }
            if (!TextUtils.isEmpty(tyAndId)) {
                result.add(tyAndId);
            }
        }
        return result;
    }
}
