/*
 * Shows the message settings screen: on/off switches whose state is kept in local preferences,
 * plus two switches whose state lives on the server. Local switches write their preference in
 * onCheckedChanged or onClick and redraw at once. The check-in button sends its request through
 * LmbRequestRunabel, and the button changes only in onSuccess. The reminder button sends its
 * request on a worker thread in update_remind, and failures go through doReqFailed. Every switch
 * is drawn with the "on" drawable resource or the skin's "off" drawable. initViews reads all saved
 * values once to set the first look of each switch.
 */
package com.lanravo.MaMaHelp;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.db.SharePersistent;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.ToolSource;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MessageSetActivity extends LmbBaseActivity implements
        CompoundButton.OnCheckedChangeListener, LmbRequestCallBack {
    /**
     * All toggles share this activity as their OnCheckedChangeListener, so onCheckedChanged tells
     * them apart by comparing the view reference.
     */
    ToggleButton show_del_toggleButton, topic_toggleButton, topic_auto_add_toggleButton,
            group_voice_toggleButton, group_txt_toggleButton, ninght_toggleButton, message_toggleButton;
    Button ischeckin_btn;

    ImageView offVibrateBtn;
    /**
     * Mirrors the "off_vibrate" preference; true means vibration is off and the button is drawn
     * with the off drawable.
     */
    private boolean vibrate_flag;
    /**
     * "0" means the reminder is off and any other value means on; it is refreshed from the server
     * reply in update_remind.
     */
    private String isRemind;
    SharedPreferences sp;

    /**
     * Request code given to LmbRequestRunabel and matched in onSuccess to pick out the check-in
     * reply.
     */
    private int SET_CHECK_IN = 1;
    Button yun_qi_ti_xing_btn;
    Dialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messageset);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("消息设置");
        loadingDialog = LoadingDialog.createLoadingDialog(this,"加载中...");
        initViews();
    }

    @Override
    protected void initViews() {
        isRemind = Login.getIsRemind(getApplicationContext());
        topic_toggleButton = (ToggleButton) findViewById(R.id.topic_toggleButton);
        show_del_toggleButton = (ToggleButton) findViewById(R.id.show_del_toggleButton);
        topic_auto_add_toggleButton = (ToggleButton) findViewById(R.id.topic_auto_add_toggleButton);
        ischeckin_btn = (Button) findViewById(R.id.sign_toggleButton);
        group_voice_toggleButton = (ToggleButton) findViewById(R.id.group_voice_toggleButton);
        group_txt_toggleButton = (ToggleButton) findViewById(R.id.group_txt_toggleButton);
        yun_qi_ti_xing_btn = (Button) findViewById(R.id.child_toggleButton);
        ninght_toggleButton = (ToggleButton) findViewById(R.id.ninght_toggleButton);
        message_toggleButton = (ToggleButton) findViewById(R.id.message_toggleButton);
        offVibrateBtn = (ImageView) findViewById(R.id.open_vibrate_btn);
        offVibrateBtn.setOnClickListener(this);
        topic_toggleButton.setOnCheckedChangeListener(this);
        show_del_toggleButton.setOnCheckedChangeListener(this);
        topic_auto_add_toggleButton.setOnCheckedChangeListener(this);
        // Sends the inverse of the stored check-in flag, for example stored "1" sends "0"; the
        // button is not redrawn here but only after the server confirms in onSuccess.
        ischeckin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(Login.getIscheckin(getApplicationContext()))) {
                    setCheckIn("0");
                } else {
                    setCheckIn("1");
                }
            }
        });
        group_voice_toggleButton.setOnCheckedChangeListener(this);
        group_txt_toggleButton.setOnCheckedChangeListener(this);
        // Passes the current value on, and update_remind sends its opposite; the loading dialog is
        // dismissed on every path of that method.
        yun_qi_ti_xing_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showLoadingDialog(MessageSetActivity.this);
                update_remind(isRemind);
            }
        });
        ninght_toggleButton.setOnCheckedChangeListener(this);
        message_toggleButton.setOnCheckedChangeListener(this);

        boolean topicautoopen = SharePersistent.getInstance().getPerferenceBoolean(getApplicationContext(),
                "topicautoopen");
        boolean show_del = SharePersistent.getInstance().getPerferenceBoolean(getApplicationContext(),
                "show_del");
        boolean topic_auto_add = SharePersistent.getInstance().getPerferenceBoolean(getApplicationContext(),
                "topic_auto_add");
        // group_voice and group_txt default to true when never saved, while the other flags use
        // the library's default.
        boolean group_voice = SharePersistent.getInstance().getPerferenceBoolean(getApplicationContext(),
                "group_voice", true);
        boolean group_txt = SharePersistent.getInstance().getPerferenceBoolean(getApplicationContext(),
                "group_txt", true);
        boolean night_mode = SharePersistent.getInstance().getPerferenceBoolean(getApplicationContext(),
                "push_night_mode");
        if ("1".equals(Login.getIscheckin(getApplicationContext()))) {
            ischeckin_btn.setBackgroundResource(R.drawable.on);
        } else {
            ischeckin_btn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        if (topicautoopen) {
            topic_toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            topic_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        if (show_del) {
            show_del_toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            show_del_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        if (topic_auto_add) {
            topic_auto_add_toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            topic_auto_add_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        if (!group_voice) {
            group_voice_toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            group_voice_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        if (group_txt) {
            group_txt_toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            group_txt_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        if (isRemind.equals("0")) {
            yun_qi_ti_xing_btn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        } else {
            yun_qi_ti_xing_btn.setBackgroundResource(R.drawable.on);
        }
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        if (night_mode) {
            ninght_toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            ninght_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        // Defaults to true, so on a first visit vibration counts as off and the button is drawn
        // off.
        vibrate_flag = sp.getBoolean("off_vibrate", true);
        if (!vibrate_flag) {
            offVibrateBtn.setBackgroundResource(R.drawable.on);
        } else {
            offVibrateBtn.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        if (group_txt) {
            message_toggleButton.setBackgroundResource(R.drawable.on);
        } else {
            message_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
        }
        // Runs after the layout is inflated, since it looks up text views by id.
        changeSkin();
    }

    /**
     * Sends a single "ischeckin" field to the member update endpoint; the reply comes back to
     * onSuccess or onFault with request code SET_CHECK_IN.
     */
    private void setCheckIn(String value) {
        LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
        maps.put("ischeckin", value);
        String url = BaseDefine.host + "/user/member/update";
        executorService.execute(new LmbRequestRunabel(this, SET_CHECK_IN, url, maps, this, true));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == topic_toggleButton) {
            SharePersistent.getInstance().savePerference(getApplicationContext(), "topicautoopen", isChecked);
            if (isChecked) {
                topic_toggleButton.setBackgroundResource(R.drawable.on);
            } else {
                topic_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
            }
        } else if (buttonView == show_del_toggleButton) {
            SharePersistent.getInstance().saveTopicShowOrDel(getApplicationContext(), isChecked);
            if (isChecked) {
                show_del_toggleButton.setBackgroundResource(R.drawable.on);
            } else {
                show_del_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
            }
        } else if (buttonView == topic_auto_add_toggleButton) {
            SharePersistent.getInstance().savePerference(getApplicationContext(), "topic_auto_add",
                    isChecked);
            if (isChecked) {
                topic_auto_add_toggleButton.setBackgroundResource(R.drawable.on);
            } else {
                topic_auto_add_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
            }
        } else if (buttonView == group_voice_toggleButton) {
            // Saved inverted, for example checked stores false, which initViews reads back as on.
            SharePersistent.getInstance().savePerference(getApplicationContext(), "group_voice",
                    !isChecked);
            if (isChecked) {
                group_voice_toggleButton.setBackgroundResource(R.drawable.on);
            } else {
                group_voice_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
            }
        } else if (buttonView == group_txt_toggleButton) {
            SharePersistent.getInstance().savePerference(getApplicationContext(), "group_txt",
                    isChecked);
            if (isChecked) {
                group_txt_toggleButton.setBackgroundResource(R.drawable.on);
            } else {
                group_txt_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
            }
        } else if (buttonView == yun_qi_ti_xing_btn) {
            SharePersistent.getInstance().savePerference(getApplicationContext(), "child", isChecked);
            if (isChecked) {
                yun_qi_ti_xing_btn.setBackgroundResource(R.drawable.on);
            } else {
                ToolSource.setBackground(yun_qi_ti_xing_btn, SkinUtil.getdrawableByName("off"));
            }
        } else if (buttonView == ninght_toggleButton) {
            SharePersistent.getInstance().savePerference(getApplicationContext(), "push_night_mode",
                    isChecked);
            if (isChecked) {
                ninght_toggleButton.setBackgroundResource(R.drawable.on);
            } else {
                ninght_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
            }
        } else if (buttonView == message_toggleButton) {
            if (isChecked) {
                message_toggleButton.setBackgroundResource(R.drawable.on);
            } else {
                message_toggleButton.setBackgroundDrawable(SkinUtil.getdrawableByName("off"));
            }
            SharePersistent.getInstance().savePerference(getApplicationContext(), "off_msg_ggregation",
                    isChecked);
        }
    }


    /**
     * Callback for requests started with this activity as listener; it shows the loading dialog
     * that onSuccess and onFault dismiss.
     */
    @Override
    public void onStart(int requestCode) {
        showLoadingDialog(this);
    }

    @Override
    public void onClick(View v) {

        if (v == offVibrateBtn) {
            if (!vibrate_flag) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("off_vibrate", true);
                editor.apply();
                vibrate_flag = true;
                ToolSource.setBackground(offVibrateBtn, SkinUtil.getdrawableByName("off"));

            } else {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean("off_vibrate", false);
                editor.apply();
                vibrate_flag = false;
                offVibrateBtn.setBackgroundResource(R.drawable.on);
            }
        }
    }

    @Override
    public void onSuccess(int requestCode, String url, Map<String, String> headers, String text) {
        dismissLoading(this);
        if (requestCode == SET_CHECK_IN) {
            try {
                JSONObject jobs = new JSONObject(text);
                String ret = jobs.optString("ret");
                JSONObject data = jobs.optJSONObject("data");
                if (ret.equals("0")) {
                    String isCheckin = data.optString("ischeckin");
                    if (isCheckin.equals("1")) {
                        Login.setIscheckin(getApplicationContext(), "1");
                        ischeckin_btn.setBackgroundResource(R.drawable.on);
                    } else {
                        Login.setIscheckin(getApplicationContext(), "0");
                        ToolSource.setBackground(ischeckin_btn, SkinUtil.getdrawableByName("off"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFault(int requestCode, String url, String text) {
        dismissLoading(this);
    }


    /**
     * Without a network the toast shows and the dialog is closed before returning, because the
     * caller already showed it.
     */
    private void update_remind(final String isremind) {
        if (!Tools.isNetworkAvailable(this)) {
            showShortToast(R.string.network_no_available);
            dismissLoading(this);
            return;
        }

        // The request and JSON parsing run on the shared executor, and all view changes are posted
        // back with runOnUiThread.
        executorService.execute(new Runnable() {
            public void run() {
                String requrl = BaseDefine.host + "/user/member/update";
                LinkedHashMap<String, String> map;
                String reString;
                try {
                    map = new LinkedHashMap<String, String>();
                    // Sends the opposite of the current value, for example isRemind "0" posts
                    // isremind=1.
                    map.put("isremind", isremind.equals("0") ? "1" : "0");
                    reString = HttpRequest.sendPostRequestWithMd5(MessageSetActivity.this, requrl, map);

                    JSONObject jobs = new JSONObject(reString);
                    String ret = jobs.getString("ret");
                    String msg = jobs.getString("msg");

                    if (ret.equalsIgnoreCase("0")) {
                        // If data has no "isremind", isRemind keeps its old value and the button
                        // is redrawn in its old state.
                        if (jobs.getJSONObject("data").has("isremind")) {
                            isRemind = jobs.getJSONObject("data").getString("isremind");
                            Login.setIsRemind(getApplicationContext(), isRemind);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (isRemind.equals("0")) {
                                    ToolSource.setBackground(yun_qi_ti_xing_btn, SkinUtil.getdrawableByName("off"));
                                } else {
                                    yun_qi_ti_xing_btn.setBackgroundResource(R.drawable.on);
                                }
                                dismissLoading(MessageSetActivity.this);
                            }
                        });
                    } else {
                        doReqFailed(ret, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception, such as a network error or a missing "ret" or "msg", goes to
                    // doReqFailed with a blank ret, so the generic message is toasted.
                    doReqFailed(" ", "保存失败");
                }
            }
        });

    }

    /**
     * Works on the UI thread: ret "100001" sends the user to Login and closes this screen, and any
     * other ret toasts msg; the loading dialog is dismissed in both cases.
     */
    private void doReqFailed(final String ret, final String msg) {
        if (null != ret) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (ret.equals("100001")) {// 未登陆或登录超时
                        showLongToast(R.string.network_not_log_or_log_timeout);
                        startActivity(new Intent(MessageSetActivity.this, Login.class));
                        finish();
                    } else if (null != msg) {
                        showLongToast(msg);
                    }
                    dismissLoading(MessageSetActivity.this);
                }
            });
        }
    }

    /**
     * Sets the skin colour "gray_2" on the nine labels of the layout.
     */
    private void changeSkin() {
        SkinUtil.setTextColor(findViewById(R.id.textView1), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView2), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView3), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView4), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView5), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView6), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView7), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView8), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.textView9), "gray_2");
    }
}
