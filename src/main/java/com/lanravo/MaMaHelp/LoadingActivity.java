/*
 * Runs the app's entry screen: on a first launch it shows a three-page swipeable guide with login
 * buttons, otherwise it forwards straight to Login. From the guide the user can sign in by
 * account, as a tourist, or through QQ, Weibo, WeChat or Huawei. A successful sign-in path ends in
 * a LoginRequest call tagged with a request id (1 account, 2 Weibo, 4 QQ, 5 tourist, 6 WeChat, 7
 * Huawei), and the result comes back through onSuccess or onFault. Those callbacks pick MainTab,
 * ChoiceStateAct or Login, and pass UI-thread work to MyHandler by message code. The fields
 * mOpenId, mAccessToken and mExpires_in carry token state between the SDK listeners and the login
 * calls.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.lmbang.content.pm.PackageMgr;

import com.prirerix.home.utils.PreferenceUtil;
import com.sina.weibo.WBActionManage;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.quatevex.weibo.model.SinaWeiBoData;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.controller.LoginRequest;
import com.lanravo.MaMaHelp.manager.base.entity.WXUserMessage;
import com.lanravo.MaMaHelp.model.LoginBean;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.AnalyticsEvent;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.login.LoginFromType;
import com.lanravo.login.LoginUtilHuawei;
import com.lanravo.login.qq.QQAauth2Activity;
import com.lanravo.login.qq.QQToken;
import com.lanravo.login.qq.QQTokenKeeper;
import com.lanravo.login.qq.QQUserinfo;
import com.lanravo.login.qq.Util;
import com.lanravo.login.wx.LoginFactory;
import com.lanravo.login.wx.TencentMMLogin;
import com.lanravo.mallLib.MaMaHelp.base.utils.Constant;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.MyFileReader;
import com.lanravo.mallLib.MaMaHelp.base.utils.MyFileWriter;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.utils.ToolAppInfo;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolCookie;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;
import com.lanravo.utils.ToolString;
import com.lanravo.widget.PermissionNotifyDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 加载页面
 */
public class LoadingActivity extends LmbBaseActivity implements GestureDetector.OnGestureListener, LmbRequestCallBack {

	/**
	 * Permission scope passed to the QQ SDK login in onClick.
	 */
	public static String scope = "get_user_info,get_simple_userinfo,get_user_profile,add_share";
	private BroadcastReceiver wxLoginReceiver;
	private TextView loginTV;
	private RelativeLayout login_rl;
	ImageView loadImageView1;
	ImageView loadImageView2;
	ImageView loadImageView3;
	ImageView loadImageView4;
	ImageView loadImageView5;
	/**
	 * Receiver for the "close_activity_action" broadcast; it is registered in initViews and
	 * unregistered in onDestroy.
	 */
	private closeActivity mReceiver01;
	private Activity context;
	private Tencent mTencent;
	private TextView mm_login_iv;
	private TextView qqLoginIV;// qq登录图标
	/**
	 * Message codes handled by MyHandler. 51 is posted when the tourist request fails, 52 when it
	 * returns a response, and 55 is posted one second after the login button is tapped.
	 */
	protected static final int LOAD_TIMELINE_ERROR = 51;
	protected static final int LOAD_CALENDAR_FINSISH = 52;
	protected static final int FINISH_DELAY = 55;
	private TextView sinaLoginIV;// 新浪微博登录图标

	private TextView immediatelyLoginIV;// 立即体验按钮

	private TextView touristIV;// 游客登录图标
	/**
	 * sp is opened in setBase and sp1 in initViews, both from the default preference store, so
	 * they read and write the same keys.
	 */
	private SharedPreferences sp;
	private SharedPreferences sp1;
	PreferenceUtil preferenceUtil;

	private TextView huaweiLogin;

	/**
	 * Set by the first Weibo onComplete so that any later completion returns before sending a
	 * second login request.
	 */
	private boolean isHaveComplete = false;

	/**
	 * The thirdLogin extra is read back in initViews to decide whether the third-party login
	 * buttons start visible; a null context is ignored.
	 */
	public static void startInstance(Context context, boolean thirdLogin) {
		if (context != null) {
			context.startActivity(new Intent(context, LoadingActivity.class).putExtra("thirdLogin", thirdLogin));
		}
	}

	public static void startInstance(Context context) {
		if (context != null) {
			context.startActivity(new Intent(context, LoadingActivity.class));
		}
	}

