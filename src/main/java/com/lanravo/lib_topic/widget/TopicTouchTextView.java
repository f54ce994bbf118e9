package com.lanravo.lib_topic.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Text of a topic or a reply. Links in it (ClickableSpans, with the LinkMovementMethod the callers
 * set) take the touches that land on them; a touch anywhere else is a click or long click on the
 * view itself, which opens the copy/report popup.
 */
public class TopicTouchTextView extends TextView {

    public TopicTouchTextView(Context context) {
        super(context);
    }

    public TopicTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicTouchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getMovementMethod() != null && getText() instanceof Spannable && getLayout() != null
                && linkAt(event) == null) {
            // No link under the finger: behave as a plain TextView, so clicks reach the listeners.
            boolean linksClickable = getLinksClickable();
            setLinksClickable(false);
            boolean handled = super.onTouchEvent(event);
            setLinksClickable(linksClickable);
            return handled;
        }
        return super.onTouchEvent(event);
    }

    private ClickableSpan linkAt(MotionEvent event) {
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        Layout layout = getLayout();
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spannable) getText()).getSpans(off, off, ClickableSpan.class);
        return links.length > 0 ? links[0] : null;
    }
}
