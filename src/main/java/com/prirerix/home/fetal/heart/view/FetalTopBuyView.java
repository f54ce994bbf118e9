/*
 * A banner TextView that handles its own clicks. setData supplies the purchase page URL, and a
 * click opens that URL in the app's base web view.
 */
package com.prirerix.home.fetal.heart.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanravo.base.AppManagerWrapper;

/**
 * 顶部"还没有胎心仪？去购买"的横幅，点击打开购买页
 */
public class FetalTopBuyView extends TextView implements View.OnClickListener {

    private String buyUrl;

    public FetalTopBuyView(Context context) {
        // Chained so that creation from code and from XML share the same setup.
        this(context, null);
    }

    public FetalTopBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("还没有胎心仪？点此购买");
        setOnClickListener(this);
    }

    public void setData(String buyUrl) {
        this.buyUrl = buyUrl;
    }

    @Override
    public void onClick(View v) {
        // Clicks before setData, or with an empty URL, do nothing.
        if (!TextUtils.isEmpty(buyUrl)) {
            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), buyUrl);
        }
    }
}
