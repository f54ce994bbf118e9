/*
 * Lets the user pick a due date in one of three ways: create a pregnancy record, change the date
 * of the current record, or hand the chosen date back to the caller. onCreate picks the mode from
 * the launch extras and fills the date label. The picker, the estimate dialog and the save button
 * all read or write that label's formatted text, which is the only place the chosen date is held.
 * While isChange is false, each new date triggers onDataChange to fetch a hint for text_bang.
 * Saving converts the label back to epoch seconds and then calls updateBaby or addBB, or returns
 * the value as a result, depending on switch_flag and type.
 */
package com.prirerix.home.main.baby.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonParser;
import com.prirerix.home.main.bean.PPBabyInfoDetailBean;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.widget.PregDueDateDialog;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.widget.DateTimePickDialogUtil;
import com.yalantis.ucrop.rxbus2.BusData;
import com.yalantis.ucrop.rxbus2.RxBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 提交预产期
 */
public class PPBabySelectDueDateActivity extends BaseActivity {


    private RelativeLayout mSelectDueDateLayout;
    private TextView mSelectDueDateTv,mUnkonwText;

    private TextView mSave;


    /**
     * Mode of the screen: type stays type_add unless a "time" extra arrives, which switches it to
     * type_edit. onDataChange receives these plus one, so 1 for add and 2 for edit.
     */
    private final int  type_add = 0,type_edit =1;
    private int type = 0;
    /**
     * Pattern shared by display, parsing and the request timestamp; the label text must match it
     * or the save parse fails.
     */
    private String format = "yyyy年MM月dd日";

    private TextView text_bang;

    /**
     * 是否已经改变预产期
     */
    private boolean isChange;
    /**
     * 保存后是否启动主页面
     */
    private boolean mIsStartMainAct = false;
    /**
     * True only when the first overload was launched with switch_flag set; it makes save update
     * the current baby instead of adding one.
     */
    private boolean switch_flag=false;
    /**
     * Formatted date computed once in onCreate and given to the picker as its starting value.
     */
    private String str_yuchanqi_date = "";

    /**
     * Add-mode launch: no "time" extra is set, so onCreate keeps type_add and today's date.
     */
    public static void startInstance(Context context,boolean isStartMainAct,boolean switch_flag) {
        Intent intent = new Intent();
        intent.setClass(context, PPBabySelectDueDateActivity.class);
        intent.putExtra("isStartMainAct", isStartMainAct);
        intent.putExtra("switch_flag", switch_flag);
        context.startActivity(intent);
    }


    /**
     * Edit-mode launch for a result with request code 1001. due_time is in seconds and is only
     * stored when positive, so 0 leaves the screen in add mode. The date comes back as a String
     * extra "time".
     */
    public static void startInstance(Activity activity, long due_time,boolean isChange) {
        Intent intent = new Intent();
        intent.setClass(activity, PPBabySelectDueDateActivity.class);
        if(due_time>0){
            intent.putExtra("time", due_time);
        }
        intent.putExtra("isChange", isChange);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Same as the Activity overload, but the result is delivered to the fragment's
     * onActivityResult.
     */
    public static void startInstance(Fragment fragment, Context context, long due_time,boolean isChange) {
        Intent intent = new Intent();
        intent.setClass(context, PPBabySelectDueDateActivity.class);
        if(due_time>0){
            intent.putExtra("time", due_time);
        }
        intent.putExtra("isChange", isChange);
        fragment.startActivityForResult(intent, 1001);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pp_baby_select_due_date_act);
        initViews();

        // The default date is now in milliseconds. The "time" extra is in seconds and is scaled by
        // 1000 below, e.g. 1,000,000 s becomes 1,000,000,000 ms.
        long due_time = System.currentTimeMillis();
        Intent intent = getIntent();
        Date dd;
        // The button reads "保存" in add mode and is relabeled "确定" in edit mode, where it only
        // returns the date.
        mSave.setText("保存");
        if (intent.hasExtra("time")) {
            type = type_edit;
            mSave.setText("确定");
            due_time = intent.getLongExtra("time", due_time) * 1000;
        }
        if (intent.hasExtra("isStartMainAct")) {
            mIsStartMainAct = intent.getBooleanExtra("isStartMainAct", false);
        }
        if (intent.hasExtra("switch_flag")) {
            switch_flag = intent.getBooleanExtra("switch_flag", false);
        }
        isChange = intent.getBooleanExtra("isChange",false);
        dd = new Date(due_time);
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        str_yuchanqi_date = sdf.format(dd.getTime());
        mSelectDueDateTv.setText(str_yuchanqi_date);
        // With isChange true the hint request is never made, neither here nor after later picks.
        if(!isChange){
            onDataChange(type ==type_add ? type_add+1:type_edit+1);
        }
    }

