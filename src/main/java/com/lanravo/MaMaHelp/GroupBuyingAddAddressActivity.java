/*
 * Collects a consignee's name, phone and address and sends them to the server, either as a new
 * address or as an edit of the GroupAddress passed in the starting intent. onCreate reads the
 * "group_type" extra and, for "isUpdate", fills the fields from that address. The OK button trims
 * the three inputs into fields, shows the overlay and starts a background thread that runs
 * addConsignee or updateConsignee. Those methods parse the JSON "ret" code and close the screen on
 * "0". They post their toasts and the delayed hiding of the overlay back to the UI thread.
 */
package com.lanravo.MaMaHelp;

import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.domain.GroupAddress;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/** 团购收货人信息 */
public class GroupBuyingAddAddressActivity extends LmbBaseActivity implements
		View.OnClickListener {
	private Button group_buying_consignee_information_back_btn, group_buying_consignee_information_ok_btn;
	private EditText group_buying_consignee_name_et, group_buying_consignee_phone_et, group_buying_consignee_address_et;
	private LinearLayout progress_ll;// 进度条layout
	private String name, phone, address, group_type;
	private List<GroupAddress> group_list;
	private String tag = "GroupBuyingAddressActivity";
	/**
	 * Set only in update mode; updateConsignee sends its consignee_id as the "cid" parameter.
	 */
	private GroupAddress adu;// 需要修改的收货人信息使用
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records this screen's tag for the crash handler; onResume sets it again when the user
		// comes back.
		CrashHandler.current_classname = tag;
		setContentView(R.layout.group_buying_consignee_information);
		initView();		
		// Chooses the request: onClick compares this value with "isAdd" and "isUpdate".
		group_type = getIntent().getStringExtra("group_type");
		if ("isUpdate".equals(group_type)) {// 修改
			adu = (GroupAddress) getIntent().getSerializableExtra("group_info");
			group_buying_consignee_name_et
					.setText(adu.consignee_name);
			group_buying_consignee_phone_et.setText(adu
					.consignee_phone);
			group_buying_consignee_address_et.setText(adu
					.consignee_address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_buying_consignee_information_back_btn:// 返回
			finish();
			break;
		case R.id.group_buying_consignee_information_ok_btn:// 确定
			// The trimmed values go into fields because the worker thread started below reads
			// them; input of only spaces trims to "" and fails the check that follows.
			name = group_buying_consignee_name_et.getText().toString().trim();
			phone = group_buying_consignee_phone_et.getText().toString().trim();
			address = group_buying_consignee_address_et.getText().toString()
					.trim();
			if (!"".equals(name) && !"".equals(phone) && !"".equals(address)) {
				// The overlay consumes touches (see initView), so OK cannot be pressed again while
				// the request runs.
				progress_ll.setVisibility(View.VISIBLE);
				if (group_type.equals("isAdd")) {// 添加
					new Thread(new Runnable() {

						@Override
						public void run() {
							addConsignee();
						}
					}).start();
				} else if (group_type.equals("isUpdate")) {// 修改
					new Thread(new Runnable() {
						@Override
						public void run() {
							// 修改地址
							updateConsignee();

						}
					}).start();
				}
			} else {
				Toast.makeText(this, "请输入您的完整后提交..", Toast.LENGTH_LONG)
						.show();
			}
			break;

		default:
			break;
		}
	}

	private void initView() {
		group_buying_consignee_information_back_btn = (Button) findViewById(R.id.group_buying_consignee_information_back_btn);
		group_buying_consignee_information_ok_btn = (Button) findViewById(R.id.group_buying_consignee_information_ok_btn);
		group_buying_consignee_name_et = (EditText) findViewById(R.id.group_buying_consignee_name_et);
		group_buying_consignee_phone_et = (EditText) findViewById(R.id.group_buying_consignee_phone_et);
		group_buying_consignee_address_et = (EditText) findViewById(R.id.group_buying_consignee_address_et);
		group_buying_consignee_information_back_btn.setOnClickListener(this);
		group_buying_consignee_information_ok_btn.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch, so the visible overlay blocks taps meant for the
		// form beneath it.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
	}

	/**
	 * Callable from worker threads: it moves to the UI thread, then waits 500 ms before hiding the
	 * overlay.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Created inside the UI-thread runnable so the Handler is bound to the main
				// looper.
				Handler x = new Handler();
				x.postDelayed(new Runnable() {
					@Override
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 500);
			}
		});
	}

	// 添加收货地址
	private boolean addConsignee() {
		// Runs on the worker thread; posts name, phone and address as form pairs to the add
		// endpoint.
		List<BasicNameValuePair> addConsignee = new ArrayList<BasicNameValuePair>();
		addConsignee.add(new BasicNameValuePair("name", name));// 收货人姓名
		addConsignee.add(new BasicNameValuePair("phone", phone));// 收货人手机
		addConsignee.add(new BasicNameValuePair("address", address));

		String result = HttpRequest.doPost("/tuangou/consignee/add",
				addConsignee);
		JSONObject object = null;
		try {
			// A response that is not valid JSON lands in the catch below, which shows a busy
			// message and hides the overlay.
			object = new JSONObject(result);
		} catch (JSONException e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupBuyingAddAddressActivity.this, "网络繁忙,请稍后再试!",
							Toast.LENGTH_SHORT).show();
					hideProgress();
				}
			});
			return false;
		}
		try {
			String ret = object.getString("ret");
			// "0" closes the screen; the confirm screen that opened it in add mode runs load again
			// in its onResume, so the new address shows.
			if (ret.equals("0")) {
				this.finish();
			} else if (ret.equals("751203")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupBuyingAddAddressActivity.this, "收货地址数量超过最大限制.",
								Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		hideProgress();
		return true;

	}

	// 修改收货地址
	private boolean updateConsignee() {

		// Unlike addConsignee, this builds the full URL and uses sendPostRequest with a
		// LinkedHashMap, which keeps the insertion order cid, name, phone, address.
		String uriAPI = Define.host + "/tuangou/consignee/update";
		try {
			LinkedHashMap<String, String> to_encode_str = new LinkedHashMap<String, String>();
			to_encode_str.put("cid", adu.consignee_id);
			to_encode_str.put("name", name);
			to_encode_str.put("phone", phone);
			to_encode_str.put("address", address);
			String strResult = HttpRequest.sendPostRequest(this, uriAPI,
					to_encode_str);

			JSONObject object = null;
			try {
				object = new JSONObject(strResult);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(GroupBuyingAddAddressActivity.this,
								"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
						hideProgress();
					}
				});
				return false;
			}
			try {
				String ret = object.getString("ret");
				if (ret.equals("0")) {
					this.finish();
				} else if (ret.equals("751203")) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupBuyingAddAddressActivity.this,
									" ID参数参数错误.", Toast.LENGTH_LONG).show();
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(GroupBuyingAddAddressActivity.this,
							"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					hideProgress();

				}
			});
			return false;
		}

		hideProgress();
		return true;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
		// The two analytics agents are paired across the lifecycle: resume/pause for one,
		// start/stop for the other.
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);// @cmcc
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);// @cmcc
	}

}
