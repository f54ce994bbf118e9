/*
 * Shows the steps for picking up a tryout item and leads to the bank card input screen. onCreate
 * reads the item from intent extras: a serialized day item, a detail object, and the string ids
 * "goodsid" and "tryId", which override the ids taken from the day item. initViews wires the next
 * button and, when a try id is present, fetches the item detail on the inherited executorService.
 * The background task posts the raw response to updateBaseUIHandler, which parses it on the main
 * thread, overwrites tryid and goods_id with the server's values and fills the header through
 * initBaseViewSecond. The next button reads goods_id and tryid at click time, so it forwards
 * whatever values are current then.
 */
package com.lanravo.MaMaHelp.tryout;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.lanravo.MaMaHelp.R;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.mallLib.MaMaHelp.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.StringUtils;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 领取宝贝流程
 */
public class ReceiveTreasureFlowActivity extends MallTryoutBaseActivity{
	Button nextButton;
	TryoutCenterDay.TryoutCenterDayItem day;
	String goods_id;
	String tryid;
	TryOutGoodsDetail tryOutGoodsDetail;
	Dialog loadingDialog;
	/**
	 * Filled only from the detail response; it stays null until a response parses.
	 */
	TryoutGoodsBaseInfo dayItem;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_tryout_receivetreasureflow);
		initTitle("领取宝贝流程");
		// Created before any request so getGoodsInfo can show it and the handler can dismiss it.
		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后....");
		if (getIntent().getSerializableExtra("tryoutcenterdayitem") != null) {
			day = (TryoutCenterDay.TryoutCenterDayItem) getIntent().getSerializableExtra(
					"tryoutcenterdayitem");
			goods_id = day.goods_id;
			tryid = day.id;
		}
		if (getIntent().getSerializableExtra("detail") != null) {
			tryOutGoodsDetail = (TryOutGoodsDetail) getIntent()
					.getSerializableExtra("detail");
		}
		
		// Read after the day item, so a "goodsid" or "tryId" extra replaces the id the day item
		// supplied.
		if (getIntent().getStringExtra("goodsid") != null) {
			goods_id = getIntent().getStringExtra("goodsid");
		}
		
		if (getIntent().getStringExtra("tryId") != null) {
			tryid=getIntent().getStringExtra("tryId");
			
		}
		
		initViews();

	}

	@Override
	protected void initViews() {
		nextButton = (Button) findViewById(R.id.go_button);
		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReceiveTreasureFlowActivity.this,
						TryoutInputBankCardActivity.class);
				intent.putExtra("goodsId", goods_id);
				intent.putExtra("refer", "trycenter");
				// "refid" is first set from day.id and then overwritten by tryid whenever tryid is
				// non-null, so tryid wins.
				if (day!=null&&day.id!=null) {
					intent.putExtra("refid", day.id);
				}
				if (tryid!=null) {
					intent.putExtra("refid", tryid);

				}
				if (tryOutGoodsDetail != null) {
					intent.putExtra("detail", tryOutGoodsDetail);
				}
				intent.putExtra("bfrom", "trycenter");
				startActivity(intent);

			}
		});
		if (day!=null) {
			initBaseView(day);
		}
		
		// Without a try id there is no request, and only the day item, if any, fills the view.
		if(!StringUtils.isEmpty(tryid))
			getGoodsInfo(tryid);
	}
	/**
	 * 请求试用商品详情
	 * @param tryoutid
	 */
	private void getGoodsInfo(final String tryoutid) {
		if(loadingDialog != null &&!loadingDialog.isShowing()){
			
			loadingDialog.show();
		}
			
		// The HTTP call runs off the main thread, and the result goes back by Message: what 1
		// carries the response body, and what 0 marks an empty response.
		executorService.execute(new Runnable() {

			@Override
			public void run() {
				LinkedHashMap<String, String> pms = new LinkedHashMap<String, String>();
				pms.put("id", tryoutid);
				String url = new StringBuilder(String.valueOf(Define.mall_host)).append("/api-trycenter-goods/detail").toString();
				String result = HttpRequest.sendGetRequestWithMd5(ReceiveTreasureFlowActivity.this, url, pms);
				Message message = new Message();
				if (!StringUtils.isEmpty(result)) {
					message.what = 1;
					message.obj = result;
				} else {
					message.what = 0;
				}
				updateBaseUIHandler.sendMessage(message);
				
			}
		});
	}

	/**
	 * handler 处理详情的数据
	 */
	private Handler updateBaseUIHandler = new Handler() {
		// The dialog is dismissed for both outcomes; what 0 does nothing more.
		public void handleMessage(android.os.Message msg) {
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			String result = "";
			switch (msg.what) {
			case 1:
				
				result = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The value is discarded, but a missing "ret" key throws and sends control to
					// the catch below.
					jsonObject.getString("ret");
					JSONObject dataJson = jsonObject.getJSONObject("data");
					dayItem = new TryoutGoodsBaseInfo();
					dayItem.id = dataJson.getString("id");
					tryid=dayItem.id;
					dayItem.goods_id = dataJson.getString("goods_id");
					goods_id=dayItem.goods_id;
					dayItem.goods_name = dataJson.getString("goods_name");
					dayItem.goods_thumb = dataJson.getString("goods_thumb");
					dayItem.goods_price = dataJson.getString("goods_price");
					// Fields read with getString must be present, and end_time must be a numeric
					// string; optString fields become "" when absent. Any exception is printed and
					// skips initBaseViewSecond.
					dayItem.end_time = Long.parseLong(dataJson.getString("end_time"));
					dayItem.amount = dataJson.optString("amount");
					dayItem.apply_nums = dataJson.optString("apply_nums");
					dayItem.topic_number = dataJson.optString("topic_number");
					
					// If the array has an entry, the first item's "thumb" replaces the goods_thumb
					// read above; an empty array keeps that earlier value.
					JSONArray goods_thumbArray = dataJson.getJSONArray("goods_thumb");
					if(goods_thumbArray.length() >0){
						JSONObject picJson = goods_thumbArray.getJSONObject(0);
						dayItem.goods_thumb = picJson.getString("thumb");
					}
					initBaseViewSecond(dayItem);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
}
