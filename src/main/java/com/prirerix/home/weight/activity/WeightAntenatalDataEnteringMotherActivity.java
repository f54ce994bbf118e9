/*
 * Lets the user add or edit one weight record for a mother during pregnancy, choosing a date and a
 * weight, and posts it to the server. The static starters put the extras in the intent, and
 * onCreate reads them. A parcelled record switches the screen into edit mode. The ruler listener,
 * the text watcher and the soft-keyboard callbacks keep three things in step: the text field, the
 * ruler and mWeightValue. The isOpenKeyboard flag decides whether the ruler or the keyboard drives
 * them. Save posts through requestData, and the result comes back in onSuccess or onFault, where
 * the code field picks what happens next.
 */
package com.prirerix.home.weight.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.WeightAntenatalMother;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.baby.postpartum.PPPostpartumRecoveryAct;
import com.prirerix.home.questions.detail.ProblemDescDateSelectManager;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.widget.weight.ruler.BaseRulerView;
import com.prirerix.home.widget.weight.ruler.HorizonRulerView;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.view.SoftKeyboardStateHelper;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolDate;
import com.lanravo.utils.ToolSoftInput;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 怀孕期孕妈人工输入记录
 */
@SuppressLint("SimpleDateFormat")
public class WeightAntenatalDataEnteringMotherActivity extends BaseActivity implements
        SoftKeyboardStateHelper.SoftKeyboardStateListener {
    private FrameLayout mSelectDate;
    private TextView mDate;
    private ImageView mWeightImage;
    private EditText mWeightTextView;
    private HorizonRulerView mWeightRulerView;
    private TextView mSave;
    private TextView txt_edit_weight;
    private TextView rightText;
    /**
     * Optional starting weight passed by the tab starter; it is used only when it is not empty and
     * not "0".
     */
    private String defWeight;

    /**
     * Created fresh in onCreate. It picks up the weight from ruler moves, and an id and rtime
     * after a save with code -1.
     */
    private WeightAntenatalMother mMotherBean = null;
    /**
     * The weight that save submits; zero or less makes save do nothing.
     */
    private float mWeightValue = 0;
    private String babyTime = "";
    /**
     * Record time in seconds, as a string, sent as "recordday"; it comes from selectDateStamp, the
     * edited record, or the date picker.
     */
    private String recordTime = "";
    /**
     * Non-null only when editing an existing record, which locks the date and shows a delete
     * action.
     */
    private WeightAntenatalMother mEditorMother = null;
    /**
     * -1 when started for a result or when editing; onSuccess then sets a result instead of
     * navigating.
     */
    private int code = 0;
    private boolean isTab = false;
    /**
     * "1" for a standalone screen and "2" inside a tab; it is used as the first field of the
     * statistics strings.
     */
    private String mMode = "";
    /**
     * Earliest selectable date in seconds; it defaults to 0 when the extra is absent.
     */
    private long minDateStamp;
    private int selectDateStamp;

    /**
     * While true, ruler movements do not overwrite the typed text.
     */
    private boolean isOpenKeyboard = false;

    /**
     * Passes code -1 so a successful save calls setResult(1) for the caller. The minimum date is
     * read from a preference string, defaulting to "0", and parsed with Long.valueOf.
     */
    public static void startInstance(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity,
                WeightAntenatalDataEnteringMotherActivity.class);
        intent.putExtra("code", -1);
        intent.putExtra("minDateStamp", Long.valueOf(PreferenceUtil.getInstance(activity).getString(WeightPreferenceKeys.Weight_Baby_Time, "0")));
        // Current time in whole seconds, narrowed to int to match the getIntExtra read in
        // onCreate.
        intent.putExtra("selectDateStamp", (int) (System.currentTimeMillis() / 1000));
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * No "code" extra is set, so code stays 0 and a successful save takes the navigation branch of
     * onSuccess.
     */
    public static void startInstance(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity,
                WeightAntenatalDataEnteringMotherActivity.class);
        intent.putExtra("minDateStamp", Long.valueOf(PreferenceUtil.getInstance(activity).getString(WeightPreferenceKeys.Weight_Baby_Time, "0")));
        intent.putExtra("selectDateStamp", (int) (System.currentTimeMillis() / 1000));
        activity.startActivity(intent);
    }

    /**
     * Returns the intent instead of starting it. The int minDateStamp is widened to long because
     * onCreate reads it with getLongExtra, and an int extra would read back as the default 0.
     */
    public static Intent startInstanceForTab(Context activity, int minDateStamp, int selectDateStamp) {
        Intent intent = new Intent();
        intent.setClass(activity,
                WeightAntenatalDataEnteringMotherActivity.class);
        intent.putExtra("tab", true);
        intent.putExtra("minDateStamp", (long) minDateStamp);
        intent.putExtra("selectDateStamp", selectDateStamp);
        return intent;
    }

    /**
     * Same as the overload above, plus a default weight string that takes priority over the last
     * stored weight.
     */
    public static Intent startInstanceForTab(Context activity, int minDateStamp, int selectDateStamp, String defWeight) {
        Intent intent = new Intent();
        intent.setClass(activity,
                WeightAntenatalDataEnteringMotherActivity.class);
        intent.putExtra("tab", true);
        intent.putExtra("minDateStamp", (long) minDateStamp);
        intent.putExtra("selectDateStamp", selectDateStamp);
        intent.putExtra("defWeight", defWeight);
        return intent;
    }

    /**
     * Starts in edit mode; the record travels as a Parcelable under "mother", which onCreate reads
     * back.
     */
    public static void startInstance(Activity activity, WeightAntenatalMother motherBean) {
        Intent intent = new Intent();
        intent.setClass(activity,
                WeightAntenatalDataEnteringMotherActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("mother", motherBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private ScrollView sc_layout;

    private SoftKeyboardStateHelper softKeyboardStateHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weight_antenatal_data_entering_mother_activity);

        initView();
        // The ruler spans 30 to 120, the same bounds that save and the keyboard clamp enforce.
        mWeightRulerView.setBgColor(0xFFF2F2F2);
        mWeightRulerView.setMaxAndMinValue(120, 30);
        mMotherBean = new WeightAntenatalMother();
        if (getIntent() != null) {
            Intent intent = getIntent();
            mEditorMother = intent.getParcelableExtra("mother");
            code = intent.getIntExtra("code", 0);
            isTab = intent.getBooleanExtra("tab", false);
            // Missing stamps fall back to 0.
            minDateStamp = getIntent().getLongExtra("minDateStamp", 0);
            selectDateStamp = getIntent().getIntExtra("selectDateStamp", 0);
            defWeight = getIntent().getStringExtra("defWeight");
        }
        // New-record mode: the date is editable, and the weight starts from defWeight, the
        // manager's last weight, or 50.
        if (mEditorMother == null) {
            getTitleHeaderBar().setTitle("手动录入");
            // The history shortcut appears only for the "lmbang" client flag. It opens the
            // pregnancy history or the baby history depending on the current state.
            if (BaseDefine.isClientFlag("lmbang")) {
                rightText = getTitleHeaderBar().showRightText("历史记录");
                rightText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        boolean b = PregHomeTools.isStateOfPregnancy(WeightAntenatalDataEnteringMotherActivity.this);
                        if (b) {
                            WeightAntenatalDataShowActivity.startInstance(WeightAntenatalDataEnteringMotherActivity.this);
                        } else {
                            WeightBabyHistoryActivity.startInstance(WeightAntenatalDataEnteringMotherActivity.this);
                        }
                    }
                });
            }
            if (!StringUtils.isEmpty(defWeight) && !"0".equals(defWeight)) {
                setLastWeight(defWeight);
            } else
                setLastWeight(WeightActivityManager.getInstance(this).lastWeight);
            mDate.setText(ToolDate.timeStampFormatDate("yyyy/MM/dd", selectDateStamp));
            // The initial record time is the preselected stamp; picking a date replaces it.
            recordTime = selectDateStamp + "";
            mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.pp_universal_fetus_info_des), null);
            mDate.setCompoundDrawablePadding(10);//这个是设置文字和旁边图片的间距
        } else {
            // Editing forces code to -1, so a successful update returns a result instead of
            // navigating.
            code = -1;

            getTitleHeaderBar().setTitle("编辑妈妈体重记录");
            recordTime = mEditorMother.rtime;
            mDate.setText(mEditorMother.rtime_format);
            // Float.valueOf throws on a non-numeric weight string from the record.
            mWeightValue = Float.valueOf(mEditorMother.weight);
            mWeightTextView.setText(mEditorMother.weight);
            mWeightRulerView.setCurrentValue(mWeightValue);
            // Removing the arrow drawable shows that the date cannot be changed; onClick returns
            // early for the date field in this mode.
            mDate.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            rightText = getTitleHeaderBar().showRightText("删除记录");
            rightText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion happens only after the user confirms the dialog; the negative
                    // button has no listener.
                    PregHomeTools.showConfirmDialog(WeightAntenatalDataEnteringMotherActivity.this, "温馨提示", "确定删除该条记录？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteData(mEditorMother.id);
                        }
                    }, null);
                }
            });

        }
        // Shows the manager's image URL when set, otherwise a fetus or baby drawable chosen by
        // pregnancy state.
        if (!StringUtils.isEmpty(WeightActivityManager.getInstance(this).weightPic))
            imageLoader.displayImage(WeightActivityManager.getInstance(this).weightPic, mWeightImage);
        else {
            if (PregHomeTools.isStateOfPregnancy(this))
                mWeightImage.setImageResource(R.drawable.pp_weight_manual_fetus);
            else
                mWeightImage.setImageResource(R.drawable.pp_weight_manual_baby);
        }

        // Inside a tab, the host supplies its own header, so this title bar is hidden.
        if (isTab) {
            getTitleHeaderBar().setVisibility(View.GONE);
            mMode = "2";
        } else {
            mMode = "1";
        }
        // start is the ruler value. Values strictly between 30 and 120 are rounded to one decimal,
        // for example 62.37 becomes "62.4", and that value is stored in the text, mWeightValue and
        // mMotherBean. Below 30 or above 120, only the text is set. Exactly 30 or 120 matches no
        // branch.
        mWeightRulerView.setTranslateListener(new BaseRulerView.OnTranslateListener() {
            @Override
            public void onTranslate(float start, float end) {
                if (!isOpenKeyboard) {
                    try {
                        if (start > 30 && start < 120) {
                            DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                            String result = decimalFormat.format(start);
                            // setText also runs the text watcher from initView, which limits the
                            // value to one decimal.
                            mWeightTextView.setText(result);
                            mWeightTextView.setSelection(mWeightTextView.getText().length());
                            mWeightValue = Float.valueOf(result);
                            mMotherBean.weight = result;
                        } else if (start < 30) {
                            mWeightTextView.setText("30.0");
                        } else if (start > 120) {
                            mWeightTextView.setText("120.0");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * GET request with record_id. A parsed ret of "0" counts as success and closes the screen; any
     * other ret shows the server message.
     */
    private void deleteData(String id) {
        OkGo.get(PregDefine.host + "/smartscale-user/delWeightRecord")
                .params("record_id", id)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        LmbRequestResult result = GsonDealWith.parseLmbResult
                                (s);
                        if ("0".equals(result.ret)) {
                            showShortToast("删除成功");
                            finish();
                        } else
                            showShortToast(result.msg);
                    }
                });
    }

    /**
     * The title set here is replaced in onCreate by the new-record or edit title. Click events for
     * the three views go to this activity's onClick.
     */
    private void initView() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("新增妈妈体重记录");
        sc_layout = (ScrollView) findViewById(R.id.sc_layout);
        mSelectDate = (FrameLayout) findViewById(R.id.weight_antenatal_date_entering_mother_select_date);
        mDate = (TextView) findViewById(R.id.weight_antenatal_data_entering_mother_date);
        mWeightImage = (ImageView) findViewById(R.id.weight_antenatal_date_entering_mother_image);
        mWeightTextView = (EditText) findViewById(R.id.weight_antenatal_date_entering_mother_value);
        mWeightRulerView = (HorizonRulerView) findViewById(R.id.weight_antenatal_date_entering_mother_ruler);
        mSave = (TextView) findViewById(R.id.weight_antenatal_data_entering_mother_save);
        txt_edit_weight = (TextView) findViewById(R.id.txt_edit_weight);

        mSelectDate.setOnClickListener(this);
        mSave.setOnClickListener(this);
        txt_edit_weight.setOnClickListener(this);

        // Watches the scroll layout to detect keyboard open and close, which drive
        // onSoftKeyboardOpened and onSoftKeyboardClosed.
        softKeyboardStateHelper = new SoftKeyboardStateHelper(sc_layout);
        softKeyboardStateHelper.addSoftKeyboardStateListener(this);
        //给 mWeightTextView 添中添加文本改变监听器
        mWeightTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Each s.replace edits the Editable and runs this method again; the second pass finds
            // nothing left to trim, so the recursion stops.
            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();
                if (temp.contains(".")) {
                    // With a dot present, the field allows 5 characters, enough for three digits,
                    // a dot and one decimal.
                    mWeightTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
                    int posDot = temp.indexOf(".");
                    // Keeps one digit after the dot: "62.45" has posDot 2, 5-1-2 = 2 > 1, so it
                    // becomes "62.4".
                    if (temp.length() - 1 - posDot > 1) {
                        temp = temp.substring(0, posDot + 1 + 1);//小数点后只保留一位
                        s.replace(0, s.length(), temp.trim());
                    }
                } else {
                    // Without a dot, the field allows 4 characters, but the check below cuts the
                    // integer part to 3 digits, so "1234" becomes "123".
                    mWeightTextView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
                    int len = temp.length();
                    if (len > 3) {
                        temp = temp.substring(0, 3);//整数最多保留三位
                        s.replace(0, s.length(), temp.trim());
                    }
                }
                // 小数点不能在第一位
                if (temp.trim().equals(".")) {  //重置为0.
                    // A lone "." becomes "0.".
                    temp = "0" + temp;
                    s.replace(0, s.length(), temp.trim());
                }
                // A leading zero not followed by a dot collapses the whole text to "0", so "05"
                // and "000" become "0", while "0.5" is kept.
                if (temp.startsWith("0")
                        && temp.trim().length() > 1) { //解决000情况
                    if (!temp.substring(1, 2).equals(".")) {
                        s.replace(0, s.length(), "0");
                    }
                }
                // Each rewrite keeps the cursor at the end.
                mWeightTextView.setSelection(mWeightTextView.getText().length());
            }
        });
    }

    /**
     * Falls back to 50 when the string is empty, "NaN" or unparsable. The text comes from float
     * concatenation, so "62.5" shows as "62.5" and the fallback shows as "50.0".
     */
    private void setLastWeight(String weight) {
        float lastWeight = 50;
        try {
            if (!TextUtils.isEmpty(weight) && !"NaN".equals(weight)) {
                lastWeight = Float.parseFloat(weight);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mWeightValue = lastWeight;
        mWeightTextView.setText(lastWeight + "");
        mWeightRulerView.setCurrentValue(lastWeight);
    }

    @Override
    protected void onResume() {
        // Statistics event 21209 is sent as mode|state. The state is 2 when pregnant with an
        // earlier record, 1 when pregnant without one, and 3 when not pregnant; a tab screen with
        // no record sends "2|1| | | ".
        boolean b = PregHomeTools.isStateOfPregnancy(this);
        if (b) {
            if (preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)) {
                BaseTools.collectStringData(this, "21209", mMode + "|2| | | ");
            } else {
                BaseTools.collectStringData(this, "21209", mMode + "|1| | | ");
            }
        } else {
            BaseTools.collectStringData(this, "21209", mMode + "|3| | | ");
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open over the next screen.
        ToolSoftInput.hideInputBoard(this, txt_edit_weight);
    }

    /**
     * The picker is bounded by getDateCalendar. The chosen date becomes recordTime in seconds and
     * is shown as yyyy/MM/dd.
     */
    private void selectDate() {
        Calendar[] calendars = getDateCalendar();
        new ProblemDescDateSelectManager.Builder(this).setDateCallBack
                (new ProblemDescDateSelectManager.DateCallBack() {
                    @Override
                    public void onDate(Date date) {
                        long l = date.getTime() / 1000;
                        recordTime = l + "";
                        mDate.setText(ToolDate.timeStampFormatDate("yyyy/MM/dd", l));
                    }
                }).build(calendars[0], calendars[1], calendars[2], "").show();
    }

    //[0]：当前选择时间；[1]：最小时间；[2]：最大时间
    private Calendar[] getDateCalendar() {
        // Each Calendar starts at the current moment, so the maximum is now, and the other two
        // keep the current time of day after their dates are set.
        Calendar dest_min_calendar = Calendar.getInstance();
        Calendar cur_select_calendar = Calendar.getInstance();
        Calendar max_calendar = Calendar.getInstance();
        // A seconds stamp is formatted as yyyy-MM-dd and split into three parts. The month part is
        // reduced by one because Calendar months start at 0, so "03" becomes 2.
        String min_time = ToolDate.timeStampFormatDate("yyyy-MM-dd", minDateStamp);
        String cur_time = ToolDate.timeStampFormatDate("yyyy-MM-dd", selectDateStamp);
        String[] min_array = min_time.split("-");
        String[] cur_array = cur_time.split("-");
        // If parsing fails, the calendar silently stays at the current moment.
        if (min_array.length == 3)
            try {
                dest_min_calendar.set(Calendar.YEAR, Integer.parseInt(min_array[0]));
                dest_min_calendar.set(Calendar.MONTH, Integer.parseInt(min_array[1]) - 1);
                dest_min_calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(min_array[2]));
            } catch (Exception e) {
            }
        if (cur_array.length == 3)
            try {
                cur_select_calendar.set(Calendar.YEAR, Integer.parseInt(cur_array[0]));
                cur_select_calendar.set(Calendar.MONTH, Integer.parseInt(cur_array[1]) - 1);
                cur_select_calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cur_array[2]));
            } catch (Exception e) {
            }
        return new Calendar[]{cur_select_calendar, dest_min_calendar, max_calendar};
    }

    @Override
    public void onClick(View v) {
        // The date picker opens only for new records; the keyboard is hidden first in both modes.
        if (v == mSelectDate) {
            ToolSoftInput.hideInputBoard(this, txt_edit_weight);
            if (mEditorMother != null) {
                return;
            }
            selectDate();
        } else if (v == mSave) {
            // Zero means no weight was ever set, so save does nothing and shows no message.
            if (mWeightValue <= 0) {
                return;
            }
            // For example, 125 shows the range toast and sends nothing.
            if (mWeightValue < 30 || mWeightValue > 120) {
                showShortToast("请输入30-120kg的体重");
                return;
            }
            loadingDialog.show();
            // 提交数据
            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            // The id is added only in edit mode; new records are sent without it.
            params.put("type", "1");
            params.put("weight", String.valueOf(mWeightValue));
            // 记录时间
            params.put("recordday", recordTime);
            if (mEditorMother != null) {
                params.put("id", mEditorMother.id);
            }
            // This activity is passed as the callback, so the response arrives in onSuccess or
            // onFault below, which also dismiss the loading dialog.
            LmbRequestRunabel label = new LmbRequestRunabel(this,
                    0, PregDefine.host + "/smartscale-user/recordWeight", params, this);
            requestData(label);
            // Statistics event 21214 uses state 2 for pregnancy and 3 otherwise.
            boolean b = PregHomeTools.isStateOfPregnancy(this);
            if (b)
                BaseTools.collectStringData(this, "21214", mMode + "|2| | | ");
            else
                BaseTools.collectStringData(this, "21214", mMode + "|3| | | ");
        } else if (v == txt_edit_weight) {
            // Opening the keyboard here triggers onSoftKeyboardOpened, which stops the ruler from
            // overwriting the text while typing.
            mWeightTextView.setFocusable(true);
            mWeightTextView.setFocusableInTouchMode(true);
            mWeightTextView.requestFocus();
            mWeightTextView.setSelection(mWeightTextView.getText().length());
            ToolSoftInput.showInputBoard(this, mWeightTextView);
        }
    }

    @Override
    public void onBackPressed() {
        // Both paths simply finish the screen, without a discard prompt.
        if (mEditorMother != null) {
            finish();
            return;
        }
        finish();
    }

    @Override
    public void onSuccess(int taskId, String address, Map<String, String> params, String resultString) {
        loadingDialog.dismiss();
        // The response data is parsed as a WeightAntenatalMother, whose id the code -1 branch
        // reads.
        LmbRequestResult result = GsonDealWith.parseLmbResult(resultString, WeightAntenatalMother.class);
        if ("0".equals(result.ret)) {
            PregHomeTools.showIToast(this, resultString);
            // The text field, not mWeightValue, is stored as the last mother weight.
            preferenceUtil.saveString(WeightPreferenceKeys.Weight_Mother, mWeightTextView.getText().toString());
            //刷新页面数据
            WeightActivityManager.getInstance(this).refreshAll();
            WeightActivityManager.getInstance(this).isChangeWeight = true;
            // When code is -1, the caller gets result 1, and mMotherBean gets the returned id and
            // the current time as rtime.
            if (code == -1) {
                mMotherBean.id = ((WeightAntenatalMother) result.data).id;
                mMotherBean.rtime = String.valueOf(System.currentTimeMillis() / 1000);
                WeightAntenatalDataEnteringMotherActivity.this.setResult(1);
            } else {
                // Same yyyy/MM/dd pattern as mDate, so a record for today can be recognised by
                // text comparison.
                String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
                preferenceUtil.saveString(WeightPreferenceKeys.WeightEnteringtype, "1");
                boolean stateOfPregnancy = PregHomeTools.isStateOfPregnancy(this);
                if (stateOfPregnancy) {
                    // A record for today just closes the screen. Any other day refreshes the data
                    // and closes the other weight screens held by the manager.
                    if (today.equals(mDate.getText().toString()))
                        finish();
                    else {
                        WeightActivityManager.getInstance(this).refreshAll();
                        WeightActivityManager.getInstance(this).removeAllActivity();
                    }
                } else {
                    // Outside pregnancy, a successful save opens the postpartum recovery screen.
                    PPPostpartumRecoveryAct.startInstance(this);
                    WeightActivityManager.getInstance(this).refreshAll();
                }

            }
            // Every successful save ends here, including the branches that already finished or
            // opened another screen.
            finish();
        } else {
            // On a non-zero ret, the activity stays open so the user can retry; the loading dialog
            // was already dismissed above.
            showShortToast(result.msg);
        }
    }


    @Override
    public void onFault(int taskId, String address, String resultString) {
        // Network or request failure: the user is told, the dialog is closed, and the entered
        // values stay on screen.
        showShortToast("呀！数据上传失败了！请检查网络连接^_^");
        loadingDialog.dismiss();
    }

    @Override
    public void onSoftKeyboardOpened(int keyboardHeightInPx) {
        // From here until the keyboard closes, the typed text is the source of truth.
        isOpenKeyboard = true;
    }

    @Override
    public void onSoftKeyboardClosed() {
        // On close, the typed weight is clamped to 30..120 and copied to the ruler and
        // mWeightValue. For example "25" becomes 30.0 and "130" becomes 120.0, and an empty field
        // resets to 50.
        if (!TextUtils.isEmpty(mWeightTextView.getText().toString())) {
            float weight = Float.valueOf(mWeightTextView.getText().toString());

            if (weight < 30) {
                weight = 30;
                mWeightTextView.setText(weight + "");
            } else if (weight > 120) {
                weight = 120;
                mWeightTextView.setText(weight + "");
            }
            mWeightRulerView.setCurrentValue(weight);
            mWeightValue = weight;
        } else {
            float weight = 50;
            mWeightTextView.setText("50");
            mWeightRulerView.setCurrentValue(weight);
            mWeightValue = weight;
        }
        // Cleared only after the ruler is moved, so any translate callback fired synchronously by
        // setCurrentValue still sees the keyboard flag and leaves the text alone.
        isOpenKeyboard = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (softKeyboardStateHelper != null) {
            // Detaches this activity from the keyboard helper so it no longer receives open or
            // close events after destruction.
            softKeyboardStateHelper.removeSoftKeyboardStateListener(this);
        }
    }
}
