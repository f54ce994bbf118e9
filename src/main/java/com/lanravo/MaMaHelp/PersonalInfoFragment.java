/*
 * Shows and edits the user's profile: nickname, signature, avatar, birth date with its zodiac
 * sign, city, shipping address, level, coin count and badge icons. On the first view creation it
 * fills the widgets from Login getters, starts a background fetch of level and coins, and requests
 * the address list, whose reply arrives in onSuccess. Text watchers, the date picker, the city
 * picker, the cached address and the photo picker set the matching fields and reveal the save
 * button, and onBackPressed treats that button's visibility as the unsaved-changes flag. Saving
 * posts the fields on an executor thread through one of two static update_user_info overloads.
 * Each overload writes the server's reply back through Login setters and broadcasts
 * USER_INFO_CHANGE_ACTION, after which the fragment reloads its widgets with update().
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.LmbBaseFragment;
import com.lanravo.MaMaHelp.base.SelectCity;
import com.lanravo.MaMaHelp.lib_web.WebActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.LocalDisplay;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.base.utils.FileUtils;
import com.lanravo.base.widget.EmojiUtils;
import com.lanravo.lib_adv.utils.base.photo.CropOption;
import com.lanravo.lib_adv.utils.base.photo.PhotoReadyHandler;
import com.lanravo.lib_adv.utils.base.photo.SelectPhotoManager;
import com.lanravo.mallLib.MaMaHelp.base.utils.Cache;
import com.lanravo.mallLib.MaMaHelp.base.utils.LamaLogic;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.manager.MallNetManager;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;
import com.lanravo.utils.ToolCollecteData;
import com.lanravo.utils.ToolWidget;
import com.lanravo.view.SqGapView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for every row, as the request callback for the address-list call, and
 * as the photo handler that receives the cropped avatar path.
 */
