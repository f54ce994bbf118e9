/*
 * Builds a fixed-height block with a flash-sale tile on the left, up to three banner slots, and a
 * per-second countdown for the sale. The data is an Object array: element 0 is a Seckill, which
 * may be null, and element 1 is a list of SpecialSellingTop. Each top's location picks its slot:
 * "1" is the right-top image, "2" the bottom-left and "3" the bottom-right. onCreateView inflates
 * the row, stores nine child views in a ViewHolder in a fixed order, binds images and click
 * handlers, and then calls initTime. onUpdateView reads the stored text views back and calls
 * initTime again. One CountDownTimer field is shared by all these calls, and initTime cancels the
 * previous timer before starting another.
 */
package com.lanravo.mallLib.MaMaHelp.DataHolder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.ViewHolder;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lanravo.MaMaMall.R;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.Seckill;
import com.lanravo.mallLib.MaMaHelp.Mall.entity.SpecialSelling.SpecialSellingTop;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.Seckill.IntegralPointSeckill;
import com.lanravo.mallLib.utils.GotoPageUtil;
import com.lanravo.mallLib.view.Utilities;
import com.waterfall.lib.view.ScaleImageView;

import java.util.ArrayList;

public class SpecialSellingFourEntranceDataHolder extends DataHolder {

    /**
     * Timer owned by this holder instance. initTime replaces it and stopCountDownTimer cancels it,
     * so at most one countdown is running for this holder at a time.
     */
    private CountDownTimer countDownTimer;

    public SpecialSellingFourEntranceDataHolder(Object data, DisplayImageOptions options) {
        super(data, options);
    }

