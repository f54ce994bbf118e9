/*
 * Lets the user set a baby's expected birth date, either directly with a date picker limited to
 * today through 279 days ahead, or by calculating it in a popup from a chosen date and a cycle
 * length. The chosen date is kept only as text in tvDate, written in the shared pattern, and
 * actionDone and saveBirthday parse it back into epoch seconds. The "from" and "isItemOnclick"
 * arguments decide where that value goes: back to the host activity as a result, to the server
 * through updateBabyInfo, or out as a broadcast. One onClick dispatches clicks from both the main
 * layout and the popup. The popup's views are built only when the popup opens, so tvEndDate and
 * etCycleDays are unset until showCaculate has run.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.prirerix.home.FetalMovement.FetalMovementUtils;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.skin.SkinUtil;
import com.lanravo.utils.ToolOthers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 选择计算宝宝生日Fragment
 */
@SuppressLint("SimpleDateFormat")
public class ChoiceCalculateFragment extends Fragment implements View.OnClickListener {
	
	/**
	 * Pattern used both to write the date into tvDate and tvEndDate and to parse it back, so every
	 * text written there must stay parseable by it.
	 */
	private final String format = "yyyy年MM月dd日";
	public Activity mActivity;
	private TextView tvDate;
	
	private String initDateTime = "";
	private String from = "";
	private String bbid = "";
	private String itemOnclickType = "";
	/**
	 * Holds epoch milliseconds after onCreateView and calculateDate, but epoch seconds after
	 * actionDone has run.
	 */
	private long birth;
	//从添加生日进入
	public static  String Only_Select_Data = "Only_Select_Data";
	//设置时间的时候
	private int mYear;
	/**
	 * Month is zero-based, as from Calendar.MONTH; these three fields seed each date picker and
	 * record its last pick.
	 */
	private int mMonth;
	private int mDay;
	
