/*
 * Lets the user record one baby growth measurement (length, weight or head circumference) by
 * sliding a horizontal ruler, picking a date, and posting the value to the server. onCreate reads
 * the launch extras to choose the measurement type, ruler range, icon, and starting date and
 * value. The ruler's onTranslate keeps the value text in step, and dateSelectClick checks dates
 * picked in SelectDateDialog. Saving runs onClick, then commitBabyDate, then a request whose reply
 * arrives in onSuccess or onFault. onSuccess handles the returned tips and decides where to go
 * next, while mSelectTime (milliseconds) and mValue's text are the state that commitBabyDate
 * reads.
 */
package com.prirerix.home.main.baby.growth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.gsonParser.GsonDealWith;
import com.prirerix.home.gsonParser.LmbRequestResult;
import com.prirerix.home.main.common.PPHttpUrl;
import com.prirerix.home.main.common.PPMainLauncher;
import com.prirerix.home.utils.DateUtil;
import com.prirerix.home.utils.PreferenceUtil;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.weight.WeightPreferenceKeys;
import com.prirerix.home.widget.LoadingDialog;
import com.prirerix.home.widget.weight.SelectDateDialog;
import com.prirerix.home.widget.weight.ruler.BaseRulerView;
import com.prirerix.home.widget.weight.ruler.HorizonRulerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.base.domain.TipsInfo;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝发育 录入界面
 */
public class PPBabyGrowthEnteringActivity extends BaseActivity implements BaseRulerView.OnTranslateListener, SelectDateDialog.DateSelectListener {
	
	/**
	 * Measurement type codes, read from the "type" extra into mType. Each one selects the icon,
	 * unit, title, ruler range, default value and request field name.
	 */
	public static final int TYPE_HEIGHT = 0;
	public static final int TYPE_WEIGHT = 1;
	public static final int TYPE_HEAD   = 2;
	/**不同状态的宝宝图标 --- 体重*/
	private int[] mWeightIcon = {
			R.drawable.pp_v5030_babyweight_tang,
			R.drawable.pp_v5030_babyweight_zuo,
			R.drawable.pp_v5030_babyweight_pa,
			R.drawable.pp_v5030_babyweight_zhan
	};
	/**不同状态的宝宝图标 --- 身长*/
	private int[] mHeightIcon = {
			R.drawable.pp_v5030_babyheight_tang,
			R.drawable.pp_v5030_babyheight_zuo,
			R.drawable.pp_v5030_babyheight_pa,
			R.drawable.pp_v5030_babyheight_zhan
	};
	/**记录类型*/
	private int mType = 0;
	/**时间*/
	private long mSelectTime = 0L;
	/**是否是返回*/
	private boolean isBack = false;
	/**
	 * Set from the "tab" extra. When true, the title bar and date picker are hidden, mMode becomes
	 * "2", and weight saves also store a preference flag.
	 */
	private boolean isTab = false;
	/**页面入口*/
	private String mMode = "";
	/**
	 * Cleared through the "isCalClickable" extra. When false, onCreate strips the date text's
	 * drawables and disables it.
	 */
	private boolean isCalClickable = true ;//控制日历时候响应
	
	/**
	 * View references filled by initView, which onCreate calls right after setContentView. The
	 * rest of onCreate uses them, so that order must stay.
	 */
	private TextView mTitle = null;
	private FrameLayout mSelectDate = null;
	private TextView mShowDate = null;
	private ImageView mImage = null;
	private TextView mValue = null;
	private TextView mUnity = null;
	private HorizonRulerView mRuler = null;
	private TextView mSaveBtn = null;
	
	
	/**
	 * Tab 入口的跳转 Intent
	 */
	public static Intent startInstanceForTab(Context context){
		
		// Opens the weight entry (type 1) from a tab. No "time" extra is set, so the screen starts
		// on today with the default 6.0 kg, and isBack false means a successful save opens the
		// growth main screen.
		Intent intent = new Intent();
		intent.setClass(context, PPBabyGrowthEnteringActivity.class); 
		intent.putExtra("tab", true);
		intent.putExtra("type", 1);
		intent.putExtra("isBack", false);
		
		return intent ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pp_baby_growth_entering_activity) ;
		
		initView();
		
		Intent intent = getIntent() ;
		if(intent.hasExtra("type")){
			mType = intent.getIntExtra("type", TYPE_HEIGHT) ;
		}
		if(intent.hasExtra("isBack")){
			isBack = intent.getBooleanExtra("isBack", false);
		}
		if(intent.hasExtra("tab")){
			isTab = intent.getBooleanExtra("tab", false);
		}
		if(intent.hasExtra("isCalClickable")){ //判断是否有权限进入日历
			isCalClickable = intent.getBooleanExtra("isCalClickable", true);
		}
		if(!isCalClickable){ //如果没有权限 不显示角标
			mShowDate.setCompoundDrawables(null, null, null,null);
			mShowDate.setEnabled(false);
			mShowDate.setFocusable(false);
		}
		
