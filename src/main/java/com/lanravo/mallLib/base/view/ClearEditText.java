/*
 * Keeps a right-hand clear icon in step with the text and clears the box when that icon is tapped.
 * After every text change, mobile mode caps input at 11 characters and strips non-digits. The
 * public flags are read on each change, so setting them affects the box from the next edit.
 */
package com.lanravo.mallLib.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit box that shows a clear button while it holds text (showType); with showMobileType it
 * takes a mobile number only (11 digits).
 */
public class ClearEditText extends EditText {
    public boolean showType;
    public boolean showMobileType;
    private final Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) (getTextSize() * 1.2f);
        clearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The cap is added on the first text change and only when no filter exists yet, so
                // it limits input after that change.
                if (showMobileType && getFilters().length == 0) {
                    setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
                }
                if (showMobileType && !s.toString().matches("\\d*")) {
                    // "a1b2" becomes "12". The replace fires afterTextChanged again, and that pass
                    // sees only digits and stops.
                    s.replace(0, s.length(), s.toString().replaceAll("\\D", ""));
                }
                updateClearButton();
            }
        });
    }

    private void updateClearButton() {
        Drawable[] d = getCompoundDrawables();
        // Only the right slot is changed; the left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], showType && isEnabled() && length() > 0 ? clearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only an ACTION_UP over the icon's area counts. Example: width 600, right padding 20,
        // icon width 40, so x must exceed 540.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
