/*
 * Loads a product's detail, cart count and share content, then shows a child GoodsDetailFragment
 * above a bar of cart, add-to-cart, buy-now and alert buttons. Those buttons and a broadcast open
 * DetailDialog, where the user picks up to two attribute values and a quantity; it stores the
 * chosen variant in p_id and the quantity in mOrderNum. addCarAction and nowBuyAction send these
 * from worker threads and report to MallHandler by msg.arg2, while isClickJoinCar blocks
 * overlapping requests. changeButton picks the visible buttons from the flash-sale flag, sell
 * state and mod_number, and may turn the bar into an arrival-reminder toggle.
 */
package com.lanravo.mallLib.MaMaMall.goodsdetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lmbang.ui.adapterview.DataHolder;
import cn.lmbang.ui.adapterview.GenericAdapter;
import cn.lmbang.util.AsyncWeakTask;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaMall.BaseLoadFragment;
import com.lanravo.MaMaMall.MallOrderConfirmActivity;
import com.lanravo.MaMaMall.R;
import com.lanravo.MaMaMall.ShoppingCarActivity;
import com.lanravo.mallLib.MaMaHelp.DataHolder.GoodsDetailAttrDataHolder;
import com.lanravo.mallLib.MaMaHelp.Define;
import com.lanravo.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail.GoodsDetailPicture;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetail.SellInfo;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailAttr;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailAttr.AttrValue;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCheckBuy;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsDetailCombin;
import com.lanravo.mallLib.MaMaHelp.domain.GoodsShareContent;
import com.lanravo.mallLib.MaMaHelp.domain.RequestMsg;
import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.ShoppingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;
import com.lanravo.mallLib.base.view.LoadingDialog;
import com.lanravo.mallLib.base.view.MyTextView;
import com.lanravo.view.base.wheelview.MyNumericWheelAdapter;
import com.lanravo.view.base.wheelview.WheelView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情Fragment管理类，承载一级商品详情页面GoodsDetailFragment，并弹出规格选择对话框
 */
