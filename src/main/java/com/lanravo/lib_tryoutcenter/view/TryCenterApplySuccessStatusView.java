/*
 * Renders one numbered step of a successful tryout application: title, HTML subtitle, a status
 * line and an action button. Its look and click target depend on the bean's status code and on the
 * parent bean's invalid flag. For status 100 or 102 with an expiry close enough, a static Handler
 * counts down once per second into the status text, using a weak reference to that text. It calls
 * back when the count reaches zero. Rebinding and detaching from the window both clear pending
 * countdown messages.
 */
package com.lanravo.lib_tryoutcenter.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryCenterOrderDetailActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportEditActivity;
import com.lanravo.MaMaHelp.tryout.lib_trycenter.TryoutReportListActivity;
import com.lanravo.MaMaHelp.tryout.tryoutBean.ApplySuccessBean;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;

import java.lang.ref.WeakReference;

public class TryCenterApplySuccessStatusView extends LinearLayout {
    private TextView tvNum;
    private TextView tvTitle;
    private TextView tvStatus;
    private TextView tvDesc;
    private TextView tvAction;
    private ApplySuccessBean.StatusListBean statusListBean;
    /**
     * Created on the first bind that needs a countdown and reused by later binds.
     */
    private CountDownHandler countDownHandler;

    private void assignViews() {
        tvNum = findViewById(R.id.num);
        tvTitle = findViewById(R.id.tv_title);
        tvStatus = findViewById(R.id.tv_status);
        tvDesc = findViewById(R.id.tv_desc);
        tvAction = findViewById(R.id.tv_action);
    }

    public TryCenterApplySuccessStatusView(Context context) {
        this(context, null);
    }

