/*
 * Lists the user's mall addresses and lets the user add, edit or delete one. Network work runs on
 * plain background threads: loadAddress calls getAddress, which refills the shared address_list in
 * place, and deleteAddress calls deleteAddressById and then removes the row. Each thread reports
 * back through MyHandler, which updates the reload screen, the adapter and the loading dialog on
 * the main thread. Add and edit open MallInputAddress with START_ACTIVITY_FOR_RESULT, and a
 * RESULT_OK reply reloads the whole list. Server error messages and session expiry are shown as
 * toasts through runOnUiThread.
 */
package com.lanravo.MaMaHelp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.MallInputAddress;
import com.lanravo.adapter.MallAddressManagerAdapter;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.widget.ClickScreenToReload;
import com.lanravo.library.pulltorefresh.LMBPullToRefreshListView;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.HttpRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地址管理
 */
public class LMBAddressManager extends LmbBaseActivity {

	/**
	 * Request code used for both add and edit; onActivityResult reloads the list only for this
	 * code.
	 */
	public static final int START_ACTIVITY_FOR_RESULT = 1166;

	public Button add_address_btn;

	public LMBPullToRefreshListView lv;
	public MallAddressManagerAdapter adapter;

	// 地址列表
	public ArrayList<MallAddress> address_list;

