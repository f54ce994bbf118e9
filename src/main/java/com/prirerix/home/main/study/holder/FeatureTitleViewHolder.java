/*
 * Binds a topic section header: the title, a "more" link that opens the course list, and for
 * styles 4 and 5 a day, hour, minute and second countdown. One holder is cached per row view and
 * refreshed by getInstance before each convert. The countdown is a Runnable that reposts itself on
 * the row view every second, measures time from a timestamp kept on the bound bean, and calls the
 * optional refresh callback once it runs out.
 */
package com.prirerix.home.main.study.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.prirerix.home.R;
import com.prirerix.home.main.study.CourseListActivity;
import com.prirerix.home.main.study.entitys.FeatureTitleBean;

public class FeatureTitleViewHolder {

    public interface RefreshAction {
        void invoke();
    }

    /**
     * Reuses the holder under tag_1, creating one only if the tag is empty or holds another type,
     * and re-fetches every child view so a recycled row is bound to its own views.
     */
    public static FeatureTitleViewHolder getInstance(BaseViewHolder baseViewHolder) {
        Object tag = baseViewHolder.itemView.getTag(R.id.tag_1);
        if (!(tag instanceof FeatureTitleViewHolder)) {
            tag = new FeatureTitleViewHolder();
            baseViewHolder.itemView.setTag(R.id.tag_1, tag);
        }
        FeatureTitleViewHolder holder = (FeatureTitleViewHolder) tag;
        holder.root = baseViewHolder.itemView;
        holder.context = baseViewHolder.itemView.getContext();
        holder.tvTypeTitle = baseViewHolder.getView(R.id.tv_type_title);
        holder.tvMore = baseViewHolder.getView(R.id.tv_more);
        holder.groupFlashSale = baseViewHolder.getView(R.id.group_flash_sale);
        holder.tvDay = baseViewHolder.getView(R.id.tv_day);
        holder.tvHour = baseViewHolder.getView(R.id.tv_hour);
        holder.tvMinute = baseViewHolder.getView(R.id.tv_minute);
        holder.tvSecond = baseViewHolder.getView(R.id.tv_second);
        holder.ivTitleIcon = baseViewHolder.getView(R.id.iv_icon);
        return holder;
    }

    private View root;
    private Context context;
    private TextView tvTypeTitle;
    private TextView tvMore;
    private View groupFlashSale;
    private TextView tvDay;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    private ImageView ivTitleIcon;
    private RefreshAction refreshAction;
    private CountDown countDownRunnable;

    /**
     * Counts down countdown_time seconds from data.tagTime; tagTime is set only while still 0 and
     * lives on the bean, so binding the same bean again resumes the countdown instead of
     * restarting it.
     */
    private class CountDown implements Runnable{
        boolean countDownFlag = true;
        private FeatureTitleBean data;
        long leftTime;

        CountDown(FeatureTitleBean data) {
            this.data = data;
            if(data.tagTime == 0){
                data.tagTime = SystemClock.elapsedRealtime();
            }
            long time = 0;
            // An unparseable value leaves time at 0 and negatives become 0; otherwise seconds turn
            // into milliseconds, e.g. "90" gives 90000.
            try {
                time = Long.valueOf(data.countdown_time);
            } catch (Exception exp) { }
            if(time < 0){
                leftTime = 0;
            }else{
                leftTime = time * 1000;
            }
        }

        @Override
        public void run() {
            if(countDownFlag){
                long spendTime = SystemClock.elapsedRealtime() - data.tagTime;

                // Example: leftTime 90000 with 30500 ms spent leaves 59500, shown as 59 seconds,
                // and the next run is posted one second later.
                long left = leftTime - spendTime;
                // Only a negative remainder ends the countdown, so it shows zeros and asks the
                // owner to refresh on the tick after zero.
                if(left < 0){
                    countDownFlag = false;
                    renderCountDown(0);
                    if(refreshAction != null){
                        refreshAction.invoke();
                    }
                }else{
                    long second = left / 1000;
                    renderCountDown(second);
                    root.postDelayed(this, 1000);
                }
            }
        }
    }

    public void setRefreshAction(RefreshAction refreshAction) {
        this.refreshAction = refreshAction;
    }

    public void convert(FeatureTitleBean data) {

        // Clearing the old countdown's flag makes its already posted run return without touching
        // these reused views.
        if(countDownRunnable != null){
            countDownRunnable.countDownFlag = false;
            countDownRunnable = null;
        }

        if(data == null){
            return;
        }

        // 4、5：限时样式 其他：正常小标题
        groupFlashSale.setVisibility(View.GONE);
        renderNormal(data);
        // The timer group was just hidden and only renderLimitTime shows it again, so a recycled
        // row never keeps a timer from a countdown style.
        if ("4".equals(data.style) || "5".equals(data.style)) {
            tvTypeTitle.setMaxWidth(SizeUtils.dp2px(180));
            renderLimitTime(data);
            ivTitleIcon.setVisibility(View.VISIBLE);
        }else {
            tvTypeTitle.setMaxWidth(SizeUtils.dp2px(280));
            ivTitleIcon.setVisibility(View.GONE);
        }
    }

    // 普通标题
    private void renderNormal(FeatureTitleBean data) {
        tvTypeTitle.setText(data.name);
        if (data.show_more == 1) {
            tvMore.setVisibility(View.VISIBLE);
        }else {
            tvMore.setVisibility(View.GONE);
        }
        // Replaced on each bind so the tap opens the course list for this bean's id.
        tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CourseListActivity.startActivity(context, data.id);
            }
        });
    }

    // 限时活动
    // 需要传入 countdown_time 剩余时间 单位：秒
    private void renderLimitTime(FeatureTitleBean data) {
        groupFlashSale.setVisibility(View.VISIBLE);
        try {
            // A null or non-numeric countdown_time throws here and shows zeros, like a
            // non-positive one; a positive value starts a countdown that renders at once and then
            // reposts itself.
            if(Long.valueOf(data.countdown_time) <= 0){
                renderCountDown(0);
            }else{
                countDownRunnable = new CountDown(data);
                countDownRunnable.run();
            }
        } catch (Exception exp) {
            renderCountDown(0);
        }
    }

    @SuppressLint("SetTextI18n")
    private void renderCountDown(long time) {

        boolean isEnable = time > 0;

        tvSecond.setEnabled(isEnable);
        tvMinute.setEnabled(isEnable);
        tvHour.setEnabled(isEnable);
        tvDay.setEnabled(isEnable);

        if(isEnable == false){
            tvSecond.setText("00");
            tvMinute.setText("00");
            tvHour.setText("00");
            tvDay.setText(0 + "天");
            return;
        }

        // Splits whole seconds into days and remaining hours, minutes and seconds, padding the
        // last three to two digits; for example 90061 shows 1天 01:01:01.
        long sec = time % 60;
        String secondText =  sec < 10 ? "0" + sec : "" + sec;
        long min = time /60 % 60;
        String minuteText = min < 10 ? "0" + min : "" + min;
        long hour = time /3600 % 24;
        String hourText = hour < 10 ? "0" + hour : "" + hour;
        long day = time / 86400;
        tvSecond.setText(secondText);
        tvMinute.setText(minuteText);
        tvHour.setText(hourText);
        tvDay.setText(day + "天");
    }
}
