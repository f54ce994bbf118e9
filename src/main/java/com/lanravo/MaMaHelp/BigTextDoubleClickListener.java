/*
 * Click listener that opens its text in BigTextActivity at 20 sp when two clicks come within one
 * second.
 */
package com.lanravo.MaMaHelp;

import android.content.Context;
import android.view.View;

/**
 * 实现双击放大文本
 */
public class BigTextDoubleClickListener implements View.OnClickListener {
    private String content;
    private Context mContext;
    private long lastClickTime;
    /**
     * @param mContext
     * @param content 实现双击后在Activity中展示的文本内容
     */
    public BigTextDoubleClickListener(Context mContext, String content) {
        this.content = content;
        this.mContext = mContext;
    }

    @Override
    public void onClick(View v) {
        // lastClickTime starts at 0, so the first click never opens the screen. Clicks 800 ms
        // apart do open it, and every click resets the timer.
        if ((System.currentTimeMillis() - lastClickTime) <= 1000) {
            BigTextActivity.startBigTextAct(mContext, content, 20);
        }
        lastClickTime = System.currentTimeMillis();
    }
}
