/*
 * Shows the result of a successful flash grab of a trial item, loads the user's saved delivery and
 * payout details, and submits them as an order. The activity loads from the "succeed" endpoint on
 * a worker thread, parses the JSON with Gson, and hands the parsed object to the main-thread
 * handler, which fills and reveals the form. The buy button validates the form on the UI thread,
 * then posts the cleaned values to the "order" endpoint from a worker thread. Region and bank
 * choices come back through onActivityResult. The shared fields prov, city, district and bankId
 * carry those picks, or the server's prefilled values, into the submit request. The
 * open_acount_type value from the loaded data decides whether the payout fields mean an Alipay
 * account ("1") or a bank card.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.tryout.TryoutTools;
import com.lanravo.MaMaMall.MallSelectProv;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TryOutGoodsGetSucessSecondGrabAct extends LmbBaseActivity {
	
	/**
	 * Page key reported to the tryout statistics call in onResume.
	 */
	public static final String pageName = "SYZX_MQLIST_ONGOING_SUC";
	// 顶部广告部分
	private RelativeLayout lmall_goods_sucess_rl;// topad 整个布局
	private TextView lmall_goods_sucess_tv;// 商品描述
	private TextView lmall_goods_sucess_title_tv;
	private RelativeLayout taobao_goods_sucess_rl;// topad 整个布局
	private RelativeLayout goods_cancel_rl;
	private RelativeLayout apply_sucess_rl;
	private RelativeLayout apply_rl;

	// 顶部广告部分
	// 商品信息
	private TextView goods_name_tv; // 商品名称
	private TextView old_price_tv; // 原价格
	private TextView goods_num_tv; // 免费个数
	private ImageView goods_iv; // 商品的图片
	// 商品信息

	// 预约线路部分
	private RelativeLayout corse_rl01;// 线路1
	private RelativeLayout corse_rl02;// 线路2
	private RelativeLayout corse_rl03;// 线路3
	// 预约线路部分

	// 个人信息部分
	private EditText user_name_et; // 收货人
	private TextView user_address_et;// 所在区域
	private EditText taobao_card_number_et; // 淘宝账号
	private EditText user_phone_et; // 手机号
	private EditText realname_et; // 开户人姓名/支付宝姓名
	private EditText user_address_detail_et;// 详细地址
	private EditText card_number_et; // 银行卡号/支付宝账号
	private EditText confirm_card_number_et; // 确认银行卡号/确认支付宝账号
	private TextView exchange_letter_tv;// 兑换函编号
	private TextView realname_tv;    //真实姓名文字
	private TextView bank_name_tv;
	private TextView select_bank_tv;
	private View taobao_card_number_line;

	private TextView  user_alipay_text, card_number_tv, confirm_card_number_tv;
	// 个人信息部分

	private String url;// 用户请求的URL

	// 错误信息

	private LinearLayout progress_ll;
	private ScrollView scrollView1;

	private RelativeLayout error_page_rl;
	private Button show_btn;
	private Context _mContext;
	private Button buy_btn;
	String goodsId;
	/**
	 * Request code for the region picker; onActivityResult matches it together with RESULT_OK.
	 */
	private int GETUSERADRESS = 11012;// 收货地址
	private LinearLayout user_address_ll;
	private LinearLayout taobao_card_number_ll;
	 
	private LinearLayout user_address_detail_ll;
	
	/**
	 * Region parts sent as separate request params. They are only set where user_address_et's text
	 * is set too, so a non-empty area field means these are filled.
	 */
	String prov;      
	String city;
	String district;
	/**
	 * Bank id sent with bank-card payouts; set from prefilled data or from the bank picker result.
	 */
	String bankId;
	

	/**
	 * initViews must run before getDatas, because getDatas reads url and toggles progress_ll,
	 * scrollView1 and apply_rl, all of which initViews assigns.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_goods_getsucess);

		_mContext = this;
		
		goodsId = getIntent().getStringExtra("goodsId");
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("秒抢成功");
		initViews();
		getDatas();
	}
	
	/**
	 * Written on the worker thread when a load succeeds; the buy button and the tutorial rows read
	 * it later, so they rely on a completed load.
	 */
	TryoutGoodsSucessParser tryoutGoodsSucessParser;
	/**
	 * Hides the form and shows the progress view, then fetches on executorService. On success the
	 * result is delivered through handler with what 0. When ret is not "0" or data is missing, the
	 * server msg is toasted and the progress view is hidden. A JSON error shows error_page_rl,
	 * whose show_btn calls this method again.
	 */
	private void getDatas() {
		progress_ll.setVisibility(View.VISIBLE);
		scrollView1.setVisibility(View.GONE);
		apply_rl.setVisibility(View.GONE);
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				String msg;
				String ret;
				String response = null;
				JSONObject json;
				try {
					 
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(); // 请求参数
					params.put("id", goodsId); 
					// A single "id" param carrying the goodsId extra from the launching intent.
					response = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessSecondGrabAct.this, url, params);
					json = new JSONObject(response);
					ret = json.getString("ret");
					msg = json.getString("msg");

					// ret must be "0" and data must be a JSON object; a null or non-object data
					// falls to the error toast branch.
					if (ret.equals("0") && json.has("data") && json.optJSONObject("data") != null) {
		                JSONObject data1 = json.optJSONObject("data");
						Gson gson = new Gson();
						tryoutGoodsSucessParser = gson.fromJson(data1.toString() , TryoutGoodsSucessParser.class );
						// flow_content is read from the top level of the response, not from data,
						// and is attached to the parsed object only when present.
						if(json.has("flow_content")){
							tryoutGoodsSucessParser.flow_content = gson.fromJson(json.optJSONObject("flow_content").toString(), TryoutGoodsFlowContent.class);
						}
						
						// 数据获取成功
						Message msg2 = handler.obtainMessage();
						msg2.obj = tryoutGoodsSucessParser;
						msg2.what = 0;
						handler.sendMessage(msg2);
					} else {
						// 提示用户的错误信息
						showShortToast(msg);
						// Only progress_ll is hidden here, so the form stays hidden after a failed
						// load.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progress_ll.setVisibility(View.GONE);
							}
						});
					}

				} catch (JSONException e) {
					// On a parse failure the error page with its retry button is shown.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							error_page_rl.setVisibility(View.VISIBLE);
						}
					});
					e.printStackTrace();
				}
			}
		});

	}



	 
	/**
	 * Binds the views and wires every listener. It also sets the fixed banner text,
	 * taobao_goods_sucess_rl shown and lmall_goods_sucess_rl hidden, before any data arrives.
	 */
	protected void initViews() {
		// Endpoint for the initial load; the buy flow assigns the order endpoint to this same
		// field.
		url = BaseDefine.host + "/trycenter-spike/succeed";
		confirm_card_number_et = (EditText) findViewById(R.id.confirm_card_number_et);
		card_number_et = (EditText) findViewById(R.id.card_number_et);
		user_name_et = (EditText) findViewById(R.id.user_name_et);
		confirm_card_number_tv = (TextView) findViewById(R.id.confirm_card_number_tv);
		card_number_tv = (TextView) findViewById(R.id.card_number_tv);
		realname_tv = (TextView) findViewById(R.id.realname_tv);
		user_alipay_text  =  (TextView) findViewById(R.id.user_alipay_text);
		taobao_card_number_et = (EditText) findViewById(R.id.taobao_card_number_et);
		user_phone_et = (EditText) findViewById(R.id.user_phone_et);
		user_address_et = (TextView) findViewById(R.id.user_address_et);
		realname_et = (EditText) findViewById(R.id.realname_et);
		user_address_detail_et = (EditText) findViewById(R.id.user_address_detail_et);
		lmall_goods_sucess_tv = (TextView) findViewById(R.id.lmall_goods_sucess_tv);
		lmall_goods_sucess_title_tv = (TextView) findViewById(R.id.lmall_goods_sucess_title_tv);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);

		user_address_ll =  (LinearLayout) findViewById(R.id.user_address_ll);
		taobao_card_number_ll  =  (LinearLayout) findViewById(R.id.taobao_card_number_ll);
		user_address_detail_ll = (LinearLayout) findViewById(R.id.user_address_detail_ll);
		 
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		lmall_goods_sucess_rl = (RelativeLayout) findViewById(R.id.lmall_goods_sucess_rl);
		taobao_goods_sucess_rl = (RelativeLayout) findViewById(R.id.taobao_goods_sucess_rl);
		goods_cancel_rl = (RelativeLayout) findViewById(R.id.goods_cancel_rl);
		apply_sucess_rl = (RelativeLayout) findViewById(R.id.apply_sucess_rl);
		
		apply_rl = (RelativeLayout) findViewById(R.id.apply_rl);
		 
		
		error_page_rl = (RelativeLayout) findViewById(R.id.error_page_rl);
		corse_rl01 = (RelativeLayout) findViewById(R.id.corse_rl01);
		corse_rl02 = (RelativeLayout) findViewById(R.id.corse_rl02);
		corse_rl03 = (RelativeLayout) findViewById(R.id.corse_rl03);
		exchange_letter_tv = (TextView) findViewById(R.id.exchange_letter_tv);
		// A long press copies the exchange letter number to the clipboard and confirms with a
		// toast.
		exchange_letter_tv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) { 
				TryoutTools.CopyToClipBoard(_mContext, exchange_letter_tv.getText().toString());
				TryoutTools.showShortToast(TryOutGoodsGetSucessSecondGrabAct.this, "已成功复制到剪贴板");
				// Returning false leaves the long-click event unconsumed.
				return false;
			}
		});
		// 商品信息
		goods_name_tv = (TextView) findViewById(R.id.goods_name_tv); // 商品名称
		old_price_tv = (TextView) findViewById(R.id.old_price_tv); // 商品原价
		goods_num_tv = (TextView) findViewById(R.id.goods_num_tv); // 可免费的商品个数
		bank_name_tv = (TextView) findViewById(R.id.bank_name_tv);
		select_bank_tv = (TextView) findViewById(R.id.select_bank_tv);
		goods_iv = (ImageView) findViewById(R.id.goods_iv);// 商品的图片
		// 商品信息
		buy_btn = (Button) findViewById(R.id.buy_btn);
		show_btn = (Button) findViewById(R.id.show_btn);
		taobao_card_number_line = findViewById(R.id.taobao_card_number_line);

		taobao_goods_sucess_rl.setVisibility(View.VISIBLE);
		lmall_goods_sucess_rl.setVisibility(View.GONE);
		lmall_goods_sucess_tv.setText("试用资格5小时有效,否则过期作废,赶紧去拍下该商品吧");
		lmall_goods_sucess_title_tv.setText("恭喜您成功抢到到该商品");
 
		// 所在区域
		user_address_et.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TryOutGoodsGetSucessSecondGrabAct.this, MallSelectProv.class);
				startActivityForResult(intent, GETUSERADRESS);
			}
		});
		
		// Opens the bank list with request code 103; the picked bank comes back with result code
		// 102.
		select_bank_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TryOutGoodsGetSucessSecondGrabAct.this, TryoutChoiceBankCardActivity.class);
				startActivityForResult(intent,103);
			}
		});

		// Retry: hides the error page and repeats the whole load.
		show_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				error_page_rl.setVisibility(View.GONE);
				getDatas();
			}
		});
	 
		// Each check stops at the first empty or invalid field with a toast, in this order:
		// receiver name, Taobao account, phone, phone format, area, address detail, bank (bank
		// mode only), account, confirmation, real name, and finally that both account entries
		// match. The payout labels switch between Alipay and bank wording on open_acount_type.
		buy_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(user_name_et.getText())) {
					showShortToast("请填写收货人");
					return;
				}

				// Only this field is trimmed before the emptiness check, so an all-space entry
				// fails here but passes the other text checks.
				if (TextUtils.isEmpty(taobao_card_number_et.getText().toString().trim())) {
					showShortToast("请填写淘宝账号");
					return;
				}

				if (TextUtils.isEmpty(user_phone_et.getText())) {
					showShortToast("请填写手机号");
					return;
				}

				// Only reached when the phone field is non-empty; the format rule is
				// StringUtils.isCellphone's.
				if (!StringUtils.isCellphone(user_phone_et.getText().toString())) {
					showShortToast("请填写正确的手机号码!");
					return;
				}

				if (TextUtils.isEmpty(user_address_et.getText())) {
					showShortToast("请填写区域");
					return;
				}

				if (TextUtils.isEmpty(user_address_detail_et.getText())) {
					showShortToast("请填写详细地址");
					return;
				}
				// A bank must be picked only when open_acount_type is "0"; any other value skips
				// this check.
				if("0".equals(tryoutGoodsSucessParser.open_acount_type)){
					if (TextUtils.isEmpty(bank_name_tv.getText())) {
						showShortToast("请选择银行卡");
						return;
					}
				}
			
				if (TextUtils.isEmpty(card_number_et.getText())) {
					if("1".equals(tryoutGoodsSucessParser.open_acount_type)){
						showShortToast("请输入支付宝帐号");
					}else{
						showShortToast("请输入银行卡卡号");
					}
					return;
				}
				if (TextUtils.isEmpty(confirm_card_number_et.getText())) {
					if("1".equals(tryoutGoodsSucessParser.open_acount_type)){
						showShortToast("请确认支付宝帐号");
					}else{
						showShortToast("请确认银行卡卡号");
					}
					return;
				}
				if (TextUtils.isEmpty(realname_et.getText()) ) {
					if("1".equals(tryoutGoodsSucessParser.open_acount_type)){
						showShortToast("请填写支付宝姓名");
					}else{
						showShortToast("请填写开户人姓名"); 
					}
					return;
				}

				   // Both fields compare with any grouping spaces still in place. In bank mode
				   // both carry the same MyWatcher formatting, so equal digits give equal text.
				   if (!confirm_card_number_et.getText().toString().equals(card_number_et.getText().toString())) {
					    if("1".equals(tryoutGoodsSucessParser.open_acount_type)){
						showShortToast("支付宝帐号请保持一致");
					   }else{
					    showShortToast("银行卡号请保持一致");
					   }
					 return;
					}


				// The request runs off the UI thread. The validated field values are read here, at
				// the time the task runs.
				executorService.execute(new Runnable() {

					@Override
					public void run() {
						String msg;
						String ret;
						String response = null;
						JSONObject json;
						try {
							LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
							params.put("id", goodsId);
							params.put("uid", AppManagerWrapper.getInstance().getAppManger().getUid(TryOutGoodsGetSucessSecondGrabAct.this));
							// Every space is removed, not just the ends, which also strips the
							// four-digit grouping that MyWatcher inserts into account numbers.
							params.put("name", user_name_et.getText().toString().trim().replaceAll(" ", ""));
							params.put("taobao_name", taobao_card_number_et.getText().toString().trim().replaceAll(" ", ""));
							params.put("phone", user_phone_et.getText().toString().trim().replaceAll(" ", ""));
							params.put("prov", prov);
							params.put("city", city);
							params.put("district", district);
							params.put("details", user_address_detail_et.getText().toString().trim().replaceAll(" ", ""));
							
						// Alipay mode sends user_alipay_* keys; every other type sends bank_* keys
						// plus bank_id. The confirmation entry goes under the main key and the
						// first entry under the _k key.
						if("1".equals(tryoutGoodsSucessParser.open_acount_type)){
							params.put("user_alipay_acount", confirm_card_number_et.getText().toString().trim().replaceAll(" ", ""));
							params.put("user_alipay_acount_k", card_number_et.getText().toString().trim().replaceAll(" ", ""));
							params.put("user_alipay_real_name", realname_et.getText().toString().trim().replaceAll(" ", ""));
						}else{ 
							 
							params.put("bank_account", confirm_card_number_et.getText().toString().trim().replaceAll(" ", ""));
							params.put("bank_account_k", card_number_et.getText().toString().trim().replaceAll(" ", ""));
							params.put("bank_id", bankId);
							params.put("realname", realname_et.getText().toString().trim().replaceAll(" ", ""));
						}

							// Switches the shared url field to the order endpoint before sending.
							url = BaseDefine.host + "/trycenter-spike/order";
							response = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessSecondGrabAct.this, url, params);
							json = new JSONObject(response);
							ret = json.getString("ret");
							msg = json.getString("msg");

							// A ret of "0" only means the request was accepted. The outcome is
							// data.status: "1" opens goods_link in the in-app web view, and
							// anything else toasts data.msg.
							if (ret.equals("0")) {
								JSONObject da = json.optJSONObject("data");
								String status = da.optString("status");
								String message = da.optString("msg");
									if (status.equals("1") ) {
										Intent intent = new Intent();
										intent.putExtra("url", tryoutGoodsSucessParser.goods_link);
										AppManagerWrapper.getInstance().getAppManger().startInsideWebView(TryOutGoodsGetSucessSecondGrabAct.this, intent);
									}else{
										showShortToast(message);
									}
							} else {
								showShortToast(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

			}
		});
		// One listener instance serves all three course rows, and each row opens the same tutorial
		// page.
		Listener listener =new Listener();
		corse_rl01.setOnClickListener(listener);
		corse_rl02.setOnClickListener(listener);
		corse_rl03.setOnClickListener(listener);
		
	} 
	/**
	 * Opens the loaded data's tutorial URL in the in-app web view; it needs a completed load to
	 * have a URL.
	 */
	class Listener implements OnClickListener  {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("url", tryoutGoodsSucessParser.tutorial);
			AppManagerWrapper.getInstance().getAppManger().startInsideWebView(TryOutGoodsGetSucessSecondGrabAct.this, intent);
 
		}

	}

	
	/**
	 * Runs on the main thread, fed by getDatas with what 0. It fills the form from the parsed
	 * data, prefilling each field only when the server value is non-empty so blank data never
	 * clears typed text, and then reveals the form.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			TryoutGoodsSucessParser mTempParser = (TryoutGoodsSucessParser) msg.obj;
			switch (msg.what) {

			case 0:
				// Type "1" shows the goods card (image, name, price, free count) and hides the
				// Taobao banner and Taobao account row. Any other type, null included, shows the
				// Taobao banner with the exchange letter number.
				if (mTempParser.type!=null&&mTempParser.type.equals("1")) {
					taobao_goods_sucess_rl.setVisibility(View.GONE);
					taobao_card_number_ll.setVisibility(View.GONE);
					taobao_card_number_line.setVisibility(View.GONE);
					imageLoader.displayImage(mTempParser.goods_thumb, goods_iv);
					goods_name_tv.setText(mTempParser.goods_name);
					old_price_tv.setText("¥" + mTempParser.goods_price);
					goods_num_tv.setText("免费" + mTempParser.num + "份");
				} else {
					lmall_goods_sucess_rl.setVisibility(View.GONE);
					taobao_goods_sucess_rl.setVisibility(View.VISIBLE);
					exchange_letter_tv.setText(mTempParser.exchange);
				}
				
			
 

				if(TextUtils.isEmpty(mTempParser.name)){
				}else{
					user_name_et.setText(mTempParser.name);
				}
				
			 
				if(TextUtils.isEmpty(mTempParser.taobao_name)){
				}else{
					taobao_card_number_et.setText(mTempParser.taobao_name);
				}
				
				
				if(TextUtils.isEmpty(mTempParser.phone)){
				}else{
					user_phone_et.setText(mTempParser.phone);
				}
				
				

				// The area is prefilled only when all three parts are present. The parts are
				// joined without separators, unlike the picker's three-space format, and copied
				// into prov, city and district so the submit request has them.
				if(TextUtils.isEmpty(mTempParser.prov)||TextUtils.isEmpty(mTempParser.city)||TextUtils.isEmpty(mTempParser.district)){
				}else{
					user_address_et.setText(mTempParser.prov+mTempParser.city+mTempParser.district);
					prov = mTempParser.prov;
					city = mTempParser.city;
					district = mTempParser.district;
				}
				

				if(TextUtils.isEmpty(mTempParser.details)){
				}else{
					user_address_detail_et.setText(mTempParser.details);
				}
 
				// The three flow steps are filled only when flow_content was in the response.
				if (mTempParser.flow_content != null) {
					((TextView) findViewById(R.id.buy_goods_tv01)).setText(mTempParser.flow_content.text_one);
					((TextView) findViewById(R.id.tv_01)).setText(mTempParser.flow_content.title_one);
					((TextView) findViewById(R.id.tv_02)).setText(mTempParser.flow_content.title_two);
					((TextView) findViewById(R.id.buy_goods_tv02)).setText(mTempParser.flow_content.text_two);
					((TextView) findViewById(R.id.tv_03)).setText(mTempParser.flow_content.title_three);
					((TextView) findViewById(R.id.buy_goods_tv03)).setText(mTempParser.flow_content.text_three);
				}
				
				// Local lookup of the same view as the user_alipay_text field. When the server
				// sends no text, the whole parent row is hidden rather than left empty.
				TextView user_alipay_text = (TextView) findViewById(R.id.user_alipay_text);
				if(!TextUtils.isEmpty(mTempParser.user_alipay_text)){
					user_alipay_text.setText(mTempParser.user_alipay_text);
				}else{
					((View)(user_alipay_text.getParent())).setVisibility(View.GONE);
				}
				// Alipay mode hides the bank row and relabels the account, confirmation and name
				// fields. No formatting watcher is attached, so Alipay accounts keep no grouping
				// spaces.
				if("1".equals(mTempParser.open_acount_type)){
					((View) bank_name_tv.getParent()).setVisibility(View.GONE);
					card_number_tv.setText("支付宝帐号");
					confirm_card_number_tv.setText("确认帐号");
					realname_tv.setText("真实姓名");
					realname_et.setHint("请填写支付宝对应的真实姓名");
					card_number_et.setHint("请输入您的支付宝帐号");
					confirm_card_number_et.setHint("请确认您的支付帐号");
 					if(!TextUtils.isEmpty(mTempParser.user_alipay_acount)){
						card_number_et.setText(mTempParser.user_alipay_acount);
						confirm_card_number_et.setText(mTempParser.user_alipay_acount);
					} 
					if(!TextUtils.isEmpty(mTempParser.user_alipay_real_name)){
						realname_et.setText(mTempParser.user_alipay_real_name);
						// A server-supplied Alipay real name is locked so the user cannot edit it.
						realname_et.setEnabled(false);
					}  
				}else{
					// Bank mode groups card digits by four as the user types. The watchers are
					// added on every successful load.
					confirm_card_number_et.addTextChangedListener(new MyWatcher(
							confirm_card_number_et));
					card_number_et
							.addTextChangedListener(new MyWatcher(card_number_et));
				// The bank name and bank_id are taken together, so a prefilled bank passes the
				// bank check and is submitted with its id.
				if(!TextUtils.isEmpty(mTempParser.bank)){
					bank_name_tv.setText(mTempParser.bank);
					bankId = mTempParser.bank_id;
				}
				if(!TextUtils.isEmpty(mTempParser.bank_account)){
					card_number_et.setText(mTempParser.bank_account);
					confirm_card_number_et.setText(mTempParser.bank_account);
				}
				
				if(!TextUtils.isEmpty(mTempParser.realname)){
					realname_et.setText(mTempParser.realname);
				}
			 
				}
			}
			// Outside the switch, so the form is revealed for any message that reaches the
			// handler.
			progress_ll.setVisibility(View.GONE);
			scrollView1.setVisibility(View.VISIBLE);
			apply_rl.setVisibility(View.VISIBLE);
		}

	};
	 
	 
	/**
	 * Handles both pickers. A request and result code mismatch, including a cancelled pick, leaves
	 * the fields unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		   
		// The bank list returns result code 102 with a TryoutBankInfo extra; its name fills the
		// label and its id replaces bankId.
		if (requestCode == 103 && resultCode == 102) {
			TryoutBankInfo bankInfo = (TryoutBankInfo) data.getSerializableExtra("TryoutBankInfo");
			bank_name_tv.setText(bankInfo.name);
			bankId = bankInfo.bank_id;
		} 
		 if(requestCode == GETUSERADRESS && resultCode == RESULT_OK)//选择地区
         {
				city = data.getStringExtra("city");
				prov = data.getStringExtra("prov");
				// The district arrives under the extra key "couny". The display joins the three
				// parts with three spaces each; only prov, city and district are submitted.
				district = data.getStringExtra("couny");
				user_address_et.setText(prov+ "   " +  city + "   " +  district);
         }
	}
	

	@Override
	protected void onResume() {
		// Reports the page view under pageName each time the activity resumes, before the base
		// class's onResume.
		TryoutTools.collectTryoutPageStringData(getApplicationContext(), pageName, null, null);
		super.onResume();
	}
	// 卡号输入格式化：每4位插入一个空格
	class MyWatcher implements TextWatcher {
		/**
		 * Scratch copy of the formatted text; it is filled in afterTextChanged.
		 */
		private char[] tempChar;
		/**
		 * Holds the new text from onTextChanged, which afterTextChanged reformats in place.
		 */
		private StringBuffer buffer;
		private EditText etAccount;
		int beforeTextLength = 0;
		int onTextLength = 0;
		/**
		 * Set when a reformat is due. It also guards against the re-entry that setText causes in
		 * afterTextChanged.
		 */
		boolean isChanged = false;
		int location = 0;// 记录光标的位置
		/**
		 * Spaces in the text before the edit; used to shift the cursor by the number of spaces
		 * added.
		 */
		int konggeNumberB = 0;// 空格数

		public MyWatcher(EditText etAccount) {
			buffer = new StringBuffer();
			this.etAccount = etAccount;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		 
			// Clears the buffer and counts the spaces present before the edit.
			beforeTextLength = s.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == ' ')
					konggeNumberB++;
			}
		}
 
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			 
			// The new text is appended after beforeTextChanged emptied the buffer, so the buffer
			// holds exactly the current text.
			onTextLength = s.length();
			buffer.append(s.toString());

			// A reformat is flagged when the length changed and the new text is longer than three
			// characters. During the recursive setText, isChanged is still true, so this falls
			// through and resets it to false, and that nested afterTextChanged does nothing.
			if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
				isChanged = true;
				return;
			}
			isChanged = false;
		}

		@Override
		public void afterTextChanged(Editable s) {
			 
			// Example of typing "5" after "1234": the buffer "12345" becomes "1234 5", one space
			// is added, and the cursor moves from 5 to 6. Example of deleting "5" from "1234 5":
			// the buffer "1234 " becomes "1234", no space is added, and the cursor is clamped from
			// 5 to 4.
			if (isChanged) {
				location = etAccount.getSelectionEnd();
				int index = 0;
				// Removes every space; the index advances only when nothing is deleted, so
				// adjacent spaces are all caught.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ')
						buffer.deleteCharAt(index);
					else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				while (index < buffer.length()) {
					// Positions 4, 9, 14 and 19 fall after each four digits once earlier spaces
					// are counted. A space is added only at these four positions, so characters
					// past the fifth group get no further spaces.
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right only when the edit added spaces; removed spaces are
				// handled by the clamp below.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str = buffer.toString();
				// Keeps the cursor inside the reformatted text, for example after a trailing space
				// disappears.
				if (location > str.length()) {
					location = str.length();
				} else if (location < 0) {
					location = 0;
				}

				// setText re-enters this watcher; the isChanged handling in onTextChanged stops
				// that nested pass from reformatting.
				etAccount.setText(str);
				Editable etable = etAccount.getText();
				Selection.setSelection(etable, location);
				// Reset after the nested pass, ready for the next user edit.
				isChanged = false;
			}
		}
	}
}
