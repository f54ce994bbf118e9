/*
 * Shows the form for applying to a trial product: it loads the product's details, then collects
 * phone, region, a declaration and, for products that need no purchase, a name and street address,
 * and posts the application. onCreate reads the identifiers and prefilled address parts from the
 * launching Intent before initViews starts the detail request. Both network calls run on the
 * inherited executorService and report back through a Handler, so parsing and UI updates happen on
 * the thread that built the activity. The detail response fills dayItem, which onClick requires
 * before it validates and calls commitApply.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaMall.MallSelectProv;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.view.EmojiView;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 
 * 申请商品的页面
 */
public class ApplyTryoutGoodsActivity extends MallTryoutBaseActivity implements View.OnClickListener{

	private InputMethodManager imm;
	/**
	 * Static and set in onCreate; used as the Context for dialogs, requests, analytics and
	 * starting the province picker.
	 */
	private static Context _context = null;
	
	/**
	 * Item passed in by the launching screen; when present its id drives the detail request and
	 * initBaseView draws the header at once.
	 */
	private TryoutCenterDay.TryoutCenterDayItem day;
	/**
	 * Built from the detail response; submission is refused until it exists with a non-empty id.
	 */
	private TryoutGoodsBaseInfo dayItem;
	/**选择省的requestCode 回传*/
	public static final int SELECT_PROV_FOR_RESULT = 1166;
	private EditText phone_et;
	private EditText user_name_et;
	private EditText detail_address_et;
	private TextView regional_et;
	private EditText apply_manifesto;
	private ImageView emoji_iv;
	private EmojiView emoji_container;
	/**
	 * Thumbnail comes only from the Intent and is copied into dayItem, because the detail response
	 * handler does not read one.
	 */
	private String goods_thumb = "";
	private Dialog loadingDialog;
	
