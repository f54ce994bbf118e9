/*
 * Lets the user enter or edit the bank card linked to a tryout application. It prefills the
 * account, the confirmation field and the real name from the server, lets a bank be picked in
 * TryoutChoiceBankCardActivity, and submits the edited card. Both network calls run on
 * executorService and pass their JSON back through a Handler, so the views are only touched on the
 * main thread, where the activity and its Handlers are created. The bank sent on submit comes from
 * two shared fields: bank_id, filled by the load, and tryoutBankInfo, filled by the picker, which
 * wins when set.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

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

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.LoadingDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 试用中心
 *
 * 申请试用 》 填写银行卡
 */
public class TryoutInputBankCardActivity extends	MallTryoutBaseActivity {
	EditText bankacountEdittext ;
	EditText bankacountconfirmEdittext ;
	EditText nameEdittext ;
	TextView choicebankEdittext;
	RelativeLayout choicebank_rl ;
	ImageView rightImageView;
	Button go_button;
	/**
	 * goods_id through bfrom are copied from the launching Intent only when the extra is
	 * non-empty, and otherwise stay null.
	 */
	String goods_id;
	String refer;
	String refidString;
	String bfrom;
	String tryoutgoodsdetail;
	/**
	 * Taken from the "detail" extra. After a successful submit its type decides whether goods_link
	 * is opened; when it is null the screen stays open even on success.
	 */
	TryOutGoodsDetail tryOutGoodsDetail;