public class GoodsDetailContainerFragment extends BaseLoadFragment implements
		OnClickListener {

	/**
	 * Set in onAttach and used as the context for every network call, toast, dialog and the
	 * broadcast registration, so the other methods assume onAttach has already run.
	 */
	private Activity activity;
	private TextView addcar_btn, buynow_btn;
	private TextView tvNumber;
	/**
	 * Loading dialog for a pending cart or buy request; MallHandler and onPause dismiss it and set
	 * it back to null.
	 */
	private Dialog mDialog;
	private GoodsDetail goodsDetail;
	/**
	 * Filled by doBackgroundLoad and handed to the child fragment; it is not assigned when the
	 * cart count or share request throws.
	 */
	private GoodsShareContent goodsShareContent;
	/**
	 * Cart count read in doBackgroundLoad; it seeds the badge and the child fragment.
	 */
	private String carNumStr;
	private BroadcastReceiver mReceiver;
	private AsyncWeakTask<Object, Object, Object> arrivalRemindingTask;
	/**
	 * Starts as the loaded product's id; checkBuy replaces it with the p_id of the chosen
	 * attribute combination, so cart and buy requests send the selected variant.
	 */
	private String p_id;
	/**
	 * Set true when a cart or buy request starts and cleared in MallHandler; while it is true,
	 * both request methods return without doing anything.
	 */
	private boolean isClickJoinCar = false;
	/**
	 * Quantity as text, shared by the dialog, the wheel picker and both request methods; each
	 * DetailDialog resets it when it is created.
	 */
	private String mOrderNum = "1";
	/**
	 * Tracking values, together with mBfrom and mRefId, taken from the load arguments and
	 * forwarded to the detail load, cart add, buy check and the order screen; they stay empty when
	 * the arguments hold null.
	 */
	private String mRefer = "";
	private String mBfrom = "";
	private String mRefId = "";
	/********************* 购买 *******************/
	public static final String ACTION_OPEN_CHOICE_GOODS_NUM_DIALOG = "android.intent.action.OpenChoiceGoodsNumDialog";
	/**
	 * Read from the load arguments; when true, changeButton hides the purchase buttons and
	 * DetailDialog disables the quantity picker.
	 */
	private boolean isSecondKillEntry;
	/**
	 * Set only by changeButton, when sell state is 1 and goods_num is positive, and passed on to
	 * the order confirm screen.
	 */
	private boolean isSecondKillTip;

	/**
	 * Builds the page from the loaded GoodsDetail, reading the fields that doBackgroundLoad
	 * filled.
	 */
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lmall_goodsdetail, null);
		goodsDetail = (GoodsDetail) result;
		p_id = goodsDetail.getP_id();
		// The child fragment is added only on a fresh start; after a restore the child fragment
		// manager brings back the earlier one, and adding again would put a second copy in the
		// container.
		if (savedInstanceState == null) {
			GoodsDetailFragment goodsDetailFragment = new GoodsDetailFragment();
			HashMap<String, Serializable> hashMap = new HashMap<String, Serializable>();
			hashMap.put("goodsDetail", goodsDetail);
			// Values may be null when the share or cart request threw during loading.
			hashMap.put("goodsShareContent", goodsShareContent);
			// 购物车数量
			hashMap.put("carNumStr", carNumStr);
			// 是否秒杀入口过来
			hashMap.put("isSecondKillEntry", isSecondKillEntry);
			goodsDetailFragment.setSerializable(hashMap);
			getChildFragmentManager()
					.beginTransaction()
					.add(R.id.goodsdetaiContent, goodsDetailFragment,
							"GoodsDetailFragment").commit();
		}
		// initView must come first, because initCarNum does nothing until initView has assigned
		// tvNumber.
		initView(view);
		initCarNum(carNumStr, false);
		// Registered on the activity rather than the fragment, and unregistered in onDestroyView.
		initReceiver();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	private void initReceiver() {
		// Handles two actions: a cart count refresh carrying "carnum" and an optional "isShake"
		// flag, and a request to open the type 3 dialog for the current goodsDetail.
		mReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if ("android.intent.action.RefreshCarNum".equals(action)) {
					String carNum = intent.getStringExtra("carnum");
					boolean isShake = intent.getBooleanExtra("isShake", false);
					initCarNum(carNum, isShake);
				} else if (ACTION_OPEN_CHOICE_GOODS_NUM_DIALOG.equals(action)) {
					DetailDialog detailDialog = new DetailDialog(activity,
							goodsDetail, 3);
					Window dialogWindow = detailDialog.getWindow();
					// Anchored to the bottom left with the pop_dialog animation; every place that
					// opens DetailDialog repeats this setup.
					dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
					dialogWindow.setWindowAnimations(R.style.pop_dialog);
					detailDialog.show();

				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.RefreshCarNum");
		filter.addAction(ACTION_OPEN_CHOICE_GOODS_NUM_DIALOG);
		activity.registerReceiver(mReceiver, filter);
	}

	/**
	 * 初始化购物车数量，数量为0时隐藏，超过99个显示99+
	 * 
	 * @param carNum
	 *            购物车数量
	 * @param isShake
	 *            是否播放抖动动画
	 */
	public void initCarNum(String carNum, boolean isShake) {
		// Does nothing before initView assigns tvNumber. Empty text counts as 0 and hides the
		// badge; "150" shows "99+"; "7" or "42" show as given; text that does not parse throws
		// NumberFormatException, which is caught and hides the badge.
		if (tvNumber != null) {
			try {
				if (StringUtils.isEmpty(carNum))
					carNum = "0";
				int count = Integer.parseInt(carNum);
				if (count == 0)
					tvNumber.setVisibility(View.GONE);
				else {

					if (count > 99) {
						tvNumber.setVisibility(View.VISIBLE);
						tvNumber.setText("99+");
					} else if (count > 0 && count < 10) {
						tvNumber.setVisibility(View.VISIBLE);
						tvNumber.setText(carNum);
					} else {
						tvNumber.setVisibility(View.VISIBLE);
						tvNumber.setText(carNum);
					}
					// Only nonzero counts reach the shake animation.
					if (isShake) {
						Animation shakeAnimation = AnimationUtils
								.loadAnimation(activity, R.anim.lmall_shake);
						tvNumber.startAnimation(shakeAnimation);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				tvNumber.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The add-to-cart button is hidden and gets no listener when addcart_status is empty or "0",
	 * and changeButton may then hide the rest of the bar in favour of btnAlert.
	 */
	private void initView(View view) {
		RelativeLayout rlCar = (RelativeLayout) view.findViewById(R.id.rlCar);
		addcar_btn = (TextView) view.findViewById(R.id.addcar_btn);
		if (TextUtils.isEmpty(goodsDetail.addcart_status)
				|| "0".equals(goodsDetail.addcart_status)) {
			addcar_btn.setVisibility(View.GONE);
		} else {
			addcar_btn.setOnClickListener(this);
		}
		buynow_btn = (TextView) view.findViewById(R.id.buynow_btn);
		buynow_btn.setOnClickListener(this);

		Button btnAlert = (Button) view.findViewById(R.id.btnAlert);
		// Passing rlCar lets changeButton hide the page's cart entry too; DetailDialog passes null
		// here instead.
		changeButton(buynow_btn, addcar_btn, rlCar, btnAlert, false, "");
		rlCar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the cart requires login; otherwise a toast is shown and the login screen
				// opens instead.
				if (!MallNetManager.isLogin(activity)) {
					Toast.makeText(activity, R.string.please_login,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(activity, Login.class);
					startActivity(intent);
					return;
				}
				Intent intent = new Intent(activity, ShoppingCarActivity.class);
				startActivity(intent);
				Tools.collectMamaMallButtonStringData(activity,
						"goods_detail", "null", "goods_detail_cart");
			}
		});
		// Assigned last, so initCarNum calls made before this point leave the badge untouched.
		tvNumber = (TextView) view.findViewById(R.id.tvCarNum);

	}

	/**
	 * Unpacks the load argument array, runs the requests the page needs and returns the
	 * GoodsDetail the page is built from.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		// Expected layout: index 0 the product id, 1 a Boolean for the flash-sale entry, and 3 to
		// 5 the ref id, refer and bfrom strings; index 2 is not read here. A null at index 1 fails
		// on unboxing.
		Object objects[] = (Object[]) serializable;
		String p_id = (String) objects[0];
		isSecondKillEntry = (Boolean) objects[1];
		if (objects[3] != null)
			mRefId = (String) objects[3];
		if (objects[4] != null)
			mRefer = (String) objects[4];
		if (objects[5] != null)
			mBfrom = (String) objects[5];

		// Errors from the detail request propagate out of this method; only the cart count and
		// share requests below may fail quietly.
		final GoodsDetail goodsDetail = MallNetManager.loadGoodsDetail(
				activity, p_id, mRefer, mRefId);

		// Caught so the page still loads when the cart count or share request throws; if the cart
		// count throws, the share request is skipped as well.
		try {
			carNumStr = MallNetManager.getCarNum(activity);
			goodsShareContent = MallNetManager.shareGoodsInfo(activity, p_id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return goodsDetail;
	}

	/**
	 * Both bar buttons log the same analytics event, differing only in the DBI value, then open
	 * DetailDialog: type 1 confirms into addCarAction and type 2 into nowBuyAction.
	 */
	@Override
	public void onClick(View v) {
		if (v == addcar_btn) {
			if ("lmbang".equals("lamall")) {
				Tools.collectMamaMallButtonStringData(activity,
						"goods_detail", "null", "add_to_cart");
			}
			
			HashMap<String, String> umMap = Login.getUserInfoForUM(activity);
			umMap.remove("AAB");
			umMap.remove("AAH");
			umMap.put("DBI", "8");
			MobclickAgent.onEvent(activity, "50004", umMap);
			
			DetailDialog detailDialog = new DetailDialog(activity, goodsDetail, 1);
			Window dialogWindow = detailDialog.getWindow();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.pop_dialog);
			detailDialog.show();
		} else if (v == buynow_btn) {
			HashMap<String, String> umMap = Login.getUserInfoForUM(activity);
			umMap.remove("AAB");
			umMap.remove("AAH");
			umMap.put("DBI", "7");
			MobclickAgent.onEvent(activity, "50004", umMap);
			if ("lmbang".equals("lamall")) {
				Tools.collectMamaMallButtonStringData(activity, "goods_detail", "null", "buy");
			}
			DetailDialog detailDialog = new DetailDialog(activity, goodsDetail, 2);
			Window dialogWindow = detailDialog.getWindow();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
			dialogWindow.setWindowAnimations(R.style.pop_dialog);
			detailDialog.show();
		}
	}

	/**
	 * 到货提醒
	 */
	private void arrivalReminding(final Button btnAlert, String mobile) {
		// Runs the reminder request with the activity and btnAlert as its arguments; the callbacks
		// cast objs back to those two. The button's tag chooses the request: "1" cancels a
		// reminder that is set, and "0" sets one with the given mobile.
		arrivalRemindingTask = new AsyncWeakTask<Object, Object, Object>(activity, btnAlert) {

			private Dialog dialog;
			// Set by any dismissal of the loading dialog, so a late result or error no longer
			// shows toasts or changes the button.
			private boolean isCanceled;

			@Override
			protected void onPreExecute(Object[] objs) {
				super.onPreExecute(objs);
				Context context = (Context) objs[0];
				Button btnAlert = (Button) objs[1];
				String tag = (String) btnAlert.getTag();
				String title = "";
				// The title matches the pending action: cancelling for tag "1", confirming for tag
				// "0", and empty otherwise.
				if ("1".equals(tag)) {
					title = "正在取消";
				} else if ("0".equals(tag)) {
					title = "正在确认";
				}
				dialog = LoadingDialog.createLoadingDialog(context, title);
				dialog.show();
				dialog.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						isCanceled = true;
					}
				});
			};

			@Override
			protected Object doInBackgroundImpl(Object... arg0) throws Exception {
				// Arguments follow the execute call below: url, product id, and the mobile, which
				// is empty when cancelling.
				String url = (String) arg0[0];
				String pId = (String) arg0[1];
				String mobile = (String) arg0[2];
				return MallNetManager.loadArrivalReminding(activity, url, pId,
						mobile);
			}

			@Override
			protected void onPostExecute(Object[] objs, Object result) {
				super.onPostExecute(objs, result);
				if (!isCanceled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					Button btnAlert = (Button) objs[1];
					String tag = (String) btnAlert.getTag();
					// The result is read as a String array with the ret code first and the message
					// second; ret "0" is success.
					String[] strings = (String[]) result;
					String ret = strings[0];
					String msg = strings[1];

					// On success the label and tag flip, so the next click performs the opposite
					// request; on failure the server message is shown, or a default when it is
					// empty.
					if ("1".equals(tag)) {
						if ("0".equals(ret)) {
							Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT)
									.show();
							btnAlert.setText("到货提醒");
							btnAlert.setTag("0");
						} else {
							if (TextUtils.isEmpty(msg)) {
								msg = "取消失败";
							}
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}
					} else if ("0".equals(tag)) {
						if ("0".equals(ret)) {
							Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT)
									.show();
							btnAlert.setText("取消到货提醒");
							btnAlert.setTag("1");
						} else {
							if (TextUtils.isEmpty(msg)) {
								msg = "设置失败";
							}
							Toast.makeText(context, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				}
			};

			// Errors only produce a failure toast matching the tag; the button's label and tag are
			// left unchanged.
			@Override
			protected void onException(Object[] objs, Exception e) {
				super.onException(objs, e);
				if (!isCanceled) {
					dialog.dismiss();
					Context context = (Context) objs[0];
					Button btnAlert = (Button) objs[1];
					String tag = (String) btnAlert.getTag();
					if ("1".equals(tag)) {
						Toast.makeText(context, "取消失败", Toast.LENGTH_SHORT)
								.show();
					} else if ("0".equals(tag)) {
						Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT)
								.show();
					}
				}
			}

		};
		// A tag other than "1" or "0" starts no request.
		String tag = (String) btnAlert.getTag();
		if ("1".equals(tag)) {
			arrivalRemindingTask.execute(Define.mall_host
					+ "/api-goods/cancelRemind", goodsDetail.getP_id(), "");
		} else if ("0".equals(tag)) {
			arrivalRemindingTask.execute(Define.mall_host
					+ "/api-goods/remind", goodsDetail.getP_id(), mobile);
		}

	}

	/**
	 * Sends mOrderNum for p_id to the cart on a worker thread, unless a request is already
	 * pending.
	 */
	private void addCarAction() {
		if (!isClickJoinCar) {
			// Rejects an empty, blank or "0" quantity; the trim inside the condition also writes
			// the trimmed value back to mOrderNum, so " 3 " is sent as "3".
			if (TextUtils.isEmpty(mOrderNum) || "".equals(mOrderNum = mOrderNum.trim())
					|| "0".equals(mOrderNum)) {
				Toast.makeText(
						activity,
						getString(R.string.goodsdetail_buy_shopping_tip),
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Closes any loading dialog still on screen before showing a new one.
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
			isClickJoinCar = true;
			mDialog = LoadingDialog.createLoadingDialog(activity,
					getString(R.string.goodsdetail_join_shoppingcar_dialog_tip));
			mDialog.show();
			// The network calls run off the main thread; the result is posted to MallHandler with
			// arg2 1, and the cart count is fetched only after a successful add with ret "0".
			new Thread(new Runnable() {

				@Override
				public void run() {
					RequestMsg requestMsg = MallNetManager.addGoodsToCar(
							activity, p_id, mOrderNum, mRefer, mRefId, mBfrom);
					Message msg = MallHandler.obtainMessage();
					// A null response still posts a message, carrying a null requestMsg, which
					// MallHandler reports as a failed add.
					if (requestMsg != null && "0".equals(requestMsg.ret)) {
						String carNum = MallNetManager.getCarNum(activity);
						Bundle data = new Bundle();
						data.putSerializable("requestMsg", requestMsg);
						data.putString("carNum", carNum);
						msg.setData(data);
					} else {
						Bundle data = new Bundle();
						data.putSerializable("requestMsg", requestMsg);
						msg.setData(data);
					}
					msg.arg2 = 1;
					MallHandler.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Same guard and quantity check as addCarAction, but asks the server to validate the purchase
	 * instead of adding to the cart.
	 */
	private void nowBuyAction() {

		if (!isClickJoinCar) {
			if (TextUtils.isEmpty(mOrderNum) || "".equals(mOrderNum = mOrderNum.trim())
					|| "0".equals(mOrderNum)) {
				Toast.makeText(
						activity,
						getString(R.string.goodsdetail_buy_shopping_tip),
						Toast.LENGTH_SHORT).show();
				return;
			}
			mDialog = LoadingDialog.createLoadingDialog(activity, "正在验证");
			mDialog.show();
			isClickJoinCar = true;
			Thread burThread = new Thread(new Runnable() {

				@Override
				public void run() {
					// Stays null when loadCheckBuy throws; MallHandler shows a failure toast for a
					// null obj.
					GoodsDetailCheckBuy checkBuy = null;
					try {
						checkBuy = MallNetManager.loadCheckBuy(activity, p_id,
								mOrderNum, mRefer, mRefId, mBfrom);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Message msg = MallHandler.obtainMessage();
					// arg2 3 routes the message to the buy branch of MallHandler.
					msg.arg2 = 3;
					msg.obj = checkBuy;
					MallHandler.sendMessage(msg);
				}
			});
			burThread.start();
		}
	}

	/**
	 * Receives the results of both worker threads. Built with the no-argument constructor, it is
	 * tied to the Looper of the thread that constructs the fragment, and its code touches views
	 * and starts activities on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler MallHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// arg2 1 is the cart add result. The loading dialog is closed and isClickJoinCar
			// cleared before anything else, so a failed response still frees the buttons.
			if (msg.arg2 == 1) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}
				isClickJoinCar = false;
				Bundle data = msg.getData();
				if (data != null) {
					RequestMsg requestMsg = (RequestMsg) data
							.getSerializable("requestMsg");
					if (requestMsg != null) {
						String ret = requestMsg.ret;
						if ("0".equals(ret)) {
							String carNum = data.getString("carNum");
							initCarNum(carNum, false);
							Toast.makeText(activity, "成功加入购物车",
									Toast.LENGTH_SHORT).show();
						} else if ("100001".equals(ret)) {
							// ret "100001" shows the server message, when there is one, and opens
							// the login screen.
							String msgObj = requestMsg.msg;
							if (!TextUtils.isEmpty(msgObj)) {
								Toast.makeText(activity, msgObj,
										Toast.LENGTH_SHORT).show();
							}
							startActivity(new Intent(activity, Login.class));
						} else {
							String msgObj = requestMsg.msg;
							if (!TextUtils.isEmpty(msgObj)) {
								Toast.makeText(activity, msgObj,
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, "加入购物车失败",
										Toast.LENGTH_SHORT).show();
							}
						}
						// Returning here means the generic failure toast below appears only when
						// the bundle or requestMsg is missing.
						return;
					}
				}
				Toast.makeText(activity, "加入购物车失败", Toast.LENGTH_SHORT).show();
			} else if (msg.arg2 == 3) {// 立即购买
				// arg2 3 is the buy check result. On ret 0 the confirm screen receives a JSON
				// string with p_id and number from the server data, plus the flash-sale tip flag
				// and the tracking values.
				isClickJoinCar = false;
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
					mDialog = null;
				}

				if (msg.obj == null) {
					Toast.makeText(activity, "购买失败", Toast.LENGTH_SHORT).show();
					return;
				} else {
					GoodsDetailCheckBuy checkBuy = (GoodsDetailCheckBuy) msg.obj;
					int ret = checkBuy.ret;
					if (ret == 0) {
						try {
							GoodsDetailCheckBuy.BuyData buyData = checkBuy
									.getData();
							// The tips toast appears only when the data and its tips text are both
							// present.
							if (buyData != null
									&& !TextUtils.isEmpty(buyData.tips))
								Toast.makeText(activity,
										checkBuy.getData().tips,
										Toast.LENGTH_SHORT).show();
							Intent intent = new Intent();

							intent.setClass(activity,
									MallOrderConfirmActivity.class);
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("p_id", buyData.p_id);
							jsonObject.put("number", buyData.number);

							intent.putExtra("data", jsonObject.toString());
							intent.putExtra("isSecondKillTip", isSecondKillTip);// 是否秒杀入口
							intent.putExtra("refer", mRefer);
							intent.putExtra("refid", mRefId);
							intent.putExtra("bfrom", mBfrom);
							startActivity(intent);
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(activity, "购买失败", Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// A nonzero ret shows the server message, or a default when it is empty.
						String tmpMsg = checkBuy.msg;
						if (!TextUtils.isEmpty(tmpMsg)) {
							Toast.makeText(activity, tmpMsg, Toast.LENGTH_SHORT)
									.show();
						} else{
							Toast.makeText(activity, "购买失败哦", Toast.LENGTH_SHORT)
							.show();
						}
					}

				}
			} 
		}
	};

	/**
	 * Left empty, so a null load result adds nothing to the parent layout.
	 */
	@Override
	protected void onResultIsNull(LinearLayout parent) {
	}

	/**
	 * Drops the loading dialog when the page pauses; since mDialog becomes null, MallHandler later
	 * skips the dismissal but still clears isClickJoinCar.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mDialog != null) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Cancels the most recent reminder task and unregisters the receiver from initReceiver;
	 * nulling both keeps a repeat call from unregistering twice.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroy();

		if (arrivalRemindingTask != null) {
			arrivalRemindingTask.cancel(true);
			arrivalRemindingTask = null;
		}
		if (mReceiver != null) {
			activity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * 初始化购买件数对话框
	 */
	private void initBuyNumDialog(final TextView tvNum, String maxOrder) {
		// Builds a wheel picker of quantities from minValue to the maximum and shows it in a
		// ShoppingDialog. The minimum is 2 when goods_select is "1", otherwise 1. A positive
		// max_number replaces maxOrder: with maxOrder "5", an empty max_number gives 1 to 5 and
		// "3" gives 1 to 3.
		final WheelView numView = new WheelView(activity);
		numView.setCyclic(false);
		numView.setBackgroundColor(getResources().getColor(R.color.lmall_white));
		int minValue = 1;
		if ("1".equals(goodsDetail.goods_select)) {
			minValue = 2;
		}
		String max_number = goodsDetail.max_number;
		if (!TextUtils.isEmpty(max_number)) {
			try {
				int max = Integer.parseInt(max_number);
				if (max > 0) {
					maxOrder = String.valueOf(max);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final MyNumericWheelAdapter adapter = new MyNumericWheelAdapter(
				activity, minValue, Integer.valueOf(maxOrder),
				goodsDetail.goods_select);
		numView.setViewAdapter(adapter);
		// Starts on the first item, which is the minimum.
		numView.setCurrentItem(0);
		numView.setDrawingCacheBackgroundColor(getResources().getColor(
				R.color.lmall_white));

		String buy_limit_info = goodsDetail.buy_limit_info;
		final ShoppingDialog dialog = new ShoppingDialog(activity,
				R.style.loading_dialog, numView, buy_limit_info);
		dialog.setOnClickListener(new ShoppingDialog.OnClickListener() {

			@Override
			public void onOk() {
				// The chosen item's text, not its index, becomes the quantity in both the label
				// and mOrderNum.
				int index = numView.getCurrentItem();
				String sNum = adapter.getItemText(index).toString();
				tvNum.setText(sNum);
				mOrderNum = sNum;
				dialog.dismiss();
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Inner dialog that shares the fragment's p_id, mOrderNum and request methods. Type 1 sends
	 * the OK button to addCarAction, type 2 to nowBuyAction, and type 3 hides OK and shows
	 * separate buy-now and add-to-cart buttons.
	 */
	private class DetailDialog extends Dialog {

		private Context mContext;
		private TextView tvMarketPrice;
		private TextView tvShopPrice;
		private TextView tvBuyNum;
		private GoodsDetail goodsDetail;
		/**
		 * Upper bound passed to the quantity picker; computed in onCreate and replaced by a
		 * combination's mod_number in modfiyPrice.
		 */
		private String mInputMax = "0";
		private int type;
		// 购买需要
		private TextView buynow_btn;
		private Button btnAlert;
		private TextView addcar_btn;
		/**
		 * Attribute combinations, set in initAttr; each pairs link_ids with a p_id, prices and
		 * mod_number.
		 */
		private ArrayList<GoodsDetailCombin> combins = null;

		/**
		 * Stay null when the product has no attributes, which makes checkBuy skip all validation.
		 */
		private GenericAdapter mFirstAdapter = null, mSecondAdapter = null;

		public DetailDialog(Context context, GoodsDetail goodsDetail, int type) {
			super(context, R.style.loading_dialog);
			this.mContext = context;
			this.goodsDetail = goodsDetail;
			this.type = type;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The dialog content is as wide as the default display.
			WindowManager m = activity.getWindowManager();
			Display d = m.getDefaultDisplay();
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lmall_goodsdetail_secondlevel_detailinfo_dialog,
					null);
			setContentView(view, new ViewGroup.LayoutParams(d.getWidth(),
					LayoutParams.WRAP_CONTENT));

			Button btnOK = (Button) view.findViewById(R.id.btnOk);
			View llMainBuyOrAdd = view.findViewById(R.id.llMainBuyOrAdd);
			buynow_btn = (TextView) view.findViewById(R.id.buynow_btn);
			addcar_btn = (TextView) view.findViewById(R.id.addcar_btn);
			btnAlert = (Button) view.findViewById(R.id.btnAlert);
			// The quantity resets on every dialog: to "1", or to goods_select when it parses to a
			// positive number; "2" gives "2", while "abc" or "0" keep "1".
			mOrderNum = "1";
			if (!TextUtils.isEmpty(goodsDetail.goods_select)) {
				try {
					int num = Integer.valueOf(goodsDetail.goods_select);
					if (num > 0) {
						mOrderNum = goodsDetail.goods_select;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (type == 3) {
				llMainBuyOrAdd.setVisibility(View.VISIBLE);
				btnOK.setVisibility(View.GONE);
				// rlCar is null here, so changeButton leaves the page's cart entry alone.
				changeButton(buynow_btn, addcar_btn, null, btnAlert, true,
						goodsDetail.mod_number);
				buynow_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// checkBuy runs first, so p_id already names the chosen variant when the
						// request starts; when it fails, the dialog stays open.
						if (checkBuy()) {
							dismiss();
							nowBuyAction();
						}
					}
				});
				addcar_btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (checkBuy()) {
							dismiss();
							addCarAction();
						}
					}
				});
			} else {
				llMainBuyOrAdd.setVisibility(View.GONE);
				btnOK.setVisibility(View.VISIBLE);
			}

			ImageView ivIcon = (ImageView) view.findViewById(R.id.ivIcon);
			ArrayList<GoodsDetailPicture> pictures = goodsDetail.pictures;
			if (pictures != null && pictures.size() > 0) {
				// Shows the first picture's thumbnail only when pictures exist.
				ImageLoader.getInstance().displayImage(
						goodsDetail.pictures.get(0).thumb, ivIcon);
			}

			TextView tvGoodsName = (TextView) view
					.findViewById(R.id.tvGoodsName);
			tvGoodsName.setText(goodsDetail.goods_name);
			// 商城价
			tvShopPrice = (TextView) view.findViewById(R.id.tvShopPrice);
			tvMarketPrice = (MyTextView) view.findViewById(R.id.tvMarketPrice);
			tvMarketPrice.setText(getString(R.string.goodsdetail_rmb_sign)
					.replace("{1}", goodsDetail.market_price));
			SellInfo sellInfo = goodsDetail.getSell_info();
			// With sell_type 1 and sell info present, the promote price is shown when non-empty,
			// otherwise shop_price; the market price always comes from the detail.
			if (1 == goodsDetail.sell_type
					&& sellInfo != null) {
				String promote_price = sellInfo.promote_price;
				if (!TextUtils.isEmpty(promote_price)) {
					tvShopPrice.setText(getString(
							R.string.goodsdetail_rmb_sign).replace("{1}",
							sellInfo.promote_price));
				} else {
					tvShopPrice.setText(getString(
							R.string.goodsdetail_rmb_sign).replace("{1}",
							goodsDetail.shop_price));
				}
			} else {
				tvShopPrice.setText(getString(R.string.goodsdetail_rmb_sign)
						.replace("{1}", goodsDetail.shop_price));
			}
			tvBuyNum = (TextView) view.findViewById(R.id.tvBuyNum);
			tvBuyNum.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads mInputMax at click time, so a combination chosen earlier changes the
					// picker's maximum.
					initBuyNumDialog(tvBuyNum, mInputMax);
				}
			});
			TextView tvBuyLimitInfo = (TextView) view
					.findViewById(R.id.tvBuyLimitInfo);
			String buy_limit_info = goodsDetail.buy_limit_info;
			if (!TextUtils.isEmpty(buy_limit_info)) {
				tvBuyLimitInfo.setText(buy_limit_info);
			} else {
				tvBuyLimitInfo.setVisibility(View.GONE);
			}
			// 完成初始化—判断限制购买数量strLimitNum
			String strLimitNum = goodsDetail.buy_limit_num;
			// When ishaito is "1": buy_limit_num if it is set and not "0", else limit_number if it
			// is set and not "0", else "99".
			if("1".equals(goodsDetail.ishaito)) {
				// 海淘商品的购买上限
				if(TextUtils.isEmpty(strLimitNum) || "0".equals(strLimitNum)) {
					
					String limit_number = goodsDetail.limit_number;
					if(TextUtils.isEmpty(limit_number) || "0".equals(limit_number)){
						mInputMax = "99";
					}else{
						mInputMax = limit_number;
					}
				}else{
					mInputMax = strLimitNum;
				}
			}else {
				// Otherwise both numbers are parsed. With mod_number 2 and buy_limit_num 10 the
				// maximum is "2"; with 5 and 3 it is "3"; with a limit of 0 it is mod_number. If
				// buy_limit_num fails to parse, mInputMax keeps its earlier value.
				String strModNumber = goodsDetail.mod_number;
				int mod_number = 0;
				try {
					mod_number = Integer.parseInt(strModNumber);
					int limitNum = Integer.parseInt(strLimitNum);
					if (mod_number != 0 && mod_number < limitNum) {
						mInputMax = strModNumber;
					} else if (limitNum > 0) {
						mInputMax = strLimitNum;
					} else {
						mInputMax = strModNumber;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A mod_number of 0, including one that failed to parse, sets both the maximum and
				// the label to "0".
				if (mod_number == 0) {
					mInputMax = "0";
					tvBuyNum.setText("0");
				}
			}
			// 秒杀或预购等定的商品数量 不能点击
			int state = sellInfo == null ? 0 : sellInfo.state;
			// Flash-sale entries and sell state 1 disable the quantity picker.
			if (isSecondKillEntry || state == 1) {
				tvBuyNum.setEnabled(false);
				tvBuyNum.setText("1");
			}

			// Runs after the branches above, so the label ends up showing mOrderNum whatever they
			// wrote.
			tvBuyNum.setText(mOrderNum);
			// 点击确定
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Used only for types 1 and 2, since type 3 hides the OK button.
					if (checkBuy()) {
						dismiss();
						if (type == 1) {
							addCarAction();
						} else if (type == 2) {
							nowBuyAction();
						}
					}
				}

			});

			ImageView ivCancel = (ImageView) view.findViewById(R.id.ivCancel);
			ivCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			// Fills the attribute grids, or hides every attribute view when the product has none.
			initAttr(view);
		}

		/**
		 * Gives each attribute value a status from the combinations, fills one grid per attribute
		 * for one or two attributes, and wires the grids so that picking a value regrays the other
		 * grid and updates the prices.
		 */
		private void initAttr(View view) {

			ImageView ivAttrLineOne = (ImageView) view
					.findViewById(R.id.ivAttrLineOne);// 属性一下划线
			TextView tvAttrOne = (TextView) view.findViewById(R.id.tvAttrOne);
			GridView gvOne = (GridView) view.findViewById(R.id.gvOne);
			TextView tvAttrTwo = (TextView) view.findViewById(R.id.tvAttrTwo);
			GridView gvTwo = (GridView) view.findViewById(R.id.gvTwo);
			ImageView ivAttrLineTwo = (ImageView) view
					.findViewById(R.id.ivAttrLineTwo);// 属性二下划线
			final List<GoodsDetailAttr> attrs = goodsDetail.attr;
			if (attrs != null && !attrs.isEmpty()) {// 此商品有多属性
				combins = goodsDetail.combin;

				// 给每个属性一个状态：0未选中，1选中，2置灰（无货）
				GoodsDetailAttr goodsDetailAttrOne = attrs
						.get(0);
				ArrayList<AttrValue> attr_value_listOne = goodsDetailAttrOne.attr_value_list;
				// typeName is stored on each value so checkBuy can name the attribute in its
				// prompt.
				for (AttrValue attr : attr_value_listOne) {
					attr.status = 0;
					attr.typeName = goodsDetailAttrOne.attr_name;
				}
				// A single attribute with a single value is preselected, or grayed when its
				// combination's mod_number is "0".
				if (attrs.size() == 1) {
					if (attr_value_listOne != null
							&& attr_value_listOne.size() == 1) {// 此商品有一个属性，一个属性值
						AttrValue attr = attr_value_listOne.get(0);
						GoodsDetailCombin combin = containCombin(combins,
								attr.attr_value_id);
						if ("0".equals(combin.mod_number)) {
							attr.status = 2;
						} else {
							attr.status = 1;
						}
					} else {// 此商品有一个属性，多个属性值
						// With no second attribute, check grays each value whose own combination
						// has mod_number "0".
						check(goodsDetailAttrOne, null, combins);
					}
				} else {// 此商品有多个属性，两个属性
					GoodsDetailAttr goodsDetailAttrTwo = attrs
							.get(1);
					for (AttrValue attr : goodsDetailAttrTwo.attr_value_list) {
						attr.status = 0;
						attr.typeName = goodsDetailAttrTwo.attr_name;
					}
					// check sets the first attribute's statuses from the second, then check2 sets
					// the second's from the first; with nothing selected yet, a value is grayed
					// only if every pairing has mod_number "0".
					check(goodsDetailAttrOne, goodsDetailAttrTwo, combins);
					check2(goodsDetailAttrTwo, goodsDetailAttrOne, combins);
				}
				// Both adapters exist here; an empty second adapter is how the click handlers and
				// checkBuy recognise a single-attribute product.
				mFirstAdapter = new GenericAdapter(mContext);
				mSecondAdapter = new GenericAdapter(mContext);

				int attrSize = attrs.size();
				if (attrSize == 1) {
					// 一个属性
					tvAttrTwo.setVisibility(View.GONE);
					gvTwo.setVisibility(View.GONE);
					ivAttrLineTwo.setVisibility(View.GONE);

					GoodsDetailAttr attrMain = attrs
							.get(0);
					tvAttrOne.setText(attrMain.attr_name);
					List<DataHolder> pholders = new ArrayList<DataHolder>();
					for (AttrValue attr : attrMain.attr_value_list) {
						attr.typeName = attrMain.attr_name;
						pholders.add(new GoodsDetailAttrDataHolder(attr));
					}
					mFirstAdapter.addDataHolders(pholders);
					gvOne.setAdapter(mFirstAdapter);
					// 属性值多时设置显示高度
					if (pholders.size() > 3) {
						// More than three values cap the grid at a fixed height dimension.
						int h = getResources()
								.getDimensionPixelSize(
										R.dimen.lmall_goodsdetail_attr_gv_max_height);
						gvOne.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, h));
					}
				} else if (attrSize == 2) {
					GoodsDetailAttr firstAttrs = attrs
							.get(0), secondAttrs = attrs
							.get(1);
					tvAttrOne.setText(firstAttrs.attr_name);
					List<DataHolder> pholders = new ArrayList<DataHolder>();
					List<DataHolder> holders = new ArrayList<DataHolder>();
					for (AttrValue attr : firstAttrs.attr_value_list) {
						pholders.add(new GoodsDetailAttrDataHolder(attr));
					}
					mFirstAdapter.addDataHolders(pholders);
					gvOne.setAdapter(mFirstAdapter);
					if (pholders.size() > 3) {
						int h = getResources()
								.getDimensionPixelSize(
										R.dimen.lmall_goodsdetail_attr_gv_max_height);
						gvOne.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, h));
					}

					tvAttrTwo.setText(secondAttrs.attr_name);
					for (AttrValue attr : secondAttrs.attr_value_list) {
						holders.add(new GoodsDetailAttrDataHolder(attr));
					}
					mSecondAdapter.addDataHolders(holders);
					gvTwo.setAdapter(mSecondAdapter);
					if (holders.size() > 3) {
						int h = getResources()
								.getDimensionPixelSize(
										R.dimen.lmall_goodsdetail_attr_gv_max_height);
						gvTwo.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.FILL_PARENT, h));
					}
				}

				gvOne.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 第一个属性的选择
						final AttrValue curFirstAttr = (AttrValue) mFirstAdapter
								.queryDataHolder(position).getData();
						// Grayed values ignore clicks.
						if (curFirstAttr.status == 2)
							return;
						int firstCount = mFirstAdapter.getCount();
						// Toggles the clicked value and clears any other selection, so at most one
						// value per grid has status 1, and clicking the selected one deselects it.
						for (int i = 0; i < firstCount; i++) {
							AttrValue attr = (AttrValue) mFirstAdapter
									.queryDataHolder(i).getData();
							if (curFirstAttr == attr) {
								if (attr.status == 1) {
									attr.status = 0;
								} else {
									attr.status = 1;
								}
							} else if (attr.status == 1) {
								attr.status = 0;
							}
						}
						int secondAttrCount = mSecondAdapter.getCount();
						// With two attributes, the statuses of both grids are recomputed from the
						// new selection.
						if (secondAttrCount > 0) { // 有第二个属性
							check(attrs.get(0), attrs.get(1), combins);// 判断二级属性是否灰色
							check2(attrs.get(1), attrs.get(0), combins);
							mSecondAdapter.notifyDataSetChanged();
							// 先找第一个被选中的属性 项，第二个属性肯定不为空
							if (curFirstAttr.status == 1) {
								// Prices update only once both grids have a selection; the lookup
								// id is "first|second", for example "12|34".
								int secondCount = mSecondAdapter.getCount();
								for (int j = 0; j < secondCount; j++) {
									AttrValue secondAttr = (AttrValue) mSecondAdapter
											.queryDataHolder(j).getData();
									if (secondAttr.status == 1) {
										StringBuffer combinId = new StringBuffer(
												curFirstAttr.attr_value_id)
												.append("|").append(
														secondAttr.attr_value_id);
										modfiyPrice(combinId.toString());
										break;
									}
								}
							}
						} else {// 只有一个属性
							// With one attribute, prices and mInputMax follow the clicked value
							// even when the click deselected it, and the buttons are refreshed
							// with the new maximum.
							check(attrs.get(0), null, combins);
							String firstAttrId = curFirstAttr.attr_value_id;
							modfiyPrice(firstAttrId);
							changeButton(buynow_btn, addcar_btn, null, btnAlert,
									true, mInputMax);
						}
						mFirstAdapter.notifyDataSetChanged();

					}

				});

				gvTwo.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 第二个属性的选择
						final AttrValue curSecondAttr = (AttrValue) mSecondAdapter
								.queryDataHolder(position).getData();
						if (curSecondAttr.status == 2)
							return;
						int secondCount = mSecondAdapter.getCount();
						for (int i = 0; i < secondCount; i++) {
							AttrValue attr = (AttrValue) mSecondAdapter
									.queryDataHolder(i).getData();
							if (curSecondAttr == attr) {
								if (attr.status == 1) {
									attr.status = 0;
								} else {
									attr.status = 1;
								}
							} else if (attr.status == 1) {
								attr.status = 0;
							}
						}
						// check2 regrays the second grid first, then check regrays the first, each
						// skipping its own selected value.
						check2(attrs.get(1), attrs.get(0), combins);
						mSecondAdapter.notifyDataSetChanged();
						check(attrs.get(0), attrs.get(1), combins);
						mFirstAdapter.notifyDataSetChanged();
						// 第二个属性选中时，找到已选中的第一个属性来更新价格
						if (curSecondAttr.status == 1) {
							// Only a new selection updates the price and buttons, using the first
							// grid's selected value; with none selected there, nothing changes.
							int firstCount = mFirstAdapter.getCount();
							for (int j = 0; j < firstCount; j++) {
								AttrValue firAttr = (AttrValue) mFirstAdapter
										.queryDataHolder(j).getData();
								if (firAttr.status == 1) {
									StringBuffer combinId = new StringBuffer(
											firAttr.attr_value_id).append("|")
											.append(
													curSecondAttr.attr_value_id);
									modfiyPrice(combinId.toString());
									changeButton(buynow_btn, addcar_btn, null,
											btnAlert, true, mInputMax);
									break;
								}
							}
						}
					}

				});
			} else {
				ivAttrLineOne.setVisibility(View.GONE);
				tvAttrOne.setVisibility(View.GONE);
				gvOne.setVisibility(View.GONE);
				tvAttrTwo.setVisibility(View.GONE);
				gvTwo.setVisibility(View.GONE);
				ivAttrLineTwo.setVisibility(View.GONE);
			}

		}

		/**
		 * Linear search of combins for an id. An "a|b" id matches link_ids of "a|b" or "b|a", so
		 * the order the attributes are joined in does not matter; an id without "|" must match
		 * exactly. Entries with empty link_ids are skipped, and null is returned when nothing
		 * matches.
		 */
		public GoodsDetailCombin containCombin(
				ArrayList<GoodsDetailCombin> combins, String ids) {

			for (GoodsDetailCombin combin : combins) {
				String link_ids = combin.link_ids;
				if (TextUtils.isEmpty(link_ids)) {
					continue;
				}
				if (ids.contains("|")) {
					String[] tmpIds = ids.split("\\|");
					StringBuffer typeOne = new StringBuffer(tmpIds[0]);
					typeOne.append("|");
					typeOne.append(tmpIds[1]);
					StringBuffer typeTwo = new StringBuffer(tmpIds[1]);
					typeTwo.append("|");
					typeTwo.append(tmpIds[0]);
					if (link_ids.equals(typeOne.toString())
							|| link_ids.equals(typeTwo.toString())) {
						return combin;
					}
				} else {
					if (link_ids.equals(ids)) {
						return combin;
					}
				}
			}
			return null;
		}

		/**
		 * 检测第一个属性是否有状态失效，也就是是否有无货
		 */
		private void check(GoodsDetailAttr firstAttrs,
				GoodsDetailAttr secondAttrs, ArrayList<GoodsDetailCombin> combins) {
			// Recomputes the statuses of firstAttrs' unselected values. Without secondAttrs, a
			// value is grayed when its combination has mod_number "0". Otherwise the inner loop
			// walks secondAttrs: reaching a selected value, the status follows that exact pair and
			// the loop stops; before that, "0" pairs are counted and the value is grayed only when
			// the count reaches the list size. Example: values A and B, none selected, both pairs
			// "0": after A the count is 1 (status 0), after B it is 2 (status 2).
			for (AttrValue attr : firstAttrs.attr_value_list) {
				if (attr.status == 1) {
					continue;
				}
				if (secondAttrs == null) {
					GoodsDetailCombin combin = containCombin(combins,
							attr.attr_value_id);
					if ("0".equals(combin.mod_number)) {
						attr.status = 2;
					} else {
						attr.status = 0;
					}
					continue;
				}
				String fId = attr.attr_value_id;
				int time = 0;
				for (AttrValue sAttr : secondAttrs.attr_value_list) {
					if (sAttr.status == 1) {
						String sId = sAttr.attr_value_id;
						String ids = fId + "|" + sId;
						GoodsDetailCombin combin = containCombin(combins, ids);
						if (combin != null) {
							if ("0".equals(combin.mod_number)) {
								attr.status = 2;
							} else {
								attr.status = 0;
							}
						}
						// If the selected pair has no combination, the status from earlier
						// iterations stays.
						break;
					}
					String sId = sAttr.attr_value_id;
					String ids = fId + "|" + sId;
					GoodsDetailCombin combin = containCombin(combins, ids);
					if (combin != null && "0".equals(combin.mod_number)) {
						time++;
					}
					if (time == secondAttrs.attr_value_list.size()) {
						attr.status = 2;
					} else {
						attr.status = 0;
					}
				}
			}
		}

		/**
		 * 另一条件下检测
		 */
		private void check2(GoodsDetailAttr firstAttrs,
				GoodsDetailAttr secondAttrs, ArrayList<GoodsDetailCombin> combins) {

			// Mirror of check for the second grid: ids are built with the other attribute's value
			// first, which containCombin accepts in either order. secondAttrs is used without a
			// null check, and the callers pass it only for two-attribute products.
			for (AttrValue attr : firstAttrs.attr_value_list) {
				if (attr.status == 1) {
					continue;
				}
				String fId = attr.attr_value_id;
				int time = 0;
				for (AttrValue sAttr : secondAttrs.attr_value_list) {
					if (sAttr.status == 1) {
						String sId = sAttr.attr_value_id;
						String ids = sId + "|" + fId;
						GoodsDetailCombin combin = containCombin(combins, ids);
						if (combin != null) {
							if ("0".equals(combin.mod_number)) {
								attr.status = 2;
							} else {
								attr.status = 0;
							}
						}
						break;
					}
					String sId = sAttr.attr_value_id;
					String ids = sId + "|" + fId;
					GoodsDetailCombin combin = containCombin(combins, ids);
					if (combin != null && "0".equals(combin.mod_number)) {
						time++;
					}
					if (time == secondAttrs.attr_value_list.size()) {
						attr.status = 2;
					} else {
						attr.status = 0;
					}
				}
			}
		}

		/**
		 * Updates the shown prices from the combination for ids and sets mInputMax to its
		 * mod_number; empty prices leave the old text, and an unknown id changes nothing.
		 */
		private void modfiyPrice(String ids) {
			GoodsDetailCombin combin = containCombin(combins, ids);
			if (combin != null) {
				String market_price = combin.market_price, shop_price = combin.shop_price;
				if (!TextUtils.isEmpty(market_price)) {
					tvMarketPrice.setText(getString(
							R.string.goodsdetail_rmb_sign).replace("{1}",
							market_price));
				}
				if (!TextUtils.isEmpty(shop_price)) {
					tvShopPrice.setText(getString(
							R.string.goodsdetail_rmb_sign).replace("{1}",
							shop_price));
				}
				mInputMax = combin.mod_number;
			}
		}

		/**
		 * 检查属性是否已经填好，如果填好，则复制产品Id
		 */
		private boolean checkBuy() {
			// With no attributes, returns true and leaves p_id unchanged. Otherwise the first
			// selected value of each grid is found; a grid with values but none selected shows
			// "please choose" plus the typeName and returns false. The chosen combination's p_id
			// then replaces p_id for the request that follows.
			if (mFirstAdapter != null) {
				int firstAttrCount = mFirstAdapter.getCount();
				String firstAttrId = "";
				for (int i = 0; i < firstAttrCount; i++) {
					AttrValue attr = (AttrValue) mFirstAdapter.queryDataHolder(
							i).getData();
					if (attr.status == 1) {
						firstAttrId = attr.attr_value_id;
						break;
					}
					// Reached only when no earlier value was selected; the last value's typeName
					// names the attribute in the prompt.
					if (i == firstAttrCount - 1) {
						if (attr.status != 1) {
							Toast.makeText(mContext, "请选择" + attr.typeName,
									Toast.LENGTH_SHORT).show();
							return false;
						}
					}
				}
				// An empty second grid means one attribute, so only the first id is looked up.
				int secondAttrCount = mSecondAdapter.getCount();
				String secondAttrId = "";
				if (secondAttrCount != 0) {
					for (int i = 0; i < secondAttrCount; i++) {
						AttrValue attr = (AttrValue) mSecondAdapter
								.queryDataHolder(i).getData();
						if (attr.status == 1) {
							secondAttrId = attr.attr_value_id;
							break;
						}
						if (i == secondAttrCount - 1) {
							if (attr.status != 1) {
								Toast.makeText(mContext,
										"请选择" + attr.typeName,
										Toast.LENGTH_SHORT).show();
								return false;
							}
						}
					}
				}
				GoodsDetailCombin combin;
				if (!TextUtils.isEmpty(secondAttrId)) {
					StringBuffer sbIds = new StringBuffer(firstAttrId)
							.append("|").append(secondAttrId);
					combin = containCombin(combins, sbIds.toString());
				} else {
					combin = containCombin(combins, firstAttrId);
				}
				p_id = combin.p_id;
			}
			return true;
		}
	}


	/**
	 * 根据秒杀状态控制按钮显示
	 * 
	 * @param buynow_btn
	 *            立即购买
	 * @param addcar_btn
	 *            加入购物车
	 * @param rlCar
	 *            我的购物车
	 * @param btnAlert
	 *            预提醒按钮
	 */
	private void changeButton(final TextView buynow_btn,
			final TextView addcar_btn, View rlCar, final Button btnAlert,
			boolean isDialog,String num) {
		// 秒杀大于0按钮显示，等于0显示已抢光，商品不能购买
		final SellInfo sellInfo = goodsDetail.getSell_info();
		// A missing sell info counts as state 0. Flash-sale entries and state 1 replace the
		// purchase buttons with btnAlert; otherwise an empty or "0" mod_number turns btnAlert into
		// the arrival-reminder toggle, and any other mod_number leaves the buttons as they are.
		int state = sellInfo == null ? 0 : sellInfo.state;
		if (isSecondKillEntry || state == 1) {// 秒杀入口过来，或state为1的商品
			buynow_btn.setVisibility(View.GONE);
			addcar_btn.setVisibility(View.GONE);
			if (rlCar != null)
				rlCar.setVisibility(View.GONE);
			btnAlert.setVisibility(View.VISIBLE);
			// State 1 with goods_num of 0 or less shows sold out with no listener; with stock it
			// sets isSecondKillTip and makes btnAlert a buy button.
			if (state == 1) {
				int goodsNum = sellInfo.goods_num;
				if (goodsNum <= 0) {// 已抢光
					btnAlert.setText("已抢光");
					btnAlert.setBackgroundColor(getResources().getColor(
							R.color.lmall_goodsdetail_sold_bg_color));
				} else {
					isSecondKillTip = true;// 此时没有抢光
					btnAlert.setText("立即抢购");
					btnAlert.setBackgroundColor(getResources().getColor(
							R.color.lmall_goodsdetail_buy_bg_color));
					btnAlert.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// Stock is read again at click time from the same sell info object.
							int goodsNum = 1;
							if (sellInfo != null) {
								goodsNum = sellInfo.goods_num;
							}
							if (goodsNum <= 0) {
								Toast.makeText(activity, "没有库存", Toast.LENGTH_SHORT)
										.show();
								return;
							}else{
								ArrayList<GoodsDetailCombin> combin = goodsDetail.combin;
								 // More than one combination needs a choice, so a type 2 dialog
								 // opens; otherwise nowBuyAction runs at once with the current
								 // p_id and mOrderNum.
								 if (combin != null && combin.size() > 1){
									 // 多个组合时打开规格选择对话框
									 DetailDialog detailDialog = new DetailDialog(activity, goodsDetail, 2);
									 Window dialogWindow = detailDialog.getWindow();
									 dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
									 dialogWindow.setWindowAnimations(R.style.pop_dialog);
									 detailDialog.show();
									 return;
								 }else{
									 nowBuyAction();
								 }
							}
						}
					});
				}
			} else if (state == 0) {
				// States 0 and 2 relabel btnAlert only for flash-sale entries, and no listener is
				// set here.
				if (isSecondKillEntry) {
					// 秒杀： 显示 秒杀未开始，不能点击
					btnAlert.setText("秒杀未开始 ");
				btnAlert.setBackgroundColor(getResources().getColor(
						R.color.lmall_goodsdetail_sold_bg_color));
				}
			} else if (state == 2) {
				if (isSecondKillEntry) {
					// 秒杀，显示 已抢光 不能点击
					btnAlert.setText("已抢光");
					btnAlert.setBackgroundColor(getResources().getColor(
							R.color.lmall_goodsdetail_sold_bg_color));
				}
			}

		}else{// 非秒杀入口，且state不为1
			String modNumber = goodsDetail.mod_number;
			if (TextUtils.isEmpty(modNumber) || "0".equals(modNumber)) {
				// 状态为到货提现的设置
				btnAlert.setBackgroundColor(getResources().getColor(
						R.color.lmall_fense));
				btnAlert.setVisibility(View.VISIBLE);				
				buynow_btn.setVisibility(View.GONE);
				addcar_btn.setVisibility(View.GONE);
				if (rlCar != null)
					rlCar.setVisibility(View.GONE);
				// isremind sets the label and the tag that arrivalReminding reads; other values
				// leave both untouched.
				String isremind = goodsDetail.isremind;
				if ("1".equals(isremind)) {
					btnAlert.setText("取消到货提醒");
					btnAlert.setTag("1");
				} else if ("0".equals(isremind)) {
					btnAlert.setText("到货提醒");
					btnAlert.setTag("0");
				}
				btnAlert.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tag "1" cancels right away without a mobile; any other tag asks for a
						// phone number first.
						String tag = (String) btnAlert.getTag();
						if ("1".equals(tag)) {// 取消提醒
							Tools.collectMamaMallButtonStringData(activity, "goods_detail", "null", "remind");
							arrivalReminding(btnAlert, null);
						} else {// 提醒
							Tools.collectMamaMallButtonStringData(activity, "goods_detail", "null", "cancel_remind");
							// Fixed-size input dialog using the goodsdetail_mobile_input
							// dimensions.
							final Dialog window = new Dialog(activity,
									R.style.loading_dialog);
							View view = LayoutInflater
									.from(activity)
									.inflate(
											R.layout.lmall_goodsdetail_mobile_input,
											null);
							window.setContentView(
									view,
									new LayoutParams(
											getResources()
													.getDimensionPixelSize(
															R.dimen.goodsdetail_mobile_input_width),
											getResources()
													.getDimensionPixelSize(
															R.dimen.goodsdetail_mobile_input_height)));
							window.show();

							final EditText etPhone = (EditText) view
									.findViewById(R.id.etPhone);
							// Input is capped at 11 characters.
							InputFilter[] filter = { new InputFilter.LengthFilter(
									11) };
							etPhone.setFilters(filter);

								// Prefills the mobile from the detail when one is present.
								String phone = goodsDetail.mobile;
							if (!TextUtils.isEmpty(phone)) {
								etPhone.setText(phone);
							}
							Button btnOK = (Button) view
									.findViewById(R.id.btnOK);
							btnOK.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (TextUtils
											.isEmpty(etPhone.getText())) {
										Toast.makeText(activity, "号码不能为空",
												Toast.LENGTH_SHORT).show();
									} else {
										String phone = etPhone
												.getText()
												.toString();
										// The dialog closes and the request starts only after
										// Tools.checkPhone accepts the number.
										if (!Tools.checkPhone(phone)) {
											Toast.makeText(
													activity,
													"亲，请输入准确的手机号码",
													Toast.LENGTH_SHORT)
													.show();
										} else {
											window.dismiss();
											arrivalReminding(btnAlert,
													phone);
										}
									}

								}
							});
							Button btnCancel = (Button) view
									.findViewById(R.id.btnCancel);
							btnCancel
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											window.dismiss();
										}
									});
						}
					}
				});
			}
		}
	}

}
