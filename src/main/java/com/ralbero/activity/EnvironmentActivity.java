/*
 * Provides a settings screen that shows the current server environment, lets the user pick another
 * environment, opens a typed link, and offers a column of buttons that each open one screen or run
 * one action. onCreate wires the views, fills the header text from BaseDefine, presets the
 * environment radio group and only then attaches its listener. addFunctionList builds the buttons
 * through addItemView. The shared field urlType, set by the link-type radio group, decides in
 * onClick which screen gets the typed link. The field etUrlInput feeds both the link button and
 * the question-detail button.
 */
package com.ralbero.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.tencent.mm.opensdk.utils.Log;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.widget.BottomPopupWindow;

public class EnvironmentActivity extends LmbBaseActivity {
    TextView tvCurrentEnvironment;
    RadioGroup rgSwappableEnvironment;
    RadioGroup rgUrlType;
    LinearLayout llFunctionList;
    EditText etUrlInput;
    Button tvGoto;
    /**
     * Set only by the rgUrlType listener and read in onClick; it stays 0 until that group reports
     * a change, so a link opens in the web view unless the second option was picked.
     */
    int urlType = 0;//0:h5 ,1:mango

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUnAutoShowReload();
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("环境设置");
        setContentView(R.layout.activity_environment);
        tvCurrentEnvironment = (TextView) findViewById(R.id.tv_current_environment);
        rgSwappableEnvironment = (RadioGroup) findViewById(R.id.rg_swappable_environment);
        rgUrlType = findViewById(R.id.rg_url_type);
        llFunctionList = (LinearLayout) findViewById(R.id.ll_function_list);
        etUrlInput = findViewById(R.id.et_url_input);
        tvGoto = findViewById(R.id.tv_goto);

        // The activity itself is the listener, so taps on this button reach the onClick override
        // further down.
        tvGoto.setOnClickListener(this);

        // The header is built once from BaseDefine; the environment listener below only writes
        // preferences, so this text keeps showing the values loaded before any switch.
        StringBuilder stringBuffer = new StringBuilder();
        stringBuffer.append("当前环境:").append(BaseDefine.NetAddr).append("\n");
        stringBuffer.append("主域名:").append(BaseDefine.host).append("\n");
        stringBuffer.append("电商域名:").append(BaseDefine.mall_host).append("\n");
        stringBuffer.append("群聊域名:").append(BaseDefine.group_chat_host);
        tvCurrentEnvironment.setText(stringBuffer);

        // The order of the checks matters: an address containing "alpha" is matched first even if
        // it also contains "beta", and any other address, including an empty one, selects the
        // online option.
        if (BaseDefine.NetAddr.contains("alpha")) {
            rgSwappableEnvironment.check(R.id.rb_alpha);
        } else if (BaseDefine.NetAddr.contains("beta")) {
            rgSwappableEnvironment.check(R.id.rb_beta);
        } else {
            rgSwappableEnvironment.check(R.id.rb_online);
        }

