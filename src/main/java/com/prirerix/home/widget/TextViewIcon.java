/*
 * Displays emoji text with optional icon tags placed before or after it. setLocalIconText falls
 * back to plain emoji rendering when no icon ids are given. Otherwise it stores the position and
 * ids, then converts the text on executorService, loading each emoji image synchronously as a
 * bitmap sized to the font. The converted text goes to IconHandler, which adds one image span per
 * icon id and forwards the result to emojiHandler. Separately, onMeasure limits the view to one or
 * two lines.
 */
package com.prirerix.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.prirerix.home.base.PregDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;

import java.util.List;

public class TextViewIcon extends Emoji {

    /**
     * Values for tagIconPosition; any value other than START puts the icons after the text.
     */
    public static final int START = 0;
    public static final int END = 1;
    /**
     * Set by setLocalIconText and read later by IconHandler when its message arrives, so the
     * values in effect at that moment are the ones used.
     */
    private int tagIconPosition;
    private List<Integer> tagDrawablIds;


    public TextViewIcon(Context context) {
        this(context, null);
    }

    public TextViewIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in the constructor with no Looper argument, so it delivers messages on the
        // thread that built the view.
        iconHandler = new IconHandler();
    }


    /**
     * @param text
     * @param tagIconPosition
     * @param tagDrawablIds   需要显示标记的图片id，为null则直接显示文字
     */
    public void setLocalIconText(String text, int tagIconPosition, List<Integer> tagDrawablIds) {
        // A null or empty id list skips tagging and the background path entirely.
        if (tagDrawablIds == null || tagDrawablIds.size() == 0) {
            setEmojiText(text);
            return;
        }
        this.tagIconPosition = tagIconPosition;
        this.tagDrawablIds = tagDrawablIds;
        setEmojiAndTagText(text);
    }


    protected IconHandler iconHandler = null;

    private void setEmojiAndTagText(final String text) {
        // Read on the calling thread before the background task starts, so the ImageGetter can
        // size each emoji to the text size. For example, 42px text gives 42x42 drawables.
        fontSize = (int) getTextSize();
        Logcat.dLog("fontSize = " + fontSize);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                String result = EmojiUtils.convertTag(context, BaseTools.convertNtoBr(text));
                Html.ImageGetter localImgGet = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // A bitmap that fails to load yields null here rather than a drawable.
                        String path = PregDefine.emoji_prefix + source + ".png";
                        Bitmap bitmap = imageLoader.loadImageSync(path, options_565);
                        Drawable drawableGet = null;
                        if (bitmap != null) {
                            drawableGet = new BitmapDrawable(bitmap);
                        }
                        if (drawableGet == null) {
                            return null;
                        }
                        drawableGet.setBounds(0, 0, fontSize, fontSize);
                        return drawableGet;
                    }
                };
                // Any exception during conversion is printed and no message is sent, so the
                // tagging step does not run.
                try {
                    CharSequence view = getEmojiText(result, localImgGet);
                    Message tagMsg = iconHandler.obtainMessage();
                    tagMsg.obj = view;
                    iconHandler.sendMessage(tagMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measures once with no cap to learn the full line count, then caps at two lines when
        // there are two or more and at one otherwise, and measures again so the final size honours
        // the cap. For example, four measured lines give maxLines 2.
        setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int line = getLineCount();
        if (line >= 2) {
            setMaxLines(2);
        } else {
            setMaxLines(1);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private CharSequence addTagText(int tagIconPosition, List<Integer> drawablIds, CharSequence text) {
        int ImageSize = (int) getTextSize();
        if (drawablIds == null || drawablIds.size() == 0) {
            return text;
        }
        // The text is set on the view and then read back through getText below, so the icons are
        // combined with what the view stores.
        setText(text);
        CharSequence returnCharSequence;
        SpannableStringBuilder style = new SpannableStringBuilder("");
        returnCharSequence = style;
        // Each icon gets a two-character slot made of a placeholder letter and a space. With three
        // ids the builder holds "t t t ", six characters.
        for (int i = 0; i < drawablIds.size(); i++) {
            style.append("t ");
        }
        for (int i = 0; i < drawablIds.size(); i++) {
            int resImage = drawablIds.get(i);
            int imgWidth = (int) getTextSize();
            TagSpan span = new TagSpan(context, resImage, ImageSize, 1, imgWidth);
            // The span covers only the placeholder at index 2i and leaves the space as a gap. The
            // second icon (i = 1) spans [2, 3).
            int startCursor = i * 2;
            int lastCursor = startCursor + 1;
            style.setSpan(span, startCursor, lastCursor, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        CharSequence currentText = getText();
        // Appending the text after the icons puts them first; inserting the text at 0 pushes the
        // icons to the end.
        if (tagIconPosition == START) {//添加到文字最前
            style.append(currentText);
        } else {
            style.insert(0, currentText);
        }
        return returnCharSequence;
    }

    public class IconHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // Without emojiHandler there is nowhere to deliver the text, so the message is
            // dropped.
            if (emojiHandler == null) {
                return;
            }
            if (msg.obj != null && msg.obj instanceof CharSequence) {
                try {
                    Message tagMsg = emojiHandler.obtainMessage();
                    // Done on the handler's thread because addTagText calls setText on the view.
                    tagMsg.obj = addTagText(tagIconPosition, tagDrawablIds, (CharSequence) msg.obj);
                    emojiHandler.sendMessage(tagMsg);
                } catch (Exception ex) {
                }
            }
        }

    }
}
