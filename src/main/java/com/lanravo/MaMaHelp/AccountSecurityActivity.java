/*
 * Shows the signed-in user's account-security screen (user name, bound phone, a password row and
 * the state of a Taobao shop binding) and sends taps on those rows to the phone-binding screen,
 * the password-change screen or a web page. Each onResume rebuilds the controller, asks it whether
 * a password is set, starts a background query for the binding state and rebinds the user fields;
 * the query's result decides which click handler the Taobao row carries. When the Taobao
 * authorization activity returns, the account is checked against the Taobao seller API, saved in
 * default SharedPreferences, and its shop's sid and title are fetched and posted to the app server
 * on executorService. Work on executorService hands UI changes back through runOnUiThread, and
 * loadingDialog is the one progress dialog these paths share.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.top.android.api.WebUtils;
import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.MaMaHelp.annotation.ViewOnClick;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.controller.AccountSecurityController;
import com.lanravo.MaMaHelp.lib_topic.Tao_Bao_Info_Upload;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSecurityActivity extends LmbBaseActivity implements AccountSecurityController.AccountSecurityEvent {
    /**
     * Request code checked in onActivityResult; only a RESULT_OK reply with this code is
     * processed.
     */
    public static final int tao_bao_auth = 1237;
    /**
     * Set true by bindData when the stored bound phone is non-empty, after which onClick ignores
     * taps on the phone row. Nothing in this class sets it back to false.
     */
    private boolean isPhoneBind = false;
    private Activity mActivity;
    /**
     * Recreated on every onResume with the shared executorService and this activity as the
     * AccountSecurityEvent listener.
     */
    private AccountSecurityController mController;
    @ViewInject(R.id.unsubscribe_rl)
    private RelativeLayout unsubscribeRl;// 注销账号
    @ViewInject(R.id.username_tv)
    private TextView username_tv;// 用户名

    @ViewInject(R.id.pwd_rl)
    private RelativeLayout pwd_rl;// 密码
    /**
     * Its label switches between the change-password and set-password texts in bindData, depending
     * on whether the login is a visitor login.
     */
    @ViewInject(R.id.pwd_label_tv)
    private TextView pwd_label_tv;

    @ViewInject(R.id.phone_tv)
    private TextView phone_tv;// 手机号码
    /**
     * Shown, together with phone_jump_iv, only while no phone is bound; phone_tv takes its place
     * once one is.
     */
    @ViewInject(R.id.phone_tips_tv)
    private TextView phone_tips_tv;
    @ViewInject(R.id.phone_jump_iv)
    private ImageView phone_jump_iv;// 手机号码

    @ViewInject(R.id.taobao_rl)
    private RelativeLayout taobao_rl;// 淘宝号码
    /**
     * Holds the Taobao binding state text set by getVerifyInfo and cancel_verify.
     */
    @ViewInject(R.id.verify_tv)
    private TextView verify_tv;// 淘宝号码

    /** 加载进度对话框 */
    Dialog loadingDialog;
    /**
     * Taobao nickname from the authorization result, kept as a field so the background post
     * started in get_Shop_info can read it.
     */
    private String nick;
    /**
     * Shop id and, below, shop title read by get_Shop_info and sent as shop_id and shop_name by
     * postTaoBaoInfo.
     */
    private String sid;
    private String title;

    /**
     * Opens this screen from any Context with an explicit intent that carries no extras.
     */
    public static void startInstance(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, AccountSecurityActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setUnAutoShowReload();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_security);
        mActivity = this;
        // Runs after setContentView so the layout's views exist when the annotated fields are
        // filled.
        ViewInjectUtils.inject(mActivity);
        getTitleHeaderBar().setVisibility(View.VISIBLE);
        getTitleHeaderBar().setTitle("帐号安全");
        // changeSkin looks views up with findViewById, so it also has to follow setContentView.
        changeSkin();
    }

    @Override
    protected void initViews() {
    }

    @Override
    @ViewOnClick({2131304562, 2131301363, 2131300901, 2131302639, 2131304500})
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.phone_rl:
                // A bound phone can't be rebound from here, so the tap does nothing once bindData
                // has seen a phone.
                if (isPhoneBind) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, PhoneBindActivity.class);
                intent.putExtra("from", "accountsec");
                startActivity(intent);
                AnalyticsEvent.collectData_V7(this, "10081", "Account_to", "2");
                BaseTools.collectStringData(this, "10081", " | | |2| ");
                break;
            case R.id.pwd_rl:
                startActivity(new Intent(this, Change_password.class));
                AnalyticsEvent.collectData_V7(this, "10081", "Account_to", "1");
                BaseTools.collectStringData(this, "10081", " | | |1| ");
                break;
            case R.id.unsubscribe_rl:
                // Opens the account cancellation page in the app's base web view.
                AppManagerWrapper.getInstance().getAppManger()
                        .startBaseWebView(this, "https://m.app.example/popularize?key=rdGqMm");
                break;
        }
    }

    /** 数据绑定 */
    private void bindData() {
        String name = Login.getUsername(mActivity);
        // Visitor logins show the nickname instead of the username.
        if (Login.isVisitorLogin(this)) {
            username_tv.setText(Login.getNickname(this));
        } else {
            username_tv.setText(name);// 用户名绑定
        }
        String phone = Login.getBindPhone(mActivity);
        phone_tv.setText(phone);// 手机号码绑定
        // A null or empty phone leaves isPhoneBind unchanged; this method only ever sets it to
        // true.
        if (!StringUtils.isEmpty(phone)) {
            isPhoneBind = true;
        }
        // Regular accounts see a change-password row; for visitor logins the row is hidden,
        // although its label is still set.
        if (!Login.isVisitorLogin(this)) {
            pwd_label_tv.setText("修改密码");
            pwd_rl.setVisibility(View.VISIBLE);
        } else {
            pwd_label_tv.setText("设置密码");
            pwd_rl.setVisibility(View.GONE);
        }
        // Exactly one of the prompt (tips text plus arrow) and the phone number is visible.
        if (isPhoneBind) {
            phone_tips_tv.setVisibility(View.GONE);
            phone_jump_iv.setVisibility(View.GONE);
            phone_tv.setVisibility(View.VISIBLE);
        } else {
            phone_tips_tv.setVisibility(View.VISIBLE);
            phone_jump_iv.setVisibility(View.VISIBLE);
            phone_tv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Hides the soft keyboard through three helpers, by activity and by the username view.
        Tools.hideInputBoard(this);
        Tools.hideInputBoard(this, username_tv);
        Tools.hideSoftInputFromWindow(this, username_tv);
        // A new controller is made on every resume, so the password check and the binding query
        // run again each time the user comes back, for example after PhoneBindActivity or
        // Tao_Bao_Info_Upload finishes.
        mController = new AccountSecurityController(mActivity, executorService, this);
        mController.requestIsSetPwd();// 是否已经设置密码
        // Runs on executorService. bindData below runs at once on the UI thread and doesn't wait
        // for it.
        getVerifyInfo();
        bindData();
    }

    // 查询是否或者绑定
    private int get_verify() {
        // Returns the server's is_verify value as an int. It returns -1 when offline, when the
        // reply isn't JSON, when ret is missing or isn't "0", or when is_verify is missing or not
        // a number. It makes a blocking POST, so getVerifyInfo calls it on executorService.
        if (!Tools.isNetworkAvailable(this)) {
            return -1;
        }
        String httpUrl = BaseDefine.host + "/taobao/verify/set";
        try {
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            String result = HttpRequest.sendPostRequestWithMd5(this, httpUrl, parameters);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                return -1;
            }
            // ret is compared case-insensitively with "0"; any other code returns -1.
            if ("0".equalsIgnoreCase(jsonObject.getString("ret"))) {
                int value = -1;
                try {
                    // A parse failure leaves value at -1, so a ret of "0" with a bad is_verify
                    // reads the same as an error.
                    value = Integer.parseInt(jsonObject.getJSONObject("data").getString("is_verify"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return value;
            } else {
                return -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only tao_bao_auth results with RESULT_OK go on. The reply's nick, userId and accessToken
        // extras drive two Taobao open-API calls.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == tao_bao_auth && resultCode == RESULT_OK) {
            nick = data.getStringExtra("nick");
            String userId = data.getStringExtra("userId");
            String accessToken = data.getStringExtra("accessToken");
            String apiUrl = "https://eco.taobao.com/router/rest";
            Map<String, String> paramsTaoBao;
            paramsTaoBao = new HashMap<String, String>();
            // The first call asks taobao.user.seller.get for has_shop and consumer_protection,
            // using the access token from the authorization.
            paramsTaoBao.put("method", "taobao.user.seller.get");
            paramsTaoBao.put("access_token", accessToken);
            paramsTaoBao.put("format", "json");
            paramsTaoBao.put("v", "2.0");
            paramsTaoBao.put("fields", "consumer_protection,has_shop");
            // With no userId the user is asked to authorize first and no request is sent.
            if (userId == null) {
                showShortToast("请先授权");
            } else {
                try {
                    // A blocking post on the calling thread. Any exception, including a missing
                    // JSON key, is only logged.
                    String shopResult = WebUtils.doPost(this, apiUrl, paramsTaoBao, null, null, 3000, 3000);
                    JSONObject jsonobject = new JSONObject(shopResult);
                    // An error_response object from the API shows its sub_msg to the user.
                    if (jsonobject.has("error_response")) {
                        showShortToast(jsonobject.optJSONObject("error_response").optString("sub_msg"));
                    } else {
                        Boolean has_shop = jsonobject.getJSONObject("user_seller_get_response").getJSONObject("user")
                                .getBoolean("has_shop");
                        Boolean consumer_protection = jsonobject.getJSONObject("user_seller_get_response")
                                .getJSONObject("user").getBoolean("consumer_protection");
                        // Both flags must be true. For example, has_shop true with
                        // consumer_protection false takes the last branch, while has_shop false
                        // gives the no-shop message whatever consumer_protection is.
                        if (has_shop && consumer_protection) {
                            showShortToast("淘宝认证成功");
                            // Saved before the shop lookup, so the account is recorded locally
                            // even if get_Shop_info later fails.
                            saveTaoBaoInfo(nick, accessToken, userId);
                            Map<String, String> shop_paramsTaoBao = new HashMap<String, String>();
                            // The second call, taobao.shop.get by nick, returns the sid and title
                            // that the server post needs.
                            shop_paramsTaoBao.put("method", "taobao.shop.get");
                            shop_paramsTaoBao.put("access_token", accessToken);
                            shop_paramsTaoBao.put("format", "json");
                            shop_paramsTaoBao.put("v", "2.0");
                            shop_paramsTaoBao.put("nick", nick);
                            shop_paramsTaoBao.put("fields", "sid,cid,title,nick,desc,bulletin,pic_path,created,modified");
                            get_Shop_info(shop_paramsTaoBao);
                        } else if (!has_shop) {
                            showShortToast("淘宝认证失败，该用户没有店铺");
                        } else {
                            showShortToast("淘宝认证失败，该用户没有参加消保");
                        }
                    }
                } catch (Exception e) {
                    Log.d("淘宝认证", "ERROR:" + e.getMessage());
                }
            }
        }
    }

    /**
     * Looks up the shop with the given parameters, stores sid and title, then shows loadingDialog
     * and posts to the server on executorService. The lookup blocks the calling thread. If it
     * throws, for example on a missing shop_get_response, the error is printed only when
     * BaseDefine.DEBUG is set, and no dialog is shown and no post is made.
     */
    private void get_Shop_info(Map<String, String> shop_paramsTaoBao) {
        String apiUrl = "https://eco.taobao.com/router/rest";
        try {
            String shopResult = WebUtils.doPost(AccountSecurityActivity.this, apiUrl, shop_paramsTaoBao, null, null,
                    3000, 3000);
            JSONObject jsonObject;
            jsonObject = new JSONObject(shopResult);
            sid = jsonObject.getJSONObject("shop_get_response").getJSONObject("shop").getString("sid");
            title = jsonObject.getJSONObject("shop_get_response").getJSONObject("shop").getString("title");
            // A fresh dialog replaces any earlier one in loadingDialog, so later hideProgress and
            // getVerifyInfo calls act on this one.
            loadingDialog = LoadingDialog.createLoadingDialog(AccountSecurityActivity.this, "提交资料中...");
            loadingDialog.show();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    postTaoBaoInfo("name", "phone", "id_card", nick);
                    // Dismissed once postTaoBaoInfo returns. Its queued UI callbacks also call
                    // hideProgress, which checks isShowing, so whichever runs second finds the
                    // dialog closed.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
        }

    }

    /** 隐藏进度提示 */
    private void hideProgress() {
        // Checking isShowing as well as null lets several callbacks call this without error.
        if (loadingDialog != null && (loadingDialog.isShowing())) {
            loadingDialog.dismiss();
        }
    }

    private Boolean postTaoBaoInfo(String name, String phone, String id_card, String nick) {
        // Must run on a worker thread. Every outcome hands its toast and hideProgress call to the
        // UI thread; on ret "0" it refreshes the binding state through getVerifyInfo instead of
        // showing a toast.
        if (!Tools.isNetworkAvailable(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast(R.string.network_no_available);
                    hideProgress();
                }
            });
            return false;
        }
        String httpUrl = BaseDefine.host + "/taobao/verify";
        try {
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            parameters.put("username", name);
            parameters.put("mobile", phone);
            // Key names differ from the argument names: phone goes out as mobile and id_card as
            // cart.
            parameters.put("cart", id_card);
            // sid and title come from get_Shop_info, which sets them before it starts this post.
            parameters.put("shop_id", sid);
            parameters.put("shop_name", title);
            parameters.put("nickname", nick);
            String result = HttpRequest.sendPostRequestWithMd5(this, httpUrl, parameters);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast("网络繁忙,请稍后再试!");
                        hideProgress();
                    }
                });
                return false;
            }
            // Both ret and msg are required. A missing key throws and reaches the outer catch,
            // which shows the generic failure toast.
            final String ret = jsonObject.getString("ret");
            final String msg = jsonObject.getString("msg");
            if (ret.equalsIgnoreCase("0")) {
                // 发布成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgress();
                        getVerifyInfo();
                    }
                });
                return false;
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(msg);
                        hideProgress();
                    }
                });
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showShortToast("发布失败");
                    hideProgress();
                }
            });
            return false;
        }
    }

    /**
     * Rewrites the TaoBaoInfo preference as a JSON object holding one array: the new account
     * first, then every stored entry whose nickname differs. Binding the same nickname again
     * therefore replaces its old entry; for example, stored [A, B] plus a new B gives [B(new), A].
     * Each entry also records Login.uid. Any exception, such as a stored entry lacking one of the
     * four keys, ends the method before anything is written.
     */
    private void saveTaoBaoInfo(String nick, String taobao_token, String taobao_uid) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);// 默认文件
            // A missing preference defaults to an empty TaoBaoInfo array, so the first save has
            // nothing to merge.
            String taobao_pref_infos = prefs.getString("TaoBaoInfo", "{\"TaoBaoInfo\":[]}");
            JSONObject taobao_infos = new JSONObject(taobao_pref_infos);
            JSONArray taobao_pref_info = taobao_infos.getJSONArray("TaoBaoInfo");
            JSONObject mother = new JSONObject();// 母json
            JSONArray jsonArray = new JSONArray();
            JSONObject info = new JSONObject();
            info.put("taobao_token", taobao_token);
            info.put("taobao_nickname", nick);
            info.put("taobao_uid", taobao_uid);
            info.put("uid", Login.uid);
            jsonArray.put(info);
            for (int i = 0; i < taobao_pref_info.length(); i++) {
                String temp_nick = ((JSONObject) taobao_pref_info.get(i)).getString("taobao_nickname");
                String temp_token = ((JSONObject) taobao_pref_info.get(i)).getString("taobao_token");
                String temp_uid = ((JSONObject) taobao_pref_info.get(i)).getString("taobao_uid");
                String temp_uid_1 = ((JSONObject) taobao_pref_info.get(i)).getString("uid");
                if (!temp_nick.equals(nick)) {
                    info = new JSONObject();
                    info.put("taobao_token", temp_token);
                    info.put("taobao_nickname", temp_nick);
                    info.put("taobao_uid", temp_uid);
                    info.put("uid", temp_uid_1);
                    jsonArray.put(info);
                }
            }
            mother.put("TaoBaoInfo", jsonArray);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("TaoBaoInfo", mother.toString());
            // commit writes before returning, so the entry is stored before the nickname is set
            // and the shop lookup starts.
            editor.commit();
            Login.setTaoBao_nickname(getApplicationContext(), nick);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the binding state with get_verify on executorService, then on the UI thread
     * dismisses any loading dialog and sets verify_tv and the Taobao row's click handler from the
     * result. -1 means the fetch failed and 1 means pending review, both with no click handler. 2
     * (bound) and 3 (failed review) open a confirm dialog that runs cancel_verify. Any other
     * value, such as 0, means unbound and opens Tao_Bao_Info_Upload.
     */
    private void getVerifyInfo() {
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                final int verify = get_verify();
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        switch (verify) {
                            case -1:
                                verify_tv.setText("获取绑定信息失败");
                                // With the listener cleared, a tap on the row does nothing until a
                                // later refresh sets one.
                                taobao_rl.setOnClickListener(null);
                                break;
                            // default sits before case 1, but Java still sends 1, 2 and 3 to their
                            // own cases; only values with no case of their own arrive here.
                            default:
                                verify_tv.setText("未绑定");
                                taobao_rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AnalyticsEvent.collectData_V7(AccountSecurityActivity.this, "10081",
                                                "Account_to", "3");
                                        BaseTools.collectStringData(AccountSecurityActivity.this, "10081",
                                                " | | |3| ");
                                        Intent intent = new Intent(AccountSecurityActivity.this,
                                                Tao_Bao_Info_Upload.class);
                                        intent.putExtra("isNeedLoadInfo", false);
                                        startActivity(intent);
                                    }
                                });
                                break;
                            case 1:
                                verify_tv.setText("审核中");
                                taobao_rl.setOnClickListener(null);
                                break;
                            case 2:
                                verify_tv.setText("已绑定");
                                taobao_rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(AccountSecurityActivity.this);
                                        builder.setTitle("解除淘宝绑定");
                                        builder.setMessage("确定解除淘宝绑定？");
                                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Shown only if get_Shop_info has already created a
                                                // dialog; otherwise the unbind runs with no progress
                                                // indicator.
                                                if (loadingDialog != null) {
                                                    loadingDialog.show();
                                                }
                                                // cancel_verify makes a blocking request, so it runs
                                                // on executorService and posts its own UI change
                                                // back.
                                                executorService.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cancel_verify();
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        builder.setNegativeButton("取消", null);
                                        builder.create().show();
                                    }
                                });
                                break;
                            case 3:
                                // A failed review offers the same unbind flow as case 2, with
                                // different wording.
                                verify_tv.setText("绑定失败");
                                taobao_rl.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(AccountSecurityActivity.this);
                                        builder.setTitle("淘宝绑定提示");
                                        builder.setMessage("上次绑定未通过审核，你可以解除绑定后重新绑定！");
                                        builder.setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (loadingDialog != null) {
                                                    loadingDialog.show();
                                                }
                                                executorService.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        cancel_verify();
                                                        if (loadingDialog != null) {
                                                            loadingDialog.dismiss();
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        builder.setNegativeButton("取消", null);
                                        builder.create().show();
                                    }
                                });
                                break;
                        }
                    }
                });
            }
        });
    }

    // 解除绑定
    private int cancel_verify() {
        // Posts to the cancel endpoint. On ret "0" it switches the row, on the UI thread, to the
        // unbound label with a handler that opens Tao_Bao_Info_Upload. It returns is_verify from
        // the reply, or -1 when offline, on a non-JSON reply, on a non-zero ret, or when data or
        // is_verify is missing or not numeric. The UI change is queued before that parse, so the
        // row shows unbound even when -1 is returned.
        if (!Tools.isNetworkAvailable(this)) {
            return -1;
        }
        String httpUrl = BaseDefine.host + "/taobao/cancel";
        try {
            LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();
            // Uses plain sendPostRequest, unlike the WithMd5 variant used by get_verify and
            // postTaoBaoInfo.
            String getStr = HttpRequest.sendPostRequest(this, httpUrl, parameters);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(getStr);
            } catch (JSONException e) {
                return -1;
            }
            if (jsonObject.getString("ret").equalsIgnoreCase("0")) {
                // 成功
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        verify_tv.setText("未绑定");
                        // Unlike the unbound handler set in getVerifyInfo, this one reports no
                        // analytics.
                        taobao_rl.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(AccountSecurityActivity.this,
                                        Tao_Bao_Info_Upload.class);
                                intent.putExtra("isNeedLoadInfo", false);
                                startActivity(intent);
                            }
                        });
                    }
                });
                return Integer.parseInt(jsonObject.optJSONObject("data").optString("is_verify"));
            } else {
                return -1;
            }
        } catch (Exception e) {
            if (BaseDefine.DEBUG) {
                e.printStackTrace();
            }
            return -1;
        }
    }

    /**
     * Controller callback for requestIsSetPwd. It is empty, so the answer doesn't change the
     * password row, which bindData sets from the login type alone.
     */
    @Override
    public void ReturnIsSetPwd(boolean isSetPwd) {

    }

    /**
     * Applies skin resources by role: labels get gray_2, values get gray_5, and the three row
     * arrows get the jump_30_30 image.
     */
    private void changeSkin() {
        SkinUtil.setTextColor(findViewById(R.id.username_label_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.username_tv), "gray_5");

        SkinUtil.setTextColor(findViewById(R.id.pwd_label_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.phone_label_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.phone_tv), "gray_5");

        SkinUtil.setTextColor(findViewById(R.id.taobao_label_tv), "gray_2");
        SkinUtil.setTextColor(findViewById(R.id.verify_tv), "gray_5");

        SkinUtil.setImageSrc((ImageView) findViewById(R.id.pwd_jump_iv), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.phone_jump_iv), "jump_30_30");
        SkinUtil.setImageSrc((ImageView) findViewById(R.id.taobao_jump_iv), "jump_30_30");
    }

}
