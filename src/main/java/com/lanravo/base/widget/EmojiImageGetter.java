/*
 * Supplies drawables for Html-parsed text whose image sources are emoji keys. Each request returns
 * a placeholder at once while Universal Image Loader fetches the real image in the background.
 * When the load finishes, the listener swaps a sized bitmap into that placeholder and invalidates
 * the TextView so it redraws.
 */
package com.lanravo.base.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseTools;

public class EmojiImageGetter implements Html.ImageGetter {

	private TextView container;
	private Context context;

	/**
	 * The view must be a TextView, or the cast throws ClassCastException.
	 */
	public EmojiImageGetter(View t, Context c) {
		context = c;
		container = (TextView) t;
	}

	/**
	 * The placeholder is built from the raw source before that source is rewritten to an emoji
	 * URL. The same instance is handed to the listener, so the later bitmap reaches the drawable
	 * Html already holds.
	 */
	public Drawable getDrawable(String url) {
		UrlImageDownloader urlDrawable = new UrlImageDownloader(
				context.getResources(), url);
		url = LmbBaseActivity.getEmojiUrl(context, url);
		ImageLoader.getInstance()
				.loadImage(url, new SimpleListener(urlDrawable));
		return urlDrawable;
	}

	private class SimpleListener extends SimpleImageLoadingListener {

		UrlImageDownloader urlImageDownloader;

		public SimpleListener(UrlImageDownloader urlImageDownloader) {
			this.urlImageDownloader = urlImageDownloader;
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			loadedImage.getWidth();
			loadedImage.getHeight();
			int emojiSize = BaseTools.dip2px(null, 20);// 20dp
			Drawable drawable = null;
			if (context == null) {
				drawable = new BitmapDrawable(loadedImage);
			} else {
				drawable = new BitmapDrawable(
						context.getResources(), loadedImage);
			}
			// The inner drawable and its placeholder get the same square bounds, so the drawn
			// image matches the placeholder's size.
			drawable.setBounds(0, 0, emojiSize, emojiSize);
			urlImageDownloader.setBounds(0, 0, emojiSize, emojiSize);
			urlImageDownloader.drawable = drawable;
			container.invalidate();
		}
	}

	private class UrlImageDownloader extends BitmapDrawable {

		public Drawable drawable;

		public UrlImageDownloader(Resources res, String filePath) {
			super(res, filePath);
			drawable = new BitmapDrawable(res, filePath);
		}

		@Override
		public void draw(Canvas canvas) {
			if (drawable != null) {
				drawable.draw(canvas);
			}
		}
	}
}