	public ImageButton circle_btn;
	public Animation mAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);

		// Created in onCreate on the main thread, so its messages are handled there; it must exist
		// before loadAddress starts a thread that posts to it.
		handler = new MyHandler(this);
		setContentView(R.layout.lmb_select_address);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("我的地址");

		// Created before loadAddress, because getAddress fills this list and the adapter later
		// wraps the same instance.
		address_list = new ArrayList<MallAddress>();

		initViews();
		loadAddress();
	}

	private ClickScreenToReload mClickScreenToReload; // 点击重新加载
	@Override
	protected void initViews() {
		mClickScreenToReload = (ClickScreenToReload) findViewById(R.id.clickScreenReload);
		// The reload screen covers the list while the first load runs; MyHandler hides it once
		// addresses arrive.
		mClickScreenToReload.setVisibility(View.VISIBLE);
		mClickScreenToReload.setReloadClick(new ClickScreenToReload.Reload() {
			@Override
			public void OnReloadClick(View view) {
				loadAddress();
			}
		});

		lv = (LMBPullToRefreshListView) findViewById(R.id.lv);
		add_address_btn = (Button) findViewById(R.id.add_address_btn);
		add_address_btn.setOnClickListener(this);
		circle_btn = (ImageButton) this.findViewById(R.id.circle_btn);

		Tools.startCircleLoading(this, circle_btn, mAnimation);

		SkinUtil.setTextColor(findViewById(R.id.add_address_btn), "red_1");
	}

	@Override
	public void onClick(View arg0) {
		super.onClick(arg0);
		if (arg0 == add_address_btn) {

			Intent intent = new Intent();
			intent.setClass(LMBAddressManager.this, MallInputAddress.class);
			intent.putExtra("flag", "add");
			intent.putExtra("isIdCardMark", "-1");
			startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);
		}
	}

	// 获取地址的handler
	public static final int LOAD_ADDRESS_SUCCESS = 1160;
	public static final int LOAD_ADDRESS_ERROR = 1161;
	// 删除地址的handler
	public static final int DELETE_ADDRESS_SUCCESS = 1164;
	public static final int DELETE_ADDRESS_ERROR = 1165;
	private MyHandler handler;

	/**
	 * Static and holding only a WeakReference, so a pending message does not keep a finished
	 * activity alive; a message that arrives after the activity is gone is dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<LMBAddressManager> ref;
		private MyHandler(LMBAddressManager activity) {
			ref = new WeakReference<LMBAddressManager>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LMBAddressManager activity = ref.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case LOAD_ADDRESS_SUCCESS:
				// A new adapter is built over the same list on every successful load; a list with
				// no addresses shows the no_data empty state instead.
				if (activity.address_list != null && activity.address_list.size() > 0) {
					activity.mClickScreenToReload.setVisibility(View.GONE);
					activity.adapter = new MallAddressManagerAdapter(activity.address_list, activity);
					activity.lv.setAdapter(activity.adapter);
				} else {
					activity.mClickScreenToReload.setVisibility(View.VISIBLE);
					activity.mClickScreenToReload.setloadEmpty(activity.getString(R.string.no_data));
				}
				break;
			// Covers offline, bad JSON, error codes and exceptions, since getAddress returns false
			// for all of them.
			case LOAD_ADDRESS_ERROR:
				activity.mClickScreenToReload.setVisibility(View.VISIBLE);
				activity.mClickScreenToReload.setloadfail();
				break;
			// The delete thread has already removed the item from address_list, so refreshing the
			// adapter is enough to update the rows.
			case DELETE_ADDRESS_SUCCESS:
				activity.adapter.notifyDataSetChanged();
				activity.dismissLoading(activity);
				break;

			case DELETE_ADDRESS_ERROR:
				activity.dismissLoading(activity);
				break;
			// Any other message code only closes the loading dialog.
			default:
				activity.dismissLoading(activity);
				break;
			}
		}
	}

	/**
	 * Runs getAddress off the main thread and maps its true or false result to
	 * LOAD_ADDRESS_SUCCESS or LOAD_ADDRESS_ERROR.
	 */
	public void loadAddress() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean flag = getAddress();
				if (flag) {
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
	 * 获取地址
	 */
	public boolean getAddress() {

		// 不能运行在主线程中
		try {
			// Offline: a toast is shown and false returned, which loadAddress turns into the fail
			// screen. An exception from the check is only printed, and the request goes ahead.
			if (!BaseTools.isNetworkAvailable(LMBAddressManager.this)) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LMBAddressManager.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		final String url = BaseDefine.mall_host + "/api-user-address/list";
		try {
			// Cleared in place rather than replaced, because an existing adapter holds this same
			// list instance.
			if (address_list != null && address_list.size() > 0) {
				address_list.clear();
			}
			// A blocking GET; the reply must be a JSON object with ret and msg, and on success
			// data.address_list.
			String result = HttpRequest.sendGetRequestWithMd5(this, url, null);
			Logcat.v("address_list" + result);

			JSONObject json = null;
			// A body that is not valid JSON gives a busy toast and false.
			try {
				json = new JSONObject(result);
			} catch (JSONException ex) {
				LMBAddressManager.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LMBAddressManager.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}

			String ret = json.optString("ret");
			String msg = json.optString("msg");
			// ret "0" returns true even when data or address_list is missing or of another type,
			// which leads to the empty state.
			if (ret.equalsIgnoreCase("0")) {

				try {
					if (json.get("data") instanceof JSONObject) {
						JSONObject data = json.optJSONObject("data");
						if (data.has("address_list")) {
							if (data.get("address_list") instanceof JSONArray) {
								JSONArray address_list_json = data.optJSONArray("address_list");
								for (int i = 0; i < address_list_json.length(); i++) {
									// Each field is read with optString, so a missing key does not
									// throw.
									JSONObject address_json = address_list_json.optJSONObject(i);
									String address_id = address_json.optString("address_id");
									String name = address_json.optString("name");
									String prov = address_json.optString("prov");
									String city = address_json.optString("city");
									String district = address_json.optString("district");
									String details = address_json.optString("details");
									String phone = address_json.optString("phone");
									String id_card = address_json.optString("id_card");
									String id_photo = address_json.optString("id_photo");
									String id_name = address_json.optString("id_name");
									String is_photo_contrary = address_json.optString("is_photo_contrary");
									String is_default = address_json.optString("is_default");
									String is_idcard = address_json.optString("is_idcard");

									// The arguments follow the MallAddress constructor order, not
									// the order the fields were read: name comes after phone, and
									// id_name comes before id_photo.
									MallAddress address = new MallAddress(address_id, prov, city, district, details, phone, name, is_default, id_card, id_name, id_photo, is_photo_contrary, is_idcard);
									address_list.add(address);

								}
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
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LMBAddressManager.this, "没有登录或登录超时", Toast.LENGTH_LONG).show();
					}
				});
				this.finish();
				AppManagerWrapper.getInstance().getAppManger().startLogin(this, null);
			} else if (ret.equals("261701")) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LMBAddressManager.this, "缺少参数diary_id", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				// Any other code shows the server's msg text.
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LMBAddressManager.this, msg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (Exception e) {
			// Any other failure, such as the request throwing, shows the generic error for code -2
			// and returns false.
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showShortToast(HttpUtils.generateErrCode(-2));
				}
			});
		}
		return false;
	}

	/**
	 * position indexes address_list. The loading dialog is shown before either branch, and
	 * default_setting "1" asks for confirmation before deleting.
	 */
	public void deleteAddress(final int position, final String default_setting) {
		showLoadingDialog(this);
		if ("1".equals(default_setting)) {
			// 判断是否删除的是默认地址
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您当前删除的是默认地址,默认地址删除后当前页第一条地址自动设置为默认地址。您确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Tools.startCircleLoading(LMBAddressManager.this, circle_btn, mAnimation);
					// The id is read on the main thread before the thread starts, so the request
					// uses the id of the row that was confirmed.
					final String address_id = address_list.get(position).address_id;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (deleteAddressById(address_id)) {
								// On success the row is removed by position, and the new first
								// address is marked default in the local list, as the dialog
								// message describes.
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
			});
			builder.setNegativeButton("取消 ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setCancelable(false);
			builder.create().show();

		} else {

			// A non-default delete follows the same path without confirmation, and it also marks
			// the first remaining address as default.
			Tools.startCircleLoading(LMBAddressManager.this, circle_btn, mAnimation);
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
	 * 通过id删除某个地址
	 */
	public boolean deleteAddressById(String address_id) {
		try {
			if (!BaseTools.isNetworkAvailable(LMBAddressManager.this)) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(LMBAddressManager.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A blocking POST with address_id; only ret "0" returns true, and every other path returns
		// false.
		String url = BaseDefine.mall_host + "/api-user-address/delete";
		try {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("address_id", address_id);
			String json1 = HttpRequest.sendPostRequestWithMd5(this, url, params);
			Logcat.v("delete_address" + json1);
			JSONObject json = null;
			try {
				json = new JSONObject(json1);
			} catch (JSONException ex) {
				LMBAddressManager.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShortToast(HttpUtils.generateErrCode(-2));
					}
				});
				return false;
			}

			String ret = json.optString("ret");
			String msg = json.optString("msg");
			if (ret.equalsIgnoreCase("0")) {
				return true;
			} else if (ret.equals("261101")) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShortToast("没有登录或登录超时");
					}
				});
				this.finish();
				Intent intent3 = new Intent(this, Login.class);
				startActivity(intent3);
			} else if (ret.equals("261701")) {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShortToast("缺少参数diary_id");
					}
				});

			} else {
				this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showShortToast(msg);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A request failure here reports code -1, while an unparseable body above
					// reports -2.
					showShortToast(HttpUtils.generateErrCode(-1));
				}
			});
		}
		return false;
	}

	/**
	 * Opens the input screen in update mode; the address extra is added only when position is
	 * within the list, otherwise the screen opens without it.
	 */
	public void updateAddress(int position) {

		Intent intent = new Intent();
		intent.setClass(LMBAddressManager.this, MallInputAddress.class);
		intent.putExtra("flag", "update");
		intent.putExtra("isIdCardMark", "-1");

		if (address_list.size() > position) {
			intent.putExtra("address", address_list.get(position));
		}
		startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed results change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		if (requestCode == START_ACTIVITY_FOR_RESULT) {
			try {
				// The returned intent is not read; the spinner restarts and the whole list is
				// fetched again.
				Tools.startCircleLoading(LMBAddressManager.this, circle_btn, mAnimation);
				loadAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
