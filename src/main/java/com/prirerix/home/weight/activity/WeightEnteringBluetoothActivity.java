/*
 * Shows live readings from a Bluetooth LE body scale and lets the user save one. onCreate checks
 * BLE support, enables the adapter and starts a thread that polls its state every 400 ms. Scan
 * results reach bluetoothCallBack, which keeps only named "PPHB" devices and hands each parsed
 * BluetoothData to a main-thread Handler as message 17. showWeightData then moves the dial and
 * text until a changed locked reading switches the screen into save mode. From there the user
 * either uploads the saved reading or stores it and opens a height dialog, or retests, which keeps
 * the reading in a capped history list. The flags mIsEnd and mIsSave decide whether incoming
 * readings are accepted.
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
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.prirerix.home.entity.PrefWeightBaseData;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.bean.PPWeightProcessData;
import com.prirerix.home.main.common.CommonCache;
import com.prirerix.home.main.holderview.WeightManageHolderView;
import com.prirerix.home.main.preg.summaryanaly.PPFetusSummaryAnalyMainAct;
import com.prirerix.home.utils.AnalyticsEvent;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightActivityManager;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.weight.bluetooth.BluetoothData;
import com.prirerix.home.weight.bluetooth.BluetoothUtils;
import com.prirerix.home.weight.bluetooth.ByteConvertUtil;
import com.prirerix.home.weight.bluetooth.ScanObserver;
import com.prirerix.home.weight.manager.SetHeightWeightDialog;
import com.prirerix.home.weight.manager.WeightAssessActivity;
import com.prirerix.home.widget.weight.plate.StationaryDialPlateView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.Logcat;
import com.lanravo.mallLib.MaMaHelp.utils.Tools;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：蓝牙体重录入
 */
@SuppressWarnings("deprecation")
public class WeightEnteringBluetoothActivity extends BaseActivity implements ScanObserver,PopupWindow.OnDismissListener{

	/**
	 * Set in onCreate after initView and before setBtnsNormal, which reads preferences through it.
	 */
	private Context mContext;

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
	 * True once a locked reading has put the screen in save mode. While it is true,
	 * bluetoothCallBack drops advertisements, and the two button clicks take their save or retest
	 * branches.
	 */
	private boolean mIsSave = false;
	/**
	 * Taken from each accepted reading's end flag, and forced true in onPause and in onResume
	 * while in save mode. While it is true, bluetoothCallBack forwards nothing.
	 */
	private boolean mIsEnd = false;
	/**
	 * Last reading shown on screen; null means nothing has been accepted yet, which is what the
	 * ten-second prompt in checkConnectState tests. It is only ever assigned a reading, so once
	 * set it stays non-null.
	 */
	private BluetoothData mTempData = null;
	private BluetoothUtils mBlueUtils = null;
	/**
	 * Last adapter state seen by the polling thread, so the UI is only updated when the state
	 * changes.
	 */
	private boolean isBlutoothEnable = false;
	/**
	 * Built lazily by createPopup on the first click of mMore that opens the menu.
	 */
	private PopupWindow pw = null;
	private TextView manual = null;
	private TextView history = null;

	/**
	 * Readings kept each time the user retests, at most 10 with the oldest dropped first. They are
	 * sent as process data when saving.
	 */
	private List<PPWeightProcessData> mTempWeightList = new ArrayList<PPWeightProcessData>();
	/**
	 * Static, so it is shared by all instances; set true in onCreate and false in onBackPressed.
	 */
	private static boolean isBlueToothActivityVisible = false;
	private boolean isTab = false;
	/**
	 * "1" when opened standalone and "2" when embedded as a tab; it becomes the first field of
	 * every collectionNewData payload.
	 */
	private String mMode = "";

