/*
 * Shows the order confirmation for a group-buy item, with product name, price and one consignee
 * address, then hands these to GroupBuyingOrderInfoActivity. Every onResume calls load. load
 * stores or restores the buy id in the default SharedPreferences and starts two threads: one
 * fetches consignee addresses into group_list, the other fetches the item details. When from_class
 * is "topic", the first address is shown, or an add prompt if there are none. Otherwise it shows
 * the address picked in GroupBuyingConsigneeListActivity, which onActivityResult stores in ga
 * before the next onResume runs load.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cmcc.sdk.CmccDataStatistics;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.domain.GroupAddress;
import com.lanravo.utils.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 团购确认订单页 */
public class GroupBuyingConfirmNewsActivity extends LmbBaseActivity implements
		View.OnClickListener {
	/**
	 * Id sent to the item-details request; load sets it from the intent or from the "buy_id"
	 * preference.
	 */
	private String buyid;
	private TextView goods_price_value_tv, good_price_tv, goods_title_tv,
			consignee_name_tv,
			consignee_cellphone_tv, consignee_address_tv,consignee_id_tv;
	private Button confirmation_back_button, submit_order_btn, address_add_btn;// 返回键,提交订单按钮
	private ImageButton confirmation_update_addressinfo;// 修改地址

	private LinearLayout progress_ll;// 进度条layout
	/**
	 * Null until an address response with ret "0" and a "data" array arrives; the UI code tests
	 * for null as well as empty.
	 */
	private List<GroupAddress> group_list = null;
	private SharedPreferences sp;
	private String tag = "GroupBuyingConfirmNewsActivity";
	private RelativeLayout consignee_information2_rl,consignee_information_all1_rl,consignee_information_all2_rl;
	/**
	 * onCreate replaces this with the "from_class" extra; only the exact string "topic" selects
	 * the first-address display.
	 */
	private String from_class="topic";
	/**
	 * Address chosen in the consignee list, set by onActivityResult and shown when from_class is
	 * not "topic".
	 */
	GroupAddress ga;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_buying_confirmation);
		CrashHandler.current_classname = tag;
		initView();
		from_class = getIntent().getStringExtra("from_class");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirmation_back_button: {// 返回键
			finish();
		}
			break;
		case R.id.confirmation_update_addressinfo: {// 修改地址
			Intent updIntent = new Intent(GroupBuyingConfirmNewsActivity.this,
					GroupBuyingConsigneeListActivity.class);
			// Sends the addresses loaded by load as an Object array; the choice comes back to
			// onActivityResult under the same request code 307.
			updIntent.putExtra("group_list", group_list.toArray());
			startActivityForResult(updIntent, 307);
		}
			break;
		case R.id.submit_order_btn: {// 提交订单
			Intent intent = new Intent();
			intent.putExtra("address_id", consignee_id_tv.getText().toString());
			intent.putExtra("product_name", goods_title_tv.getText().toString());
			intent.putExtra("product_price", goods_price_value_tv.getText().toString());
			intent.putExtra("information_name", consignee_name_tv.getText().toString());
			intent.putExtra("information_phone", consignee_cellphone_tv.getText().toString());
			intent.putExtra("information_address", consignee_address_tv.getText().toString());
			// Read from the "buy_id" preference, which load writes or reuses.
			intent.putExtra("group_id", sp.getString("buy_id", "0"));
			intent.setClass(this, GroupBuyingOrderInfoActivity.class);
			startActivity(intent);
		}
			break;
			// Opens the form in add mode; when it closes, onResume runs load again and the new
			// address appears.
			case R.id.consignee_information2_rl:// 添加收货人信息
				Intent addIntent = new Intent(this, GroupBuyingAddAddressActivity.class);
				addIntent.putExtra("group_type", "isAdd");
				startActivity(addIntent);
				break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {

	}

	private void initView() {
		confirmation_back_button = (Button) findViewById(R.id.confirmation_back_button);// 返回
		goods_title_tv = (TextView) findViewById(R.id.goods_title_tv);// 商品名
		goods_price_value_tv = (TextView) findViewById(R.id.goods_price_value_tv);// 商品价格
		confirmation_update_addressinfo = (ImageButton) findViewById(R.id.confirmation_update_addressinfo);// 修改addressinfo
		submit_order_btn = (Button) findViewById(R.id.submit_order_btn);// 提交订单按钮

		consignee_name_tv = (TextView) findViewById(R.id.consignee_name_tv);// 收货人信息_name
		consignee_cellphone_tv = (TextView) findViewById(R.id.consignee_cellphone_tv);// 收货人信息_cellphone
		consignee_address_tv = (TextView) findViewById(R.id.consignee_address_tv);// 收货人信息_address
		consignee_information_all1_rl = (RelativeLayout) findViewById(R.id.consignee_information_all1_rl);
		consignee_information_all2_rl = (RelativeLayout) findViewById(R.id.consignee_information_all2_rl);
		good_price_tv = (TextView) findViewById(R.id.goods_price_tv);// 价格

		confirmation_back_button.setOnClickListener(this);
		submit_order_btn.setOnClickListener(this);
		confirmation_update_addressinfo.setOnClickListener(this);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// Returning true consumes every touch, so the visible overlay blocks the screen while
		// loading.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		consignee_id_tv = (TextView) findViewById(R.id.consignee_information_id);
		consignee_information2_rl = (RelativeLayout) findViewById(R.id.consignee_information2_rl);
		consignee_information2_rl.setOnClickListener(this);
		
	}

	/**
	 * Callable from worker threads; hides the overlay 500 ms later on the UI thread.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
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

	/**
	 * When the "group_buying_id" extra equals "GroupBuyingConsigneeList", the id saved earlier in
	 * preferences is reused (default "0"). Any other value becomes buyid and is committed to
	 * preferences, so later returns find it.
	 */
	private void load() {
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (!getIntent().getStringExtra("group_buying_id").equals(
				"GroupBuyingConsigneeList")) {
			buyid = getIntent().getStringExtra("group_buying_id");
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("buy_id", getIntent().getStringExtra("group_buying_id"));
			editor.commit();
		} else {
			buyid = sp.getString("buy_id", "0");
		}
		// Both threads below start at once. The details thread hides the overlay at its end, and
		// either thread hides it on a JSON parse error.
		progress_ll.setVisibility(View.VISIBLE);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取收货人信息
				List<BasicNameValuePair> consignee_params = new ArrayList<BasicNameValuePair>();
				consignee_params.add(new BasicNameValuePair("num", "10"));
				String consignee_result = HttpRequest.doPost(
						"/tuangou/consignee/list", consignee_params);
				Log.v("consignee", consignee_result);
				JSONObject consignee_json = null;
				try {
					consignee_json = new JSONObject(consignee_result);
					// The list is rebuilt only when ret is "0" and "data" exists; otherwise
					// group_list keeps its previous value, which is null on the first load.
					if (consignee_json.getString("ret").equals("0")) {
						if (consignee_json.has("data")) {
							 group_list = new ArrayList<GroupAddress>();
							JSONArray json = consignee_json
									.getJSONArray("data");
							// Each entry must have id, uid, name, phone and address. A missing key
							// throws JSONException, which skips the display update and shows the
							// busy toast.
							for (int i = 0; i < json.length(); i++) {
								GroupAddress gd = new GroupAddress();
								gd.consignee_id = json.getJSONObject(i)
										.getString("id");
								gd.uId = json.getJSONObject(i)
										.getString("uid");
								gd.consignee_name = json.getJSONObject(i)
										.getString("name");
								gd.consignee_phone = json.getJSONObject(i)
										.getString("phone");
								gd.consignee_address = json.getJSONObject(i)
										.getString("address");
								group_list.add(gd);
							}
						} 
					}

					// The display update is posted whatever ret was, using whatever group_list
					// holds at that point.
					runOnUiThread(new Runnable() {
						public void run() {
							Log.v("tag", from_class );
							if ("topic".equals(from_class)) {
								//从团购详情进入
								Log.v("tag", "noin");
								// Covers both cases, a missing list and an empty one: the address
								// block is hidden and the add-address block is shown.
								if (group_list == null || group_list.isEmpty()) {//没有收货地址
									consignee_information_all1_rl.setVisibility(View.GONE);
									consignee_information_all2_rl.setVisibility(View.VISIBLE);
								} else {//存在收货地址
									Log.v("tag", group_list.size()+"group_list.size()");
									Log.v("tag", group_list.get(0).consignee_name+"group_list.get(0).getConsignee_name()");
									consignee_information_all1_rl.setVisibility(View.VISIBLE);
									consignee_information_all2_rl.setVisibility(View.GONE);
									// The id is kept in a TextView so the submit branch of onClick
									// can read it back as "address_id".
									consignee_id_tv.setText(group_list
											.get(0).consignee_id);
									consignee_name_tv.setText("姓名："
											+ group_list.get(0)
													.consignee_name);
									consignee_cellphone_tv.setText("电话："
											+ group_list.get(0)
													.consignee_phone);
									consignee_address_tv.setText("地址："
											+ group_list.get(0)
													.consignee_address);
								}
							} else {//从修改收货人列表进入
								//显示收货人的选择的收货人信息
								Log.v("tag","inin");
								// Displays ga, the address that onActivityResult stored from the
								// consignee list.
								consignee_information_all1_rl.setVisibility(View.VISIBLE);
								consignee_information_all2_rl.setVisibility(View.GONE);
								consignee_name_tv.setText("姓名："
										+ ga.consignee_name);
								consignee_cellphone_tv.setText("电话："
										+ ga.consignee_phone);
								consignee_address_tv.setText("地址："
										+ ga.consignee_address);
								consignee_id_tv.setText(ga.consignee_id);
							}
						}

					});

				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupBuyingConfirmNewsActivity.this,
									"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					e1.printStackTrace();
				}
			}
		}).start();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 获取团购信息
				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
				Log.v("buyid", buyid);
				params.add(new BasicNameValuePair("id", buyid));
				String strResult = HttpRequest.doPost("/tuangou/view", params);
				Log.v("strResult", strResult);
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(strResult);
				} catch (JSONException e1) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(GroupBuyingConfirmNewsActivity.this,
									"网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
							hideProgress();
						}
					});
					e1.printStackTrace();
					return;
				}

				try {
					String ret = jsonObject.getString("ret");
					// Two codes are only logged, "751002" posts a toast, and "0" fills the product
					// views; in every case the run still reaches hideProgress.
					if (ret.equals("751001")) {
						Log.v("ret", "参数错误");
					} else if (ret.equals("100001")) {
						Log.v("ret", "没有登录...");
					} else if (ret.equals("751002")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(GroupBuyingConfirmNewsActivity.this,
										"团购已被删除", Toast.LENGTH_LONG).show();
							}
						});
					} else if (ret.equals("0")) {
						final String product_name = jsonObject.getJSONObject(
								"data").getString("product_name");
						final String cur_price = jsonObject.getJSONObject(
								"data").getString("cur_price");
						jsonObject.getJSONObject("data")
								.getString("end_time");
						final String is_buy = jsonObject.getJSONObject("data")
								.getString("is_buy");
						runOnUiThread(new Runnable() {
							public void run() {
								good_price_tv.setVisibility(View.VISIBLE);
								goods_title_tv.setText(product_name);
								goods_price_value_tv.setText(cur_price);

								// When is_buy is "0", submitting is disabled and a non-cancelable
								// dialog appears whose button closes the screen. isFinishing
								// prevents showing the dialog on an activity that is already
								// closing.
								if (is_buy.equals("0")) {
									submit_order_btn.setClickable(false);
									if (!isFinishing()) {
										try {

											AlertDialog.Builder builder = new AlertDialog.Builder(
													GroupBuyingConfirmNewsActivity.this);
											builder.setMessage("商品已过期")
													.setCancelable(false)
													.setPositiveButton(
															"确定",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {
																	GroupBuyingConfirmNewsActivity.this
																			.finish();
																}
															});
											AlertDialog alert = builder
													.create();
											alert.show();

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						});
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Reached after any ret code and after a JSONException while reading the details,
				// so the overlay is hidden in each of these cases.
				hideProgress();
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
		MobclickAgent.onResume(this);
		CmccDataStatistics.onStart(this);// @cmcc
		// Reloads on every resume, including returns from the add form or the consignee list, so
		// new or chosen addresses appear.
		load();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		CmccDataStatistics.onStop(this);// @cmcc
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 307:
			// Only a RESULT_OK reply replaces from_class and ga; otherwise the previous values
			// stay for the load in the next onResume.
			if (resultCode == RESULT_OK) {
				from_class = data.getStringExtra("from_class");
				ga = (GroupAddress) data.getSerializableExtra("group_address");
			}
			break;

		default:
			break;
		}
	}

}