		switch (mType) { //设置不同的记录数据
			case TYPE_HEIGHT:
				// The stored "baby_status" index (default 0) picks one of the four icons, so it
				// must be within 0 to 3.
				int heightBabyIndex = PreferenceUtil.getInstance(this).getInt("baby_status", 0);
				mImage.setImageDrawable(getResources().getDrawable(mHeightIcon[heightBabyIndex]));
				mUnity.setText("cm");
				mTitle.setText("录入身长");
				// Ruler bounds for each type, passed as max then min.
				mRuler.setMaxAndMinValue(153, 37);
				break;

			case TYPE_WEIGHT:
				int weightBabyIndex = PreferenceUtil.getInstance(this).getInt("baby_status", 0);
				mImage.setImageDrawable(getResources().getDrawable(mWeightIcon[weightBabyIndex]));
				mUnity.setText("kg");
				mTitle.setText("录入体重");
				mRuler.setMaxAndMinValue(53, -1);
				break;

			case TYPE_HEAD:
				mImage.setImageDrawable(getResources().getDrawable(R.drawable.pp_v5030_babytouwei));
				mUnity.setText("cm");
				mTitle.setText("录入头围");
				mRuler.setMaxAndMinValue(63, 27);
				break;
		}
		mRuler.setTranslateListener(this);
		
		// Dates from the "time" extra are expected as yyyy/MM/dd, the same pattern dateSelectClick
		// writes to mShowDate.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd");
		if(getIntent().hasExtra("time")){
			
			String time = intent.getStringExtra("time") ;
			mShowDate.setText(time);
			try {
				Date date = df.parse(time) ;
				// If parsing fails, mSelectTime stays 0, and commitBabyDate later refuses to save
				// with a toast.
				mSelectTime = date.getTime() ;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// A passed-in record date is fixed, so the date row stops reacting to taps.
			mSelectDate.setOnClickListener(null);
			// A missing "value" counts as 0. Any value not above 0 falls back to the type's
			// default, so a weight starts at 6.0.
			float value = intent.getStringExtra("value")==null ? 0 : Float.valueOf(intent.getStringExtra("value"));
			if(!(value <= 0)){
				mRuler.setCurrentValue(value);
				mValue.setText(String.valueOf(value));
			}else{
				switch (mType) {
					case TYPE_HEIGHT:
						mRuler.setCurrentValue(50f);
						mValue.setText("50.0");
						break;

					case TYPE_WEIGHT:
						mRuler.setCurrentValue(6.0f);
						mValue.setText("6.0");
						break;
						
					case TYPE_HEAD:
						mRuler.setCurrentValue(40f);
						mValue.setText("40.0");
						break;
				}
			}
			
		}else{
			
			Date date = new Date() ;
			CharSequence currentTime = df.format(date);
			mShowDate.setText(currentTime);
			
			// Milliseconds; commitBabyDate divides by 1000 to get record_date.
			mSelectTime = date.getTime() ;
			
			//默认值
			switch (mType) {
				case TYPE_HEIGHT:
					mRuler.setCurrentValue(50f);
					mValue.setText("50.0");
					break;
				case TYPE_WEIGHT:
					mRuler.setCurrentValue(6.0f);
					mValue.setText("6.0");
					break;		
				case TYPE_HEAD:
					mRuler.setCurrentValue(40f);
					mValue.setText("40.0");
					break;
			}
		}
		
		if(isTab){
			
			getTitleHeaderBar().setVisibility(View.GONE);
			mSelectDate.setVisibility(View.GONE);
			// mMode prefixes the analytics strings sent in onResume and commitBabyDate: "2" for
			// tab entry, "1" otherwise.
			mMode = "2";
		}else{
			mMode = "1";
		}
		
	}
	
	private void initView(){
		
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		mTitle = getTitleHeaderBar().getTitleTextView();
		mTitle.setText("宝宝发育报告");
		mSelectDate = (FrameLayout) findViewById(R.id.pp_baby_growth_entering_select_date);
		mShowDate = (TextView) findViewById(R.id.pp_baby_growth_entering_show_date);
		mImage = (ImageView) findViewById(R.id.pp_baby_growth_entering_image);
		mValue = (TextView) findViewById(R.id.pp_baby_growth_entering_value);
		mUnity = (TextView) findViewById(R.id.pp_baby_growth_entering_unit);
		mRuler = (HorizonRulerView) findViewById(R.id.pp_baby_growth_entering_ruler);
		mSaveBtn = (TextView) findViewById(R.id.pp_baby_growth_entering_save);
		// The activity handles both clicks itself in onClick, comparing the view against these
		// fields.
		mSelectDate.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		
		// Only the weight entry reports the "21218" analytics event, tagged with mMode.
		if (mType==TYPE_WEIGHT) {
			BaseTools.collectStringData(this, "21218", mMode+"| | | | ");
		}
		super.onResume();
	}
	