	// 在主线程中显示蓝牙回调的体重数据
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 17 is the same what code that bluetoothCallBack uses when it posts a reading.
			if (msg.what == 17) {
				// Drops the reading if the value view has not been bound.
				if (mCurrentValue == null) {
					return;
				}
				BluetoothData bData = (BluetoothData) msg.obj;
				showWeightData(bData);
			}
		}
	};

	/**
	 * SINGLE_TOP reuses an instance already at the top of the task instead of stacking a second
	 * one.
	 */
	public static void startInstance(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, WeightEnteringBluetoothActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	/**
	 * Only builds the intent and does not start it; the "tab" extra makes onCreate hide the title
	 * bar and set mode "2".
	 */
	public static Intent startInstanceForTab(Context context) {
			Intent intent = new Intent();
			intent.setClass(context, WeightEnteringBluetoothActivity.class);
			intent.putExtra("tab", true);
			return intent;
	}

	
	private LinearLayout llWeightInfoParent;
	private TextView tvWeightTips;
	/*****************************************************************************
	////////////////////////////////////////生命周期////////////////////////////////////////
	*****************************************************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.weight_bluetooth_entering);
		initView();
		// initView has to run before the typeface calls below, and mContext has to be set before
		// setBtnsNormal reads preferences.
		mContext = this;
		initListener();
		isBlueToothActivityVisible = true;
		mCurrentValue.setTypeface(PregDefine.WeightTypeface);
		mCurrentValueUnit.setTypeface(PregDefine.WeightTypeface);
		
		String mStateStr = preferenceUtil.getString(WeightPreferenceKeys.Weight_Have_Baby_Week, "0周");
		if (!Tools.isEmpty(mStateStr)) {
			mTitle.setText(mStateStr);
		}
		mTitle.setText("智能秤重");
		
		if(getIntent() != null){
			isTab = getIntent().getBooleanExtra("tab", false);
		}
		if(isTab){
			mTitleLayout.setVisibility(View.GONE);
			mMode = "2";
		}else{
			mMode = "1";
		}
		
		//判断蓝牙是否支持
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT >= 18) {
			// Reached only when the device has the BLE feature and runs API 18 or later; otherwise
			// the tips view replaces the weight panel.
			tvWeightTips.setVisibility(View.GONE);
			llWeightInfoParent.setVisibility(View.VISIBLE);
		}else{
			tvWeightTips.setVisibility(View.VISIBLE);
			llWeightInfoParent.setVisibility(View.GONE);
			StatisticsScales.statistics(this, executorService, "2");
			// Returning here leaves mBlueUtils null and starts no polling thread. onResume repeats
			// the same support check, so it only uses mBlueUtils on devices that passed it.
			return;
		}
	
		// Gets the shared BluetoothUtils instance and asks it to turn the adapter on.
		if (mBlueUtils == null) {
			mBlueUtils = BluetoothUtils.getInstance();
			if(mBlueUtils != null){
				mBlueUtils.enableAdapter();
			}
		} else {
			mBlueUtils.enableAdapter();
		}

		
		if(mBlueUtils == null){
			return;
		}
		// Seeds the tracked state so the polling thread only reacts to later transitions.
		isBlutoothEnable = mBlueUtils.isEnable();
		if (mBlueUtils.isEnable()) {
			mConnect.setText("正在搜索健康秤");
		} else {
			mConnect.setText("请打开手机蓝牙");
		}
		setBtnsNormal();

		// Polls the adapter every 400 ms and does the comparison on the UI thread, so
		// isBlutoothEnable and the views are only touched there. When the adapter turns on, the
		// ten-second prompt timer starts again.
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

		// The same statistics call with "2" is made on the unsupported path as well.
		StatisticsScales.statistics(this, executorService, "2");
	}

	private void initView() {
		mTitleLayout = (RelativeLayout)findViewById(R.id.weight_bluetooth_entering_titleLayout); 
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
		tvWeightTips=(TextView)findViewById(R.id.tv_weight_bluetooth_tips);
		llWeightInfoParent=(LinearLayout)findViewById(R.id.ll_weight_info_parent);
		
	}

	/**
	 * All four views route through onClick, which tells them apart by identity.
	 */
	private void initListener() {
		mBack.setOnClickListener(this);
		mMore.setOnClickListener(this);
		mBtn1.setOnClickListener(this);
		mBtn2.setOnClickListener(this);
	}
	
	/**
	 * Registers this activity as the observer, so scan results arrive in bluetoothCallBack.
	 */
	private void startScan() {  
		mBlueUtils.setObserver(this).startScan();
	}

	/**
	 * Making the popup focusable and outside-touchable, with a background drawable, lets a touch
	 * outside it dismiss it; onDismiss then restores the window alpha.
	 */
	private void createPopup() {
		View popupView = LayoutInflater.from(this).inflate(R.layout.weight_bluetooth_more_popup, null);
		manual = (TextView) popupView.findViewById(R.id.weight_bluetooth_more_popup_manual);
		history = (TextView) popupView.findViewById(R.id.weight_bluetooth_more_popup_history);
		manual.setOnClickListener(this);
		history.setOnClickListener(this);

		pw = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setOnDismissListener(this);
		pw.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	@Override
	public void onDismiss() {
		// Undoes the 0.3 dimming applied when the popup was shown from mMore.
		WindowManager.LayoutParams wl = getWindow().getAttributes();
		wl.alpha = 1f;
		getWindow().setAttributes(wl);
	}

	/*****************************************************************************
	////////////////////////////////////////应用层函数////////////////////////////////////////
	*****************************************************************************/
	private void setBtnsNormal() {
		// Clearing both flags lets bluetoothCallBack forward readings again; the value returns to
		// the "00.0" placeholder and the dial resets.
		mIsEnd = false;
		mIsSave = false;
		mNotice.setVisibility(View.VISIBLE);
		mBtn1.setVisibility(View.INVISIBLE);
		
		// When no base data is stored, mBtn2 keeps whatever text it had, for example "再测一次" left
		// over from save mode.
		PrefWeightBaseData mBaseData = PreferenceUtil.getInstance(mContext).getWeightBaseData(mContext);
		if(mBaseData!=null){
			mBtn2.setText(mBaseData.buyTitle);
		}
		
		
		
		mBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_btn_save_selector));
		mCurrentValue.setText("00.0");
		mPlate.setCurrentValue(50f);
		mBtn1.setBackgroundResource(R.drawable.weight_btn_normal_selector);
	}

	/**
	 * Save mode: mBtn1 becomes visible as the save button and mBtn2 becomes retest.
	 */
	private void setBtnsSave() {  
		mIsSave = true;
		mNotice.setVisibility(View.GONE);
		mBtn1.setVisibility(View.VISIBLE);
		// A pregnant user with no weight record gets the "save and set pre-pregnancy info" label,
		// which matches the mBtn1 branch that opens the height dialog.
		if(PregHomeTools.isStateOfPregnancy(this)&&!preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)){
			mBtn1.setText("保存并设置孕前信息");
		}else{
			mBtn1.setText("保存体重");
		}
		
		mBtn2.setText("再测一次");
		mBtn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.weight_btn_normal_selector));
		mBtn1.setBackgroundResource(R.drawable.weight_btn_save_selector);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//判断蓝牙是否支持
		if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) && Build.VERSION.SDK_INT >= 18) {
			// While in save mode no new scan is started and mIsEnd stays true, so the held reading
			// is not replaced. In both cases the ten-second prompt timer is restarted.
			if(mBlueUtils.isEnable()){
				if(!mIsSave){
					mIsEnd = false;
                    startScan();
				}else{
					mIsEnd = true;
				}
				checkConnectState();
				mConnect.setText("正在搜索健康秤");
			}else{
				// The adapter may still be switching on after enableAdapter, so its state is
				// checked once more after one second.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(mBlueUtils.isEnable()){
							if(!mIsSave){
								mIsEnd = false;
	                            startScan();
							}else{
								mIsEnd = true;
							}
							checkConnectState();
							mConnect.setText("正在搜索健康秤");
						}else{
							mConnect.setText("请打开手机蓝牙");
						}
					}
				}, 1000);
			}
		}

		// Relabels mBtn1 unless its text is exactly "手动录入".
		if(!mBtn1.getText().toString().equals("手动录入")){
	      if(PregHomeTools.isStateOfPregnancy(this)&&!preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)){
				mBtn1.setText("保存并设置孕前信息");
				
			}else{
				mBtn1.setText("保存录入");
			}
	
		}
		// For a pregnant user without a record, mMore opens manual entry directly; otherwise it
		// opens the popup. This matches the branch in onClick.
		if(!preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)&&PregHomeTools.isStateOfPregnancy(this)){
			mMore.setText("手动录入");
		}else{
			mMore.setText("更多");
		}
		// Page-view event; the payload comes from collectionNewData.
		collectionNewData("21233");

	}

	/**
	 * Every call posts another ten-second check. If no reading has been accepted by then, the user
	 * is told to step on the scale. onDestroy removes any checks still pending.
	 */
	private void checkConnectState() {
		if (mHandler == null) {
			return;
		}
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mTempData == null) {
					mConnect.setText("请站上健康秤");
				}
			}
		}, 1000 * 10);
	}

	private void showWeightData(BluetoothData bData) {

		// Readings whose mCheckout is false, or that are flagged as overload, are ignored
		// entirely.
		if (bData.mCheckout && !bData.mIsOverload) {
			mIsEnd = bData.mIsEnd;
			// For the first reading a locked value is skipped, so the first value shown is always
			// a live, unlocked one.
			if (mTempData == null && !mIsEnd) {
				if (bData.mIsLock) {
					return;
				}
				
				mCurrentValue.setText(bData.mWeigh);
				mTempData = bData;
				mConnect.setText("已经连接到健康秤");
				mPlate.setCurrentValue(Float.valueOf(bData.mWeigh));
			} else if (!mIsEnd) {
				if (bData.mIsLock) {
					if (!mTempData.equals(bData)) {
						setBtnsSave();
						mCurrentValue.setText(bData.mWeigh);
						mPlate.setCurrentValue(Float.valueOf(bData.mWeigh));
						mSaveData = bData;
						Intent intent = new Intent("com.prirerix.checkdata_limited");
						intent.putExtra("valid_weight",bData.mWeigh);
						sendBroadcast(intent);
					}

				} else {
					// A non-positive raw weight shows the placeholder text, but the dial still
					// gets mWeigh.
					mCurrentValue.setText(bData.mOriginalWeight<=0?"00.0":bData.mWeigh);
					mPlate.setCurrentValue(Float.valueOf(bData.mWeigh));
				}
				mTempData = bData;
				mConnect.setText("已经连接到健康秤");
			} else {
				if (!mIsSave) {
					setBtnsNormal();
				}
				mConnect.setText("请站上健康秤");
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Set so callbacks arriving after the scan stops are ignored until onResume decides again.
		mIsEnd = true;
		
		if (mBlueUtils != null) {
			mBlueUtils.stopScan();
		}
		
	}

	@Override
	public void onBackPressed() {
		setBtnsNormal();
		isBlueToothActivityVisible = false;
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			// Clears the pending prompt and resume runnables as well as queued readings, so none
			// run against a destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.removeMessages(17);
		}
	}

	/*****************************************************************************
	////////////////////////////////////////相应事件////////////////////////////////////////
	*****************************************************************************/
	@Override
	public void onClick(View v) {
		if (v == mBack) {
			onBackPressed();
		} else if (v == manual) {
			// Each branch that leaves for another weight screen registers this activity with
			// WeightActivityManager first.
			WeightActivityManager.getInstance(this).addActivity(this);
			pw.dismiss();
			WeightAntenatalDataEnteringMotherActivity.startInstance(this); 
			// "2" when a weight record exists, "1" otherwise.
			String mCollectState = "";
			if(preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)){
				mCollectState = "2";
			}else{
				mCollectState = "1";
			}
			collectBluetoothData(mCollectState);
			if(PregHomeTools.isStateOfPregnancy(this)){
				collectHomeState("YQ10143","pre_preg",!preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)?"2":"1");
			}else{
				collectHomeState("YQ10154", "weight_type", "1");
			}
			collectionNewData("21044");
		} else if (v == history) {
			WeightActivityManager.getInstance(this).addActivity(this);
			pw.dismiss();
			if(PregHomeTools.isStateOfPregnancy(this)){
				WeightAntenatalDataShowActivity.startInstance(this);
			}else{
				WeightBabyHistoryActivity.startInstance(this);
			}
			collectBluetoothData("1");
			if(PregHomeTools.isStateOfPregnancy(this)){
				collecWeightData("YQ10144");
			}else{
				collecWeightData("YQ10155");
			}
			collectionNewData("21045");
		} else if (v == mMore) {
			// The same condition that onResume uses to label mMore.
			if(!preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)&&PregHomeTools.isStateOfPregnancy(this)){
				WeightActivityManager.getInstance(this).addActivity(this);
				WeightAntenatalDataEnteringMotherActivity.startInstance(this); 
				collectBluetoothData("1");
				collectHomeState("YQ10143","pre_preg","2");
				collectionNewData("21044");
			}else{
				if (pw == null) {
					createPopup();
				}
				// Converts 100 dp to pixels, for example 300 px at density 3, and shifts the popup
				// left by that amount under mMore.
				int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
				pw.showAsDropDown(mMore, -width, 0);
				WindowManager.LayoutParams wl = getWindow().getAttributes();
				wl.alpha = 0.3f;
				getWindow().setAttributes(wl);
			}
		} else if (v == mBtn1) {
			// mBtn1 is only visible in save mode, so clicks on it do nothing outside that mode.
			if (mIsSave) {
				if(PregHomeTools.isStateOfPregnancy(this)){
					collecWeightData("YQ10147");
				}else{
					collecWeightData("YQ10158");
				}
				collectionNewData("21048");
				// A pregnant user with no record gets no upload: the reading and device
				// identifiers go into preferences and static fields, then the height dialog opens.
				// A successful dialog opens WeightAssessActivity.
				if(PregHomeTools.isStateOfPregnancy(this)&&!preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)){
					// The raw weight is divided by 100, for example 5620 becomes "56.2".
					preferenceUtil.saveString(WeightPreferenceKeys.Weight_Measure_Data, String.valueOf(mSaveData.mOriginalWeight / 100f));
				    preferenceUtil.saveString(WeightPreferenceKeys.Weight_Measure_Type, "2");
					WeightPreferenceKeys.Weight_bt_device_id = mSaveData.mName;
					WeightPreferenceKeys.Weight_bt_mac = mSaveData.mMac;
					WeightPreferenceKeys.Weight_bt_uuid = mSaveData.mUUID;
					JSONArray jry1 = new JSONArray();
					for (int i = 0; i < mTempWeightList.size(); i++) {
						JSONObject jo = new JSONObject();
						try {
							jo.put("weight", mTempWeightList.get(i).weight);
							jo.put("time", mTempWeightList.get(i).time);
						}catch (JSONException e) {
							e.printStackTrace();
						}
						jry1.put(jo);
					}
					try {
						// Retest history is stored as a URL-encoded JSON array of {weight, time}
						// objects.
						WeightPreferenceKeys.Weight_bt_process_data = URLEncoder.encode(jry1.toString(),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					WeightActivityManager.getInstance(this).addActivity(this);
					final SetHeightWeightDialog setHeightWeightDialog = new SetHeightWeightDialog(this, "", "");
					setHeightWeightDialog.setSetHeightWeightInter(new SetHeightWeightDialog.SetHeightWeightInter() {
						
						@Override
						public void setOnSuccess(String height, String stopDay) {
						
							WeightAssessActivity.startWeightAssessActivity(WeightEnteringBluetoothActivity.this);
							
						}
						
						@Override
						public void onDismissDialog() {
						
						}
					});
					setHeightWeightDialog.show();
					collectBluetoothData("2");
				}else{
					// Otherwise the reading is uploaded with tag 0; onSuccess or onFault dismisses
					// the loading dialog.
					loadingDialog.show();
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("type", "2");
					map.put("weight", String.valueOf(mSaveData.mOriginalWeight / 100f));
					// process_data is left out entirely when the user never retested.
					if (!PregHomeTools.isListEmpty(mTempWeightList)) {
						JSONArray jry = new JSONArray();
						for (int i = 0; i < mTempWeightList.size(); i++) {
							JSONObject jo = new JSONObject();
							try {
								jo.put("weight", mTempWeightList.get(i).weight);
								jo.put("time", mTempWeightList.get(i).time);
							}catch (JSONException e) {
								e.printStackTrace();
							}
							jry.put(jo);
						}
						try {
							map.put("process_data", URLEncoder.encode(jry.toString(),"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					map.put("bt_mac", mSaveData.mMac);
					map.put("bt_device_id", mSaveData.mName);
					map.put("bt_uuid", mSaveData.mUUID);
					requestData(new LmbRequestRunabel(WeightEnteringBluetoothActivity.this, 0, PregDefine.host + "/smartscale-user/recordWeight", map, WeightEnteringBluetoothActivity.this));
					collectBluetoothData("3");
				}
					
				// Runs after either save path.
				WeightManageHolderView.SendReceiver(this);
			}

		} else if (v == mBtn2) {
			if (mIsSave) {
				// When the list already holds 10 entries, index 0 is removed before adding, so the
				// size never goes above 10.
				if(mTempWeightList.size() >= 10){
					mTempWeightList.remove(0);
				}
				// The time is stored in whole seconds by dividing epoch milliseconds by 1000.
				mTempWeightList.add(new PPWeightProcessData(mSaveData.mOriginalWeight / 100f, (new Date()).getTime()/1000));
				mCurrentValue.setText("00.0");
				setBtnsNormal();
                startScan();
				checkConnectState();
				collectBluetoothData(preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)?"4":"3");
				collecWeightData("YQ10146");
				collectionNewData("21047");
			} else {
				// Outside save mode mBtn2 is the purchase button. A link starting with "http"
				// opens in the web view; any other value is passed to startTopicDetail with 21.
				// When no link is stored, a toast is shown.
				if(PreferenceUtil.getInstance(mContext).getWeightH5(mContext) != null && !TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getWeightH5(mContext).smartscale_buy)){
					Logcat.dLog("App.weightH5.smartscale_buy = " + PreferenceUtil.getInstance(mContext).getWeightH5(mContext).smartscale_buy);
					if( PreferenceUtil.getInstance(mContext).getWeightH5(mContext).smartscale_buy.startsWith("http")){
						WebViewAct.startInstance(this, PreferenceUtil.getInstance(mContext).getWeightH5(mContext).smartscale_buy);
					}else{
						AppManagerWrapper.getInstance().getAppManger().startTopicDetail(this, PreferenceUtil.getInstance(mContext).getWeightH5(mContext).smartscale_buy, 21);
					}
				}else{
					showShortToast("“购买健康秤”失败，请联系客服");
				}
				// Sends "5" or "4" here, while the retest branch sends "4" or "3".
				collectBluetoothData(preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)?"5":"4");
				if(PregHomeTools.isStateOfPregnancy(this)){
					collecWeightData("YQ10145");
				}else{
					collecWeightData("YQ10156");
				}
				collectionNewData("21046");
			}
		}
	}

	@Override
	public void onSuccess(int tag, String url, Map<String, String> params, String result) {

		// The loading dialog is dismissed first, whatever the result.
		loadingDialog.dismiss();
		final LmbRequestResult requestResult = GsonDealWith.parseLmbResult(result);
		// A ret of "0" means success: the entry type "2" is stored, managed weight screens are
		// refreshed, and pregnant users go on to the summary screen before this one finishes.
		if ("0".equals(requestResult.ret)) {
			PregHomeTools.showIToast(this, result);
			preferenceUtil.saveString(WeightPreferenceKeys.WeightEnteringtype, "2");
			WeightActivityManager.getInstance(this).refreshAll();
			WeightActivityManager.getInstance(this).addActivity(this);
			if(PregHomeTools.isStateOfPregnancy(this)){
				PPFetusSummaryAnalyMainAct.startInstance(this,CommonCache.fetusWeeks);
			}else if(CommonCache.isPostpartumRecovery){
				finish();
			}
			finish();
		} else {
			showShortToast(requestResult.msg);
		}

	}

	@Override
	public void onFault(int tag, String url, String content) {
		// A network failure only shows a toast; mSaveData and save mode are kept, so the user can
		// tap save again.
		showShortToast("呀！数据上传失败了！请检查网络连接^_^");
		loadingDialog.dismiss();
	}

	/*****************************************************************************
	* 蓝牙回调
	* ****************************************************************************
	 * @param device
	 * @param rssi
	 * @param scanRecord
	 */
	@Override
	public synchronized void bluetoothCallBack(BluetoothDevice device, int rssi,
			byte[] scanRecord) {
		// Synchronized, so concurrent callbacks are handled one at a time. The advertisement bytes
		// are turned into hex text for BluetoothData to parse.
		String str = ByteConvertUtil.bytesToHexString(scanRecord);
		Log.e("bluetoothCallBack", "***str-->"+str);

        /*
        * 排除非体脂秤
        */
        if (TextUtils.isEmpty(str) || device == null || TextUtils.isEmpty(device.getName())) {
            return;
        }
        // Only devices whose advertised name starts with "PPHB" are treated as scales.
        if (!device.getName().startsWith("PPHB")) {
            return;
        }
		// Readings are posted to the main-thread handler because views may only be changed there.
		if (!mIsEnd && !mIsSave) {
			
			final BluetoothData bData = new BluetoothData(device.getName(),str);
			if (mHandler != null) {
				Message msg = mHandler.obtainMessage(17);
				msg.obj = bData;
				mHandler.sendMessage(msg);
			}
			
		}
	}
	/*****************************************************************************
	* 成员变量
	* ****************************************************************************/
	public static final String UPLOAD_TYPE = "2";
	/**
	 * The locked reading captured when save mode starts; the save and retest clicks read it. It is
	 * assigned in the same main-thread pass as setBtnsSave, so it is set before either button can
	 * be clicked in that mode.
	 */
	private BluetoothData mSaveData = null;
	
	/**
	 * 收集蓝牙数据
	 * @param enterType 录入方式 
	 */
	private void collectBluetoothData(String enterType) {
		// With a record the value goes under toYYQCZ in event YQ10093, otherwise under toWYQCZ in
		// event YQ10092.
		HashMap<String, String> treeMap = new HashMap<String, String>();
		if(preferenceUtil.getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)){
			treeMap.put("toYYQCZ", enterType);
			AnalyticsEvent.collectWeightData(this, "YQ10093", treeMap);
		}else{
			treeMap.put("toWYQCZ", enterType);
			AnalyticsEvent.collectWeightData(this, "YQ10092", treeMap);
		}

	}
	/**
	 * 收集体重和孕周数据
	 * @param eventCode
	 */
	private void collecWeightData(String eventCode) {
		AnalyticsEvent.onEvent(this, eventCode);
	}
	/**
	 * 收集孕妈状态
	 * @param eventCode
	 * @param key
	 * @param value
	 */
	private void collectHomeState(String eventCode,String key,String value) {
		// An empty value sends nothing.
		if(PregHomeTools.isEmpty(value))return;
		HashMap<String, String> treeMap = new HashMap<String, String>();
		treeMap.put(key, value);
		AnalyticsEvent.onEvent(this, eventCode,treeMap);
	}
	
	/**
	 * The payload is mMode, then 2 (pregnant with a record), 1 (pregnant without one) or 3
	 * (otherwise), then blank fields. For example, a tab with a pregnant user who has no record
	 * gives "2|1| | | ".
	 */
	private void collectionNewData(String eventCode){
		if(PregHomeTools.isStateOfPregnancy(this)){
			if(PreferenceUtil.getInstance(this).getBoolean(WeightPreferenceKeys.WeightHaveRecord, false)){
				BaseTools.collectStringData(this, eventCode, mMode+"|2| | | ");
			}else{
				BaseTools.collectStringData(this, eventCode, mMode+"|1| | | ");
			}
			
		}else{
			BaseTools.collectStringData(this, eventCode, mMode+"|3| | | ");
		}
		
	}
	
}
