/*
 * Fills one group-buy list row from a GoodsListBean with a picture, titles, prices, an optional
 * second picture and a remaining-time label, and makes the row open the item's target URL on tap.
 * The remaining time is computed in seconds from end_time. Beyond 48 hours it is shown as a day
 * count; otherwise a CountDownHandler rewrites the label once per second and calls the supplied
 * callback when it reaches zero. One handler is kept per row and reused across setViewData calls,
 * and its pending messages are dropped when the row is detached.
 */
package com.prirerix.home.widget.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.entity.GroupBuyBean;
import com.prirerix.home.utils.StringUtils;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.view.RoundAngleImageView;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;

import java.lang.ref.WeakReference;

public class GroupBuyListItemView extends RelativeLayout {

    private RoundAngleImageView ivPic;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvSubTitle2;
    private TextView tvPrice;
    private TextView tvPriceSrc;
    private TextView tvBuy;
    private RoundAngleImageView ivSinglePic;
    private TextView tvTime;
    private CountDownHandler countdownHandler;
    private GroupBuyView.CountDownDoneCallBack countDownDoneCallBack;
    private TextView tvPriceTxt;

    public GroupBuyListItemView(Context context) {
        this(context, null);
    }

    public GroupBuyListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupBuyListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.group_buy_list_item, this);

        ivPic = (RoundAngleImageView) findViewById(R.id.iv_pic);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubTitle = (TextView) findViewById(R.id.tv_sub_title);
        tvSubTitle2 = (TextView) findViewById(R.id.tv_sub_title2);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPriceSrc = (TextView) findViewById(R.id.tv_price_src);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        ivSinglePic = (RoundAngleImageView) findViewById(R.id.iv_single_pic);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvPriceTxt = (TextView) findViewById(R.id.tv_price_txt);

    }

    public void setViewData(final GroupBuyBean.GoodsListBean goodsListBean,
                            GroupBuyView.CountDownDoneCallBack back) {
        // A null bean leaves every child showing what the previous bind set.
        if (goodsListBean == null) {
            return;
        }

        ImageLoaderNew.loadStringRes(ivPic, goodsListBean.image);
        tvBuy.setText(goodsListBean.button_text);
        tvTitle.setText(goodsListBean.name);
        if (StringUtils.isEmpty(goodsListBean.subhead)) {
            tvSubTitle.setVisibility(GONE);
        } else {
            tvSubTitle.setVisibility(VISIBLE);
            tvSubTitle.setText(goodsListBean.subhead);
        }
        if (StringUtils.isEmpty(goodsListBean.preferential_statement)) {
            tvSubTitle2.setVisibility(GONE);
        } else {
            tvSubTitle2.setVisibility(VISIBLE);
            tvSubTitle2.setText(goodsListBean.preferential_statement);
        }

        tvPrice.setText("￥" + goodsListBean.price);
        // Grey label followed by the original price in grey strikethrough, rendered through
        // Html.fromHtml.
        String priceSrcStr = "<font color=\"#999999\">原价</font> <s><font color=\"#999999\">" + goodsListBean.original_price + "</font> </s>";
        tvPriceSrc.setText(Html.fromHtml(priceSrcStr));

        tvPriceTxt.setText(goodsListBean.price_text);

        // Only goods_type "2" shows the second picture, loaded from the same image URL and made
        // clickable with the row's click listener.
        if ("2".equals(goodsListBean.goods_type)) {
            ivSinglePic.setVisibility(VISIBLE);
            ImageLoaderNew.loadStringRes(ivSinglePic, goodsListBean.image);
            ivSinglePic.setClickable(true);
        } else {
            ivSinglePic.setVisibility(GONE);
            ivSinglePic.setClickable(false);
        }

        try {
            long curTime = System.currentTimeMillis() / 1000;
            // end_time is parsed as epoch seconds and compared with the current time in seconds; a
            // non-numeric value throws NumberFormatException, caught below, leaving tvTime
            // unchanged.
            long endTime = Long.parseLong(goodsListBean.end_time) - curTime;
            // Whole hours above 48 switch to days: 200000 s is 55 h, so d = 200000/86400 + 1 = 3,
            // while 176399 s is 48 h and still counts down.
            if ((endTime / 60 / 60) > 48) {
                long d = endTime / 60 / 60 / 24 + 1;
                tvTime.setText("仅剩" + d + "天");
            } else {
                tvTime.setText("仅剩 " + ToolDate.stringForTime((int) (endTime * 1000)));
                if (countdownHandler == null) {
                    countdownHandler = new CountDownHandler(new WeakReference<TextView>(tvTime), (int) endTime);
                } else {
                    // Clearing pending ticks before resetting the time keeps a reused row from
                    // running two countdowns at once.
                    countdownHandler.removeCallbacksAndMessages(null);
                    countdownHandler.setWeakReferenceAndTime(new WeakReference<TextView>(tvTime), (int) endTime);
                }
                countdownHandler.setCountDownDoneCallBack(back);
                // The first tick is posted one second later, since the label was already set for
                // the current second.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }


        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolCollecteData.collectStringData(getContext(),"21955", goodsListBean.id + "|1| | | ");
                AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), goodsListBean.target_url);
            }
        };

        setOnClickListener(onClickListener);
        ivSinglePic.setOnClickListener(onClickListener);

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping queued ticks stops the handler from rescheduling itself after the row leaves
        // the window.
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Static nested class, so queued messages hold no implicit reference to the outer row, and the
     * label is reached only through a WeakReference.
     */
    private static class CountDownHandler extends Handler {
        private int countDownTime;
        private boolean isCancel = false;
        private WeakReference<TextView> weakReference;
        private GroupBuyView.CountDownDoneCallBack countDownDoneCallBack;

        private CountDownHandler(WeakReference<TextView> weakReference, int time) {
            this.weakReference = weakReference;
            countDownTime = time;
        }

        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        public void setWeakReferenceAndTime(WeakReference<TextView> weakReference, int time) {
            this.weakReference = weakReference;
            countDownTime = time;
        }

        public void setCountDownDoneCallBack(GroupBuyView.CountDownDoneCallBack countDownDoneCallBack) {
            this.countDownDoneCallBack = countDownDoneCallBack;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // While time remains and the handler is not cancelled, each tick shows the current
            // count and reposts itself; starting from 2 it shows 2 s, then 1 s, and drops to 0.
            if (countDownTime > 0 && !isCancel) {
                String text = ToolDate.stringForTime(countDownTime * 1000);
                TextView view = weakReference.get();
                if (view != null) {
                    view.setText("仅剩 " + text);
                }
                countDownTime--;
                sendEmptyMessageDelayed(0, 1000);
            }
            // Checked after the decrement, so the callback runs in the same message that takes the
            // count to zero, or on the first tick when the time had already passed.
            if (countDownTime <= 0) {
                if (countDownDoneCallBack != null) {
                    countDownDoneCallBack.onDone();
                }
            }
        }
    }
}