    public TryCenterApplySuccessStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TryCenterApplySuccessStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.trycenter_apply_success_status_item, this);
        assignViews();
    }

    /**
     * Binds one step. num is the step number shown, tryId is passed to the screens this step opens
     * and to logging, and the callback receives the countdown's end.
     */
    public void setStatusListBean(int num, final ApplySuccessBean.StatusListBean statusListBean, final ApplySuccessBean applySuccessBean, final String tryId, CountDownDoneCallBack countDownDoneCallBack) {
        this.statusListBean = statusListBean;
        tvNum.setText(String.valueOf(num));
        tvTitle.setText(statusListBean.title);
        // sub_title is parsed as HTML, so its markup is rendered rather than shown as text.
        tvDesc.setText(Html.fromHtml(statusListBean.sub_title));
        tvAction.setText(statusListBean.btn_text);

        // A non-empty countdown description wins over the goods status tip; a running countdown
        // later overwrites either text.
        if (!StringUtils.isEmpty(statusListBean.count_down_desc)) {
            tvStatus.setText(statusListBean.count_down_desc);
        } else {
            tvStatus.setText(statusListBean.goods_status_tips);
        }

        // The red, active style needs both is_show == 1 and a parent not flagged invalid; any
        // other case gets the grey style.
        if (statusListBean.is_show == 1 && applySuccessBean.invalid != 1) {
            tvAction.setBackgroundResource(R.drawable.lmall_tryout_center_button_remind_bg2);
            tvAction.setTextColor(getResources().getColor(R.color.red_1));
        } else {
            tvAction.setBackgroundResource(R.drawable.ccc_border_r360);
            tvAction.setTextColor(getResources().getColor(R.color.gray_c));
        }

        if (StringUtils.isEmpty(statusListBean.btn_text)) {
            tvAction.setVisibility(View.GONE);
        } else {
            tvAction.setVisibility(View.VISIBLE);
        }

        // Drops ticks left from an earlier bind so two countdowns never write to the same text.
        if (countDownHandler != null) countDownHandler.removeCallbacksAndMessages(null);

        // expire_time is compared with the current time in seconds, so countDown is the number of
        // seconds left and is negative once expired.
        int countDown = (int) (statusListBean.expire_time - System.currentTimeMillis() / 1000);
        if (statusListBean.status == 100) {
            // Status 100 counts down only inside the last two days (172800 s); 200000 s left shows
            // no timer, 3600 s left starts one.
            if (countDown < 2 * 24 * 60 * 60 && countDown > 0) {
                // An existing handler is reused as it is, with the seconds, prefix and callback
                // set when it was created.
                if (countDownHandler == null) {
                    countDownHandler = new CountDownHandler(new WeakReference<>(tvStatus), countDown, "名额失效还剩 ");
                    countDownHandler.setCountDownDoneCallBack(countDownDoneCallBack);
                }
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } else if (statusListBean.status == 102) {
            // Status 102 uses a one-day window (86400 s) and a shorter prefix.
            if (countDown < 24 * 60 * 60 && countDown > 0) {
                if (countDownHandler == null) {
                    countDownHandler = new CountDownHandler(new WeakReference<>(tvStatus), countDown, "还剩 ");
                    countDownHandler.setCountDownDoneCallBack(countDownDoneCallBack);
                }
                countDownHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }

        // The action depends on the status at click time; statuses other than 100, 102, 103 and
        // 105 do nothing.
        tvAction.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (statusListBean.status) {
                    case 100:
                        if (applySuccessBean.goods != null) {
                            // Logs the click with the try id before opening the goods link in a
                            // web view.
                            ToolCollecteData.collectStringData(getContext(), "21968", tryId + "| | | | ");
                            AppManagerWrapper.getInstance().getAppManger().startBaseWebView(getContext(), applySuccessBean.goods.goods_link);
                        }
                        break;
                    case 102:
                        // An invalid application only shows its tip and does not open the order
                        // detail.
                        if(applySuccessBean.invalid ==1){
                            LmbToast.makeText(getContext(), applySuccessBean.invalid_tips, Toast.LENGTH_SHORT).show();
                        }else {
                            TryCenterOrderDetailActivity.startActivity(getContext(), tryId);
                            ToolCollecteData.collectStringData(getContext(), "21969", tryId + "| | | | ");
                        }
                        break;
                    case 103:
                        // When the report step is shown, an empty tid opens the report editor and
                        // a present tid opens that existing topic.
                        if (statusListBean.is_show == 1) {
                            if (StringUtils.isEmpty(statusListBean.tid)) {
                                Intent intent = new Intent(getContext(), TryoutReportEditActivity.class);
                                intent.putExtra("tryoutid", tryId);
                                intent.putExtra("catid", "2");
                                getContext().startActivity(intent);

                                ToolCollecteData.collectStringData(getContext(), "21970", tryId + "| | | | ");
                            } else {
                                AppManagerWrapper.getInstance().getAppManger().startTopicDetail(getContext(), statusListBean.tid, -1);
                            }
                        }else if(applySuccessBean.invalid ==1){
                            LmbToast.makeText(getContext(), applySuccessBean.invalid_tips, Toast.LENGTH_SHORT).show();
                        } else if (statusListBean.is_show == 0) {
                            LmbToast.makeText(getContext(), statusListBean.tips, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 105:
                        Intent intent = new Intent(getContext(), TryoutReportListActivity.class);
                        intent.putExtra("try_id", tryId);
                        intent.putExtra("catid", "2");
                        getContext().startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownHandler != null) countDownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static so it holds no implicit reference to the view. Each message shows one second and
     * schedules the next.
     */
    private static class CountDownHandler extends Handler {
        /**
         * Lets the text view be collected while a message is still queued; ticks after that update
         * nothing.
         */
        private WeakReference<TextView> weakReference;
        private int countDownTime;
        private String txt;
        private CountDownDoneCallBack countDownDoneCallBack;
        private boolean isCancel = false;

        private CountDownHandler(WeakReference<TextView> weakReference, int countDownTime, String txt) {
            this.weakReference = weakReference;
            this.countDownTime = countDownTime;
            this.txt = txt;
        }

        /**
         * When set, ticks stop decrementing and rescheduling, but the done check below still runs.
         */
        public void setCancel(boolean cancel) {
            isCancel = cancel;
        }

        /**
         * Swaps the target text and the remaining seconds for later ticks.
         */
        public void setWeakReferenceAndTime(WeakReference<TextView> weakReference, int time) {
            this.weakReference = weakReference;
            this.countDownTime = time;
        }

        public void setCountDownDoneCallBack(CountDownDoneCallBack countDownDoneCallBack) {
            this.countDownDoneCallBack = countDownDoneCallBack;
        }

        /**
         * With 2 seconds left, the first tick shows 2 s and leaves 1, and the next shows 1 s and
         * leaves 0, at which point the done check fires.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (countDownTime > 0 && !isCancel) {
                // The seconds are converted to milliseconds for the formatter.
                String strTime = ToolDate.stringForTime(countDownTime * 1000);
                TextView textView = weakReference.get();
                if (textView != null) textView.setText(txt + strTime);
                countDownTime--;
                sendEmptyMessageDelayed(0, 1000);
            }

            // Runs after the decrement, so the callback fires on the same tick that shows the last
            // second.
            if (countDownTime <= 0) {
                if (countDownDoneCallBack != null) countDownDoneCallBack.onDone();
            }
        }
    }

    /**
     * Told when a countdown reaches zero, for example so the owner can reload the statuses.
     */
    public interface CountDownDoneCallBack {
        void onDone();
    }
}