	/**
	 * Null whenever the popup is not showing; showCaculate uses that to avoid opening it twice.
	 */
	private PopupWindow pwCalculate;
	private TextView tvEndDate;
	private EditText etCycleDays;
	private View showPwView;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fm_calculate_childbirth_date,
				container, false);
		if (null != getArguments()) {
			from = getArguments().getString("from");
			bbid = getArguments().getString("bbid");
			itemOnclickType = getArguments().getString("isItemOnclick");
		}
		
		tvDate = (TextView) view.findViewById(R.id.tv_date);
		tvDate.setOnClickListener(this);
		// The activity extra is in seconds and is scaled to milliseconds; a missing extra gives -1
		// times 1000, or -1000.
		birth = getActivity().getIntent().getLongExtra("birth", -1l)*1000;
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Any value earlier than 365 days after the epoch, including the -1000 from a missing
		// extra, falls back to now.
		if(birth<31536000000l) {//生日无效时默认为当前时间
			birth = System.currentTimeMillis();
		}
		String bornDate = sdf.format(birth);
		tvDate.setText(bornDate);
		
		// The pickers parse this with the date-only pattern; DateFormat.parse(String) stops after
		// the pattern and ignores the trailing " 00:00".
		initDateTime = bornDate + " 00:00";

		showPwView = view.findViewById(R.id.tv_not_know);
		showPwView.setOnClickListener(this);
		//时间设置
		Calendar cal = Calendar.getInstance();
		// Defaults to today; each picker overwrites these from initDateTime before opening.
		mYear = cal.get(Calendar.YEAR);
		mMonth = cal.get(Calendar.MONTH);// 获取当前月份
		mDay = cal.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码
		//皮肤修改
		SkinUtil.setTextColor(view.findViewById(R.id.tv_title_date),"gray_2");
		SkinUtil.setTextColor(view.findViewById(R.id.tv_not_know),"gray_2");
		SkinUtil.setTextColor(view.findViewById(R.id.tv_date),"gray_5");
		SkinUtil.injectSkin(view);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_aciton:
			actionDone();
			break;
		case R.id.btn_calculate:
			calculateDate();
			dismissCalculate();
			break;
		case R.id.btn_already_born:
			// UPDATE and ITEM edit the existing baby bbid, while ADD starts creating a new one.
			if ("UPDATE".equals(itemOnclickType) || "ITEM".equals(itemOnclickType)) {
				if (FetalMovementUtils.isCounterRunning(mActivity)) {//胎动计数器运行时，切换宝宝弹窗确认
					// When the counter is running, the method returns here without finishing; the
					// dialog's "继续" callback broadcasts and opens the info page but does not
					// finish this activity.
					Tools.showConfirmDialog(mActivity, "胎动计数器正在运行中，切换宝宝会导致本次记录失效，\n"
							+ "是否继续切换?", "继续", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mActivity.sendBroadcast(new Intent("baby_state_change"));
							//跳转到设置宝宝信息页面
							SetBabyInfoActivity.startBabyInfoActivity(getActivity(), bbid, "", false, true, "3", "");
						}
					}, false);
					return;
				} else {
					//跳转到设置宝宝信息页面
					SetBabyInfoActivity.startBabyInfoActivity(getActivity(), bbid, "", false, true, "3", "");
				}
			} else if ("ADD".equals(itemOnclickType)) {
				SetBabyInfoActivity.startBabyInfoActivity(getActivity(), "","3", true, false, "", "");
			}
			// Reached on every non-dialog path, including when itemOnclickType matches none of the
			// three values.
			getActivity().finish();
			break;
		case R.id.btn_cancel:
			dismissCalculate();
			break;
		case R.id.tv_date:
			settingDate();
			break;
		case R.id.tv_end_date:
			settingEndDate();
			break;
		case R.id.tv_not_know:
			showCaculate();
			break;
		default:
			break;

		}
	}

	/**
	 * 仅选择日期时返回所选时间，否则执行完成设置
	 */
	public void saveBirthday(){
		// After the fragment is detached there is no activity to report to, so nothing happens.
		if(null == getActivity()){
			return;
		}
		// Returns the date in epoch seconds under result code 10011; if parsing fails, the time
		// sent is 0.
		if(Only_Select_Data.equals(from)){
			long birth = 0;
			try {
				String stringBirth = tvDate.getText().toString().trim();
				SimpleDateFormat sdf = new SimpleDateFormat(format);
				birth = sdf.parse(stringBirth).getTime()/1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(null != getActivity()){
				Intent i = new Intent();
				i.putExtra("time", birth);
				getActivity().setResult(10011, i);
			}
			getActivity().finish();
		}else{
			actionDone();
		}
	}


	/**
	 * 点击完成进行设置
	 */
	private void actionDone() {

		try {
			String stringBirth = tvDate.getText().toString().trim();
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// From here birth holds seconds, the unit that both the server call and the broadcasts
			// receive.
			birth = sdf.parse(stringBirth).getTime()/1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Without a "from" argument, the CHOICE_CALCULATE_CHANGE broadcast is always sent,
		// whatever the item type.
		if(!TextUtils.isEmpty(from)){
			//更新宝宝
			if("UPDATE".equals(itemOnclickType) || "ITEM".equals(itemOnclickType)){
				updateBabyInfo("2","","","",birth+"","","","");
			} else if ("ADD".equals(itemOnclickType)) {
				//新增宝宝时 发广播刷新
				Intent intent = new Intent("BABY_SET_STATE");
				intent.putExtra("birth", birth);
				getActivity().sendBroadcast(intent);
			} else{
				Intent intent = new Intent("CHOICE_CALCULATE_CHANGE");
				intent.putExtra("birth", birth);
				getActivity().sendBroadcast(intent);
			}
		}else{
			Intent intent = new Intent("CHOICE_CALCULATE_CHANGE");
			intent.putExtra("birth", birth);
			getActivity().sendBroadcast(intent);
		}
	}
	
	//宝宝信息修改
	public void updateBabyInfo(String bbtype,String baby_icon,String bb_nickname,String bbgender,String bbbirthday,String bbweight,String preg_days,String bb_birth_type) {
		
		// actionDone fills only bbtype "2" and the birthday in seconds; every other field is sent
		// as an empty string.
		OkGo.get(BaseDefine.host + "/preg-baby/updateBaby")
		.params("bbid", bbid)
			.params("bbtype", bbtype)
			.params("baby_icon", baby_icon)
			.params("bb_nickname", bb_nickname)
			.params("bbgender", bbgender)
			.params("bbbirthday", bbbirthday)
			.params("bbweight", bbweight)
			.params("preg_days", preg_days)
			.params("birth_type", bb_birth_type)
			.params("mvc", "1")
			.execute(new StringCallback() {
				
				@Override
				public void onSuccess(String response, Call call, Response response2) {
					LmbRequestResult pResult = null;
					
					try {
						pResult = ToolOthers.getJsonResult(response, JSONObject.class);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					if(pResult == null){
						return;
					}
					// A ret of "0" counts as success; any other ret shows the server's msg, if
					// there is one.
					if("0".equals(pResult.ret)){
						
						mActivity.sendBroadcast(new Intent(BabyInfoActivity.REFRESH_BABY_LIST_INFO));//刷新宝宝列表
						//广播通知详情页面刷新
						Intent intent = new Intent("refresh_baby_status_info");
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mActivity.sendBroadcast(intent);
						
						// A pop_info that is present and is not the literal empty-array text "[]"
						// is passed as a raw string to CongratulateActivity.
						if(pResult.data!=null && 
								((JSONObject)pResult.data).has("pop_info") && 
								!"[]".equals(((JSONObject)pResult.data).optString("pop_info"))) {
							CongratulateActivity.startActivity(mActivity, ((JSONObject)pResult.data).optString("pop_info"));
						} else {
							LmbToast.makeText(mActivity, "修改成功", 0).show();
						}
						// On success the host activity is finished whether or not the
						// congratulation page was opened.
						mActivity.finish();
					}else{
						if(!TextUtils.isEmpty(pResult.msg)){
							LmbToast.makeText(mActivity, pResult.msg, 0).show();
						}
					}
					
					}
			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				// Network or HTTP failures only show a toast and leave the activity open.
				LmbToast.makeText(mActivity, "更新宝宝信息失败", 0).show();
			}});
	}
	
	/**
	 * 设置计算用的日期
	 * 
	 */
	private void settingEndDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			// Parses initDateTime, which is set once in onCreateView, so the picker always opens
			// from that original date rather than from tvEndDate.
			Date date = format.parse(initDateTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);// 获取当前月份
			// Opens the picker one day before that date.
			mDay = cal.get(Calendar.DAY_OF_MONTH) - 1;// 获取当前月份的日期号码
		} catch (Exception e) {

		}
		final Calendar calx = Calendar.getInstance();
		// 设置称DatePickerDialog的主题
		final DatePickerDialog dateDialog = new DatePickerDialog(mActivity,
				R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;

						StringBuilder sb = new StringBuilder();

						// 月日格式便是：xxxx年xx月xx日
						sb.append(mYear).append("年").append((mMonth + 1))
								.append("月").append(mDay).append("日");
						tvEndDate.setText(sb);
					}
				}, mYear, mMonth, mDay);

		View view = new View(mActivity);
		view.setVisibility(View.GONE);
		dateDialog.setCustomTitle(view);
		DatePicker dp = dateDialog.getDatePicker();
		// The maximum is now minus 84,600,000 ms (23.5 hours); the minimum is now minus
		// 24,192,000,000 ms, which is 280 days.
		dp.setMaxDate(calx.getTimeInMillis() - 84600000L);// 最大约为前一天
		dp.setMinDate(calx.getTimeInMillis() - 24192000000L);
		dateDialog.show();
	}
	
	private void settingDate() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			// As in settingEndDate, this starts from initDateTime, so a date picked earlier into
			// tvDate is not where the picker reopens.
			Date date = format.parse(initDateTime);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			mYear = cal.get(Calendar.YEAR);
			mMonth = cal.get(Calendar.MONTH);// 获取当前月份
			mDay = cal.get(Calendar.DAY_OF_MONTH); // 获取当前月份的日期号码
		} catch (Exception e) {

		}
		final Calendar calx = Calendar.getInstance();
		// 设置称DatePickerDialog的主题
		final DatePickerDialog dateDialog = new DatePickerDialog(mActivity,
				R.style.DatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {

						mYear = year;
						mMonth = monthOfYear;
						mDay = dayOfMonth;
						StringBuilder sb = new StringBuilder();
						sb.append(mYear).append("年").append((mMonth + 1))
								.append("月").append(mDay).append("日");
						tvDate.setText(sb);
					}
				}, mYear, mMonth, mDay);

		View view = new View(mActivity);
		view.setVisibility(View.GONE);
		dateDialog.setCustomTitle(view);
		DatePicker dp = dateDialog.getDatePicker();
		dp.setMaxDate(calx.getTimeInMillis() + 24105600000L);// 最大可到279天后
		dp.setMinDate(calx.getTimeInMillis());// 最小可到今天
		dateDialog.show();
	}
	
	private void showCaculate(){
		// showPwView is set in onCreateView, so the popup only opens once the view exists, and
		// only if it is not already showing.
		if(null == pwCalculate && null != showPwView ){
			createPwCalculate();
			pwCalculate.showAsDropDown(showPwView);
		}
	}
	
	private void createPwCalculate(){
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View pwV = inflater.inflate(R.layout.pw_calculate_childbirth_date, null);
		// The content view is made focusable in touch mode so its key listener can see the back
		// key while the popup holds focus.
		pwCalculate = new PopupWindow(pwV, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		pwCalculate.setFocusable(true);
		pwCalculate.setAnimationStyle(R.style.dialog_animation_style);
		pwV.setFocusableInTouchMode(true);
		pwV.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-up of back is consumed, closing the popup; every other key passes
				// through.
				if(event.getAction()==KeyEvent.ACTION_UP && keyCode==KeyEvent.KEYCODE_BACK){  
		            dismissCalculate();
		            return true;  
		        } 
				return false;
			}
		});
		initCalculateView(pwV);
		
	}
	
	public void initCalculateView(View v){
		tvEndDate = (TextView) v.findViewById(R.id.tv_end_date);
		tvEndDate.setOnClickListener(this);
		etCycleDays = (EditText) v.findViewById(R.id.et_cycle_days);
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// The calculation date starts as today each time the popup is built.
		String endDate = sdf.format(System.currentTimeMillis());
		tvEndDate.setText(endDate);
		v.findViewById(R.id.btn_calculate).setOnClickListener(this);
		v.findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	private void dismissCalculate() {
		if(null != pwCalculate){
			pwCalculate.dismiss();
			// Clearing the reference lets the next showCaculate build a fresh popup, which also
			// resets the end date and the cycle-days field.
			pwCalculate = null;
		}
	}
	
	
	private void calculateDate(){
		try{
			// An empty or non-numeric cycle length throws here; the catch leaves tvDate unchanged,
			// and onClick then dismisses the popup anyway.
			int cycleDay = Integer.parseInt(etCycleDays.getText().toString().trim());
			String temStr = tvEndDate.getText().toString().trim();
			// 点了选择日期之后，再获取一次时间，按照时间计算宝宝生日
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			// Adds 280 days in seconds (24,192,000) to the chosen date.
			long current = sdf.parse(temStr).getTime()/1000+60*60*24*280;
			// A 28-day cycle is the baseline: a 25-day cycle moves the date 3 days earlier (277
			// days in all), and a 30-day cycle moves it 2 days later (282).
			if(cycleDay<28){
				current = current - (28-cycleDay)*86400L;
			}else{
				current = current + (cycleDay-28)*86400L;
			} 
			// Stored back in milliseconds, then formatted into tvDate, where actionDone will read
			// it.
			birth = current*1000;
			Date date= new Date();
			date.setTime(birth);
			String temDate = sdf.format(date);
			tvDate.setText(temDate);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