	/**
	 * A "tryId" extra overrides day.id here, but initViews still fetches details by day.id
	 * whenever day is set.
	 */
	private String id;
	private String prov;
	private String city;
	private String district;
	private String details;
	private String phone;
	private String name;
	private RelativeLayout user_name_rl;
	private RelativeLayout detail_address_rl;
	private ImageView goodsTypeIcon;
	/**
	 * Set only when the "isneedbuy" extra equals "1"; it shows the name and address rows and makes
	 * them required and sent.
	 */
	private boolean isNotNeedBuyGoods = false;		//是否需要购买的商品, true免购买商品
	/**
	 * Snapshot of the form taken in onClick just before commitApply, so the worker thread posts
	 * exactly what passed validation.
	 */
	private String phone_number;
	private String region;
	private String manifesto;
	private String user_name;
	private String detail_address;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_applyprobationgoods);
		initTitle("申请试用商品");
		
		_context = this;
		imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
		
		// The same extra is read twice: once for the null check and once for the cast.
		if(getIntent().getSerializableExtra("tryoutcenterdayitem") != null){
			day = (TryoutCenterDay.TryoutCenterDayItem) getIntent().getSerializableExtra("tryoutcenterdayitem");
			id = day.id;
		}
		if(getIntent().getStringExtra("tryId") != null){
			id = getIntent().getStringExtra("tryId");
		}
		if(getIntent().getStringExtra("isneedbuy") != null){
			String isneedbuy = getIntent().getStringExtra("isneedbuy");
			if(!TextUtils.isEmpty(isneedbuy) && isneedbuy.equals("1")){
				isNotNeedBuyGoods = true;
			}
		}
		if(getIntent().getStringExtra("prov") != null){
			prov = getIntent().getStringExtra("prov");
		}
		if(getIntent().getStringExtra("city") != null){
			city = getIntent().getStringExtra("city");
		}
		if(getIntent().getStringExtra("district") != null){
			district = getIntent().getStringExtra("district");
		}
		if(getIntent().hasExtra("details")){
			details = getIntent().getStringExtra("details");
		}
		if(getIntent().hasExtra("phone")){
			phone = getIntent().getStringExtra("phone");
		}
		if(getIntent().hasExtra("name")){
			name = getIntent().getStringExtra("name");
		}
		// Without this extra goods_thumb stays the empty string set at declaration.
		if(getIntent().hasExtra("goods_thumb")){
			goods_thumb = getIntent().getStringExtra("goods_thumb");
		}
		initViews();
		// Created after initViews, so it exists before any submit click can call commitApply.
		loadingDialog = LoadingDialog.createLoadingDialog(_context, "请稍后...");
		loadingDialog.setCancelable(true);
	}
	
	@Override
	protected void initViews() {
		// If neither day nor a non-empty id is available, no details are fetched and dayItem stays
		// null, so every submit shows the missing-product toast.
		if(day != null){
			initBaseView(day);
			getGoodsInfo(day.id);
		}else if(!StringUtils.isEmpty(id)){
			getGoodsInfo(id);
		}
		
		ok_button.setText("提交");
		ok_button.setVisibility(View.VISIBLE);
		ok_button.setOnClickListener(this);
		titleTextView.setTextSize(20);
		
		regional_et = (TextView)findViewById(R.id.regional_et);
		regional_et.setOnClickListener(this);
		// Prefills the region label when any part came in the Intent; the parts are joined with
		// three spaces, the same format onActivityResult uses.
		if(!TextUtils.isEmpty(prov) || !TextUtils.isEmpty(city) || !TextUtils.isEmpty(district)){
			regional_et.setText(prov + "   " + city + "   " + district);
		}
		phone_et = (EditText)findViewById(R.id.phone_number_et);
		phone_et.setOnClickListener(this);
		
		apply_manifesto = (EditText) findViewById(R.id.apply_manifesto);
		apply_manifesto.setOnClickListener(this);
		emoji_iv = (ImageView) findViewById(R.id.emoji_iv);
		emoji_iv.setOnClickListener(this);
		emoji_container = (EmojiView) findViewById(R.id.emoji_container);
		// Binds the emoji panel to the declaration field so picked emoji go into that text.
		emoji_container.init(apply_manifesto);
		
		user_name_rl = (RelativeLayout) findViewById(R.id.user_name_rl);
		detail_address_rl = (RelativeLayout) findViewById(R.id.detail_address_rl);
		user_name_et = (EditText) findViewById(R.id.user_name_et);
		user_name_et.setOnClickListener(this);
		detail_address_et = (EditText) findViewById(R.id.detail_address_et);
		detail_address_et.setOnClickListener(this);
		goodsTypeIcon = (ImageView) findViewById(R.id.goodsTypeIcon);
		// Free products need a delivery name and address, so their rows and the type icon are
		// shown only in that case.
		if(isNotNeedBuyGoods){
			user_name_rl.setVisibility(View.VISIBLE);
			detail_address_rl.setVisibility(View.VISIBLE);
			goodsTypeIcon.setVisibility(View.VISIBLE);
		}else{
			user_name_rl.setVisibility(View.GONE);
			detail_address_rl.setVisibility(View.GONE);
			goodsTypeIcon.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(details)){
			detail_address_et.setText(details);
		}
		if(!TextUtils.isEmpty(phone)){
			phone_et.setText(phone);
		}
		if(!TextUtils.isEmpty(name)){
			user_name_et.setText(name);
		}
	}

	/**
	 * Hides the soft keyboard for the focused view and closes the emoji panel, leaving the form
	 * with nothing overlaid.
	 */
	private void setLLGone(){
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		emoji_container.setVisibility(View.GONE);
	}
	
	/**
	 * Handles the detail request result on the activity's thread; what 1 carries the raw JSON, and
	 * any other code is ignored.
	 */
	private Handler goodsHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject != null ){
						String ret = jsonObject.optString("ret");
						JSONObject dataJson = jsonObject.optJSONObject("data");
						if(dataJson != null){
							if(dayItem == null){
								dayItem = new TryoutGoodsBaseInfo();
							}
							// getString throws when "id" is missing, so the catch below skips the
							// rest and dayItem keeps its id null.
							dayItem.id = dataJson.getString("id");
							dayItem.goods_id = dataJson.optString("goods_id");
							dayItem.goods_name = dataJson.optString("goods_name");
							dayItem.goods_price = dataJson.optString("goods_price");
							// An absent or non-numeric end_time makes parseLong throw; the catch
							// then skips initBaseViewSecond, yet the fields set above, including
							// id, stay filled and submit is allowed.
							dayItem.end_time = Long.parseLong(dataJson.optString("end_time"));
							dayItem.amount = dataJson.optString("amount");
							dayItem.apply_nums = dataJson.optString("apply_nums");
							dayItem.topic_number = dataJson.optString("topic_number");
							dayItem.goods_thumb = goods_thumb;
							initBaseViewSecond(dayItem);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Runs the signed GET for one trial id off the UI thread and hands the body to goodsHandler;
	 * an empty body becomes what 0.
	 */
	private void getGoodsInfo(final String tryoutid){
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
				pms.put("id", tryoutid);
				String url = Define.mall_host + "/api-trycenter-goods/detail";
				String result = HttpRequest.sendGetRequestWithMd5(_context,url, pms);
				Message message = new Message();
				if (!StringUtils.isEmpty(result)) {
					message.what = 1;
					message.obj = result;
				} else {
					message.what = 0;
				}
				goodsHandler.sendMessage(message);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		
		if(v == regional_et){
			Intent intent 	= 	new Intent();
			intent.setClass(_context, MallSelectProv.class);
			startActivityForResult(intent, SELECT_PROV_FOR_RESULT);
		}
		else if(v == ok_button){ 
			// Closes the keyboard and emoji panel before validation toasts appear.
			setLLGone();
			HashMap<String,String> hashMapForUM= new HashMap<String, String>();
			hashMapForUM.put("SCSYBG", "1");
			// The analytics event is sent on every submit tap, before and regardless of
			// validation.
			MobclickAgent.onEvent(_context, "30022", hashMapForUM);
			phone_number = phone_et.getText().toString();
			region = regional_et.getText().toString();
			manifesto = apply_manifesto.getText().toString();
			user_name = user_name_et.getText().toString();
			detail_address = detail_address_et.getText().toString();
			// Checks run in a fixed order and only the first failure is shown: product loaded,
			// phone present, phone format, region, declaration, then name and address for free
			// products.
			if(dayItem == null || StringUtils.isEmpty(dayItem.id)){
				showShortToast("未获取到商品信息!");
			}else if(StringUtils.isEmpty(phone_number)){
				showShortToast("您需填写手机号码!");
			}else if(!TryoutTools.isPhoneNO(phone_number)){
				showShortToast("请填写正确的手机号码!");
			}else if(StringUtils.isEmpty(region)){
				showShortToast("您需填写区域!");
			}else if(StringUtils.isEmpty(manifesto)){
				showShortToast("您需填写宣言内容!");
			}else{
				if(isNotNeedBuyGoods){
					if(StringUtils.isEmpty(user_name)){
						showShortToast("免购买商品需填写姓名!");
						// The returns here stop the submit without reaching commitApply.
						return;
					}else if(StringUtils.isEmpty(detail_address)){
						showShortToast("免购买商品需填写详细地址!");
						return;
					}
				}
				Tools.collectLMBPushStringData(_context, getIntent(), "14");
				commitApply();
			}
		}else if(v==emoji_iv){
			if(emoji_container.getVisibility() == View.VISIBLE){
				emoji_container.setVisibility(View.GONE);
			} else{
				// Hides the keyboard before showing the emoji panel so the two do not overlap.
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);		
				emoji_container.setVisibility(View.VISIBLE);
			}
		} else if(v == phone_et){
			emoji_container.setVisibility(View.GONE);
		} else if(v == apply_manifesto){
			emoji_container.setVisibility(View.GONE);
		}else if(v == user_name_et){
			emoji_container.setVisibility(View.GONE);
		}else if(v == detail_address_et){
			emoji_container.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Handles the submit result: the loading dialog is dismissed first for every message, what 0
	 * means no response or an exception, and what 1 carries the JSON.
	 */
	private Handler commitHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(loadingDialog != null){
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				showShortToast("申请失败，请重试!");
				break;
			case 1:
				String result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String ret = jsonObject.optString("ret");
					if(!TextUtils.isEmpty(ret)){
						// A "ret" of "0" is success: RESULT_OK goes back to the caller and a
						// "REFRESHADAPTER" broadcast is sent before closing; any other value shows
						// the server's msg when it has one.
						if(ret.equals("0")){
							showShortToast("申请成功!");
							setResult(RESULT_OK);
							Intent intent = new Intent("REFRESHADAPTER");
							sendBroadcast(intent);
							finish();
						}else{
							String message = jsonObject.optString("msg");
							if(!StringUtils.isEmpty(message)){
								showLongToast(message);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Shows the loading dialog, then posts the application on a worker thread; commitHandler
	 * dismisses the dialog whatever the outcome.
	 */
	private void commitApply(){
		if(loadingDialog != null){
			loadingDialog.show();
		}
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
					hashMap.put("id", dayItem.id);
					// "malladd" is always sent as "0"; the three region parts come from the Intent
					// or the province picker, not from the label text.
					hashMap.put("malladd", "0");
					hashMap.put("phone", phone_number);
					hashMap.put("prov", prov);
					hashMap.put("city", city);
					hashMap.put("district", district);
					hashMap.put("declaration", manifesto);
					// Name and street address are sent only for free products, matching the extra
					// checks in onClick.
					if(isNotNeedBuyGoods){
						hashMap.put("name", user_name);
						hashMap.put("details", detail_address);
					}
					// Submission goes to Define.host, while the detail request in getGoodsInfo
					// uses Define.mall_host.
					String result = HttpRequest.sendPostRequestWithMd5(ApplyTryoutGoodsActivity.this,Define.host+ "/trycenter-goods/doapply", hashMap);
					if (!StringUtils.isEmpty(result)) {
						Message message = new Message();
						message.what = 1;
						message.obj = result;
						commitHandler.sendMessage(message);
					}else{
						Message message = new Message();
						message.what = 0;
						commitHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Message message = new Message();
					message.what = 0;
					commitHandler.sendMessage(message);
					e.printStackTrace();
				}
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The emoji panel is closed whenever any result comes back, even a cancelled one.
		emoji_container.setVisibility(View.GONE);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case SELECT_PROV_FOR_RESULT:
				city				=	data.getStringExtra("city");
				prov				=	data.getStringExtra("prov");
				// The picker returns the district under the key "couny".
				district			=	data.getStringExtra("couny");
				regional_et.setText(prov + "   " + city + "   " + district);
				break;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Records a page view each time the screen comes to the foreground.
		TryoutTools.collectTryoutPageStringData(this, "SYZX_APPLYLIST_DETAIL_APPLYING", null, null);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 获取返回键的方法，判断 点的是否为 返回键如果是
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 获取表情界面的状态
			if (emoji_container.getVisibility() == View.VISIBLE) {
				// Back first closes an open emoji panel and consumes the key; only a second press
				// leaves the screen.
				setLLGone();
				return true;
			} else {
				finish();
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
