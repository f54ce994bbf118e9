/*
 * Clickable text span that passes its url to the app manager's processCustomUrl on click and draws
 * the link without an underline.
 */
package com.lanravo.base.utils;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lanravo.base.AppManagerWrapper;
import com.lanravo.skin.SkinUtil;

public class CustomURLSpan extends ClickableSpan {
    boolean isSetColor = true;
    String url;

    public CustomURLSpan(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    public void setSetColor(boolean setColor) {
        isSetColor = setColor;
    }

    @Override
    public void onClick(View widget) {
        // The view's context must be an Activity; otherwise the cast throws.
        AppManagerWrapper.getInstance().getAppManger().processCustomUrl(((Activity) widget.getContext()), url);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // With coloring on, the link color comes from the skin color red_1; otherwise the text is
        // drawn in the paint's existing linkColor.
        if (isSetColor) {
            ds.linkColor = SkinUtil.getColorByName("red_1");

        } else {
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
