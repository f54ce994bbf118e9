/*
 * Turns text with emoji codes into styled text for a TextView, and fills in the emoji images in
 * the background. convertTag rewrites <efNNNNef> codes and known [name] codes into img tags, and
 * escapes other angle brackets. Html.fromHtml then asks LmbImageGetter for each img source. The
 * getter returns a sized EmojiDrawable placeholder at once and queues an EmojiDrawableRunnable on
 * the shared executor. That runnable resolves the source with getEmojiUrl, loads the bitmap and
 * passes it to a main-looper Handler, which sets it on the placeholder. One process-wide instance
 * holds the application context and the name list read at construction.
 */
package com.lanravo.base.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.db.EmojiXMLDetail;
import com.lanravo.base.view.AsyncImageLoader;
import com.lanravo.base.view.EmojiDrawable;
import com.lanravo.base.view.EmojiconSpan;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolString;

import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 异步加载表情
 * @ClassName: EmojiLoadTools 
 */
public class EmojiLoadTools {
	public Context mActivity;
	/**
	 * Single shared instance, created lazily under the class lock in getInstance.
	 */
	private static EmojiLoadTools instance;
	/**
	 * Emoji name list, loaded once in the constructor; convertTag passes it to findInLaLa to
	 * decide which [name] codes become images.
	 */
	public String mLaLa;

	private EmojiLoadTools(Context context) {
		// Keeps the application context rather than the caller's, so the singleton does not hold
		// on to an activity.
		this.mActivity = context.getApplicationContext();
		mLaLa = EmojiXMLDetail.getInstance().getLaLa(mActivity);
	}

	public static synchronized EmojiLoadTools getInstance(Context context) {
		if (null == instance) {
			instance = new EmojiLoadTools(context);
		} else {
			// Later calls only refresh the context, which also restores it after recycle cleared
			// it; mLaLa is not reloaded.
			instance.mActivity = context.getApplicationContext();
		}
		return instance;
	}

