/*
 * Runs a smart-scale weighing screen: it checks for BLE support, polls whether Bluetooth is on,
 * and repeatedly scans for devices whose name starts with "PPHB", turning each received packet
 * into a BluetoothData reading shown on a dial and in a text field. The flags mIsEnd and mIsSave
 * are shared by the scan thread, the scan callback and the UI thread, and they decide whether
 * scanning goes on; setBtnsNormal clears them and a locked reading sets them. A locked reading of
 * 3000 raw units or more asks for a second weighing and then opens the baby weight list with both
 * values. A lower valid reading enables saving, which posts it to one of two server paths and
 * routes on the reply.
 */
package com.prirerix.home.weight.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.base.WebViewAct;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.baby.growth.PPBabyGrowthEnteringWeightListAct;
import com.prirerix.home.main.baby.growth.PPBabyGrowthMainActivity;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.weight.bluetooth.BluetoothData;
import com.prirerix.home.weight.bluetooth.BluetoothUtils;
import com.prirerix.home.weight.bluetooth.ByteConvertUtil;
import com.prirerix.home.weight.bluetooth.ScanObserver;
import com.prirerix.home.widget.weight.SelectWeightDialog;
import com.prirerix.home.widget.weight.plate.StationaryDialPlateView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Acts as its own scan observer, popup dismiss listener and weight-type dialog listener, so all
 * three kinds of callback land in this instance.
 */
