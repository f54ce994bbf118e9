/*
 * Lists weekly weight reminders and lets the user switch each one on or off and change its time.
 * getData fills the adapter from remindList. The header's right text puts the adapter into edit
 * mode, where an item tap opens a time picker that edits that bean in place and sets
 * isEditItemTime. Leaving edit mode, either through "完成" or by agreeing in the back prompt,
 * uploads the whole list through updateRemindTime, which clears the flag. Status changes go out at
 * once, one item per request, through remindStatus. Each request shows the loading dialog before
 * sending and dismisses it on success or error.
 */
package com.prirerix.home.weight.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.weight.manager.adapter.SetWeightTimeNoticeAdapter;
import com.prirerix.home.weight.manager.bean.SetWeightTimeListBean;
import com.prirerix.home.widget.time.TimePickDialogUtil;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.utils.ToolOthers;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 自定义提醒时间
 */

public class SetWeightTimeNoticeActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView listview;
    private SetWeightTimeNoticeAdapter mAdapter;
    /**
     * True once a picked time has changed a bean since the last upload; backBtnClick uses it to
     * decide whether to warn about unsaved changes.
     */
    private boolean isEditItemTime;
    private TextView mRight;

    public static void startSetWeightTimeNoticeActivity(Context context) {
        Intent intent = new Intent(context, SetWeightTimeNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_weight_time_notice_activity);

        initView();
        getData();
    }

    protected void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("自定义提醒时间");
        mRight = getTitleHeaderBar().showRightText("编辑");
        listview = (RecyclerView) findViewById(R.id.listview);

        mRight.setOnClickListener(this);
        listview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mAdapter = new SetWeightTimeNoticeAdapter(this);
        listview.setAdapter(mAdapter);
        // Item callbacks send status taps to remindStatus and time edits to selectTimeDialog.
        mAdapter.setOnItemClickListener(new SetWeightTimeNoticeAdapter.OnItemClickListener() {
            @Override
            public void onStatusClick(int week, int status) {
                remindStatus(week, status);
            }

            @Override
            public void onEditSetTime(SetWeightTimeListBean bean) {
                selectTimeDialog(bean);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == mRight) {
            // Flips edit mode, and the label reads "完成" while editing. Only the switch out of edit
            // mode uploads, even when no time was changed.
            boolean edit = !mAdapter.isEdit();
            mAdapter.setEdit(edit);
            mRight.setText(edit ? "完成" : "编辑");
            if (!edit) { //点击完成
                updateRemindTime(mAdapter.getmList());
            }
        }
    }

    /**
     * 选择提醒时间
     */
    private void selectTimeDialog(final SetWeightTimeListBean timeListBean) {
        // The picker starts from the bean's stored hour and minute joined with a colon.
        String setTime = timeListBean.hour + ":" + timeListBean.minute;
        TimePickDialogUtil timePickDialog = new TimePickDialogUtil(this, setTime, "提醒时间");

        timePickDialog.dateTimePicKDialog(new TimePickDialogUtil.OnTimeChangeListener() {

            @Override
            public void onTimeChange(Integer hour, Integer minute) {
                // Pads to two digits, so hour 7 and minute 5 become "07" and "05".
                String smath = hour < 10 ? "0" + hour : String.valueOf(hour);
                String mminute = minute < 10 ? "0" + minute : String.valueOf(minute);
                isEditItemTime = true;
                timeListBean.hour = smath;
                timeListBean.minute = mminute;
                // Keeps the first two characters of week_desc and replaces the rest with the new
                // time, so "XX08:30" with 7:05 picked becomes "XX07:05". The change stays local
                // until updateRemindTime sends it.
                timeListBean.week_desc = timeListBean.week_desc.substring(0, 2) + smath + ":" + mminute;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getData() {
        OkGo.<String>post(PregDefine.host + "/preg-Weight/remindList")
                .params("mvc", "1")
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoadingDialog();
                        // An empty body, a ret other than "0", missing data or an empty parsed
                        // list all leave the adapter as it was.
                        if (!TextUtils.isEmpty(s)) {
                            LmbRequestResult result = ToolOthers.getJsonResult(s, JSONObject.class);
                            if ("0".equals(result.ret) && result.data != null) {
                                List<SetWeightTimeListBean> list = SetWeightTimeListBean.parse((JSONObject) result.data);
                                if (list != null && list.size() > 0) {
                                    mAdapter.setData(list);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoadingDialog();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Sends the hardware back key through the same check as the title bar back button.
        backBtnClick();
    }

    @Override
    protected boolean backBtnClick() {
        // Prompts only in edit mode with an unsaved time change. "好的" leaves edit mode and uploads
        // but stays on the screen; "不用了" clears the flag and closes. Otherwise the activity
        // finishes at once. Returning true marks the back event as handled.
        if (mAdapter.isEdit() && isEditItemTime) {
            new AlertDialog.Builder(this, R.style.DatePickerDialogTheme)
                    .setMessage("您已修改了时间，建议点击右上角完成保存修改")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            mAdapter.setEdit(false);
                            mRight.setText("编辑");
                            updateRemindTime(mAdapter.getmList());
                        }
                    })
                    .setNegativeButton("不用了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            isEditItemTime = false;
                            finish();
                        }
                    }).show();
        } else {
            finish();
        }
        return true;
    }

    /**
     * 修改提醒状态
     *
     * @param week
     * @param status
     */
    private void remindStatus(int week, int status) {
        // Sends one item's week and its new status; the response body is not checked.
        OkGo.<String>post(PregDefine.host + "/preg-Weight/updateRemindStatus")
                .params("mvc", "1")
                .params("week", week)
                .params("status", status)
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoadingDialog();
                    }

                });
    }


    /**
     * 修改 提醒时间
     */
    private void updateRemindTime(List<SetWeightTimeListBean> list) {
        // Cleared before the request is sent, so the back prompt no longer appears whatever the
        // upload returns.
        isEditItemTime = false;
        // The list is serialised with fastjson, parsed back into a JSONArray and serialised again,
        // and the resulting JSON text is sent as the single list parameter.
        String jsonArray = JSON.toJSONString(list);
        JSONArray array = JSONArray.parseArray(jsonArray);

        OkGo.<String>post(PregDefine.host + "/preg-Weight/updateRemindTime")
                .params("mvc", "1")
                .params("list", array.toJSONString())
                .execute(new StringCallback() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dismissLoadingDialog();
                    }
                });
    }
}
