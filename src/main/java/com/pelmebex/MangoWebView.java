/*
 * A thin subclass of BridgeWebView that only forwards each constructor, so it can be created in
 * code or inflated from layout XML.
 */
package com.pelmebex;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

public class MangoWebView extends BridgeWebView {
    public MangoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MangoWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MangoWebView(Context context) {
        super(context);
    }
}
