/*
 * Shows the signed-in user's mall shipping addresses and lets the user add, edit, delete or pick
 * one. onCreate builds the views with a blocking spinner, then loadAddress runs getAddress on a
 * worker thread to refill address_list. It posts a message to handler, which on the main thread
 * either binds a new adapter or shows the empty or error page. deleteAddress and updateAddress are
 * public and take a list position; a delete removes the entry on a worker thread and reports
 * through the same handler. A RESULT_OK return from the address editor triggers a full reload, and
 * the default address text is cached in preferences under a per-user key.
 */
package com.lanravo.mallLib.MaMaMall.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lzy.okgo.utils.HttpUtils;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaMall.MallInputAddress;
import com.lanravo.R;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.base.utils.PreferenceUtil;
import com.lanravo.mallLib.MaMaHelp.domain.MallAddress;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.Mall.adapter.MallAddressManagerAdapter;
import com.lanravo.mallLib.base.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallAddressManager extends LmbBaseActivity {
	/**
	 * Values for Message.what posted to handler: the load pair comes from loadAddress and the
	 * delete pair from deleteAddress; the numbers only need to differ from each other.
	 */
	public static final int LOAD_ADDRESS_SUCCESS = 0x488;
	public static final int LOAD_ADDRESS_ERROR = 0x489;
	public static final int DELETE_ADDRESS_SUCCESS = 0x48C;
	public static final int DELETE_ADDRESS_ERROR = 0x48D;

	/**
	 * Request code used for both the add and the edit launches of MallInputAddress;
	 * onActivityResult reloads only for this code.
	 */
	public static final int START_ACTIVITY_FOR_RESULT = 0x48E;

	private PullToRefreshListView lv;
	private MallAddressManagerAdapter adapter;
	/**
	 * Created once in onCreate and refilled in place; the adapter is built over this same
	 * instance, and worker threads clear, fill and remove from it.
	 */
	private ArrayList<MallAddress> address_list;
	private Button add_address_btn;
	private TextView title_tv;
	private Animation mAnimation;
	private LinearLayout progress_ll;
	private ImageButton circle_btn;
	private RelativeLayout error_page_rl;
	private ImageView error_page_iv;
	private Button error_show_btn;
	private TextView error_show_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lmall_mall_select_address);
		if (this.getIntent() != null) {
			// Read before loadAddress so updateAddress can tell picker mode (1) from plain
			// management; stays -1 when the extra is absent.
			from = this.getIntent().getIntExtra("from", -1);
		}
		address_list = new ArrayList<MallAddress>();
		initViews();
		loadAddress();
	}

	@Override
	protected void initViews() {

		lv = (PullToRefreshListView) findViewById(R.id.lv);
		findViewById(R.id.back_button).setOnClickListener(this);
		add_address_btn = (Button) findViewById(R.id.add_address_btn);
		add_address_btn.setOnClickListener(this);
		title_tv = (TextView) findViewById(R.id.txt_title_text);
		title_tv.setText("我的地址");
		progress_ll = (LinearLayout) findViewById(R.id.init_progress_ll);
		// Returning true consumes every touch, so while the overlay is visible the list beneath
		// cannot be tapped.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				return true;
			}
		});
		circle_btn = (ImageButton) findViewById(R.id.circle_btn);
		// Shown at once because onCreate calls loadAddress straight after initViews; hideProgress
		// removes it when any handler case runs.
		progress_ll.setVisibility(View.VISIBLE);
		Tools.startCircleLoading(this, circle_btn, mAnimation);
		
		//错误页
		error_page_rl = (RelativeLayout)findViewById(R.id.error_page_rl);
		error_page_iv = (ImageView) findViewById(R.id.error_page_iv);
		error_show_btn = (Button)findViewById(R.id.show_btn);
		error_show_tv = (TextView) findViewById(R.id.error_show_tv);
		// The retry button shares onClick with the other buttons and re-runs loadAddress there.
		error_show_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// The back button is matched by id because no field keeps a reference to it.
		if (v.getId() == R.id.back_button) {
			finish();
		} else if (v == add_address_btn) {
			Intent intent = new Intent();
			intent.setClass(this, MallInputAddress.class);
			// "add" here versus "update" in updateAddress tells the editor which mode to open in.
			intent.putExtra("flag", "add");
			intent.putExtra("isIdCardMark", "-1");
			startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);
		} else if(v == error_show_btn ){
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(this, circle_btn, mAnimation);
			loadAddress();
		}

	}

	/**
	 * Keeps the blocking HTTP call off the main thread; the worker never touches views and reports
	 * only through a handler message.
	 */
	private void loadAddress() {
		new Thread(new Runnable() {
			@Override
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
	 * Runs on the worker thread, so every toast goes through runOnUiThread. It returns true only
	 * when the server's ret is "0", even if no list was parsed, which leads to the empty page.
	 * Every other path returns false, which leads to the error page with a retry button.
	 */
	private boolean getAddress() {
		try {
			if (!BaseTools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this,
								R.string.network_no_available,
								Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String url = BaseDefine.mall_host + "/api-user-address/list";
		try {
			// Cleared before the request so a reload never appends duplicates; if the request then
			// fails, the list stays empty.
			if (address_list != null && address_list.size() > 0) {
				address_list.clear();
			}
			String result_str = HttpRequest.sendGetRequestWithMd5(this, url,
					null);
			Logcat.v("address_list"+result_str);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result_str);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});

				return false;
			}
			final String ret = jsonObject.optString("ret");
			final String msg = jsonObject.optString("msg");
			if (ret.equalsIgnoreCase("0")) {// 成功
				try {
					// Only a data object holding an address_list array is read; any other shape
					// still counts as success with an empty list.
					if (jsonObject.get("data") instanceof JSONObject) {
						JSONObject dataJsonObject = jsonObject
								.optJSONObject("data");
						if (dataJsonObject.has("address_list")
								&& dataJsonObject.get("address_list") instanceof JSONArray) {
							JSONArray listjsonob = dataJsonObject
									.optJSONArray("address_list");
							for (int i = 0; i < listjsonob.length(); i++) {
								JSONObject jsonob = listjsonob
										.optJSONObject(i);
								String address_id = jsonob
										.optString("address_id");
								String name = jsonob.optString("name");
								String prov = jsonob.optString("prov");
								String city = jsonob.optString("city");
								String district = jsonob
										.optString("district");
								String details = jsonob.optString("details");
								String phone = jsonob.optString("phone");
								String id_card = jsonob.optString("id_card");
								String id_photo = jsonob.optString("id_photo");
								String id_name = jsonob.optString("id_name");
								String is_photo_contrary = jsonob
										.optString("is_photo_contrary");
								String is_default = jsonob
										.optString("is_default");
								String is_idcard = jsonob
										.optString("is_idcard");
								MallAddress address = new MallAddress(address_id, prov, city, district, details, phone, name, is_default,id_card, id_name, id_photo, is_photo_contrary,is_idcard);
								address_list.add(address);
								// The default entry's parts are joined with no separator, e.g.
								// prov "P", city "C", district "D", details "X" give "PCDX",
								// stored under "shopping_address_" plus the user id.
								if("1".equals(is_default)){
									String s_address = address.prov+address.city+address.district+address.details;
									PreferenceUtil.getInstance(getApplicationContext()).saveString("shopping_address_"+AppManagerWrapper.getInstance().getAppManger().getUid(this),s_address);
								}
							}

						}

					}
				} catch (OutOfMemoryError ex) {
					System.gc();
				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "没有登录或登录超时", 1)
								.show();
					}
				});
				finish();
				AppManagerWrapper.getInstance().getAppManger()
						.startLogin(this, null);

			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "缺少参数diary_id",
								1).show();
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, msg, 1).show();
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showShortToast(HttpUtils.generateErrCode(-1));
				}
			});
		}
		return false;
	}

	/**
	 * Built as a field on the main thread with the no-argument constructor, so handleMessage runs
	 * on the main looper and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_ADDRESS_SUCCESS:
				hideProgress();
				if (address_list != null && address_list.size() > 0) {
					error_page_rl.setVisibility(View.GONE);
					// A new adapter is created on every successful load rather than notifying the
					// old one.
					adapter = new MallAddressManagerAdapter(address_list,MallAddressManager.this,MallAddressManager.this);
					lv.setAdapter(adapter);

				} else {
					error_page_rl.setVisibility(View.VISIBLE);
					error_show_btn.setVisibility(View.GONE);
					error_show_tv.setText("空空的");
					error_page_iv.setBackgroundResource(R.drawable.lmall_error_null_bg);
					
				}
				
				break;
			case LOAD_ADDRESS_ERROR:
				hideProgress();
				
				error_page_rl.setVisibility(View.VISIBLE);
				error_show_btn.setVisibility(View.VISIBLE);
				error_show_tv.setText("网络不给力呀!");
				error_show_btn.setText("再试试");
				error_page_iv.setBackgroundResource(R.drawable.lmall_error_broken_network_bg);
				break;
			case DELETE_ADDRESS_SUCCESS:
				hideProgress();
				// deleteAddress has already marked the first remaining entry as default, so the
				// cached default text is rebuilt from index 0, or becomes "" when no address is
				// left.
				String shopping_address = "";
				if(address_list.size()>0){
					shopping_address = address_list.get(0).prov+address_list.get(0).city+address_list.get(0).district+address_list.get(0).details;
				}
				PreferenceUtil.getInstance(getApplicationContext()).saveString("shopping_address_"+AppManagerWrapper.getInstance().getAppManger().getUid(MallAddressManager.this),shopping_address);
				adapter.notifyDataSetChanged();
				break;
			case DELETE_ADDRESS_ERROR:
				hideProgress();
				break;
			default:
				break;
			}
		}
	};
	private int from = -1;

	/**
	 * position indexes address_list as the adapter shows it. Deleting the default address first
	 * asks for confirmation; both branches then run the same worker-thread delete.
	 */
	public void deleteAddress(final int position, String is_default) {
		if("1".equals(is_default)){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("提示");
			builder.setMessage("您当前删除的是默认地址,默认地址删除后当前页第一条地址自动设置为默认地址。您确定要删除吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					progress_ll.setVisibility(View.VISIBLE);
					Tools.startCircleLoading(MallAddressManager.this,
							circle_btn, mAnimation);
					// The id is read on the main thread before the worker starts, and the list is
					// changed only after the server confirms.
					final String addressId = address_list.get(position).address_id;
					new Thread(new Runnable() {
						@Override
						public void run() {
							if (deleteAddressById(addressId)) {
								// Example: deleting position 0 of three entries leaves two, and
								// the former index 1, now index 0, gets default_setting "1"
								// locally, matching the dialog's promise.
								address_list.remove(position);
								if(address_list.size() >0)
									address_list.get(0).default_setting="1";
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
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setCancelable(false);
			builder.create().show();
		}else{
			progress_ll.setVisibility(View.VISIBLE);
			Tools.startCircleLoading(MallAddressManager.this,
					circle_btn, mAnimation);
			// Non-default path: no dialog, same steps as the confirmed branch.
			final String addressId = address_list.get(position).address_id;
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (deleteAddressById(addressId)) {
						address_list.remove(position);
						if(address_list.size() >0)
							address_list.get(0).default_setting="1";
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
	 * POSTs the address id and applies the same ret handling as getAddress; it returns true only
	 * for ret "0" and never changes address_list itself.
	 */
	private boolean deleteAddressById(final String addressId) {
		try {
			if (!BaseTools.isNetworkAvailable(this)) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this,
								R.string.network_no_available,
								Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		} catch (OutOfMemoryError ex) {
			System.gc();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		String url = BaseDefine.mall_host + "/api-user-address/delete";
		try {
			// A LinkedHashMap keeps the parameters in insertion order when the request is built.
			LinkedHashMap<String, String> maps = new LinkedHashMap<String, String>();
			maps.put("address_id", addressId);
			String result_str = HttpRequest
					.sendPostRequestWithMd5(this, url, maps);
			Logcat.v("delete_address"+result_str);
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result_str);
			} catch (JSONException e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MallAddressManager.this, "网络繁忙,请稍后再试！",
								Toast.LENGTH_SHORT).show();
					}
				});

				return false;
			}
			final String ret = jsonObject.optString("ret");
			final String msg = jsonObject.optString("msg");
			if (ret.equalsIgnoreCase("0")) {// 成功
				return true;
			} else if (ret.equals("261101")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showShortToast("没有登录或登录超时");
					}
				});
				// As in getAddress, this path also ends at return false, so DELETE_ADDRESS_ERROR
				// is still posted.
				finish();
				AppManagerWrapper.getInstance().getAppManger()
						.startLogin(this, null);

			} else if (ret.equals("261701")) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showShortToast("缺少参数diary_id");
					}
				});
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						showShortToast(msg);
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Passes -2 here where getAddress passes -1, so the two failure paths produce
					// different error texts.
					showShortToast(HttpUtils.generateErrCode(-2));
				}
			});
		}
		return false;
	}

	/**
	 * Callable from any thread: runOnUiThread puts the work on the main thread, where the new
	 * Handler binds to the main looper and hides the overlay 200 ms later.
	 */
	private void hideProgress() {
		runOnUiThread(new Runnable() {
			public void run() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						progress_ll.destroyDrawingCache();
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	/**
	 * In picker mode (from == 1) a non-default choice is returned to the caller with result code
	 * 201 and the activity closes. Otherwise the editor opens in update mode with the MallAddress
	 * object itself as the extra.
	 */
	public void updateAddress(final int position,boolean isDefault) {
			if(from == 1 && !isDefault){
				Intent intent = new Intent();
				intent.putExtra("address", address_list.get(position));
				setResult(201, intent);
				finish();
			}else{
				Intent intent = new Intent();
				intent.setClass(this, MallInputAddress.class);
				intent.putExtra("flag", "update");
				intent.putExtra("isIdCardMark", "-1");
				intent.putExtra("address", address_list.get(position));
				startActivityForResult(intent, START_ACTIVITY_FOR_RESULT);
			}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed edits are ignored, so the list reloads only after a RESULT_OK
		// return.
		if(resultCode!=RESULT_OK){return;}
		switch (requestCode) {
		case START_ACTIVITY_FOR_RESULT:
			try {
				// Shows the blocking spinner again before reloading, since the handler's success
				// and error cases are what hide it.
				progress_ll.setVisibility(View.VISIBLE);
				Tools.startCircleLoading(MallAddressManager.this,circle_btn, mAnimation);
				loadAddress();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
	}

}
