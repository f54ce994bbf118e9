/*
 * Shows the user's saved addresses fetched from the mall server so one can be picked, added,
 * edited or deleted, and returns the chosen address to the caller as the "address" extra with
 * RESULT_OK. onCreate reads the caller's extras, sets up the views and starts loadAddress, which
 * runs getAddress on a worker thread to refill address_list from the JSON reply. The worker then
 * posts a message to handler, which on the main thread builds the list adapter or refreshes it
 * after a delete. The adapter is given this activity, and deleteAddress, updateAddress and
 * finishActivity act on list positions.
 */
package com.lanravo.MaMaMall;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.mallLib.MaMaHelp.BaseActivity;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.mallLib.base.view.PullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.MaMaHelp.base.CrashHandler;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallSelectAddressAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallSelectAddress extends BaseActivity {

	/**
	 * Rebuilt on each successful load and only notified after a delete, so it always wraps the
	 * same address_list instance.
	 */
	private MallSelectAddressAdapter adapter;
	private ArrayList<MallAddress> address_list;// 给ListView使用的数据集
	private Button add_address_btn;
	private PullToRefreshListView lv;
	private ImageView backBtn;
	/**
	 * Message codes sent from worker threads to handler; each one also dismisses the loading
	 * dialog.
	 */
	private static final int LOAD_ADDRESS_SUCCESS = 1158;
	private static final int LOAD_ADDRESS_ERROR = 1159;
	/**
	 * Request code used for both the add and the edit screens, so either result triggers a reload.
	 */
	public static final int ADD_ADDRESS_ACTIVITY_RESULT = 1170;
	/**
	 * Id of the address the caller had selected. The back paths use it to return that same
	 * address.
	 */
	private String addressId = "";
	/**
	 * Written into CrashHandler.current_classname on every resume.
	 */
	private String tag = "MallSelectAddress";
	private static final int DELETE_ADDRESS_SUCCESS = 1168;
	private static final int DELETE_ADDRESS_ERROR = 1169;
	/**
	 * Passed unchanged to MallInputAddress in both add and update mode.
	 */
	private String isIdCardMark = "0";// 是否需要填写身份证信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_select_address);
		try {
			addressId = getIntent().getStringExtra("addressId");
			isIdCardMark = getIntent().getStringExtra("isIdCardMark");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created before loadAddress starts, because the worker thread clears and fills this list.
		address_list = new ArrayList<MallAddress>();
		initViews();
		loadAddress();
	}

	protected void initViews() {
		lv = (PullToRefreshListView) this.findViewById(R.id.lv);
		backBtn = (ImageView) this.findViewById(R.id.back_button);
		TextView mTitle = (TextView) this.findViewById(R.id.txt_title_text);
		mTitle.setText("选择地址");
		add_address_btn = (Button) findViewById(R.id.add_address_btn);
		backBtn.setOnClickListener(this);
		add_address_btn.setOnClickListener(this);
		// Stays visible until handler gets a load success or load error message.
		showLoadingDialog(this);
	}

	/**
	 * Back button returns the entry whose id matches addressId, or entry 0 if none matches.
	 * Example: ids [a, b, c] with addressId "b" gives position 1. If the list is empty, get(0)
	 * throws, no result is set, and the activity still finishes.
	 */
	public void onClick(View v) {
		if (v == backBtn) {
			int position = 0;
			try {
				for (int i = 0; i < address_list.size(); i++) {
					// No break, so the last matching entry wins.
					if (addressId.equals(address_list.get(i).address_id)) {
						position = i;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("address", address_list.get(position));
				setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		} else if (v == add_address_btn) {
			// 统计点击添加地址的次数
			if ("lmbang".equals("lamall")) {
				Tools.collectMamaMallButtonStringData(this, "null", "null",
						"address");
			}
			// Opens the input screen in "add" mode; a RESULT_OK result reloads the list in
			// onActivityResult.
			Intent intent = new Intent();
			intent.setClass(this, MallInputAddress.class);
			intent.putExtra("flag", "add");
			intent.putExtra("isIdCardMark", isIdCardMark);
			startActivityForResult(intent, ADD_ADDRESS_ACTIVITY_RESULT);
		}
		// Every click also reaches the base class handler.
		super.onClick(v);
	}

	/**
	 * getAddress does a blocking HTTP call, so it runs off the main thread and only reports the
	 * outcome through handler.
	 */
	private void loadAddress() {
		new Thread(new Runnable() {
			public void run() {
				if (getAddress()) {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ADDRESS_SUCCESS;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage();
					msg.what = LOAD_ADDRESS_ERROR;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread when the activity is constructed, so handleMessage runs where
	 * views may be changed.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_ADDRESS_SUCCESS:
				dismissLoading(MallSelectAddress.this);
				try {
					// The adapter gets the list, the selected id, and this activity twice.
					adapter = new MallSelectAddressAdapter(address_list,
							MallSelectAddress.this, addressId,
							MallSelectAddress.this);
					lv.setAdapter(adapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_ADDRESS_ERROR:
				dismissLoading(MallSelectAddress.this);
				break;
			case DELETE_ADDRESS_SUCCESS:
				dismissLoading(MallSelectAddress.this);
				// The worker has already removed the entry, so only a redraw is needed.
				adapter.notifyDataSetChanged();
				break;
			case DELETE_ADDRESS_ERROR:
				dismissLoading(MallSelectAddress.this);
				break;
			}
		}
	};

	/**
	 * Returns true only when ret is "0". That happens even if "data" has no address_list array,
	 * and then the list stays empty. Every other outcome shows a toast and returns false.
	 */
	private boolean getAddress() {
		try {
			if (Tools.isNetworkAvailable(MallSelectAddress.this) == false) {
				showShortToast(R.string.network_no_available);
				return false;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uriAPI = Define.mall_host + "/api-user-address/list";
		Logcat.v(uriAPI);
		try {
			// Cleared before the request, so a reload replaces entries and does not append to
			// them.
			if (null != address_list && address_list.size() > 0) {
				address_list.clear();
			}
			String strResult = HttpRequest.sendGetRequestWithMd5(this, uriAPI,
					null);
			Logcat.v("address_list" + strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.optString("ret");
			final String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			// Exceptions while parsing entries are caught inside this branch and still lead to
			// true. If the third entry throws, the first two stay in the list.
			if (ret.equalsIgnoreCase("0")) {
				try {
					// Only a "data" object holding an "address_list" array is read; any other
					// shape leaves the list empty.
					if (jsonObject.get("data") instanceof JSONObject) {
						JSONObject dataObject = jsonObject.optJSONObject("data");
						if (dataObject.has("address_list")
								&& dataObject.get("address_list") instanceof JSONArray) {
							JSONArray listArray = dataObject
									.optJSONArray("address_list");
							for (int i = 0; i < listArray.length(); i++) {
								JSONObject temp_jsonObject = listArray
										.optJSONObject(i);
								String address_id = temp_jsonObject
										.optString("address_id");
								String name = temp_jsonObject.optString("name");
								String prov = temp_jsonObject.optString("prov");
								String city = temp_jsonObject.optString("city");
								String district = temp_jsonObject
										.optString("district");
								String details = temp_jsonObject
										.optString("details");
								String phone = temp_jsonObject
										.optString("phone");
								String is_default = temp_jsonObject
										.optString("is_default");
								String id_card = temp_jsonObject
										.optString("id_card");
								String id_name = temp_jsonObject
										.optString("id_name");
								String id_photo = temp_jsonObject
										.optString("id_photo");
								String id_photo_contrary = temp_jsonObject
										.optString("is_photo_contrary");
								String is_idcard = temp_jsonObject
										.optString("is_idcard");

								// The constructor takes phone before name, which is not the order
								// in which the fields were read.
								MallAddress address = new MallAddress(
										address_id, prov, city, district,
										details, phone, name, is_default,
										id_card, id_name, id_photo,
										id_photo_contrary, is_idcard);
								address_list.add(address);
							}
						}
					}
				} catch (OutOfMemoryError e) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, "没有登录或登录超时", 1)
								.show();
					}
				});
				finish();
				startActivity(new Intent(this, Login.class));
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, "缺少参数diary_id", 1)
								.show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, msg, 1).show();
					}
				});
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallSelectAddress.this, "请求失败", 1).show();
				}
			});
		}
		// Reached by every path other than success, including the OutOfMemoryError catch.
		return false;
	}

	// 删除地址
	public void deleteAddress(final int position, String isDefault) {
		showLoadingDialog(this);
		if ("1".equals(isDefault)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您当前删除的是默认地址,默认地址删除后当前页第一条地址自动设置为默认地址。您确定要删除吗？");
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The id is read when the user confirms, using the position captured
							// at call time.
							final String address_id = address_list
									.get(position).address_id;
							new Thread(new Runnable() {
								@Override
								public void run() {
									if (deleteAddressById(address_id)) {
										address_list.remove(position);
										// Skipped when the last address was deleted, since get(0)
										// would throw.
										if (address_list.size() > 0) {
											address_list
													.get(0).default_setting = "1";
										}
										Message msg = handler.obtainMessage();
										msg.what = DELETE_ADDRESS_SUCCESS;
										handler.sendMessage(msg);
									} else {
										Message msg = handler.obtainMessage();
										msg.what = DELETE_ADDRESS_ERROR;
										handler.sendMessage(msg);
									}
								}
							}).start();
						}
					});
			builder.setNegativeButton("取消 ",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});
			// Not cancelable, so only the two buttons close the dialog.
			builder.setCancelable(false);
			builder.create().show();
		} else {
			final String address_id = address_list.get(position).address_id;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (deleteAddressById(address_id)) {
						address_list.remove(position);
						if (address_list.size() > 0) {
							address_list.get(0).default_setting = "1";
						}
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ADDRESS_SUCCESS;
						handler.sendMessage(msg);
					} else {
						Message msg = handler.obtainMessage();
						msg.what = DELETE_ADDRESS_ERROR;
						handler.sendMessage(msg);
					}
				}
			}).start();
		}
	}

	/**
	 * Sends address_id in a POST and reads the same ret codes as getAddress. Returns true only for
	 * "0"; network, parse and server errors return false after a toast.
	 */
	private boolean deleteAddressById(String address_id) {
		try {
			if (Tools.isNetworkAvailable(MallSelectAddress.this) == false) {
				showShortToast(R.string.network_no_available);
				return false;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String uriAPI = Define.mall_host + "/api-user-address/delete";
		try {
			// A LinkedHashMap keeps the parameters in the order they are put.
			LinkedHashMap<String, String> hashmap = new LinkedHashMap<String, String>();
			hashmap.put("address_id", address_id);
			String strResult = HttpRequest.sendPostRequestWithMd5(this, uriAPI,
					hashmap);
			Logcat.v("delete_address" + strResult);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(strResult);
			} catch (JSONException e1) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
			String ret = jsonObject.optString("ret");
			final String msg = jsonObject.optString("msg");
			jsonObject.optString("timestamp");
			if (ret.equalsIgnoreCase("0")) {
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, "没有登录或登录超时", 1)
								.show();
					}
				});
				finish();
				startActivity(new Intent(this, Login.class));
			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, "缺少参数diary_id", 1)
								.show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(MallSelectAddress.this, msg, 1).show();
					}
				});
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(MallSelectAddress.this, "请求失败", 1).show();
				}
			});
		}
		return false;
	}

	// 点击后,返回到上一个界面
	@Override
	public void finishActivity(int position) {
		Intent intent = new Intent();
		intent.putExtra("address", address_list.get(position));
		setResult(RESULT_OK, intent);
		finish();
	}

	// 进入编辑地址界面
	public void updateAddress(int position) {
		Intent intent = new Intent();
		intent.setClass(this, MallInputAddress.class);
		intent.putExtra("flag", "update");
		intent.putExtra("isIdCardMark", isIdCardMark);
		intent.putExtra("address", address_list.get(position));
		startActivityForResult(intent, ADD_ADDRESS_ACTIVITY_RESULT);
	}

	// 添加或编辑地址后回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A canceled add or edit leaves the list as it is.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADD_ADDRESS_ACTIVITY_RESULT:
				showLoadingDialog(this);
				try {
					// loadAddress starts its own worker, so this outer thread only launches it.
					new Thread(new Runnable() {
						public void run() {
							loadAddress();
						}
					}).start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		CrashHandler.current_classname = tag;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			int position = 0;
			try {
				for (int i = 0; i < address_list.size(); i++) {
					if (addressId.equals(address_list.get(i).address_id)) {
						position = i;
					}
				}
				Intent intent = new Intent();
				intent.putExtra("address", address_list.get(position));
				setResult(RESULT_OK, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