	@Override
	public void onTranslate(float perCmValue, float totalMoveValue) {
		
		// "#.0" keeps one decimal and drops a leading zero. For example, 50 becomes "50.0", 6.25
		// becomes "6.2" under the default half-even rounding, and 0.5 becomes ".5". commitBabyDate
		// reads this text back as the value to save.
		DecimalFormat format = new DecimalFormat("#.0");
		String currentValue = format.format(perCmValue);
		mValue.setText(currentValue);
	}
	
	@Override
	public void onClick(View v) {

		if (v == mSelectDate) {

			// The birthday is stored as Unix seconds in a string, hence the multiplication by 1000
			// to build a Date.
			String birthTimeStmap = preferenceUtil.getString("loginUser_bbbirthday", "");
			if(BaseTools.isEmpty(birthTimeStmap)){
				showShortToast("无法获取宝宝的生日信息，请设置宝宝信息");
				return ;
			}

			Date birthDate = new Date(Long.valueOf(birthTimeStmap) * 1000l);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			String babyBirthDay = sdf.format(birthDate);

			// The dialog gets the birthday as yyyyMMdd and reports the picked day back through
			// dateSelectClick.
			SelectDateDialog dialog = new SelectDateDialog(this, babyBirthDay);
			dialog.setListener(this);
			dialog.show();

		} else if (v == mSaveBtn) {

			// The loading dialog is created once and reused across saves; onSuccess cancels it.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.show();

			//判断网络是否可用
			if(!BaseTools.isNetworkAvailable(this)){
				// Without a network the dialog is closed again and no request is sent.
				loadingDialog.dismiss();
				LmbToast.makeText(this, "网络已断开!", Toast.LENGTH_LONG).show();
				return ;
			}

			commitBabyDate();
		}
	}
	
	@Override
	public void dateSelectClick(String currentDate) {
		
		Date time = null ;
		String resultTime = "" ;
		try {
			// The dialog returns dates in the yyyy年MM月dd日 form. They are reparsed and reformatted
			// to yyyy/MM/dd for display and for the comparison with today.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
			time = fmt.parse(currentDate);
			fmt = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
			resultTime = fmt.format(time) ;
			
			//跟当前的时间做一次比较
			boolean isErr = DateUtil.compareDate("yyyy/MM/dd", resultTime, fmt.format(new Date()));
			//跟宝宝的出生日期做一次比较
			long selectTimeStmap = time.getTime() / 1000l;
			// Both sides are in seconds: the selected midnight's milliseconds divided by 1000
			// against the stored birthday. A day before the birthday is therefore rejected.
			long birthStmap = Long.valueOf(preferenceUtil.getString("loginUser_bbbirthday", ""));
			
			if( selectTimeStmap < birthStmap ){
				showShortToast("选择的日期不能小于宝宝出生日期");
				return ;
			}
			if(isErr){
				showShortToast("选择的日期不能大于当前日期");
				return ;
			}
			
		} catch(Exception e){
			// Any exception here, such as a parse failure or a non-numeric stored birthday, is
			// only printed, and execution continues to the null check below.
			e.printStackTrace();
		}
		//防止崩溃
		if(time == null){
			// time is still null only when the first parse failed, in which case the previous
			// selection is kept.
			return ;
		}
		
		// mSelectTime and the displayed text are updated together, so commitBabyDate posts the
		// date shown.
		mSelectTime = time.getTime();
		mShowDate.setText(resultTime);
	}
	
