/*
 * Lets the user enter or edit the bank card used for a tryout item, prefilled from the server and
 * then submitted back. onCreate reads the intent extras, builds the views and starts loadData on
 * the shared executor. The reply reaches updateUIHandler on the main thread, which fills the name
 * and account fields and stores the saved bank id. Picking a bank goes through
 * TryoutChoiceBankCardActivity with request code 101, and its result replaces the selected bank.
 * The go button submits through commitBankInfo, and updateHandler then opens the item link or the
 * goods detail screen when the server accepts the card.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.Define;
import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.MaMaMall.goodsdetail.GoodsDetailActivity;
import com.lanravo.mallLib.view.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class TryoutInputBankCardActivity extends MallTryoutBaseActivity{
	EditText bankacountEdittext;
	EditText bankacountconfirmEdittext;
	ImageView rightImageView;
	
	EditText nameEdittext;//真实姓名
	TextView choicebankEdittext;
	
	RelativeLayout choicebank_rl;
	
	/**
	 * The fields below come from intent extras and are only passed on to the next screen after a
	 * successful submit.
	 */
	String bfrom;
	TryOutGoodsDetail tryOutGoodsDetail;
	Dialog loadingDialog;
	String goods_id;
	String refer;
	String refidString;
	
	Button go_button;

	/**
	 * Bank id from the user's saved card, filled by updateUIHandler; commitBankInfo uses it only
	 * when no bank was picked in the chooser.
	 */
	public String bank_id;
	/**
	 * Bank picked in TryoutChoiceBankCardActivity; when set, its bank_id takes precedence over the
	 * loaded bank_id.
	 */
	TryoutBankInfo tryoutBankInfo;
	String tryoutgoodsdetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_input_bankcard);
		initViews();
		// Each extra overwrites its field only when present and non-empty, so a missing extra
		// leaves the field null.
		if(!StringUtils.isEmpty(getIntent().getStringExtra("goodsId"))) {
			goods_id = getIntent().getStringExtra("goodsId");
		}
		if(!StringUtils.isEmpty(getIntent().getStringExtra("refer"))) {
			refer = getIntent().getStringExtra("refer");
		}
		if(getIntent().getSerializableExtra("detail")!=null){
			tryOutGoodsDetail = (TryOutGoodsDetail) getIntent().getSerializableExtra("detail");
		}
		if(!StringUtils.isEmpty(getIntent().getStringExtra("refid"))) {
			refidString = getIntent().getStringExtra("refid");
		}
		if(!StringUtils.isEmpty(getIntent().getStringExtra("bfrom"))) {
			bfrom = getIntent().getStringExtra("bfrom");
		}
		
		initTitle("填写银行卡");
		
		// Created once here; commitBankInfo shows it and updateHandler dismisses it.
		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");
		
		// The item header is drawn only when a detail object was passed in.
		if(getIntent().getSerializableExtra("detail")!=null){
        	tryOutGoodsDetail = (TryOutGoodsDetail) getIntent().getSerializableExtra("detail");
        	initBaseViewThird(tryOutGoodsDetail);
        }
		
		loadData();
		
	}
	
	/**
	 * Fetches the user's saved card and the bank list with an empty parameter map on a worker
	 * thread. A non-empty body is posted as what 1 and an empty body or any exception as what 0,
	 * so the views are only touched later in updateUIHandler on the main thread.
	 */
	private void loadData(){
		executorService.execute(new Runnable() {
	        @Override
	        public void run() {
	          try {
	            Message message = new Message();
	            LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
	            String url = Define.host+"/trycenter-bank/list";
	            String rsult = HttpRequest.sendGetRequestWithMd5NEW(TryoutInputBankCardActivity.this,url,hashMap);
	            if (!StringUtils.isEmpty(rsult))
	            {
	                message.what = 1;
	                message.obj = rsult;
	                updateUIHandler.sendMessage(message);
	            } else
	            {
	                updateUIHandler.sendEmptyMessage(0);
	            }
	          } catch (Exception e) {
	            updateUIHandler.sendEmptyMessage(0);
	            e.printStackTrace();
	          }
	 
	        }
	      });
	}
	
	
	  @Override
	    protected void initViews() {
		   
			bankacountEdittext = (EditText) findViewById(R.id.bankacountEdittext);
			bankacountconfirmEdittext = (EditText) findViewById(R.id.bankacountconfirmEdittext);
			
			rightImageView = (ImageView) findViewById(R.id.imageView1);//右箭头
			rightImageView.setOnClickListener(this);
			
			nameEdittext = (EditText) findViewById(R.id.nameEdittext);
			
			choicebank_rl = (RelativeLayout) findViewById(R.id.choicebank_rl);//选择银行card
			choicebank_rl.setOnClickListener(this);
			
			choicebankEdittext = (TextView) findViewById(R.id.choicebankEdittext);
			choicebankEdittext.setOnClickListener(this);
			
			bankacountEdittext.addTextChangedListener(new TryoutTextWater(bankacountEdittext));
			bankacountconfirmEdittext.addTextChangedListener(new TryoutTextWater(bankacountconfirmEdittext));
			
			go_button = (Button) findViewById(R.id.go_button);
			go_button.setOnClickListener(this);
			
		}
	  
	  @Override
	public void onClick(View v) {
		  // All three views open the same bank chooser with request code 101; onActivityResult
		  // picks up the answer.
		  if(v == choicebankEdittext){
				Intent intent = new Intent(getApplicationContext(), TryoutChoiceBankCardActivity.class);
				startActivityForResult(intent, 101);
			}else if(rightImageView == v){
				Intent intent = new Intent(getApplicationContext(), TryoutChoiceBankCardActivity.class);
				startActivityForResult(intent, 101);
			}else if(v == choicebank_rl){
				Intent intent = new Intent(getApplicationContext(), TryoutChoiceBankCardActivity.class);
				startActivityForResult(intent, 101);
			}else if(v == go_button){
				Tools.hideInputBoard(this);
				String bankaccountString = bankacountEdittext.getText().toString().trim();
				String bankaccountconfirmString = bankacountconfirmEdittext.getText().toString().trim();
				
				// All spaces are stripped from both entries before they are compared and sent, so
				// "6222 0201" and "62220201" count as the same number.
				bankaccountString = bankaccountString.replaceAll(" ", "");
				bankaccountconfirmString = bankaccountconfirmString.replaceAll(" ", "");
				
				String realname = nameEdittext.getText().toString().trim();
				// Both account fields must be non-empty before anything is sent.
				if(StringUtils.isEmpty(bankaccountconfirmString) || StringUtils.isEmpty(bankaccountString)){
					showShortToast("请输入银行卡号!");
				}else{
					
					if(!bankaccountString.equals(bankaccountconfirmString)){
						showShortToast("两次输入的账号不一样");
					}
					
					commitBankInfo(bankaccountString,bankaccountconfirmString,realname);
				}
				
			}
	}
	
	
	/**
	 * Shows the loading dialog before the background request; updateHandler dismisses it on both
	 * success and failure. Sends the account twice (bank_account and bank_account_k) along with
	 * the real name.
	 */
	private void commitBankInfo(final String bank_account,final String bank_account_k,final String realname){
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		
		executorService.execute(new Runnable() {
	        @Override
	        public void run() {
	          Message message = new Message();
	          LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
	          // With no bank picked this falls back to the id loaded by loadData, which is still
	          // null if that load has not finished or failed.
	          if(tryoutBankInfo == null){
	        	  hashMap.put("bank_id", bank_id);
	          }else{
	        	  hashMap.put("bank_id", tryoutBankInfo.bank_id);
	          }
	          
	          hashMap.put("bank_account", bank_account);
	          hashMap.put("realname", realname);
	          hashMap.put("bank_account_k", bank_account_k);
	          
	          String url = Define.host+"/trycenter-bank/editBank";
	          String rsult = HttpRequest.sendGetRequestWithMd5NEW(TryoutInputBankCardActivity.this,url,hashMap);
	          if (!StringUtils.isEmpty(rsult)) {
	            message.what = 1;
	            message.obj = rsult;
	            updateHandler.sendMessage(message);
	          } else {
	            updateHandler.sendEmptyMessage(0);
	          }
	        }
	      });
	}
	
	 /**
	  * Runs on the main thread for the reply of commitBankInfo. What 0 shows a failure toast. What
	  * 1 always shows the server's msg, and only when ret is "0" and a detail object exists does
	  * it leave this screen. Type "3" opens goods_link in a browser; any other type opens
	  * GoodsDetailActivity with the original extras and refer set to "trycenter". A reply without
	  * "ret" or "msg" throws inside the try, so the user stays on this screen.
	  */
	 private Handler updateHandler = new Handler() {
		    public void handleMessage(Message msg) {
		    	if (loadingDialog != null && loadingDialog.isShowing()) {
		    		loadingDialog.dismiss();
				}
		      switch (msg.what) {
		      case 0:
		    	  showShortToast("请求失败，请重试!");
		        break;
		      case 1:
		        String rsult = (String) msg.obj;
		        try {
		          JSONObject jsonObject = new JSONObject(rsult);
		          String ret = jsonObject.getString("ret");
		          String message = jsonObject.getString("msg");
		          showShortToast(message);
		          if(ret.equals("0")&&tryOutGoodsDetail!=null){
		        	  if(tryOutGoodsDetail.type.equals("3")){
		                  Tools.openUrlwithBrowsable(TryoutInputBankCardActivity.this, tryOutGoodsDetail.goods_link);
		                  finish();
			        }else{
			        		Intent intent = new Intent(TryoutInputBankCardActivity.this, GoodsDetailActivity.class);
				        	if(!StringUtils.isEmpty(goods_id)) intent.putExtra("goodsId", goods_id);
				        	intent.putExtra("refer", "trycenter");
				        	if(!StringUtils.isEmpty(refidString)) intent.putExtra("refid", refidString);
				        	if(tryOutGoodsDetail!=null)intent.putExtra("detail",tryOutGoodsDetail);
				        	if(!StringUtils.isEmpty(bfrom)) intent.putExtra("bfrom", bfrom);
				        	startActivity(intent);
				        	finish();
			        }
		          }
		        } catch (Exception e) {
		          e.printStackTrace();
		        }
		        break;

		      }
		    }
		  };
	
	/**
	 * Handles only what 1, so a failed load leaves the form empty. Reads the userbank object and
	 * writes its account into both account fields so they already match. Parses the bank list from
	 * the same reply with TryoutBankInfo.parseInfo and shows the name of the first bank whose id
	 * equals the saved one. If userbank is absent, user is null and the resulting exception is
	 * caught.
	 */
	private Handler updateUIHandler = new Handler() {
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	    
	      case 1:
	        String rsult = (String) msg.obj;
	        try {
	        	  JSONObject jsonObject = new JSONObject(rsult);
	        	  JSONObject user = jsonObject.optJSONObject("userbank");
	        	  String bank_id = user.optString("bank_id");
	        	  String bank_account = user.optString("bank_account");
	        	  String realname = user.optString("realname");
	        	  
	        	  nameEdittext.setText(realname);
	        	  bankacountEdittext.setText(bank_account);
	        	  bankacountconfirmEdittext.setText(bank_account);
	        	  
	        	  ArrayList<TryoutBankInfo> arrayList = TryoutBankInfo.parseInfo(rsult);
	        	  for(int i = 0;i < arrayList.size(); i++){
	        		  TryoutBankInfo tryoutBankInfo = arrayList.get(i);
	        		  if(tryoutBankInfo.bank_id.equals(bank_id)){
	        			  choicebankEdittext.setText(tryoutBankInfo.name);
	        			  break;
	        		  }
	        	  }
	        	  // Stored last, so any parse failure above leaves the activity's bank_id unset.
	        	  TryoutInputBankCardActivity.this.bank_id = bank_id;
	        } catch (Exception e) {
	          e.printStackTrace();
	        }
	        break;

	      }
	    }
	  };
	    
		  
		  
	/**
	 * Only request 101 with result code 102 changes the choice; any other result, such as backing
	 * out of the chooser, keeps the previous bank. The chosen TryoutBankInfo is then used by
	 * commitBankInfo.
	 */
	@Override
	protected void onActivityResult(
			int requestcode, int resultcode, Intent intent) {
			if(requestcode == 101){
			if(resultcode == 102){//选择银行卡
				tryoutBankInfo = (TryoutBankInfo) intent.getSerializableExtra("TryoutBankInfo");
				choicebankEdittext.setText(tryoutBankInfo.name);
					}
		    }
	}
	

	/**
	 * Fields mirror the userbank JSON object that updateUIHandler reads.
	 */
	class BankUser{
		public String bank_id;//用户银行卡id
		public String bank_account;//用户的银行卡号
		public  String realname;//真实姓名
	}
}