    @Override
    public View onCreateView(final Context context, int position, Object data) {
        View item = LayoutInflater.from(context).inflate(R.layout.lmall_specialselling_fourentrance_item, null);
        ScaleImageView ivLeftIcon = (ScaleImageView) item.findViewById(R.id.ivLeftIcon);
        ImageView ivRightTopIcon = (ImageView) item.findViewById(R.id.ivRightTopIcon);
        ScaleImageView ivBottomLeftIcon = (ScaleImageView) item.findViewById(R.id.ivBottomLeftIcon);
        ScaleImageView ivBottomRightIcon = (ScaleImageView) item.findViewById(R.id.ivBottomRightIcon);
        RelativeLayout rlLeft = (RelativeLayout) item.findViewById(R.id.rlLeft);
        TextView tvSecKillTitle = (TextView) item.findViewById(R.id.tvSecKillTitle);
        TextView tvHour = (TextView) item.findViewById(R.id.tvHour);
        TextView tvMin = (TextView) item.findViewById(R.id.tvMin);
        TextView tvSec = (TextView) item.findViewById(R.id.tvSec);
        // 设置item的高度
        int h = context.getResources().getDimensionPixelSize(R.dimen.lmall_specialselling_fourentrance_item_height);
        // Width -1 means MATCH_PARENT; the height comes from a dimension resource, so the row has
        // a fixed pixel height.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(-1, h);
        item.setLayoutParams(lp);
        // 保存子view引用
        ViewHolder holder = new ViewHolder(ivLeftIcon, ivRightTopIcon, ivBottomLeftIcon, ivBottomRightIcon, rlLeft,
                tvSecKillTitle, tvHour, tvMin, tvSec);
        item.setTag(holder);
        // obj must have at least two elements. The loop below iterates tops without a null check,
        // so obj[1] must be a list. Only obj[0] may be null.
        Object[] obj = (Object[]) data;
        final Seckill seckill = (Seckill) obj[0];
        final ArrayList<SpecialSellingTop> tops = (ArrayList<SpecialSellingTop>) obj[1];
        // Without a seckill, the left tile keeps its layout image and gets no click handler, and
        // initTime leaves the countdown texts as inflated.
        if (seckill != null) {
            if (!TextUtils.isEmpty(seckill.picture)) {
                ImageLoader.getInstance().displayImage(seckill.picture, ivLeftIcon, getDisplayImageOptions()[0], mListener);
            } else {
                // With no picture URL, the placeholder is shown centred instead of starting a
                // load.
                ivLeftIcon.setScaleType(ScaleType.CENTER);
                ivLeftIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
            }
            rlLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens IntegralPointSeckill and passes the sale's id in the "seckillId"
                    // extra.
                    Intent intent = new Intent(context, IntegralPointSeckill.class);
                    intent.putExtra("seckillId", seckill.seckill_id);
                    context.startActivity(intent);
                }
            });
        }

        int i = -1;
        for (final SpecialSellingTop top : tops) {
            i++;
            // Numbers the tops in reverse order: with three tops, the first gets 3, the second 2
            // and the last 1.
            final int finalI = tops.size()-i;
            if("lmbang".equals("lamall")){
                Tools.collectMamaMallAdStringData(context,"special_topic|"+finalI+"|"+top.top_id+"|"+0+"|"+top.jump_link);
            }
            // Location values other than "1", "2" or "3", including null, are skipped. A slot with
            // no matching top keeps its layout image and has no click handler. If two tops share a
            // location, the later one replaces the earlier one's image load and listener.
            String location = top.location;
            if ("1".equals(location)) {
                if("lmbang".equals("lamall")){
                }
                if (!TextUtils.isEmpty(top.banner)) {
                    ImageLoader.getInstance().displayImage(top.banner, ivRightTopIcon, getDisplayImageOptions()[0], mListener);
                } else {
                    ivRightTopIcon.setScaleType(ScaleType.CENTER);
                    ivRightTopIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
                }
                ivRightTopIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if("lmbang".equals("lamall")){
                            Tools.collectMamaMallPageStringData(context, "dutyfree_list|"+top.jump_link);
                        }
                        // Navigation is driven only by the top's jump_type and jump_link; each
                        // slot's handler does the same thing for its own top.
                        GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
                        if("lmbang".equals("lamall")){
                            Tools.collectMamaMallAdStringData(context,"special_topic|"+finalI+"|"+top.top_id+"|"+0+"|"+top.jump_link);
                        }
                    }
                });
            } else if ("2".equals(location)) {
                if("lmbang".equals("lamall")){
                }
                if (!TextUtils.isEmpty(top.banner)) {
                    ImageLoader.getInstance().displayImage(top.banner, ivBottomLeftIcon, getDisplayImageOptions()[0], mListener);
                } else {
                    ivBottomLeftIcon.setScaleType(ScaleType.CENTER);
                    ivBottomLeftIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
                }
                ivBottomLeftIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if("lmbang".equals("lamall")){
                            Tools.collectMamaMallPageStringData(context, "milkpowder_lis|"+top.jump_link);
                        }
                        GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
                        if("lmbang".equals("lamall")){
                            Tools.collectMamaMallAdStringData(context,"special_topic|"+finalI+"|"+top.top_id+"|"+0+"|"+top.jump_link);
                        }
                    }
                });
            } else if ("3".equals(location)) {
                if("lmbang".equals("lamall")){
                }
                if (!TextUtils.isEmpty(top.banner)) {
                    ImageLoader.getInstance().displayImage(top.banner, ivBottomRightIcon, getDisplayImageOptions()[0], mListener);
                } else {
                    ivBottomRightIcon.setScaleType(ScaleType.CENTER);
                    ivBottomRightIcon.setImageResource(R.drawable.lmall_goodspicloadinglit);
                }
                ivBottomRightIcon.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if("lmbang".equals("lamall")){
                            Tools.collectMamaMallPageStringData(context, "diapers_list|"+top.jump_link);
                        }
                        GotoPageUtil.mallGotoPage(context, top.jump_type, top.jump_link, null);
                        if("lmbang".equals("lamall")){
                            Tools.collectMamaMallAdStringData(context,"special_topic|"+finalI+"|"+top.top_id+"|"+0+"|"+top.jump_link);
                        }
                    }
                });
            }
        }

        // Runs after all views are bound, and sets the title and countdown from the seckill.
        initTime(seckill, tvHour, tvMin, tvSec, tvSecKillTitle);

        return item;
    }

    ImageLoadingListener mAdListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ScaleImageView iv = (ScaleImageView) view;
            // 显示loading图片
            iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ScaleImageView iv = (ScaleImageView) view;
            iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ScaleImageView iv = (ScaleImageView) view;
            iv.setImageWidth(loadedImage.getWidth());
            iv.setImageHeight(loadedImage.getHeight());
            iv.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * Listener used for every image load in this holder. It shows the loading placeholder while
     * the request runs and again on failure. On success it switches to FIT_XY so the bitmap fills
     * the slot.
     */
    ImageLoadingListener mListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String imageUri, View view) {
            ScaleImageView iv = (ScaleImageView) view;
            // 显示loading图片
            iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            ScaleImageView iv = (ScaleImageView) view;
            iv.setImageResource(R.drawable.lmall_goodspicloadinglit);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            ScaleImageView iv = (ScaleImageView) view;
            iv.setScaleType(ScaleType.FIT_XY);
            iv.setImageBitmap(loadedImage);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
        }
    };

    /**
     * Refreshes only the sale title and countdown. Images and click handlers stay as onCreateView
     * set them.
     */
    @Override
    public void onUpdateView(Context context, int position, View view, Object data) {
        Object[] obj = (Object[]) data;
        Seckill seckill = (Seckill) obj[0];
        ViewHolder holder = (ViewHolder) view.getTag();
        View[] views = holder.getParams();
        TextView tvSecKillTitle = (TextView) views[5];
        TextView tvHour = (TextView) views[6];
        TextView tvMin = (TextView) views[7];
        TextView tvSec = (TextView) views[8];
        initTime(seckill, tvHour, tvMin, tvSec, tvSecKillTitle);
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean getNoClear() {
        return true;
    }

    /**
     * Time values are in seconds and are multiplied by 1000 to get milliseconds. A status of "0"
     * counts down to start_time, "1" counts down to end_time, and an empty status or "2" shows 00
     * 00 00. Example: status "1" with end_time 3725 seconds from now gives durTime of about
     * 3,725,000 ms, which is 1 h 2 min 5 s split by Utilities.getSpecialSellingSecKillTime.
     */
    private void initTime(final Seckill seckill, final TextView tvHour, final TextView tvMin, final TextView tvSec,
            final TextView tvSecKillTitle) {
        // 将原有的计时关闭，不管是否使用均是如此
        stopCountDownTimer();
        if (seckill != null) {
            String status = seckill.status;
            tvSecKillTitle.setText(seckill.seckill_name);
            // The title is set whenever a seckill exists, even when the countdown is shown as
            // zeros.
            if (TextUtils.isEmpty(status) || "2".equals(status)) {
                tvHour.setText("00");
                tvMin.setText("00");
                tvSec.setText("00");
            } else {
                long time = 0;
                if ("0".equals(status)) {
                    // Long.valueOf throws NumberFormatException if the time string is null or not
                    // numeric.
                    time = Long.valueOf(seckill.start_time) * 1000;
                } else if ("1".equals(status)) {
                    time = Long.valueOf(seckill.end_time) * 1000;
                }
                long curTime = System.currentTimeMillis();
                // Any other status leaves time at 0, so durTime is negative and the countdown
                // branch is skipped.
                long durTime = time - curTime;
                // When the target time has already passed, no timer starts and the texts keep
                // their previous values.
                if (durTime > 0) {
                    String[] modDate = Utilities.getSpecialSellingSecKillTime(durTime);// 时分秒
                    // 显示
                    tvHour.setText(modDate[0]);
                    tvMin.setText(modDate[1]);
                    tvSec.setText(modDate[2]);

                    // Ticks every 1000 ms until durTime runs out. Each tick re-splits the
                    // remaining milliseconds into hour, minute and second strings.
                    countDownTimer = new CountDownTimer(durTime, 1000) {

                        @Override
                        public void onFinish() {
                            // Sets the shared Seckill's status to "2", so a later initTime on the
                            // same data shows zeros instead of counting again.
                            seckill.status = "2";
                            tvHour.setText("00");
                            tvMin.setText("00");
                            tvSec.setText("00");
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            String[] modDate = Utilities.getSpecialSellingSecKillTime(millisUntilFinished);// 时分秒
                            // 显示
                            tvHour.setText(modDate[0]);
                            tvMin.setText(modDate[1]);
                            tvSec.setText(modDate[2]);
                        }
                    };
                    countDownTimer.start();
                }
            }
        }
    }

    /**
     * 停止计时器
     */
    public void stopCountDownTimer() {
        // The field is nulled after cancel, so a second call does nothing.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
