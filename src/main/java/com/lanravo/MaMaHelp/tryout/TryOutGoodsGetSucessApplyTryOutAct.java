/*
 * Shows the screen that follows a successful tryout application and collects the delivery address
 * and payout account before the user goes on to buy. getDatas sends the tryoutGoodsId extra as
 * "tryid" on the executor thread and stores the parsed goods, saved address, step texts and
 * account data in fields. It then posts message 0 to handler, which fills the views on the main
 * thread and sets isStore. Tapping buy_btn checks the form and sends the account to editBank. Only
 * a ret of "0" from that call leads to the updateAddress request, and a "0" from that opens the
 * goods detail screen or a web view, chosen by goodsData.type. The region and bank pickers return
 * through onActivityResult, and MyWatcher groups the digits in both account fields.
 */
package com.lanravo.MaMaHelp.tryout;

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
import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.MaMaHelp.ui.BaseWebView;
import com.lanravo.MaMaMall.MallSelectProv;
import com.lanravo.jsons.TryoutGoodsSucessApplyTryOutParserFlowContent;
import com.lanravo.jsons.TryoutGoodsSucessApplyTryOutParserGoods;
import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TryOutGoodsGetSucessApplyTryOutAct extends BaseActivity {

	private Button buy_btn , back_button;
	private RelativeLayout goods_cancel_rl,apply_sucess_rl;
	private RelativeLayout taobao_goods_sucess_rl,lmall_goods_sucess_rl,apply_rl,error_page_rl;//淘宝客申请成功试用
	private TextView tvName,lmall_goods_sucess_tv,lmall_goods_sucess_title_tv,select_bank_tv;

	private TextView goods_name_tv,old_price_tv;
	private TextView goods_num_tv,bank_name_tv;
	private LinearLayout progress_ll;
	
	private ScrollView scrollView1;
	//获取用户地址
	private TextView user_address_et;
	private LinearLayout user_address_ll,taobao_card_number_ll;
	private ImageView goods_iv;
	private EditText card_number_et,taobao_card_number_et,realname_et;
	private EditText user_name_et,user_phone_et,user_address_detail_et;
	private TextView tv_01 , buy_goods_tv01 ;
	private TextView tv_02 , buy_goods_tv02 ;
	private TextView tv_03 , buy_goods_tv03 ;
	private TextView exchange_letter_tv;
	private View taobao_card_number_line;
	private TextView realname_tv,confirm_card_number_tv,card_number_tv;
	private EditText confirm_card_number_et;
	/**
	 * Request code for the region picker. onActivityResult accepts it only together with
	 * RESULT_OK, while the bank picker uses the literal pair 103 and 102.
	 */
	private int GETUSERADRESS=11012;
	private LinearLayout success_cards;
	TryoutGoodsSucessApplyTryOutParserGoods goodsData;
	/**
	 * Stays null when the response has no addressInof object, and in that case updateAddress is
	 * sent with address_id "0".
	 */
	TryoutGoodsSucessApplyTryOutParser addressData;
	TryoutGoodsSucessApplyTryOutParserFlowContent flowContent;
	/**
	 * Rebuilt on each successful load from blankInfo. The handler reads it to prefill the account
	 * form, and the buy flow falls back to its bank_id when no bank was picked.
	 */
	HashMap<String, String> bankMap;
	private Button show_btn;
    /**
     * Starts as "1" and is overwritten by the loaded value. If the key is missing, optString
     * yields "", which skips the "0"-only bank-name check and takes the bank wording and the bank
     * upload branch.
     */
    private String open_acount_type = "1";
	/**
	 * Set either from the region picker result or from the saved address in the handler, and sent
	 * as they are to updateAddress.
	 */
	String city,prov,district;
    String tryoutGoodsId = "";
    /**
     * True only when goodsData.type is "1". In that case the account card is hidden, the account
     * checks are skipped and empty bank fields are uploaded.
     */
    private  boolean isStore = false;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_goods_getsucess);
        // Sent as the "tryid" query value on every load, including retries from show_btn.
        tryoutGoodsId = getIntent().getStringExtra("tryoutGoodsId");
		// initViews must run first because getDatas toggles views looked up there and requests the
		// url assigned there.
		initViews();
		getDatas();
	}
	String from;
	private void getDatas() {
		// Content stays hidden and the progress bar shows until the handler fills the page.
		progress_ll.setVisibility(View.VISIBLE);
		scrollView1.setVisibility(View.GONE);
		apply_rl.setVisibility(View.GONE);
		// The request and the parsing run off the main thread. Every view change goes back through
		// handler or runOnUiThread.
		executorService.execute(new Runnable() {
			public void run() {
				try {
					LinkedHashMap<String, String> addressMap=new LinkedHashMap<String, String>();
					addressMap.put("tryid", tryoutGoodsId);
					String json=HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessApplyTryOutAct.this,url, addressMap);
					JSONObject jsonObject=new JSONObject(json);
					String ret=jsonObject.optString("ret");
					String msg=jsonObject.optString("msg");
					// Any ret other than "0", or a missing data object, shows msg and hides only
					// the progress bar, leaving the content hidden.
					if ("0".equals(ret) && jsonObject.optJSONObject("data")!=null) {
						JSONObject data=jsonObject.optJSONObject("data");
						JSONObject goodInfo = data.optJSONObject("goodInfo");
						JSONObject addressInof = data.optJSONObject("addressInof");
						JSONObject blankInfo = data.optJSONObject("blankInfo");
						JSONObject flow_content = data.optJSONObject("flow_content");
						Gson gson= new Gson();
						goodsData = gson.fromJson(goodInfo.toString(), TryoutGoodsSucessApplyTryOutParserGoods.class);
						if (addressInof!= null) {
							// Both optional objects are parsed only when present, so addressData
							// and flowContent keep their previous values otherwise.
							addressData = gson.fromJson(addressInof.toString(),TryoutGoodsSucessApplyTryOutParser.class);
						}
						
						if (flow_content != null) {
							flowContent = gson.fromJson(flow_content.toString(),TryoutGoodsSucessApplyTryOutParserFlowContent.class);
						}
						String realname = blankInfo.optString("realname");
						String bank_account = blankInfo.optString("bank_account");
						String bank_name = blankInfo.optString("bank_name");
						String bank_id = blankInfo.optString("bank_id");
						String user_alipay_acount = blankInfo.optString("user_alipay_acount");
						String user_alipay_real_name = blankInfo.optString("user_alipay_real_name");
						String user_alipay_text = blankInfo.optString("user_alipay_text");
						
						// Kept both in the field, which drives validation and upload, and in
						// bankMap, which drives the prefill layout.
						open_acount_type = blankInfo.optString("open_acount_type");
						
						// Every key is put on each load, using "" for values missing from
						// blankInfo.
						bankMap = new HashMap<String, String>();
						bankMap.put("realname", realname);
						bankMap.put("bank_account", bank_account);
						bankMap.put("bank_name", bank_name);
						bankMap.put("bank_id", bank_id);

						bankMap.put("user_alipay_text", user_alipay_text);
						bankMap.put("user_alipay_acount", user_alipay_acount);
						bankMap.put("user_alipay_real_name", user_alipay_real_name);

						bankMap.put("open_acount_type", open_acount_type);
						// 0 is the only message code the handler renders. The handler was created
						// on the main thread, so it runs there.
						Message message=handler.obtainMessage();
						message.what=0;
						handler.sendMessage(message);

					}else {
						showShortToast(msg);
						
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								progress_ll.setVisibility(View.GONE);
							}
						});
					}
				}catch (JSONException e) {
					// A malformed response shows the error page, whose show_btn hides it again and
					// reloads.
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
		// Read by getDatas, so it must be set before the first load.
		url=Define.host + "/trycenter-applysucc/index";

		confirm_card_number_tv = (TextView) findViewById(R.id.confirm_card_number_tv);
		card_number_tv = (TextView) findViewById(R.id.card_number_tv);
		realname_tv = (TextView) findViewById(R.id.realname_tv);


		confirm_card_number_et = (EditText) findViewById(R.id.confirm_card_number_et);
		card_number_et = (EditText) findViewById(R.id.card_number_et);
		user_name_et = (EditText) findViewById(R.id.user_name_et);
		taobao_card_number_et = (EditText) findViewById(R.id.taobao_card_number_et);
		user_phone_et = (EditText) findViewById(R.id.user_phone_et);
		user_address_et = (TextView) findViewById(R.id.user_address_et);
		realname_et = (EditText) findViewById(R.id.realname_et);

		user_address_detail_et = (EditText) findViewById(R.id.user_address_detail_et);
		tvName = (TextView) findViewById(R.id.tvName);
		lmall_goods_sucess_tv = (TextView) findViewById(R.id.lmall_goods_sucess_tv);
		lmall_goods_sucess_title_tv = (TextView) findViewById(R.id.lmall_goods_sucess_title_tv);
		scrollView1 = (ScrollView) findViewById(R.id.scrollView1);
		user_address_ll = (LinearLayout) findViewById(R.id.user_address_ll);
		taobao_card_number_ll = (LinearLayout) findViewById(R.id.taobao_card_number_ll);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		success_cards = (LinearLayout) findViewById(R.id.lmall_tryout_goods_success_cards);		
		
		lmall_goods_sucess_rl = (RelativeLayout) findViewById(R.id.lmall_goods_sucess_rl);
		taobao_goods_sucess_rl = (RelativeLayout) findViewById(R.id.taobao_goods_sucess_rl);
		goods_cancel_rl=(RelativeLayout)findViewById(R.id.goods_cancel_rl);
		apply_sucess_rl=(RelativeLayout) findViewById(R.id.apply_sucess_rl);
		apply_rl=(RelativeLayout) findViewById(R.id.apply_rl);
		error_page_rl=(RelativeLayout) findViewById(R.id.error_page_rl);
		exchange_letter_tv=(TextView) findViewById(R.id.exchange_letter_tv);
		goods_name_tv = (TextView) findViewById(R.id.goods_name_tv);
		old_price_tv = (TextView) findViewById(R.id.old_price_tv);
		goods_num_tv = (TextView) findViewById(R.id.goods_num_tv);
		bank_name_tv = (TextView) findViewById(R.id.bank_name_tv);
		select_bank_tv = (TextView) findViewById(R.id.select_bank_tv);
		goods_iv = (ImageView) findViewById(R.id.goods_iv);
		buy_btn = (Button) findViewById(R.id.buy_btn);
		back_button = (Button) findViewById(R.id.back_button);
		show_btn = (Button) findViewById(R.id.show_btn);
		taobao_card_number_line = findViewById(R.id.taobao_card_number_line);
		// The goods layout is shown by default before data arrives, and the handler switches to
		// the other layout for types other than "1" and "3".
		taobao_goods_sucess_rl.setVisibility(View.GONE);
		lmall_goods_sucess_rl.setVisibility(View.VISIBLE);
		taobao_card_number_line.setVisibility(View.GONE);
		
		tvName.setText("申请成功");
		taobao_card_number_ll.setVisibility(View.GONE);
		lmall_goods_sucess_tv.setText("试用资格48小时有效,否则过期作废,赶紧去拍下该商品吧");
		lmall_goods_sucess_title_tv.setText("恭喜您成功申请到该商品");

		tv_01 = (TextView) findViewById(R.id.tv_01) ;
		buy_goods_tv01 = (TextView) findViewById(R.id.buy_goods_tv01) ;
		tv_02 = (TextView) findViewById(R.id.tv_02) ;
		buy_goods_tv02 = (TextView) findViewById(R.id.buy_goods_tv02) ;
		tv_03 = (TextView) findViewById(R.id.tv_03) ;
		buy_goods_tv03= (TextView) findViewById(R.id.buy_goods_tv03) ;
		
        // Each field gets its own watcher because the watcher keeps per-field state, such as the
        // space count and the cursor position.
        confirm_card_number_et.addTextChangedListener(new MyWatcher(confirm_card_number_et));
        card_number_et.addTextChangedListener(new MyWatcher(card_number_et));
		user_address_et.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TryOutGoodsGetSucessApplyTryOutAct.this, MallSelectProv.class);
				// The chosen prov, city and "couny" come back in onActivityResult under
				// GETUSERADRESS.
				startActivityForResult(intent, GETUSERADRESS);
			}
		});
		
		select_bank_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(TryOutGoodsGetSucessApplyTryOutAct.this, TryoutChoiceBankCardActivity.class);
				// The chosen bank comes back as a serialized TryoutBankInfo when the picker
				// finishes with result code 102.
				startActivityForResult(intent, 103);
			}
		});
		show_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the error page and repeats the whole load with the same tryoutGoodsId.
				error_page_rl.setVisibility(View.GONE);
				getDatas();
			}
		});
		buy_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Address checks come first. Each failure shows one toast and stops, so only the
				// first missing field is reported.
				if( TextUtils.isEmpty(user_name_et.getText()) ) {
					showShortToast("请填写收货人");
				} else if (TextUtils.isEmpty(user_phone_et.getText())) {
					showShortToast("请填写手机号");
				} else if (!StringUtils.isCellphone(user_phone_et.getText().toString())) {
					showShortToast("请填写正确的手机号码!");
				} else if (TextUtils.isEmpty(user_address_et.getText())) {
					showShortToast("请填写区域");
				} else if (TextUtils.isEmpty(user_address_detail_et.getText())) {
					showShortToast("请填写详细地址");
				}else {
					// Account checks apply only when isStore is false, and the toast wording
					// follows open_acount_type ("1" uses account wording, anything else uses
					// bank-card wording).
					if(!isStore) {

						// A bank must be chosen only when open_acount_type is exactly "0".
						if( TextUtils.isEmpty(bank_name_tv.getText()) && "0".equals(open_acount_type)) {
							showShortToast("请选择银行卡");
							return;
						}else if(TextUtils.isEmpty(card_number_et.getText())){
							if("1".equals(open_acount_type)){
								showShortToast("请输入支付宝帐号");
							}else{
								showShortToast("请输入银行卡卡号");
							}
							return;
						}
						else if(TextUtils.isEmpty(confirm_card_number_et.getText())){
							if("1".equals(open_acount_type)){
								showShortToast("请确认支付宝帐号");
							}else{
								showShortToast("请确认银行卡卡号");
							}
							return;
						}
						else if(TextUtils.isEmpty(realname_et.getText())){
							if("1".equals(open_acount_type)){
								showShortToast("请填写支付宝姓名");
							}else{
								showShortToast("请填写开户人姓名");
							}
							return;
						}
						else if(!confirm_card_number_et.getText().toString().equals(card_number_et.getText().toString())){
							if("1".equals(open_acount_type)){
								showShortToast("支付宝帐号请保持一致");
							}else{
								showShortToast("银行卡号请保持一致");
							}
							return;
						}
					}
					// The two uploads are chained: the address is sent only after editBank returns
					// ret "0".
					executorService.execute(new Runnable() {
						
						@Override
						public void run() {
							try {
							// 上传支付信息

								LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
								// A bank picked in this session wins over the bank_id loaded from
								// the server.
								String bank_id = "";
								if (tryoutBankInfo == null) {
									bank_id=bankMap.get("bank_id");
								}else{
									bank_id=tryoutBankInfo.bank_id;
								}

								// With isStore true, the four bank keys are sent empty and no
								// account keys are added.
								if(isStore){
								    params.put("bank_id", "");
									params.put("bank_account", "");
									params.put("bank_account_k", "");
									params.put("realname", "");
								}else{
									if("1".equals(open_acount_type)){
										//支付宝
										params.put("user_alipay_acount", card_number_et.getText().toString().trim().replaceAll(" ", ""));
										params.put("user_alipay_acount_k", confirm_card_number_et.getText().toString().trim().replaceAll(" ", ""));
										params.put("user_alipay_real_name", realname_et.getText().toString());
									}else{
										params.put("bank_id", bank_id);
										params.put("bank_account", card_number_et.getText().toString().trim().replaceAll(" ", ""));
										params.put("bank_account_k", confirm_card_number_et.getText().toString().trim().replaceAll(" ", ""));
										params.put("realname", realname_et.getText().toString());
									}
								}
								// The goods type is sent with every editBank call.
								params.put("type", goodsData.type);


								String json=HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessApplyTryOutAct.this,Define.host+"/trycenter-bank/editBank", params);
								JSONObject jsonObject_up = new JSONObject(json);
								String ret_up = jsonObject_up.optString("ret");
								String msg_up = jsonObject_up.optString("msg");

								// Any other ret shows msg_up, and the address is not uploaded.
								if("0".equals(ret_up)){
									//上传成功

									executorService.execute(new Runnable() {
										
										@Override
										public void run() {
											try {
												// Name and phone have all spaces removed. Details
												// are trimmed and then also have every space
												// removed.
												LinkedHashMap<String, String> params=new LinkedHashMap<String, String>();
												params.put("name", user_name_et.getText().toString().replaceAll(" ", ""));
												params.put("phone", user_phone_et.getText().toString().replaceAll(" ", ""));
												params.put("details", user_address_detail_et.getText().toString().trim().replaceAll(" ", ""));

												params.put("prov",prov);
												params.put("city",city);
												params.put("district",district);
												// The saved address_id is reused only when both the
												// region text and the details still match the loaded
												// address. The handler shows the region without
												// separators, so prov "A", city "B" and district "C"
												// give "ABC" and match. A picker result shows "A   B
												// C", which no longer matches, so "0" is sent.
												if (addressData != null) {
													String trim = user_address_et.getText().toString().trim();
													if (trim.equals((addressData.prov+addressData.city+addressData.district).trim())
															&&
															user_address_detail_et.getText().toString().trim().equals(addressData.details.trim())) {
														//如果不作修改则传原来的地址id
														params.put("address_id",addressData.address_id);
													} else {
														//修改地址直接传0 后台会生成新的地址
														params.put("address_id", "0");
													}
												} else {
													// With no saved address, "0" is always sent.
													params.put("address_id", "0");
												}
												String json=HttpRequest.sendGetRequestWithMd5NEW(TryOutGoodsGetSucessApplyTryOutAct.this,Define.host+"/trycenter-applysucc/updateAddress", params);
												JSONObject jsonObject = new JSONObject(json) ;
												String ret = jsonObject.optString("ret");
												// Only ret "0" leads to the next screen.
												if ("0".equals(ret)) {//0 表示成功
													//去拍下
													if (goodsData.type.equals("1")) {
														Intent intent = new Intent(TryOutGoodsGetSucessApplyTryOutAct.this,GoodsDetailActivity.class) ;
														intent.putExtra("goodsId",goodsData.goods_id);
														intent.putExtra("refer", "trycenter");
														intent.putExtra("refid", goodsData.try_id);
														intent.putExtra("bfrom", "trycenter");
														intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
													 	startActivity(intent);
													} else if(goodsData.type.equals("3")){
												    	HashMap<String,Object> params1=new HashMap<String, Object>();
												    	params1.put("url", goodsData.goods_link);
												    	BaseWebView.startBy(TryOutGoodsGetSucessApplyTryOutAct.this, params1);
													}
													
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}
									});
								}else {
									showShortToast(msg_up);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}

			}
		});
		
		back_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TryOutGoodsGetSucessApplyTryOutAct.this.finish();
			}
		});
		
		
	}

	
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent intent) {
		// The chosen bank is kept in tryoutBankInfo and takes precedence over bankMap's bank_id at
		// submit.
		if (requestcode == 103 && resultcode == 102) {
            tryoutBankInfo= (TryoutBankInfo) intent.getSerializableExtra("TryoutBankInfo");
            bank_name_tv.setText(tryoutBankInfo.name);
        }
		
		// The district arrives under the "couny" key. The region text is shown with three-space
		// separators, which is why it later differs from the saved form.
		if (requestcode == GETUSERADRESS && resultcode == RESULT_OK) {
			city = intent.getStringExtra("city");
			prov = intent.getStringExtra("prov");
			district = intent.getStringExtra("couny");

			user_address_et.setText(prov+"   "+city+"   "+district);
		}
	}

	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case 0:
					// Types "1" and "3" show the goods card with image, name, price and amount.
					// Any other type, including a null type, shows the other layout.
					if (goodsData.type != null && ( goodsData.type.equals("1") || goodsData.type.equals("3"))) {
						lmall_goods_sucess_rl.setVisibility(View.VISIBLE);
						taobao_goods_sucess_rl.setVisibility(View.GONE);
						taobao_card_number_ll.setVisibility(View.GONE);
						taobao_card_number_line.setVisibility(View.GONE);
						imageLoader.displayImage(goodsData.goods_thumb, goods_iv);
						goods_name_tv.setText(goodsData.goods_name);
						old_price_tv.setText("¥"+goodsData.goods_price);
						goods_num_tv.setText("免费"+goodsData.amount+"份");
					}else {
						lmall_goods_sucess_rl.setVisibility(View.GONE);
						taobao_goods_sucess_rl.setVisibility(View.VISIBLE);
					}

					// Only type "1" hides the account card (success_cards). This value also
					// decides whether the buy flow checks and uploads account data.
					isStore = goodsData.type.equals("1");
					success_cards.setVisibility(isStore ? View.GONE : View.VISIBLE);

					if (addressData != null) {
						if (!TextUtils.isEmpty(addressData.name)) {
							user_name_et.setText(addressData.name);
						}
						if (!TextUtils.isEmpty(addressData.phone)) {
							user_phone_et.setText(addressData.phone);
						}
						// The region is filled only when all three parts are present. It also
						// seeds prov, city and district, so an untouched region is uploaded
						// unchanged.
						if (!TextUtils.isEmpty(addressData.prov)&&!TextUtils.isEmpty(addressData.city)&&!TextUtils.isEmpty(addressData.district)) {
							user_address_et.setText(addressData.prov+addressData.city+addressData.district);
							prov = addressData.prov;
							city = addressData.city;
							district = addressData.district;
						}
						if (!TextUtils.isEmpty(addressData.details)) {
							user_address_detail_et.setText(addressData.details);
						}

					}
					//新增银行卡
					if (bankMap!= null && bankMap.size()>0) {
						// For "1", the bank row is hidden and the labels and hints switch to
						// account wording. Both account fields are prefilled with the same saved
						// value so the match check passes, and a saved real name is locked from
						// editing.
						if ("1".equals(bankMap.get("open_acount_type"))) {
							//代表之前用的是支付宝
							((View)bank_name_tv.getParent()).setVisibility(View.GONE);
							card_number_tv.setText("支付宝帐号");
							confirm_card_number_tv.setText("确认帐号");
							realname_tv.setText("真实姓名");
							realname_et.setHint("请填写支付宝对应的真实姓名");
							card_number_et.setHint("请输入您的支付宝帐号");
							confirm_card_number_et.setHint("请确认您的支付帐号");

							if(!TextUtils.isEmpty(bankMap.get("user_alipay_acount"))){
								card_number_et.setText(bankMap.get("user_alipay_acount"));
								confirm_card_number_et.setText(bankMap.get("user_alipay_acount"));
							}
							if(!TextUtils.isEmpty(bankMap.get("user_alipay_real_name"))){
								realname_et.setText(bankMap.get("user_alipay_real_name"));
								realname_et.setEnabled(false);
							}

						}else{
							//代表之前用的是银行卡
							if(!TextUtils.isEmpty(bankMap.get("bank_name"))){
								bank_name_tv.setText(bankMap.get("bank_name"));
							}
							if(!TextUtils.isEmpty(bankMap.get("bank_account"))){
								card_number_et.setText(bankMap.get("bank_account"));
								confirm_card_number_et.setText(bankMap.get("bank_account"));
							}
							if(!TextUtils.isEmpty(bankMap.get("realname"))){
								realname_et.setText(bankMap.get("realname"));
							}

						}
						// Shows user_alipay_text under its field. getDatas always puts this key,
						// so the value may be "".
						TextView user_alipay_text=(TextView) findViewById(R.id.user_alipay_text);
						if(bankMap.containsKey("user_alipay_text")){
							user_alipay_text.setText(bankMap.get("user_alipay_text"));
						}else{
							((View)user_alipay_text.getParent()).setVisibility(View.GONE);
						}
					}

					// Step titles and texts are shown only when flow_content was present.
					if (flowContent !=null) {
						tv_01.setText(flowContent.title_one);
						buy_goods_tv01.setText(flowContent.text_one);
						tv_02.setText(flowContent.title_two);
						buy_goods_tv02.setText(flowContent.text_two);
						tv_03.setText(flowContent.title_three);
						buy_goods_tv03.setText(flowContent.text_three);
					}
					break;
				

				default:
					break;
			}
			// Runs for every message: hides the progress bar and reveals the form and the apply
			// bar.
			progress_ll.setVisibility(View.GONE);
			scrollView1.setVisibility(View.VISIBLE);
			apply_rl.setVisibility(View.VISIBLE);
			
			
		};
	};
	TryoutBankInfo tryoutBankInfo;
	private String url;

	/**
	 * Reformats an account field into groups of four characters split by spaces while keeping the
	 * cursor in place. Formatting starts only once the text is longer than three characters.
	 */
	class MyWatcher implements TextWatcher {
        public MyWatcher(EditText etAccount) {
            this.etAccount = etAccount;
        }
        int beforeTextLength = 0;
        int onTextLength = 0;
        boolean isChanged = false;
        int location = 0;
        private char[] tempChar;
        private StringBuffer buffer = new StringBuffer();
        int konggeNumberB = 0;
        private EditText etAccount;// 用来控制光标的位置
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Records the length and the number of spaces before the edit. afterTextChanged uses
            // the space count to shift the cursor.
            beforeTextLength = s.length();
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            konggeNumberB = 0;
            for (int i = 0; i < s.length(); i++) {
                if (s.charAt(i) == ' ') konggeNumberB++;

            }
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            onTextLength = text.length();
            buffer.append(text.toString());
            // The !isChanged guard stops recursion: setText in afterTextChanged fires this again
            // while isChanged is still true, which resets it to false, so the nested
            // afterTextChanged does nothing.
            if (onTextLength != beforeTextLength && onTextLength > 3 && !isChanged) {
                isChanged = true;
            } else {
                isChanged = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isChanged) {
                location = etAccount.getSelectionEnd();
                int index = 0;
                // First strips every space, leaving only the typed characters.
                while (index < buffer.length()) {
                    if (buffer.charAt(index) == ' ') {
                        buffer.deleteCharAt(index);
                    } else {
                        index++;
                    }
                }
                index = 0;
                int konggeNumberC = 0;
                // Inserts a space before positions 4, 9, 14 and 19, so "12345678" becomes "1234
                // 5678". At most four spaces are added, so characters from the 17th on run
                // together.
                while (index < buffer.length()) {
                    if (index == 4 || index == 9 || index == 14 || index == 19) {
                        buffer.insert(index, ' ');
                        konggeNumberC++;
                    }
                    index++;
                }

                // Moves the cursor right by the number of added spaces. Typing a fifth digit into
                // "1234" gives B 0 and C 1, so the cursor goes from 5 to 6, after "1234 5".
                if (konggeNumberC > konggeNumberB) {
                    location += (konggeNumberC - konggeNumberB);
                }

                tempChar = new char[buffer.length()];
                buffer.getChars(0, buffer.length(), tempChar, 0);
                String str = buffer.toString();
                // Clamps the cursor to the new text so setSelection gets a valid index.
                if (location > str.length()) {
                    location = str.length();
                } else if (location < 0) {
                    location = 0;
                }
                etAccount.setText(str);
                Editable etable = etAccount.getText();
                Selection.setSelection(etable, location);
                isChanged = false;
            }
        }
    }
}