        // The listener is attached after the initial check() call, so presetting the selection
        // does not write preferences; moving this above the check would save a value on every
        // launch.
        rgSwappableEnvironment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Each choice writes both keys as a pair. For example, picking beta stores true
                // and "beta.", while online stores false and an empty prefix.
                if (checkedId == R.id.rb_alpha) {
                    PreferenceUtil.getInstance(EnvironmentActivity.this).saveBoolean("Environment_DEBUG", true);
                    PreferenceUtil.getInstance(EnvironmentActivity.this).saveString("Environment_NetAddr", "alpha.");
                } else if (checkedId == R.id.rb_beta) {
                    PreferenceUtil.getInstance(EnvironmentActivity.this).saveBoolean("Environment_DEBUG", true);
                    PreferenceUtil.getInstance(EnvironmentActivity.this).saveString("Environment_NetAddr", "beta.");
                } else if (checkedId == R.id.rb_online) {
                    PreferenceUtil.getInstance(EnvironmentActivity.this).saveBoolean("Environment_DEBUG", false);
                    PreferenceUtil.getInstance(EnvironmentActivity.this).saveString("Environment_NetAddr", "");
                }

            }
        });

        rgUrlType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rb_h5) {
                    urlType = 0;
                } else if (i == R.id.rb_mango) {
                    urlType = 1;
                }
            }
        });

        addFunctionList();
    }

    /**
     * Clearing first means a second call rebuilds the list instead of appending a duplicate set of
     * buttons.
     */
    private void addFunctionList() {
        llFunctionList.removeAllViews();
        llFunctionList.addView(addItemView("测试4G网络是否开启", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolPhoneInfo.isMobileDataEnabled(EnvironmentActivity.this);
                LmbToast.makeText(EnvironmentActivity.this, "", Toast.LENGTH_SHORT).show();
            }
        }));
        llFunctionList.addView(addItemView("浏览私有目录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Browsing starts at the app's private data folder, for example "/data/data/" +
                // package + "/", and FileBrowseActivity takes over from there.
                FileBrowseActivity.startActivity(EnvironmentActivity.this, "/data/data/" + getPackageName() + "/");
            }
        }));
        llFunctionList.addView(addItemView("绑定医院）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startLoginBindHospitalAct(EnvironmentActivity.this, "");
            }
        }));
        llFunctionList.addView(addItemView("测试学习页弹窗", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().showPregStudyAdDialog(v.getContext());
            }
        }));
        llFunctionList.addView(addItemView("问题详情页 （输入框 录入问题id）", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The question id is read from the same text field used for links, trimmed. An
                // empty field passes an empty id.
                AppManagerWrapper.getInstance().getAppManger()
                        .startQuestionDetailActivity(EnvironmentActivity.this, etUrlInput.getText().toString().trim(), false, false, "-1");
            }
        }));
        llFunctionList.addView(addItemView("专家孕育问答首页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startExpertQAMainAct(v.getContext(), "");
            }
        }));
        llFunctionList.addView(addItemView("专家列表页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startExpertList(EnvironmentActivity.this, -1, "", "54");
            }
        }));
        llFunctionList.addView(addItemView("问题描述页提问", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startProblemDescriptionActivity(v.getContext(), "1", "16407400", "54");
            }
        }));
        llFunctionList.addView(addItemView("专家列表页选择专家回调", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 110 is the one onActivityResult checks, so the chosen expert comes
                // back there as a toast.
                AppManagerWrapper.getInstance()
                        .getAppManger().startExpertListForResult(EnvironmentActivity.this, null, 110, "54");
            }
        }));
        llFunctionList.addView(addItemView("会员学院", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startMemberCollegeActivity(EnvironmentActivity.this);
            }
        }));
        llFunctionList.addView(addItemView("我的提问", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startMineQAActivityNew(EnvironmentActivity.this);
            }
        }));
        llFunctionList.addView(addItemView("问题支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startPay(EnvironmentActivity.this);
            }
        }));
        llFunctionList.addView(addItemView("测试web协议", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerWrapper.getInstance()
                        .getAppManger().startBaseWebView(EnvironmentActivity.this, "");
            }
        }));
        llFunctionList.addView(addItemView("测试弹窗", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BottomPopupWindow window = new BottomPopupWindow(EnvironmentActivity.this);
                TextView textView = new TextView(EnvironmentActivity.this);
                textView.setText("测试弹窗");
                textView.setBackgroundColor(Color.WHITE);
                window.bindView(textView);
                window.show();
            }
        }));
        llFunctionList.addView(addItemView("专题页", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerWrapper.getInstance()
                        .getAppManger().startSubjectActivity(EnvironmentActivity.this, "1", "");
            }
        }));
        llFunctionList.addView(addItemView("知识点页（痛点页）", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerWrapper.getInstance()
                        .getAppManger().startPainSpotActivity(EnvironmentActivity.this, "1", "");
            }
        }));
        llFunctionList.addView(addItemView("孕280天", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerWrapper.getInstance()
                        .getAppManger().startPregRepositoryAct(v.getContext());
            }
        }));
        llFunctionList.addView(addItemView("胎心仪蓝牙搜索界面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerWrapper.getInstance()
                        .getAppManger().startFetalHeartBluetoothActivity(v.getContext());
            }
        }));
        llFunctionList.addView(addItemView("体重管理", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerWrapper.getInstance()
                        .getAppManger().startWeightManagementActivity(v.getContext());
            }
        }));
        llFunctionList.addView(addItemView("血糖", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppManagerWrapper.getInstance()
                        .getAppManger().startBloodSugarRecordActivity(v.getContext());
            }
        }));
        llFunctionList.addView(addItemView("清除首页每日弹窗限制", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first reset goes through the default SharedPreferences, while the rest go
                // through PreferenceUtil. Each key is scoped by the current uid or by the stored
                // bbid.
                SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppManagerWrapper.getInstance().getmApplication());
                String uid = AppManagerWrapper.getInstance()
                        .getAppManger().getUid(AppManagerWrapper.getInstance().getmApplication());
                defaultSharedPreferences.edit().putLong("dialog_num_showtime_" + uid, 0).commit();

                PreferenceUtil.getInstance(EnvironmentActivity.this).saveLong("last_set_user_uid_dialog_showtime_" + uid, 0);
                // When no bbid is stored this is "", so the following keys become, for example,
                // CLIENT_FLAG + "lastAdTime" and "last_set_hospital_dialog_showtime_".
                String bbid = PreferenceUtil.getInstance(EnvironmentActivity.this).getString("loginUser_bbid", "");
                PreferenceUtil.getInstance(EnvironmentActivity.this).saveLong(BaseDefine.CLIENT_FLAG + bbid + "lastAdTime", 0);
                PreferenceUtil.getInstance(EnvironmentActivity.this).saveString("is_new_user" + "_" + uid, "0");

                // These three store values are blanked rather than removed, so later reads see an
                // empty string, not a missing key.
                PreferenceUtil.getInstance(EnvironmentActivity.this).saveString("miles_store_bbid", "");
                PreferenceUtil.getInstance(EnvironmentActivity.this).saveString("miles_store_uid", "");
                PreferenceUtil.getInstance(EnvironmentActivity.this).saveString("miles_store_id", "");
                PreferenceUtil.getInstance(EnvironmentActivity.this).saveLong("last_set_hospital_dialog_showtime_" + bbid, 0);
                Toast.makeText(EnvironmentActivity.this, "重置成功", Toast.LENGTH_SHORT).show();
            }
        }));
        llFunctionList.addView(addItemView("迁移文件", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The moves run on a new background thread so the file work stays off the UI
                // thread. The user gets no completion message, and the second move starts only
                // after the first returns.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // Each call moves one folder from external storage into the matching path
                        // under the app's files directory.
                        FileUtils.moveFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/msgPic/", FileUtils.getAppFilesDir() + "/lmbang/msgPic/");
                        FileUtils.moveFiles(Environment.getExternalStorageDirectory().getAbsolutePath() + "/lmbang/voice/", FileUtils.getAppFilesDir() + "/lmbang/voice/");

                    }
                }.start();
            }
        }));
        llFunctionList.addView(addItemView("测试订单信息提交", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The target is found by name at runtime, so this module needs no compile-time
                    // link to it. If the class is absent, the tap only prints the stack trace.
                    Class<?> aClass = Class.forName("com.lanravo.MaMaHelp.tryout.lib_trycenter.TryCenterOrderDetailActivity");
                    Intent intent = new Intent(EnvironmentActivity.this, aClass);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }));
        llFunctionList.addView(addItemView("申请成功页面", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Class<?> aClass = Class.forName("com.lanravo.MaMaHelp.tryout.lib_trycenter.TryCenterApplySuccessActivity");
                    Intent intent = new Intent(EnvironmentActivity.this, aClass);
                    // The target screen gets a fixed tryId extra.
                    intent.putExtra("tryId", "2267");
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }));
        llFunctionList.addView(addItemView("获取Mac地址", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lookups only go to the log under the tag "EnvironmentActivity"; nothing is
                // shown on screen.
                final String mac1 = ToolPhoneInfo.getLocalMacAddress(EnvironmentActivity.this);
                Log.d("EnvironmentActivity", "mac1:"+mac1);
                final String mac2 = ToolPhoneInfo.getNewMac();
                Log.d("EnvironmentActivity", "mac2:"+mac2);

            }
        }));
    }

    /**
     * Every entry in the function list is made here. Each one is a button with wrap-content width
     * and a height of 40dp converted to pixels by LocalDisplay.dp2px.
     */
    private Button addItemView(String text, View.OnClickListener onClickListener) {
        Button button = new Button(this);
        button.setText(text);
        button.setTextColor(getResources().getColor(R.color.gray_5));
        button.setTextSize(16);
        button.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LocalDisplay.dp2px(40));
        button.setLayoutParams(layoutParams);
        button.setOnClickListener(onClickListener);
        return button;
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the go button is handled here.
        super.onClick(v);
        if (v == tvGoto) {
            // The emptiness check uses the trimmed text, but the screens launched below receive
            // the text as typed, including any surrounding spaces.
            if (StringUtils.isEmpty(etUrlInput.getText().toString().trim())) {
                Toast.makeText(this, "请输入正确链接", Toast.LENGTH_SHORT).show();
                return;
            }
            // With urlType 0 the link opens in the base web view, and with 1 it opens in the Mango
            // activity.
            if (urlType == 0) {
                AppManagerWrapper.getInstance()
                        .getAppManger().startBaseWebView(this, etUrlInput.getText().toString());
            }else if (urlType == 1){
                AppManagerWrapper.getInstance().getAppManger().startMangoActivity(this,etUrlInput.getText().toString());
            }
        }
    }

    /**
     * Opens this screen with a plain intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, EnvironmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 110 that carry data are handled. The "section" and
        // "expert_uid" extras are shown in a long toast, and a missing extra prints as null.
        if (requestCode==110 && data != null){
            ToastUtils.showLong("section="+ data.getStringExtra("section")+";expert_uid="+data.getStringExtra("expert_uid"));

        }
    }
}