	/**
	 * Must run before setData, because setData's background thread reads mTencent. If
	 * Tencent.createInstance throws, mTencent stays null and the later uses check for null before
	 * calling it.
	 */
	private void setBase() {
		ToolCollecteData.collectNumberData(this, "10028", "1");
		try {
			mTencent = Tencent.createInstance("100317189", this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sets shared static temp-file paths on Define: the two picture paths sit under the SD
		// path, and the message-picture folder sits under the app files dir.
		Define.fileName = BaseTools.getSDPath(this) + "/lmbang/temp_pic.jpg";
		Define.msgfileName = FileUtils.getAppFilesDir() + "/lmbang/msgPic";
		Define.taobao_id_card_fileName = BaseTools.getSDPath(this) + "/lmbang/temp_id_card_pic.jpg";
		sp = PreferenceManager.getDefaultSharedPreferences(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		handler = new MyHandler(this);
		setContentView(R.layout.loading_activity);
		preferenceUtil = PreferenceUtil.getInstance(this);
		setBase();
		initViews();
		setData();
		setShow();
		saveInfo();
		initWXLoginReceiver();
		// The permission notice is shown only while the flag is unset or true; saving false right
		// after showing it means it appears once per install.
		if (preferenceUtil.getBoolean("SHOW_PERMISSION_DIALOG", true)) {
			PermissionNotifyDialog dialog = new PermissionNotifyDialog(this);
			List<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
			HashMap<String, String> item = new HashMap<>();
			item.put("title", "设备信息权限");
			item.put("subTitle", "保障账户信息安全，以及提供更优体验");
			data.add(item);
			dialog.showListData(data);
			preferenceUtil.saveBoolean("SHOW_PERMISSION_DIALOG", false);
		}
	}

	/* 保存版本信息 */
	private void saveInfo() {
		// Writing "install_frist" makes the next launch skip the guide in setShow. The version
		// name and code become the stored values that the next setShow compares against.
		SharedPreferences.Editor serVersionCodeEditor = sp.edit();
		serVersionCodeEditor.putString("install_frist", "noinstallfirst");
		serVersionCodeEditor.putString("lmb_version", ToolAppInfo.getAppVersionName(getApplicationContext()));
		serVersionCodeEditor.putInt("lmb_version_code", ToolAppInfo.getAppVersionCode(getApplicationContext()));
		serVersionCodeEditor.apply();
	}

	private void setData() {
		// Restores a previously saved QQ session into mTencent off the main thread. It applies
		// only when token, openid and a non-zero expiry are all stored, so a half-saved session is
		// left alone.
		new Thread() {
			@Override
			public void run() {
				super.run();
				String access_token = sp1.getString("tencent_accessToken", "");
				String open_id = sp1.getString("tencent_uid", "");
				long expires_in = sp1.getLong("tencent_expiresIn", 0);
				if ((!TextUtils.isEmpty(access_token)) && (!TextUtils.isEmpty(open_id)) && (expires_in != 0)) {
					if (mTencent != null) {
						mTencent.setAccessToken(access_token, String.valueOf(expires_in));
						mTencent.setOpenId(open_id);
					}
				}
			}
		}.start();
	}

	/**
	 * True when setShow judges this an updated install; checkShowLiJiTiYan uses it to decide
	 * whether the immediate-login button appears on the last page.
	 */
	boolean isNewVersion = false;

	private void setShow() {
		// Read before saveInfo runs, so on a fresh install this is "" and the guide is built.
		String afterVersion = sp1.getString("install_frist", "");
		String lmb_version = sp1.getString("lmb_version", "");
		String clientVersion = ToolAppInfo.getAppVersionName(getApplicationContext());
		// With a stored version present, builds above version code 201 let ToolAppInfo decide with
		// null arguments, while older builds compare the current name against the stored one. With
		// no stored version, only the "load_isfrist" flag can set isNewVersion.
		if (!StringUtils.isEmpty(lmb_version)) {
			if (ToolAppInfo.getAppVersionCode(getApplicationContext()) > 201) {
				isNewVersion = ToolAppInfo.isNewVersion(this, null, null);
			} else {
				isNewVersion = ToolAppInfo.isNewVersion(this, clientVersion, lmb_version);
			}

		} else {
			if (sp.getBoolean("load_isfrist", false)) {
				isNewVersion = true;
			}
		}

		// Any non-empty marker means the guide was already shown once, so the activity goes
		// straight to Login and finishes.
		if (!StringUtils.isEmpty(afterVersion)) {
			boolean isOpenThirdLogin = isNewVersion;
			startActivity(new Intent(this, Login.class));
			finish();

		} else {
			// 第一次进入显示
			mActivity = this;
			viewFlipper = (ViewFlipper) findViewById(R.id.viewflipper);
			gestureDetector = new GestureDetector(this, this);
			LayoutInflater lif = LayoutInflater.from(this); // 得到LayoutInflater
			// Five pages are inflated from the same layout, but only view1 to view3 are added to
			// the flipper. That matches the three dots in dotList and the child bounds 0 and 2
			// checked in onFling.
			RelativeLayout view1 = (RelativeLayout) lif.inflate(R.layout.loading1, viewFlipper, false);
			RelativeLayout view2 = (RelativeLayout) lif.inflate(R.layout.loading1, viewFlipper, false);
			RelativeLayout view3 = (RelativeLayout) lif.inflate(R.layout.loading1, viewFlipper, false);
			RelativeLayout view4 = (RelativeLayout) lif.inflate(R.layout.loading1, viewFlipper, false);
			RelativeLayout view5 = (RelativeLayout) lif.inflate(R.layout.loading1, viewFlipper, false);
			loadImageView1 = (ImageView) view1.findViewById(R.id.loadImageView);
			loadImageView2 = (ImageView) view2.findViewById(R.id.loadImageView);
			loadImageView3 = (ImageView) view3.findViewById(R.id.loadImageView);
			loadImageView4 = (ImageView) view4.findViewById(R.id.loadImageView);
			loadImageView5 = (ImageView) view5.findViewById(R.id.loadImageView);

			View indicatorDot0 = findViewById(R.id.dot_0);
			View indicatorDot1 = findViewById(R.id.dot_1);
			View indicatorDot2 = findViewById(R.id.dot_2);
			View indicatorDot3 = findViewById(R.id.dot_3);
			dotList.add(indicatorDot0);
			dotList.add(indicatorDot1);
			dotList.add(indicatorDot2);

			viewFlipper.addView(view1);
			viewFlipper.addView(view2);
			viewFlipper.addView(view3);
			// Both branches hide the immediate-login button and show the login panel; the button
			// only appears later, through checkShowLiJiTiYan.
			if (isNewVersion) {
				immediatelyLoginIV.setVisibility(View.GONE);
				login_rl.setVisibility(View.VISIBLE);
			} else {
				immediatelyLoginIV.setVisibility(View.GONE);
				login_rl.setVisibility(View.VISIBLE);
			}
			loadImageView1.setImageResource(R.drawable.nu1);
			loadImageView2.setImageResource(R.drawable.nu3);
			loadImageView3.setImageResource(R.drawable.nu4);
			ToolCollecteData.collectStringData(mActivity, "10279", " | | | | ");
		}
	}

	/**
	 * A horizontal travel of more than 120 px counts as a page turn. For example, with curindex 1,
	 * a swipe from x=400 to x=250 gives -150, which is below -120, so the flipper shows the next
	 * page. Dot 1 loses focus, dot 2 gains it, and curindex becomes 2. A move of 120 px or less in
	 * either direction falls through and just returns true.
	 */
	@SuppressLint("NewApi")
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// e1 ACTION_DOWN触屏事件
		// e2：ACTION_UP触屏事件
		if (e2 == null) {
			return true;
		}

		if (e1 == null) {
			return true;
		}

		// A rightward swipe goes back one page. curindex at 0 or the first child displayed stops
		// here, so dotList.get(curindex - 1) is never reached with index -1.
		if (e2.getX() - e1.getX() > 120) {
			if (curindex <= 0) {
				return true;
			}

			if (viewFlipper.getDisplayedChild() == 0) {
				viewFlipper.stopFlipping();
				return false;
			}
			Animation slideLeftIn = AnimationUtils.loadAnimation(mActivity, R.anim.loading_push_right_in);
			Animation slideLeftOut = AnimationUtils.loadAnimation(mActivity, R.anim.loading_push_right_out);
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);
			viewFlipper.showPrevious();
			dotList.get(curindex).setBackgroundResource(R.drawable.dot_normal_new);
			dotList.get(curindex - 1).setBackgroundResource(R.drawable.dot_focused_new);
			curindex -= 1;
			checkShowLiJiTiYan(curindex);
			ToolCollecteData.collectStringData(mActivity, "10279", " | | | | ");
			return true;
		} else if (e2.getX() - e1.getX() < -120) {
			// Child 2 is the last of the three added pages, so a leftward swipe there stops
			// instead of wrapping. This also keeps curindex + 1 within the three dots.
			if (viewFlipper.getDisplayedChild() == 2) {
				viewFlipper.stopFlipping();
				return false;
			}
			Animation slideRightIn = AnimationUtils.loadAnimation(mActivity, R.anim.loading_push_left_in);
			Animation slideRightOut = AnimationUtils.loadAnimation(mActivity, R.anim.loading_push_left_out);

			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			viewFlipper.showNext();
			dotList.get(curindex).setBackgroundResource(R.drawable.dot_normal_new);
			dotList.get(curindex + 1).setBackgroundResource(R.drawable.dot_focused_new);

			curindex += 1;
			checkShowLiJiTiYan(curindex);
			ToolCollecteData.collectStringData(mActivity, "10279", " | | | | ");
			return true;
		}
		return true;
	}

	/**
	 * 按上次的登录方式自动登录
	 */
	public boolean autoLogin(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		account = sp.getString("userName", "");
		password = sp.getString("password", "");
		String sina_uid = sp.getString("sina_uid", "");
		String sina_nickname = sp.getString("sina_nickname", "");
		SharedPreferences sp_auth = getSharedPreferences("AccessToken", Context.MODE_PRIVATE);
		String accessToken = sp_auth.getString("accessToken", "");
		String accessTokenSecret = sp_auth.getString("accessTokenSecret", "");
		String tencent_nickname = sp.getString("tencent_nickname", "");
		String tencent_uid = sp.getString("tencent_uid", "");
		String tencent_accessToken = sp.getString("tencent_accessToken", "");
		String wx_nickname = sp.getString("weixin_nickname", "");
		String wx_openid = sp.getString("weixin_openid", "");
		String wx_uid = sp.getString("weixin_uid", "");
		String wx_accessToken = sp.getString("weixin_accessToken", "");
		// Type 3 sends the stored sina_uid and sina_nickname with the "qq" tag. It is gated only
		// by the AccessToken preference file holding both accessToken and accessTokenSecret.
		switch (Login.getLoginType(this)) {
		case 2:
			if (sina_uid.length() > 0) {
				LoginRequest.loginAsQQorWeibo("weibo", sina_uid, sina_nickname, "", "", this, executorService, this, 2);
			} else {
				finish();
				startActivity(new Intent(this, Login.class));
			}
			break;
		case 1:

			if (account.length() > 0 && password.length() > 0) {
				LoginRequest.login(this, account, password, this, executorService, 1);
			} else {
				finish();
				startActivity(new Intent(this, Login.class));
			}
			break;
		case 3:
			if (accessToken.length() > 0 && accessTokenSecret.length() > 0) {
				LoginRequest.loginAsQQorWeibo("qq", sina_uid, sina_nickname, "", "", this, executorService, this, 3);
			} else {
				finish();
				startActivity(new Intent(this, Login.class));
			}
			break;
		case 5:
			break;
		case 4:
			if (tencent_uid.length() > 0 && tencent_accessToken.length() > 0) {
				LoginRequest.loginAsQQorWeibo("tencent", tencent_uid, tencent_nickname, "", "", this, executorService, this, 4);
			} else {
				finish();
				startActivity(new Intent(this, Login.class));
			}
			break;
		case 6:
			// For WeChat only the stored access token is checked; uid, openid and nickname are
			// sent as stored, possibly empty.
			if (!TextUtils.isEmpty(wx_accessToken)) {
				LoginRequest.loginAsQQorWeibo("weixin", wx_uid, wx_openid, wx_nickname, "", "", this, executorService, this, 6);
			} else {
				finish();
				startActivity(new Intent(this, Login.class));
			}
			break;
		default:
			finish();
			startActivity(new Intent(this, Login.class));
			break;
		}
		return false;
	}

	String account;
	String password;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		viewFlipper.stopFlipping();
		viewFlipper.setAutoStart(false);
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Index of the focused indicator dot, kept in step with the flipper's displayed child by
	 * onFling; its range is 0 to 2.
	 */
	private int curindex = 0;
	private ArrayList<View> dotList = new ArrayList<View>();
	private GestureDetector gestureDetector = null;
	private ViewFlipper viewFlipper = null;
	private Activity mActivity = null;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	protected void initViews() {
		sp1 = PreferenceManager.getDefaultSharedPreferences(this);
		context = this;
		IntentFilter filter01 = new IntentFilter("close_activity_action");
		mReceiver01 = new closeActivity();
		registerReceiver(mReceiver01, filter01);
		// 初始化组件
		qqLoginIV = (TextView) findViewById(R.id.loginAsTencentQQ);
		qqLoginIV.setOnClickListener(this);
		sinaLoginIV = (TextView) findViewById(R.id.loginAsSinaWeiBo);
		sinaLoginIV.setOnClickListener(this);
		mm_login_iv = (TextView) findViewById(R.id.loginAsTencentMM);
		mm_login_iv.setOnClickListener(this);
		huaweiLogin = (TextView) findViewById(R.id.loginAsHuawei);
		huaweiLogin.setOnClickListener(this);
		touristIV = (TextView) findViewById(R.id.tourist_tv);
		touristIV.setOnClickListener(this);

		Intent intent = getIntent();
		boolean isOpenThirdLogin = false;
		if (intent != null) {
			isOpenThirdLogin = intent.getBooleanExtra("thirdLogin", false);
		}
		Logcat.dLog("isOpenThirdLogin = " + isOpenThirdLogin);
		// The thirdLogin extra from startInstance shows or hides the QQ, Weibo, WeChat and Huawei
		// buttons together. The two checks that follow can still override the Huawei and WeChat
		// buttons.
		if (isOpenThirdLogin) {
			qqLoginIV.setVisibility(View.VISIBLE);
			sinaLoginIV.setVisibility(View.VISIBLE);
			mm_login_iv.setVisibility(View.VISIBLE);
			huaweiLogin.setVisibility(View.VISIBLE);
		} else {
			qqLoginIV.setVisibility(View.GONE);
			sinaLoginIV.setVisibility(View.GONE);
			mm_login_iv.setVisibility(View.GONE);
			huaweiLogin.setVisibility(View.GONE);
		}

		// The Huawei button's visibility depends only on the device check, replacing whatever the
		// thirdLogin extra set.
		if (ToolPhoneInfo.isHuawei()) {
			huaweiLogin.setVisibility(View.VISIBLE);
		} else {
			huaweiLogin.setVisibility(View.GONE);
		}

		// The WeChat button is hidden when the "com.tencent.mm" package is not installed, even if
		// thirdLogin asked for it.
		ApplicationInfo mm = PackageMgr.getInstalledApplication(context, "com.tencent.mm");
		if (mm == null) {
			mm_login_iv.setVisibility(View.GONE);
		}
		login_rl = (RelativeLayout) findViewById(R.id.login_rl);
		loginTV = (TextView) findViewById(R.id.login_tv);
		loginTV.setOnClickListener(this);
		// 立即体验登录
		immediatelyLoginIV = (TextView) findViewById(R.id.immediately_login_iv);
		immediatelyLoginIV.setOnClickListener(this);

		((TextView) findViewById(R.id.descr_tv)).setOnClickListener(this);
		((TextView) findViewById(R.id.title_tv)).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == qqLoginIV) {// qq登录
			AnalyticsEvent.collectData_V7(this, "10076", "NewHand_to", "3");
			ToolCollecteData.collectStringData(this, "10076", " | | |3| ");
			ApplicationInfo info = null;
			// Takes the first installed package from Login.QQ_PACKAGENAME; info stays null when
			// none is found.
			for (String packageName : Login.QQ_PACKAGENAME) {
				info = PackageMgr.getInstalledApplication(context, packageName);
				if (info != null) {
					break;
				}
			}
			// Without a QQ app, or when mTencent already holds a valid session, login goes through
			// QQAauth2Activity with request code 100, and its result arrives in onActivityResult.
			// Only an installed app with no valid session uses the SDK login.
			if (info == null) { // 未安装QQ
				startActivityForResult(new Intent(this, QQAauth2Activity.class), 100);
			} else { // 安装了QQ

				if (mTencent != null && !mTencent.isSessionValid()) {
					// BaseUiListener.onComplete saves the token before calling this doComplete, so
					// getUserInfo can read it back through QQTokenKeeper.
					IUiListener listener = new BaseUiListener() {
						@Override
						protected void doComplete(JSONObject values) {
							getUserInfo();
						}
					};
					mTencent.login(this, scope, listener);
				} else {
					startActivityForResult(new Intent(this, QQAauth2Activity.class), 100);
				}
			}
		} else if (v == sinaLoginIV) {// 新浪微博
			AnalyticsEvent.collectData_V7(this, "10076", "NewHand_to", "5");
			ToolCollecteData.collectStringData(this, "10076", " | | |5| ");
			sinaWeiboLogin();
		} else if (v == mm_login_iv) {
			AnalyticsEvent.collectData_V7(this, "10076", "NewHand_to", "4");
			ToolCollecteData.collectStringData(this, "10076", " | | |4| ");
			new LoginFactory().getTencentMMLogin(this).login();
		} else if (v == loginTV) { // 登录

			// The button stays disabled until FINISH_DELAY arrives one second later, so repeated
			// taps in that window cannot start Login again.
			loginTV.setEnabled(false);

			AnalyticsEvent.collectData_V7(this, "10076", "NewHand_to", "1");
			ToolCollecteData.collectStringData(this, "10076", " | | |1| ");
			ToolCollecteData.collectStringData(mActivity, "10247", "3| | | | ");
			Login.startInstance(this, LoginFromType.LOGIN_FROM_LOADING.value());

			handler.sendEmptyMessageDelayed(FINISH_DELAY, 1000);

		} else if (v == touristIV) { // 游客登录
			AnalyticsEvent.collectData_V7(this, "10076", "NewHand_to", "2");
			ToolCollecteData.collectStringData(this, "10076", " | | |2| ");
			inittouristLogin();
		} else if (v == immediatelyLoginIV) {
			// 立即登录
			if (Login.isTouristLogin(this)) {
				inittouristLogin();
			} else {
				autoLogin(this);
			}

		} else if (v == huaweiLogin) {
			huaweiLogin();
		}
	}

