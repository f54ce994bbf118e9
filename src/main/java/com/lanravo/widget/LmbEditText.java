/*
 * EditText that turns emoji tags typed or pasted into image spans. Each time text is inserted, it
 * scans only the added text for two tag forms. Each tag is resolved to an image URL through a
 * static cache shared by all instances. The bitmaps are then loaded on the instance's own thread
 * pool. Back on the UI thread, spans are set over the tag characters.
 */
package com.lanravo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import com.lanravo.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.base.view.AsyncImageLoader;
import com.lanravo.base.view.EmojiconSpan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LmbEditText extends EditText {

	/**
	 * Maps a tag key to its URL. A null lookup result is stored as well, so a later get returns
	 * null again and triggers a fresh lookup.
	 */
	private static Map<String, String> urlMap = new HashMap<String, String>();
	private ExecutorService executorService = Executors.newFixedThreadPool(5);

	public LmbEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LmbEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {

	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		// Only growth in text length triggers a scan; deletions and same-length replacements leave
		// existing spans untouched.
		if (lengthAfter > lengthBefore) {
			addEmojis(getContext(), getText(), start, lengthAfter);
		}
	}

	private void addEmojis(Context context, final Editable text, final int startAddIndex, int addLength) {
		final List<ImageTag> imageTags = new ArrayList<ImageTag>();

		String emojiStr = text.toString().substring(startAddIndex, startAddIndex + addLength);
		final Pattern pEF = Pattern.compile("<ef\\d{4}ef>");
		Matcher mEF = pEF.matcher(emojiStr);
		String url;
		while (mEF.find()) {
			String regEF = mEF.group();

			// The key drops the first and last characters of the match, so "<ef0001ef>" becomes
			// "ef0001ef".
			String tagStr = regEF.substring(1, regEF.lastIndexOf(">"));
			// Offsets are relative to the inserted substring. Inserting "hi<ef0001ef>" at index 5
			// gives 2..12 here, and the span is later set at 7..17.
			int start = mEF.start();
			int end = mEF.end();
			url = urlMap.get(tagStr);
			if (url == null) {
				url = BaseActivity.getEmojiUrl(tagStr);
				urlMap.put(tagStr, url);
			}
			if (url != null && !TextUtils.isEmpty(url)) {
				imageTags.add(new ImageTag(url, start, end));
			}
		}

		final Pattern pChinese = Pattern.compile("\\[[\u4e00-\u9fa5\uf900-\ufa2d]+\\]");
		Matcher mChinese = pChinese.matcher(emojiStr);
		while (mChinese.find()) {
			String regChinese = mChinese.group();
			// A bracketed run of CJK ideographs such as "[微笑]" is looked up by the text inside the
			// brackets; these matches are appended after all the "ef" matches.
			String tagStr = regChinese.substring(1, regChinese.lastIndexOf("]"));
			int start = mChinese.start();
			int end = mChinese.end();
			url = urlMap.get(tagStr);
			if (url == null) {
				url = BaseActivity.getEmojiUrl(tagStr);
				urlMap.put(tagStr, url);
			}
			if (url != null && !TextUtils.isEmpty(url)) {
				imageTags.add(new ImageTag(url, start, end));
			}
		}

		executorService.execute(new Runnable() {

			@Override
			public void run() {
				for (ImageTag imageTag : imageTags) {
					String fileName = MD5.md5(imageTag.url);
					Bitmap bmp = AsyncImageLoader.getInstence(getContext())
							.loadEmojiFromUrl(imageTag.url, fileName, imageTag.url);
					imageTag.span = new EmojiconSpan(getContext(), bmp, imageTag.url, 1,
							(int) getTextSize());
				}
				// The spans are set through post, so the Editable is changed on the UI thread and
				// only after every bitmap in the batch has been loaded.
				post(new Runnable() {

					@Override
					public void run() {
						for (ImageTag imageTag : imageTags) {
							text.setSpan(imageTag.span, startAddIndex + imageTag.startIndex,
									startAddIndex + imageTag.endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}

					}
				});

			}
		});
	}

	/**
	 * Carries one match's URL and offsets from the UI thread to the worker thread, which fills in
	 * span before the posted runnable reads it.
	 */
	public class ImageTag {
		public String url;
		public int startIndex;
		public int endIndex;
		public EmojiconSpan span;

		public ImageTag(String url, int startIndex, int endIndex) {
			this.url = url;
			this.startIndex = startIndex;
			this.endIndex = endIndex;
		}
	}
}
