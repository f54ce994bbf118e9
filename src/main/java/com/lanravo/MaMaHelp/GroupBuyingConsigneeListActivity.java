/*
 * Shows the user's saved delivery addresses and hands the one taken from the adapter back to the
 * calling screen as an activity result. onCreate binds the views, adds an "add address" row as the
 * list footer and shows the loading panel. Every onResume calls queryaddressinfo, which posts to
 * the server, parses the returned JSON array into GroupAddress objects, installs a fresh adapter
 * and then hides the panel after a short delay. The OK button reads its result from that adapter,
 * so it does nothing until a query has succeeded.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.adapter.GroupBuyingConsigneeAdapter;
import com.lanravo.domain.GroupAddress;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupBuyingConsigneeListActivity extends LmbBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	
	/**
	 * Written into CrashHandler.current_classname in both onCreate and onResume, so the crash
	 * handler records this screen as the current one.
	 */
	private String tag="GroupBuyingConsigneelistActivity";
	private ListView consignee_lv;
	private Button confirmation_list_back_button;
	private Button confirmation_list_ok_button;
	/** 页面中显示的添加地址信息按钮*/
	private RelativeLayout addConsignee_iv;
	/** 页面中显示的添加地址信息布局 */
	private RelativeLayout addView;
	/** 本页面所需的收货地址集合 */
	private List<GroupAddress> group_list = new ArrayList<GroupAddress>();
	/**
	 * Stays null until the first successful query; onClick checks for that before using it.
	 */
	private GroupBuyingConsigneeAdapter adapter;
	private LinearLayout progress_ll;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CrashHandler.current_classname=tag;
		setContentView(R.layout.group_buying_consignee_list);
		initView();//初始化页面
		// The panel stays visible until queryaddressinfo reaches hideProgress; a failed query
		// leaves it showing.
		progress_ll.setVisibility(View.VISIBLE);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
	/**
	 * 初始化页面
	 */
	private void initView(){
		consignee_lv = (ListView) findViewById(R.id.confirmation_list_lv);
		confirmation_list_back_button = (Button) findViewById(R.id.confirmation_list_back_button);
		confirmation_list_back_button.setOnClickListener(this);
		confirmation_list_ok_button = (Button) findViewById(R.id.confirmation_list_ok_button);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		confirmation_list_ok_button.setOnClickListener(this);
		//添加地址按钮作为列表底部视图
		addView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.group_buying_add_consignee, null);
		addConsignee_iv = (RelativeLayout) addView.findViewById(R.id.addaddress);
		addConsignee_iv.setOnClickListener(this);
		// Added before queryaddressinfo sets any adapter, which older ListView versions require;
		// the null data and false make the row unselectable, so taps go only to its own click
		// listener.
		consignee_lv.addFooterView(addView,null,false);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addaddress://添加收货地址
			Intent intent = new Intent();
			intent.setClass(this, GroupBuyingAddAddressActivity.class);
			intent.putExtra("group_type", "isAdd");
			// Nothing is read back from this launch; a newly added address appears because
			// onResume queries the list again.
			startActivity(intent);
			break;
		case R.id.confirmation_list_back_button://返回按钮
			finish();
			break;
		case R.id.confirmation_list_ok_button://确定按钮
			// No adapter, or a null address from it, leaves the screen open with nothing returned.
			GroupAddress ad = adapter != null ? adapter.getAdapterAddress() : null;
			if(ad != null){
				Intent list_con_intent= new Intent();
				list_con_intent.putExtra("group_buying_id", "GroupBuyingConsigneeList");
				list_con_intent.putExtra("from_class", "groupbuyingconsigneelistactivity");
				// The whole GroupAddress object is put in the result under "group_address" for the
				// caller to read.
				list_con_intent.putExtra("group_address", ad);
				setResult(RESULT_OK, list_con_intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 查询收货地址信息
	 */
	private boolean queryaddressinfo(){
		List<BasicNameValuePair> consignee_params = new ArrayList<BasicNameValuePair>();
		consignee_params.add(new BasicNameValuePair("num", "10"));
		String consignee_result = HttpRequest.doPost("/tuangou/consignee/list", consignee_params);
		Log.v("consignee", consignee_result);
		try {
			JSONObject consignee_json = new JSONObject(consignee_result);
			// If ret is anything but "0", or data is missing, the current list and adapter stay as
			// they are, but the panel is still hidden and true is returned.
			if(consignee_json.getString("ret").equals("0") && consignee_json.has("data")){
				group_list = new ArrayList<GroupAddress>();
				JSONArray json = consignee_json.getJSONArray("data");
				for(int i = 0;i<json.length();i++){
					GroupAddress gd = new GroupAddress();
					gd.consignee_id = json.getJSONObject(i).getString("id");
					gd.uId = json.getJSONObject(i).getString("uid");
					gd.consignee_name = json.getJSONObject(i).getString("name");
					gd.consignee_phone = json.getJSONObject(i).getString("phone");
					gd.consignee_address = json.getJSONObject(i).getString("address");
					group_list.add(gd);
				}
				adapter = new GroupBuyingConsigneeAdapter(this, group_list);
				// With 5 addresses the size exceeds 4 and the footer is removed; with 4 or fewer
				// it stays.
				if(group_list.size()>4 && addView!=null){
					consignee_lv.removeFooterView(addView);
				}
				consignee_lv.setAdapter(adapter);
			}
		} catch (Exception e) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(GroupBuyingConsigneeListActivity.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		hideProgress();
		return true;
	}
	//延迟隐藏加载进度
	private void hideProgress(){
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Created inside runOnUiThread, so the Handler is bound to the main looper, and
				// the panel hides 500 ms later.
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
		super.onResume();
		CrashHandler.current_classname = tag;
        MobclickAgent.onResume(this);
        CmccDataStatistics.onStart(this);
		// Queries on every resume, so returning from the add-address screen refreshes the list.
		queryaddressinfo();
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
