/*
 * An EditText that turns emoji tokens typed or pasted into it into inline image spans, and
 * forwards selection changes to an optional listener. Each text change that adds at least as much
 * as it removes rescans only the changed range for two token forms. Each token is resolved to an
 * image URL through a process-wide cache, and a bitmap load starts. When the bitmap arrives, the
 * matching ImageTag places an EmojiconSpan over the token's character range.
 */
package com.lanravo.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.EditText;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bratenix.ImageLoaderNew;
import com.bratenix.SimpleBitmapLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.view.EmojiconSpan;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LmbEditText extends EditText {

	/**
	 * Shared by every instance; it maps an emoji key to its resolved URL so repeated tokens skip
	 * the lookup.
	 */
	private static Map<String, String> urlMap = new HashMap<>();
	private EditTextSelectionChanged editTextSelectChange;

	public void setEditTextSelectChange(EditTextSelectionChanged editTextSelectChange) {
		this.editTextSelectChange = editTextSelectChange;
	}

	public interface EditTextSelectionChanged {
		void change(int selStart, int selEnd);
	}

	public LmbEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public LmbEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private static final String TAG = "LmbEditText";

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		super.onSelectionChanged(selStart, selEnd);
		if (editTextSelectChange != null) {
			editTextSelectChange.change(selStart, selEnd);
		}
	}

	private void init() {

	}

	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

		// Pure deletions are skipped. For example, pasting 10 characters over 3 gives lengthBefore
		// 3 and lengthAfter 10, so the 10 new characters from start are scanned.
		if ((lengthAfter > 0 || lengthBefore > 0) && (lengthAfter >= lengthBefore)) {
			addEmojis(getText(), start, lengthAfter);
		}
	}

	private void addEmojis(Editable text, int textStart, int textLength) {
		int textEnd = textLength + textStart;
		// Clamped to the text length so substring cannot run past the end.
		if (textEnd > text.length()) {
			textEnd = text.length();
		}
		String textstring = text.toString().substring(textStart, textEnd);

		// First form is "<ef" plus four digits plus "ef>". For "<ef0012ef>" the key becomes
		// "ef0012ef", and start and end are shifted back to positions in the whole text.
		Pattern pattern = Pattern.compile("<ef\\d{4}ef>");
		Matcher matcher = pattern.matcher(textstring);
		// Second form is one or more CJK characters in square brackets; the key is the text
		// between the brackets.
		Pattern pattern1 = Pattern.compile("\\[[\u4e00-\u9fa5\uf900-\ufa2d]+\\]");
		Matcher matcher1 = pattern1.matcher(textstring);
		while (matcher.find()) {// 先匹配<efxxxxef>
			String key = matcher.group();

			key = key.substring(1, key.lastIndexOf(">"));
			int start = textStart + matcher.start();
			int end = textStart + matcher.end();
			String url = urlMap.get(key);
			if (null == url) {
				url = LmbBaseActivity.getEmojiUrl(getContext(), key);
				urlMap.put(key, url);
			}
			// Tokens that resolve to no URL, or to an empty one, keep their plain text.
			if (null == url || TextUtils.isEmpty(url) || url.equals("")) {
				continue;
			}

			new ImageTag(text, url, start, end);
		}
		while (matcher1.find()) {// 匹配图标名称文字
			String key = matcher1.group();

			key = key.substring(1, key.lastIndexOf("]"));
			int start = textStart + matcher1.start();
			int end = textStart + matcher1.end();
			String url = urlMap.get(key);
			if (null == url) {
				url = LmbBaseActivity.getEmojiUrl(getContext(), key);
				urlMap.put(key, url);
			}
			if (null == url || TextUtils.isEmpty(url) || url.equals("")) {
				continue;
			}

			new ImageTag(text, url, start, end);// 顾名思义,加载图片
		}
	}

	/**
	 * Glide target that hands a ready bitmap to its ImageTag, through the same span step the
	 * loader callback uses.
	 */
	private class EmojiTarget extends SimpleTarget<Bitmap> {

		public ImageTag imageTag;

		public EmojiTarget(ImageTag imageTag) {
			super();
			this.imageTag = imageTag;
		}

		@Override
		public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
			if (null != bitmap && null != imageTag) {
				imageTag.setSpan(bitmap);
			}
		}

	}

	public class ImageTag {
		public String url;
		public int startIndex;
		public int endIndex;
		public EmojiconSpan span;

		public ImageTag(Editable text, String url, int startIndex, int endIndex) {
			this.url = url;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
			this.text = text;
			Logcat.dLog("===load===");
			ImageLoaderNew.loadBitmap(getContext(), url, new SimpleBitmapLoadingListener() {

				@Override
				public void onSuccess(Object object, Bitmap bitmap) {
					if (null != bitmap) {
						setSpan(bitmap);
					}
				}
			});
		}

		private Editable text;

		/**
		 * The span is created on the first bitmap and reused afterwards, sized to the current text
		 * size. It is applied only while the stored range still lies inside the text, since edits
		 * made during the load can shorten it.
		 */
		public void setSpan(Bitmap loadedImage) {
			if (null == span) {
				span = new EmojiconSpan(getContext(), loadedImage, url,
						ImageSpan.ALIGN_BASELINE, (int)getTextSize());
			}
			if (endIndex >= startIndex && startIndex >= 0 && endIndex <= text.length()) {
				text.setSpan(span, this.startIndex, this.endIndex,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
	}
}
