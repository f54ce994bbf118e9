/*
 * Builds a horizontal row from a layout resource that shows an optional thumbnail loaded from a
 * local file, an optional title and a description rendered through the emoji helper. All content
 * is fixed in the constructor and there are no setters afterwards.
 */
package com.lanravo.MaMaHelp.lib_topic.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.lanravo.lib_topic.R;
import com.lanravo.utils.ToolEmoji;

import java.io.File;

public class RecordToastView extends LinearLayout {

	/**
	 * Only reached through this(context) from the public constructor, so every instance gets its
	 * content at creation.
	 */
	private RecordToastView(Context context) {
		super(context);
	}

	public RecordToastView(Context context, String thumbPath, String title, String desc) {
		this(context);
		this.setOrientation(HORIZONTAL);
		inflate(context, R.layout.record_toast_view, this);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		TextView textView1 = (TextView) findViewById(R.id.textView1);
		TextView textView2 = (TextView) findViewById(R.id.textView2);
		FrameLayout imgFrame = (FrameLayout) findViewById(R.id.imgFrame);
		if (TextUtils.isEmpty(title)) {
			textView1.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(thumbPath)) {
			try {
				// Any exception from loading the file is caught and printed, so a bad path still
				// leaves a usable view.
				ImageLoaderNew.loadFile(imageView, new File(thumbPath), DefaultImageLoadConfig.defConfigNotCacheMidle(),
				    null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			textView1.setText(title);
		} else {
			imgFrame.setVisibility(View.GONE);
		}
		// A null or empty desc becomes "", so the emoji helper always receives a non-null string.
		ToolEmoji.setEmojiTextView(textView2, TextUtils.isEmpty(desc) ? "" : desc, false);
	}

}
