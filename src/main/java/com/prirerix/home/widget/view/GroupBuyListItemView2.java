/*
 * Renders one upcoming group-buy item as a row with an image, a title, an optional price and a
 * start-time label, and opens the item's target page on tap. setViewData fills the views from a
 * GoodsListBean. When the start time falls on today's date, it also schedules a one-shot callback
 * on the view's own Handler for the moment that start time arrives. The host wires that callback
 * in with setCountDownDoneCallBack, and onDetachedFromWindow clears anything still queued on the
 * Handler.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.GroupBuyBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;

public class GroupBuyListItemView2 extends RelativeLayout {

    private RoundAngleImageView ivPic;
    private TextView tvTitle;
    private TextView tvPriceTxt;
    private TextView tvPrice;
    private TextView tvTime;
    /**
     * Read when the scheduled runnable fires, not when it is posted, so setting it after
     * setViewData still takes effect.
     */
    private GroupBuyView.CountDownDoneCallBack countDownDoneCallBack;
    /**
     * Created on the constructing thread's looper and holds the pending start-time runnable.
     */
    private Handler countdownHandler;

    public GroupBuyListItemView2(Context context) {
        this(context, null);
    }

    public GroupBuyListItemView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupBuyListItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.group_buy_list_item_2, this);
        ivPic = (RoundAngleImageView) findViewById(R.id.iv_pic);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvPriceTxt = (TextView) findViewById(R.id.tv_price_txt);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvTime = (TextView) findViewById(R.id.tv_time);
        countdownHandler = new Handler();
    }

    public void setViewData(final GroupBuyBean.GoodsListBean goodsListBean) {
        if (goodsListBean == null) {
            return;
        }
        ImageLoaderNew.loadStringRes(ivPic, goodsListBean.advance_image);
        tvPrice.setText(goodsListBean.price);
        tvTitle.setText(goodsListBean.name);
        tvPriceTxt.setText(goodsListBean.price_text);
        // Items whose goods_type is "2" show no price at all; any other value, including null,
        // shows both price views.
        if ("2".equals(goodsListBean.goods_type)) {
            tvPriceTxt.setVisibility(GONE);
            tvPrice.setVisibility(GONE);
        } else {
            tvPriceTxt.setVisibility(VISIBLE);
            tvPrice.setVisibility(VISIBLE);
        }
        try {
            // start_time is in seconds, hence the *1000. Only a start on today's calendar date
            // gets a clock time and a countdown; other dates show month and day only.
            if (ToolDate.getCurrTime("yyyy-MM-dd").equals(
                    ToolDate.getDate(Long.parseLong(goodsListBean.start_time)*1000, "yyyy-MM-dd"))) {
                tvTime.setText(ToolDate.getDate(Long.parseLong(goodsListBean.start_time)*1000, "HH:mm") + "开始");
                // The delay is start time minus now, so a start 90 s away waits 90000 ms; if the
                // start has already passed, the delay is negative and the Handler runs it without
                // waiting.
                countdownHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (countDownDoneCallBack != null) {
                            countDownDoneCallBack.onDone();
                        }
                    }
                }, Long.parseLong(goodsListBean.start_time)*1000 - System.currentTimeMillis());
            } else {
                tvTime.setText(ToolDate.getDate(Long.parseLong(goodsListBean.start_time)*1000, "MM月dd日"));
            }
        } catch (NumberFormatException e) {
            // A non-numeric start_time leaves tvTime with its previous text, but the click handler
            // below is still set.
            e.printStackTrace();
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports a tracking event keyed by the item id before navigating to target_url.
                ToolCollecteData.collectStringData(getContext(), "21955", goodsListBean.id
                        + "|2| | | ");
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(
                        getContext(), goodsListBean.target_url);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the pending countdown so it cannot fire after the row leaves the window.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    public void setCountDownDoneCallBack(
            GroupBuyView.CountDownDoneCallBack countDownDoneCallBack) {
        this.countDownDoneCallBack = countDownDoneCallBack;
    }
}
