/*
 * Turns text that carries emoji tags into styled text for a TextView, loading emoji images in the
 * background and filling them in when they arrive. Each display method converts line breaks with
 * ToolString, expands emoji tags with EmojiUtils.convertTag, and parses the result with
 * Html.fromHtml using an LmbImageGetter. For each image tag, the getter returns a blank
 * EmojiDrawable of fixed square size at once and queues an EmojiDrawableRunnable on the shared
 * executor. That runnable resolves the address through getEmojiUrl, loads the bitmap with
 * ImageLoaderNew, and hands it to a main-looper Handler that sets it on the same drawable. Each
 * resulting ImageSpan then gets an EmojiconSpan over its range, sized to the TextView's text size.
 */
package com.lanravo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.EmojiXMLDetail;
import com.lanravo.base.view.EmojiDrawable;
import com.lanravo.base.view.EmojiconSpan;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ToolEmoji {
	private static final String KEY_TAG = "ToolEmoji";

	/**
	 * The trailing "\"/>" is stripped only for the lookup test and the EmojiXMLDetail lookup. The
	 * .png URL is built from the id as passed, so "smile" gives emoji_prefix + "smile.png". A null
	 * result from the lookup makes EmojiDrawableRunnable skip loading.
	 */
	public static String getEmojiUrl(Context context, String id) {
		String name = id.replace("\"/>", "");
		if (BaseDefine.DEBUG) {
			Logcat.v(KEY_TAG, name);
		}

		if (EmojiUtils.isChineseByREG(name)) {
			String result = EmojiXMLDetail.getInstance().getPerference(context,
					name);
			return result;
		} else {
			return BaseDefine.emoji_prefix + id + ".png";
		}
	}
	
	/**
	 * Turns spaces in text between tags into &nbsp; so Html.fromHtml does not collapse them;
	 * spaces inside tags, such as between attributes, are left alone. Example: "<b>a b</b>"
	 * becomes "<b>a&nbsp;b</b>". Null or empty input is returned unchanged.
	 */
	public static String filterBlank(String contentStr) {
        if (StringUtils.isEmpty(contentStr)) {
            return contentStr;          
        }                
        // The lookbehind and lookahead match each run of non-tag characters that starts after '>'
        // or the start of input and ends before '<' or the end of input.
        String regex = "(?<=^|>)[^<>]+(?=<|$)";  
        Pattern p = Pattern.compile(regex);  
        // Matching runs on a trimmed copy, but replacements are applied to the untrimmed
        // contentStr, so leading and trailing spaces are kept.
        Matcher m = p.matcher(contentStr.trim());  

        while (m.find()) {  
            String word = m.group();  
            System.out.println(word);  

            // String.replace rewrites every occurrence of the run, so a repeated run such as "a b"
            // in "a b<i>a b</i>" is converted on the first match, and the later match finds
            // nothing left to replace.
            contentStr = contentStr.replace(word, word.replaceAll(" ", "&nbsp;"));  
        }  
        return contentStr;
    }
	
	/**
	 * Returns an empty builder for null or empty content. Unlike setEmojiTextView, blanks are not
	 * converted to &nbsp;.
	 */
	public static SpannableStringBuilder getRichText(TextView tv, CharSequence content, boolean need_br) {
		if (content == null) {
			return new SpannableStringBuilder();
		}
		if (TextUtils.isEmpty(content)) {
			return new SpannableStringBuilder();
		}

		// need_br picks ToolString.convertNtoBr over convertNtoBrWithoutBr. The cast relies on the
		// framework's Html.fromHtml returning a SpannableStringBuilder.
		SpannableStringBuilder sStringBuilder = (SpannableStringBuilder) Html
				.fromHtml(
						need_br ? EmojiUtils.convertTag(tv.getContext(), ToolString
								.convertNtoBr(content.toString()))
								:EmojiUtils.convertTag(tv.getContext(), ToolString
										.convertNtoBrWithoutBr(content.toString())),
						getImageGetter(tv), null);
		int l = sStringBuilder.length();
		ImageSpan[] spans = sStringBuilder.getSpans(0, l, ImageSpan.class);
		// Each EmojiconSpan reuses the drawable from the ImageSpan, which is the same
		// EmojiDrawable the background load later fills. The span covers the same start and end,
		// with the text size in pixels as its size.
		for (ImageSpan span : spans) {
			int start = sStringBuilder.getSpanStart(span);
			int end = sStringBuilder.getSpanEnd(span);
			sStringBuilder.setSpan(
					new EmojiconSpan(span.getDrawable(), (int) tv.getTextSize()),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return sStringBuilder;
	}
	
	public static void setEmojiTextView(TextView tv, CharSequence content, boolean need_br) {
		if (content == null) {
			tv.setText("");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			tv.setText("");
			return;
		}

		// filterBlank runs after convertTag, so spaces produced by tag expansion are protected as
		// well.
		SpannableStringBuilder sStringBuilder = (SpannableStringBuilder) Html
				.fromHtml(
						filterBlank(need_br ? EmojiUtils.convertTag(tv.getContext(), ToolString
								.convertNtoBr(content.toString()))
								:EmojiUtils.convertTag(tv.getContext(), ToolString
										.convertNtoBrWithoutBr(content.toString()))),
						getImageGetter(tv), null);
		int l = sStringBuilder.length();
		ImageSpan[] spans = sStringBuilder.getSpans(0, l, ImageSpan.class);
		for (ImageSpan span : spans) {
			int start = sStringBuilder.getSpanStart(span);
			int end = sStringBuilder.getSpanEnd(span);
			sStringBuilder.setSpan(
					new EmojiconSpan(span.getDrawable(), (int) tv.getTextSize()),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// If parsing leaves nothing, for example when the content is only tags that Html drops,
		// the raw content is shown instead.
		if (sStringBuilder.length() > 0) {
			tv.setText(sStringBuilder);
		} else {
			tv.setText(content);
		}
	}
	
	public static void setEmojiTextViewHtml(TextView tv, CharSequence content) {
		if (content == null) {
			tv.setText("");
			return;
		}
		if (TextUtils.isEmpty(content)) {
			tv.setText("");
			return;
		}

		// Line breaks go through convertNtoA rather than convertNtoBr, and no &nbsp; conversion is
		// done.
		SpannableStringBuilder sStringBuilder = (SpannableStringBuilder) Html
				.fromHtml(
						EmojiUtils.convertTag(tv.getContext(), ToolString
								.convertNtoA(content.toString())),
						getImageGetter(tv), null);
		int l = sStringBuilder.length();
		ImageSpan[] spans = sStringBuilder.getSpans(0, l, ImageSpan.class);
		for (ImageSpan span : spans) {
			int start = sStringBuilder.getSpanStart(span);
			int end = sStringBuilder.getSpanEnd(span);
			sStringBuilder.setSpan(
					new EmojiconSpan(span.getDrawable(), (int) tv.getTextSize()),
					start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		if (sStringBuilder.length() > 0) {
			tv.setText(sStringBuilder);
		} else {
			tv.setText(content);
		}
	}

	/**
	 * Always converts newlines with convertNtoBr and skips the &nbsp; step. Unlike the other
	 * setters, it sets the parsed builder even when it is empty, with no fallback to the raw
	 * content.
	 */
	public static void setEmojiTextView(TextView tv, CharSequence content, int resid) {
		if(content == null) {
			tv.setText("");
			return;
		}
		if (ToolString.isEmpty(content.toString())) {
			tv.setText("");
			return;
		}
		
		SpannableStringBuilder sStringBuilder = null;
		sStringBuilder = (SpannableStringBuilder) Html.fromHtml(EmojiUtils.convertTag(tv.getContext(), ToolString.convertNtoBr(content.toString())), getImageGetter(tv),null);

		int l = sStringBuilder.length();
		ImageSpan[] spans = sStringBuilder.getSpans(0, l, ImageSpan.class);
		for (ImageSpan span : spans) {
			int start = sStringBuilder.getSpanStart(span);
			int end = sStringBuilder.getSpanEnd(span);
			sStringBuilder.setSpan(new EmojiconSpan(span.getDrawable(), (int) tv.getTextSize()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(sStringBuilder);
	}
	
	/**
	 * Loads one emoji bitmap off the UI thread and delivers it to an EmojiDrawable that is already
	 * placed in text.
	 */
	public static class EmojiDrawableRunnable implements Runnable {
		private EmojiDrawable mEmojiDrawable;
		private String mUrl;
		private TextView mTv;
		private Context context;

		public EmojiDrawableRunnable(Context context, EmojiDrawable drawable, String source, TextView tv) {
			mEmojiDrawable = drawable;
			mUrl = source;
			mTv = tv;
			this.context = context;
			if(tv != null){
				// Binding the Handler to the main looper makes setBitmap run on the UI thread
				// whatever thread the loader calls back on. With a null tv, no handler exists and
				// a loaded bitmap is dropped.
				mHandler = new Handler(tv.getContext().getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						try {
							if (msg.obj != null && msg.obj instanceof Bitmap) {
								Bitmap bmp = (Bitmap) msg.obj;
								if (bmp != null) {
									mEmojiDrawable.setBitmap(bmp);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
			}
		}

		/**
		 * Field initializers run before the constructor body, so this null does not overwrite the
		 * Handler created in the constructor.
		 */
		private Handler mHandler = null;

		@Override
		public void run() {
			// An empty source, or a null URL from getEmojiUrl, ends the task without loading. The
			// drawable then stays blank.
			if (TextUtils.isEmpty(mUrl))
				return;

			try {

				String emojiUrl = getEmojiUrl(this.context, mUrl);
				if(emojiUrl == null) return;
				ImageLoaderNew.loadBitmap(context, emojiUrl, new SimpleBitmapLoadingListener() {
							@Override
							public void onSuccess(Object key, Bitmap bitmap) {
								super.onSuccess(key, bitmap);
								// The bitmap is passed as message.obj. handleMessage checks that
								// it is a Bitmap before setting it.
								if(mHandler != null && bitmap != null){
									Message message = mHandler.obtainMessage();
									message.obj = bitmap;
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
	 * Html.ImageGetter that never blocks. It returns a sized placeholder at once and leaves
	 * loading to the executor from BaseTools.getExecutorService. size is in dp and defaults to 18.
	 */
	private static class LmbImageGetter implements Html.ImageGetter {
		private TextView mTv;
		private ExecutorService executorService;
		private int size = 18;
		
		private LmbImageGetter(TextView tv) {
			mTv = tv;
			executorService = BaseTools.getExecutorService();
		}
		
		private LmbImageGetter(TextView tv, int size) {
			mTv = tv;
			this.size = size;
			executorService = BaseTools.getExecutorService();
		}
		
		@Override
		public Drawable getDrawable(String source) {
			if (BaseDefine.DEBUG) {
				Logcat.v(ContentValues.TAG, "source-->" + source);
			}
			EmojiDrawable drawable = new EmojiDrawable(mTv,null);

			// The bounds are a square of size dp converted to pixels, so 18 gives dp2px(18) on
			// each side. Html lays out the span with these bounds before any bitmap arrives.
			int height = LocalDisplay.dp2px(size);
			drawable.setBounds(0, 0, height, height);
			executorService.execute(new EmojiDrawableRunnable(mTv.getContext(),drawable, source, mTv));
			return drawable;
		}
	}
	
	/**
	 * Builds a new getter on each call with the default size of 18 dp. Every display method in
	 * this class uses this overload.
	 */
	public static synchronized Html.ImageGetter getImageGetter(TextView tv) {
		return new LmbImageGetter(tv);
	}
	
	public static synchronized Html.ImageGetter getImageGetter(TextView tv, int size) {
		return new LmbImageGetter(tv, size);
	}
}
