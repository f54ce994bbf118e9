/*
 * Creates or edits one blood sugar record. Intent extras from either start method set the mode,
 * the record id, the measurement type, the starting value, the label text and the date. A
 * horizontal ruler drives the displayed value, and Save sends that text. In add mode, Save posts
 * type, value and currentTimeStamp to the record endpoint, and the date can be picked within a
 * window that ends now. In edit mode the date is fixed, Save posts only id and value, and a header
 * action deletes the record after confirmation. Each request shows a loading dialog and finishes
 * the screen only when the response's ret is "0".
 */
package com.prirerix.home.bloodsugar;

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
import com.prirerix.home.widget.weight.ruler.HorizonRulerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.domain.GsonDealWith;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolWidget;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class AddEditRecordBloodSugarActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtSelectDate;
    private TextView txtTitleType;
    private TextView txtSugarValue;
    private HorizonRulerView horizonRuler;
    private TextView txtSave;
    /**
     * The day to record. It is parsed from the date_time extra and replaced with epoch seconds
     * when a date is picked; it stays 0 if no date was passed or picked.
     */
    private long currentTimeStamp;
    /**
     * How many days back the picker may go. It is 280 when the extra is absent, and
     * getDateCalendar also resets a negative value to 280.
     */
    private int diffDay;

    private boolean isEdit = false;
    private String date_time;
    private String record_id;
    private int type;
    private String default_value;
    private String type_desc;


    /**
     * Leaves out diffDay, so initView falls back to a 280-day window.
     */
    public static void startAddEditRecordBloodSugarActivity(Context context, boolean isEdit, String date, String id, int type, String value, String desc) {
        Intent intent = new Intent(context, AddEditRecordBloodSugarActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("date_time", date);
        intent.putExtra("record_id", id);
        intent.putExtra("type", type);
        intent.putExtra("default_value", value);
        intent.putExtra("type_desc", desc);
        context.startActivity(intent);
    }

    public static void startAddEditRecordBloodSugarActivity(Context context, boolean isEdit, String date, String id, int type, String value, String desc, int diffDay) {
        Intent intent = new Intent(context, AddEditRecordBloodSugarActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("date_time", date);
        intent.putExtra("record_id", id);
        intent.putExtra("type", type);
        intent.putExtra("default_value", value);
        intent.putExtra("type_desc", desc);
        intent.putExtra("diffDay", diffDay);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_blood_sugar_record_activity);
        initView();
    }

    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("血糖记录");

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        date_time = getIntent().getStringExtra("date_time");
        record_id = getIntent().getStringExtra("record_id");
        type = getIntent().getIntExtra("type", 0);
        default_value = getIntent().getStringExtra("default_value");
        type_desc = getIntent().getStringExtra("type_desc");
        diffDay = getIntent().getIntExtra("diffDay", 280);

        txtSelectDate = findViewById(R.id.txt_select_date);
        txtTitleType = findViewById(R.id.txt_title_type);
        txtSugarValue = findViewById(R.id.txt_sugar_value);
        horizonRuler = findViewById(R.id.horizon_ruler);
        txtSave = findViewById(R.id.txt_save);

        // The ruler spans 0 to 15, the same bounds the translate listener clamps the label to.
        horizonRuler.setMaxAndMinValue(15, 0);
        txtTitleType.setText(type_desc);
        // Shows the passed value as text first; the ruler is positioned from it further down,
        // inside the try block.
        txtSugarValue.setText(default_value);

        ToolCollecteData.collectStringData(this, "21941", type + "| | | | ");

        if (isEdit) {
            // Delete is offered only in edit mode. With an empty record_id the tap is logged but
            // no dialog opens.
            getTitleHeaderBar().showRightText("删除记录").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToolCollecteData.collectStringData(AddEditRecordBloodSugarActivity.this, "21949");
                    if (!TextUtils.isEmpty(record_id)) showDialog(record_id);
                }
            });
            // Clears the arrow drawable in edit mode, where tapping the date does nothing; add
            // mode shows it.
            txtSelectDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
        } else {
            txtSelectDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.pp_universal_fetus_info_des,0);
        }

        horizonRuler.setTranslateListener(new BaseRulerView.OnTranslateListener() {
            @Override
            public void onTranslate(float lastValue, float newValue) {
                // Uses lastValue, not newValue. Values strictly between 0 and 15 are shown with
                // one decimal, so 6.47 becomes "6.5". Values below 0 or above 15 clamp to "0.0" or
                // "15.0", and exactly 0 or 15 leave the label unchanged.
                if (lastValue > 0 && lastValue < 15) {
                    DecimalFormat format = new DecimalFormat("#0.0");
                    String result = format.format(lastValue);
                    txtSugarValue.setText(result);
                } else if (lastValue < 0) {
                    txtSugarValue.setText("0.0");
                } else if (lastValue > 15) {
                    txtSugarValue.setText("15.0");
                }
            }
        });
        txtSave.setOnClickListener(this);
        txtSelectDate.setOnClickListener(this);
        try {
            // The extra uses yyyy/MM/dd and is displayed as yyyy-MM-dd. Without a slash, the label
            // keeps its existing text.
            if (!TextUtils.isEmpty(date_time) && date_time.contains("/")) {
                String replace = date_time.replace("/", "-");
                txtSelectDate.setText(replace);
            }

            if (!TextUtils.isEmpty(default_value)) {
                // Float.valueOf throws on non-numeric text, and the catch then also skips the
                // timestamp parse below, leaving currentTimeStamp at 0.
                horizonRuler.setCurrentValue(Float.valueOf(default_value));
            }

            // Parsed with the slash pattern, so date_time must be in yyyy/MM/dd form for a nonzero
            // timestamp.
            if (!TextUtils.isEmpty(date_time)) currentTimeStamp = Long.valueOf(ToolDate.toTimeStamp(date_time, "yyyy/MM/dd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialog(final String id) {
        ToolWidget.showConfirmDialog(this, "确定删除该条记录？", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Deletion runs only after the confirm button; the id is captured when the dialog
                // is built.
                deleteData(id);
            }
        }, true);
    }

    private void deleteData(String id) {
        PostRequest request = (PostRequest) OkGo.post(BaseDefine.host + "/preg-Bloodglucose/deleteGlu")
                .params("mvc", "1")
                .params("id", id);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                dismissLoadingDialog();
                // Only ret "0" shows the toast and closes the screen; any other ret keeps the
                // screen open.
                if ("0".equals(GsonDealWith.parseLmbResult(body, JSONObject.class).ret)) {
                    showShortToast("删除成功");
                    AddEditRecordBloodSugarActivity.this.finish();
                }
            }
        });
    }

    private void saveData(String value) {
        // recordday carries currentTimeStamp, which is 0 when neither the extra nor the picker set
        // it.
        PostRequest request = (PostRequest) OkGo.post(BaseDefine.host + "/preg-Bloodglucose/recordGlu")
                .params("mvc", "1")
                .params("type", type)
                .params("value", value)
                .params("recordday", currentTimeStamp);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                dismissLoadingDialog();
                if ("0".equals(GsonDealWith.parseLmbResult(body, JSONObject.class).ret)) {
                    showShortToast("保存成功");
                    AddEditRecordBloodSugarActivity.this.finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showShortToast("修改失败");
            }
        });
    }

    private void updateData(String value) {
        // Editing sends only id and value; the type and date of the existing record are not sent.
        PostRequest request = (PostRequest) OkGo.post(BaseDefine.host + "/preg-Bloodglucose/editGlu")
                .params("mvc", "1")
                .params("id", record_id)
                .params("value", value);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }

            @Override
            public void onSuccess(String body, Call call, Response response) {
                dismissLoadingDialog();
                if ("0".equals(GsonDealWith.parseLmbResult(body, JSONObject.class).ret)) {
                    showShortToast("修改成功");
                    AddEditRecordBloodSugarActivity.this.finish();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showShortToast("修改失败");
            }
        });
    }

    private void selectDate() {
        Calendar[] calendars = getDateCalendar();
        // build receives the selected, minimum and maximum calendars in that order, matching the
        // array from getDateCalendar.
        ProblemDescDateSelectManager dateSelectManager = new ProblemDescDateSelectManager.Builder(AddEditRecordBloodSugarActivity.this)
                .setDateCallBack(new ProblemDescDateSelectManager.DateCallBack() {
                    @Override
                    public void onDate(Date date) {
                        // Converts the picker's milliseconds to seconds, the unit passed to
                        // ToolDate.timeStampFormatDate here and in getDateCalendar.
                        long l = date.getTime() / 1000;
                        txtSelectDate.setText(ToolDate.timeStampFormatDate("yyyy-MM-dd", l));
                        currentTimeStamp = l;
                    }
                })
                .build(calendars[0], calendars[1], calendars[2], "");
        dateSelectManager.show();
    }

    private Calendar[] getDateCalendar() {
        Calendar minCalendar = Calendar.getInstance();
        Calendar maxCalendar = Calendar.getInstance();
        Calendar selectCalendar = Calendar.getInstance();

        // Round-trips currentTimeStamp through a yyyy-MM-dd string to set year, month and day on a
        // calendar that keeps the current time of day. Calendar months are zero-based, hence the
        // minus one. A parse failure leaves the selection at today.
        String dateStr = ToolDate.timeStampFormatDate("yyyy-MM-dd", currentTimeStamp);
        String[] split = dateStr.split("-");
        if (split.length == 3) {
            try {
                selectCalendar.set(Calendar.YEAR, Integer.parseInt(split[0]));
                selectCalendar.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
                selectCalendar.set(Calendar.DATE, Integer.parseInt(split[2]));
            } catch (Exception e) {}
        }

        if (diffDay < 0) {
            diffDay = 280;
        }

        // Both the minimum and maximum start at now, so diffDay 280 lets the picker reach back
        // exactly 280 days from the current moment.
        minCalendar.add(Calendar.DATE, -diffDay);

        return new Calendar[]{selectCalendar, minCalendar, maxCalendar};
    }

    @Override
    public void onClick(View view) {
        if (view == txtSave) {
            ToolCollecteData.collectStringData(this, "21943", type + "| | | | ");
            String s = txtSugarValue.getText().toString();
            // Nothing is sent while the value label is empty.
            if (TextUtils.isEmpty(s)) return;

            if (isEdit) {
                updateData(s);
            } else {
                saveData(s);
            }
        } else if (view == txtSelectDate) {
            ToolCollecteData.collectStringData(this, "21942");
            // the date of an existing record cannot be changed
            if (!isEdit) {
                selectDate();
            }
        }
    }
}
