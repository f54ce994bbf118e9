/*
 * Shows the outcome of a successful try-out application and collects the shipping address and the
 * payout account the user must confirm. onCreate reads the try-out id, wires the views in
 * initViews, then calls getDatas. getDatas fetches the application details on a background
 * executor, parses goods, address, account and flow text into fields, and posts message 0 to the
 * handler, which fills the form on the main thread and reveals it. Submitting validates the form,
 * sends the account to the bank-edit endpoint and, only after that succeeds, sends the address to
 * the address endpoint; for type "3" goods the goods link then opens in an in-app web view.
 * MyWatcher groups typed account numbers into blocks of four separated by spaces.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.MallSelectProv;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.TryoutGoodsSucessApplyTryOutParserFlowContent;
import com.lanravo.base.jsons.TryoutGoodsSucessApplyTryOutParserGoods;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TryOutGoodsGetSucessApplyTryOutAct extends LmbBaseActivity {

	private EditText card_number_et;//银行卡
	private EditText user_name_et;
	private EditText user_phone_et;//用户手机号
	private EditText user_address_detail_et;// 详细地址
	private TextView user_address_et;
	private TextView lmall_goods_sucess_tv;
	private EditText realname_et;
	private ScrollView scrollView1;
	
	private LinearLayout user_address_ll;
	private LinearLayout taobao_card_number_ll;
	private LinearLayout success_cards;
	private RelativeLayout lmall_goods_sucess_rl;
	private RelativeLayout taobao_goods_sucess_rl;
	private RelativeLayout goods_cancel_rl;
	private RelativeLayout apply_sucess_rl;
	private RelativeLayout apply_rl;
	private RelativeLayout error_page_rl;
	
	private Button buy_btn;
	private Button show_btn;
	private TextView select_bank_tv;
	/**
	 * Server-chosen payout channel, "0" for bank card and "1" otherwise; it starts as "1" until
	 * getDatas replaces it, and it picks both the validation messages and the fields that
	 * submission sends.
	 */
	private String open_acount_type = "1";//打开类型  0：银行卡 1：支付宝
	
	private TextView exchange_letter_tv;
	private TextView goods_name_tv;// 产品介绍
	private TextView old_price_tv;// 商品原价
	private TextView goods_num_tv;//商品数量
	private ImageView goods_iv;
	
	private TextView bank_name_tv;//银行名字
	
	/**
	 * Request code for the region picker, matched with RESULT_OK in onActivityResult; the bank
	 * picker instead uses request code 103 and answers with result code 102.
	 */
	private int GETUSERADRESS = 11012;//申请地址请求
	/**
	 * Region parts sent to the address endpoint, filled either from the server address in the
	 * handler or from the region picker; they stay null if neither has run.
	 */
	String prov;
	String city;
	String district;
	private EditText taobao_card_number_et;
	private View taobao_card_number_line;
	private TextView confirm_card_number_tv; //确认帐号
	private TextView card_number_tv;//银行卡号
	private TextView realname_tv;//开户人姓名
	private EditText confirm_card_number_et;//确认帐号
	private LinearLayout progress_ll;
	private TextView lmall_goods_sucess_title_tv;//顶部提示

	private TextView tv_01;
	private TextView buy_goods_tv01;
	private TextView tv_02;
	private TextView buy_goods_tv02;
	private TextView tv_03;
	private TextView buy_goods_tv03;
	
	/**
	 * Details endpoint, assigned in initViews; onCreate runs initViews before getDatas, so the
	 * first request always has it set.
	 */
	private String url;
	
	/**
	 * Try-out id from the launching intent, sent as "tryid" to the details endpoint.
	 */
	String tryoutGoodsId = "";
	
	
	/**
	 * Bank chosen in the picker during this session; while null, submission falls back to the
	 * server's bank_id kept in bankMap.
	 */
	TryoutBankInfo tryoutBankInfo;
	TryoutGoodsSucessApplyTryOutParser addressData;
	TryoutGoodsSucessApplyTryOutParserGoods goodsData;
	TryoutGoodsSucessApplyTryOutParserFlowContent flowContent;
	
	/**
	 * Account details copied from the response's blankInfo under their response keys; the handler
	 * reads them to prefill fields and submission reads bank_id from them.
	 */
	HashMap<String, String> bankMap;
	String from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_goods_getsucess);
		tryoutGoodsId = getIntent().getStringExtra("tryoutGoodsId");
		initViews();
		getDatas();
	}

	/**还没请求不显示页面*/
	private void getDatas() {
		// The form and the submit area apply_rl stay hidden until the handler runs, so buy_btn
		// cannot be pressed before goodsData and isStore are set.
		progress_ll.setVisibility(View.VISIBLE);
		scrollView1.setVisibility(View.GONE);
		apply_rl.setVisibility(View.GONE);
		
		// Network and parsing run on the shared executor, and results reach the UI through the
		// handler or runOnUiThread; an empty result changes nothing, leaving the progress view
		// showing.
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					LinkedHashMap<String, String> linkmap = new LinkedHashMap<String, String>();
					linkmap.put("tryid", tryoutGoodsId);
					
					String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessApplyTryOutAct.this, url, linkmap);
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						String ret = object.optString("ret");
						String msg = object.optString("msg");
						// Success requires ret "0" and a data object; addressInof and flow_content
						// may be absent, in which case their fields keep whatever they held
						// before.
						if ("0".equals(ret) && object.optJSONObject("data")!= null) {
							
							JSONObject data = object.optJSONObject("data");
							JSONObject goodInfo = data.optJSONObject("goodInfo");
							JSONObject addressInof = data.optJSONObject("addressInof");
							JSONObject blankInfo = data.optJSONObject("blankInfo");
							JSONObject flow_content = data.optJSONObject("flow_content");
							Gson gson = new Gson();
							
							goodsData = gson.fromJson(goodInfo.toString(), TryoutGoodsSucessApplyTryOutParserGoods.class);
							if (addressInof != null) {
								addressData = gson.fromJson(addressInof.toString(), TryoutGoodsSucessApplyTryOutParser.class);
							}
							if (flow_content != null) {
								flowContent = gson.fromJson(flow_content.toString(), TryoutGoodsSucessApplyTryOutParserFlowContent.class);
							}
							
							
							String realname = blankInfo.optString("realname");
							String bankAccount = blankInfo.optString("bank_account");
							String bankName = blankInfo.optString("bank_name");
							String bankId = blankInfo.optString("bank_id");
							String user_alipay_acount = blankInfo.optString("user_alipay_acount");//支付宝帐号
							String user_alipay_real_name = blankInfo.optString("user_alipay_real_name");//支付宝姓名
							String user_alipay_text = blankInfo.optString("user_alipay_text");//支付宝文本
							// The server's account type replaces the default and is also stored in
							// bankMap, which the handler consults to choose the form layout.
							open_acount_type = blankInfo.optString("open_acount_type");
							
							bankMap = new HashMap<String, String>();
							bankMap.put("realname", realname);
							bankMap.put("bank_account", bankAccount);
							bankMap.put("bank_name", bankName);
							bankMap.put("bank_id", bankId);
							bankMap.put("user_alipay_text", user_alipay_text);
							bankMap.put("user_alipay_acount", user_alipay_acount);
							bankMap.put("user_alipay_real_name", user_alipay_real_name);
							bankMap.put("open_acount_type", open_acount_type);
							
							// Message 0 makes the handler fill in and reveal the form on the main
							// thread.
							Message msg1 = handler.obtainMessage();
							msg1.what = 0;
							handler.sendMessage(msg1);
							
						} else {
							// On a failure code the server message is shown and progress hidden,
							// but the form stays hidden, leaving an empty page.
							showShortToast(msg);
							
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									progress_ll.setVisibility(View.GONE);
								}
							});
						}
					}
				} catch (JSONException e) {
					// Malformed JSON shows the error page; its show_btn hides the page again and
					// repeats getDatas.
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

	@Override
	protected void initViews() {
		url = BaseDefine.host + "/trycenter-applysucc/index";
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("申请成功");
		confirm_card_number_tv = (TextView) findViewById(R.id.confirm_card_number_tv);
		card_number_tv = (TextView) findViewById(R.id.card_number_tv);
		realname_tv = (TextView) findViewById(R.id.realname_tv);
		
		confirm_card_number_et = (EditText) findViewById(R.id.confirm_card_number_et);
		card_number_et =  (EditText) findViewById(R.id.card_number_et);
		user_name_et = (EditText) findViewById(R.id.user_name_et);
		taobao_card_number_et = (EditText) findViewById(R.id.taobao_card_number_et);
		user_phone_et = (EditText) findViewById(R.id.user_phone_et);
		user_address_et = (TextView) findViewById(R.id.user_address_et);
		realname_et = (EditText) findViewById(R.id.realname_et);
		user_address_detail_et = (EditText) findViewById(R.id.user_address_detail_et);
		lmall_goods_sucess_tv = (TextView) findViewById(R.id.lmall_goods_sucess_tv);
		lmall_goods_sucess_title_tv = (TextView) findViewById(R.id.lmall_goods_sucess_title_tv);
		
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		user_address_ll = (LinearLayout) findViewById(R.id.user_address_ll);
		taobao_card_number_ll = (LinearLayout) findViewById(R.id.taobao_card_number_ll);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		success_cards = (LinearLayout) findViewById(R.id.lmall_tryout_goods_success_cards);
		
		lmall_goods_sucess_rl = (RelativeLayout) findViewById(R.id.lmall_goods_sucess_rl);
		taobao_goods_sucess_rl = (RelativeLayout) findViewById(R.id.taobao_goods_sucess_rl);
		goods_cancel_rl = (RelativeLayout) findViewById(R.id.goods_cancel_rl);
		apply_sucess_rl = (RelativeLayout) findViewById(R.id.apply_sucess_rl);
		apply_rl = (RelativeLayout) findViewById(R.id.apply_rl);
		error_page_rl = (RelativeLayout) findViewById(R.id.error_page_rl);
		
		
		exchange_letter_tv = (TextView) findViewById(R.id.exchange_letter_tv);
		goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
		old_price_tv = (TextView) findViewById(R.id.old_price_tv);
		goods_num_tv = (TextView) findViewById(R.id.goods_num_tv);
		bank_name_tv = (TextView) findViewById(R.id.bank_name_tv);
		
		select_bank_tv = (TextView) findViewById(R.id.select_bank_tv);
		goods_iv = (ImageView) findViewById(R.id.goods_iv);
		
		buy_btn = (Button) findViewById(R.id.buy_btn);
		show_btn = (Button) findViewById(R.id.show_btn);
		
		taobao_card_number_line = findViewById(R.id.taobao_card_number_line);
		
		
		//         初始化数据      
		taobao_goods_sucess_rl.setVisibility(View.GONE);
		lmall_goods_sucess_rl.setVisibility(View.VISIBLE);
		
		taobao_card_number_line.setVisibility(View.GONE);
		taobao_card_number_ll.setVisibility(View.GONE);
		lmall_goods_sucess_tv.setText("试用资格48小时有效,否则过期作废,赶紧去拍下该商品吧");
		lmall_goods_sucess_title_tv.setText("恭喜您成功申请到该商品");
		
		
		tv_01 = (TextView) findViewById(R.id.tv_01);
		buy_goods_tv01 = (TextView) findViewById(R.id.buy_goods_tv01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		buy_goods_tv02 = (TextView) findViewById(R.id.buy_goods_tv02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		buy_goods_tv03 = (TextView) findViewById(R.id.buy_goods_tv03);
		
		
		// Each account field gets its own watcher, so both are regrouped into blocks of four as
		// the user types; submission strips the spaces again.
		confirm_card_number_et.addTextChangedListener(new MyWatcher(confirm_card_number_et));
		card_number_et.addTextChangedListener(new MyWatcher(card_number_et));

		//区域选择
		user_address_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TryOutGoodsGetSucessApplyTryOutAct.this, MallSelectProv.class);
				startActivityForResult(intent, GETUSERADRESS);
			}
		});
		
		//选择银行卡
		select_bank_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TryOutGoodsGetSucessApplyTryOutAct.this, TryoutChoiceBankCardActivity.class);
				// The bank picker answers with result code 102 and a TryoutBankInfo extra, which
				// onActivityResult stores.
				startActivityForResult(intent, 103);
			}
		});
		
		//重新刷新
		show_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				error_page_rl.setVisibility(View.GONE);
				getDatas();
			}
		});
		
		//立即提交申请
		buy_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure with a toast: receiver, phone
				// present, phone accepted by StringUtils.isCellphone, region, then detail address.
				if (TextUtils.isEmpty(user_name_et.getText())) {
					showShortToast("请填写收货人");
					return;
				}
				if (TextUtils.isEmpty(user_phone_et.getText())) {
					showShortToast("请填写手机号");
					return;
				}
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
				// Type "1" goods need no payout account, so these checks run only otherwise; the
				// bank-name check applies only to bank cards (type "0"), and each message wording
				// follows open_acount_type.
				if (!isStore) {
					if (TextUtils.isEmpty(bank_name_tv.getText()) && "0".equals(open_acount_type)) {
						showShortToast("请选择银行卡");
						return;
					}
					if (TextUtils.isEmpty(card_number_et.getText())) {
						if ("1".equals(open_acount_type)) {
							showShortToast("请输入支付宝帐号");
						} else {
							showShortToast("请输入银行卡卡号");
						}
						return;
					}
					if (TextUtils.isEmpty(confirm_card_number_et.getText())) {
						if ("1".equals(open_acount_type)) {
							showShortToast("请确认支付宝帐号");
						} else {
							showShortToast("请确认银行卡卡号");
						}
						return;
					}
					if (TextUtils.isEmpty(realname_et.getText())) {
						if ("1".equals(open_acount_type)) {
							showShortToast("请填写支付宝姓名");
						} else {
							showShortToast("请填写开户人姓名");
						}
						return;
					}
					// Both fields are formatted by the same watcher, so identical digits give
					// identical spaced strings and can be compared directly.
					if (!confirm_card_number_et.getText().toString().equals(card_number_et.getText().toString())) {
						if ("1".equals(open_acount_type)) {
							showShortToast("支付宝帐号请保持一致");
						} else {
							showShortToast("银行卡号请保持一致");
						}
						return;
					}
				}
		
				executorService.execute(new Runnable() {
					
					@Override
					public void run() {
						try {
							LinkedHashMap<String, String> linkmap = new LinkedHashMap<String, String>();
							
							// A bank picked in this session takes precedence over the one the
							// server returned.
							String bankId = tryoutBankInfo == null ? bankMap.get("bank_id") : tryoutBankInfo.bank_id;
							// Type "1" goods send empty bank fields; otherwise only the current
							// channel's fields are sent, with spaces removed so the watcher's
							// grouping is not sent.
							if (isStore) {
								linkmap.put("bank_id", "");
								linkmap.put("bank_account", "");
								linkmap.put("bank_account_k", "");
								linkmap.put("realname", "");
							} else {
								if ("1".equals(open_acount_type)) {
									
									linkmap.put("user_alipay_acount", card_number_et.getText().toString().trim().replaceAll(" ", ""));
									linkmap.put("user_alipay_acount_k", confirm_card_number_et.getText().toString().trim().replaceAll(" ", ""));
									linkmap.put("user_alipay_real_name", realname_et.getText().toString());
									
								} else {
									linkmap.put("bank_id", bankId);
									linkmap.put("bank_account", card_number_et.getText().toString().trim().replaceAll(" ", ""));
									linkmap.put("bank_account_k", confirm_card_number_et.getText().toString().trim().replaceAll(" ", ""));
									linkmap.put("realname", realname_et.getText().toString());
								}
							}
							// The goods type accompanies every account request.
							linkmap.put("type", goodsData.type);
							String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessApplyTryOutAct.this, BaseDefine.host + "/trycenter-bank/editBank", linkmap);
							if (!TextUtils.isEmpty(result)) {
								JSONObject object = new JSONObject(result);
								String ret = object.optString("ret");
								String msg = object.optString("msg");
								// The address is saved only after the account request returns ret
								// "0"; otherwise the server message is shown and nothing more is
								// sent.
								if ("0".equals(ret)) {
									executorService.execute(new Runnable() {
										
										@Override
										public void run() {
											try {
												LinkedHashMap<String, String> linkmap = new LinkedHashMap<String, String>();
												linkmap.put("name", user_name_et.getText().toString().replaceAll(" ", ""));
												linkmap.put("phone",user_phone_et.getText().toString().replaceAll(" ", ""));
												linkmap.put("details",user_address_detail_et.getText().toString().trim().replaceAll(" ", ""));
												linkmap.put("prov",prov);
												linkmap.put("city", city);
												linkmap.put("district",district);
												// address_id "0" is sent whenever the shown region
												// or detail differs from the stored address. The
												// handler fills the region as prov+city+district
												// with no separators, while the picker joins the
												// parts with three spaces, so a region chosen
												// through the picker differs from the stored text
												// even when it names the same place.
												if (addressData != null) {
													String currenttext = user_address_et.getText().toString().trim();
													String srctext = (addressData.prov + addressData.city + addressData.district).trim();
													String currentText = user_address_detail_et.getText().toString().trim();
													String srcText = addressData.details.trim();
													// 地址未改动时沿用原地址id
													if (currenttext.equals(srctext) && currentText.equals(srcText)) {
														linkmap.put("address_id", addressData.address_id);
													} else {
														linkmap.put("address_id", "0");
													}
												} else {
													linkmap.put("address_id", "0");
												}
												// After a successful address save, only type "3"
												// goods open goods_link in the in-app web view; any
												// other type or return code ends here.
												String result = HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessApplyTryOutAct.this, BaseDefine.host + "/trycenter-applysucc/updateAddress", linkmap);
												JSONObject object = new JSONObject(result);
												String ret = object.optString("ret");
												if ("0".equals(ret) && !goodsData.type.equals("1") && goodsData.type.equals("3")) {
													Intent intent = new Intent();
													intent.putExtra("url",goodsData.goods_link);
													AppManagerWrapper.getInstance().getAppManger().startInsideWebView(TryOutGoodsGetSucessApplyTryOutAct.this, intent);
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
											
										}
									});
									
								} else {
									showShortToast(msg);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}
				});
				
			}
		});
		
		
	}
	
	
	/**
	 * True only for type "1" goods; set by the handler and read both by validation and when
	 * building the account request.
	 */
	private boolean isStore = false;
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may update views.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				
				// Types "1" and "3" show the goods card with image, name, price and free amount;
				// any other type, null included, shows the taobao_goods_sucess_rl panel instead.
				if (goodsData.type != null && (goodsData.type.equals("1") || goodsData.type.equals("3"))) {
					lmall_goods_sucess_rl.setVisibility(View.VISIBLE);
					taobao_goods_sucess_rl.setVisibility(View.GONE);
					taobao_card_number_ll.setVisibility(View.GONE);
					taobao_card_number_line.setVisibility(View.GONE);
					
					imageLoader.displayImage(goodsData.goods_thumb, goods_iv);
					goods_name_tv.setText(goodsData.goods_name);
					old_price_tv.setText("¥" + goodsData.goods_price);
					goods_num_tv.setText("免费" + goodsData.amount + "份");
				} else {
					lmall_goods_sucess_rl.setVisibility(View.GONE);
					taobao_goods_sucess_rl.setVisibility(View.VISIBLE);
				}
				if (goodsData != null && !TextUtils.isEmpty(goodsData.type)) {
					isStore = goodsData.type.equals("1") ? true : false;
				}
				// The account section is hidden for type "1" goods, matching the skipped account
				// checks on submit.
				success_cards.setVisibility(isStore ? View.GONE : View.VISIBLE);
				
				if (addressData != null) {
					if (!TextUtils.isEmpty(addressData.name)) {
						user_name_et.setText(addressData.name);
					}
					if (!TextUtils.isEmpty(addressData.phone)) {
						user_phone_et.setText(addressData.phone);
					}
					// The region is taken only when all three parts are present, so a partial
					// server address leaves prov, city and district unset.
					if (!TextUtils.isEmpty(addressData.prov) && !TextUtils.isEmpty(addressData.city) && !TextUtils.isEmpty(addressData.district)) {
						user_address_et.setText(addressData.prov + addressData.city + addressData.district);
						prov = addressData.prov;
						city = addressData.city;
						district = addressData.district;
					}
					
					
					if (!TextUtils.isEmpty(addressData.details)) {
						user_address_detail_et.setText(addressData.details);
					}
				}
				if (bankMap != null && bankMap.size() > 0) {
					// Type "1" hides the bank-name row and relabels the account fields; a known
					// real name for this account type is filled in and the field is locked against
					// edits.
					if ("1".equals(bankMap.get("open_acount_type"))) {
						
						((View)bank_name_tv.getParent()).setVisibility(View.GONE);
						card_number_tv.setText("支付宝帐号");
						confirm_card_number_tv.setText("确认帐号");
						realname_tv.setText("真实姓名");
						realname_et.setHint("请填写支付宝对应的真实姓名");
						card_number_et.setHint("请输入您的支付宝帐号");
						confirm_card_number_et.setHint("请确认您的支付帐号");
						if (!TextUtils.isEmpty(bankMap.get("user_alipay_acount"))) {
							card_number_et.setText(bankMap.get("user_alipay_acount"));
							confirm_card_number_et.setText(bankMap.get("user_alipay_acount"));
						}
						if (!TextUtils.isEmpty(bankMap.get("user_alipay_real_name"))) {
							realname_et.setText(bankMap.get("user_alipay_real_name"));
							realname_et.setEnabled(false);
						}
					} else {
						// The account number is written into both fields, so the match check
						// passes unless the user later edits one; each setText also runs the
						// watcher and groups the number.
						if (!TextUtils.isEmpty(bankMap.get("bank_name"))) {
							bank_name_tv.setText(bankMap.get("bank_name"));
						}
						if (!TextUtils.isEmpty(bankMap.get("bank_account"))) {
							card_number_et.setText(bankMap.get("bank_account"));
							confirm_card_number_et.setText(bankMap.get("bank_account"));
						}
						if (!TextUtils.isEmpty(bankMap.get("realname"))) {
							realname_et.setText(bankMap.get("realname"));
						}
					}
					
					TextView user_alipay_text = (TextView) findViewById(R.id.user_alipay_text);
					if (bankMap.containsKey("user_alipay_text")) {
						user_alipay_text.setText(bankMap.get("user_alipay_text"));
					} else {
						((View)user_alipay_text.getParent()).setVisibility(View.GONE);
					}
					
				}
				
				// The three step titles and texts come straight from flow_content when present.
				if (flowContent != null) {
					tv_01.setText(flowContent.title_one);
					buy_goods_tv01.setText(flowContent.text_one);
					tv_02.setText(flowContent.title_two);
					buy_goods_tv02.setText(flowContent.text_two);
					tv_03.setText(flowContent.title_three);
					buy_goods_tv03.setText(flowContent.text_three);
				}
				
				
			} 
			
			// Runs for every message, hiding progress and revealing the form and submit area.
			progress_ll.setVisibility(View.GONE);
			scrollView1.setVisibility(View.VISIBLE);
			apply_rl.setVisibility(View.VISIBLE);
		}
		
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picked bank is shown by name and, through tryoutBankInfo, overrides the server's
		// bank id on the next submit.
		if (requestCode == 103 && resultCode == 102) {
			tryoutBankInfo = (TryoutBankInfo) data.getSerializableExtra("TryoutBankInfo");
			bank_name_tv.setText(tryoutBankInfo.name);
		} 
		// The picker returns the district under the key "couny"; the three parts are shown joined
		// by three spaces.
		if (requestCode == GETUSERADRESS && resultCode == RESULT_OK) {
			city = data.getStringExtra("city");
			prov = data.getStringExtra("prov");
			district = data.getStringExtra("couny");
			user_address_et.setText(prov + "   " + city + "   " + district);
		}
	}
	
	/**
	 * Regroups the watched field into blocks of four separated by single spaces while keeping the
	 * cursor near the user's edit. Example: typing "5" after "1234" gives "1234 5", and the cursor
	 * moves past the new space.
	 */
	class MyWatcher implements TextWatcher {
		/**
		 * State carried between the three callbacks of one edit: old length and space count from
		 * beforeTextChanged, new text in buffer from onTextChanged.
		 */
		int beforeTextLength = 0;
		int onTextLength = 0;
		boolean isChanged = false;

		int location = 0;
		private char[] tempChar;
		private StringBuffer buffer = new StringBuffer();
		int konggeNumberB = 0;
		private EditText etAccount;

		public MyWatcher(EditText etAccount) {
			this.etAccount = etAccount;
		}

		@Override
		public void afterTextChanged(Editable str) {

			// isChanged is set only when the length changed and the new text is longer than 3, so
			// short input stays unformatted. The setText below re-enters this watcher; because
			// isChanged is still true then, onTextChanged clears it and the nested pass does
			// nothing.
			if (isChanged) {
				location = etAccount.getSelectionEnd();
				int index = 0;
				// First remove every space from the new text.
				while (index < buffer.length()) {
					if (buffer.charAt(index) == ' ') {
						buffer.deleteCharAt(index);
					} else {
						index++;
					}
				}

				index = 0;
				int konggeNumberC = 0;
				// Then insert spaces at 4, 9, 14 and 19; each index already counts earlier
				// inserted spaces, so they fall after each group of four, at most four are added
				// and none trails the text. "123456789" becomes "1234 5678 9" with konggeNumberC =
				// 2.
				while (index < buffer.length()) {
					if (index == 4 || index == 9 || index == 14 || index == 19) {
						buffer.insert(index, ' ');
						konggeNumberC++;
					}
					index++;
				}

				// The cursor moves right by the number of added spaces; removed spaces do not move
				// it left, and the clamp below keeps it within the new text.
				if (konggeNumberC > konggeNumberB) {
					location += (konggeNumberC - konggeNumberB);
				}

				tempChar = new char[buffer.length()];
				buffer.getChars(0, buffer.length(), tempChar, 0);
				String str1 = buffer.toString();
				if (location > str1.length()) {
					location = str1.length();
				} else if (location < 0) {
					location = 0;
				}

				etAccount.setText(str1);
				Editable etable = etAccount.getText();
				Selection.setSelection(etable, location);
				isChanged = false;
			}
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			// Records the old length and space count and empties buffer so that onTextChanged can
			// fill it with the new text.
			beforeTextLength = arg0.length();
			if (buffer.length() > 0) {
				buffer.delete(0, buffer.length());
			}
			konggeNumberB = 0;
			for (int i = 0; i < arg0.length(); i++) {
				if (arg0.charAt(i) == ' ') {
					konggeNumberB++;
				}
			}
		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
								  int count) {

			onTextLength = cs.length();

			// buffer now holds the whole new text for afterTextChanged to reformat.
			buffer.append(cs.toString());

			if (onTextLength != beforeTextLength && onTextLength > 3 && isChanged == false) {
				isChanged = true;
			} else {
				isChanged = false;
			}
		}
	}

}
