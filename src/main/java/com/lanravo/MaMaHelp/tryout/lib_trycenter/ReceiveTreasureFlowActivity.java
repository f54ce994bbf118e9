/*
 * Shows the steps for receiving a tryout item and forwards the user to bank-card entry. `onCreate`
 * gathers the goods id and tryout id from intent extras; the plain string extras, read last,
 * override ids taken from the day item. When a tryout id is known, `getGoodsInfo` fetches its
 * detail on `executorService`. It posts the raw response to `updateBaseUIHandler`, which parses it
 * on the main thread, refreshes both ids and fills the base view. The next button then reads the
 * current `goods_id` and `tryid`, so ids from a finished fetch win over the intent values.
 */
package com.lanravo.MaMaHelp.tryout.lib_trycenter;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.lanravo.base.BaseDefine;
import com.lanravo.lib_tryoutcenter.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.base.view.LoadingDialog;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceiveTreasureFlowActivity extends MallTryoutBaseActivity {
	TryoutCenterDay.TryoutCenterDayItem day;
	TryOutGoodsDetail tryOutGoodsDetail;
	/**
	 * Both ids are first taken from the intent, then overwritten by a successful detail fetch; the
	 * next button reads whatever values they hold when tapped.
	 */
	String goods_id; String tryid;
	Button nextButton;
	Dialog loadingDialog;
	TryoutGoodsBaseInfo dayItem;
	@Override
	protected void onCreate(Bundle bundle){
		super.onCreate(bundle);
		setContentView(R.layout.lmall_tryout_receivetreasureflow);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("领取宝贝流程");
		loadingDialog = LoadingDialog.createLoadingDialog(this,"请稍后....");
		// Reads the day item first so the "goodsid" and "tryId" extras checked below can override
		// its ids.
		if (getIntent().getSerializableExtra("tryoutcenterdayitem") != null){
			day = (TryoutCenterDay.TryoutCenterDayItem)getIntent().getSerializableExtra("tryoutcenterdayitem");
			goods_id = day.goods_id;
			tryid = day.id;
		}
		if (getIntent().getSerializableExtra("detail") != null){
			tryOutGoodsDetail = (TryOutGoodsDetail)getIntent().getSerializableExtra("detail");

		}
		if (getIntent().getStringExtra("goodsid") != null){
			goods_id = getIntent().getStringExtra("goodsid");
		}
		if (getIntent().getStringExtra("tryId") != null){
			tryid = getIntent().getStringExtra("tryId");
		}
		initViews();
	}
	@Override
	protected void initViews() {
		nextButton = (Button)findViewById(R.id.go_button);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ReceiveTreasureFlowActivity.this,TryoutInputBankCardActivity.class);
				intent.putExtra("goodsId",goods_id);
				intent.putExtra("refer", "trycenter");
				// `day.id` is put first and then replaced by `tryid` when that is non-null, so the
				// fetched or intent tryout id wins.
				if (day != null && day.id != null){
					intent.putExtra("refid", day.id);
				}
				if (tryid != null){
					intent.putExtra("refid", tryid);
				}
				if (tryOutGoodsDetail != null){
					intent.putExtra("detail",tryOutGoodsDetail);
				}
				intent.putExtra("bfrom","trycenter");

				startActivity(intent);
			}
		});
		if (day != null){
			initBaseView(day);
		}
		// The detail request runs only when a tryout id came from the intent; otherwise only the
		// day item, if any, fills the view.
		if (!(StringUtils.isEmpty(tryid))){
			getGoodsInfo(tryid);
		}
	}
	private void getGoodsInfo(final String tryoutid){
		// Shown here and dismissed by the handler whatever the result, so both paths close it.
		if (loadingDialog != null && !loadingDialog.isShowing()){
			loadingDialog.show();
		}
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, String> maps = new LinkedHashMap<>();
				maps.put("id",tryoutid);
				String url = BaseDefine.mall_host + "/api-trycenter-goods/detail";
				// Blocking request on the worker thread; an empty response becomes message 0,
				// which only closes the dialog.
				String response = HttpRequest.sendGetRequestWithMd5(ReceiveTreasureFlowActivity.this, url, maps);
				Message message = new Message();
				if (!(StringUtils.isEmpty(response))) {
					message.what = 1;
					message.obj = response;
				} else {
					message.what = 0;
				}
				// Hands the response to the handler so parsing and view updates happen on the main
				// thread.
				updateBaseUIHandler.sendMessage(message);
			}
		});
	}
	private Handler updateBaseUIHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (null != loadingDialog && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

			switch (msg.what) {
				//刷新上面试用商品的UI界面
				case 0:
					break;
				case 1:
					// Any missing required field or non-numeric `end_time` throws; the exception
					// is logged and the view is left as it was.
					JSONObject json;
					String response = (String) msg.obj;
					try {
						json = new JSONObject(response);
						String ret = json.getString("ret");
						json = json.getJSONObject("data");

						dayItem = new TryoutGoodsBaseInfo();
						dayItem.id = json.getString("id");
						// The fetched ids replace the intent-derived ones used by the next button.
						tryid = dayItem.id;
						dayItem.goods_id = json.getString("goods_id");
						goods_id = dayItem.goods_id;
						dayItem.goods_name = json.getString("goods_name");
						dayItem.goods_thumb = json.getString("goods_thumb");
						dayItem.goods_price = json.getString("goods_price");
						dayItem.end_time = Long.parseLong(json.getString("end_time"));
						dayItem.amount = json.optString("amount");
						dayItem.apply_nums = json.optString("apply_nums");
						dayItem.topic_number = json.optString("topic_number");
						// The "goods_thumb" field is also read as an array; when it has entries,
						// the first entry's "thumb" replaces the value stored above.
						JSONArray array = json.getJSONArray("goods_thumb");
						if (array.length() > 0){
							JSONObject object = array.getJSONObject(0);
							dayItem.goods_thumb = object.getString("thumb");
						}
						initBaseViewSecond(dayItem);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					break;
			}

		}
	};
}