public class PersonalInfoFragment extends LmbBaseFragment implements
		OnClickListener, LmbRequestCallBack, PhotoReadyHandler {

	/**
	 * Starts hidden. Its visibility is the marker for unsaved edits: setSaveViewVisiblility shows
	 * it, and onBackPressed asks for confirmation only while it is visible.
	 */
	private TextView ok_btn;// 完成按钮

	private RelativeLayout age_rl, city_rl, constellation_rl, grade_rl,
			address_rl, account_rl;
	private TextView age_et, city_tv, constellation_tv, grade_tv,
			address_textview, account_tv;

	private RelativeLayout bean_rl;

	/**
	 * Request code for the city picker, matched in onActivityResult, where the chosen name goes
	 * into city.
	 */
	private final int setPlace = 6;
	/**
	 * Request code for the address manager. The launch goes through the host activity's
	 * startActivityForResult, not the fragment's.
	 */
	private final int getPlace = 7;
	// 预产期时间 新生儿以及备孕的时间戳
	private long mybirth = 0, birth = 0;

	/**
	 * Set together with tempPath by onPhotoReady. While true, submit takes the upload-only
	 * overload and refresh1/update leave the avatar alone. Both are reset when the network is
	 * unavailable, when the request fails, or after the new picture is shown.
	 */
	private boolean isChangeFace = false;
	private String tempPath;
	/**
	 * Request code for the baby-state result, which supplies bbtype, birth and gender in
	 * onActivityResult.
	 */
	private final int choiceState = 5;

	private ImageView headPortraitIV;
	private EditText nickname_et, sign_et;
	// 标签
	private LinearLayout tag_ll;
	/**
	 * Badge image views in the order they were added. While filling from the badge array, index i
	 * here is read back as the view for badge i.
	 */
	private ArrayList<ImageView> tag_tv_array;
	private ImageView account_right_arrow;// 设备账号箭头

	/**
	 * Action of the broadcast that both update_user_info overloads send after the server accepts a
	 * save.
	 */
	public static final String USER_INFO_CHANGE_ACTION = "head_change";

	/**
	 * Parallel to CONSTELLATION_IMG_ARR. Both tables hold 13 entries with the same sign at
	 * positions 0 and 12, and setAstro selects from both with one index from Tools.getAstro, so
	 * the two must stay aligned entry by entry.
	 */
	private static final String[] astro = new String[] { "摩羯座", "水瓶座", "双鱼座",
			"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };

	/** 星座图标id数组 */
	private static final int[] CONSTELLATION_IMG_ARR = { R.drawable.capricorn_icon, R.drawable.aquarius_icon,
			R.drawable.pisces_icon, R.drawable.aries_icon, R.drawable.taurus_icon,
			R.drawable.gemini_icon, R.drawable.cancer_icon, R.drawable.leo_icon,
			R.drawable.virgo_icon, R.drawable.libra_icon, R.drawable.scorpio_icon,
			R.drawable.sagittarius_icon, R.drawable.capricorn_icon };

	/**
	 * Date shown in the birth-date picker. The month is 0-based as in Calendar. initDate sets
	 * today's date, and refresh1/update replace it with the stored birth date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private Button scoreTipsBtn;
	private TextView city_tips_btn;
	private TextView constellationtips_btn;
	/**
	 * Taken from Login or from the choiceState result and sent on save. A gender of -1 counts as
	 * unset, so update_user_info leaves it out.
	 */
	private String bbtype;
	private int gender = -1;
	private SqGapView gapLineView;

	/**
	 * Set only from the cached address in onResume and, for city, from the city picker.
	 * update_user_info treats both null and "" as "do not send".
	 */
	private String province = "";
	private String city = null;
	MallAddress malladdress;

	private LmbBaseActivity mContext;
	private App app;
	View rootView = null;
	private TextView bean_num_tv;

	/**
	 * The shared photo-picker singleton. onResume registers this fragment and the crop option on
	 * it, and onDestroy clears the handler so the singleton drops its reference.
	 */
	private SelectPhotoManager selectPhotoManager = SelectPhotoManager
			.getInstance();
	private CropOption option;

	/**
	 * Request code passed with the address-list request and checked in onSuccess to recognise its
	 * reply.
	 */
	private int GET_MALL_ADDRESS = 0x01;

	public static PersonalInfoFragment newInstance() {

		PersonalInfoFragment personalInfoFragment = new PersonalInfoFragment();
		return personalInfoFragment;
	}

	/**
	 * Builds the view once and reuses the cached rootView when the fragment's view is created
	 * again, so setup, the first fill and the network calls run only on the first creation.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {

			rootView = inflater.inflate(R.layout.personal_data_fragment, null);
			// chageSkin looks up views inside rootView, so it must run after the inflate.
			chageSkin();
			// mContext must be set before initViews, which already passes it to
			// Tools.hideInputBoard.
			mContext = (LmbBaseActivity) getActivity();
			app = (App) mContext.getApplication();
			// Square crop at 600x600 pixels, handed to the photo manager in onResume.
			option = new CropOption();
			option.aspectX = 1;
			option.aspectY = 1;
			option.outputX = 600;
			option.outputY = 600;
			// Gives the date picker today's date. refresh1 overrides it when a birth date is
			// stored.
			initDate();
			initViews(rootView);
			refresh1();
			// getScoreUser makes a blocking HTTP call, so it runs on its own thread and posts its
			// widget updates back with runOnUiThread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					getScoreUser();
				}
			}).start();
			getRegion();
		}
		return rootView;
	}

	/**
	 * Finds each row and text view, attaches this fragment as their click listener, and applies
	 * skin backgrounds. It must run before refresh1, which writes into these views.
	 */
	protected void initViews(View rootView) {
		SkinUtil.setBackground(rootView.findViewById(R.id.head_portrait_rl),
				"page_backgroud");
		address_rl = (RelativeLayout) rootView.findViewById(R.id.address_rl);
		address_rl.setOnClickListener(this);
		address_textview = (TextView) rootView
				.findViewById(R.id.address_textview);
		age_et = (TextView) rootView.findViewById(R.id.age_tv);
		age_rl = (RelativeLayout) rootView.findViewById(R.id.age_rl);
		age_rl.setOnClickListener(this);

		ok_btn = (TextView) rootView.findViewById(R.id.tv_submit_save);
		gapLineView = (SqGapView) rootView.findViewById(R.id.v_v);
		ok_btn.setOnClickListener(this);
		// The save button stays hidden until an edit is made.
		ok_btn.setVisibility(View.GONE);
		// 积分领取Toast
		scoreTipsBtn = (Button) rootView.findViewById(R.id.score_tips_btn);

		bean_rl = (RelativeLayout) rootView.findViewById(R.id.bean_rl);
		bean_rl.setOnClickListener(this);

		city_rl = (RelativeLayout) rootView.findViewById(R.id.city_rl);
		city_rl.setOnClickListener(this);
		constellation_rl = (RelativeLayout) rootView
				.findViewById(R.id.constellation_rl);
		constellation_rl.setOnClickListener(this);
		account_rl = (RelativeLayout) rootView.findViewById(R.id.account_rl);
		account_rl.setOnClickListener(this);
		grade_rl = (RelativeLayout) rootView.findViewById(R.id.grade_rl);
		grade_rl.setOnClickListener(this);

		city_tv = (TextView) rootView.findViewById(R.id.city_tv);
		constellation_tv = (TextView) rootView
				.findViewById(R.id.constellation_tv);
		constellation_iv =(ImageView)rootView.findViewById(R.id.constellation_iv);
		city_tips_btn = (TextView) rootView.findViewById(R.id.city_tips_btn);
		constellationtips_btn = (TextView) rootView
				.findViewById(R.id.constellationtips_btn);

		account_tv = (TextView) rootView.findViewById(R.id.account_tv);
		grade_tv = (TextView) rootView.findViewById(R.id.grade_tv);
		bean_num_tv = (TextView) rootView.findViewById(R.id.bean_num_tv);

		headPortraitIV = (ImageView) rootView.findViewById(R.id.head_portrait_iv);
		headPortraitIV.setOnClickListener(this);
		nickname_et = (EditText) rootView.findViewById(R.id.nickname_et);
		nickname_et.setOnClickListener(this);
		nickname_et.addTextChangedListener(new METextWatcher(nickname_et));

		sign_et = (EditText) rootView.findViewById(R.id.sign_et);
		sign_et.setOnClickListener(this);
		sign_et.addTextChangedListener(new METextWatcher(sign_et));

		// 5 and 6 are the EditorInfo constants IME_ACTION_NEXT and IME_ACTION_DONE, so the
		// nickname keyboard offers "next" and the signature keyboard offers "done".
		nickname_et.setImeOptions(5);
		sign_et.setImeOptions(6);
		Tools.hideInputBoard(mContext);
		// 宝贝标签
		tag_ll = (LinearLayout) rootView.findViewById(R.id.tag_ll);
		// Filled by refresh1/update as badge views are inflated.
		tag_tv_array = new ArrayList<ImageView>();

		account_right_arrow = (ImageView) rootView
				.findViewById(R.id.account_right_arrow);
		SkinUtil.setBackgroundSelector(this.address_rl,
				"skin_bg_white_selector", "bg_white", "click_press");
		SkinUtil.setBackgroundSelector(this.age_rl,
				"skin_bg_white_selector", "bg_white", "click_press");
		SkinUtil.setBackgroundSelector(this.city_rl, "skin_bg_white_selector",
				"bg_white", "click_press");

		SkinUtil.setBackgroundSelector(this.bean_rl, "skin_bg_white_selector",
				"bg_white", "click_press");
		SkinUtil.setBackgroundSelector(this.constellation_rl,
				"skin_bg_white_selector", "bg_white", "click_press");
		SkinUtil.setBackgroundSelector(this.account_rl,
				"skin_bg_white_selector", "bg_white", "click_press");
		SkinUtil.setBackgroundSelector(this.grade_rl, "skin_bg_white_selector",
				"bg_white", "click_press");
	}

	/**
	 * Fills every widget from Login getters. It sends the address request first, so the address
	 * still loads when no type is stored and the method returns early.
	 */
	private void refresh1() {
		getMallAddress();
		if (Login.getType(mContext) == null) {
			return;// 没必要刷新数据
		}
		nickname_et.setText(Login.getNickname(mContext));
		sign_et.setText(Login.getSig(mContext));
		city_tv.setText(Login.getCity(mContext));
		bbtype = Login.getType(mContext);
		gender = Login.getGender(mContext);
		// A failure here only leaves birth at its previous value, 0 on the first fill.
		try {
			birth = Login.getBirth(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Guest accounts show a login/register label with an arrow, and onClick sends a tap on
		// that row to the login screen. Other accounts show their login type, or the username for
		// a plain account.
		if (Login.isTouristLogin(mContext)) {
			account_tv.setText("登录/注册");
			account_right_arrow.setVisibility(View.VISIBLE);
		} else {
			account_right_arrow.setVisibility(View.GONE);
			if (Login.isQQLogin(mContext)) {
				account_tv.setText("QQ帐号");
			} else if (Login.isWechatLogin(mContext)) {
				account_tv.setText("微信帐号");
			} else if (Login.isTencentWeiboLogin(mContext)) {
				account_tv.setText("腾讯微博帐号");
			} else if (Login.isWeiboLogin(mContext)) {
				account_tv.setText("微博帐号");
			} else {
				account_tv.setText(Login.getUsername(mContext));
			}
		}
		grade_tv.setText("Lv." + Login.getLevel(mContext));
		city_tv.setText(Login.getCity(mContext));
		String constellation = Login.getConstellation(mContext);
		// The stored constellation value is a birth date in seconds; "" and "0" mean none is
		// stored. For example "86400" becomes 86400000 ms for the Calendar, and the date picker
		// fields then follow that day.
		if (constellation != null && !"".equals(constellation)
				&& !"0".equals(constellation)) {
			mybirth = Long.parseLong(constellation);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(mybirth * 1000);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH); // Returns 0 based number
			mDay = c.get(Calendar.DAY_OF_MONTH);
			setAstro(mybirth);
		}
		city_tips_btn = (TextView) rootView.findViewById(R.id.city_tips_btn);

		constellationtips_btn = (TextView) rootView
				.findViewById(R.id.constellationtips_btn);
		// Reads the points JSON, which maps a field name to the score for filling it in. Every
		// branch leaves both tip labels GONE; the "+N分" text is set only when a value is present.
		try {
			String pointString = Login.getPoint(mContext);
			if (!TextUtils.isEmpty(pointString)) {
				JSONObject pjo = new JSONObject(pointString);
				if (pjo.has("constellation")) {
					String pointValue = pjo.optString("constellation");
					if (pointValue != null && !"".equals(pointValue)) {
						constellationtips_btn.setVisibility(View.GONE);
						constellationtips_btn.setText("+" + pointValue + "分");
					} else {
						constellationtips_btn.setVisibility(View.GONE);
					}
				} else {
					constellationtips_btn.setVisibility(View.GONE);
				}
				if (pjo.has("city")) {
					String pointValue = pjo.optString("city");
					if (pointValue != null && !"".equals(pointValue)) {
						city_tips_btn.setVisibility(View.GONE);
						city_tips_btn.setText("+" + pointValue + "分");
					} else {
						city_tips_btn.setVisibility(View.GONE);
					}
				} else {
					city_tips_btn.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Skipped while a freshly picked photo is pending, so the server picture does not replace
		// it. The 200-pixel face URL is preferred, with the plain face URL as fallback.
		if (!isChangeFace) {
			String url = Login.face200;
			if(TextUtils.isEmpty(url)){
				url = Login.face;
			}
			// An empty URL, or one equal to the bare host, gets the default round head.
			if (url == null || TextUtils.isEmpty(url)
					|| url.equals(BaseDefine.host)) {
				headPortraitIV.setImageResource(R.drawable.default_user_head_round);
			} else {
				ImageLoader.getInstance().loadImage(url,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								headPortraitIV.setImageBitmap(loadedImage);
							}
						});
			}
		}

		// The stored badge data is a JSON array of ids. Each id gets a small inflated view that
		// opens the badge web page when tapped, plus an image loaded from an address built from
		// the id and ".png".
		try {
			JSONArray ja = null;
			if (Login.getDyen(mContext) != null) {
				ja = new JSONArray(Login.getDyen(mContext));
			}
			for (int i = 0; ja != null && i < ja.length(); i++) {
				// refresh1 runs on the UI thread, and there runOnUiThread executes the runnable at
				// once. So the new image view is already in tag_tv_array when get(i) below reads
				// it.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						View smallDoyenView = LayoutInflater.from(mContext)
								.inflate(
										R.layout.ge_ren_zi_liao_small_doyen_list_item,
										null);
						ImageView doyen_iv = (ImageView) smallDoyenView
								.findViewById(R.id.doyen_iv);
						tag_tv_array.add(doyen_iv);
						smallDoyenView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setClass(mContext,
											WebActivity.class);
									intent.putExtra("type", "我的达人勋章");
									intent.putExtra("url",
											"http://m.app.example/doyen/");
									intent.putExtra("title", "我的达人勋章");
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						tag_ll.addView(smallDoyenView);

					}
				});

				try {
					ImageView image = tag_tv_array.get(i);
					final String url = "http://s01.app.example/static/images/daren/"
							+ ja.optString(i) + ".png";
					if (!"".equals(url) && !url.equals(BaseDefine.host)) {
						ImageLoader.getInstance().displayImage(url, image);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs once per badge. Filling the badges hides the save button again.
				setSaveViewVisiblility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills the picker fields with today's date, with a 0-based month.
	 */
	private void initDate() {
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH); // Returns 0 based number
		mDay = c.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Sends the region request; nothing in this fragment reads its result.
	 */
	private void getRegion() {
		MallNetManager.getRegion();
	}

	/**
	 * Sends an empty-parameter request for the address list on the shared executor. The reply
	 * comes back to onSuccess tagged with GET_MALL_ADDRESS.
	 */
	private void getMallAddress() {
		LinkedHashMap<String, String> paramsMap = new LinkedHashMap<String, String>();
		final String url = BaseDefine.mall_host + "/api-user-address/list";
		executorService.execute(new LmbRequestRunabel(mContext,
				GET_MALL_ADDRESS, url, paramsMap, this));
	}

	/**
	 * Handles only the address-list reply. A "ret" of "0" fills the address row; any other value
	 * shows the server's message as a toast.
	 */
	@Override
	public void onSuccess(int requestCode, String url, Map<String, String> heads,
			final String result) {
		if (requestCode == GET_MALL_ADDRESS) {
			try {
				JSONObject jsonObj = new JSONObject(result);
				String ret = jsonObj.optString("ret");
				String msg = jsonObj.optString("msg");
				if (ret.equalsIgnoreCase("0")) {
					try {
						if (jsonObj.get("data") instanceof JSONObject) {
							JSONObject dataObject = jsonObj
									.optJSONObject("data");
							if (dataObject.has("address_list")
									&& dataObject.get("address_list") instanceof JSONArray) {
								JSONArray address_arr = dataObject
										.optJSONArray("address_list");
								// Every entry builds a MallAddress, and the loop stops at the
								// first entry whose is_default is "1". With no default,
								// malladdress ends as the last entry. For example, with entries
								// [A(0), B(1), C(0)] the result is B.
								for (int i = 0; i < address_arr.length(); i++) {
									JSONObject address_obj = address_arr
											.optJSONObject(i);
									// 地址id,
									String address_id = address_obj
											.optString("address_id");
									String name = address_obj.optString("name"); // 收货人
									// 收货人省份
									String prov = address_obj.optString("prov");
									// 收货人市
									String city = address_obj.optString("city");
									// 收货人区域
									String district = address_obj
											.optString("district");

									// 详细地址
									String details = address_obj
											.optString("details");
									// 手机号码
									String phone = address_obj
											.optString("phone");
									// 身份证号码
									String id_card = address_obj
											.optString("id_card");
									// 身份证照片
									String id_photo = address_obj
											.optString("id_photo");
									// 身份证姓名
									String id_name = address_obj
											.optString("id_name");

									// 身份证照片是否反面
									String is_photo_contrary = address_obj
											.optString("is_photo_contrary");
									// 是否已提交身份证资料
									String is_idcard = address_obj
											.optString("is_idcard");

									String is_default = address_obj
											.optString("is_default");
									malladdress = new MallAddress(address_id,
											prov, city, district, details,
											phone, name, is_default, id_card,
											id_name, id_photo,
											is_photo_contrary, is_idcard);
									if (is_default.equals("1")) {
										break;
									}
								}

							}
							// Province, city, district and details are joined with no separator.
							// The result is shown and later sent as the "localtion" parameter.
							address = malladdress.prov;
							address += malladdress.city;
							address += malladdress.district;
							address += malladdress.details;

							// An empty join shows the "not filled" placeholder.
							if (!StringUtils.isEmpty(address)) {
								address_textview.setText(address);

							} else {
								address_textview.setText("未填写");
							}

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Toast for a non-zero "ret", using the server's message.
					showShortToast(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Full address text sent on save. onSuccess and the cached address in onResume set it.
	 */
	String address;

	/**
	 * Repeats refresh1 step by step. submit calls it after a save without bonus score, to show the
	 * values that update_user_info has just written back through Login.
	 */
	private void update() {
		getMallAddress();
		if (Login.getType(mContext) == null) {
			return;// 没必要刷新数据
		}
		nickname_et.setText(Login.getNickname(mContext));
		sign_et.setText(Login.getSig(mContext));
		city_tv.setText(Login.getCity(mContext));
		bbtype = Login.getType(mContext);
		gender = Login.getGender(mContext);
		try {
			birth = Login.getBirth(mContext);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Login.isTouristLogin(mContext)) {
			account_tv.setText("登录/注册");
			account_right_arrow.setVisibility(View.VISIBLE);
		} else {
			account_right_arrow.setVisibility(View.GONE);
			if (Login.isQQLogin(mContext)) {
				account_tv.setText("QQ帐号");
			} else if (Login.isWechatLogin(mContext)) {
				account_tv.setText("微信帐号");
			} else if (Login.isTencentWeiboLogin(mContext)) {
				account_tv.setText("腾讯微博帐号");
			} else if (Login.isWeiboLogin(mContext)) {
				account_tv.setText("微博帐号");
			} else {
				account_tv.setText(Login.getUsername(mContext));
			}
		}
		grade_tv.setText("Lv." + Login.getLevel(mContext));
		city_tv.setText(Login.getCity(mContext));
		String constellation = Login.getConstellation(mContext);
		if (constellation != null && !"".equals(constellation)
				&& !"0".equals(constellation)) {
			mybirth = Long.parseLong(constellation);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(mybirth * 1000);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH); // Returns 0 based number
			mDay = c.get(Calendar.DAY_OF_MONTH);
			setAstro(mybirth);
		}
		city_tips_btn = (TextView) rootView.findViewById(R.id.city_tips_btn);
		constellationtips_btn = (TextView) rootView
				.findViewById(R.id.constellationtips_btn);
		try {
			String pointString = Login.getPoint(mContext);
			if (!TextUtils.isEmpty(pointString)) {
				JSONObject pjo = new JSONObject(pointString);
				if (pjo.has("constellation")) {
					String pointValue = pjo.optString("constellation");
					if (pointValue != null && !"".equals(pointValue)) {
						constellationtips_btn.setVisibility(View.GONE);
						constellationtips_btn.setText("+" + pointValue + "分");
					} else {
						constellationtips_btn.setVisibility(View.GONE);
					}
				} else {
					constellationtips_btn.setVisibility(View.GONE);
				}
				if (pjo.has("city")) {
					String pointValue = pjo.optString("city");
					if (pointValue != null && !"".equals(pointValue)) {
						city_tips_btn.setVisibility(View.GONE);
						city_tips_btn.setText("+" + pointValue + "分");
					} else {
						city_tips_btn.setVisibility(View.GONE);
					}
				} else {
					city_tips_btn.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (!isChangeFace) {
			String url = Login.face200;
			if(TextUtils.isEmpty(url)){
				url = Login.face;
			}
			if (url == null || TextUtils.isEmpty(url)
					|| url.equals(BaseDefine.host)) {
				headPortraitIV.setImageResource(R.drawable.default_user_head_round);
			} else {
				ImageLoader.getInstance().loadImage(url,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								headPortraitIV.setImageBitmap(loadedImage);
							}
						});
			}
		}

		try {
			JSONArray ja = null;
			if (Login.getDyen(mContext) != null) {
				ja = new JSONArray(Login.getDyen(mContext));
			}
			for (int i = 0; ja != null && i < ja.length(); i++) {
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						View smallDoyenView = LayoutInflater.from(mContext)
								.inflate(
										R.layout.ge_ren_zi_liao_small_doyen_list_item,
										null);
						ImageView doyen_iv = (ImageView) smallDoyenView
								.findViewById(R.id.doyen_iv);
						tag_tv_array.add(doyen_iv);
						smallDoyenView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent();
									intent.setClass(mContext,
											WebActivity.class);
									intent.putExtra("type", "我的达人勋章");
									intent.putExtra("url",
											"http://m.app.example/doyen/");
									intent.putExtra("title", "我的达人勋章");
									startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						tag_ll.addView(smallDoyenView);

					}
				});

				try {
					ImageView image = tag_tv_array.get(i);
					final String url = "http://s01.app.example/static/images/daren/"
							+ ja.optString(i) + ".png";
					if (!"".equals(url) && !url.equals(BaseDefine.host)) {
						ImageLoader.getInstance().displayImage(url, image);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				setSaveViewVisiblility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two separate chains run in turn: the first handles the date and address rows, and the second
	 * handles the remaining views.
	 */
	@Override
	public void onClick(View v) {
		// Opening the date picker already reveals the save button, before any date is chosen. The
		// chosen date goes to mDateSetListener.
		if (v == age_rl) {
			Tools.hideInputBoard(mContext);
			setSaveViewVisiblility(View.VISIBLE);
			Dialog dialog = new DatePickerDialog(mContext,
					R.style.DatePickerDialogTheme, mDateSetListener,
					mYear, mMonth, mDay);
			dialog.show();
		} else if (v == address_rl) {
			Tools.hideInputBoard(mContext);
			Intent address_manager = new Intent(mContext,
					LMBAddressManager.class);
			// Result code getPlace goes to the host activity's result handling.
			mContext.startActivityForResult(address_manager, getPlace);
			BaseTools.collectStringData(mContext, "10015", "170202");
		}

		// Taps on the nickname, signature and constellation rows do nothing here; the text fields
		// are watched by METextWatcher instead.
		if (v == ok_btn) {
			submit();
		} else if (v == nickname_et) {
		} else if (v == sign_et) {
		} else if (v == headPortraitIV) {// 选择照片获取图片
			Tools.hideInputBoard(mContext);
			// The picker's results come back through request codes 241 to 243 in onActivityResult,
			// and the cropped path arrives in onPhotoReady.
			selectPhotoManager.start(mContext);
		} else if (v == city_rl) {
			Tools.hideInputBoard(mContext);
			setSaveViewVisiblility(View.VISIBLE);
			Intent cityIntent = new Intent(mContext,
					SelectCity.class);
			// The chosen city returns through setPlace in onActivityResult.
			mContext.startActivityForResult(cityIntent, setPlace);
			BaseTools.collectStringData(app, "10015", "170202");
		} else if (v == constellation_rl) {
		} else if (v == account_rl) {
			Tools.hideInputBoard(mContext);
			// Only guest accounts react. They are sent to the login screen and the host activity
			// is closed.
			if (Login.isTouristLogin(mContext)) {
				startActivity(new Intent(mContext, Login.class));
				mContext.finish();
			}
		} else if (v == grade_rl) {
			// Opens the score screen with its second tab selected.
			ScoreTabActivity
					.startActivtyCheckedSecond(mContext);
			BaseTools.collectStringData(app, "10015", "170204");
		} else if (v == bean_rl) {
			ToolCollecteData.collectStringData(mContext, "10176", "11| | | | ");
			AppManagerWrapper.getInstance().getAppManger().startGoldMyActivity(mContext);
		}
	}



	/**
	 * Validates the nickname and network on the UI thread, then posts the save on the executor and
	 * routes the result back to the UI thread. It is called from the save button and from
	 * onPhotoReady.
	 */
	private void submit() {
		Tools.hideInputBoard(mContext);
		this.showLoadingDialog(mContext);
		// 如果图片保存的文件夹不存在就创建一个
		File file = new File(Define.msgfileName);
		if (!file.exists()) {
			file.mkdirs();
		}
		// Converts emoji tags and turns "<br/>" into newlines, the same steps update_user_info
		// applies, so the length check sees the text that will be sent.
		final String nick = EmojiUtils
				.convertTag4(nickname_et.getText().toString(),
						mContext.getAssets()).replaceAll("<br/>", "\n");
		// The limit is 24 counted bytes, which the toast presents as 12 Chinese characters or 24
		// English ones. For example, 13 Chinese characters count as 26 and are rejected with the
		// progress dialog closed.
		if (!TextUtils.isEmpty(nick)
				&& Tools.getGBKStringBytesLenth(nick) > 24) {
			showLongToast("昵称过长,不能多于12个汉字或24个英文字符");
			dismissLoading();// 结束进度框
			return;
		}
		// With no network the save stops silently, and any pending photo is dropped.
		if (!Tools.isNetworkAvailable(mContext)) {
			isChangeFace = false;
			tempPath = null;
			dismissLoading();// 结束进度框
			return;
		}

		// update_user_info does blocking network I/O, so it runs on the executor. Every widget
		// change after it is posted back with runOnUiThread.
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				LmbRequestResult<String> result = null;
				// A pending photo uploads only the picture. Otherwise every profile field is sent.
				if (isChangeFace) {
					result = update_user_info(mContext, tempPath);
				} else {
					// The empty first argument matches no launching screen, so update_user_info
					// leaves out type, gender and birth here. The null path means no picture is
					// sent.
					result = update_user_info(mContext, "", null,
							nickname_et.getText().toString(), sign_et.getText()
									.toString(), province, city,
							LamaLogic.bbtype2Type(bbtype), birth + "", gender
									+ "", mybirth + "", address);
				}

				if (result != null) {
					final String strScore = result.data;
					// result.data holds the bonus score that update_user_info added up for the
					// changed fields.
					if (result.ret.equalsIgnoreCase("0")) {
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A score that cannot be parsed stays 0 and takes the refresh
								// branch.
								int score = 0;
								try {
									score = Integer.parseInt(strScore);
								} catch (Exception e) {
									e.printStackTrace();
								}
								// With a positive score only the tip animation runs. The refresh,
								// hiding the save button and showing the new avatar happen only in
								// the zero-score branch.
								if (score > 0) {
									scoreTipsBtn.setText("修改资料成功");
									Tools.scoreTipsAnimation(
											mContext,
											scoreTipsBtn,
											new ToolWidget.AnimationExeListener() {
												@Override
												public void onAnimationStart() {
												}

												@Override
												public void onAnimationEnd() {
												}
											});
								} else {
									scoreTipsBtn.setText("修改资料成功");
									Tools.scoreTipsAnimation(mContext,
											scoreTipsBtn);
									update();
									dismissLoading();// 结束进度框
									setSaveViewVisiblility(View.GONE);// 保存界面隐藏
									// Shows the local file that was just uploaded, then clears the
									// pending-photo pair.
									if (isChangeFace) {
										headPortraitIV.setImageDrawable(Drawable
												.createFromPath(tempPath));
										isChangeFace = false;
										tempPath = null;
									}
								}
							}
						});
					} else if (result.ret.equals("100001")) {
						// Code 100001 is handled as an expired login: a toast, the login screen,
						// and the host activity closes.
						mContext.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								showLongToast(R.string.network_not_log_or_log_timeout);
								startActivity(new Intent(mContext, Login.class));
								mContext.finish();
							}
						});
					} else {
						// Other codes show the server's message, and the pending photo is dropped.
						final String msg = result.msg;
						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showLongToast(msg);
							}
						});
						isChangeFace = false;
						tempPath = null;
					}
					// Closes the progress dialog for every non-null result, whatever its code.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoading();// 结束进度框
						}
					});
				} else {
					// A null result counts as a connection failure; the pending photo is dropped.
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showShortToast("网络连接失败");
							isChangeFace = false;
							tempPath = null;
						}
					});
				}
			}
		});

	}

	/**
	 * Shows or hides the save button and sets the gap view's bottom margin to 70 dp or 0 to match,
	 * so the layout leaves room for the button only while it is visible.
	 */
	private void setSaveViewVisiblility(int visibility) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gapLineView
				.getLayoutParams();
		if (visibility == View.VISIBLE) {
			lp.bottomMargin = LocalDisplay.dp2px(70);
		} else {
			lp.bottomMargin = LocalDisplay.dp2px(0);
		}

		ok_btn.setVisibility(visibility);
	}

	/**
	 * Stores the picked date, with a 0-based month from the dialog, then recomputes the birth
	 * seconds and the sign.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			updateDisplay();
		}
	};

	/**
	 * Builds local midnight of the chosen day and stores it in mybirth as whole seconds, which
	 * update_user_info sends as "constellation".
	 */
	private void updateDisplay() {
		try {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, mYear);
			c.set(Calendar.MONTH, mMonth);
			c.set(Calendar.DAY_OF_MONTH, mDay);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			// The millisecond field keeps its value from getInstance, and the integer division by
			// 1000 drops it. For example 1234567 ms becomes 1234 s.
			mybirth = c.getTime().getTime() / 1000;
			constellationtips_btn.setVisibility(View.GONE);
			setAstro(mybirth);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private ImageView constellation_iv;
	/**
	 * The sign comes from the mMonth and mDay fields, not from the argument, so callers must set
	 * those fields first; the argument only feeds the age text. mMonth is 0-based, so it is passed
	 * plus one, making January 1.
	 */
	public void setAstro(long birth) {
		try {
			int index = Tools.getAstro(this.mMonth + 1, this.mDay);
			age_et.setText(Tools.formatMomStampString(mContext, birth, false));
			constellation_tv.setText(astro[index]);

			constellation_iv.setImageResource(CONSTELLATION_IMG_ARR[index]);

			constellationtips_btn.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the keyboard, reports the pause to the analytics agent, and clears focus so no text
	 * field keeps the cursor while the fragment is paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Tools.hideInputBoard(mContext);
		MobclickAgent.onPause(mContext);
		View focusView = mContext.getCurrentFocus();
		if (focusView != null) {
			focusView.clearFocus();
		}
	}

	/**
	 * Registers the crop option and this handler on the shared photo manager each time the
	 * fragment resumes, because onDestroy clears the handler.
	 */
	@Override
	public void onResume() {
		super.onResume();

		selectPhotoManager.setCropOption(option);
		selectPhotoManager.setPhotoReadyHandler(this);

		// An address left in the cache under "setaddress" fills the address row, province and
		// city, and reveals the save button. An entry without details shows the GPS hint instead.
		if (Cache.getCache("setaddress") != null) {
			MallAddress newMallAddress = (MallAddress) Cache
					.getCache("setaddress");
			if (newMallAddress != null
					&& !StringUtils.isEmpty(newMallAddress.details)) {
				address = newMallAddress.prov;
				address += newMallAddress.city;
				address += newMallAddress.district;
				address += newMallAddress.details;
				province = newMallAddress.prov;
				city = newMallAddress.city;
				address_textview.setText(address);

			} else {
				address_textview.setText("无法获取地址，请确认打开GPS");
			}
			setSaveViewVisiblility(View.VISIBLE);
		}

	}


	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Detaches drawable callbacks and child views under R.id.ll, then unregisters from the photo
	 * manager.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(rootView.findViewById(R.id.ll));
		if (selectPhotoManager != null) {
			selectPhotoManager.setPhotoReadyHandler(null);
		}
	}

	/**
	 * Recursively clears each view's background callback before removing the children of each
	 * group, so the drawables stop referring back to the views. Exceptions while walking the tree
	 * are ignored.
	 */
	private void unbindDrawables(final View view) {
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		try {
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Blocking call, not for the UI thread. It posts the changed profile fields, sums the point
	 * scores of the fields that changed into result.data, and on success stores the server's
	 * profile through Login setters and broadcasts USER_INFO_CHANGE_ACTION.
	 */
	public static LmbRequestResult<String> update_user_info(
			LmbBaseActivity mContext, String startActivity, String filePath,
			String nickname2, String sign, String provice, String city,
			String type, String birthday, String gender, String bigBabyBirth,
			String address) {
		String nickname = EmojiUtils
				.convertTag4(nickname2, mContext.getAssets()).replaceAll(
						"<br/>", "\n");
		String signature = EmojiUtils.convertTag4(sign, mContext.getAssets())
				.replaceAll("<br/>", "\n");

		final LmbRequestResult<String> result = new LmbRequestResult<String>();
		// Without a network it shows a toast and returns ret "1" at once, before anything is sent.
		if (!Tools.isNetworkAvailable(mContext)) {
			mContext.showShortToast(R.string.network_no_available);
			result.ret = "1";
			result.msg = mContext.getResources().getString(
					R.string.network_no_available);
			return result;
		}
		// Running total of the point values for the fields sent. For example, with points
		// {"nickname":"5","city":"3"}, changing both nickname and city gives 8.
		int result_score = 0;
		final String url = BaseDefine.host + "/user/member/update";
		PostRequest post_post = OkGo.post(url);
		try {

			// A stored points string that is null or empty becomes an empty JSON object, so every
			// has() check below is false.
			JSONObject pjo = null;
			String ponitString = Login.getPoint(mContext);
			if (ponitString != null && !"".equals(ponitString)) {
				pjo = new JSONObject(ponitString);
			} else {
				pjo = new JSONObject("{}");
			}
			// A non-empty path adds the picture as a file part, flags a high-definition head, and
			// counts the "face" points.
			if (filePath != null && !"".equals(filePath)) {
				post_post.params("picture", new File(filePath));
				post_post.params("is_hdhead", "1");
				if (pjo.has("face")) {
					String score = pjo.optString("face");
					if (score != null && !"".equals(score)) {
						int imgscore = Integer.parseInt(score);
						result_score += imgscore;
					}
				}

			}
			// The type is sent only when the caller names the gestation screen. The "baby" points
			// are counted whenever type is non-empty, whether or not it was sent.
			if ("GestateMainActivity".equals(startActivity)) {
				post_post.params("type", type + "");
			}

			if (type != null && !"".equals(type)) {
				if (pjo.has("baby")) {
					String score = pjo.optString("baby");
					if (score != null && !"".equals(score)) {
						int typescore = Integer.parseInt(score);
						result_score += typescore;
					}
				}
			}
			// The nickname is sent, and its points counted, only when it is non-empty and differs
			// from the stored one.
			if (nickname != null && !"".equals(nickname)
					&& !nickname.equals(Login.getNickname(mContext))) {
				post_post.params("nickname", nickname + "");
				if (pjo.has("nickname")) {
					if (!nickname.equals(Login.getNickname(mContext))) {
						String score = pjo.optString("nickname");
						if (score != null && !"".equals(score)) {
							int nicescore = Integer.parseInt(score);
							result_score += nicescore;
						}
					}
				}

			}
			// Only when the context is the profile activity. An empty signature is sent as the
			// ".empty." marker, and the signature goes out only when it differs from the stored
			// one.
			if (mContext instanceof PersonalAndBabyInfoActivity) {// 只有基本资料页面能够提交签名
				if (signature == null || "".equals(signature)) {
					signature = ".empty.";
				}
				if (!signature.equals(Login.getSig(mContext))) {
					post_post.params("signature", signature);

					if (pjo.has("signature")) {
						if (!signature.equals(Login.getSig(mContext))) {
							String score = pjo.optString("signature");
							if (score != null && !"".equals(score)
									&& !"".equals(signature)) {
								int signscore = Integer.parseInt(score);
								result_score += signscore;
							}
						}
					}

				}
			}

			// Birth seconds are sent unless null or "0". Points are counted only when the value
			// differs from the stored one.
			if (bigBabyBirth != null && !"0".equals(bigBabyBirth)) {
				post_post.params("constellation", bigBabyBirth + "");
				if (pjo.has("constellation")) {
					if (!bigBabyBirth.equals(Login.getConstellation(mContext))) {
						String score = pjo.optString("constellation");
						if (score != null && !"".equals(score)) {
							int constellationScore = Integer.parseInt(score);
							result_score += constellationScore;
						}
					}
				}
			}

			// Gender and birthday are also limited to the gestation screen. Type "0" sends the
			// birthday as "birth" and type "1" sends it as "edo".
			if ("GestateMainActivity".equals(startActivity)) {
				if (gender != null && !"-1".equals(gender)) {
					post_post.params("gender", gender);
				}
				if (birthday != null && !"0".equals(birthday)) {
					if ("0".equals(type)) {
						post_post.params("birth", birthday);
					} else if ("1".equals(type)) {
						post_post.params("edo", birthday);
					}
				}

			}
			// Province and address are sent when non-empty and carry no points.
			if (provice != null && !"".equals(provice)) {
				post_post.params("province", provice);
			}

			if (address != null && !"".equals(address)) {
				post_post.params("localtion", address);
			}
			if (city != null && !"".equals(city)) {
				post_post.params("city", city);
				if (pjo.has("city")) {
					if (!city.equals(Login.getCity(mContext))) {
						String score = pjo.optString("city");
						if (score != null && !"".equals(score)) {
							int cityscore = Integer.parseInt(score);
							result_score += cityscore;
						}
					}

				}

			}
		} catch (Exception e) {
			// A parse failure while building the parameters stops adding fields, but the request
			// below is still sent with what was added.
			e.printStackTrace();
		}

		// Sent on every request, after the field parameters.
		post_post.params("postype", "2");
		try {
			// Synchronous execution on the calling thread. An empty or missing body leaves str as
			// "", which fails the JSON parse below and lands in the generic failure branch.
			Response response = post_post.execute();
			String str = "";
			if (response != null) {
				ResponseBody body = response.body();
				if (body != null) {
					str = body.string();
					body.close();
				}

			}
			Logcat.v(("++update_user_info" + str));
			// getString throws when "ret" or "msg" is missing, which also ends in the generic
			// failure branch.
			JSONObject json = new JSONObject(str);
			final String ret = json.getString("ret");
			final String msg = json.getString("msg");
			result.ret = ret;
			result.msg = msg;
			// The score is reported whatever the server code, but submit reads it only when ret is
			// "0".
			result.data = String.valueOf(result_score);
			if ("0".equalsIgnoreCase(result.ret)) {

				// Copies the returned profile through Login setters. For most optional keys, an
				// absent key stores "" so that no stale value remains.
				if (json.has("data")) {
					JSONObject data_obj = json.optJSONObject("data");
					Login.setGender(mContext, data_obj.optInt("bbgender"));
					Login.setIsPhoto(mContext, data_obj.optInt("isphoto"));
					Login.setNickname(mContext, data_obj.optString("nickname"));
					Login.setUid(mContext, data_obj.optString("uid"));
					Login.setFace200(mContext, data_obj.optString("face200"));
					Login.setFace(mContext, data_obj.optString("face"));
					Login.setFaceAndAccount(mContext,
							data_obj.optString("face"),
							data_obj.optString("uid"));
					Login.setSrcFace(mContext, data_obj.optString("srcface"));
					Login.setSig(mContext, data_obj.optString("signature"));
					Login.setProvince(mContext, data_obj.optString("province"));
					Login.setCity(mContext, data_obj.optString("city"));
					Login.setBirth(mContext, data_obj.optLong("bbbirthday"));
					Login.setIS_hdhead(mContext, data_obj.optInt("is_hdhead"));
					Login.bbtype_describe = json.optJSONObject("data")
							.optString("bbdesc");
					JSONObject dataObject = json.optJSONObject("data");
					if (dataObject.has("bbdesc")) {
						Login.setBbtype_describe(mContext,
								dataObject.optString("bbdesc"));
					} else {
						Login.setBbtype_describe(mContext, "");
					}
					String bbtype = data_obj.optString("bbtype");
					if (data_obj.has("taouid")) {
						Login.setTaoBao_nickname(mContext,
								data_obj.optString("taouid"));
					} else {
						Login.setTaoBao_nickname(mContext, "");
					}

					if (data_obj.has("gid")) {
						Login.setTaoBao_gid(mContext, data_obj.optString("gid"));
					} else {
						Login.setTaoBao_gid(mContext, "");
					}
					if (!TextUtils.isEmpty(bbtype)) {
						AppManagerWrapper.getInstance().getAppManger().setBBType(mContext, bbtype);
					}
					if (data_obj.has("bbbirthday")) {
						Login.setEdo(mContext,
								data_obj.optString("bbbirthday"));
					}
					if (data_obj.has("scores")) {
						Login.setScores(mContext, data_obj.optString("scores"));
					} else {
						Login.setScores(mContext, "");
					}
					if (data_obj.has("username")) {
						Login.setUsername(mContext,
								data_obj.optString("username"));
					} else {
						Login.setUsername(mContext, "");
					}
					if (data_obj.has("ischeckin")) {
						Login.setIscheckin(mContext,
								data_obj.optString("ischeckin"));
					} else {
						Login.setIscheckin(mContext, "");
					}
					if (data_obj.has("doyen")) {
						Login.setDoyen(mContext, data_obj.getJSONArray("doyen")
								.toString());
					} else {
						Login.setDoyen(mContext, "");
					}
					if (data_obj.has("point")) {
						Login.setPoint(mContext, data_obj.getJSONObject("point")
								.toString());
					} else {
						Login.setPoint(mContext, "");
					}
					if (data_obj.has("constellation")) {
						Login.setConstellation(mContext, data_obj
								.optString("constellation").toString());
					} else {
						Login.setConstellation(mContext, "");
					}
					if (data_obj.has("lv")) {
						Login.setLv(mContext, data_obj.optString("lv"));
					} else {
						Login.setLv(mContext, "");
					}

					if (data_obj.has("lvicon")) {
						Login.setLvicon(mContext, data_obj.optString("lvicon"));
					} else {
						Login.setLvicon(mContext, "");
					}
					// Sent only after every setter above has run, so receivers read the updated
					// values.
					Intent intentHead = new Intent();
					intentHead.setAction(PersonalInfoFragment.USER_INFO_CHANGE_ACTION);
					mContext.sendBroadcast(intentHead);
				}

			}
		} catch (ConnectTimeoutException e) {
			// A connect timeout yields ret "1" with the timeout message. Any other failure yields
			// ret "1" with a generic "save failed" text.
			e.printStackTrace();
			result.ret = "1";
			result.msg = mContext.getResources().getString(
					R.string.network_connect_timeout);
		} catch (Exception e) {
			e.printStackTrace();
			result.ret = "1";
			result.msg = "保存失败";
		}

		return result;
	}

	/**
	 * Upload-only save for the avatar. It sends the picture and postype, counts only the "face"
	 * points, and its broadcast also carries the local path and an upload flag.
	 */
	public static LmbRequestResult<String> update_user_info(
			LmbBaseActivity mContext, String filePath) {
		final LmbRequestResult<String> result = new LmbRequestResult<String>();
		int result_score = 0;
		final String url = BaseDefine.host + "/user/member/update";
		PostRequest post_post = OkGo.post(url);
		try {
			JSONObject pjo = null;
			String ponitString = Login.getPoint(mContext);
			if (ponitString != null && !"".equals(ponitString)) {
				pjo = new JSONObject(ponitString);
			} else {
				pjo = new JSONObject("{}");
			}
			if (filePath != null && !"".equals(filePath)) {
				// When compression throws, the original file is uploaded instead.
				String uploadPath = filePath;
				try {
					uploadPath = FileUtils.compressPic7_0_1(mContext, filePath,
							null);// 压缩
				} catch (Exception e) {

				}
				post_post.params("picture", new File(uploadPath));
				post_post.params("is_hdhead", "1");
				if (pjo.has("face")) {
					String score = pjo.optString("face");
					if (score != null && !"".equals(score)) {
						int imgscore = Integer.parseInt(score);
						result_score += imgscore;
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		post_post.params("postype", "2");
		try {
			Response response = post_post.execute();
			String str = "";
			if (response != null) {
				ResponseBody body = response.body();
				if (body != null) {
					str = body.string();
					body.close();
				}

			}
			Logcat.v(("++update_user_info" + str));
			JSONObject json = new JSONObject(str);
			final String ret = json.getString("ret");
			final String msg = json.getString("msg");
			result.ret = ret;
			result.msg = msg;
			result.data = String.valueOf(result_score);
			if ("0".equalsIgnoreCase(result.ret)) {

				if (json.has("data")) {
					JSONObject data_obj = json.getJSONObject("data");
					Login.setGender(mContext, data_obj.optInt("bbgender"));
					Login.setIsPhoto(mContext, data_obj.optInt("isphoto"));
					Login.setNickname(mContext, data_obj.optString("nickname"));
					Login.setUid(mContext, data_obj.optString("uid"));
					Login.setFace200(mContext, data_obj.optString("face200"));
					Login.setFace(mContext, data_obj.optString("face"));
					Login.setFaceAndAccount(mContext,
							data_obj.optString("face"),
							data_obj.optString("uid"));
					Login.setSrcFace(mContext, data_obj.optString("srcface"));
					Login.setSig(mContext, data_obj.optString("signature"));
					Login.setProvince(mContext, data_obj.optString("province"));
					Login.setCity(mContext, data_obj.optString("city"));
					Login.setBirth(mContext, data_obj.optLong("bbbirthday"));
					Login.setIS_hdhead(mContext, data_obj.optInt("is_hdhead"));
					Login.bbtype_describe = json.optJSONObject("data").optString(
							"bbdesc");
					String bbtype = data_obj.optString("bbtype");
					if (data_obj.has("taouid")) {
						Login.setTaoBao_nickname(mContext,
								data_obj.optString("taouid"));
					} else {
						Login.setTaoBao_nickname(mContext, "");
					}
					if (data_obj.has("gid")) {
						Login.setTaoBao_gid(mContext, data_obj.optString("gid"));
					} else {
						Login.setTaoBao_gid(mContext, "");
					}
					if (!TextUtils.isEmpty(bbtype)) {
						AppManagerWrapper.getInstance().getAppManger().setBBType(mContext, bbtype);
					}

					if (data_obj.has("bbbirthday")) {
						Login.setEdo(mContext,
								data_obj.optString("bbbirthday"));
					}
					if (data_obj.has("scores")) {
						Login.setScores(mContext, data_obj.optString("scores"));
					} else {
						Login.setScores(mContext, "");
					}
					if (data_obj.has("username")) {
						Login.setUsername(mContext,
								data_obj.optString("username"));
					} else {
						Login.setUsername(mContext, "");
					}
					if (data_obj.has("ischeckin")) {
						Login.setIscheckin(mContext,
								data_obj.optString("ischeckin"));
					} else {
						Login.setIscheckin(mContext, "");
					}
					if (data_obj.has("doyen")) {
						Login.setDoyen(mContext, data_obj.getJSONArray("doyen")
								.toString());
					} else {
						Login.setDoyen(mContext, "");
					}
					if (data_obj.has("point")) {
						Login.setPoint(mContext, data_obj.getJSONObject("point")
								.toString());
					} else {
						Login.setPoint(mContext, "");
					}
					if (data_obj.has("constellation")) {
						Login.setConstellation(mContext, data_obj
								.optString("constellation").toString());
					} else {
						Login.setConstellation(mContext, "");
					}
					if (data_obj.has("lv")) {
						Login.setLv(mContext, data_obj.optString("lv"));
					} else {
						Login.setLv(mContext, "");
					}
					if (data_obj.has("lvicon")) {
						Login.setLvicon(mContext, data_obj.optString("lvicon"));
					} else {
						Login.setLvicon(mContext, "");
					}
					// Extras let receivers show the local picture without waiting for the new URL.
					Intent intentHead = new Intent();
					intentHead.putExtra("grade_img", filePath);
					intentHead.putExtra("isHeadImgUpload", true);
					intentHead.setAction(PersonalInfoFragment.USER_INFO_CHANGE_ACTION);
					mContext.sendBroadcast(intentHead);
				}

			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			result.ret = "1";
			result.msg = mContext.getResources().getString(
					R.string.network_connect_timeout);
		} catch (Exception e) {
			e.printStackTrace();
			result.ret = "1";
			result.msg = "保存失败";
		}

		return result;
	}

	/**
	 * 获取积分
	 */
	public boolean getScoreUser() {
		// Runs on the worker thread started in onCreateView. The toasts and finish calls below are
		// issued from that thread.
		if (!Tools.isNetworkAvailable(mContext)) {
			showShortToast(R.string.network_no_available);
			return false;
		}
		final String url = BaseDefine.host + "/user/score/user";
		try {
			LinkedHashMap<String, String> paramsWhenoginMap = new LinkedHashMap<String, String>();
			// Signed POST with no parameters. The reply's data carries the level and coin count.
			String strResult = HttpRequest.sendPostRequestWithMd5(mContext,
					url, paramsWhenoginMap);

			Logcat.v(strResult + "strResult");
			JSONObject json = null;
			// A reply that is not JSON shows the busy toast and returns false.
			try {
				json = new JSONObject(strResult);
			} catch (JSONException e) {
				showShortToast(R.string.network_busy_wait);
				return false;
			}
			final String ret = json.getString("ret");
			final String msg = json.getString("msg");

			// Level and coins are written through runOnUiThread because this method is off the UI
			// thread. The coin label is set only when the count is positive.
			if ("0".equalsIgnoreCase(ret)) {
				try {
					JSONObject jsonObj = json.getJSONObject("data");
					final String lv = jsonObj.optString("lv");
					final int coin = jsonObj.optInt("coin");
					mContext.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							grade_tv.setText("Lv." + lv);
							if (coin > 0) {
								bean_num_tv.setText(coin + "");
							}

						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
					mContext.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissLoading();// 结束进度框
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (ret.equals("100001")) {
				// Code 100001 is treated as an expired login: a toast, finish, then the login
				// screen.
				showLongToast(R.string.network_not_log_or_log_timeout);

				mContext.finish();
				startActivity(new Intent(mContext, Login.class));
			} else {
				showLongToast(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showShortToast(R.string.network_request_faild);
		}

		return false;
	}

	/**
	 * Ignores anything except RESULT_OK, so a cancelled picker changes nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Codes 241 to 243 belong to the photo manager, which crops the picture and then calls
		// onPhotoReady.
		switch (requestCode) {
		// 照片选择相关回调
		case 241:
		case 242:
		case 243:
			selectPhotoManager.onActivityResult(mContext, requestCode,
					resultCode, data);

			break;
		// Keeps the previous city when the picker returns the "all" entry.
		case setPlace:
			city_tips_btn.setVisibility(View.GONE);
			String cityName = data.getStringExtra("select_city_name");
			if (!cityName.equals("全部")) {
				city = cityName;
				city_tv.setText(city);
			}
			break;
		// A missing gender extra becomes -1, and update_user_info treats that as unset.
		case choiceState:
			bbtype = data.getStringExtra("bbtype");
			birth = data.getLongExtra("birth", birth);
			gender = data.getIntExtra("gender", -1);
			break;
		// Shows only the details part of the returned address and leaves address, province and
		// city untouched.
		case 1166:
			if (data.getSerializableExtra("address") != null) {
				MallAddress newMallAddress = (MallAddress) data
						.getSerializableExtra("address");
				if (newMallAddress != null
						&& !StringUtils.isEmpty(newMallAddress.details)) {
					address_textview.setText(newMallAddress.details);

				} else {
					address_textview.setText("无法获取地址，请确认打开GPS");
				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Fragment has no back-press callback of its own, so this runs only when called from
	 * elsewhere. With unsaved edits it asks before closing the host activity.
	 */
	public void onBackPressed() {
		if (ok_btn.getVisibility() == View.VISIBLE) { // 有修改资料就提示
			Tools.showConfirmDialog(mContext,
					"您刚才编辑了个人资料，是否真的要返回？", R.string.dialog_confirm,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog, int which) {
							mContext.finish();
						}
					}, false);
		} else {
			mContext.finish();
		}
	}

	/**
	 * Keeps the cropped path, marks the avatar as pending and saves at once, which makes submit
	 * choose the upload-only overload.
	 */
	@Override
	public void onPhotoReady(int requestCode, String path) {
		tempPath = path;
		isChangeFace = true;
		submit();
	}

	@Override
	public void onStart(int requestCode) {

	}

	@Override
	public void onFault(int requestCode, String url, String msg) {

	}

	/**
	 * Shows the save button when the watched text differs from the stored value, and never hides
	 * it again.
	 */
	private class METextWatcher implements TextWatcher {
		EditText editText;
		String strET, signStrET;

		METextWatcher(EditText editText) {
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Both the watched field and the signature are read and converted on every keystroke,
			// but the checks below compare the raw trimmed text of each field with the stored
			// value.
			strET = editText.getText().toString().trim();
			signStrET = sign_et.getText().toString().trim();
			strET = EmojiUtils.convertTag4(strET, mContext.getAssets())
					.replaceAll("<br/>", "\n");
			signStrET = EmojiUtils
					.convertTag4(signStrET, mContext.getAssets()).replaceAll(
							"<br/>", "\n");
			// The nickname check runs first, and the signature is checked only when it fails.
			// Either match reveals the save button; an empty field never does.
			if (strET != null
					&& !"".equals(strET)
					&& !Login.getNickname(mContext).equals(
							nickname_et.getText().toString().trim())) {
				setSaveViewVisiblility(View.VISIBLE);
			} else if (signStrET != null
					&& !"".equals(signStrET)
					&& !Login.getSig(mContext).equals(
							sign_et.getText().toString().trim())) {
				setSaveViewVisiblility(View.VISIBLE);
			}
		}

	}

	/**
	 * Applies skin images and colours by resource name to the icons, arrows, titles and values,
	 * and sets a light hint colour on the editable and placeholder fields.
	 */
	private void chageSkin() {
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.account_image),
				"registration");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.mail_image), "mailbox");
		SkinUtil.setImageSrc((ImageView) rootView.findViewById(R.id.sign_image),
				"signature");
		SkinUtil.setImageSrc((ImageView) rootView.findViewById(R.id.age_image),
				"age");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.city_image), "city");
		SkinUtil.setImageSrc((ImageView) rootView
				.findViewById(R.id.constellation_image), "constellation");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.grade_image), "rating");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.address_image),
				"address");
		SkinUtil.setImageSrc((ImageView) rootView.findViewById(R.id.bean_image),
				"nd");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.account_right_arrow),
				"jump_30_30");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.age_jump_30_30_lmb),
				"jump_30_30");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.city_jump_30_30_lmb),
				"jump_30_30");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.address_jump_30_30_lmb),
				"jump_30_30");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.grade_jump_30_30_lmb),
				"jump_30_30");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.bean_jump_30_30_lmb),
				"jump_30_30");
		SkinUtil.setImageSrc(
				(ImageView) rootView.findViewById(R.id.roundImageView2),
				"editor_56_56_lmb");
		SkinUtil.setTextColor(rootView.findViewById(R.id.nickname_title_tv),
				"gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.bean_title_tv),
				"gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.nickname_et), "gray_9");
		SkinUtil.setTextColor(rootView.findViewById(R.id.account_title_tv),
				"gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.account_tv), "gray_9");
		SkinUtil.setTextColor(rootView.findViewById(R.id.sign_title_tv),
				"gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.sign_et), "gray_9");
		SkinUtil.setTextColor(rootView.findViewById(R.id.age_title_tv),
				"gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.age_tv), "gray_9");
		SkinUtil.setTextColor(rootView.findViewById(R.id.city_title_tv),
				"gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.city_tv), "gray_9");
		SkinUtil.setTextColor(
				rootView.findViewById(R.id.constellation_title_tv), "gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.constellation_tv),
				"gray_9");
		SkinUtil
				.setTextColor(rootView.findViewById(R.id.grade_title_tv), "gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.grade_tv), "gray_9");
		SkinUtil.setTextColor(rootView.findViewById(R.id.address_title_tv),
				"gray_2");
		SkinUtil.setTextColor(rootView.findViewById(R.id.address_textview),
				"gray_9");

		((TextView) rootView.findViewById(R.id.nickname_et))
				.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
		((TextView) rootView.findViewById(R.id.account_tv))
				.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
		((TextView) rootView.findViewById(R.id.sign_et))
				.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
		((TextView) rootView.findViewById(R.id.constellation_tv))
				.setHintTextColor(SkinUtil.getColorByName("gray_d5"));
	}

}
