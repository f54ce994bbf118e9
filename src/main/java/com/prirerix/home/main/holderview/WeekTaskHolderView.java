/*
 * Shows the weekly to-do card of the pregnancy home page. bindData takes the task list, the
 * pregnancy info and the fetal-movement text from a PPFetusMainBean. It hands the list to an
 * AutoTextController that rotates one line every AUTO_SCROLL_TIME, and switches the card between a
 * 60dp layout with a movement title and a 45dp layout with an arrow. updateWeeklyTask replaces the
 * rotating lines in place, and a receiver registered while the view is attached refetches the
 * movement text from the server when either fetal-movement action is broadcast. Tapping the card
 * opens the task list for the current pregnancy week.
 */
package com.prirerix.home.main.holderview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.main.bean.PPFetusMainBean;
import com.prirerix.home.main.bean.PPFetusMainFetusInfoBean;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.main.preg.UpdateWeeklyTaskReceiver;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.widget.view.AutoText;
import com.prirerix.home.widget.view.AutoTextController;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolString;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本周您需要做的产检等事项主item
 */

public class WeekTaskHolderView extends MainItemHolderView implements AutoTextController.AutoChangeListener<String>, UpdateWeeklyTaskReceiver.UpdateWeeklyTaskListener{

    private final int AUTO_SCROLL_TIME = 3000; //每隔3秒滚动一条提醒
    private RelativeLayout mRemindBtn = null;
    private AutoText mRemindText = null;
    private AutoTextController<String> mAutoController = null; //控制滚动的对象
    /**
     * Set by onChangeIndex each time the controller reports a new position; stays -1 until the
     * first report.
     */
    private int mAutoIndex = -1; //提醒滚动到哪一条
    /**
     * Same list object as the bound bean's weekTask, so updateWeeklyTask edits the bean's list as
     * well as the one the controller rotates.
     */
    private List<String> mWeekTask = null;
    private PPFetusMainFetusInfoBean mFetusInfo = null;
    private ImageView ppBabyMainRemindImage;//左下角图标
    private ImageView remind_arrow;//无胎动提醒时，右侧箭头
    private TextView  txt_preg_reminding;//有胎动时，右侧标题
    private String quickening;//胎动提醒文字
    /**
     * Chooses between the baby and pregnancy icons and decides whether bindData may swap the icon;
     * the constructor assigns it before initUI reads it.
     */
    private boolean isPreg = true;

    public WeekTaskHolderView(Context context, boolean isPreg) {
        super(context);
        // Must be set before initUI below, which picks the starting icon from it.
        this.isPreg = isPreg;
        View view = LayoutInflater.from(context).inflate(R.layout.pp_holder_week_task, this);
        initUI(view);
        ToolCollecteData.collectStringData(mActivity, "21399", "3| | | | ");
    }

    @Override
    void initUI(View view) {
        mRemindBtn = (RelativeLayout) findViewById(R.id.pp_baby_main_remind_layout);
        mRemindText = (AutoText) findViewById(R.id.pp_baby_main_remind_auto);

        txt_preg_reminding = (TextView) view.findViewById(R.id.txt_preg_reminding);
        remind_arrow = (ImageView) view.findViewById(R.id.pp_baby_main_remind_arrow);
        ppBabyMainRemindImage = (ImageView) findViewById(R.id.pp_baby_main_remind_image);
        if(!isPreg) {
            ppBabyMainRemindImage.setImageResource(R.drawable.pp_43_baby_weekly);
        } else {
            ppBabyMainRemindImage.setImageResource(R.drawable.pp_43_pre_weekly);
        }
    }

