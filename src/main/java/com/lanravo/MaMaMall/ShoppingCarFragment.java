/*
 * Shows the shopping cart. A background load fetches the item count and the cart contents, then
 * builds either the cart list or an empty-cart page, and broadcasts the count. One button settles
 * the checked items, or in edit mode deletes the items marked for deletion. Each network call runs
 * on executorService and posts its result to a Handler, which updates the views. Settlement first
 * submits the cart ids: a count above 1 opens a bottom dialog of the composed groups, otherwise
 * checkBuy validates goods and quantities and opens order confirmation.
 */
package com.lanravo.MaMaMall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanravo.MaMaHelp.Login;
import com.lanravo.mallLib.MaMaHelp.base.utils.StringUtils;
import com.lanravo.mallLib.MaMaHelp.domain.Compose;
import com.lanravo.mallLib.MaMaHelp.domain.GeneralResult;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingBusiness;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingCarList;
import com.lanravo.mallLib.MaMaHelp.domain.ShoppingGroup;
import com.lanravo.MaMaHelp.manager.MallNetManager;
import com.lanravo.mallLib.MaMaHelp.utils.LoadingDialog;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Implements the adapter's callback interface so that check changes made inside list rows can
 * update cbAllChoice and the total label here.
 */
public class ShoppingCarFragment extends ShoppingCarLoadFragment implements
		View.OnClickListener, ShoppingCartFragmentAdapter.IsCheckAllTotalMoney {
	/**
	 * Carries the cart item count in the "carnum" extra; sent when the view is built and after a
	 * successful delete.
	 */
	public static final String ACTION_REFRESHCARNUM = "android.intent.action.RefreshCarNum";
	public static final String ACTION_REFRESH_SHOPPINGCARFRAGMENT = "android.intent.action.RefreshShoppingCarFragment";
	public static final String ACTION_TOGGLE_SHOPPINGCARFRAGMENT = "android.intent.action.ToggleShoppingCarFragment";
	/**
	 * Received by CloseDialogiReceiver, registered in receiverDialogClose, to dismiss the
	 * settlement dialog.
	 */
	public static final String ACTION_CLOSE_DIALOG = "android.intent.action.close.dialog";
	/**
	 * Message codes for CarHandler; mHandler uses its own code 1 on a separate Handler, so the two
	 * do not collide.
	 */
	private static final int SETTLEMENT_MARK = 1;
	private static final int DELETE_MARK = 2;
	public static final String ACTION_GOTO_SHOPPING_TO_CLOSE_ACTIVITY = "android.intent.action.GotoShoppingToCloseActivity";

	private View view;
	public static String carNumAll="";
	private Button btnPay;
	private CheckBox cbAllChoice;
	private ListView lvCartList;

	private ShoppingCartFragmentAdapter cartFragmentAdapter;
	private TextView tvTotalMoney;
	/**
	 * A Handler built without a Looper argument attaches to the constructing thread's Looper; the
	 * background runnables post here so views are touched on that thread.
	 */
	private CarHandler mCarHandler = new CarHandler();
	private TextView tvEdit;
	/**
	 * True while the cart is in delete mode; mirrored into the adapter and decides whether btnPay
	 * deletes or settles and whether allChoice sets isCheckedDel or isChecked.
	 */
	public boolean isEdit = false;
	private CloseDialogiReceiver mReceiverClose;
	private ShopingCarConfirmDialog sConfirmDialog;
	private ArrayList<Object> data_for_dachu;
	/**
	 * Filled by doBackgroundLoad; stays null if fetching the count threw.
	 */
	private String carNum;

	private boolean isShoppingCarTab = false;// 判断在无数据情况下跳转逻辑
	
	/**
	 * Always two decimals, e.g. 12.5 is shown as "12.50".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("0.00");

	/**
	 * result is the value returned by doBackgroundLoad; the count is broadcast before the layout
	 * is chosen, so listeners update even when the cart is empty.
	 */
	@Override
	protected View onCreateViewCompletely(Serializable result,
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 针对啦啦妈妈  登录页面
		View loginView;
		if ("lmbang".equals("lamall")) {
			loginView = judgeLogin(inflater, R.layout.lmall_carnologin);
			if (loginView != null) {
				return loginView;
			}
		}

		ArrayList<Object> data;
		// Registered before any settlement dialog can exist; onDestroy unregisters it.
		receiverDialogClose();

		Intent intent = new Intent();
		intent.setAction(ACTION_REFRESHCARNUM);

		// An empty, null or literal "null" count is sent as "0" so listeners receive a number
		// string.
		if (StringUtils.isEmpty(carNum) || carNum.equals("null")) {
			intent.putExtra("carnum", "0");
		} else {

			intent.putExtra("carnum", carNum);
		}

		// The fragment's serializable argument is forwarded as isShake only when it is a Boolean.
		if (getSerializable() instanceof Boolean) {// 判断是否可以复原摇一摇页面和空购物页面
			boolean isShake = (Boolean) getSerializable();
			intent.putExtra("isShake", isShake);
		}

		getActivity().sendBroadcast(intent);

		view = inflater.inflate(R.layout.lmall_shoppingcar, null);

		// The back button appears only inside ShoppingCarActivity; it finishes that activity,
		// first opening MallMainActivity when the launching intent had a "ref" extra.
		if (getActivity() instanceof ShoppingCarActivity) {
			ImageView back_button = (ImageView) view
					.findViewById(R.id.back_button);
			back_button.setVisibility(View.VISIBLE);
			back_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (null != getActivity().getIntent().getStringExtra("ref")
							&& getActivity() != null) {
						startActivity(new Intent(getActivity(),
								MallMainActivity.class));
					}
					getActivity().finish();
				}
			});
		}

		if (getActivity() instanceof MallMainActivity
				&& "lmbang".equals("lamall")) {
			isShoppingCarTab = true;
		}
		// Binds the views that the adapter setup and getTotalMoney below rely on.
		initView(view);

		data = (ArrayList<Object>) result;

		// An empty cart returns a separate page instead of view, so the list controls bound by
		// initView are not shown.
		if (data == null || data.isEmpty()) {
			return carNull(inflater);
		} else {
			cartFragmentAdapter = new ShoppingCartFragmentAdapter(getActivity(),
					data);
			cartFragmentAdapter.setIsCheckAll(this);
			cartFragmentAdapter.setTotalMoney(this);

			lvCartList.setAdapter(cartFragmentAdapter);

			// The first total counts only items already flagged isChecked in the loaded data.
			getTotalMoney(cartFragmentAdapter.getShoppingCarList());

			btnPay.setText("结算");
			tvEdit.setText("编辑");

			return view;

		}

	}

	private void receiverDialogClose() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ACTION_CLOSE_DIALOG);
		mReceiverClose = new CloseDialogiReceiver();
		getActivity().registerReceiver(mReceiverClose, mFilter);
	}

	/**
	 * Builds the empty-cart page, whose button leads the user back to shopping.
	 */
	private View carNull(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.lmall_shoppingcar_error_page,
				null);
		// 针对啦啦妈妈和垂直电商 本地栏目
		if (getActivity() instanceof ShoppingCarActivity) {
			ImageView back_button = (ImageView) view
					.findViewById(R.id.back_button);
			back_button.setVisibility(View.VISIBLE);
			back_button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getActivity().finish();
				}
			});
		}

		Button showBtn = (Button) view.findViewById(R.id.show_btn);
		showBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("lmbang".equals("lmbang"))
					Tools.collectNumberData(getActivity(), "10005", "64");
				// Inside the main activity a tab switch is requested by broadcast with tabType 0;
				// elsewhere another activity is told to close, MallMainActivity is opened and this
				// activity finishes.
				if (getActivity() instanceof MallMainActivity) {
					// 针对啦啦妈妈发送广播的问题
					if (!"lmbang".equals("lamall"))
						getActivity().sendBroadcast(
								new Intent(ACTION_TOGGLE_SHOPPINGCARFRAGMENT));
					// 跳转首页
					Intent intent = new Intent("android.intent.action.GotoTabAction");
					intent.putExtra("tabType", 0);
					getActivity().sendBroadcast(intent);
				} else {
					getActivity().sendBroadcast(
							new Intent(ACTION_GOTO_SHOPPING_TO_CLOSE_ACTIVITY));
					Intent intent = new Intent(getActivity(),
							MallMainActivity.class);
					getActivity().startActivity(intent);
					getActivity().finish();

				}
			}
		});

		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		return view;
	}

	@Override
	public void onClick(View v) {
		// The select-all box's new state is pushed to every item through allChoice, which respects
		// the current mode.
		if (v.getId() == R.id.cbAllChoice) {
			allChoice(cbAllChoice.isChecked(), isEdit);
			getTotalMoney(cartFragmentAdapter.getShoppingCarList());
		} else if (v.getId() == R.id.btnPay) {
			if (isEdit) { // 删除按键
				// Collects the ids of items marked for deletion as "id," pieces; e.g. ids 5 and 9
				// give "5,9," and the last comma is cut before sending, which the empty check
				// makes safe to do.
				final StringBuffer cartDel = new StringBuffer();
				if (cartFragmentAdapter != null) {
					List<ShoppingCarList> list = cartFragmentAdapter
							.getShoppingCarList();
					for (ShoppingCarList shopitem : list) {
						if (shopitem.isCheckedDel) {
							cartDel.append(shopitem.cart_id + ",");
						}
					}
				}
				if (StringUtils.isEmpty(cartDel.toString())) {
					Toast.makeText(getActivity(), "请选择删除商品！",
							Toast.LENGTH_SHORT).show();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setMessage("确定删除？");
					builder.setTitle("删除");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if ("lmbang".equals("lamall")) {
										Tools.collectStringData(getActivity(),
												"30016",
												Login.getUid(getActivity())
														+ "|3");
									}
									// Runs only after the user confirms; the id list is final so
									// the listener can capture it.
									delGoods(cartDel.substring(0,
											cartDel.length() - 1));
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}

				// Called on every delete press, whether or not anything was selected or confirmed.
				Tools.collectMamaMallButtonStringData(getActivity(),
						"cart_list", "null", "delete");
			} else { // 结算
				// Settlement uses isChecked instead of isCheckedDel, so the two modes keep
				// separate selections.
				final StringBuffer cartCheckdIds = new StringBuffer();
				if (cartFragmentAdapter != null) {
					List<ShoppingCarList> list = cartFragmentAdapter
							.getShoppingCarList();
					for (ShoppingCarList shopitem : list) {
						if (shopitem.isChecked) {
							cartCheckdIds.append(shopitem.cart_id + ",");
						}
					}
				}
				if (StringUtils.isEmpty(cartCheckdIds.toString())) {
					Toast.makeText(getActivity(), "暂无商品可结算！",
							Toast.LENGTH_SHORT).show();
				} else {
					settlementSubmit(cartCheckdIds.substring(0,
							cartCheckdIds.length() - 1));
				}
			}

		} else if (v.getId() == R.id.tvEdit) {
			// Entering edit mode clears all delete marks and the select-all box; leaving it
			// re-checks every purchasable item and the box, then the total is recomputed.
			isEdit = !isEdit;
			cartFragmentAdapter.isEdit = isEdit;

			if (isEdit) {
				tvEdit.setText("完成");
				btnPay.setText("删除");
				allChoice(false, isEdit);
				cbAllChoice.setChecked(false);
				Tools.collectMamaMallButtonStringData(getActivity(),
						"cart_list", "null", "edit");

			} else {
				tvEdit.setText("编辑");
				btnPay.setText("结算");
				allChoice(true, isEdit);
				cbAllChoice.setChecked(true);
				Tools.collectMamaMallButtonStringData(getActivity(),
						"cart_list", "null", "finish");
			}
			getTotalMoney(cartFragmentAdapter.getShoppingCarList());
		}

	}

	/**
	 * Deletes on executorService; on success a fresh count is fetched and put in the message
	 * bundle, and msg.obj carries the Boolean result for CarHandler.
	 */
	private void delGoods(final String cartIds) {
		LoadingDialog.showDialog(getActivity(), "正在删除");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Boolean isDelSucces = MallNetManager.delGoods(getActivity(),
						cartIds);
				Message msg = mCarHandler.obtainMessage();
				String carNum;
				if (isDelSucces) {
					carNum = MallNetManager.getCarNum(getActivity());
					Bundle bundle = new Bundle();
					bundle.putString("carNum", carNum);
					msg.setData(bundle);
				}
				msg.what = DELETE_MARK;
				msg.obj = isDelSucces;
				mCarHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Submits the checked ids for composing; only a non-null Compose is posted, as
	 * SETTLEMENT_MARK.
	 */
	private void settlementSubmit(final String cartId) {
		LoadingDialog.showDialog(getActivity(), "加载中");
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				Message msg = mCarHandler.obtainMessage();
				Compose compose = MallNetManager.composeSubmit(getActivity(),
						cartId);
				if (compose != null) {
					msg.obj = compose;
					msg.what = SETTLEMENT_MARK;
					mCarHandler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * In edit mode every item gets isCheckedDel and every group both isChecked and isCheckedDel;
	 * otherwise items get isChecked only when purchasable and groups get isChecked.
	 */
	private void allChoice(boolean isChecked, boolean isEdit) {
		List<ShoppingGroup> list = cartFragmentAdapter.getShoppingGroupList();
		List<ShoppingCarList> carLists = cartFragmentAdapter
				.getShoppingCarList();
		if (isEdit) {
			for (ShoppingCarList sc : carLists) {
				sc.isCheckedDel = isChecked;
			}
			for (ShoppingGroup group : list) {
				group.isChecked = isChecked;
			}
			List<ShoppingGroup> groups = cartFragmentAdapter
					.getShoppingGroupList();
			for (ShoppingGroup tmpGroup : groups) {
				tmpGroup.isCheckedDel = isChecked;
			}
		} else {
			for (ShoppingCarList sc : carLists) {
				// 下架或不可购买的商品不参与全选
				if (!"0".equals(sc.is_on_sale) && !"0".equals(sc.buy_status)) {
					sc.isChecked = isChecked;
					continue;
				}
				sc.isChecked = false;
			}
			for (ShoppingGroup group : list) {
				group.isChecked = isChecked;
			}
			List<ShoppingGroup> groups = cartFragmentAdapter
					.getShoppingGroupList();
			for (ShoppingGroup tmpGroup : groups) {
				tmpGroup.isChecked = isChecked;
			}
		}
		// Redraws the row checkboxes before the total is recomputed from the same item list.
		cartFragmentAdapter.notifyDataSetChanged();
		getTotalMoney(carLists);
	}

	private class CarHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog from either request is closed before the result is handled.
			LoadingDialog.cancelDialog();
			if (msg.what == SETTLEMENT_MARK) {
				Compose data = (Compose) msg.obj;
				// A ret of "0" is the success path; any other value shows the server's msg.
				if ("0".equals(data.ret)) {

					if (data.getData() != null) {
						// A count above 1 shows the grouped choices in a dialog at the bottom of
						// the screen; otherwise the composed items go straight to checkBuy.
						if (data.getData().count > 1) {

							sConfirmDialog = new ShopingCarConfirmDialog(
									getActivity(), data);
							Window dialogWindow = sConfirmDialog.getWindow();

							dialogWindow.setGravity(Gravity.BOTTOM);

							dialogWindow
									.setWindowAnimations(R.style.pop_dialog);

							sConfirmDialog.show();

						} else {

							// Flattens the three levels ComposeItem, ComposeItemList,
							// ComposeItemChildList into cart ids like "12,13" and goods like
							// "p_id:number", the number passed through Tools.subZeroAndDot.
							StringBuffer bufferCarID = new StringBuffer();
							StringBuffer bufferGoods = new StringBuffer();
							for (int i = 0; i < data.getData().list.size(); i++) {
								Compose.ComposeItem item = data.getData().list
										.get(i);
								for (int j = 0; j < item.list.size(); j++) {
									Compose.ComposeItemList itemList = item.list
											.get(j);
									for (int k = 0; k < itemList.list.size(); k++) {
										Compose.ComposeItemChildList childList = itemList.list
												.get(k);
										bufferCarID.append(childList.cart_id
												+ ",");
										bufferGoods
												.append(childList.p_id
														+ ":"
														+ Tools.subZeroAndDot(childList.goods_number)
														+ ",");
									}
								}
							}
							// Each buffer ends with a comma, which is cut off here.
							String carID = bufferCarID.substring(0,
									bufferCarID.length() - 1);
							String goods = bufferGoods.substring(0,
									bufferGoods.length() - 1);
							checkBuy(goods, carID);
						}
					} else {
						Toast.makeText(getActivity(), "数据异常",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getActivity(), data.msg, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (msg.what == DELETE_MARK) {

				// Removes every item marked for deletion; a business losing its last item is
				// removed from the adapter and its group, and a group losing its last business is
				// removed from its group list.
				if ((Boolean) msg.obj) {

					Iterator<ShoppingCarList> itcar = cartFragmentAdapter
							.getShoppingCarList().iterator();
					while (itcar.hasNext()) {
						ShoppingCarList carList = itcar.next();
						if (carList.isCheckedDel) {
							ShoppingBusiness shoppingBusiness = carList.shoppingBusiness;
							cartFragmentAdapter.removeItem(carList);
							shoppingBusiness.list.remove(carList);
							if (shoppingBusiness.list.size() <= 0) {
								ShoppingGroup shoppingGroup = shoppingBusiness.shoppingGroup;
								cartFragmentAdapter.removeItem(shoppingBusiness);
								shoppingGroup.list.remove(shoppingBusiness);
								if (shoppingGroup.list.size() <= 0) {
									List<ShoppingGroup> groups = shoppingGroup.groups;
									cartFragmentAdapter
											.removeItem(shoppingGroup);
									groups.remove(shoppingGroup);
								}
							}
						}
					}
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT)
							.show();

					// 将所有本地状态更新
					cartFragmentAdapter.notifyDataSetChanged();
					getTotalMoney(cartFragmentAdapter.getShoppingCarList());

					Bundle bundle = msg.getData();
					String carNum;
					if (bundle != null) {
						carNum = bundle.getString("carNum");

						if (!TextUtils.isEmpty(carNum)) {

							Intent intent = new Intent();
							intent.setAction(ACTION_REFRESHCARNUM);
							if (StringUtils.isEmpty(carNum)
									|| carNum.equals("null")) {
								intent.putExtra("carnum", "0");
							} else {
								intent.putExtra("carnum", carNum);
							}
							getActivity().sendBroadcast(intent);
						}

					}

				} else {
					Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	/**
	 * Validates goods and quantities on executorService; the result goes to mHandler rather than
	 * CarHandler.
	 */
	private void checkBuy(final String goodsNum, final String cartIds) {
		executorService.execute(new Runnable() {
			@Override
			public void run() {
				GeneralResult<String> result = MallNetManager.checkBuy(
						getActivity(), goodsNum, cartIds);
				Message message = new Message();
				message.what = 1;
				message.obj = result;
				mHandler.sendMessage(message);
			}
		});
	}

	/**
	 * On ret "0" opens MallOrderConfirmActivity with result.data under "data", then broadcasts
	 * ACTION_CLOSE_DIALOG so CloseDialogiReceiver dismisses the dialog if one is shown; otherwise
	 * shows result.msg.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				GeneralResult<String> result = (GeneralResult<String>) msg.obj;

				if ("0".equals(result.ret)) {
					Intent it = new Intent();
					it.setClass(getActivity(), MallOrderConfirmActivity.class);
					it.putExtra("data", result.data);
					getActivity().startActivity(it);
					Intent intent = new Intent();
					intent.setAction(ACTION_TOGGLE_SHOPPINGCARFRAGMENT);
					intent.setAction(ACTION_CLOSE_DIALOG);
					getActivity().sendBroadcast(intent);

				} else {
					Toast.makeText(getActivity(), result.msg,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Binds the footer and list views; all three controls share this fragment's onClick, which
	 * dispatches on their ids.
	 */
	public void initView(View view) {
		btnPay = (Button) view.findViewById(R.id.btnPay);
		cbAllChoice = (CheckBox) view.findViewById(R.id.cbAllChoice);
		tvTotalMoney = (TextView) view.findViewById(R.id.tvTotalMoney);
		lvCartList = (ListView) view.findViewById(R.id.elv_list);
		tvEdit = (TextView) view.findViewById(R.id.tvEdit);

		btnPay.setOnClickListener(this);
		tvEdit.setOnClickListener(this);
		cbAllChoice.setOnClickListener(this);

	}

	@Override
	protected void onResultIsNull(LinearLayout parent) {

	}

	/**
	 * A failure to fetch the count is only printed, leaving carNum as it was, which is later sent
	 * as "0" if still null; an exception from loading the cart propagates to the base class.
	 */
	@Override
	protected Serializable doBackgroundLoad(Serializable serializable)
			throws Exception {
		try {
			carNum = MallNetManager.getCarNum(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return MallNetManager.getShoppingCar(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregisters the receiver registered in receiverDialogClose.
		if (mReceiverClose != null) {
			getActivity().unregisterReceiver(mReceiverClose);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Lets the adapter sync the select-all box; setChecked does not fire the OnClickListener, so
	 * this does not re-run allChoice.
	 */
	@Override
	public void isChekAll(boolean ischeck) {
		cbAllChoice.setChecked(ischeck);
	}

	/**
	 * An empty or null list shows zero and calls refresh; otherwise only checked items with both
	 * price and number present are summed.
	 */
	@Override
	public void getTotalMoney(List<ShoppingCarList> carLists) {
		if (null == carLists || carLists.size() == 0) {
			tvTotalMoney.setText("￥0.00");
			refresh();//刷新购物车列表页面，如果把最后一个商品删除了，购物车页面留下商品总金额

			return;
		}

		double totalPrice = 0;
		for (ShoppingCarList car : carLists) {
			if (car.isChecked && car.shop_price != null && car.goods_number != null) {
				BigDecimal bPrice = new BigDecimal(car.shop_price);//产品的价格
				BigDecimal bNum = new BigDecimal(car.goods_number);//产品的数量
				
				// Each step round-trips through String.valueOf so decimal adds stay exact; e.g. a
				// running 0.1 plus 0.2 becomes 0.3, and price "19.90" times number "3" gives 59.7,
				// shown as "¥59.70".
				BigDecimal bCurPrice = new BigDecimal(String.valueOf(bPrice.multiply(bNum).doubleValue()));//每一个产品的总价
				BigDecimal bTotalP = new BigDecimal(String.valueOf(totalPrice));
				
				totalPrice = bTotalP.add(bCurPrice).doubleValue();
			}
		}
		tvTotalMoney.setText("¥" + decimalFormat.format(totalPrice));
	}

	/**
	 * Dismisses the settlement dialog when ACTION_CLOSE_DIALOG arrives.
	 */
	private class CloseDialogiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ACTION_CLOSE_DIALOG)) {
				if (sConfirmDialog != null) {
					sConfirmDialog.dismiss();

				}
			}

		}
	}

	/**
	 * Bottom dialog listing each ComposeItem as a header followed by its ComposeItemList rows.
	 */
	private class ShopingCarConfirmDialog extends Dialog implements
			android.view.View.OnClickListener {

		private Context mContext;
		private ImageView ivClose;
		private ListView lvData;
		private Compose compose;
		private ShoppingCartConfirmAdapter cartConfirmAdapter;

		public ShopingCarConfirmDialog(Context context, Compose compose) {
			super(context, R.style.loading_dialog);

			mContext = context;
			this.compose = compose;
		}

		/**
		 * hh counts ComposeItemList rows; four or more fix the height at half the screen plus 300
		 * px, e.g. a 1920-pixel display gives 1260, and fewer rows wrap the content; the width is
		 * always the display width.
		 */
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			if ("lmbang".equals("lamall"))
				Tools.collectMamaMallPageStringData(mContext, "cart_pop-ups|"
						+ ShopingCarConfirmDialog.class.getSimpleName());
			WindowManager m = getActivity().getWindowManager();
			Display d = m.getDefaultDisplay();// 为获取屏幕宽、高

			View view = LayoutInflater.from(mContext).inflate(
					R.layout.lmall_shoppingcar_order_confirm, null);

			if (compose.getData().list != null) {
				int hh = 0;

				List<Object> data = new ArrayList<Object>();
				for (int i = 0; i < compose.getData().list.size(); i++) {
					Compose.ComposeItem item = compose.getData().list.get(i);
					data.add(item);
					for (int j = 0; j < item.list.size(); j++) {
						Compose.ComposeItemList itemList = item.list.get(j);
						hh++;
						data.add(itemList);
					}
				}
				// 条目较多时固定高度，否则自适应内容
				if (hh >= 4) {
					hh = d.getHeight() / 2 + 300;
				} else {
					hh = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				setContentView(view, new ViewGroup.LayoutParams(d.getWidth(), hh));
				ivClose = (ImageView) view.findViewById(R.id.iv_close);
				lvData = (ListView) view.findViewById(R.id.lv_goods_data);

				ivClose.setOnClickListener(this);
				cartConfirmAdapter = new ShoppingCartConfirmAdapter(
						getActivity(), data);
				lvData.setAdapter(cartConfirmAdapter);

			}
		}

		@Override
		public void onClick(View v) {
			// The close icon only dismisses the dialog; the cart selection is left unchanged.
			if (v.getId() == R.id.iv_close) {
				dismiss();
			}
		}

	}

}
