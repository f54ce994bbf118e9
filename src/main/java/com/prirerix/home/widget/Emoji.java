/*
 * Provides a TextView that renders text containing emoji tags as inline images. setEmojiText
 * converts the tags to HTML on a background pool and loads each image synchronously through
 * ImageLoader. It wraps the result in spans and posts it back through EmojiHandler, which calls
 * setText on the thread that built the view. Detaching the view clears the handler, so results
 * that arrive later are dropped.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.prirerix.home.R;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.db.EmojiXMLDetail;
import com.lanravo.base.view.EmojiconSpan;
import com.lanravo.base.widget.EmojiUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Emoji extends TextView {

    /**
     * Each instance owns its own pool of five threads, used only by setEmojiText.
     */
    protected ExecutorService executorService = Executors.newFixedThreadPool(5);
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected Context context;
    /**
     * Pixel size of emoji image bounds: 20 dp converted to pixels in the constructor.
     */
    protected int fontSize;

    protected EmojiHandler emojiHandler = null;

    /**
     * Shows default_pic while loading, for empty URLs and on failure, caches in memory and on
     * disk, and decodes as RGB_565 at 2 bytes per pixel.
     */
    protected DisplayImageOptions options_565 =
            new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_pic)
                    .showImageForEmptyUri(R.drawable.default_pic)
                    .showImageOnFail(R.drawable.default_pic)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .resetViewBeforeLoading(true)
                    .build();

    public Emoji(Context context) {
        this(context, null);
    }

    public Emoji(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Emoji(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

        fontSize = LocalDisplay.dp2px(20);

        // The handler is created without a looper argument, so it binds to the looper of the
        // thread running this constructor, and setText runs there.
        emojiHandler = new EmojiHandler(this);

    }

    public class EmojiHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a detached view alive.
         */
        private WeakReference<Emoji> mPererence = null;

        public EmojiHandler(Emoji v) {
            mPererence = new WeakReference<>(v);
        }

        @Override
        public void handleMessage(Message msg) {

            // Only CharSequence payloads are applied, and they are dropped if the view has already
            // been collected.
            if (null != msg.obj && (msg.obj instanceof CharSequence)) {
                Emoji v = mPererence.get();
                if (v == null) {
                    return;
                }

                v.setText((CharSequence) msg.obj);
            }
        }
    }

    public void setEmojiText(final String s) {
        // Null or empty input returns at once and leaves the current text unchanged.
        if (TextUtils.isEmpty(s)) {
            return;
        }

        try {
            executorService.execute(new Runnable() {
                @Override
                public void run() {

                    // Runs on a pool thread: newlines become br tags and emoji tags become img
                    // tags before the HTML is parsed.
                    final String text = EmojiUtils.convertTag(context, BaseTools.convertNtoBr(s));
                    Html.ImageGetter imgGetter = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {

                            String imgPath = getEmojiUrl(source);
                            // Blocks this pool thread until the image is loaded, decoded or has
                            // failed.
                            Bitmap b = imageLoader.loadImageSync(imgPath, options_565);
                            Drawable d = null;

                            if (null != b) {
                                d = new BitmapDrawable(b);
                            }

                            if (d == null) {
                                // Returning null leaves that image to Html.fromHtml's own
                                // fallback.
                                return null;
                            } else {
                                // Sized fontSize by fontSize; for example 20 dp becomes 40 px at a
                                // density of 2.
                                d.setBounds(0, 0, fontSize, fontSize);
                            }

                            return d;
                        }
                    };

                    // Null once the view has detached, so no message is built or sent.
                    if (emojiHandler != null) {
                        Message msg = emojiHandler.obtainMessage();

                        try {
                            msg.obj = getEmojiText(text, imgGetter);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any failure while building the spans falls back to showing the raw
                            // input string.
                            msg.obj = s;

                        } finally {
                            if (emojiHandler != null && msg != null) {
                                emojiHandler.sendMessage(msg);
                            }
                        }
                    }
                }
            });
        } catch (Exception e) {
            // If the pool rejects the task, the raw string is shown directly on the calling
            // thread.
            setText(s);
        }
    }

    protected SpannableStringBuilder getEmojiText(String text, Html.ImageGetter imgGetter) {

        // The cast relies on Html.fromHtml returning a SpannableStringBuilder.
        SpannableStringBuilder ssb = (SpannableStringBuilder) Html.fromHtml(text, imgGetter, null);
        int len = ssb.length();
        ImageSpan[] spans = ssb.getSpans(0, len, ImageSpan.class);

        for (ImageSpan span : spans) {
            int mstart = ssb.getSpanStart(span);
            int mend = ssb.getSpanEnd(span);
            // Each image range also gets an EmojiconSpan built from the same drawable and the
            // current text size, over the same start and end.
            ssb.setSpan(new EmojiconSpan(span.getDrawable(), (int) getTextSize()), mstart, mend,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    public String getEmojiUrl(String emoji) {
        emoji.replace("<img src=\"", "");
        String stripped = emoji.replace("\"/>", "");
        // Names that match EmojiUtils.isChineseByREG are looked up through EmojiXMLDetail; any
        // other name becomes emoji_prefix, then the given source, then .png.
        return EmojiUtils.isChineseByREG(stripped) ? EmojiXMLDetail.getInstance().getPerference(context, stripped) : BaseDefine.emoji_prefix + emoji + ".png";
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the handler makes pending and later background results skip sending.
        emojiHandler = null;
    }
}
