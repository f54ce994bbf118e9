/*
 * Runs the phone-number sign-up screen. Watchers on the two input fields toggle the clear and
 * show-password icons, and they enable the submit button only while both fields hold text. On
 * submit, the number and a 6 to 18 character password are checked locally. A background
 * LmbRequestRunabel then sends the number to a mobile-check endpoint and reports back through
 * onStart, onSuccess and onFault. The server's ret code chooses the outcome: a toast, a
 * login-or-continue dialog raised through MyHandler, or a jump to VerifyCodeActivity. mFrom, read
 * from the launching intent, sets the title bar's left button, where the login text leads, and the
 * slide animations.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.login.LoginForAuthorizationView;
import com.lanravo.login.LoginFromType;
import com.lanravo.mallLib.MaMaHelp.base.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolSoftInput;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册
 */
public class RegisteActivity extends LmbBaseActivity implements
		LmbRequestCallBack {

	/**
	 * Command id handed to LmbRequestRunabel and matched in the switch in onSuccess, so this
	 * request's reply can be told apart from others.
	 */
	private static final int REGIST_CHECK_MOBILE = 1;
	/* 手机注册是否手机号已注册 */
	private static final int TELPHONE_NO_USE = 0;
	/**
	 * Values for Message.what sent to MyHandler; only TELPHONE_HAS_USE raises a dialog, and
	 * TELPHONE_NO_USE is accepted but does nothing.
	 */
	private static final int TELPHONE_HAS_USE = 1;

	/**
	 * Public and static, so other code can read or replace the toast text shown when
	 * StringUtils.isCellphone rejects the number.
	 */
	public static String userNameMustBePhone = "请输入正确的手机号码";

	private TextView mLoginTV = null;// 往登录跳转
	private ImageView mLeftTV = null;// 标题栏左侧按钮
	private TextView mAsk = null;// 帮助
	/**
	 * Stays -1 when the intent has no "from" extra; then no title-bar branch in onCreate matches,
	 * mLeftTV stays null and tapping the login text does nothing.
	 */
	private int mFrom = -1;// 界面来源
	/**
	 * Passed on to the third-party login view, to Login and to VerifyCodeActivity; it stays -1
	 * when the screen is opened through the two-argument startInstance.
	 */
	private int mFromCode = -1;// 登陆code来源
	private LoginForAuthorizationView authorizationView = null;

	/* 注册账号 */
	private EditText input_mail;
	/* 注册密码 */
	private EditText input_password;
	/* 注册按钮 */
	private Button register_button;

	/**
	 * Lets other screens close this one by broadcasting the close action; it is registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver actionDoneReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("close_activity_action".equals(action)) {
				finish();
			}
		}
	};

	public static void startInstance(Context context, int from) {
		Intent intent = new Intent();
		intent.setClass(context, RegisteActivity.class);
		intent.putExtra("from", from);
		context.startActivity(intent);
	}

	/**
	 * Same as the overload above, but it also carries fromCode.
	 */
	public static void startInstance(Context context, int from, int fromCode) {
		Intent intent = new Intent();
		intent.setClass(context, RegisteActivity.class);
		intent.putExtra("from", from);
		intent.putExtra("fromCode", fromCode);
		context.startActivity(intent);
	}

	/** 默认没有输入尖眼睛不显示，显示 = true */
	private boolean isshowpassword = false;

	ImageView phone_no_clear, phone_pwd_clear;
	private ImageView phone_pwd_show;
	private TextView agreetextView;

	/*
	 * 静态Handler弱引用Activity，避免内存泄漏
	 */
	private MyHandler judgeTelphoneIsUse = new MyHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registelayout);

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("注册");
		// Both extras must be read before initViews, because initViews hands mFromCode to the
		// third-party login view.
		mFrom = getIntent().getIntExtra("from", -1);// 界面来源
		mFromCode = getIntent().getIntExtra("fromCode", -1);
		if (mFrom == LoginFromType.LOGIN_FROM_VISITOR.value()) {
			// A visitor-origin screen slides in here, and finish applies the same pair of
			// animations when it leaves.
			overridePendingTransition(R.anim.activity_show_bottom_to_top,
					R.anim.activity_show_top_to_bottom);
		}

		// Must run before changeSkin, which styles input_mail, input_password and agreetextView,
		// fields that are only assigned inside initViews.
		initViews();
		// 换肤
		changeSkin();

		registerActionReceiver();

		// Only the login and visitor origins get a left button with a click listener; the loading
		// origin hides the left image, so there mLeftTV stays null.
		if (mFrom == LoginFromType.REGISTER_FROM_LOGIN.value()) {
			mLeftTV = getTitleHeaderBar().setLeftImage(R.drawable.back2);
			mLeftTV.setOnClickListener(this);
		} else if (mFrom == LoginFromType.REGISTER_FROM_LOADING.value()) {
						getTitleHeaderBar().getmLeftImageView().setVisibility(
					View.GONE);
		} else if (mFrom == LoginFromType.REGISTER_FROM_VISITOR.value()) {
			mLeftTV = getTitleHeaderBar().setLeftImage(
					R.drawable.lmb_7500_login_gb);
			mLeftTV.setOnClickListener(this);
			SkinUtil.clearSkin(mLeftTV);
		}
		// What this text does on click depends on mFrom; see onClick.
		mLoginTV = getTitleHeaderBar().showRightText("登录");
		mLoginTV.setOnClickListener(this);
	}

	@Override
	public void finish() {
		// The animation is overridden after super.finish so that it applies to the closing
		// transition.
		super.finish();
		if (mFrom == LoginFromType.LOGIN_FROM_VISITOR.value()) {
			overridePendingTransition(R.anim.activity_show_bottom_to_top,
					R.anim.activity_show_top_to_bottom);
		}
	}

	private void registerActionReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("close_activity_action");
		registerReceiver(actionDoneReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerWXReceiver in initViews.
		authorizationView.unregisterWXReceiver();
		super.onDestroy();
		if (actionDoneReceiver != null) {
			unregisterReceiver(actionDoneReceiver);
		}
	}

	@Override
	protected void initViews() {
		phone_pwd_show = (ImageView) findViewById(R.id.phone_pwd_show);
		// The starting icon matches isshowpassword being false, that is, the password is hidden.
		phone_pwd_show.setImageDrawable(getResources().getDrawable(
				R.drawable.login_key_invisible));

		phone_pwd_show.setOnClickListener(this);

		phone_no_clear = (ImageView) findViewById(R.id.phone_no_clear);
		phone_no_clear.setOnClickListener(this);
		phone_pwd_clear = (ImageView) findViewById(R.id.phone_pwd_clear);
		phone_pwd_clear.setOnClickListener(this);
		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
		input_mail = (EditText) findViewById(R.id.phone_no_et);
		input_password = (EditText) findViewById(R.id.phone_pwd_et);
		register_button = (Button) findViewById(R.id.registe_button);
		register_button.setOnClickListener(this);
		// Starts disabled; only judgeSubmitbutton makes it clickable, once both fields are
		// non-empty.
		register_button.setClickable(false);
		register_button.setBackgroundResource(R.drawable.button_dis);
		agreetextView = (TextView) findViewById(R.id.agreetextView1);
		// The underlined part is rendered through Html.fromHtml; tapping the text opens the
		// agreement page in WebActivity.
		agreetextView.setText(Html.fromHtml("注册即表示同意<u>辣妈帮用户协议</u>"));
		agreetextView.setOnClickListener(this);
		mAsk = (TextView) findViewById(R.id.register_ask);
		mAsk.setOnClickListener(this);

		input_mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					phone_no_clear.setVisibility(View.VISIBLE);
				} else {
					phone_no_clear.setVisibility(View.GONE);

				}
			}
		});
		input_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) {
					// The clear icon shows on focus only when the show icon is visible, and the
					// password watcher makes that icon visible only while the password field holds
					// text.
					if (phone_pwd_show.getVisibility() == View.VISIBLE) {
						phone_pwd_clear.setVisibility(View.VISIBLE);

					} else {
						phone_pwd_clear.setVisibility(View.GONE);
					}

				} else {
					phone_pwd_clear.setVisibility(View.GONE);

				}
			}
		});
		input_mail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed first, so surrounding spaces don't count toward the
				// 11-character check. The format toast fires on each change that leaves exactly 11
				// characters failing Tools.isPhoneNO: typing an 11th wrong digit toasts, and
				// deleting one and retyping it toasts again.
				String telstr = input_mail.getText().toString().trim();
				if (!StringUtils.isEmpty(telstr)) {
					if (telstr.length() == 11) {
						if (!Tools.isPhoneNO(telstr)) {
							showNewToast("请输入正确的手机号码", "");
						}
					}
				}
				if (!StringUtils.isEmpty(telstr) && telstr.length() > 0) {

					phone_no_clear.setVisibility(View.VISIBLE);
				} else {
					phone_no_clear.setVisibility(View.GONE);

				}
				if (!StringUtils.isEmpty(telstr)) {
					if (telstr.length() == 11) {
						input_password.setFocusable(true);
					}
				}
				// Called after every edit, so the submit button tracks both fields.
				judgeSubmitbutton();
			}
		});
		input_password.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String pwdstr = input_password.getText().toString().trim();
				// The clear and show icons appear together when the trimmed password has text, and
				// hide together when it is empty.
				if (!StringUtils.isEmpty(pwdstr) && pwdstr.length() > 0) {

					phone_pwd_clear.setVisibility(View.VISIBLE);
					phone_pwd_show.setVisibility(View.VISIBLE);
				} else {
					phone_pwd_clear.setVisibility(View.GONE);
					phone_pwd_show.setVisibility(View.GONE);

				}

				judgeSubmitbutton();
			}
		});

		authorizationView = new LoginForAuthorizationView(this);
		authorizationView.initView(findViewById(R.id.login_third_view_plugin));
		authorizationView.changeLineTitle("其他登录方式");
		authorizationView.setLoginFromSource(mFromCode);
		authorizationView.registerWXReceiver();
	}

	/**
	 * 判断用户名和密码的长度是否大于零，来设定登陆按钮的style
	 * 
	 */
	private void judgeSubmitbutton() {
		// Clickable with the active background only when both raw field texts are non-empty; every
		// other combination disables the button and gives it the disabled background.
		String telnoStr = input_mail.getText().toString();
		String pwdStr = input_password.getText().toString();
		if (!StringUtils.isEmpty(telnoStr)) {
			if (!StringUtils.isEmpty(pwdStr)) {
				register_button.setClickable(true);
				register_button.setBackgroundResource(R.drawable.login_button_bg);
			} else {

				register_button.setClickable(false);
				register_button
						.setBackgroundResource(R.drawable.login_button_dis);

			}
		} else {

			register_button.setClickable(false);
			register_button.setBackgroundResource(R.drawable.login_button_dis);

		}
	}

	/**
	 * Shows the two parts joined as one short toast; callers leave one part as "".
	 */
	private void showNewToast(String msg1, String msg2) {
		Toast.makeText(RegisteActivity.this, msg1 + msg2, Toast.LENGTH_SHORT)
				.show();
	}

	@Override
	public void onClick(View v) {
		if (v == mLeftTV) {
			ToolSoftInput.hideInputBoard2(RegisteActivity.this);
			finish();
		} else if (v == mLoginTV) {
			// From the login screen, going back returns to it. From loading or visitor, a new
			// Login screen opens, and only the visitor path also forwards mFromCode.
			if (mFrom == LoginFromType.REGISTER_FROM_LOGIN.value()) {
				ToolSoftInput.hideInputBoard2(RegisteActivity.this);
				finish();
			} else if (mFrom == LoginFromType.REGISTER_FROM_LOADING.value()) {
				Login.startInstance(RegisteActivity.this, LoginFromType.LOGIN_FROM_REGISTER.value());
			} else if (mFrom == LoginFromType.REGISTER_FROM_VISITOR.value()) {
				Login.startInstance(RegisteActivity.this, LoginFromType.LOGIN_FROM_REGISTER.value(), mFromCode);
			}
		} else if (v == register_button) {
						Tools.hideInputBoard(RegisteActivity.this);
			AnalyticsEvent.collectData_V7(RegisteActivity.this, "10078",
					"10078", "2");
			BaseTools.collectStringData(RegisteActivity.this, "10077",
					" | | |2| ");

			// Kept in fields because jumpToVerify and the MyHandler dialog read them later, after
			// the reply arrives asynchronously.
			email = input_mail.getText().toString();
			password = input_password.getText().toString();
			// 对账号进行判断
			if (!(email.length() > 0)) {
				this.showNewToast(LoginFragment.userNameCanNotBeNull, "");
			} else {
				if (!StringUtils.isCellphone(email)) {
					this.showNewToast(userNameMustBePhone, "");
				} else {
					// 判断密码
					if (password.length() < 6) {
						this.showNewToast(
								"请输入6--18位密码!", "");
					} else {
						if (password.length() > 18) {
							this.showNewToast(
									"密码太长了!", "");
						} else {
							// LinkedHashMap keeps the parameters in insertion order.
							LinkedHashMap<String, String> param1 = new LinkedHashMap<String, String>();

							param1.put("mvc", "1");
							param1.put("mobile", email);
							String url = BaseDefine.host + "/user-system/checkMobile";

							// Runs off the UI thread on the base class's executorService; this
							// activity receives the onStart, onSuccess and onFault callbacks.
							executorService.execute(new LmbRequestRunabel(this,
									REGIST_CHECK_MOBILE, url, param1, this));
						}
					}
				}
			}
		}else if (v == agreetextView) {
			Intent intent = new Intent(RegisteActivity.this, WebActivity.class);
			intent.putExtra("url", "http://www.app.example/other/registration_agreement.html");
			startActivity(intent);
		} else if (v == phone_pwd_show) {
			// Toggles between masked and visible input, swapping the eye icon and flipping
			// isshowpassword.
			if (isshowpassword) {
				input_password.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);// 密码不显示
				isshowpassword = false;
				phone_pwd_show.setImageDrawable(getResources().getDrawable(
						R.drawable.login_key_invisible));
			} else {
				input_password
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);// 密码显示
				phone_pwd_show.setImageDrawable(getResources().getDrawable(
						R.drawable.login_key_visible));
				isshowpassword = true;
			}
			// Puts the cursor back at the end of the text after the input type changes.
			input_password.setSelection(input_password.getText().length());
		}

		else if (v == phone_no_clear) {

			// Clearing fires the watcher, which hides the clear icon and disables the submit
			// button again.
			input_mail.setText("");
		} else if (v == phone_pwd_clear) {

			input_password.setText("");
		} else if (v == mAsk) {
			WebActivity.startInstance(RegisteActivity.this, Define.ASK_URL, true);
		}
	}

	String email, password;
	/**
	 * Created once in initViews, shown in onStart and dismissed when a reply arrives.
	 */
	Dialog loadingDialog;

	@Override
	public void onStart(int command) {
		// Skips showing the dialog if the screen is already closing.
		if (!isFinishing())
			loadingDialog.show();
	}

	@Override
	public void onSuccess(int command, String url,
			Map<String, String> headers, String page) {
		if (!isFinishing())
						loadingDialog.dismiss();
		switch (command) {
		// ret "1" toasts the server message, "2" means the number is already registered and raises
		// the dialog, and "0" goes straight to verification; any other value does nothing. A parse
		// error or a missing "ret" or "msg" key is caught and printed, and the dialog has already
		// been dismissed by then.
		case REGIST_CHECK_MOBILE:
			try {
				JSONObject jb = new JSONObject(page);
				String ret = jb.getString("ret");
				String msg = jb.getString("msg");
								if (ret.equals("1")) {
					this.showNewToast("", msg);

				} else if (ret.equals("2")) // 手机已经被注册
				{
										// Routed through the handler, which was created on the
										// main thread with the activity, so the dialog is built
										// there while the handler holds only a weak reference.
										Message msg1 = new Message();
					msg1.obj = msg;
					msg1.what = TELPHONE_HAS_USE;
					judgeTelphoneIsUse.sendMessage(msg1);
				} else if (ret.equals("0")) {
					jumpToVerify();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Being static with a WeakReference, it keeps no strong reference to the activity; messages
	 * that arrive after the activity has been collected are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<RegisteActivity> ref;

		private MyHandler(RegisteActivity act) {
			ref = new WeakReference<RegisteActivity>(act);
		}

		@Override
		public void handleMessage(Message msg) {

			final RegisteActivity registeActivity = ref.get();
			if (registeActivity == null) {
				return;
			}
			switch (msg.what) {
			case TELPHONE_NO_USE:
				break;
			case TELPHONE_HAS_USE:
				String modifi = (String) msg.obj;
				// "立即登录" caches the entered number and closes this screen, while "继续注册" continues
				// to the verification page as a fresh number would.
				new AlertDialog.Builder(registeActivity)
						.setMessage(modifi)
						.setNegativeButton("立即登录",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// 让账号密码输入框里显示当前账号
										Cache.put("telno",
												registeActivity.email);
										ToolSoftInput
												.hideInputBoard2(registeActivity);
										registeActivity.finish();

									}
								})
						.setPositiveButton("继续注册",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										registeActivity.jumpToVerify();
									}
								}).create().show();
				break;

			default:
				break;

			}
		}
	}

	/**
	 * Passes the stored number, password and mFromCode as the "mobile", "pwd" and "fromCode"
	 * extras. This screen stays open underneath and is closed later by finish or by the close
	 * broadcast.
	 */
	private void jumpToVerify() {
		// 此处是验证码页面点击量
		AnalyticsEvent.collectData_V7(RegisteActivity.this, "10078",
				"REGISPAGE_1_to", "1");
		BaseTools.collectStringData(RegisteActivity.this, "10078",
				" | | |1| ");
		Intent intent = new Intent(RegisteActivity.this,
				VerifyCodeActivity.class);// 借助该Intent将值传递到该Activity里面
		intent.putExtra("mobile", email);
		intent.putExtra("pwd", password);
		intent.putExtra("fromCode", mFromCode);
		startActivity(intent);
	}

	@Override
	public void onFault(int command, String url, String errorMsg) {
		// Dismisses the dialog without an isFinishing check and shows no error message to the
		// user.
		loadingDialog.dismiss();

	}
	/********** 换肤 ***************/

	private void changeSkin() {
				// Applies named skin colours and backgrounds to the page, the title bar and the
				// inputs.
				SkinUtil.setBackground(findViewById(R.id.registelayout_rl),
				"page_backgroud");
		SkinUtil.setBackground(findViewById(R.id.title_layout), "bg_white");
		SkinUtil.setTextColor(findViewById(R.id.tvName), "gray_2");
		SkinUtil.setEditTextColorHint(input_mail, "gray_9");
		SkinUtil.setTextColor(input_mail, "gray_2");

		SkinUtil.setEditTextColorHint(input_password, "gray_9");
		SkinUtil.setTextColor(input_password, "gray_2");
		SkinUtil.setTextColor(agreetextView, "gray_9");
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		// Gives the third-party login view the activity result first; nothing else happens when it
		// does not consume it.
		if (authorizationView != null)
			if (!authorizationView.isPassthroughIntent(requestCode, resultCode,
					data)) {
						}
	}
}
