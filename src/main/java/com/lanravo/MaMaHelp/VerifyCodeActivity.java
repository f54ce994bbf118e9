/*
 * Handles the second step of phone registration: it requests an SMS code for the phone number
 * passed in, checks the code the user types, registers the account, and then logs in with the same
 * credentials. Requests run on executorService through LmbRequestRunabel, and each reports back to
 * this activity's onStart, onSuccess and onFault, tagged with a queue id. The order is fixed: a
 * REGIST reply with ret "0" issues the LOGIN request, and only a LOGIN reply with ret "0" saves
 * the session and leaves the screen. If the server asks for an image code, imageurl is set, and
 * from then on every send goes through the image code dialog.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.controller.LoginRequest;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.login.LoginFromSource;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.view.TimeButton;
import com.lanravo.view.VerifyCodeDialog;
import com.lanravo.view.VerifyHintDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the request callback, so onSuccess must tell replies apart
 * by queueId alone.
 */
public class VerifyCodeActivity extends LmbBaseActivity implements LmbRequestCallBack {
	String phoneno, password;
	/**
	 * Stays -1 when the "fromCode" extra is absent; login analytics are recorded only when it is
	 * positive.
	 */
	int mFromCode = -1;
	RelativeLayout can_not_get_layout;
	TextView agreetextView;
	TimeButton phone_verify_btn;
	EditText phone_verify_et;
	Button enter_button;
	/**
	 * Null until a SendCode reply returns ret "2"; once set, ClickSend shows the image code dialog
	 * instead of requesting an SMS directly.
	 */
	String imageurl;
	Dialog verifyHintDialog;
	Dialog verifydialog;
	Dialog loadingDialog;
	TextView mobiletextView;
	/**
	 * Set when an SMS code request has been sent; backHint uses it to ask before leaving.
	 */
	private boolean isclicksendcode = false;
	/**
	 * REGIST, SendCode and LOGIN are the queue ids passed to each request and compared in
	 * onSuccess, so they must stay distinct.
	 */
	private int REGIST = 1;
	private int SendCode = 2;
	private int LOGIN = 3;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verifycodelayout);
		Intent intent = getIntent();
		if (intent.getStringExtra("mobile") != null)
			phoneno = intent.getStringExtra("mobile");
		if (intent.getStringExtra("pwd") != null)
			password = intent.getStringExtra("pwd");
		if (intent.hasExtra("fromCode")) {
			mFromCode = intent.getIntExtra("fromCode", -1);
		}
		// Views must exist before ClickSend, because it writes into mobiletextView.
		initViews(savedInstanceState);
		// Sends the first code request at once, so the user doesn't have to tap. The countdown
		// below starts whatever the outcome of that attempt.
		ClickSend();
		phone_verify_btn.startTimer();
	}

	protected void initViews(Bundle savedInstanceState) {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("验证码");
		can_not_get_layout = (RelativeLayout) findViewById(R.id.can_not_get_layout);
		can_not_get_layout.setOnClickListener(this);
		mobiletextView = (TextView) findViewById(R.id.mobiletextView);
		phone_verify_btn = (TimeButton) findViewById(R.id.phone_verify_btn);
		phone_verify_btn.onCreate();
		phone_verify_btn.setText("获取验证码");
		phone_verify_btn.setOnClickListener(this);
		phone_verify_et = (EditText) findViewById(R.id.phone_verify_et);
		agreetextView = (TextView) findViewById(R.id.agreetextView1);
		agreetextView.setText(Html.fromHtml("注册即表示同意<u>示例用户协议</u>"));
		agreetextView.setOnClickListener(this);
		enter_button = (Button) findViewById(R.id.enter_button);
		enter_button.setOnClickListener(this);
		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
	}
	
	@Override
	protected boolean backBtnClick() {
		AnalyticsEvent.collectData_V7(this, "10079", "REGISPAGE_2_to",
				"1");
		BaseTools.collectStringData(this, "10079", " | | |1| ");
		return super.backBtnClick();
	}

	private void register(Activity activity, Context context, String mobileno, String password,
			String imgcode) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mvc", "1");
		map.put("mobile", mobileno);
		// The password is sent as its MD5 hash, but the login step later receives the raw
		// password.
		map.put("password", MD5.md5(password));
		map.put("code", imgcode);
		String url = BaseDefine.host + "/user-system/mobileReg";
		executorService.execute(new LmbRequestRunabel(this, REGIST, url, map, this));
	}

	/**
	 * Valid number and no image code required: the SMS request is sent and the number is shown.
	 * Image code required: the dialog opens with the number and the fixed arguments "1" and "2".
	 * Invalid or empty number: only a toast is shown.
	 */
	private void ClickSend() {
		if (!TextUtils.isEmpty(phoneno) && Tools.isPhoneNO(phoneno)) {
			if (StringUtils.isEmpty(imageurl)) {
				isclicksendcode = true;
				sendTelPhoneCode(phoneno);
				mobiletextView.setText(phoneno);
			} else {
				// A new dialog is built each time, so the image reloads for the current imageurl.
				verifydialog = null;
				verifydialog = VerifyCodeDialog.createDialog(phoneno, "1", "2", this, imageurl);
				verifydialog.show();
			}
		} else {
			showNewToast("请填写正确的手机号码!", "");
		}
	}

	public void onClick(View v) {
		String verificationCode;
		// Views are matched by identity against the fields set in initViews.
		if (v == phone_verify_btn) {
			// 采集数据
			BaseTools.collectNumberData(this, "10020", "2");
			AnalyticsEvent.collectRegisterData(this, "2");
			ClickSend();
		} else if (v == enter_button) {
			Tools.hideInputBoard(this);
			AnalyticsEvent.collectData_V7(this, "10079", "REGISPAGE_2_to",
					"2");
			BaseTools.collectStringData(this, "10079", " | | |2| ");
			verificationCode = phone_verify_et.getText().toString();
			// 判断验证码
			if (StringUtils.isEmpty(verificationCode)) {
				showShortToast("验证码不能为空");
			} else {
				loadingDialog.show();
				register(this, this, phoneno.toString(), password, verificationCode);
			}
		} else if (v == can_not_get_layout) {
			AnalyticsEvent.collectData_V7(this, "10079", "REGISPAGE_2_to",
					"3");
			BaseTools.collectStringData(this, "10079", " | | |3| ");
			verifyHintDialog = VerifyHintDialog.createDialog(this);
			verifyHintDialog.show();
		} else if (v == agreetextView) {
			Intent intent = new Intent(VerifyCodeActivity.this, WebActivity.class);
			intent.putExtra("url", "http://www.agreement.example/other/registration_agreement.html");
			startActivity(intent);
		}
	}

	// 显示提示信息
	private void showNewToast(String prefix, String suffix) {
		LmbToast.makeText(this, prefix + suffix, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onBackPressed() {
		backHint();
	}

	/**
	 * Three cases. After a code was sent, it confirms the user wants to give up waiting. With a
	 * number and a typed code, it warns that registration is one step away. Otherwise it logs the
	 * event and closes without asking.
	 */
	private void backHint() {
		String verificationCode = phone_verify_et.getText().toString().trim();
		if (isclicksendcode) {
			new AlertDialog.Builder(this)
					.setMessage("验证码短信可能略有延迟，您确定返回并重新开始么？")
					.setPositiveButton("返回",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// 采集数据
									BaseTools.collectNumberData(
											VerifyCodeActivity.this, "10020", "5");
									finish();
								}
							})
					.setNegativeButton("等待", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
		} else if (!StringUtils.isEmpty(phoneno) && !StringUtils.isEmpty(verificationCode)) {
			new AlertDialog.Builder(this)
					.setMessage("还差这一步就注册成功了，确定要返回？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 采集数据
							BaseTools.collectNumberData(VerifyCodeActivity.this, "10020", "5");
							finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create().show();
		} else {
			// 采集数据
			BaseTools.collectNumberData(VerifyCodeActivity.this, "10020", "5");
			finish();
		}
	}

	/**
	 * 给服务器发送验证码的请求
	 * 
	 * @param phoneno
	 */
	private void sendTelPhoneCode(String phoneno) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("mvc", "1");
		map.put("mobile", phoneno);
		// The "type" value 2 is always sent for this screen's code requests.
		map.put("type", "2");
		executorService.execute(new LmbRequestRunabel(this, SendCode, BaseDefine.host
				+ "/user-system/sendCode", map, this));
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void onDestroy() {
		phone_verify_btn.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onStart(int queueId) {
		// With no network, a toast is shown and the loading dialog is not opened.
		if (!Tools.isNetworkAvailable(this)) {
			showNewToast(getResources().getString(R.string.network_no_available), "");
			return;
		}
		loadingDialog.show();
	}

	@Override
	public void onSuccess(int queueId, String url, Map<String, String> params, String result) {
		// Dismissed first, so every reply closes the dialog, whatever its queueId.
		loadingDialog.dismiss();
		if (queueId == LOGIN) {
			try {
				JSONObject json = new JSONObject(result);
				String ret = json.getString("ret");
				String msg = json.getString("msg");
				// These two codes show the server message. Any ret other than "0" also reaches the
				// else branch below.
				if (ret.equals("111103") || ret.equals("111104")) {
					showShortToast(msg);
				}
				// Success: saves the login through LoginRequest, records the source page if one
				// was given, and calls BaseTools.domainLogin with any other_domain_login array
				// under data.
				if (ret.equals("0")) {
					LoginRequest.saveNormalLoginInfo(json, result, this, phoneno, password);
					if (mFromCode > 0) {
						ToolCollecteData.collectStringData(this, "10280",
								LoginFromSource.getPageSource(mFromCode) + "|"
										+ String.valueOf(mFromCode) + "|2| | ");
					}
					if (json.has("data")) {
						if (json.getJSONObject("data").has("other_domain_login")) {
							BaseTools.domainLogin(this, json.getJSONObject("data")
									.optJSONArray("other_domain_login"));
						}
					}
					// 保存自动登录信息
					SharedPreferences sharedPreferences = PreferenceManager
							.getDefaultSharedPreferences(this);
					// Stores the number and password so a later start can log in automatically
					// with login type 1.
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putBoolean("isNeedAutoLogin", true);
					editor.putInt("loginType", 1);
					editor.putString("userName", phoneno);
					editor.putString("password", password);
					editor.putBoolean("isNeedAutoLogin", true);
					editor.commit();
					// Broadcasts "close_activity_action" so the earlier registration screen can
					// close itself, then opens ChoiceStateAct with "regist" and finishes.
					Intent intent1 = new Intent(VerifyCodeActivity.this, RegisteActivity.class);
					intent1.setAction("close_activity_action");
					sendBroadcast(intent1);
					ChoiceStateAct.startAct(this, "regist");
					finish();
				} else {
					showShortToast(msg);
				}
			} catch (JSONException e) {
				showShortToast("网络繁忙,请稍后再试!");
			}
		} else if (queueId == REGIST) {
			JSONObject json;
			String ret;
			String msg;
			try {
				// If the reply can't be parsed, the user gets the no-network message and nothing
				// more happens. If ret or msg is missing, getString throws, and the outer catch
				// only prints the stack trace.
				try {
					json = new JSONObject(result);
				} catch (JSONException e) {
					showShortToast(R.string.network_no_available);
					return;
				}
				ret = json.getString("ret");
				msg = json.getString("msg");
				// Registration succeeded, so the same number and password are used to log in, and
				// the reply comes back under LOGIN.
				if (ret.equalsIgnoreCase("0")) {
					LoginRequest.login(this, phoneno, password, this, executorService, LOGIN);
				} else if (ret.equalsIgnoreCase("-1")) {
					// Only ret "-1" records the analytics event. All other failures just show msg.
					BaseTools.collectNumberData(this, "10021", "1");
					showNewToast(msg, "");
				} else if (ret.equalsIgnoreCase("-2")) {
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (queueId == SendCode) {
			try {
				JSONObject json = new JSONObject(result);
				// optString returns "" for missing keys, so a reply without ret shows nothing at
				// all.
				String ret = json.optString("ret");
				String msg = json.optString("msg");
				if (!StringUtils.isEmpty(ret)) {
					if (ret.equals("2")) {
						// ret "2" means an image code is needed. Setting imageurl here makes later
						// taps on the send button open this dialog.
						imageurl = BaseDefine.host + "/user-system/getImage";
						verifydialog = null;
						verifydialog = VerifyCodeDialog.createDialog(phoneno, "1", "2", this,
								imageurl);
						verifydialog.show();
					} else if (ret.equals("0")) {
						showShortToast("发送验证码成功");
					} else if (ret.equals("1")) {
						// ret "1" shows a fixed notice that today's code attempts are used up. Its
						// button only closes the dialog.
						new AlertDialog.Builder(this).setMessage("您的验证码获取机会已用完，请明天再试，或联系客服QQ10000000")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								}).create().show();
					} else {
						showShortToast(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int queueId, String url, String error) {
		// A failed request only closes the loading dialog. No message is shown, and the user can
		// try again.
		loadingDialog.dismiss();
	}
}
