/*
 * Binds question-and-answer entries into item_mine_qa rows and runs a countdown on each row's
 * status text. setNewData records each entry's finish time, keyed by entry id, in a fresh
 * CountDownRunnable, using a remaining-seconds field in the entry's status. Attaching a row's view
 * registers its status TextView under the same id, and detaching unregisters it. The runnable
 * reposts itself every second through a Handler and writes the status message followed by the
 * remaining mm:ss into each registered view. It drops entries that have run out, calling
 * CountDownFinishBack once for each, stops when none remain, and stopCountDown ends it from
 * outside.
 */
package com.prirerix.home.questions.adapter;

import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bratenix.DefaultImageLoadConfig;
import com.bratenix.ImageLoaderNew;
import com.prirerix.home.R;
import com.prirerix.home.questions.entities.MineQABean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MineQANewAdapter extends BaseQuickAdapter<MineQABean.ListBean, MineQANewAdapter.ViewHolder> {

    /**
     * The current countdown loop; it is replaced on every setNewData and read by the attach and
     * detach hooks.
     */
    private CountDownRunnable mCountDownRunnable;
    private SimpleDateFormat dateFormat;
    private CountDownFinishBack mCountDownFinishBack;

    public MineQANewAdapter(CountDownFinishBack countDownFinishBack) {
        super(R.layout.item_mine_qa);
        // Pattern that run uses to turn the remaining milliseconds into minutes-and-seconds text.
        dateFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
        mCountDownFinishBack = countDownFinishBack;
    }

    @Override
    public void setNewData(@Nullable List<MineQABean.ListBean> data) {
        // The countdown map is rebuilt after the new list is in place, because initCountDown reads
        // the entries through getData.
        super.setNewData(data);
        initCountDown();
    }

    @Override
    protected void convert(ViewHolder helper, MineQABean.ListBean item) {
        //设置数据
        helper.bindData(item);
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        if (mCountDownRunnable != null) {
            mCountDownRunnable.stop();
        }
    }

    /**
     * 记下每条的结束时间，解析失败的条目不显示倒计时
     */
    private void initCountDown() {
        // Stopping the previous loop first keeps two runnables from ticking at the same time.
        if (mCountDownRunnable != null) {
            mCountDownRunnable.stop();
        }
        // The constructor already posts the first tick; when called on the handler's thread, that
        // tick runs on a later message-loop pass, after this method has filled the map.
        mCountDownRunnable = new CountDownRunnable();
        for (MineQABean.ListBean listBean : getData()) {
            MineQABean.ListBean.StatusBean statusBean = listBean.getStatus();
            if (statusBean == null) {
                continue;
            }
            String timeStr = statusBean.getTime();
            if (TextUtils.isEmpty(timeStr)) {
                continue;
            }
            try {
                // The status time holds a count of remaining seconds: a non-numeric value throws
                // and the catch skips the entry, and a negative value is skipped here. For
                // example, "90" read at uptime 5000 gives a finish time of 95000.
                long mills = Long.valueOf(timeStr);
                if (mills < 0) {
                    continue;
                }
                // run subtracts from this same uptimeMillis clock, so finish times and remaining
                // times stay comparable.
                long uptimeMilis = SystemClock.uptimeMillis();
                mills *= 1000;//先把秒转换为毫秒
                long finishMills = uptimeMilis + mills;
                // An entry with a repeated id overwrites the earlier finish time.
                mCountDownRunnable.addMillsToMap(listBean.getId(), finishMills);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // With no timed entries, the loop stops at once instead of ticking over an empty map.
        if (mCountDownRunnable.isCanStop()) {
            mCountDownRunnable.stop();
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        attachedOrDetached(holder, true);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        attachedOrDetached(holder, false);
    }

    /**
     * @param addOrRemove 加入还是移除
     */
    private void attachedOrDetached(@NonNull ViewHolder holder, boolean addOrRemove) {
        // Rows with no loop yet, no bound entry, or an entry without a status or time have no
        // countdown view to track.
        if (mCountDownRunnable == null) {
            return;
        }
        MineQABean.ListBean listBeanOld = holder.getListBean();
        if (listBeanOld == null) {
            return;
        }
        MineQABean.ListBean.StatusBean statusBeanOld = listBeanOld.getStatus();
        if (statusBeanOld == null) {
            return;
        }
        if (TextUtils.isEmpty(statusBeanOld.getTime())) {
            return;
        }
        try {
            if (addOrRemove) {
                // The status message is stored as the view's tag so run can put it in front of
                // each new time; for example, tag "Left " and time text "01:05" give "Left 01:05".
                TextView textView = holder.getView(R.id.tv_status);
                textView.setTag(statusBeanOld.getMsg());
                mCountDownRunnable.addTextViewToMap(listBeanOld.getId(), textView);
            } else {
                // Only the view is removed; the finish time stays, so the countdown keeps running
                // and the view is updated again when the row is reattached.
                mCountDownRunnable.removeTextViewFromMap(listBeanOld.getId());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the bound entry so the attach and detach hooks can look up its id and status.
     */
    public class ViewHolder extends BaseViewHolder {

        private MineQABean.ListBean mListBean;

        public MineQABean.ListBean getListBean() {
            return mListBean;
        }

        public ViewHolder(View view) {
            super(view);

        }

        public void bindData(MineQABean.ListBean listBean) {
            mListBean = listBean;
            if (mListBean == null) {
                return;
            }
            setText(R.id.tv_time, listBean.getDate());
            MineQABean.QualityBean qualityBean = listBean.getQuality();
            if (qualityBean != null) {
                // In BaseViewHolder the boolean of setGone means visible: true shows the quality
                // block and false hides it.
                setGone(R.id.cl_quality, true);
                setText(R.id.tv_quality_title, qualityBean.getQuality_title());
                setText(R.id.tv_paid, qualityBean.getPaid());
                setText(R.id.tv_income, qualityBean.getIncome());
            } else {
                setGone(R.id.cl_quality, false);
            }
            // Clicks on the action button go to the adapter's child-click listener.
            addOnClickListener(R.id.tv_btn);
            // Each setup step reads mListBean, so it must be assigned above before these calls
            // run.
            setupContent();
            setupType();
            setupStatus();
            setupExpert();
        }

        private void setupContent() {
            TextView tvContent = getView(R.id.tv_content);
            MineQABean.ListBean.ContentBean contentBean = mListBean.getContent();
            if (contentBean == null) {
                tvContent.setText("");
                return;
            }
            // SpanUtils builds the text for tvContent. Tags "1" and "2" each add their own icon,
            // other tags add only a space, and one extra space follows the tags. For example, tags
            // ["1","2"] give icon, space, icon, space, space, then the text.
            SpanUtils spanUtils = SpanUtils.with(tvContent);
            List<String> tagsPic = contentBean.getTags_pic();
            if (tagsPic != null && !tagsPic.isEmpty()) {
                for (String item : tagsPic) {
                    if ("1".equals(item)) {
                        spanUtils.appendImage(R.drawable.pp_5600_yywd_wdtw_icon_z, 2);
                    } else if ("2".equals(item)) {
                        spanUtils.appendImage(R.drawable.pp_5600_yywd_wdtw_icon_t, 2);
                    }
                    spanUtils.append(" ");
                }
                spanUtils.append(" ");
            }
            // create applies the built spans to tvContent.
            spanUtils.append(contentBean.getText())
                    .create();
        }

        private void setupStatus() {
            MineQABean.ListBean.StatusBean statusBean = mListBean.getStatus();
            if (statusBean == null) {
                // Without a status, both the status text and the button are hidden.
                setGone(R.id.tv_status, false).setGone(R.id.tv_btn, false);
                return;
            }
            setGone(R.id.tv_status, true).setGone(R.id.tv_btn, true);
            setText(R.id.tv_status, statusBean.getMsg());
            // A highlight of "1" selects the F76045 color resource; any other value selects the
            // gray one.
            setTextColor(R.id.tv_status, ContextCompat.getColor(mContext, "1".equals(statusBean.getHighlight()) ? R.color.F76045 : R.color.gray_2));
            setText(R.id.tv_btn, statusBean.getBtn());
            // The button is hidden when its label is empty, which overrides the visibility set
            // above.
            setGone(R.id.tv_btn, !TextUtils.isEmpty(statusBean.getBtn()));
        }

        private void setupExpert() {
            MineQABean.ListBean.ExpertBean expertBean = mListBean.getExpert();
            // Loads the expert's face as a small circle, with the default expert face as
            // placeholder.
            ImageLoaderNew.loadStringRes(((ImageView) getView(R.id.riv_pic)), expertBean.getFace(), DefaultImageLoadConfig.optionsPicSmallCircleDefPic(R.drawable.default_expert_face));
            setText(R.id.tv_name, expertBean.getName());
            setText(R.id.tv_post, expertBean.getPosition());
        }

        /**
         * Only type "1" ends with the icon visible; any other non-empty type is made visible and
         * then hidden again at the end.
         */
        private void setupType() {
            ImageView ivType = getView(R.id.iv_type);
            MineQABean.ListBean.StatusBean statusBean = mListBean.getStatus();
            if (statusBean != null) {
                String type = statusBean.getType();
                if (!TextUtils.isEmpty(type)) {
                    ivType.setVisibility(View.VISIBLE);
                    if ("1".equals(type)) {
                        ivType.setImageResource(R.drawable.pp_5600_yywd_wdtw_icon_js);
                        return;
                    }
                }
            }
            ivType.setVisibility(View.GONE);
        }
    }

    /**
     * 倒计时逻辑
     */
    public class CountDownRunnable implements Runnable {

        private String millsText;
        /**
         * A copy of the map keys taken on each tick, so entries can be removed from millsMap
         * during the loop.
         */
        private List<String> keys;
        private Handler handler;
        /**
         * Maps each entry id to its finish time on the uptimeMillis clock.
         */
        private Map<String, Long> millsMap;
        /**
         * Maps each entry id to the status view currently on screen for it.
         */
        private Map<String, TextView> textViewMap;

        CountDownRunnable() {
            millsMap = new HashMap<>();
            textViewMap = new HashMap<>();
            // The Handler binds to the looper of the thread that constructs it, and every tick
            // runs on that thread.
            handler = new Handler();
            handler.postDelayed(this, 0);
        }

        void addMillsToMap(String key, long mills) {
            millsMap.put(key, mills);
        }

        void addTextViewToMap(String key, TextView textView) {
            textViewMap.put(key, textView);
        }

        void removeTextViewFromMap(String key) {
            textViewMap.remove(key);
        }

        @Override
        public void run() {
            keys = new ArrayList<>(millsMap.keySet());
            for (String key : keys) {
                Long mills = millsMap.get(key);
                if (mills == null) {
                    continue;
                }
                //剩余的毫秒数
                long intervalMills = mills - SystemClock.uptimeMillis();
                // Each expired entry triggers one finish callback and is then removed, so it
                // cannot fire twice; the last removal stops the loop and ends this tick before the
                // repost below.
                if (intervalMills < 0) {
                    //剩余时间小于0代表结束了
                    if (mCountDownFinishBack != null) {
                        mCountDownFinishBack.finish();
                    }
                    millsMap.remove(key);
                    if (millsMap.isEmpty()) {
                        stop();
                        return;
                    }
                    continue;
                }
                // Entries whose row is off screen have no view and are only checked for expiry.
                TextView textView = textViewMap.get(key);
                if (textView != null) {
                    try {
                        millsText = TimeUtils.millis2String(intervalMills, dateFormat);
                        // The view text is rebuilt from the tag set on attach plus the formatted
                        // time, which replaces the status message shown by setupStatus.
                        textView.setText(String.format("%s%s", textView.getTag(), TextUtils.isEmpty(millsText) ? "" : millsText));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // stop clears handler, and that is what keeps a stopped runnable from reposting itself
            // here.
            if (handler != null) {
                handler.postDelayed(this, 1000);
            }
        }

        /**
         * Removes pending ticks and drops the handler for good, so a stopped runnable never
         * restarts; initCountDown creates a new one instead.
         */
        public void stop() {
            if (handler != null) {
                handler.removeCallbacks(this);
                handler = null;
            }
        }

        /**
         * True when no entry has a finish time left to count down.
         */
        boolean isCanStop() {
            return millsMap.isEmpty();
        }
    }

    /**
     * 倒计时结束回调
     */
    public interface CountDownFinishBack {
        /**
         * 时间结束
         */
        void finish();
    }
}