public class WeightEnteringBluetoothBabyActivity extends BaseActivity implements
		ScanObserver, PopupWindow.OnDismissListener, SelectWeightDialog.WeightDialogItemClickListener {
	
	/**
	 * Sent as the "type" field of both upload requests.
	 */
	public static final String UPLOAD_TYPE = "2";

	private RelativeLayout mTitleLayout;
	private ImageView mBack;
	private TextView mTitle;
	private TextView mMore;
	private TextView mCurrentValue;
	private TextView mCurrentValueUnit;
	private TextView mConnect;
	private TextView mNotice;
	private TextView mBtn1;
	private TextView mBtn2;
	private StationaryDialPlateView mPlate;

	/**
	 * Set once a locked reading is ready to save; while true, the scan loop stops and callbacks
	 * are ignored.
	 */
	private boolean mIsSave = false;
	/**
	 * Copied from each reading's end flag and forced true in onPause; like mIsSave, it stops the
	 * scan loop.
	 */
	private boolean mIsEnd = false;
	/**
	 * Static, so it is shared by all instances; set true in onCreate and false on the back paths.
	 */
	private static boolean isBlueToothActivityVisible;
	Context mContext;
	/**
	 * Last accepted reading; while null, the delayed check in checkConnectState shows the "stand
	 * on the scale" prompt.
	 */
	private BluetoothData mTempData = null;
	private BluetoothUtils mBlueUtils = null;
	/**
	 * Last Bluetooth on/off state seen by the polling thread, so the UI changes only when the
	 * state flips.
	 */
	private boolean isBlutoothEnable = false;

	private PopupWindow pw = null;
	private TextView manual = null;
	private TextView history = null;
	private TextView tvWeightTips;
	private LinearLayout llWeightInfoParent;

	/**
	 * True after a locked reading of 3000 or more, while a second weighing is awaited; the next
	 * locked reading opens the weight list instead of offering a save.
	 */
	private boolean isContinue = false;
	private SelectWeightDialog mSelectWeight = null;
	private boolean isBaby = false;
	private boolean isTab = false;
	
	/**
	 * Analytics prefix: "2" when opened as a tab, "1" otherwise.
	 */
	private String mMode = "";
	/**
	 * Reading that the save button uploads; it is set only when a locked reading above 250
	 * arrives.
	 */
	private BluetoothData mSaveData = null;

	/**
	 * Only builds the intent, unlike startInstance, so the caller can host it; the "tab" extra
	 * hides the title bar and switches mMode to "2".
	 */
	public static Intent startInstanceForTab(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, WeightEnteringBluetoothBabyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("tab", true);
		return intent;
	}

	public static void startInstance(Context context, boolean isBaby) {
		Intent intent = new Intent();
		intent.setClass(context, WeightEnteringBluetoothBabyActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("isBaby", isBaby);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be bound before mContext is set and before the listeners that use them are
		// attached.
		setContentView(R.layout.weight_bluetooth_entering);

		initView();
		mContext = this;
		initListener();

		// Without the extra, isBaby keeps its false default, so the manual-entry button shows the
		// baby/mother chooser.
		if (getIntent().hasExtra("isBaby")) {
			isBaby = getIntent().getBooleanExtra("isBaby", true);
		}
		isBlueToothActivityVisible = true;
		mCurrentValue.setTypeface(PregDefine.WeightTypeface);
		mCurrentValueUnit.setTypeface(PregDefine.WeightTypeface);
		String username = preferenceUtil.getString(
				WeightPreferenceKeys.Weight_Have_Baby_Week, "0周");
		if (!Tools.isEmpty(username)) {
			mTitle.setText(username);
		}

		if (getIntent().hasExtra("tab")) {
			isTab = getIntent().getBooleanExtra("tab", false);
		}
		if (isTab) {
			mTitleLayout.setVisibility(View.GONE);
			mMode = "2";
		}else{
			mMode = "1";
		}

		// Replaces any title set from preferences above with a fixed label.
		mTitle.setText("智能秤重");
		mMore.setText("更多");

		// 判断手机是否支持BLE Android4.3（Api 18）增加了对 BLE 的支持
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			tvWeightTips.setVisibility(View.GONE);
			llWeightInfoParent.setVisibility(View.VISIBLE);
			// The adapter is enabled before isEnable is read, so the first prompt reflects the
			// state after the enable request.
			if (mBlueUtils == null) {
				mBlueUtils = BluetoothUtils.getInstance();
				if (mBlueUtils != null) {
					mBlueUtils.enableAdapter();
				}
			} else {
				mBlueUtils.enableAdapter();
			}
			isBlutoothEnable = mBlueUtils.isEnable();
			if (mBlueUtils.isEnable()) {
				mConnect.setText("正在搜索健康秤");
			} else {
				mConnect.setText("请打开手机蓝牙");
			}
			setBtnsNormal();
			// Polls the adapter every 400 ms for the life of the process; on a switch to enabled
			// it restarts the 10-second no-reading check.
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (true) {
						final boolean enable = mBlueUtils.isEnable();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (isBlutoothEnable != enable) {
									isBlutoothEnable = enable;
									if (isBlutoothEnable) {
										mConnect.setText("正在搜索健康秤");
										checkConnectState();
									} else {
										mConnect.setText("请打开手机蓝牙");
									}
								}
							}
						});
						try {
							Thread.sleep(400);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();

		} else {
			// Without BLE or API 18, only the unsupported tip is shown and mBlueUtils stays null.
			tvWeightTips.setVisibility(View.VISIBLE);
			llWeightInfoParent.setVisibility(View.GONE);
		}
		// The chooser's item 0 is baby weight and item 1 is mother weight, matching
		// onWeightDialogItemClick.
		mSelectWeight = new SelectWeightDialog(this);
		mSelectWeight.setClickListener(this);
		mSelectWeight.setText("宝宝体重", "妈妈体重");
		StatisticsScales.statistics(this, executorService, "1");

	}

	private void initView() {
		mTitleLayout = (RelativeLayout) findViewById(R.id.weight_bluetooth_entering_titleLayout);
		mBack = (ImageView) findViewById(R.id.weigh_bluetooth_entering_back);
		mTitle = (TextView) findViewById(R.id.weigh_bluetooth_entering_title);
		mMore = (TextView) findViewById(R.id.weigh_bluetooth_entering_buy);
		mCurrentValue = (TextView) findViewById(R.id.weigh_bluetooth_entering_current_value);
		mCurrentValueUnit = (TextView) findViewById(R.id.weigh_bluetooth_entering_current_value_unit);
		mConnect = (TextView) findViewById(R.id.weigh_bluetooth_entering_connect);
		mNotice = (TextView) findViewById(R.id.weigh_bluetooth_entering_notice);
		mBtn1 = (TextView) findViewById(R.id.weigh_bluetooth_entering_button_1);
		mBtn2 = (TextView) findViewById(R.id.weigh_bluetooth_entering_button_2);
		mPlate = (StationaryDialPlateView) findViewById(R.id.weigh_bluetooth_entering_plate);
		tvWeightTips = (TextView) findViewById(R.id.tv_weight_bluetooth_tips);
		llWeightInfoParent = (LinearLayout) findViewById(R.id.ll_weight_info_parent);
	}

	private void initListener() {
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
	}

	/**
	 * Calls startScan on the helper every 400 ms until a reading ends or is locked for saving, or
	 * onPause sets mIsEnd; the observer is re-registered on each pass.
	 */
	private void startScan() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (!mIsEnd && !mIsSave) {
					mBlueUtils.setObserver(WeightEnteringBluetoothBabyActivity.this).startScan();
					try {
						Thread.sleep(400);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Built lazily on the first "more" tap; the transparent background together with
	 * outside-touchable lets a tap outside dismiss it.
	 */
	private void createPopup() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.weight_bluetooth_more_popup, null);
		manual = (TextView) v.findViewById(R.id.weight_bluetooth_more_popup_manual);
		history = (TextView) v.findViewById(R.id.weight_bluetooth_more_popup_history);

		manual.setOnClickListener(this);
		history.setOnClickListener(this);

		pw = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);

		pw.setOnDismissListener(this);
		pw.setBackgroundDrawable(new ColorDrawable(0));

	}

	/**
	 * Undoes the 0.3 window dimming applied when the popup is shown.
	 */
	@Override
	public void onDismiss() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 1.0f;
		getWindow().setAttributes(lp);
	}

	/**
	 * Resets to the measuring state: it clears both stop flags, so a following startScan loop
	 * runs, shows "00.0", and parks the dial at 50.
	 */
	private void setBtnsNormal() {
		mIsEnd = false;
		mIsSave = false;
		mNotice.setVisibility(View.VISIBLE);
		mBtn1.setVisibility(View.INVISIBLE);
		// Uses the configured buy label for button 2 only when base data exists and its title is
		// non-empty; otherwise the previous text stays.
		if(PreferenceUtil.getInstance(mContext).getWeightBaseData(mContext) != null && (!(TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getWeightBaseData(mContext).buyTitle)))){ 
			mBtn2.setText(PreferenceUtil.getInstance(mContext).getWeightBaseData(mContext).buyTitle);
		}
		mBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_btn_save_selector));
		mCurrentValue.setText("00.0");
		mPlate.setCurrentValue(50.0f);
		mBtn1.setBackgroundResource(R.drawable.weight_btn_normal_selector);
		isContinue = false;
	}

	/**
	 * Enters the save state; setting mIsSave ends the scan loop and makes bluetoothCallBack drop
	 * further packets.
	 */
	private void setBtnsSave() {
		mIsSave = true;
		mNotice.setVisibility(View.GONE);
		mBtn1.setVisibility(View.VISIBLE);
		mBtn1.setText("保存体重");
		mBtn2.setText("再测一次");
		mBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_btn_normal_selector));
		mBtn1.setBackgroundResource(R.drawable.weight_btn_save_selector);
	}

	/**
	 * Same buttons as setBtnsSave but leaves mIsSave false, so scanning and callbacks continue for
	 * the second weighing.
	 */
	private void setContinueSave() {
		mNotice.setVisibility(View.GONE);
		mBtn1.setVisibility(View.VISIBLE);
		mBtn1.setText("保存体重");
		mBtn2.setText("再测一次");
		
		mBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_btn_normal_selector));
		mBtn1.setBackgroundResource(R.drawable.weight_btn_save_selector);
	}

	@Override
	protected void onResume() {
		super.onResume();
		collectionNewData("21234", null);
		if (getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_BLUETOOTH_LE)
				&& Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

			// Here mBlueUtils is non-null because onCreate took the same BLE branch; without a
			// saved reading the scan restarts, otherwise mIsEnd keeps it stopped.
			if (mBlueUtils.isEnable()) {
				if (!mIsSave) {
					mIsEnd = false;
					startScan();
				} else {
					mIsEnd = true;
				}
				checkConnectState();
				mConnect.setText("正在搜索健康秤");
			} else {
				// Rechecks once after 1 s, since Bluetooth may still be switching on.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mBlueUtils.isEnable()) {
							if (!mIsSave) {
								mIsEnd = false;
								startScan();
							} else {
								mIsEnd = true;
							}
							checkConnectState();
							mConnect.setText("正在搜索健康秤");
						} else {
							mConnect.setText("请打开手机蓝牙");
						}
					}
				}, 1000);
			}
		}
	}

	/**
	 * After 10 s, switches the prompt only if no reading has arrived; a later reading is
	 * unaffected.
	 */
	private void checkConnectState() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mTempData == null) {
					mConnect.setText("请站上健康秤");
				}
			}
		}, 10000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Setting mIsEnd stops the startScan loop at its next pass; stopScan halts the scan in
		// progress.
		mIsEnd = true;
		if (mBlueUtils != null) {
			mBlueUtils.stopScan();
		}
	}

	@Override
	public void onBackPressed() {
		// Clears the flags before finishing, which matters only if polling code still reads them.
		setBtnsNormal();
		isBlueToothActivityVisible = false;
		finish();
	}


	@Override
	public void onWeightDialogItemClick(int type) {
		// Type 0 opens baby-weight entry; any other value opens mother-weight entry and registers
		// this screen with WeightActivityManager.
		if (type == 0) {
			PPMainLauncher.growthEnteringAct(this, 1, false);
			collectHomeState("YQ10154", "weight_type", "2");
			collectionNewData("21055", "1");
		} else {
			WeightAntenatalDataEnteringMotherActivity.startInstance(this);
			collectHomeState("YQ10154", "weight_type", "1");
			WeightActivityManager.getInstance(this).addActivity(this);
			collectionNewData("21055", "2");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mBack) {
			isBlueToothActivityVisible = false;
			finish();
		} else if (v == manual) { // 手动输入
			// Registered before leaving so WeightActivityManager can refresh or close this screen
			// later.
			WeightActivityManager.getInstance(this).addActivity(this);
			pw.dismiss();
			if (isBaby) {
				collectHomeState("YQ10154", "weight_type", "2");
				PPMainLauncher.growthEnteringAct(this, 1, false);
			} else {
				mSelectWeight.show();
			}
		} else if (v == history) { // 历史记录
			collecWeightData("YQ10155");
			// The history event carries only the mode prefix and empty fields.
			BaseTools.collectStringData(this, "21056", mMode + "| | | | "); 
			WeightActivityManager.getInstance(this).addActivity(this);
			pw.dismiss();
			WeightBabyHistoryActivity.startInstance(this);
		} else if (v == mMore) { // 更多
			
			if (pw == null) {
				createPopup();
			}
			// 100 dp in pixels; despite the name it is passed as the horizontal offset, shifting
			// the popup left of the "more" button.
			int yOffset = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 100, getResources()
							.getDisplayMetrics());
			pw.showAsDropDown(mMore, -yOffset, 0);
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
		} else if (v == mBtn1) { // 保存数据
			// The weight sent is the raw value divided by 100, e.g. 4520 gives "45.2". Above 3000
			// it goes to the smart-scale record path with flag 0; otherwise to the baby record
			// path with flag 1, and onSuccess routes by that flag.
			if (mIsSave || isContinue) {
				collecWeightData("YQ10158");
				loadingDialog.show();
				if (mSaveData.mOriginalWeight > 3000) {
					collectionNewData("21059", "1");
					LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
					requestMap.put("type", UPLOAD_TYPE);
					requestMap.put("weight", String.valueOf(mSaveData.mOriginalWeight / 100f));
					requestMap.put("bt_mac", mSaveData.mMac);
					requestMap.put("bt_device_id", mSaveData.mName);
					requestMap.put("bt_uuid", mSaveData.mUUID);
					requestData(new LmbRequestRunabel(this, 0, PregDefine.host
							+ "/smartscale-user/recordWeight", requestMap, this));
				} else {
					collectionNewData("21059", "2");
					LinkedHashMap<String, String> requestMap = new LinkedHashMap<String, String>();
					requestMap.put("type", UPLOAD_TYPE);
					requestMap.put("weight", String.valueOf(mSaveData.mOriginalWeight / 100f));
					requestMap.put("bt_mac", mSaveData.mMac);
					requestMap.put("bt_device_id", mSaveData.mName);
					requestMap.put("bt_uuid", mSaveData.mUUID);
					requestData(new LmbRequestRunabel(this, 1, PregDefine.host
							+ PPHttpUrl.recordBabyData, requestMap, this));
				}
			}
		} else if (v == mBtn2) { // 再测一次
			// In the save or second-weighing state, this restarts measuring: it resets the
			// buttons, which clears the flags, then scans again and rearms the 10-second prompt.
			if (mIsSave || isContinue) {
				mCurrentValue.setText("00.0");
				setBtnsNormal();
				startScan();
				checkConnectState();
				collecWeightData("YQ10157");
				collectionNewData("21058", null);
				if(isContinue){
					mConnect.setText("请站上健康秤");
				}
			} else {
				collecWeightData("YQ10145");
				// Otherwise the button is the buy link: a value starting with "http" opens in the
				// web view, any other non-empty value opens as a topic, and a missing value shows
				// an error toast.
				if(PreferenceUtil.getInstance(mContext).getWeightH5(mContext) != null && !(TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getWeightH5(mContext).smartscale_buy))){
					Logcat.dLog("baby.smartscale_buy = "
							+ PreferenceUtil.getInstance(mContext)
									.getWeightH5(mContext)
									.smartscale_buy);
					if (PreferenceUtil.getInstance(mContext)
							.getWeightH5(mContext)
							.smartscale_buy.startsWith("http")) {
						WebViewAct.startInstance(
								this,
								PreferenceUtil.getInstance(mContext)
										.getWeightH5(mContext).smartscale_buy);
					} else {
						AppManagerWrapper
								.getInstance()
								.getAppManger()
								.startTopicDetail(
										WeightEnteringBluetoothBabyActivity.this,
										PreferenceUtil
												.getInstance(mContext)
												.getWeightH5(mContext).smartscale_buy,
										21);
					}
				}else{
					showShortToast("“购买健康秤”失败，请联系客服");
				}
				collecWeightData("YQ10156");
				collectionNewData("21057", null);
			}
		}
	}

	@Override
	public void onSuccess(int flag, String api, Map<String, String> urPamas,
			String result) {
		// Flag 0 is the smart-scale upload and flag 1 the baby upload; a ret of "0" counts as
		// success, and any other ret shows the server's msg.
		loadingDialog.dismiss();
		LmbRequestResult resultData = GsonDealWith.parseLmbResult(result);
		if (flag == 0) {
			if ("0".equals(resultData.ret)) {
				PregHomeTools.showIToast(this, result);

				// Stores entry type "2", refreshes the managed weight screens, and registers this
				// one before opening the postpartum screen.
				preferenceUtil.saveString(
						WeightPreferenceKeys.WeightEnteringtype, "2");
				WeightActivityManager.getInstance(this).refreshAll();
				WeightActivityManager.getInstance(this).addActivity(this);
				PPMainLauncher.startPostpartumAct(this);
			} else {
				showShortToast(resultData.msg);
			}
		} else {
			if ("0".equals(resultData.ret)) {
				PregHomeTools.showIToast(this, result);
				// Marks the growth screen for reload before returning to it, then closes this
				// screen.
				PPBabyGrowthMainActivity.mIsUpdate = true;
				preferenceUtil.saveString(WeightPreferenceKeys.WeightEnteringtype, "2");
				PPMainLauncher.growthMainAct(this);
				finish();
			} else {
				showShortToast(resultData.msg);
			}
		}

	}

	@Override
	public void onFault(int flag, String api, String result) {
		showShortToast("呀！数据上传失败了！请检查网络连接^_^");
		loadingDialog.dismiss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		setBtnsNormal();
	}

	/**
	 * Synchronized, so packets are parsed one at a time; parsing runs on the calling thread and
	 * the UI changes are posted to the main thread.
	 */
	@Override
	public synchronized void bluetoothCallBack(BluetoothDevice bluetoothDevice,
			int i, final byte[] bytes) {
		final String bleData = ByteConvertUtil.bytesToHexString(bytes);
		if (!TextUtils.isEmpty(bleData)
				&& bluetoothDevice != null
				&& bluetoothDevice.getName() != null
				&& bluetoothDevice.getName().startsWith("PPHB")) {
			// Drops packets once a reading is final or awaiting save; the flags are checked again
			// only indirectly on the UI thread.
			if (mIsEnd || mIsSave) {
				return;
			}
			final BluetoothData data = new BluetoothData(
					bluetoothDevice.getName(), bleData);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// Only packets that pass the checksum and are not overloaded are used.
					if (data.mCheckout && !data.mIsOverload) {
						mIsEnd = data.mIsEnd;
						
						// The first reading of a session is shown only if it is not locked, so a
						// stale locked value left on the scale is skipped.
						if (mTempData == null && !mIsEnd) {
							if (data.mIsLock) {
								return;
							}
							mCurrentValue.setText(data.mWeigh);
							mTempData = data;
							mConnect.setText("已经连接到健康秤");
							mPlate.setCurrentValue(Float.valueOf(data.mWeigh));
						} else if (!mIsEnd) {
							if (data.mIsLock) {
								// A locked reading equal to the previous one is a repeat and is
								// ignored, so each lock is acted on once.
								if(data.equals(mTempData)){
									return;
								}
								mCurrentValue.setText(data.mWeigh);
								// Second weighing: the list screen gets the new raw weight and the
								// stored first one, e.g. 5300 then 7800 when the baby is picked
								// up.
								if (isContinue) { // 再称一次的结果，进入体重列表
									mCurrentValue.setText(data.mOriginalWeight > 0 ? data.mWeigh
											: "00.0");
									PPBabyGrowthEnteringWeightListAct.startInstance(
											WeightEnteringBluetoothBabyActivity.this,
											data.mName, data.mUUID, data.mMac, data.mOriginalWeight, mSaveData.mOriginalWeight);
								} else {
									// Raw 250 or less is rejected. From 3000 up, a second weighing
									// is asked for. Between the two, the reading becomes saveable
									// and its display value is broadcast.
									if (data.mOriginalWeight >  250) {
										if(data.mOriginalWeight >= 3000 ){
											setContinueSave();
											isContinue = true;
											mBtn1.setVisibility(View.VISIBLE);
											mConnect.setText("请抱起或放下宝宝再称一次哦~");
											mPlate.setCurrentValue(Float.valueOf(data.mWeigh));
											mSaveData = data;
										} else {
											setBtnsSave();
											mBtn1.setVisibility(View.VISIBLE);
											mPlate.setCurrentValue(Float.valueOf(data.mWeigh));
											mSaveData = data;
											
											Intent intent = new Intent("com.prirerix.checkdata_limited"); 
											intent.putExtra("valid_weight", data.mWeigh);
											sendBroadcast(intent);
										}
									} else if (data.mOriginalWeight <= 250) {
										mConnect.setText("数据有误，请重新测量");
										setBtnsSave();
										mBtn1.setVisibility(View.GONE);
									}
								}
								
							} else {
								// Unlocked readings move the dial live, but during a second
								// weighing the text keeps the first value.
								if (!isContinue) {
									mCurrentValue.setText(data.mOriginalWeight > 0 ? data.mWeigh
											: "00.0");
								}
								mPlate.setCurrentValue(Float.valueOf(data.mWeigh));
								mConnect.setText("已经连接到健康秤");
							}
							// Remembered for the repeat check and for the 10-second prompt.
							mTempData = data;
						} else {
							// When the scale reports the end without a locked value, the screen
							// resets unless a save is pending.
							if (!mIsSave) {
								setBtnsNormal();
							}
							mConnect.setText("请站上健康秤");
						}

					}

				}
			});
		}
	}
	
	private void collecWeightData(String eventId){
		AnalyticsEvent.onEvent(this, eventId);
	}

	private void collectHomeState(String eventId, String key, String value) {

		// Events with an empty value are not sent.
		if (PregHomeTools.isEmpty(value)) {
			return;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put(key, value);
		AnalyticsEvent.onEvent(this, eventId, map);
	}
	
	private void collectionNewData(String eventId, String type){
		// An empty type becomes a single space, so the payload keeps its field positions.
		if(BaseTools.isEmpty(type)){
			type = " ";
		}
		// In every branch the payload is mMode, "| |", type, "| | ", e.g. "1| |2| | " for mother
		// weight in non-tab mode.
		if(PregHomeTools.isStateOfPregnancy(this)){
			if (PreferenceUtil.getInstance(this).getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)) {
				BaseTools.collectStringData(this, eventId, mMode + "| |" + type + "| | ");
			}else{
				BaseTools.collectStringData(this, eventId, mMode + "| |" + type + "| | ");
			}
		}else{
			BaseTools.collectStringData(this, eventId,mMode + "| |" + type + "| | ");
		}
	}
}
