/*
 * Creates a group-buying order on the server as soon as the screen opens and displays it next to
 * the product and delivery details passed in the starting intent. onCreate binds the views, copies
 * the intent extras into fields, shows a loading panel and starts a worker thread that posts the
 * goods id and address id. When the server reports success, the worker stores the returned order
 * id and shows it on the UI thread; two known error codes produce toasts instead. The submit
 * button opens a web page for that order and closes this screen. The loading panel consumes all
 * touches, so the buttons beneath it cannot be pressed until it is hidden.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.domain.GroupAddress;
import com.lanravo.utils.HttpRequest;
import com.lanravo.MaMaHelp.lib_web.WebActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyingOrderInfoActivity extends LmbBaseActivity implements View.OnClickListener{
	
	private String tag="GroupBuyingOrderInfoActivity";
	
	private TextView group_buying_order_no_ev;//订单号
	private TextView group_buying_order_goods_name_tv;//商品名称
	private TextView group_buying_order_goodsinfo_price_tv ;//商品价格
	private TextView group_buying_order_user_name_tv;//用户姓名
	private TextView group_buying_order_user_phone_tv;//电话号码
	private TextView group_buying_order_user_address_tv;//地址
	private Button group_buying_order_ok_btn;//提交订单
	private Button order_information_back_button;//返回
	private LinearLayout progress_ll;
	/**
	 * Built from the intent extras; its consignee_id is the addr_id sent when the order is
	 * created.
	 */
	private GroupAddress ga;
	/** 接收到的商品名称 */
	private String product_name;
	/** 接收到的商品价格 */
	private String product_price;
	/** 接收到的商品id */
	private String goods_id;
	/** 接收获取的订单号 */
	private String order_no;
	private boolean isMobile_sp=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname=tag;
		setContentView(R.layout.group_buying_order_information);
		initView();
		// Must run before the worker thread starts, because the thread reads goods_id and
		// ga.consignee_id set here.
		setConsigneeInformation();
		progress_ll.setVisibility(View.VISIBLE);
		// 后台线程中生成订单
		new Thread(new Runnable(){
			@Override
			public void run() {
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				params.add(new BasicNameValuePair("id", goods_id));
				params.add(new BasicNameValuePair("addr_id", ga.consignee_id));
				params.add(new BasicNameValuePair("client_flag", "android_lmbang"));
				String result = HttpRequest.doPost("/tuangou/order/new", params);
				JSONObject jsonObject = null;
				try {
					// A response that is not JSON shows a toast, hides the panel on the UI thread
					// and ends the thread.
					jsonObject = new JSONObject(result);
				} catch (JSONException e) {
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							Toast.makeText(GroupBuyingOrderInfoActivity.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					e.printStackTrace();
					return;
				}
				String ret;
				try {
					ret = jsonObject.getString("ret");
					if(ret.equals("0")){
						// The order id is set on the worker thread before the Runnable is posted,
						// so the UI-thread code below sees it.
						order_no = jsonObject.getJSONObject("data").getString("order_id");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								group_buying_order_no_ev.setText(order_no);
								hideProgress();
							}
						});
					}else if (ret.equals("751003")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(GroupBuyingOrderInfoActivity.this, "团购已经结束..", Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					} else if(ret.equals("751004")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(GroupBuyingOrderInfoActivity.this, "生成订单失败", Toast.LENGTH_LONG).show();
								hideProgress();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}}).start();
	}
	
	//设置收货人信息
	private void setConsigneeInformation(){
		ga = new GroupAddress();
		Intent i = getIntent();
		// Every value displayed or sent comes from these extras; none are fetched from the server.
		ga.consignee_name = i.getStringExtra("information_name");
		ga.consignee_phone = i.getStringExtra("information_phone");
		ga.consignee_address = i.getStringExtra("information_address");
		ga.consignee_id = i.getStringExtra("address_id");
		product_name = i.getStringExtra("product_name");
		product_price = i.getStringExtra("product_price");
		goods_id = i.getStringExtra("group_id");
		Log.v("goods_id", goods_id);
		Log.v("address_id", ga.consignee_id);
		group_buying_order_goods_name_tv.setText(product_name);
		group_buying_order_goodsinfo_price_tv.setText(product_price);
		group_buying_order_user_name_tv.setText(ga.consignee_name);
		group_buying_order_user_phone_tv.setText(ga.consignee_phone);
		group_buying_order_user_address_tv.setText(ga.consignee_address);
	}
	private void initView() {
		group_buying_order_no_ev =(TextView) findViewById(R.id.group_buying_order_no_ev);
		group_buying_order_goods_name_tv = (TextView) findViewById(R.id.group_buying_order_goods_name_tv);
		group_buying_order_goodsinfo_price_tv = (TextView) findViewById(R.id.group_buying_order_goodsinfo_price_tv);
		group_buying_order_user_name_tv = (TextView) findViewById(R.id.group_buying_order_user_name_tv);
		group_buying_order_user_phone_tv = (TextView) findViewById(R.id.group_buying_order_user_phone_tv);
		group_buying_order_user_address_tv = (TextView) findViewById(R.id.group_buying_order_user_address_tv);
		group_buying_order_ok_btn = (Button) findViewById(R.id.group_buying_order_ok_btn);
		group_buying_order_ok_btn.setOnClickListener(this);
		order_information_back_button = (Button) findViewById(R.id.order_information_back_button);
		order_information_back_button.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// 加载时拦截触摸事件
		progress_ll.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_information_back_button:
			finish();
			break;
		case R.id.group_buying_order_ok_btn:
			Intent intent = new Intent();
			// For example, order_no "123" and product_name "Milk" give Define.host +
			// "/tuangou/order?id=123&product_name=Milk".
			intent.putExtra("url", Define.host + "/tuangou/order?id="+order_no+"&product_name="+product_name);
			intent.setClass(this, WebActivity.class);
			startActivity(intent);
			// Closing this screen means going back from the web page skips this order view.
			finish();
			break;
		default:
			break;
		}
	}	
	private void hideProgress(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Created on the main thread inside runOnUiThread; the panel is hidden 500 ms
				// after the worker's result is handled.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
	                 public void run() {
	                	 progress_ll.setVisibility(View.GONE);
	                 }}, 500);
			}});
	}
	@Override
	protected void initViews() {
	}
	@Override
	protected void onResume() {
		// Only crash tracking and analytics run here; the order is created once, in onCreate, not
		// on each resume.
		super.onResume();
		CrashHandler.current_classname = tag;
        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);
	}
}
