/*
 * Lets a user reset a forgotten password by phone: enter the number, request an SMS code, type the
 * code and a new password, then confirm. Network calls run on executorService, and their replies
 * come back as Message objects to phoneFindPwdHandler, which runs dealAuthResult or shows result
 * toasts on the thread that created the activity. The sendCode reply can require an image-code
 * dialog; its "img" URL is kept in authImgUrl and reused on the next tap. After a successful reset
 * the handler waits 2000 ms, then opens Login with the phone number and finishes.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.mallLib.MaMaHelp.base.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.view.TimeButton;
import com.lanravo.view.VerifyCodeDialog;

import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机找回密码
 */
public class PhoneFindPwdActivity extends LmbBaseActivity implements View.OnClickListener {
	private View back_button;
	private TextView tvName;
	private ImageView ivClearPhoneNO, ivClearAuth, ivClearPwd;
	private EditText etPhoneNO, etInputAuth, etInputPwd;
	private ImageView ivShowPwd;
	private TimeButton btnGetPhoneAuth;
	private TextView tvInputErr, tvMailRegister, tvConfirm;
	private ProgressBar pbConfirm;
	/**
	 * Each InputEtWatcher gets a copy of its isShowIvClear flag's value when it is built, so later
	 * changes to these fields don't reach the watchers. isPwdHidden is flipped on every tap of the
	 * eye icon, and isAuthPhone is set by dealAuthResult.
	 */
	private boolean isShowIvClearPhoneNO, isShowIvClearAuth, isShowIvClearPwd, isPwdHidden, isAuthPhone;
	private Intent mIntent;

	/**
	 * AUTH_GET_SUCCESS, SHOW_IMAGE_CODE, AUTH_OPERATE_BUSY and AUTH_CODE_SENDED are matched
	 * against the "ret" of a sendCode reply. The others are Message.what values for
	 * phoneFindPwdHandler; parseReqPwdResult maps server ret 7 to MOBILE_NOT_LEGAL and ret 15 to
	 * AUTH_CODE_ERR (8).
	 */
	private static final int AUTH_GET_SUCCESS = 0; // 获取验证码成功
	private static final int DEAL_AUTH_RESULT = 1; // 处理验证码结果
	private static final int SHOW_IMAGE_CODE = 2; // 显示验证码
	private static final int FIND_PWD_SUCCESS = 5; // 发送密码成功
	private static final int FIND_PWD_FAILED = 6; // 发送密码失败
	private static final int MOBILE_NOT_LEGAL = 7; // 手机号不合法
	private static final int AUTH_CODE_ERR = 8; // 验证码错误或过期
	private static final int AUTH_OPERATE_BUSY = 10; // 您的操作过于频繁
	private static final int AUTH_CODE_SENDED = 14; // 14:验证码已发送，不要重复获取
	private static final int START_LOGIN = 15; // 开始登录

	/**
	 * Filled from data.img of a sendCode reply; while it is non-empty, tapping the send button
	 * opens the image-code dialog instead of sending another request.
	 */
	private String authImgUrl;

