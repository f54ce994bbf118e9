/*
 * Lets the user enter a blood pressure reading with two ruler widgets and a date, then adds it as
 * a new record or updates an existing one through POST requests. initView reads the extras set by
 * the static starters, fills the rulers and labels from the passed values or from defaults of 110
 * and 70, and derives the record time in seconds. Dragging a ruler writes its rounded value into a
 * label, and the save click reads those labels, not the rulers. In edit mode the date is fixed and
 * a header action deletes the record after confirmation. Each request closes the screen only when
 * the response's ret is "0".
 */
package com.prirerix.home.bloodpressure;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.questions.detail.ProblemDescDateSelectManager;
import com.prirerix.home.widget.weight.ruler.BaseRulerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.base.utils.LiveDataBusUtil;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolWidget;

import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddEditRecordBloodPressureActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtSelectDate;
    private TextView txtSystolicValue;
    private BloodPressureRulerView systolicHorizonRuler;
    private TextView txtDiastolicValue;
    private BloodPressureRulerView diastolicHorizonRuler;
    private TextView txtSave;
    /**
     * Chooses the mode: true sends saves to the update endpoint, shows the delete action and
     * blocks the date picker; false sends saves to the add endpoint.
     */
    private boolean isEdit;
    /**
     * Record time in seconds since the epoch, derived the same way as System.currentTimeMillis() /
     * 1000; it seeds the date picker and is sent as date_time when adding.
     */
    private long currentTimeStamp;
    /**
     * Date passed by the caller; initView expects the "yyyy/MM/dd" pattern and shows it with "-"
     * separators.
     */
    private String timeStr;

    private String recordId;
    private String systolic_pressure;
    private String diastolic_pressure;
    /**
     * Number of days before today that the date picker lets the user go back; 280 is used when the
     * extra is absent or negative.
     */
    private int diffDay;

    /**
     * Starts the screen without a diffDay extra, so initView falls back to 280 days for the picker
     * range. The extra keys here must match the ones read in initView.
     */
    public static void startAddEditRecordBloodPressureActivity(Context context, boolean isEdit, String timeStr, String id,
                                                               String diastolic_pressure, String systolic_pressure) {
        Intent intent = new Intent(context, AddEditRecordBloodPressureActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("timeStr", timeStr);
        intent.putExtra("id", id);
        intent.putExtra("diastolic_pressure", diastolic_pressure);
        intent.putExtra("systolic_pressure", systolic_pressure);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above, but also passes diffDay, which sets how far back the date picker
     * reaches.
     */
    public static void startAddEditRecordBloodPressureActivity(Context context, boolean isEdit, String timeStr, String id,
                                                               String diastolic_pressure, String systolic_pressure, int diffDay) {
        Intent intent = new Intent(context, AddEditRecordBloodPressureActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("timeStr", timeStr);
        intent.putExtra("id", id);
        intent.putExtra("diastolic_pressure", diastolic_pressure);
        intent.putExtra("systolic_pressure", systolic_pressure);
        intent.putExtra("diffDay", diffDay);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_blood_pressure_record_activity);
        initView();
    }

    private void initView() {
        ToolCollecteData.collectStringData(this, "21925");
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("血压记录");
        txtSelectDate = (TextView) findViewById(R.id.txt_select_date);
        txtSystolicValue = (TextView) findViewById(R.id.txt_systolic_value);
        systolicHorizonRuler = (BloodPressureRulerView) findViewById(R.id.systolic_horizon_ruler);
        txtDiastolicValue = (TextView) findViewById(R.id.txt_diastolic_value);
        diastolicHorizonRuler = (BloodPressureRulerView) findViewById(R.id.diastolic_horizon_ruler);
        txtSave = (TextView) findViewById(R.id.txt_save);

        //设置血压值范围
        systolicHorizonRuler.setMaxAndMinValue(300, 40);
        diastolicHorizonRuler.setMaxAndMinValue(300, 40);

        // All values come from the launching intent; a missing string extra reads as null, which
        // the TextUtils.isEmpty checks below skip.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        timeStr = getIntent().getStringExtra("timeStr");
        recordId = getIntent().getStringExtra("id");
        systolic_pressure = getIntent().getStringExtra("systolic_pressure");
        diastolic_pressure = getIntent().getStringExtra("diastolic_pressure");
        diffDay = getIntent().getIntExtra("diffDay", 280);
        // In edit mode the header gets a delete action, which only opens the confirmation when a
        // record id was passed.
        if (isEdit) {
            getTitleHeaderBar().showRightText("删除记录").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(AddEditRecordBloodPressureActivity.this, "21934");
                    if (!TextUtils.isEmpty(recordId)) {
                        showDialog(recordId);
                    }
                }
            });
            // Each edited value fills both its label and its ruler, so the label matches the
            // ruler's position before any drag; an empty value leaves both untouched.
            if (!TextUtils.isEmpty(systolic_pressure)) {
                txtSystolicValue.setText(systolic_pressure);
                systolicHorizonRuler.setCurrentValue(Float.valueOf(systolic_pressure));
            }
            if (!TextUtils.isEmpty(diastolic_pressure)) {
                txtDiastolicValue.setText(diastolic_pressure);
                diastolicHorizonRuler.setCurrentValue(Float.valueOf(diastolic_pressure));
            }
        } else {
            // New records start at 110 over 70, both inside the 40 to 300 ruler range set above.
            txtSystolicValue.setText("110");
            systolicHorizonRuler.setCurrentValue(110);
            txtDiastolicValue.setText("70");
            diastolicHorizonRuler.setCurrentValue(70);

        }

        if (!TextUtils.isEmpty(timeStr)) {
            // For today's date the current moment is used instead of parsing the string, so a new
            // record made today keeps the time of day.
            if (ToolDate.getCurrTime("yyyy/MM/dd").equals(timeStr)) {
                currentTimeStamp = System.currentTimeMillis() / 1000;
            } else {
                currentTimeStamp = Long.valueOf(ToolDate.toTimeStamp(timeStr, "yyyy/MM/dd"));
            }
            // The label is only set when the string holds "/"; for example "2/3" would be shown as
            // "2-3".
            if (timeStr.contains("/")) {
                String replace = timeStr.replace("/", "-");
                txtSelectDate.setText(replace);
            }
        } else {
            // With no date passed, both the timestamp and the label use the current time.
            currentTimeStamp = System.currentTimeMillis() / 1000;
            txtSelectDate.setText(ToolDate.getCurrTime("yyyy-MM-dd"));

        }

        txtSelectDate.setOnClickListener(this);
        txtSave.setOnClickListener(this);

        // The drawable on the date label is removed in edit mode, matching onClick, which ignores
        // date clicks when editing.
        if (isEdit) {
            txtSelectDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            txtSelectDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_universal_fetus_info_des, 0);
        }

        // Keeps the systolic label in step with the ruler while it moves; values below 40 or above
        // 300 are shown as the bounds, and values inside are rounded, so 118.6 shows as 119.
        systolicHorizonRuler.setTranslateListener(new BaseRulerView.OnTranslateListener() {
            @Override
            public void onTranslate(float currentScaleValue, float lastScaleValue) {
                if (currentScaleValue > 40 && currentScaleValue < 300) {
                    txtSystolicValue.setText(String.valueOf(Math.round(currentScaleValue)));
                } else if (currentScaleValue < 40) {
                    txtSystolicValue.setText("40");
                } else if (currentScaleValue > 300) {
                    txtSystolicValue.setText("300");
                }
            }
        });

        // Same label update as the systolic ruler, applied to the diastolic label.
        diastolicHorizonRuler.setTranslateListener(new BaseRulerView.OnTranslateListener() {
            @Override
            public void onTranslate(float currentScaleValue, float lastScaleValue) {
                if (currentScaleValue > 40 && currentScaleValue < 300) {
                    txtDiastolicValue.setText(String.valueOf(Math.round(currentScaleValue)));
                } else if (currentScaleValue < 40) {
                    txtDiastolicValue.setText("40");
                } else if (currentScaleValue > 300) {
                    txtDiastolicValue.setText("300");
                }
            }
        });
    }

    /**
     * 显示删除弹窗
     */
    private void showDialog(final String id) {
        // Deletion only runs when the user confirms the dialog.
        ToolWidget.showConfirmDialog(AddEditRecordBloodPressureActivity.this, "确定删除该条记录？", "确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteData(id);
                    }
                }, true);
    }

    /**
     * 删除接口
     */
    private void deleteData(final String id) {
        // Sends the record id to the delete endpoint; on ret "0" the screen closes and a toast is
        // shown.
        PostRequest request = (PostRequest) OkGo.post(BaseDefine.host + "/preg-Bloodpressure/del")
                .params("mvc", "1")
                .params("id", id);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                // A ret other than "0" only hides the loading dialog and leaves the screen open.
                if ("0".equals(GsonDealWith.parseLmbResult(s, JSONObject.class).ret)) {
                    AddEditRecordBloodPressureActivity.this.finish();
                    showShortToast("删除成功");
                }
            }
        });
    }


    /**
     * 添加接口
     */
    private void saveData(final long date_time, final String diastolic_pressure, final String systolic_pressure) {
        // Sends the timestamp in seconds and both readings as the strings taken from the labels.
        PostRequest request = (PostRequest) OkGo.post(BaseDefine.host + "/preg-Bloodpressure/add")
                .params("mvc", "1")
                .params("date_time", date_time)
                .params("diastolic_pressure", diastolic_pressure)
                .params("systolic_pressure", systolic_pressure);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                if ("0".equals(GsonDealWith.parseLmbResult(s, JSONObject.class).ret)) {
                    showShortToast("保存成功");
                    // The saved date, formatted as yyyy-MM-dd, is posted on the
                    // refresh_blood_pressure_record bus key before the screen closes, so listeners
                    // can reload that day.
                    LiveDataBusUtil.get().with("refresh_blood_pressure_record").setValue(ToolDate.timeStampFormatDate("yyyy-MM-dd", date_time));
                    AddEditRecordBloodPressureActivity.this.finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showShortToast("保存失败");
            }
        });
    }

    /**
     * 修改接口
     */
    private void updateData(final String id, final String diastolic_pressure, final String systolic_pressure) {
        // Updates only the two readings for the given id; no date is sent, which is consistent
        // with the date being fixed in edit mode.
        PostRequest request = (PostRequest) OkGo.post(BaseDefine.host + "/preg-Bloodpressure/update")
                .params("mvc", "1")
                .params("id", id)
                .params("diastolic_pressure", diastolic_pressure)
                .params("systolic_pressure", systolic_pressure);

        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                if ("0".equals(GsonDealWith.parseLmbResult(s, JSONObject.class).ret)) {
                    showShortToast("修改成功");
                    AddEditRecordBloodPressureActivity.this.finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showShortToast("修改失败");
            }
        });

    }

    /**
     * Opens the date picker with the default, earliest and latest dates from getDateCalendar and
     * writes the chosen day back into the label and currentTimeStamp.
     */
    private void selectDate() {
        Calendar[] dateCalendar = getDateCalendar();
        new ProblemDescDateSelectManager.Builder(this).setDateCallBack(new ProblemDescDateSelectManager.DateCallBack() {
            @Override
            public void onDate(Date date) {
                // The picked Date is in milliseconds, so it is divided by 1000 before formatting.
                String format = ToolDate.timeStampFormatDate("yyyy-MM-dd", date.getTime() / 1000);
                txtSelectDate.setText(format);
                String currTime = ToolDate.getCurrTime("yyyy-MM-dd");
                // As in initView, picking today keeps the current moment; any other day is
                // converted from the formatted string.
                if (currTime.equals(format)) {
                    currentTimeStamp = System.currentTimeMillis() / 1000;
                } else {
                    currentTimeStamp = ToolDate.timestampToDate(format, "yyyy-MM-dd") / 1000;
                }

            }
        }).build(dateCalendar[0], dateCalendar[1], dateCalendar[2], "").show();
    }

    /**
     * Returns the default selection, the minimum and the maximum dates, in that order, which is
     * the order build() receives them in selectDate. The maximum is left at now.
     */
    private Calendar[] getDateCalendar() {
        Calendar defaultSelCalendar = Calendar.getInstance();
        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        // Splitting the formatted date on "-" yields year, month and day; a parse failure is
        // ignored and leaves the default on the current date for the fields not yet set.
        String[] split = ToolDate.timeStampFormatDate("yyyy-MM-dd", currentTimeStamp).split("-");
        if (split.length == 3) {
            try {
                defaultSelCalendar.set(Calendar.YEAR, Integer.parseInt(split[0]));
                // Calendar months start at 0, so a month part of 3 becomes 2.
                defaultSelCalendar.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                defaultSelCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]));
            } catch (Exception e) {
            }
        }
        // A negative diffDay is reset to 280; it is stored back in the field, so later calls reuse
        // it.
        if (diffDay < 0) {
            diffDay = 280;
        }
        // With diffDay 280, the earliest selectable day is 280 days before today.
        minCalendar.add(Calendar.DAY_OF_MONTH, -diffDay);
        return new Calendar[]{defaultSelCalendar, minCalendar, maxCalendar};
    }

    @Override
    public void onClick(View v) {
        // Saving reads the label text, which the ruler listeners keep current, and stops if either
        // is empty.
        if (v == txtSave) {
            ToolCollecteData.collectStringData(this, "21927");
            final String diastolic_pressure = txtDiastolicValue.getText().toString();
            final String systolic_pressure = txtSystolicValue.getText().toString();
            if (TextUtils.isEmpty(systolic_pressure) || TextUtils.isEmpty(diastolic_pressure)) {
                return;
            }
            // Edit mode updates the record by its id; otherwise a new record is added with
            // currentTimeStamp.
            if (isEdit) {
                updateData(recordId, diastolic_pressure, systolic_pressure);
            } else {
                saveData(currentTimeStamp, diastolic_pressure, systolic_pressure);
            }
        } else if (v == txtSelectDate) {
            // Date clicks do nothing in edit mode, so an existing record's date cannot change
            // here.
            if (isEdit) {
                return;
            }
            ToolCollecteData.collectStringData(this, "21926");
            selectDate();
        }
    }
}