    @Override
    protected void initViews() {
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("设置预产期");
        // showRightText returns the TextView, which is kept as mSave so onClick can recognise it;
        // onCreate later changes its text.
        mSave = getTitleHeaderBar().showRightText("保存");
        mSave.setTextColor(0xFF50D0C6);

        mSelectDueDateLayout = (RelativeLayout) findViewById(R.id.pp_baby_select_due_date_rl);
        mSelectDueDateTv = (TextView) findViewById(R.id.pp_baby_select_due_date_tv);

        mUnkonwText = (TextView) findViewById(R.id.unkonw);
        text_bang = (TextView) findViewById(R.id.text_bang);

        mUnkonwText.setOnClickListener(this);
        mSave.setOnClickListener(this);
        mSelectDueDateLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mSave) {
            // The label is parsed back with the same pattern, giving local midnight of that day.
            // Dividing by 1000 and appending to "" yields seconds as a string. If parsing fails,
            // the string stays empty and is still passed on.
            String due_time = "";
            try {
                String timeStr = mSelectDueDateTv.getText().toString();
                Date date = new SimpleDateFormat(format, Locale.getDefault()).parse(timeStr);
                due_time += date.getTime() / 1000;
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // switch_flag takes precedence over type.
            if(switch_flag){
                updateBaby(due_time);
            }else{
                if(type ==type_add){
                    addBB(due_time);
                }else if(type==type_edit){
                    // Edit mode sends no request; the caller receives the seconds string under
                    // "time" and does the update itself.
                    Intent intent = new Intent();
                    intent.putExtra("time", due_time);
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                }
            }

        } else if (v == mSelectDueDateLayout) {
            // The long casts keep the product in long: 279*24*60*60*1000 is 24,105,600,000 ms,
            // which would overflow int. The picker receives now plus 279 days, now, the date shown
            // at start, the title, mSelectDueDateTv and format. Its listener then re-reads the
            // label through onDataChange.
            Calendar ca = Calendar.getInstance();
            new DateTimePickDialogUtil(this, str_yuchanqi_date, ca.getTimeInMillis() + (long) 279 * (long) 24 * (long) 60 * (long) 60 * (long) 1000, ca.getTimeInMillis(), 0, "设置预产期")
                    .dateTimePicKDialog(mSelectDueDateTv, false, format, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if(!isChange){
                                onDataChange(type ==type_add ? type_add+1:type_edit+1);
                            }
                        }
                    });
        }else if(v == mUnkonwText){
            // PregDueDateDialog reports its result in seconds, hence the multiplication by 1000
            // before formatting into the label.
            new PregDueDateDialog(this,R.style.dialog).setiResultCallBack(new PregDueDateDialog.IResultCallBack() {
                @Override
                public void onResult(long time) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
                    mSelectDueDateTv.setText(sdf.format(time*1000));
                    if(!isChange){
                        onDataChange(type ==type_add ? type_add+1:type_edit+1);
                    }
                }
            }).show();;
        }
    }

    /**
     * Fetches a text hint for the chosen date and shows it in text_bang, after PregHomeTools
     * converts the label to a timestamp string with the same pattern. Any result other than ret
     * "0" with non-null data, or an empty info, clears the hint. No failure callback is
     * overridden, so a network error leaves the previous text.
     */
    private void onDataChange(int edittype) {
        String timeStr = PregHomeTools.stringToTimeStamp("yyyy年MM月dd日",mSelectDueDateTv.getText().toString());
        GetRequest request = OkGo.get(BaseDefine.host + "/preg-baby/getDefaultJoinBangInfo");
        request.params("mvc","1",new boolean[0]);
        request.params("bbtype","2",new boolean[0]);
        request.params("bbbirthday",timeStr,new boolean[0]);
        request.params("edittype",String.valueOf(edittype),new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                LmbRequestResult result = BaseTools.getJsonResult(s, JSONObject.class);
                String info = null;
                if("0".equals(result.ret)){
                    if(result.data!=null){
                        JSONObject jsonObject = (JSONObject) result.data;
                        info = jsonObject.optString("info");
                    }
                }
                text_bang.setText( TextUtils.isEmpty(info) ? "" :info);
            }

        });

    }


    /**
     * Creates a pregnancy record (bbtype 2) with the due date in seconds, then picks the next
     * screen. The loading dialog is shown in onBefore and dismissed in both onSuccess and onAfter,
     * so a failed request still hides it.
     */
    private void addBB(final String bbbirthday) {
        GetRequest request = OkGo.get(PregDefine.host + "/preg-baby/addBaby");

        request.params("mvc", "1", new boolean[0]);
        request.params("bbtype", "2", new boolean[0]);
        request.params("bbbirthday", bbbirthday, new boolean[0]);
        request.execute(new StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                loadingDialog.show();
            }

            @Override
            public void onSuccess(String s, Call call, Response response) {
                try {
                    loadingDialog.dismiss();
                    com.prirerix.home.gsonParser.LmbRequestResult result = GsonParser.parseLmbResult(s, PPBabyInfoDetailBean.class);
                    if ("0".equals(result.ret)) {
                        // There are three exits after success. The onboarding flow
                        // (mIsStartMainAct) closes PPSelectBabyStateAct through its broadcast and
                        // opens the main screen. The "isChangeAct2AddBaby" preference path opens
                        // PPBabyListChangeActivity, stores bbtype "1", refreshes the home page and
                        // opens main. Otherwise the baby list opens. The screen finishes in each
                        // case.
                        if (mIsStartMainAct) {
                            // The "preg" theme is saved only for a new user's first record, and
                            // the flag is cleared afterwards so later adds skip it.
                            if (CommonCache.isNewUser) {
                                preferenceUtil.saveString("themeStyle", "preg");
                            }
                            CommonCache.isNewUser = false;
                            PPSelectBabyStateAct.sendCloseReceiver(PPBabySelectDueDateActivity.this);
                            IPregManager.appLauncher().startMainAct(PPBabySelectDueDateActivity.this);
                        } else if (preferenceUtil.getBoolean("isChangeAct2AddBaby", false)) {

                            PPBabyListChangeActivity.startInstance(PPBabySelectDueDateActivity.this);

                            PreferenceUtil.getInstance(PPBabySelectDueDateActivity.this).saveString("loginUser_bbtype", "1");
                            AppManagerWrapper.getInstance().getAppManger().refreshPregHome(PPBabySelectDueDateActivity.this);
                            IPregManager.appLauncher().startMainAct(PPBabySelectDueDateActivity.this);
                        }
                        else {
                            PPMainLauncher.startBabyListAct(PPBabySelectDueDateActivity.this);
                        }
                        finish();
                    } else {
                        // A server refusal keeps the screen open and shows the server's message.
                        showShortToast(result.msg);
                    }
                } catch (Exception e) {
                    // Any parsing or navigation exception is only printed, and the screen stays
                    // open with the dialog dismissed.
                    e.printStackTrace();
                }
            }

            @Override
            public void onAfter(String s, Exception e) {
                super.onAfter(s, e);
                loadingDialog.dismiss();
            }
        });

    }




    /**
     * Changes the date of the currently selected baby, whose id is read from the "loginUser_bbid"
     * preference (empty if absent), with switch_flag fixed to "1".
     */
    private void updateBaby(final String due_time) {
        GetRequest request = OkGo.get(BaseDefine.host + "/preg-baby/updateBaby");
        request.params("mvc", "1", new boolean[0]);
        request.params("bbid", PreferenceUtil.getInstance(this).getString("loginUser_bbid",""), new boolean[0]);
        request.params("bbbirthday", due_time, new boolean[0]);
        request.params("switch_flag", "1", new boolean[0]);
        request.execute(new com.lzy.okgo.callback.StringCallback() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showLoadingDialog();
            }
            @Override
            public void onSuccess(String s, Call call, Response response) {
                dismissLoadingDialog();
                com.prirerix.home.gsonParser.LmbRequestResult result = GsonParser.parseLmbResult(s, PPBabyInfoDetailBean.class);
                if("0".equals(result.ret)){
                    // On success an RxBus "dismiss_auto_switch" event is posted for subscribers,
                    // and the pregnancy page is refreshed only when BaseDefine.isLmbClient() is
                    // true.
                    RxBus.getDefault().post(new BusData("dismiss_auto_switch",""));
                    if(BaseDefine.isLmbClient()){
                        AppManagerWrapper.getInstance().getAppManger().refreshLmbPregpage(PPBabySelectDueDateActivity.this);
                    }
                    finish();
                }else{
                    showShortToast(result.msg);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dismissLoadingDialog();
                showShortToast("亲！保存失败了，请检查网络");
            }
        });

    }




}
