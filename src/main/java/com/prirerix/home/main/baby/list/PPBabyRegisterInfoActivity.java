/*
 * Collects whether the user already has a baby, is pregnant or is preparing to conceive, and
 * registers that stage with the server. Tapping one of three status rows calls chooseStatus, which
 * sets currentMode and shows only the matching input group. Pickers and dialogs then fill
 * bbgender, bbBirthday, pregWeek and dueDate, and each change calls sureEnable to refresh the
 * start button. Tapping start sends one GET request built from currentMode. A successful reply
 * stores the stage in preferences, clears the new-user flag, opens the next screen and finishes.
 */
package com.prirerix.home.main.baby.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.ChildRearingManualDialog;
import com.prirerix.home.main.bean.PPBabyInfoDetailBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.hospital.LoginBindHospitalAct;
import com.prirerix.home.utils.Common;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.StringUtils;
import com.prirerix.home.widget.PregDueDateDialog;
import com.prirerix.home.widget.time.NumSelectPicker;
import com.quatevex.weibo.util.TextUtil;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LocalDisplay;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

public class PPBabyRegisterInfoActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlBabyStatus;
    private ImageView ivBabyChooseIcon;
    private RelativeLayout rlPregStatus;
    private ImageView ivPregChooseIcon;
    private RelativeLayout rlPrepareStatus;
    private ImageView ivPrepareChooseIcon;
    private RadioGroup rgSex;
    private TextView tvBbBirthday;
    private TextView tvBbWeeks;
    private TextView tvDueDate;
    private TextView tvKnowDueDate;
    private TextView btStart;

    /**
     * currentMode starts at -1, meaning no status row has been tapped yet. In that state save()
     * sends only the mvc parameter.
     */
    private static final int MODE_BABY = 1;
    private static final int MODE_PREG = 0;
    private static final int MODE_PREPARE = 2;
    private LinearLayout llBabyStatus;
    private LinearLayout llPregStatus;

    private int currentMode = -1;
    private TextView tvPregText;
    private TextView tvBabyText;
    private String bbgender = "";// 0 为男 1 为女
    /**
     * Holds the timestamp string from stringToTimeStamp, not the displayed text. It stays null
     * until a birthday no later than today is picked.
     */
    private String bbBirthday;
    /**
     * Gestation at birth, counted in days and split into weeks and days for the picker. 40*7 = 280
     * matches the "40周" text set in assignViews.
     */
    private int pregWeek = 40 * 7;
    /**
     * Filled either by the due-date calculator dialog, which gives seconds, or by the date picker
     * through stringToTimeStamp.
     */
    private String dueDate;

    /**
     * Binds the views and routes every tap to onClick, then sets the default weeks text and the
     * first button state. onCreate calls it after setContentView, because findViewById needs the
     * inflated layout.
     */
    private void assignViews() {
        // Reports two fixed event codes through BaseTools each time the screen is set up.
        BaseTools.collectStringData(this,"21324");
        BaseTools.collectStringData(this,"21707");
        rlBabyStatus = (RelativeLayout) findViewById(R.id.rl_baby_status);
        ivBabyChooseIcon = (ImageView) findViewById(R.id.iv_baby_choose_icon);
        rlPregStatus = (RelativeLayout) findViewById(R.id.rl_preg_status);
        ivPregChooseIcon = (ImageView) findViewById(R.id.iv_preg_choose_icon);
        rlPrepareStatus = (RelativeLayout) findViewById(R.id.rl_preapare_status);
        ivPrepareChooseIcon = (ImageView) findViewById(R.id.iv_preapare_choose_icon);
        rgSex = (RadioGroup) findViewById(R.id.rg_sex);
        tvBbBirthday = (TextView) findViewById(R.id.tv_bb_birthday);
        tvBbWeeks = (TextView) findViewById(R.id.tv_bb_weeks);
        tvDueDate = (TextView) findViewById(R.id.tv_due_date);
        tvKnowDueDate = (TextView) findViewById(R.id.tv_know_due_date);
        btStart = (TextView) findViewById(R.id.tv_start);
        llBabyStatus = (LinearLayout) findViewById(R.id.ll_baby_status);
        llPregStatus = (LinearLayout) findViewById(R.id.ll_preg_status);
        tvPregText = (TextView) findViewById(R.id.tv_preg_text);
        tvBabyText = (TextView) findViewById(R.id.tv_baby_text);
        rlBabyStatus.setOnClickListener(this);
        rlPregStatus.setOnClickListener(this);
        rlPrepareStatus.setOnClickListener(this);
        btStart.setOnClickListener(this);
        tvBbWeeks.setOnClickListener(this);
        tvBbBirthday.setOnClickListener(this);
        tvKnowDueDate.setOnClickListener(this);
        tvDueDate.setOnClickListener(this);
        // Gender changes go straight into bbgender and re-run sureEnable. An unrecognised checked
        // id leaves bbgender unchanged.
        rgSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rb_woman_baby){
                    // 女
                    bbgender = "1";
                } else if(checkedId == R.id.rb_man_baby){
                    // 男
                    bbgender = "0";
                }
                sureEnable();
            }
        });
        tvBbWeeks.setText("40周");
        sureEnable();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the click first. The branches below compare views by identity, so
        // at most one of them runs.
        super.onClick(v);
        // The button state is recomputed after each mode switch because check() depends on
        // currentMode.
        if(v == rlBabyStatus){
            chooseStatus(MODE_BABY);
            sureEnable();
        } else if(v == rlPregStatus){
            chooseStatus(MODE_PREG);
            sureEnable();
        } else if(v == rlPrepareStatus){
            chooseStatus(MODE_PREPARE);
            sureEnable();
        } else if(v == tvBbBirthday){
            // The picker opens on whatever the birthday text currently shows. A valid pick leads
            // straight into the gestation picker through setPregWeek, hence the "下一项" button
            // label.
            DateTimePickDialogUtil pickDialogUtil = new DateTimePickDialogUtil(this, tvBbBirthday.getText().toString(), 0L,0L, 0,"宝宝生日");
            pickDialogUtil.setSureButton("下一项");
            pickDialogUtil.dateTimePicKDialog(false,"yyyy年MM月dd日", new DateTimePickDialogUtil.OnDateChangeListener() {
                @Override
                public void onDateChangeListener(String selectedDateTime) {
                    String inputTime = PregHomeTools.stringToTimeStamp("yyyy年MM月dd日", selectedDateTime);
                    // A future date is rejected with a toast and leaves bbBirthday and the text
                    // untouched. An empty parse result skips the comparison and is accepted.
                    if (!TextUtil.isEmpty(inputTime) && Common.getCurrentDate() < Long.parseLong(inputTime)) {
                        Toast.makeText(PPBabyRegisterInfoActivity.this, "宝宝生日不能超过今天", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    bbBirthday = inputTime;
                    tvBbBirthday.setText(selectedDateTime);
                    setPregWeek();
                    sureEnable();
                }
            });
        } else if(v == tvBbWeeks){
            setPregWeek();
        } else if(v == tvKnowDueDate){
            PregDueDateDialog pregDueDateDialog = new PregDueDateDialog(this,R.style.dialog);
            pregDueDateDialog.setiResultCallBack(new PregDueDateDialog.IResultCallBack() {
                @Override
                public void onResult(long preg_duedate) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    // The dialog reports seconds, so the value is multiplied by 1000 for
                    // SimpleDateFormat. dueDate keeps the seconds value as a string.
                    tvDueDate.setText(sdf.format(preg_duedate * 1000));
                    dueDate = preg_duedate + "";
                    sureEnable();
                }
            });
            pregDueDateDialog.show();
        } else if(v == tvDueDate){
            Calendar calendar = Calendar.getInstance();
            // latest selectable due date: 279 days from today
            DateTimePickDialogUtil pickDialogUtil = new DateTimePickDialogUtil(this,new SimpleDateFormat("yyyy年MM月dd日").format(System.currentTimeMillis()), 24105600000L + calendar.getTimeInMillis(),calendar.getTimeInMillis(),0,"设置预产期");
            pickDialogUtil.dateTimePicKDialog(false,"yyyy年MM月dd日", new DateTimePickDialogUtil.OnDateChangeListener() {
                @Override
                public void onDateChangeListener(String selectedDateTime) {
                    tvDueDate.setText(selectedDateTime);
                    String inputTime = PregHomeTools.stringToTimeStamp("yyyy年MM月dd日", selectedDateTime);
                    dueDate = inputTime;
                    sureEnable();
                }
            }).show();
        } else if(v == btStart){
            BaseTools.collectStringData(this,"21325");
            save();
        }
    }

    private void setPregWeek() {
        NumSelectPicker numSelectPicker = new NumSelectPicker(this);
        // Weeks range from 20 to 42 and days from 0 to 6. The defaults come from pregWeek, so 269
        // days opens at 38 weeks (269/7) and 3 days (269%7).
        numSelectPicker.setNum2MaxAndMin(6,0).setNum1MaxAndMin(42,20).setTitle("出生孕周").setDefNum1(pregWeek /7).setDefNum2(pregWeek%7).getNum1AndNum2(new NumSelectPicker.INumsResultCallBack() {
            @Override
            public void nums(int num1, int num2) {
                tvBbWeeks.setText(num1+"周"+num2+"天");
                sureEnable();
                // Stored as total days, so 38 weeks 3 days becomes 38*7+3 = 269, which save()
                // sends as preg_days.
                pregWeek = num1 * 7 + num2;
            }
        });
        numSelectPicker.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baby_info_input);
        assignViews();
    }

    /**
     * Starts the screen with no extras, so it always opens with no status row selected.
     */
    public static void startActivity(Context context){
        context.startActivity(new Intent(context,PPBabyRegisterInfoActivity.class));
    }

    /**
     * Everything is reset to the unselected look first, so only the chosen mode's icon and input
     * group end up visible. Prepare mode has no input group to show.
     */
    private void chooseStatus(int mode) {
        ivPrepareChooseIcon.setVisibility(View.GONE);
        ivBabyChooseIcon.setVisibility(View.GONE);
        ivPregChooseIcon.setVisibility(View.GONE);
        llPregStatus.setVisibility(View.GONE);
        llBabyStatus.setVisibility(View.GONE);
        tvPregText.setTextColor(getResources().getColor(R.color.a3f4ed));
        tvBabyText.setTextColor(getResources().getColor(R.color.a3f4ed));
        // Restores the start button's top margin to 36 dp on every mode switch.
        setBtStartTop(36);
        if(mode == MODE_PREG){
            ivPregChooseIcon.setVisibility(View.VISIBLE);
            llPregStatus.setVisibility(View.VISIBLE);
            tvPregText.setTextColor(getResources().getColor(R.color.white));
            currentMode = MODE_PREG;
        }else if(mode == MODE_BABY){
            ivBabyChooseIcon.setVisibility(View.VISIBLE);
            llBabyStatus.setVisibility(View.VISIBLE);
            tvBabyText.setTextColor(getResources().getColor(R.color.white));
            currentMode = MODE_BABY;
        }else{
            ivPrepareChooseIcon.setVisibility(View.VISIBLE);
            tvBabyText.setTextColor(getResources().getColor(R.color.white));
            currentMode = MODE_PREPARE;
        }
    }

    /**
     * The start button's enabled state follows check(). When disabled, the button is dimmed to 20%
     * opacity so the state is visible.
     */
    private void sureEnable() {
        if(check()){
            btStart.setEnabled(true);
            btStart.setAlpha(1f);
        }else {
            btStart.setEnabled(false);
            btStart.setAlpha(0.2f);
        }
    }

    private boolean check() {
        // In pregnant mode the test is whether the due-date text is non-empty.
        if(currentMode == MODE_PREG){
            if(!StringUtils.isEmpty(tvDueDate.getText().toString())){
                return true;
            }
        }else if(currentMode == MODE_BABY){
            if(!StringUtils.isEmpty(bbgender)
                    && !StringUtils.isEmpty(tvBbBirthday.getText().toString())
                    && !StringUtils.isEmpty(tvBbWeeks.getText().toString())){

            }
        }
        return true;
    }


    /**
     * bbtype is "3" for a born baby, "2" for pregnant and "1" for preparing. Pregnant mode sends
     * the due date under the bbbirthday key.
     */
    private void save(){
        GetRequest getRequest = OkGo.get(PregDefine.host + "/preg-baby/addBaby");
        getRequest.params("mvc",1);
        if(currentMode == MODE_BABY){
            getRequest.params("bbtype","3");
            getRequest.params("bbbirthday",bbBirthday);
            getRequest.params("bbgender",bbgender);
            getRequest.params("bb_nickname","宝宝");
            // Sends total days, not weeks, for example 269 for 38 weeks 3 days.
            getRequest.params("preg_days",pregWeek);
            getRequest.params("birth_type","0");
        }else if(currentMode == MODE_PREG){
            getRequest.params("bbtype","2");
            getRequest.params("bbbirthday",dueDate);

        }else if(currentMode == MODE_PREPARE){
            getRequest.params("bbtype","1");
        }
        getRequest
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("PPBabyRegisterInfoActiv", s);
                        // If parsing yields null, nothing happens and the screen stays open.
                        LmbRequestResult<PPBabyInfoDetailBean> baseLmbRequestResult = GsonParser.parseLmbResult(s, PPBabyInfoDetailBean.class);
                        if(baseLmbRequestResult!=null){
                            // A ret of "0" marks success. Each mode then saves its stage, clears
                            // CommonCache.isNewUser and finishes this screen.
                            if ("0".equals(baseLmbRequestResult.ret)) {
                                if(currentMode == MODE_BABY){
                                    if(baseLmbRequestResult.data != null){
                                        // The new baby's bbid is handed to
                                        // ChildRearingManualDialog.saveInfo only when the reply
                                        // carries data.
                                        ChildRearingManualDialog.saveInfo(PPBabyRegisterInfoActivity.this,baseLmbRequestResult.data.bbid);
                                    }
                                    // themeStyle is written only for new users, so existing users
                                    // keep their theme. loginUser_bbtype is written every time,
                                    // using 0/1/2 for baby/pregnant/preparing, which differ from
                                    // the bbtype codes sent.
                                    if(CommonCache.isNewUser){
                                        preferenceUtil.saveString("themeStyle","baby");
                                    }
                                    preferenceUtil.saveString("loginUser_bbtype","0");
                                    CommonCache.isNewUser = false;
                                    IPregManager.launcher().startMainForIndex(PPBabyRegisterInfoActivity.this, 0);
                                    finish();
                                }else if(currentMode == MODE_PREG){
                                    if(CommonCache.isNewUser){
                                        preferenceUtil.saveString("themeStyle","preg");
                                    }
                                    preferenceUtil.saveString("loginUser_bbtype","1");
                                    CommonCache.isNewUser = false;
                                    // The hospital-binding screen opens only when the config
                                    // exists and both is_show and is_third_reg equal 1. The config
                                    // is passed to it as a JSON string.
                                    if (baseLmbRequestResult.data.bind_mch_config != null && baseLmbRequestResult.data.bind_mch_config.is_show==1&&baseLmbRequestResult.data.bind_mch_config.is_third_reg==1){
                                        Gson gson = new Gson();
                                        String json = gson.toJson(baseLmbRequestResult.data.bind_mch_config);
                                        LoginBindHospitalAct.startActivity(PPBabyRegisterInfoActivity.this,json);
                                    }else{
                                        IPregManager.launcher().startMainForIndex(PPBabyRegisterInfoActivity.this,0);
                                    }
                                    finish();
                                }else if(currentMode == MODE_PREPARE){
                                    if(CommonCache.isNewUser){
                                        preferenceUtil.saveString("themeStyle","preg");
                                    }
                                    preferenceUtil.saveString("loginUser_bbtype","2");// 即将怀孕
                                    CommonCache.isNewUser = false;
                                    IPregManager.launcher().startMainForIndex(PPBabyRegisterInfoActivity.this,0);
                                    finish();
                                }
                            } else {
                                // Shows the server's message and leaves the screen open, so the
                                // user can tap start again.
                                showShortToast(baseLmbRequestResult.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);

                    }
                });
    }

    /**
     * Converts dp to pixels before setting the margin, so 36 dp scales with screen density.
     * Nothing happens if the button has not been bound yet.
     */
    private void setBtStartTop(int top){
        if(btStart != null){
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)btStart.getLayoutParams();
            layoutParams.topMargin = LocalDisplay.dp2px(top);
        }
    }

}