	/**
	 * Shown while commitBankInfo runs and dismissed at the start of updateHandler, whatever the
	 * outcome.
	 */
	Dialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_input_bankcard);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("填写银行卡");

		// Must run before loadData, because the load result is written into the EditTexts that
		// initViews looks up.
		initViews();
		if (!StringUtils.isEmpty(getIntent().getStringExtra("goodsId"))) {
			goods_id = getIntent().getStringExtra("goodsId");
		}
		if (!StringUtils.isEmpty(getIntent().getStringExtra("refer"))) {
			refer = getIntent().getStringExtra("refer");
		}
		if (getIntent().getSerializableExtra("detail") != null) {
			tryOutGoodsDetail = (TryOutGoodsDetail) getIntent().getSerializableExtra("detail");
		}
		if (!StringUtils.isEmpty(getIntent().getStringExtra("refid"))) {
			refidString = getIntent().getStringExtra("refid");
		}
		if (!StringUtils.isEmpty(getIntent().getStringExtra("bfrom"))) {
			bfrom = getIntent().getStringExtra("bfrom");
		}
		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后...");

		if (getIntent().getSerializableExtra("detail") != null) {
			tryOutGoodsDetail = (TryOutGoodsDetail) getIntent().getSerializableExtra("detail");
			initBaseViewThird(tryOutGoodsDetail);
		}
		loadData();
	}

	private void loadData() {
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				try {
					Message msg = new Message();
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					// Plain GET with no extra params. The response is expected to hold a
					// "userbank" object and a bank list that TryoutBankInfo.parseInfo reads.
					String url = BaseDefine.host +"/trycenter-bank/list";
					String jsonString = HttpRequest.sendGetRequestWithMd5NEW(
							TryoutInputBankCardActivity.this, url, params);
					// An empty response and any exception both become what 0, which
					// updateUIHandler ignores, so the form is simply left blank.
					if (!StringUtils.isEmpty(jsonString)) {
						msg.what = 1;
						msg.obj = jsonString;
						updateUIHandler.sendMessage(msg);
					} else {
						updateUIHandler.sendEmptyMessage(0);
					}

				} catch (Exception e) {
					updateUIHandler.sendEmptyMessage(0);
					e.printStackTrace();
				}

			}
		});

	}

	private Handler updateUIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				break;
			case 1:
				String json = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(json);
					// If "userbank" is absent this is null and the next line throws. The catch
					// below swallows it, so nothing is prefilled and bank_id keeps its old value.
					JSONObject jsonObject_userbank = jsonObject.optJSONObject("userbank") ;
					String bank_id = jsonObject_userbank.optString("bank_id");
					String bank_account = jsonObject_userbank.optString("bank_account");
					String realname = jsonObject_userbank.optString("realname");
					nameEdittext.setText(realname);
					bankacountEdittext.setText(bank_account);
					bankacountconfirmEdittext.setText(bank_account);
					ArrayList<TryoutBankInfo> tryoutBankinfoList = TryoutBankInfo.parseInfo(json);
					// Linear search in which the first bank whose bank_id matches the saved one
					// supplies the shown name. With no match, the label keeps whatever it showed
					// before.
					for (int i = 0; i < tryoutBankinfoList.size(); i++) {
						TryoutBankInfo tryoutBankInfo = tryoutBankinfoList.get(i);
						if(tryoutBankInfo.bank_id.equals(bank_id)){
							choicebankEdittext.setText(tryoutBankInfo.name);
							break;
						}
					}
					// Kept for commitBankInfo, which uses it only when no bank was picked in the
					// chooser.
					TryoutInputBankCardActivity.this.bank_id = bank_id;

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	public String bank_id;
	class BankUser{
		public String realname;
		public String bank_account;
		public String bank_id;
	}

	@Override
	protected void initViews() {
		bankacountEdittext = (EditText) findViewById(R.id.bankacountEdittext) ;
		bankacountconfirmEdittext = (EditText) findViewById(R.id.bankacountconfirmEdittext);
		rightImageView = (ImageView)findViewById(R.id.imageView1) ;
		rightImageView.setOnClickListener(this);
		nameEdittext = (EditText) findViewById(R.id.nameEdittext) ;
		choicebank_rl =(RelativeLayout)findViewById(R.id.choicebank_rl);
		choicebank_rl.setOnClickListener(this);
		choicebankEdittext = (TextView)findViewById(R.id.choicebankEdittext) ;
		choicebankEdittext.setOnClickListener(this);

		//为输入的银行卡号加空格分隔
		bankacountEdittext.addTextChangedListener(new TryoutTextWater(bankacountEdittext));
		bankacountconfirmEdittext.addTextChangedListener(new TryoutTextWater(bankacountconfirmEdittext));

		go_button = (Button)findViewById(R.id.go_button);
		go_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// All three views open the same chooser with request code 101, which onActivityResult
		// matches.
		if(view ==choicebankEdittext ){
			Intent intent_choicetrybank = new Intent(getApplicationContext(),TryoutChoiceBankCardActivity.class) ;
			startActivityForResult(intent_choicetrybank, 101) ;
		}else if(rightImageView ==view  ){
			Intent intent_choicetrybank = new Intent(getApplicationContext(),TryoutChoiceBankCardActivity.class) ;
			startActivityForResult(intent_choicetrybank, 101) ;
		}else if(view ==choicebank_rl ){
			Intent intent_choicetrybank = new Intent(getApplicationContext(),TryoutChoiceBankCardActivity.class) ;
			startActivityForResult(intent_choicetrybank, 101) ;
		}
		else if(view == go_button){
			BaseTools.hideInputBoard(this);
			String bankacount = bankacountEdittext.getText().toString().trim();
			String bankacountconfirm = bankacountconfirmEdittext.getText().toString().trim();
			// Strips the group spaces the text watcher inserts, so "1234 5678 9012" is compared
			// and sent as "123456789012".
			bankacount = bankacount.replaceAll(" ", "");
			bankacountconfirm = bankacountconfirm.replaceAll(" ","");

			String realname = nameEdittext.getText().toString().trim();
			// Both card fields must be non-empty and equal. realname is not checked and may be
			// sent empty.
			if (!StringUtils.isEmpty(bankacountconfirm)&&!StringUtils.isEmpty(bankacount)) {
				if (!bankacount.equals(bankacountconfirm)) {
					showShortToast("两次输入的账号不一样");
					return;
				}

				// Both account arguments are equal by this point.
				commitBankInfo(bankacount,bankacountconfirm,realname);
			} else {
				showShortToast("请输入银行卡号!");
			}

		}
	}


	private void commitBankInfo(final String bank_account,final String bank_account_k,final String realname) {
		// Shown only if not already visible. updateHandler dismisses it for either result.
		if(loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				// A bank picked in the chooser overrides the bank_id loaded from the server.
				if(tryoutBankInfo==null){
					 params.put("bank_id", bank_id);
				}else {
					 params.put("bank_id", tryoutBankInfo.bank_id);
				}

				params.put("bank_account", bank_account);
				params.put("realname", realname);
				params.put("bank_account_k", bank_account_k);

				String url = BaseDefine.host +"/trycenter-bank/editBank";
				String jsonString = HttpRequest.sendGetRequestWithMd5NEW(TryoutInputBankCardActivity.this, url, params);
				if (!StringUtils.isEmpty(jsonString)) {
					msg.what = 1;
					msg.obj = jsonString;
					updateHandler.sendMessage(msg);
				} else {
					updateHandler.sendEmptyMessage(0);
				}
			}

		});
	}


	private Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			switch (msg.what) {
				case 0:
					// What 0 means an empty response. It shows the text HttpUtils.generateErrCode
					// gives for -2.
					showShortToast(HttpUtils.generateErrCode(-2));
					break;
				case 1:
					String json_detail = (String) msg.obj;
					try {
						JSONObject jsonObject = new JSONObject(json_detail);
						// getString throws if "ret" or "msg" is missing. The catch swallows that,
						// so no toast appears.
						String ret = jsonObject.getString("ret");
						String msg_string = jsonObject.getString("msg");
						showShortToast(msg_string);
						// On ret "0" the screen closes only when a detail was passed, and type "3"
						// first opens goods_link in a browser. Any other ret shows the server
						// message and keeps the form open.
						if(ret.equals("0")){
							if(tryOutGoodsDetail !=null){
								if(tryOutGoodsDetail.type.equals("3")){//跳转外链的产品
									BaseTools.openUrlwithBrowsable(TryoutInputBankCardActivity.this, tryOutGoodsDetail.goods_link);
									finish();
								}else{
									finish() ;
								}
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
	 * Null until the user picks a bank, and only then used at submit.
	 */
	TryoutBankInfo tryoutBankInfo ;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 101: //选择银行
				// Only result code 102 with a "TryoutBankInfo" extra is accepted. Any other
				// result, such as backing out of the chooser, keeps the previous choice.
				if(resultCode==102){
					tryoutBankInfo = (TryoutBankInfo)data.getSerializableExtra("TryoutBankInfo");
					choicebankEdittext.setText(tryoutBankInfo.name);
				}
				break;
		}
	}

}