	@Override
	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_back_password);
		// Views must be found before listeners attach, and listeners must attach before initData.
		// That way the account extra written into etPhoneNO fires the phone watcher and enables
		// the buttons when the number is valid.
		initViews();
		initOnListener();
		initData();
		changeSkin();
	}

	@Override
	protected void initViews() {
		back_button = (View) findViewById(R.id.back_button);
		tvName = (TextView) findViewById(R.id.tvName);
		tvName.setText("手机找回密码");
		ivClearPhoneNO = (ImageView) findViewById(R.id.iv_clear_phone);
		ivClearAuth = (ImageView) findViewById(R.id.iv_clear_auth);
		ivClearPwd = (ImageView) findViewById(R.id.iv_clear_pwd);
		etPhoneNO = (EditText) findViewById(R.id.et_phone_num);
		etInputAuth = (EditText) findViewById(R.id.et_input_auth);
		etInputPwd = (EditText) findViewById(R.id.et_input_pwd);
		ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);
		btnGetPhoneAuth = (TimeButton) findViewById(R.id.btn_get_phone_auth);
		// Stays unclickable until the phone watcher sees a valid number.
		btnGetPhoneAuth.setClickable(false);
		tvInputErr = (TextView) findViewById(R.id.tv_input_err);
		tvMailRegister = (TextView) findViewById(R.id.tv_mail_register_user);
		tvMailRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvMailRegister.getPaint().setAntiAlias(true);
		tvConfirm = (TextView) findViewById(R.id.tv_confirm);
		// Confirm stays disabled until the phone watcher or the code watcher enables it.
		tvConfirm.setClickable(false);
		tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_dis));
		tvConfirm.setClickable(false);
		pbConfirm = (ProgressBar) findViewById(R.id.pb_confirm);
	}

	@Override
	protected void onDestroy() {
		// Counterpart of btnGetPhoneAuth.onCreate() in initData.
		btnGetPhoneAuth.onDestroy();
		super.onDestroy();
	}

	private void initData() {
		isPwdHidden = false;
		isShowIvClearPwd = false;
		isShowIvClearPhoneNO = false;
		isShowIvClearAuth = false;
		isAuthPhone = false;
		btnGetPhoneAuth.onCreate();

		mIntent = this.getIntent();
		// A missing "account" extra gives null, which EditText shows as empty text.
		etPhoneNO.setText(mIntent.getStringExtra("account"));
		
		AnalyticsEvent.collectPhoneFindPwdData(this, "1");
	}

	private void initOnListener() {
		// 手机号清空按钮
		ivClearPhoneNO.setOnClickListener(this);
		// 验证码清空按钮
		ivClearAuth.setOnClickListener(this);
		// 密码清空按钮
		ivClearPwd.setOnClickListener(this);
		// 返回按钮
		back_button.setOnClickListener(this);
		// 密码可见按钮
		ivShowPwd.setOnClickListener(this);
		// 验证码按钮
		btnGetPhoneAuth.setOnClickListener(this);
		// 邮箱找回密码
		tvMailRegister.setOnClickListener(this);
		// 确定按钮
		tvConfirm.setOnClickListener(this);
		
		etPhoneNO.addTextChangedListener(new InputEtWatcher(isShowIvClearPhoneNO, etPhoneNO));
		etInputAuth.addTextChangedListener(new InputEtWatcher(isShowIvClearAuth, etInputAuth));
		etInputPwd.addTextChangedListener(new InputEtWatcher(isShowIvClearPwd, etInputPwd));
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * A value of 0 (also what optInt returns when "time" is absent) falls back to 60L; any other
	 * value is used as is, e.g. 30 sets a length of 30.
	 */
	protected void setAuthCountDown(int waitTime) {
		Logcat.dLog("waitTime" + waitTime);
		if (waitTime == 0) {
			this.btnGetPhoneAuth.setLength(60L);
		} else {
			this.btnGetPhoneAuth.setLength(waitTime);
		}
	}

	protected void startLogin() {
		Intent it = new Intent();
		it.setClass(this, Login.class);
		it.putExtra("mobile", etPhoneNO.getText().toString());
		startActivity(it);
		closeActivity();
	}

	private void closeActivity() {
		finish();
	}

	Dialog verifydialog;
	/**
	 * Shows tipMsg followed by tipMsgSup only when tipMsg is non-empty, e.g. msg "a" with othermsg
	 * "b" toasts "ab"; an empty tipMsg shows nothing even if tipMsgSup has text.
	 */
	private void setTipsShow(String tipMsg, String tipMsgSup) {
		if (!Tools.isEmpty(tipMsg)) {
			showShortToast(tipMsg + tipMsgSup);
		}
	}

	/**
	 * Both overloads swap the spinner back to the confirm button before toasting, ending the busy
	 * state that requestPwd started.
	 */
	private void showReqResultToast(int resId) {
		setHiddeConfirm(false);
		showShortToast(getString(resId));
	}

	private void showReqResultToast(String msg) {
		setHiddeConfirm(false);
		showShortToast(msg);
	}

	/**
	 * With isPwdHidden false the text is masked and the "invisible" icon shown; otherwise the text
	 * is shown as a visible password. The flag then flips, so taps alternate.
	 */
	private void setPwdContentVisility() {
		if (!isPwdHidden) {
			etInputPwd.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
			ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.login_key_invisible));
		} else {
			ivShowPwd.setImageDrawable(getResources().getDrawable(R.drawable.login_key_visible));
			etInputPwd.setInputType(EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
		// Puts the cursor back at the end after the input type change.
		etInputPwd.setSelection(etInputPwd.getText().length());
		isPwdHidden = !isPwdHidden;
	}

	/**
	 * Blank text or a true flag never shows the clear icon; with the flag false, blank text hides
	 * it and keeps the eye icon visible.
	 */
	private void setPwdBtnVisility(CharSequence temp, boolean isShowIvClear) {
		if (isHiddenIvVisility(temp, isShowIvClear)) {
			ivClearPwd.setVisibility(View.VISIBLE);
			ivShowPwd.setVisibility(View.VISIBLE);
		} else if (!isShowIvClear) {
			ivClearPwd.setVisibility(View.GONE);
			ivShowPwd.setVisibility(View.VISIBLE);
		}
	}

	private void setIvClearPhoneNoVisility(CharSequence temp, boolean isShowIvClear) {
		// While the countdown runs, the send button stays disabled whatever is typed. Blank text
		// only hides the clear icon and leaves the button's enabled state unchanged.
		if (!btnGetPhoneAuth.IsWorking()) {
			if (isHiddenIvVisility(temp, isShowIvClear)) {
				this.ivClearPhoneNO.setVisibility(View.VISIBLE);

				// 设置发送按钮是否可用
				if (Tools.isPhoneNO(temp.toString())) {
					setPhoneBtnEnable(true);
				} else {
					setPhoneBtnEnable(false);
				}
			} else {
				if (!isShowIvClear) {
					this.ivClearPhoneNO.setVisibility(View.GONE);
				}
			}
		} else {
			setPhoneBtnEnable(false);
		}
	}

	private void setPhoneBtnEnable(boolean isEnable) {
		btnGetPhoneAuth.setEnabled(isEnable);
	}

	private void setIvClearAuthVisility(CharSequence temp, boolean isShowIvClear) {
		if (isHiddenIvVisility(temp, isShowIvClear)) {
			this.ivClearAuth.setVisibility(View.VISIBLE);
		} else {
			if (!isShowIvClear) {
				this.ivClearAuth.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True only for non-null text that is not blank after trimming, and only while the flag is
	 * false; e.g. "  " gives false.
	 */
	private boolean isHiddenIvVisility(CharSequence temp, boolean isShowIvClear) {
		return (temp != null) && (!"".equals(temp.toString().trim())) && (!isShowIvClear);
	}

	/**
	 * Accepts 6 to 18 characters inclusive, each failure with its own toast. Blankness is checked
	 * on the trimmed text but length on the raw text, so 5 spaces plus "a" (6 characters) passes.
	 */
	private boolean isPwdLegal(String pwd) {
		boolean isPwdLegal = false;
		if (pwd != null && !"".equals(pwd.trim())) {
			if (pwd.length() < 6) {
				setTipsShow(getString(R.string.pwd_too_short), "");
			} else {
				if (pwd.length() > 18) {
					setTipsShow(getString(R.string.pwd_too_long), "");
				} else {
					isPwdLegal = true;
				}
			}
		} else {
			setTipsShow(getString(R.string.pwd_empty), "");
		}
		return isPwdLegal;
	}

	private boolean isPhoneLegal(String phone) {
		boolean isPhoneLegal = false;
		if (!Tools.isEmpty(phone)) {
			// Requires exactly 11 digits, the first being 1; both an empty and a mismatched number
			// show the same hint.
			Pattern p = Pattern.compile("^[1]\\d{10}$");
			Matcher m = p.matcher(phone);
			Logcat.dLog("matches = " + m.matches() + " phone = " + phone);
			isPhoneLegal = m.matches();
			if (!isPhoneLegal) { // 非法
				setTipsShow(getString(R.string.input_phone_number_hint), "");
			}
		} else { // 为空
			setTipsShow(getString(R.string.input_phone_number_hint), "");
		}
		return isPhoneLegal;
	}

	private boolean isAuthCodeLegal(String authCode) {
		if (authCode != null && !"".equals(authCode.trim())) {
			// Only the length is checked: any 4 characters, such as "12a4", pass.
			if (4 == authCode.length()) {
				return true;
			} else { // 输入无效
				setTipsShow(getString(R.string.auth_code_hint), "");
			}
		} else {
			setTipsShow(getString(R.string.auth_code_empty), "");
		}
		return false;
	}

	private boolean isAuthPhone() {
		if (!isAuthPhone) {
			setTipsShow(getString(R.string.auth_phone), "");
		}
		Logcat.dLog("isAuthPhone = " + isAuthPhone);
		return this.isAuthPhone;
	}

	/**
	 * 发送密码到服务器
	 */
	private void requestPwd() {
		final String password = etInputPwd.getText().toString();
		final String phoneNO = etPhoneNO.getText().toString();
		final String authCode = etInputAuth.getText().toString();
		// The checks short-circuit, so only the first failing check shows its toast.
		if (isPhoneLegal(phoneNO) && isAuthCodeLegal(authCode) && isPwdLegal(password)) {
			// The spinner replaces the confirm button until a handler message calls
			// showReqResultToast.
			setHiddeConfirm(true);

			executorService.execute(new Runnable() {
				@Override
				public void run() {
					String reqPwdUrl = BaseDefine.host +"/user-member/mobileFindPwd";
					String reqPwdResultStr = null;
					LinkedHashMap<String, String> paramsMap = null;
					try {
						paramsMap = new LinkedHashMap<String, String>();
						paramsMap.put("mobile", phoneNO);
						paramsMap.put("verify", authCode);
						// Only the password is hashed with MD5; the phone number and code are sent
						// as typed.
						paramsMap.put("password", MD5.md5(password));
						reqPwdResultStr = HttpRequest.sendGetRequestWithMd5NEW(PhoneFindPwdActivity.this, reqPwdUrl,
								paramsMap);
						Logcat.dLog("reqPwdResult = " + reqPwdResultStr);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Runs even when the request throws; a null reply makes parseReqPwdResult
						// send no message.
						parseReqPwdResult(reqPwdResultStr);
					}
				}
			});
		}
	}

	/**
	 * Runs on the worker thread and posts to the handler. ret 0, 7, 15 and -1 map to
	 * FIND_PWD_SUCCESS, MOBILE_NOT_LEGAL, AUTH_CODE_ERR and FIND_PWD_FAILED, each carrying the
	 * server "msg". Any other ret, an empty reply or bad JSON posts nothing. The return value is
	 * ret, or -1 when nothing was parsed.
	 */
	private int parseReqPwdResult(String reqPwdResult) {
		int reqPwdResultInt = -1;
		if (!Tools.isEmpty(reqPwdResult)) {
			try {
				JSONObject reqPwdResultJSO = new JSONObject(reqPwdResult);
				reqPwdResultInt = reqPwdResultJSO.optInt("ret");
				String msg = reqPwdResultJSO.optString("msg");
				Message message = new Message();
				switch (reqPwdResultInt) {
					case 0:
						message.what = FIND_PWD_SUCCESS;
						message.obj = msg;
						phoneFindPwdHandler.sendMessage(message);
						break;
					case 7:
						message.what = MOBILE_NOT_LEGAL;
						message.obj = msg;
						phoneFindPwdHandler.sendMessage(message);
						break;
					case 15:
						message.what = AUTH_CODE_ERR;
						message.obj = msg;
						phoneFindPwdHandler.sendMessage(message);
						break;
					case -1:
						message.what = FIND_PWD_FAILED;
						message.obj = msg;
						phoneFindPwdHandler.sendMessage(message);
						break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return reqPwdResultInt;
	}

	String imageurl;
	/**
	 * 从服务器获取验证码
	 */
	private void requestAuthCode() {
		Logcat.dLog("authImgUrl = " + authImgUrl);
		final String phoneNO = etPhoneNO.getText().toString();
		if (isPhoneLegal(phoneNO)) {
			if (!Tools.isEmpty(authImgUrl)) {
				VerifyCodeDialog.createDialog(phoneNO, "1", "3", PhoneFindPwdActivity.this, authImgUrl).show();
			} else {
				executorService.execute(new Runnable() {
					@Override
					public void run() {
						try {
							String getAuthURL = BaseDefine.host +"/user-system/sendCode";
							String resContentStr = null;

							LinkedHashMap<String, String> paramsAuthHashMap = new LinkedHashMap<String, String>();
							paramsAuthHashMap.put("mobile", phoneNO);
							paramsAuthHashMap.put("send", "1");
							paramsAuthHashMap.put("type", "3");
							paramsAuthHashMap.put("mvc", "1");
							resContentStr = HttpRequest.sendGetRequestWithMd5NEW(PhoneFindPwdActivity.this, getAuthURL,
									paramsAuthHashMap);
							Message message = new Message();
							message.what = DEAL_AUTH_RESULT;
							message.obj = resContentStr;
							phoneFindPwdHandler.sendMessage(message);
						} catch (Exception e) {
							// what stays 0, which the handler treats in its default branch by
							// toasting the network-error text.
							Message message = new Message();
							message.obj = getString(R.string.badly_Network);
							phoneFindPwdHandler.sendMessage(message);
						}
					}
				});
			}
		}
	}

	/**
	 * Runs on the handler's thread. A reply without a "data" object throws on ojson and is caught,
	 * so nothing is shown or changed. Otherwise authImgUrl and the countdown length are updated
	 * before ret is looked at. ret 0, 10 and 14 set isAuthPhone; 10, 14, 1 and unlisted codes
	 * toast msg plus othermsg; 2 opens the image-code dialog.
	 */
	protected void dealAuthResult(String authResult) {
		Logcat.dLog("authResult = " + authResult);
		if (!Tools.isEmpty(authResult)) {
			try {
				JSONObject jso = new JSONObject(authResult);
				String resultCode = jso.optString("ret");
				String msg = jso.optString("msg");
				JSONObject ojson = jso.optJSONObject("data");
				int time = ojson.optInt("time");
				// optString returns "" for a missing "img", which clears authImgUrl, so the next
				// tap sends a new SMS request.
				authImgUrl = ojson.optString("img");
				String othermsg = ojson.optString("othermsg");
				setAuthCountDown(time);
				if (!Tools.isEmpty(resultCode)) {
					// A ret that parseSimpleObject can't read falls back to -1 and reaches the
					// default branch.
					int resultCodeInt = (Integer) (Tools.parseSimpleObject(resultCode, -1));
					switch (resultCodeInt) {
						case AUTH_GET_SUCCESS:
							this.isAuthPhone = true;
							break;
						case AUTH_OPERATE_BUSY:
							this.isAuthPhone = true;
							setTipsShow(msg, othermsg);
							break;
						case AUTH_CODE_SENDED:
							this.isAuthPhone = true;
							setTipsShow(msg, othermsg);
							break;
						case SHOW_IMAGE_CODE:
							// This dialog uses the fixed getImage address, not the "img" value
							// stored in authImgUrl.
							imageurl = BaseDefine.host +"/user-system/getImage";
							verifydialog = null;
							verifydialog = VerifyCodeDialog.createDialog(etPhoneNO.getText().toString(), "1",
									 "3", PhoneFindPwdActivity.this, imageurl);
							verifydialog.show();

							break;
						case 1:
							setTipsShow(msg, othermsg);
							break;
						default:
							if (msg != null) {
								setTipsShow(msg, othermsg);
							}
							break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.iv_clear_phone:
				clearEtInput(etPhoneNO);
				break;
			case R.id.iv_clear_auth:
				clearEtInput(etInputAuth);
				break;
			case R.id.iv_clear_pwd:
				clearEtInput(etInputPwd);
				break;
			case R.id.btn_get_phone_auth:
				requestAuthCode();
				break;
			case R.id.iv_show_pwd:
				setPwdContentVisility();
				break;
			case R.id.tv_mail_register_user:
				// Leaving, whether to email recovery or back, is logged with false; confirm is
				// logged with true.
				collectStringData(false);
				startActivity(new Intent(this, EmailFindPwdActivity.class));
				closeActivity();
				break;
			case R.id.tv_confirm:
				collectStringData(true);
				requestPwd();
				break;
			case R.id.back_button:
				collectStringData(false);
				closeActivity();
				break;
		}
	}

	private void setHiddeConfirm(boolean isHidde) {
		if (isHidde) {
			tvConfirm.setVisibility(View.GONE);
			pbConfirm.setVisibility(View.VISIBLE);
		} else {
			tvConfirm.setVisibility(View.VISIBLE);
			pbConfirm.setVisibility(View.GONE);
		}
	}

	private void clearEtInput(EditText et) {
		if (et != null) {
			et.getText().clear();
		}
	}

	/**
	 * Both branches send event "10025"; only the last field differs between confirm and any other
	 * exit.
	 */
	private void collectStringData(boolean isConfirm) {
		if (isConfirm) { // 确认按钮
			BaseTools.collectStringData(this, "10025", "1|1|1");
		} else { // 其他
			BaseTools.collectStringData(this, "10025", "1|1|0");
		}
	}

	/**
	 * One watcher is attached to each of the three inputs, and onTextChanged chooses what to
	 * update by the id of the EditText it was given.
	 */
	class InputEtWatcher implements TextWatcher {
		private boolean isShowIvClear;
		private EditText etInput;

		public InputEtWatcher(boolean isShowIvClear, EditText etInput) {
			this.isShowIvClear = isShowIvClear;
			this.etInput= etInput;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			switch (etInput.getId()) {
				case R.id.et_phone_num:
					// This sets clickability only; setIvClearPhoneNoVisility then sets the enabled
					// state on the same button.
					if(Tools.isPhoneNO(etInput.getText().toString().trim())){
						tvConfirm.setClickable(true);
						btnGetPhoneAuth.setClickable(true);
						btnGetPhoneAuth.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_bg));
					}else{
						tvConfirm.setClickable(false);
						btnGetPhoneAuth.setClickable(false);
						btnGetPhoneAuth.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_dis));
					}
					setIvClearPhoneNoVisility(s, isShowIvClear);
					break;
				case R.id.et_input_auth:
					setIvClearAuthVisility(s, isShowIvClear);
					// Any change to the code field, even clearing it, makes confirm clickable; the
					// real checks wait for requestPwd.
					tvConfirm.setClickable(true);
					tvConfirm.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_bg));
					break;
				case R.id.et_input_pwd:
					setPwdBtnVisility(s, isShowIvClear);
					break;
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler phoneFindPwdHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A null obj becomes "", so the result toasts show an empty string rather than
			// failing; a non-null obj is cast to String.
			String msgObj = "";
			if (msg.obj != null) {
				msgObj = (String) msg.obj;
			}
			switch (msg.what) {
				case START_LOGIN:
					// Saves the trimmed number under "telno" before Login is opened.
					Cache.put("telno", etPhoneNO.getText().toString().trim());
					startLogin();
					break;
				case DEAL_AUTH_RESULT:
					if (msg.obj != null) {
						dealAuthResult((String) msg.obj);
					}
					break;
				case FIND_PWD_SUCCESS: // 发送密码成功
					showReqResultToast(msgObj);
					// The login screen opens 2000 ms later, so the success toast appears before
					// this screen closes.
					this.sendEmptyMessageDelayed(START_LOGIN, 2000);
					break;
				case FIND_PWD_FAILED:
					showReqResultToast(msgObj);
					break;
				case MOBILE_NOT_LEGAL:
					showReqResultToast(msgObj);
					break;
				case AUTH_CODE_ERR:
					showReqResultToast(msgObj);
					break;

				default:
					if (msg.obj != null) {
						showShortToast((String) msg.obj);
					}
					break;
			}
		};
	};
	
	/**
	 * Runs last in onCreate, after initViews has filled the fields it styles; each call applies a
	 * colour or background by skin key.
	 */
	private void changeSkin(){
		SkinUtil.setBackground(findViewById(R.id.phone_back_ll), "page_backgroud");
		SkinUtil.setBackground(findViewById(R.id.title_layout), "bg_white");
		
		SkinUtil.setTextColor(findViewById(R.id.tvName), "gray_2");
		SkinUtil.setEditTextColorHint(etPhoneNO, "gray_9");
		SkinUtil.setTextColor(etPhoneNO, "gray_2");
		SkinUtil.setEditTextColorHint(etInputPwd, "gray_9");
		SkinUtil.setTextColor(etInputPwd, "gray_2");
		SkinUtil.setEditTextColorHint(etInputAuth, "gray_9");
		SkinUtil.setTextColor(etInputAuth, "gray_2");
		SkinUtil.setTextColor(tvMailRegister, "gray_9");
	}
}