	private void commitBabyDate(){
		
		// The value saved is whatever text onTranslate or onCreate last put into mValue.
		String value = mValue.getText().toString() ;
		try {
			if(!BaseTools.isEmpty(value)){
				// Values below 2 are raised to the floor of 2.0, so "1.5" is sent as "2.0".
				if( Float.parseFloat(value) < 2 ){
					value = "2.0" ;
				}
			}
		} catch (Exception e) {
			// 数值无法解析时按最小值 2.0 提交
			if(0 == mSelectTime){
				showShortToast("选择的时间不能为空");
				return ;
			}
			
			Map<String, String> params = new LinkedHashMap<String, String>();
			// record_date is sent in seconds. The measurement's field name depends on mType, and a
			// weight also sends type=1.
			params.put("record_date", String.valueOf(mSelectTime / 1000l));
			switch (mType) {
			case TYPE_HEIGHT:
				params.put("height", "2.0");
				break;

			case TYPE_WEIGHT:
				params.put("type", "1");
				params.put("weight", "2.0");
				if (isTab) {
					preferenceUtil.saveString(WeightPreferenceKeys.WeightEnteringtype,"1");
				}
				BaseTools.collectStringData(this, "21223", mMode+"| |2| | ");
				break;

			case TYPE_HEAD:
				params.put("head_perimeter", "2.0");
				break;
			}
			
			// Request id 0 with this activity as the callback, so the reply arrives in onSuccess
			// or onFault.
			LmbRequestRunabel runnable = new LmbRequestRunabel(this, 0, PregDefine.host + PPHttpUrl.recordBabyData, params, this);
			requestData(runnable);
			return ;
		}
		
		// Any text other than the literal "???" is submitted. "???" falls through to the toast
		// asking the user to slide the ruler.
		if(!"???".equals(value)){
			if(0 == mSelectTime){
				showShortToast("选择的时间不能为空");
				return ;
			}
			
			Map<String, String> params = new LinkedHashMap<String, String>();
			params.put("record_date", String.valueOf(mSelectTime / 1000l));
			switch (mType) {
			case TYPE_HEIGHT:
				params.put("height", value);
				break;

			case TYPE_WEIGHT:
				params.put("type", "1");
				params.put("weight", value);
				// For tab entries, a weight save also stores "1" under WeightEnteringtype in
				// preferences.
				if (isTab) {
					preferenceUtil.saveString(WeightPreferenceKeys.WeightEnteringtype,"1");
				}
				// Weight saves report the "21223" analytics event with mMode as the prefix.
				BaseTools.collectStringData(this, "21223", mMode+"| |2| | ");
				break;
				
			case TYPE_HEAD:
				params.put("head_perimeter", value);
				break;
			}
			
			LmbRequestRunabel runnable = new LmbRequestRunabel(this, 0, PregDefine.host + PPHttpUrl.recordBabyData, params, this);
			requestData(runnable);
			
			return ;
		}
		showShortToast("请滑动标尺选择数值^_^");
	}
	
	@Override
	public void onSuccess(int requestId, String url,
			Map<String, String> headers, String params) {
		// The dialog is cancelled first, so it closes on every successful reply, whatever its ret.
		if (loadingDialog != null) loadingDialog.cancel();
		
		LmbRequestResult result = GsonDealWith.parseLmbResult(params);
		// ret "0" marks success. Any other ret shows the server's msg and stays on this screen.
		if ("0".equals(result.ret)) {
			PregHomeTools.showIToast(this,params);
			//保存成功之后处理tipsInfo
			
			TipsInfo tipsInfo = null;
			try {
				// result.data is cast to String and parsed as JSON. On a JSON error tipsInfo stays
				// null and only the navigation below runs.
				tipsInfo = new TipsInfo().parseData(new JSONObject((String) result.data));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (tipsInfo!=null) {
				// data_items selects the tips handling. 1 stores the tips, 2 and any other value
				// clear them, and 3 clears them and jumps to the growth analysis screen for
				// tipsInfo.id.
				if (1 == tipsInfo.data_items) {
					
					//保存新的tips
					PPBabyGrowthMainActivity.saveTipsInfo(this,tipsInfo);
					
				}else if(2 == tipsInfo.data_items){
					//清除数据源
					PPBabyGrowthMainActivity.clearTipsInfo(this);
				
				}else if (3 == tipsInfo.data_items) {
					setResult(2);
					
					//清除最新的浮层数据
					PPBabyGrowthMainActivity.clearTipsInfo(this);
					
					PPMainLauncher.growthAnalysisAct(this, tipsInfo.id);
					
					finish();
					// Returning here skips the isBack navigation below, so result code 2 and the
					// analysis screen are the whole outcome.
					return;
				}else {
					//其他情况清除数据源
					PPBabyGrowthMainActivity.clearTipsInfo(this);
				}
			}
			
			// isBack callers get result code 2 and are returned to. Otherwise the growth main
			// activity is launched before this screen finishes.
			if (isBack) {
				setResult(2);
				finish();
			}else {
				AppManagerWrapper.getInstance().getAppManger().startPPBabyGrowthMainActivity(this);
				finish();
			}
		}else{
			showShortToast(result.msg);
		}
	}
	
	@Override
	public void onFault(int requestId, String url, String ex) {
		// Any request failure only shows this toast, and the screen stays open for another try.
		showShortToast("收据提交失败，请检查网络");
		
	}
}
