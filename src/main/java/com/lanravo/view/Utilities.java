/*
 * Static helpers that format millisecond durations as countdown text, build Universal Image Loader
 * display options, and compare dotted version strings. They also check whether one payment package
 * is installed at or above a minimum version, show a payment-choice dialog whose options open
 * WebActivity pages, and split colon-separated strings. The dialog calls isExistClient, which
 * relies on compareVersion. The minute getter builds on the hour and day getters.
 */
package com.lanravo.view;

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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.lib_adv.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Utilities {

	/**
	 * Package looked up through PackageMgr to decide whether the dialog's tvWX row is shown.
	 */
	public static final String MM_PACKAGENAME = "com.tencent.mm";

	/**
	 * A full day or more shows only the whole-day count and the day character; shorter spans show
	 * zero-padded HH:mm:ss with leftover milliseconds dropped. Example: 3,723,500 ms gives
	 * 01:02:03, while 90,000,000 ms gives 1 and the day character.
	 */
	public static String countDownTimer(long millSeconds) {
		long mDay = millSeconds / (60 * 60 * 24 * 1000);
		long mHour = (millSeconds - mDay * (60 * 60 * 24 * 1000))/ (60 * 60 * 1000);
		long mMinute = (millSeconds - mDay * (60 * 60 * 24 * 1000) - mHour* (60 * 60 * 1000)) / (60 * 1000);
		long mSecond = (millSeconds - mDay * (60 * 60 * 24 * 1000) - mHour* (60 * 60 * 1000) - mMinute * (60 * 1000)) / 1000;
		StringBuffer timmerBuf = new StringBuffer();
		if (mDay > 0) {
			timmerBuf.append(mDay);
			timmerBuf.append("天");
		} else {
			if (mHour < 10) {
				timmerBuf.append("0");
			}
			timmerBuf.append(mHour);
			timmerBuf.append(":");
			if (mMinute < 10) {
				timmerBuf.append("0");
			}
			timmerBuf.append(mMinute);
			timmerBuf.append(":");
			if (mSecond < 10) {
				timmerBuf.append("0");
			}
			timmerBuf.append(mSecond);
		}
		return timmerBuf.toString();
	}

	public static long getDifferDay(long diffTime) {
		// Whole days truncated toward zero; 86,400,000 ms per day still fits in an int before
		// widening.
		return diffTime / (60 * 60 * 24 * 1000);
	}

	public static long getDifferHours(long diffTime) {
		// Hours left after whole days, e.g. 90,000,000 ms gives 1.
		return (diffTime - (getDifferDay(diffTime) * (60 * 60 * 24 * 1000)))
				/ (60 * 60 * 1000);
	}

	public static long getDifferMinute(long diffTime) {
		return (diffTime - (getDifferDay(diffTime) * (60 * 60 * 24 * 1000)) - (getDifferHours(diffTime) * (60 * 60 * 1000)))
				/ (60 * 1000);
	}

	/**
	 * Defaults to disk caching on and memory caching off.
	 */
	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int loadingImageRes) {
		return createNoRoundedDisplayImageOptions(loadingImageRes, true, false);
	}

	public static DisplayImageOptions createNoRoundedDisplayImageOptions(int loadingImageRes, boolean cacheOnDisk, boolean isInMemory) {

		// One placeholder resource covers loading, empty URI and failure, and EXIF orientation is
		// applied.
		return new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showImageOnLoading(loadingImageRes)
				.showImageForEmptyUri(loadingImageRes)
				.showImageOnFail(loadingImageRes)
				.cacheInMemory(isInMemory)
				.cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	public static DisplayImageOptions createInMemoryDisplayImageOptions(int loadingImageRes) {
		// Same options with memory caching turned on as well.
		return createNoRoundedDisplayImageOptions(loadingImageRes, true, true);
	}

	public static DisplayImageOptions createRoundedDisplayImageOptions(int loadingImageRes) {
		// Rounded-corner variant with 8px corners, disk cache on, memory cache off.
		return createRoundedDisplayImageOptions(loadingImageRes, true, false);
	}

	public static DisplayImageOptions createRoundedDisplayImageOptions(int loadingImageRes, boolean cacheOnDisk, boolean isInMemory) {

		return new DisplayImageOptions.Builder()
				.delayBeforeLoading(0)
				.showImageOnLoading(loadingImageRes)
				.showImageForEmptyUri(loadingImageRes)
				.showImageOnFail(loadingImageRes)
				.cacheInMemory(isInMemory)
				.cacheOnDisk(cacheOnDisk)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.displayer(new RoundedBitmapDisplayer(8))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	/**
	 * 逐段比较两个版本号
	 * 
	 * @param srcVersion
	 * @param dstVersion
	 * @return 返回值大于0：srcVersion大于dstVersion， 返回值小于0：srcVersion小于dstVersion，
	 *         返回值0：srcVersion等于dstVersion
	 */
	public static int compareVersion(String srcVersion, String dstVersion) {
		// Copied into ArrayLists because Arrays.asList is fixed-size and the padding below adds
		// elements.
		List<String> vsrc = new ArrayList<String>();
		List<String> vdst = new ArrayList<String>();
		vsrc.addAll(Arrays.asList(srcVersion.split("\\.")));
		vdst.addAll(Arrays.asList(dstVersion.split("\\.")));

		// The shorter version is padded with 0 segments, so 1.2 equals 1.2.0.
		int maxLength = Math.max(vsrc.size(), vdst.size());
		while (vsrc.size() < maxLength) {
			vsrc.add("0");
		}
		while (vdst.size() < maxLength) {
			vdst.add("0");
		}

		for (int i = 0; i < maxLength; i++) {
			if (Integer.parseInt(vsrc.get(i)) == Integer.parseInt(vdst.get(i))) {
				continue;
			} else {
				return Integer.parseInt(vsrc.get(i))
						- Integer.parseInt(vdst.get(i));
			}
		}
		// versions are the same
		return 0;
	}

	/** 判断是否安装了7.0.0.0602及以上版本的支付宝客户端 */
	public static boolean isExistClient(Context ctx) {
		// A package that is not installed ends in NameNotFoundException and returns false.
		try {
			String versionName = "7.0.0.0602";
			PackageInfo apkInfo = ctx.getPackageManager().getPackageInfo(
					"com.eg.android.AlipayGphone",
					PackageManager.GET_META_DATA);
			if (apkInfo != null) {
				if (compareVersion(apkInfo.versionName, versionName) >= 0) {
					return true;
				}
			}
			return false;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static void showNoPayCarefullyDialog(final Context context,
			View parent, boolean isFirstPay) {
		// The dialog is shown before its views are wired; listeners are attached to an already
		// visible dialog.
		final Dialog mDialog = new Dialog(context,
				R.style.dialog);
		View view = LayoutInflater.from(context).inflate(
				com.lanravo.MaMaHelp.R.layout.nopay_carefully, null);
		mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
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

		String title;
		// A first payment gets the no-buy title and hides tvDes; otherwise tvDes stays visible.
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
		tvAlipay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context, WebActivity.class);

				// Checked at click time, so the installed version decides between the two pages on
				// each click.
				if (isExistClient(context)) {
					intent.putExtra("url",
							"http://product.example/other/mall/alipay.html");
				} else {
					intent.putExtra("url",
							"http://product.example/other/mall/wapalipay.html");
				}
				intent.putExtra("title",
						context.getString(R.string.alipay_carefully_title));

				context.startActivity(intent);
			}
		});

		ApplicationInfo mmInfo = PackageMgr.getInstalledApplication(context,
				MM_PACKAGENAME);

		// Without an ApplicationInfo from PackageMgr, the tvWX row and its divider are hidden and
		// get no listener.
		if (mmInfo == null) {
			View wxLine = view.findViewById(R.id.wxLine);
			tvWX.setVisibility(View.GONE);
			wxLine.setVisibility(View.GONE);
		} else {
			tvWX.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(context, WebActivity.class);

					intent.putExtra("url",
							"http://product.example/other/mall/wechat.html");
					intent.putExtra("title",
							context.getString(R.string.wechat_carefully_title));

					context.startActivity(intent);
				}
			});
		}

		tvUnionPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebActivity.class);

				intent.putExtra("url",
						"http://product.example/other/mall/unionpay.html");
				intent.putExtra("title",
						context.getString(R.string.unionpay_carefully_title));

				context.startActivity(intent);
			}
		});
	}

	/**
	 * Splits on every colon, keeping empty segments between adjacent colons but dropping an empty
	 * tail. "a::b" gives [a, , b], "a:b:" gives [a, b], and null or empty input gives an empty
	 * list.
	 */
	public static List<String> getTypeAndId(String description) {

		List<String> params = new ArrayList<String>();

		String url = description;
		if (!TextUtils.isEmpty(url)) {
			int pos;

			while ((pos = url.indexOf(":")) != -1) {
				params.add(url.substring(0, pos));
				url = url.substring(pos + 1);
			}

			if (!TextUtils.isEmpty(url)) {
				params.add(url);
			}
		}

		return params;
	}
}