	/**
	 * 新浪微博授权登陆
	 */
	private void sinaWeiboLogin() {
		WBActionManage.getInstance(this.context).weiBoAuth().addWeiboAuthListener(new WbAuthListener() {

			@Override
			public void onComplete(Oauth2AccessToken mAccessToken) {
				ToolCollecteData.collectNumberData(context, "10024", "3");
				String token = mAccessToken.getAccessToken(); // 新浪微博的Token
				String uid = mAccessToken.getUid(); // 新浪微博验证用户的ID
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sina_uid", uid);
				editor.putString("sina_token", token);
				editor.putString("sina_secret", Constant.SINA_WEIBO_SECRET);
				editor.apply();
				LoginFragment.reqSinaUserInfo(context, mAccessToken, uid);
				// The isHaveComplete check sits in the finally block, so even an interrupted sleep
				// still goes through it. A second completion returns from onComplete there and
				// never sends a duplicate login.
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				} finally {
					if (isHaveComplete) {
						return;
					} else {
						isHaveComplete = true;
					}
					String name = sp.getString("sina_nickname", "");
					String url = sp.getString("profile_image_url", "");
					String location = sp.getString("location", "");
					Logcat.dLog("name " + name);
					Logcat.dLog("profile_image_url " + url);
					Logcat.dLog("location " + location);
				}
				String sina_nickname = sp.getString("sina_nickname", "");
				String sina_loaction = sp.getString("location", "");
				String sina_photo = sp.getString("profile_image_url", "");

				LoginRequest.loginAsQQorWeibo("weibo", uid, sina_nickname, sina_loaction, sina_photo, LoadingActivity.this, executorService,
						context, 2);
			}

			@Override
			public void onError(UiError e) {
				LmbToast.makeText(context, "微博登录失败", 0).show();
				dismissLoading(context);
			}

			@Override
			public void onCancel() {
				Toast.makeText(context, "微博登录取消", Toast.LENGTH_LONG).show();
			}

		});
	}

	/**
	 * Huawei sign-in reports back through an Observer. Only a Bundle response is acted on, and its
	 * openid, nickname and photo go to LoginRequest with request id 7. Any other object is
	 * ignored.
	 */
	private void huaweiLogin() {
		LoginUtilHuawei.huaweiSignIn(this, new Observer() {
			@Override
			public void update(Observable o, Object responseData) {
				if (responseData instanceof Bundle) {
					Bundle data = ((Bundle) responseData);
					String openid = data.getString("huawei_openid");
					String name = data.getString("huawei_nickname");
					String photo = data.getString("huawei_photo");
					LoginRequest.loginAsQQorWeibo("huawei", openid, name, "", photo, LoadingActivity.this, executorService, context,
							7);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 统计事件
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers registered by this activity are removed here; the WeChat receiver is
		// checked for null because initWXLoginReceiver assigns it.
		unregisterReceiver(mReceiver01);
		if (wxLoginReceiver != null) {
			unregisterReceiver(wxLoginReceiver);
		}
	}

	/**
	 * Before the tourist request, recovers a previously written tourist uid from temp.txt on
	 * external storage. It does this only when storage is mounted and either the uid is empty or
	 * there is no cookie. MyHandler writes this same file when a tourist response arrives. Read
	 * errors are swallowed, and the request with id 5 is sent in every case.
	 */
	public void inittouristLogin() {
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			Logcat.v("LOAD_TIMELINE_ERROREnvironment.getExternalStorageState()");
			MyFileReader read = null;
			if (Login.getUid(this) == null || "".equals(Login.getUid(this)) || ToolCookie.getCookie(getApplicationContext(), null) == null) {
				try {
					read = new MyFileReader();
					String uid = read.myRedader(Environment.getExternalStorageDirectory() + "/temp.txt");
					if (uid != null && uid.length() > 0) {
						Login.setUid(getApplicationContext(), uid);
						SharedPreferences.Editor editor = sp1.edit();
						editor.putString("tourist_uid", uid);
						editor.apply();
					}
				} catch (Exception e) {
					if(BaseDefine.DEBUG) {
						e.printStackTrace();
					}
				}
			}
		}
		LoginRequest.loginTourist(this, this, executorService, 5);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards every result to the QQ SDK. The SDK hands it to BaseUiListener.onComplete,
		// which stores the token; the doComplete override here adds nothing.
		if (null != mTencent) {
			Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
				}
			});
		}
		// Branches on resultCode, not requestCode: 100 carries the JSON profile and tokens from
		// QQAauth2Activity. The token fields are set before BaseApiListener runs, because its
		// doComplete saves and logs in with them.
		switch (resultCode) {
		case 100:
			showLoadingDialog(this);
			String responseString = data.getStringExtra("data");
			try {
				JSONObject jsonObject = new JSONObject(responseString);
				mAccessToken = data.getStringExtra("mAccess_token");
				mExpires_in = Long.parseLong(data.getStringExtra("expires_in"));
				mOpenId = data.getStringExtra("mOpenId");
				IUiListener listener = new BaseApiListener(null, false);
				listener.onComplete(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "登录失败!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The filter has priority 990, so this receiver is ordered ahead of lower-priority receivers
	 * of the WeChat login action. abortBroadcast then stops the broadcast from reaching them.
	 */
	private void initWXLoginReceiver() {
		wxLoginReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if ("android.intent.action.WXLoginAction".equals(intent.getAction())) {
					showLoadingDialog(LoadingActivity.this);
					final String code = intent.getStringExtra("code");
					abortBroadcast();
					// loadUserInfo runs on a worker thread. The profile is handed to MyHandler as
					// message 257 tagged "weixinLoginSuccess" so it is stored in preferences on
					// the main thread. Any exception posts 258 "wxfailue", which dismisses the
					// loading dialog.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 获取用户信息
							try {
								WXUserMessage message = TencentMMLogin.loadUserInfo(code);
								mOpenId = message.getUnionid();
								// 获取用户名并登录
								String nickName = message.getNickname();
								SinaWeiBoData data = new SinaWeiBoData();
								data.set_location(message.getCity());
								data.set_profile_image_url(message.getHeadimgurl());
								data.setName(nickName);
								Message msg = Message.obtain();
								msg.what = 257;
								msg.obj = "weixinLoginSuccess";
								Bundle b = new Bundle();
								b.putSerializable("message", message);
								msg.setData(b);
								handler.sendMessage(msg);
								Login.setLoginType(LoadingActivity.this, "wechat");
								// The unionid becomes mOpenId and is sent as the user id with
								// request id 6. An empty unionid clears the WeChat preferences and
								// stops loading instead.
								if (!StringUtils.isEmpty(mOpenId)) {
									LoginRequest.loginAsQQorWeibo("weixin", mOpenId, message.getOpenid(), data.get_Name(), data.get_location(),
											data.get_profile_image_url(), LoadingActivity.this, executorService, LoadingActivity.this,
											6);
								} else {
									showShortToast("微信登录失败，请重试");
									cleanData();
									dismissLoading(LoadingActivity.this);
								}

							} catch (Exception e) {
								e.printStackTrace();
								Message msg = Message.obtain();
								msg.what = 258;
								msg.obj = "wxfailue";
								handler.sendMessage(msg);
							}
						}
					}).start();

				}
			}
		};
		IntentFilter wxLoginFilter = new IntentFilter("android.intent.action.WXLoginAction");
		wxLoginFilter.setPriority(990);
		registerReceiver(wxLoginReceiver, wxLoginFilter);
	}

	/**
	 * Removes exactly the five WeChat keys that MyHandler writes for message 257.
	 */
	private void cleanData() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = sp.edit();
		editor.remove("weixin_nickname");
		editor.remove("weixin_uid");
		editor.remove("weixin_openid");
		editor.remove("weixin_accessToken");
		editor.remove("weixin_expiresIn");
		editor.apply();
	}

	// 获取QQ用户信息
	private void getUserInfo() {
		QQToken qqToken = QQTokenKeeper.readAccessToken(this);
		if (null != qqToken) {
			mTencent.setAccessToken(qqToken.access_token, qqToken.expires_in);
			mTencent.setOpenId(qqToken.openid);
			mOpenId = qqToken.openid;
			mAccessToken = qqToken.access_token;
			try {
				mExpires_in = Long.parseLong(qqToken.expires_in) * 1000;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			mTencent.setAccessToken(qqToken.access_token, qqToken.expires_in);
			mTencent.setOpenId(qqToken.openid);
		}
		if ((null != mTencent) && (mTencent.isSessionValid()) && (null != mTencent.getQQToken().getOpenId())) {
			// The loading dialog is shown through runOnUiThread, so this method can be reached
			// from an SDK callback thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showLoadingDialog(LoadingActivity.this);
				}
			});
			// One UserInfo is created lazily and reused for later calls on this activity.
			if (null == mInfo) {
				mInfo = new UserInfo(this, mTencent.getQQToken());
			}
			mInfo.getUserInfo(new IUiListener() {
				@Override
				public void onComplete(Object response) {
					if (response != null && (response instanceof JSONObject)) {
						JSONObject obj = (JSONObject) response;
						QQUserinfo userinfo = new QQUserinfo();
						userinfo.ret = obj.optInt("ret");
						userinfo.msg = obj.optString("msg");
						userinfo.nickname = obj.optString("nickname");
						userinfo.gender = obj.optString("gender");
						userinfo.figureurl_qq_1 = obj.optString("figureurl_qq_1");
						userinfo.figureurl_qq_2 = obj.optString("figureurl_qq_2");
						userinfo.figureurl = obj.optString("figureurl");
						userinfo.figureurl_1 = obj.optString("figureurl_1");
						userinfo.figureurl_2 = obj.optString("figureurl_2");
						userinfo.level = obj.optString("level");
						userinfo.vip = obj.optString("vip");
						userinfo.is_yellow_vip = obj.optString("is_yellow_vip");
						String open_id = mOpenId;
						String nickname = userinfo.nickname;
						String photo = userinfo.figureurl_qq_2;
						LoginRequest.loginAsQQorWeibo("tencent", open_id, nickname, "", photo, LoadingActivity.this, executorService,
								LoadingActivity.this, 4);
					}
				}

				@Override
				public void onCancel() {
					dismissLoading(LoadingActivity.this);
				}

				@Override
				public void onError(com.tencent.tauth.UiError e) {
				}
			});

		}
	}

	@Override
	public void onStart(int what) {
		if (!Tools.isNetworkAvailable(this)) {
			dismissLoading(this);
		}
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int what, String url, Map<String, String> headers, String result) {
		// Request id 1 is the account login. A parse failure or null result goes to MainTab, and
		// ret "0" saves the login. The four codes 111102 to 111105 show the message and send the
		// user back to Login. Any other ret shows the message and continues to MainTab.
		if (what == 1) {
			LmbRequestResult requestResult = null;
			try {
				requestResult = (LmbRequestResult) ToolOthers.getJsonResult(result, JSONObject.class);
			} catch (Exception e1) {
				jumpToMainTab();
				return;
			}
			if (requestResult == null) { // 解析数据失败
				jumpToMainTab();
				return;
			}
			if ("0".equals(requestResult.ret)) { // 登陆成功
				LoginBean loginData = LoginBean.paseJsonData((JSONObject) requestResult.data);
				isreg = StringUtils.toInt(loginData.isreg);
				ToolString.domainLogin(this, loginData.other_domain_login);

				// 保存登录信息

				try {
					JSONObject uidObj = new JSONObject(result);
					LoginRequest.saveNormalLoginInfo(uidObj, result, this, account, password);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// isreg 0 from the login data means the profile is not complete, so the user goes
				// to ChoiceStateAct with "regist"; otherwise MainTab opens.
				if (isreg == 0) { // 跳到填写宝宝年龄界面
					ChoiceStateAct.startAct(this, "regist");
					finish();
				} else {
					startActivity(new Intent(getApplicationContext(), MainTab.class));
					finish();
				}
			} else if ("111103".equals(requestResult.ret) || "111104".equals(requestResult.ret) || "111105".equals(requestResult.ret)
					|| "111102".equals(requestResult.ret)) {
				showShortToast(requestResult.msg);
				jumpToLogin();
				ToolCollecteData.collectStringData(this, "10216", "1|1| | | ");
			} else {
				showShortToast(requestResult.msg);
				jumpToMainTab();
			}

		} else if (what == 5) {
			dismissLoading(this);
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				String ret = json.getString("ret");
				if (!ret.equalsIgnoreCase("0") && !ret.equals("111401")) {
					if (ret.equals("111103") || ret.equals("111104") || ret.equals("111105") || ret.equals("111102")) {
						jumpToLogin();
					} else {
						jumpToMainTab();
					}
				} else {
					LoginRequest.setTouristLoginInfo(this, json, sp1);
				}
			} catch (JSONException e) {
				jumpToMainTab();
			}

			Message msg = Message.obtain();
			msg.what = LOAD_CALENDAR_FINSISH;
			handler.sendMessage(msg);
		} else if (what == 4 || what == 6 || what == 2 || what == 7) {
			String type = "";
			if (what == 4) {
				Login.setLoginType(context, "QQ");
				type = "3";
			} else if (what == 2) {
				Login.setLoginType(context, "weibo");
				type = "4";
			} else if (what == 6) {
				Login.setLoginType(context, "wechat");
				type = "2";
			} else {
				Login.setLoginType(context, "huawei");
				type = "2";
			}
			ToolCollecteData.collectStringData(this, "10216", type + "|1| | | ");
			try {
				JSONObject dataJson = new JSONObject(result);
				String ret = dataJson.optString("ret");
				String msg = dataJson.optString("msg");
				if ((dataJson.has("data") && dataJson.optJSONObject("data").has("other_domain_login"))) {
					ToolString.domainLogin(context, dataJson.optJSONObject("data").optJSONArray("other_domain_login"));
				}

				// isreg is overwritten only when the reply's data carries it, so otherwise the
				// value from an earlier reply, or 0, is what saveThirdLoginInfo receives.
				if (dataJson.has("data") && dataJson.optJSONObject("data").has("isreg")) {
					isreg = dataJson.getJSONObject("data").optInt("isreg");
				}

				// Success saves the login and posts 257 with no obj, so MyHandler takes the
				// saveHandlerInfo branch rather than the WeChat-preference branch.
				if ("0".equals(ret) || "111401".equals(ret)) { // 登陆成功
					LoginRequest.saveThirdLoginInfo(dataJson, context, isreg, what);
					Message loginMsg = Message.obtain();
					loginMsg.what = 257;
					handler.sendMessage(loginMsg);
				} else if (isreg == 1 && "111401".equals(ret)) {
					LoginRequest.saveThirdLoginInfo(dataJson, context, isreg, what);
					Message loginMsg = Message.obtain();
					loginMsg.what = 257;
					handler.sendMessage(loginMsg);
				} else if ("111411".equals(ret) || "111102".equals(ret) || "111404".equals(ret) // 登陆失败
						|| "111413".equals(ret) || "2".equals(ret) || "1".equals(ret)) {
					showShortToast(msg);
					jumpToLogin();
				} else {
					showShortToast(msg);
					dismissLoading(LoadingActivity.this);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int what, String url, String error) {
		dismissLoading(this);
		if (what == 5) {
			Message msg = Message.obtain();
			msg.what = LOAD_TIMELINE_ERROR;
			handler.sendMessage(msg);
		} else if (what == 6) {
			Message wxmsg = Message.obtain();
			wxmsg.what = 258;
			wxmsg.obj = "wxfailue";
			handler.sendMessage(wxmsg);
		}
	}

	private void jumpToLogin() {
		startActivity(new Intent(this, Login.class));
		finish();
	}

	private void jumpToMainTab() {
		startActivity(new Intent(this, MainTab.class));
		finish();
	}

	/**
	 * Token state shared by the QQ and WeChat flows. QQ listeners and onActivityResult set these,
	 * and the login calls and saved preferences read them. mExpires_in holds milliseconds when set
	 * by the token listeners, and the raw expires_in value when set by onActivityResult.
	 */
	public String mAccessToken;
	public long mExpires_in;
	public String mOpenId;
	private UserInfo mInfo;

	// QQ开放API
	private class BaseApiListener implements IUiListener {
		private String mScope = "all";
		private Boolean mNeedReAuth = false;

		/**
		 * The constructor replaces both defaults, so a null scope passed here overrides "all".
		 */
		private BaseApiListener(String scope, boolean needReAuth) {
			this.mScope = scope;
			this.mNeedReAuth = needReAuth;
		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		private void doComplete(JSONObject response) {

			dismissLoading(LoadingActivity.this);

			try {
				int ret = response.getInt("ret");
				if (ret == 0) {
					try {

						final String nickname = response.getString("nickname");
						final String photo = response.getString("figureurl_qq_2");
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("tencent_nickname", nickname);
						editor.putString("tencent_uid", mOpenId);
						editor.putString("tencent_accessToken", mAccessToken);
						editor.putLong("tencent_expiresIn", mExpires_in);
						editor.apply();
						LoginRequest.loginAsQQorWeibo("tencent", mOpenId, nickname, "", photo, LoadingActivity.this, executorService,
								LoadingActivity.this, 4);
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else if (ret == 100030) {
					if (mNeedReAuth) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mTencent.reAuth(LoadingActivity.this, mScope, new BaseUiListener());
							}
						});
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("toddtest", response.toString());
			}
		}

		@Override
		public void onError(com.tencent.tauth.UiError e) {
			dismissLoading(LoadingActivity.this);
		}

		@Override
		public void onCancel() {
			dismissLoading(LoadingActivity.this);
		}
	}

	/**
	 * 自定义监听器实现IUiListener接口后，需要实现的3个方法 onComplete 完成回调 onError 错误回调 onCancel
	 * 取消回调
	 * 
	 */
	private class BaseUiListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			if (response != null && (response instanceof JSONObject)) {
				JSONObject jsonResponse = (JSONObject) response;
				QQToken qqToken = new QQToken();
				try {
					String openID = jsonResponse.getString("openid");
					String accessToken = jsonResponse.getString("access_token");
					String expires = jsonResponse.getString("expires_in");
					qqToken.openid = openID;
					qqToken.access_token = accessToken;
					qqToken.expires_in = expires;
					try {
						// The SDK gives expires_in in seconds; it is stored in milliseconds, so
						// "7776000" becomes 7776000000. A non-numeric value keeps the previous
						// mExpires_in.
						mExpires_in = Long.parseLong(expires) * 1000;
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					mOpenId = openID;
					mAccessToken = accessToken;
					String name = ((JSONObject) response).optString("nickname");
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(LoadingActivity.this);
					SharedPreferences.Editor editor = sp.edit();

					editor.putString("tencent_nickname", name);
					editor.putString("tencent_uid", mOpenId);
					editor.putString("tencent_accessToken", mAccessToken);

					editor.putLong("tencent_expiresIn", mExpires_in);
					editor.apply();
				} catch (JSONException e) {
					if(BaseDefine.DEBUG) {
						e.printStackTrace();
					}
				}
				QQTokenKeeper.writeAccessToken(LoadingActivity.this, qqToken);
			}
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(com.tencent.tauth.UiError e) {
			Util.dismissDialog();
		}

		@Override
		public void onCancel() {
			Util.dismissDialog();
		}
	}

	/**
	 * Called after each page turn. The immediate-login button is shown only for an updated install
	 * on the last of the three pages, where an index of 2 gives 2 % 3 == 2.
	 */
	private void checkShowLiJiTiYan(int mNowSelectIndex) {
		if (isNewVersion && mNowSelectIndex % 3 == 2) {
			immediatelyLoginIV.setVisibility(View.VISIBLE);
		} else {
			immediatelyLoginIV.setVisibility(View.GONE);
		}
	}

	/**
	 * Lets other screens close this one by sending the "close_activity_action" broadcast that
	 * initViews registers for.
	 */
	public class closeActivity extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("close_activity_action")) {
				finish();
			}
		}
	}

	/**
	 * Registration flag from the latest login reply. It is read by onSuccess and by MyHandler when
	 * it saves third-party login info.
	 */
	private int isreg = 0;
	private MyHandler handler;

	/**
	 * Holds the activity only through a WeakReference, so pending messages do not keep a destroyed
	 * activity alive; once it has been collected, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<LoadingActivity> ref;

		private MyHandler(LoadingActivity activity) {
			ref = new WeakReference<LoadingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LoadingActivity activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {

			case LOAD_TIMELINE_ERROR:
				// After a failed tourist request, the current uid is written to temp.txt, but only
				// when it is non-empty and a cookie exists. inittouristLogin can then reuse it on
				// a later attempt.
				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					MyFileWriter writer = null;
					if (Login.getUid(activity) != null && !"".equals(Login.getUid(activity)) && ToolCookie.getCookie(activity.getApplicationContext(), null) != null) {
						writer = new MyFileWriter();
						writer.myWriter(Environment.getExternalStorageDirectory() + "/temp.txt", Login.getUid(activity));
					}
				}
				break;
			case LOAD_CALENDAR_FINSISH:

				if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
					MyFileWriter writer = null;
					if (Login.getUid(activity) != null && !"".equals(Login.getUid(activity)) && ToolCookie.getCookie(activity.getApplicationContext(), null) != null) {
						writer = new MyFileWriter();
						writer.myWriter(Environment.getExternalStorageDirectory() + "/temp.txt", Login.getUid(activity));
					}
				}
				Login.setLoginType(activity, "游客");
				activity.startActivity(new Intent(activity, MainTab.class));

				activity.finish();
				break;
			case FINISH_DELAY:
				activity.loginTV.setEnabled(true);
				break;
			// Message 257 has two senders. The WeChat worker sends it with obj
			// "weixinLoginSuccess" and the profile in its data, and those fields are saved to
			// preferences. onSuccess sends it with no obj, and that case goes to saveHandlerInfo
			// with the current isreg.
			case 257:
				if ("weixinLoginSuccess".equals(msg.obj)) {
					WXUserMessage message = (WXUserMessage) msg.getData().getSerializable("message");
					if (message == null) {
						return;
					}
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("weixin_nickname", message.getNickname());
					editor.putString("weixin_uid", message.getUnionid());
					editor.putString("weixin_accessToken", message.getAccess_token());
					editor.putString("weixin_expiresIn", message.getExpires_in());
					editor.putString("weixin_openid", message.getOpenid());
					editor.apply();
				} else {
					LoginBaseActivity.saveHandlerInfo(activity, msg, activity.isreg, true);
				}
				break;
			case 258:
				if ("wxfailue".equals((String) msg.obj)) {
					activity.dismissLoading(activity);
				}
				break;

			default:
				break;
			}

		}
	}
}