	public void setEmojiTextView(TextView tv, CharSequence text) {
		if (null == tv)
			return;
		if (null != text && !BaseTools.isEmpty(text.toString())) {
			try {
				// Newlines become br tags before HTML parsing, and every img source starts an
				// asynchronous load through the image getter during this call. Exceptions from
				// parsing or the cast are caught below and leave the view unchanged.
				SpannableStringBuilder build = (SpannableStringBuilder) Html.fromHtml(convertTag(mActivity, ToolString.convertNtoBr(text.toString())),
						getImageGetter(tv), null);
				int start = 0;
				int end = build.length();
				ImageSpan[] spans = build.getSpans(start, end, ImageSpan.class);
				// Each ImageSpan is covered by an EmojiconSpan over the same range, sized from the
				// text size truncated to int, e.g. 42 for 42.5 px.
				for (ImageSpan span : spans) {
					int setstart = build.getSpanStart(span);
					int setend = build.getSpanEnd(span);
						build.setSpan(new EmojiconSpan(span.getDrawable(), (int) tv.getTextSize()), setstart, setend,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				if (null != tv) {
					if (null != build && build.length() > 0) {
						tv.setText(build);
					} else {
						// Falls back to the raw text when the parsed result is empty.
						tv.setText(text);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Null or blank text clears the view instead of leaving the old content.
			tv.setText("");
		}
	}

	public void setEmojiTextViewAndAhead(TextView tv, CharSequence text, boolean isAhead) {
		if (null == tv )
			return;
		if (null != text&&!BaseTools.isEmpty(text.toString())) {
			SpannableStringBuilder build = (SpannableStringBuilder) Html.fromHtml(convertTag(mActivity,ToolString.convertNtoBr(text.toString())), getImageGetter(tv), null);
			ImageSpan[] spans = build.getSpans(0, build.length(), ImageSpan.class);
			if (isAhead) {
				// Colors the first four characters. The built text must have at least four
				// characters, since setSpan rejects an end past the length and this method has no
				// catch.
				build.setSpan(new ForegroundColorSpan(Color.parseColor("#50d0c6")), 0, 4, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			for (ImageSpan s : spans) {
				int setstart = build.getSpanStart(s);
				int setend = build.getSpanEnd(s);
					build.setSpan(new EmojiconSpan(s.getDrawable(), (int) tv.getTextSize()), setstart, setend,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (null != tv) {
				if (null != build && build.length() > 0) {
					tv.setText(build);
				} else {
					tv.setText(text);
				}
			}
		}else{
			tv.setText("");
		}
	}

	public String convertTag(Context context, String tag) {
		if (context == null) {
			return tag;
		}
		if (StringUtils.isEmpty(tag)) {
			return tag;
		}
		// A code such as <ef1234ef> becomes <img src="ef1234ef"/>. The matcher scans the original
		// string while replace swaps every copy, so a repeated code is already converted when it
		// is found again.
		Pattern emojiPattern_ef = Pattern.compile("<ef\\d{4}ef>");// 表情
		Matcher emojiMatcher_ef = emojiPattern_ef.matcher(tag);
		while (emojiMatcher_ef.find()) {
			String reg = emojiMatcher_ef.group();
			String reg1 = reg.replace("<", "<img src=\"");
			reg1 = reg1.replace(">", "\"/>");
			tag = tag.replace(reg, reg1);
		}

		// < 转换
		if (tag.contains("<") == true) {
			// Only tags that start with font, br, a or img survive. Any other '<' becomes "&lt;",
			// so fromHtml shows it as text.
			Pattern k = Pattern.compile("<(?!font |/font>|br>|br/>|a |/a>|img )");
			StringBuilder sb = new StringBuilder(tag);
			Matcher m = k.matcher(tag);
			int mstart, index;
			index = 0;
			while (m.find()) {
				mstart = m.start();
				// Each one-character match grows to four, so index adds 3 per replacement to map
				// positions from the original tag onto the growing builder. For "a<b<c", the
				// second '<' at 3 lands at 6 in "a&lt;b<c".
				sb.replace(mstart + index, m.end() + index, "&lt;");
				index += 3;
			}
			if (index != 0) {
				tag = sb.toString();
			}
		}
		// 单个普通表情 [表情] 转换图片标签
		Pattern number_emojiPattern = Pattern.compile("\\[[\u4e00-\u9fa5\uf900-\ufa2d]+\\]");
		Matcher number_emojiMatcher = number_emojiPattern.matcher(tag);
		String reglaData = null;
		String reglaData1 = null;
		while (number_emojiMatcher.find()) {
			reglaData = number_emojiMatcher.group();
			reglaData1 = reglaData.replace("[", "<img src=\"");
			reglaData1 = reglaData1.replace("]", "\"/>");
			if (EmojiXMLDetail.getInstance().findInLaLa(context, mLaLa, reglaData)) {
				tag = tag.replace(reglaData, reglaData1);
			}
		}

		return tag;
	}

	/**
	 * Uses EmojiUtils.convertTag and BaseTools.convertNtoBr rather than this class's conversion,
	 * and sets the result even when it is empty; nothing here catches exceptions.
	 */
	public void setEmojiTextView(TextView tv, CharSequence text, int top) {
		if (null == tv )
			return;
		if (null != text&&!BaseTools.isEmpty(text.toString())) {
			SpannableStringBuilder build = (SpannableStringBuilder) Html.fromHtml(EmojiUtils.convertTag(mActivity,BaseTools.convertNtoBr(text.toString())), getImageGetter(tv), null);
			int start = 0;
			int end = build.length();
			ImageSpan[] spans = build.getSpans(start, end, ImageSpan.class);
			for (ImageSpan s : spans) {
				int setstart = build.getSpanStart(s);
				int setend = build.getSpanEnd(s);
					build.setSpan(new EmojiconSpan(s.getDrawable(), (int) tv.getTextSize()), setstart, setend,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			tv.setText(build);
		} else {
			tv.setText("");
		}
	}

	public static AsyncImageLoader getAsyncImageLoaderInstance(Context context) {
		return AsyncImageLoader.getInstence(context);
	}

	/**
	 * The source from fromHtml is the bare src value. A Chinese name is looked up in the stored
	 * preferences under that key, and any other source maps to emoji_prefix + source + ".png",
	 * e.g. emoji_prefix + "ef1234ef.png".
	 */
	public String getEmojiUrl(String imgTag) {
		imgTag.replace("<img src=\"", "");
		String key = imgTag.replace("\"/>", "");
		if (EmojiUtils.isChineseByREG(key)) {
			return EmojiXMLDetail.getInstance().getPerference(mActivity, key);
		} else {
			return BaseDefine.emoji_prefix+imgTag + ".png";
		}
	}
	/**
	 * Shared background executor on which every LmbImageGetter queues its image loads.
	 */
	public ExecutorService executorService = BaseTools.getExecutorService();
	 /**
	  * Html.ImageGetter that answers each img source at once with a placeholder and loads the real
	  * bitmap off the calling thread.
	  */
	 public class LmbImageGetter implements Html.ImageGetter {
			private TextView mTv;
			/**
			 * Placeholder edge length in dp, converted to pixels in getDrawable; it is 18 unless
			 * the two-argument constructor sets it.
			 */
			private int size = 18;

			public LmbImageGetter(TextView tv) {
				mTv = tv;
			}
			public LmbImageGetter(TextView tv, int imgSize) {
				mTv = tv;
				size = imgSize;
			}
			@Override
			public Drawable getDrawable(String source) {
				EmojiDrawable mDrawable = new EmojiDrawable(mTv, null);
				// Bounds are set before returning because layout measures the placeholder while
				// the bitmap is still loading.
				int realSize = BaseTools.dip2px(mActivity, size);
				mDrawable.setBounds(0, 0, realSize, realSize);
					executorService.execute(new EmojiDrawableRunnable(mDrawable, source, mTv));
				return mDrawable;
			}
		}
	 public synchronized Html.ImageGetter getImageGetter(TextView tv) {
			return new LmbImageGetter(tv);
		}
	 /**
	  * Clears the context, so convertTag returns its input unchanged when callers pass mActivity,
	  * until getInstance sets the context again.
	  */
	 public void recycle () {
		 mActivity = null;
	 }
	 public synchronized Html.ImageGetter getImageGetter(TextView tv, int imgSize) {
			return new LmbImageGetter(tv, imgSize);
		}

	/**
	 * Loads one emoji bitmap for its placeholder and delivers it on the view's main thread.
	 */
	private class EmojiDrawableRunnable implements Runnable {
		public EmojiDrawable mEmojiDrawable;
		public String mUrl;
		private TextView mTv;
		private Handler mHandler = null;

		public EmojiDrawableRunnable(EmojiDrawable mEmojiDrawable, String url, TextView tv) {
			this.mEmojiDrawable = mEmojiDrawable;
			this.mUrl = url;
			this.mTv = tv;
			// With no TextView no Handler is made, so a loaded bitmap is dropped.
			if(tv != null){
				mHandler = new Handler(tv.getContext().getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try {
							Bitmap bitmap = null;
							// Only Bitmap payloads are applied, and setBitmap runs on the main
							// looper.
							if (msg.obj != null && msg.obj instanceof Bitmap) {
								bitmap = (Bitmap) msg.obj;
								if (bitmap != null) {
									EmojiDrawableRunnable.this.mEmojiDrawable.setBitmap(bitmap);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					};
				};
			}
		}

		@Override
		public void run() {
			// Empty sources are skipped without starting a load.
			if (TextUtils.isEmpty(mUrl))
				return;
			try {
				String tempUrl = getEmojiUrl(mUrl);
				ImageLoaderNew.loadBitmap(mActivity, tempUrl, new SimpleBitmapLoadingListener() {
					@Override
					public void onSuccess(Object view, Bitmap b) {
						super.onSuccess(view, b);
						// Hands the bitmap to the main-looper Handler rather than changing the
						// drawable in this callback.
						if (mHandler != null && b != null) {
							Message message = mHandler.obtainMessage();
							message.obj = b;
							message.what = 1;
							mHandler.sendMessage(message);
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Compiles the pattern on each call. Returns true as soon as any character of the string falls
	 * in one of the listed ranges, three surrogate-pair blocks or one BMP range.
	 */
	public static boolean isEmojiCharacter(String characterStr) {
		Pattern emoji = Pattern.compile(
				"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udd00-\ud83e\udfff]|[\u2600-\u27ff]",
				Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher emojiMatcher = emoji.matcher(characterStr);
		if (emojiMatcher.find()) {
			return true;
		}
		return false;
	}
}