    @Override
    public void bindData(Object dataObj) {
        // Any failure, such as dataObj not being a PPFetusMainBean, is caught and only printed,
        // leaving the card as it was.
        try {
            PPFetusMainBean mainBean = (PPFetusMainBean) dataObj;
            mFetusInfo = mainBean.preg_info;
            mWeekTask = mainBean.weekTask;
            quickening = mainBean.quickening;
            // With a null or empty task list nothing on the card changes, so no controller is
            // created and the card gets no click listener.
            if (mWeekTask != null && mWeekTask.size() > 0) {
                // The controller is built once and reused, so later binds only swap its text list.
                if (mAutoController == null) {
                    mAutoController = new AutoTextController<String>(AUTO_SCROLL_TIME, mRemindText, this);
                }
                mAutoController.setTextList(mWeekTask);

                // Non-empty movement text shows the title and hides the arrow at 60dp; null or
                // empty text does the reverse at 45dp and, in pregnancy mode, restores the icon
                // the other branch may have replaced.
                if (!TextUtils.isEmpty(quickening)) {
                    txt_preg_reminding.setVisibility(View.VISIBLE);
                    remind_arrow.setVisibility(View.INVISIBLE);

                    if (mRemindBtn.getLayoutParams() != null) {
                        // Relies on the parent being a LinearLayout; the height is written into
                        // the existing params object.
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRemindBtn.getLayoutParams();
                        if (params != null) {
                            params.height = LocalDisplay.dp2px(60);
                        }
                    }

                    txt_preg_reminding.setText(quickening);
                    // Baby mode keeps its weekly icon whatever the movement text is.
                    if(isPreg) {
                        ppBabyMainRemindImage.setImageResource(R.drawable.pp_v5032_2t_tixing_icon);//本周您要做的事下面的一个icon 添加胎动
                    }
                } else {
                    if(isPreg) {
                        ppBabyMainRemindImage.setImageResource(R.drawable.pp_43_pre_weekly);//本周您要做的事下面的一个icon
                    }
                    txt_preg_reminding.setVisibility(View.GONE);
                    remind_arrow.setVisibility(View.VISIBLE);
                    if (mRemindBtn.getLayoutParams() != null) {
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRemindBtn.getLayoutParams();
                        if (params != null) {
                            params.height = LocalDisplay.dp2px(45);
                        }
                    }
                }
                mRemindBtn.setOnClickListener(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until bindData has supplied pregnancy info; a fast repeat click is
        // dropped before both the launch and the statistics calls.
        if (mFetusInfo != null) {
            if (ToolOthers.isFastDoubleClick()) {
                return;
            }
            // Opens the day task list for the bound pregnancy week.
            PPMainLauncher.dayTaskList(mActivity, mFetusInfo.week);
            AnalyticsEvent.onEvent(mActivity, "YQ10110");
            ToolCollecteData.collectStringData(mActivity, "21011");
            ToolCollecteData.collectStringData(mActivity, "21231", " | | | |7");
            ToolCollecteData.collectStringData(mActivity,"21495");
        }
    }

    @Override
    public void updateWeeklyTask(ArrayList<String> list) {
        // Returns when no list has been bound yet; otherwise the bound list is emptied and
        // refilled from list in place.
        if (mWeekTask == null) {
            return;
        }

        mWeekTask.clear();
        mWeekTask.addAll(list);

        if (mWeekTask != null && mWeekTask.size() > 0) {
            mAutoController.setTextList(mWeekTask);
            mRemindBtn.setOnClickListener(this);
        } else {
            mWeekTask.clear();
            mWeekTask.add("本周的提醒都看完啦");
            mAutoController.setTextList(mWeekTask);
        }
    }

    @Override
    public void onChangeIndex(int index, List<String> data) {
        mAutoIndex = index;
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mReceiver is created with the field, so this test always passes; it is unregistered from
        // the same activity it was registered on in onAttachedToWindow.
        if(mReceiver != null) {
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration happens on every attach and is undone by the unregister on detach.
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction("Fetal_Movement_Action_Refresh");
        filter.addAction("Fetal_Movement_Action_Delete");
        mActivity.registerReceiver(mReceiver,filter);
    }

    private RefreshMsgReceiver mReceiver = new RefreshMsgReceiver();

    private class RefreshMsgReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //刷新标题
            OkGo.get(BaseDefine.host + "/preg/quickening/getquickenmsg")
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            // A body of exactly "99" shows a busy-network toast and leaves the
                            // title untouched.
                            if ("99".equals(s)) {
                                LmbToast.makeText(mActivity, "网络繁忙,请稍后再试", Toast.LENGTH_LONG).show();
                                return;
                            }
                            String msg = "";
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // Only ret "0" with a data object and a non-empty msg updates
                                // quickening and the title; any other reply keeps the previous
                                // text.
                                if (jsonObject.optString("ret").equals("0")) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    if (data == null) {
                                        return;
                                    }
                                    msg = data.optString("msg");
                                    if (!ToolString.isEmpty(msg)) {
                                        quickening = msg;
                                        txt_preg_reminding.setText(quickening);
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }

    }

}
