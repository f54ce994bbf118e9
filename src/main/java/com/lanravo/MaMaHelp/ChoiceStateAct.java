/*
 * Hosts a multi-step flow for choosing the user's baby state, switching between five lazily
 * created fragments inside one container and keeping a tag stack so back navigation returns to the
 * previous step. Fragments drive the flow by sending local broadcasts whose action strings are the
 * public constants. The activity's receiver either shows another fragment or treats the action as
 * the end of the flow, copying any bbtype, birth and gender extras into fields. The caller's
 * `from` extra then decides the ending: a user-profile update on a worker thread, a person-info
 * update, a baby update over OkGo, or returning the values to the caller through setResult.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.BaseRequest;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LamaLogic;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;
import com.lanravo.utils.ToolOthers;
import com.lanravo.utils.ToolPhoneInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 状态选择页面
 */
public class ChoiceStateAct extends LmbBaseActivity implements LmbRequestCallBack {
	/**
	 * Broadcast action that, like CHOICE_CALCULATE_CHANGE, ends the flow in the receiver instead
	 * of switching fragments.
	 */
	public static final String CHOICE_BABY_BIRTHDAY_CHANGE = "CHOICE_BABY_BIRTHDAY_CHANGE";
	/**
	 * 未婚
	 */
	public static final String STATE_NOT_BETROTHED = "STATE_NOT_BETROTHED";
	/**
	 * 备孕
	 */
	public static final String STATE_PREPARATION_PREGNANCY = "STATE_PREPARATION_PREGNANCY";
	/**
	 * 设置状态
	 */
	public static final String STATE_SETTING_CHOICE = "STATE_SETTING_CHOICE";
	/**
	 * 选择宝宝性别
	 */
	public static final String CHOICE_BABY_SEX = "CHOICE_BABY_SEX";
	/**
	 * 选择宝宝生日
	 */
	public static final String CHOICE_BABY_BIRTHDAY = "CHOICE_BABY_BIRTHDAY";

	/**
	 * Method code compared in onSuccess to recognise the user-info update response.
	 */
	private static final int UPDATE_USERINFO = 0x01;
	/**
	 * 第一个选择宝宝状态
	 */
	public static final String STATE_FIRST_SELECT = "STATE_FIRST_SELECT";
	/**
	 * 选择预产日期
	 */
	public static final String CHOICE_CALCULATE = "CHOICE_CALCULATE";
	/**
	 * 计算预产期页面修改生日
	 */
	public static final String CHOICE_CALCULATE_CHANGE = "CHOICE_CALCULATE_CHANGE";

	/**
	 * Request code the receiving activity listens for; the pair with CLOSE_ACT_RESULT_CODE is what
	 * makes onActivityResult finish this screen.
	 */
	public static final int CLOSE_ACT_REQUEST_CODE = 0xc352;
	public static final int CLOSE_ACT_RESULT_CODE = 0xc351;
	private FragmentManager mFragmentManager;
	// 准妈妈状态选择页面
	private ChoiceSelectStateFragment mSelectStateFragment;
	// 设置状态页面
	private ChoiceSettingStateFragment mSettingStateFragment;
	// 设置宝宝性别页面
	private ChoiceSexFragment mSexFragment;
	// 设置宝宝生日页面
	private ChoiceBirthdayFragment mBirthdayFragment;
	// 计算宝宝预产期页面
	private ChoiceCalculateFragment mCalculateFragment;
	/**
	 * Stack of fragment tags in visit order, without duplicates; the last entry is the visible
	 * step and backBtnClick pops it.
	 */
	private ArrayList<String> mInFragments = new ArrayList<String>();

	/**
	 * True when launched through startAct; the flow then opens on STATE_FIRST_SELECT and a
	 * hardware back press on that first step is swallowed.
	 */
	private boolean isFristIn = false;

	/**BBTYPE**/
	private String bbtype;
	/**
	 * 性别
	 */
	private int gender = -1;
	/**
	 * 生日
	 */
	private long birth;
	/**
	 * Origin of the launch; compared with literals such as "regist", "Login", "SplashScreen" and
	 * the add-baby origins to choose how the flow ends.
	 */
	private String from;
	/**
	 * Overwritten in onCreate from the intent, so it becomes null when the launcher sent no bbid.
	 */
	private String bbid="";
	/**
	 * 条目点击类型
	 */
	private String itemOnclickType="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, as the base class requires this order.
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_choice_state);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("状态选择");
		Intent i = getIntent();
		String state =  STATE_SETTING_CHOICE;
		if (null != i) {
			if(i.getStringExtra("from") != null){
				from = i.getStringExtra("from");
			}
			// Missing extras fall back to gender -1 and birth -1, which later count as "not set"
			// (update_user_info drops gender "-1").
			bbtype = i.getStringExtra("bbtype");
			gender = i.getIntExtra("gender", -1);
			birth = i.getLongExtra("birth", -1);
			bbid = i.getStringExtra("bbid");
			isFristIn =  i.getBooleanExtra("isFirstIn", false);
			String sState = i.getStringExtra("state");
			// An empty or missing state extra keeps the default STATE_SETTING_CHOICE.
			if(!TextUtils.isEmpty(sState)){
				state = sState;
			}
			itemOnclickType = i.getStringExtra("isItemOnclick");
		}
		initViews();
		mFragmentManager = getFragmentManager();
		// isFirstIn takes priority over any state extra, so startAct always opens on the
		// first-select fragment.
		if(isFristIn){
			setFragmentSelection(STATE_FIRST_SELECT);
		}else{
			setFragmentSelection(state);
		}
		// Registered only after the first fragment is committed; onDestroy unregisters the same
		// receiver, so the two calls must stay paired.
		registerActionReceiver();
		// In the registration flow the header's back button is hidden, so the first step can't be
		// left from the title bar.
		if("regist".equals(from)){
			getTitleHeaderBar().hideLeft();
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(actionDoneReceiver);
	}

	/**
	 * 按键抬起时调用，处理返回键
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Example: when launched first-in with only STATE_FIRST_SELECT on the stack, size is 1 and
		// the key is consumed without closing the screen.
		if (event.KEYCODE_BACK == keyCode) {
			if(mInFragments.size() == 1 && isFristIn){
				return true;
			}else{
				return backBtnClick();
			}
		}else{
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * 按本地返回按钮
	 */
	@Override
	protected boolean backBtnClick() {
		// Example: stack [STATE_SETTING_CHOICE, CHOICE_CALCULATE] has size 2, so index 0 is shown
		// again and index 1 is removed, leaving one entry.
		int size = mInFragments.size();
		if (size > 1) {
			// setFragmentSelection also calls addInFragments, but the tag is already in the list,
			// so the stack does not grow before the pop below.
			setFragmentSelection(mInFragments.get(size - 2));
			// The select-state fragment's onResume is called directly whenever it exists,
			// whichever fragment the back press reveals.
			if(mSelectStateFragment != null){
						mSelectStateFragment.onResume();
			}
			mInFragments.remove(size - 1);
			return true;
		}else{
			// With a single entry and not first-in, back closes the activity; the base handler
			// still runs afterwards.
			if(!isFristIn && 1 == size){
				finish();
			}
		}
		return super.backBtnClick();
	}

	/*
	 * 记录压栈fragment
	 */
	private void addInFragments(String fragment) {
		// Linear scan for duplicates; revisiting a tag keeps its first position rather than moving
		// it to the top.
		for (int i = 0; i < mInFragments.size(); i++) {
			if (fragment.equals(mInFragments.get(i))) {
				return;
			}
		}
		mInFragments.add(fragment);
	}

	/**
	 * 设置显示的fragment，如果不存在则创建新的实例
	 * 
	 * @param tag
	 *            要显示的fragment标识
	 */
	private void setFragmentSelection(String tag) {
		// Empty tags are ignored, but an unknown non-empty tag is still pushed and leaves every
		// fragment hidden.
		if (TextUtils.isEmpty(tag)) {
			return;
		}
		// Every call hides all created fragments first, then either adds a new instance to
		// lay_content or shows the cached one, so at most one fragment is visible.
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideAllFragment(transaction);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		addInFragments(tag);
		/**第一次选择身份状态**/
		if (STATE_FIRST_SELECT.equals(tag)) {
			// Arguments are bound only when the fragment is first created; later changes to
			// bbtype, bbid or birth from broadcasts do not reach an existing instance.
			if (mSelectStateFragment == null) {
				mSelectStateFragment = new ChoiceSelectStateFragment();
				Bundle mBundle = new Bundle();
				mBundle.putString("bbtype", bbtype);
				mBundle.putString("from", from);
				mBundle.putString("bbid", bbid);
				mBundle.putString("isItemOnclick", itemOnclickType);
				mSelectStateFragment.setArguments(mBundle);
				transaction.add(R.id.lay_content, mSelectStateFragment);
			} else {
				transaction.show(mSelectStateFragment);
			}
			getTitleHeaderBar().setTitle("选择你的状态");
			getTitleHeaderBar().hideRight();
		}else if(STATE_SETTING_CHOICE.equals(tag)){
			if(mSettingStateFragment == null){
				mSettingStateFragment = new ChoiceSettingStateFragment();
				transaction.add(R.id.lay_content, mSettingStateFragment);
			}else{
				transaction.show(mSettingStateFragment);
			}
			getTitleHeaderBar().setTitle("状态选择");
			getTitleHeaderBar().hideRight();
			// This step explicitly re-shows the left header button, even after onCreate hid it for
			// "regist".
			getTitleHeaderBar().showLeft();
		}else if(CHOICE_CALCULATE.equals(tag)){
			if(mCalculateFragment == null){
				mCalculateFragment = new ChoiceCalculateFragment();
				Bundle mBundle = new Bundle();
				mBundle.putString("bbtype", bbtype);
				mBundle.putString("bbid", bbid);
				mBundle.putString("from", from);
				// Passes the birth value known when this fragment is first created, which is -1
				// when none was supplied.
				mBundle.putLong("birth", birth);
				mBundle.putString("isItemOnclick", itemOnclickType);
				mCalculateFragment.setArguments(mBundle);
				transaction.add(R.id.lay_content, mCalculateFragment);
			}else{
				transaction.show(mCalculateFragment);
			}
			getTitleHeaderBar().setTitle("预产期设置");
			// Only this step wires the right header button; saving is delegated to the fragment,
			// which is expected to broadcast CHOICE_CALCULATE_CHANGE when done.
			getTitleHeaderBar().showRightText("保存").setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mCalculateFragment.saveBirthday();
				}
			});
		}else if(CHOICE_BABY_SEX.equals(tag)){
			// The sex and birthday steps leave the right header button as a previous step left it.
			if(mSexFragment == null){
				mSexFragment = new ChoiceSexFragment();
				transaction.add(R.id.lay_content, mSexFragment);
			}else{
				transaction.show(mSexFragment);
			}
			getTitleHeaderBar().setTitle("宝宝性别");
		}else if(CHOICE_BABY_BIRTHDAY.equals(tag)){
			if(mBirthdayFragment == null){
				mBirthdayFragment = new ChoiceBirthdayFragment();
				transaction.add(R.id.lay_content, mBirthdayFragment);
			}else{
				transaction.show(mBirthdayFragment);
			}
			getTitleHeaderBar().setTitle("宝宝生日");
		}
		// commitAllowingStateLoss lets a switch triggered by a broadcast commit even after the
		// activity's state was saved, at the cost of the change being lost on restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * 隐藏所有已创建的fragment
	 * 
	 * @param transaction
	 */
	private void hideAllFragment(FragmentTransaction transaction) {
		// Only fragments already created are hidden; null fields mean that step has not been
		// visited.
		if (mSelectStateFragment != null) {
			transaction.hide(mSelectStateFragment);
		}
		if(mSettingStateFragment != null){
			transaction.hide(mSettingStateFragment);
		}
		if(mSexFragment != null){
			transaction.hide(mSexFragment);
		}
		if(mBirthdayFragment != null){
			transaction.hide(mBirthdayFragment);
		}
		if(mCalculateFragment != null){
			transaction.hide(mCalculateFragment);
		}
	}

	/**
	 * Entry point for the first-run flow: sets isFirstIn so the flow starts at STATE_FIRST_SELECT,
	 * and uses startActivity, so no result is delivered.
	 */
	public static void startAct(Context c,String from){
		Intent i = new Intent(c, ChoiceStateAct.class);
		i.putExtra("from", from);
		i.putExtra("isFirstIn", true);
		c.startActivity(i);
	}

	/***
	 * 设置宝宝时处理跳转
	 * @param mContext
	 * @param bbid 
	 */
	public static void startActForResult(Activity mContext,String bbtype,int gender,long birth,String state,String from, int requestCode, String bbid) {
		Intent i = new Intent(mContext, ChoiceStateAct.class);
		i.putExtra("bbtype", bbtype);
		i.putExtra("gender", gender);
		i.putExtra("birth", birth);
		i.putExtra("state", state);
		i.putExtra("from", from);
		i.putExtra("bbid", bbid);
		mContext.startActivityForResult(i, requestCode);
	}

	/**
	 * Always uses request code 10011 and sends no gender, so gender stays -1; time arrives as the
	 * birth extra.
	 */
	public static void startBabySetFromChoiceStateAct(Activity mContext,String bbid, String bbtype, String itemOnClickType, String from, String state,
			long time) {
		Intent i = new Intent(mContext, ChoiceStateAct.class);
		i.putExtra("bbid", bbid);
		i.putExtra("bbtype", bbtype);
		i.putExtra("isItemOnclick", itemOnClickType);
		i.putExtra("from", from);
		i.putExtra("state", state);
		i.putExtra("birth", time);
		mContext.startActivityForResult(i, 10011);

	}

	private BroadcastReceiver actionDoneReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Close requests win over everything else, so other fragments or activities can shut
			// this screen with one broadcast.
			String action = intent.getAction();
			if ("close_activity_action".equals(action)) {
				finish();
				return;
			}
			// 注册流程已进入选择关注时，不再处理预产期修改
			if (isSelectCare && "CHOICE_CALCULATE_CHANGE".equals(action) && "regist".equals(from)) {
				return;
			}

			// Extras are copied only when present, so a broadcast may update one value and keep
			// the others.
			if(intent.hasExtra("bbtype")){
				bbtype = intent.getStringExtra("bbtype");
			}
			if(intent.hasExtra("birth")){
				birth = intent.getLongExtra("birth", -1);
			}
			if(intent.hasExtra("gender")){
				gender = intent.getIntExtra("gender", -1);
			}
			/**状态选择完成时**/
			if (STATE_PREPARATION_PREGNANCY.equals(action) || STATE_NOT_BETROTHED.equals(action) 
					|| CHOICE_CALCULATE_CHANGE.equals(action)||CHOICE_BABY_BIRTHDAY_CHANGE.equals(action)) {
				// Login-type origins push the state to the user profile; the loading dialog shown
				// here is dismissed by update_user_info's worker through hideProgress.
				if("regist".equals(from) || "Login".equals(from) || "SplashScreen".equals(from)){
					showLoadingDialog(ChoiceStateAct.this);
					update_user_info(action,LamaLogic.bbtype2Type(bbtype),""+birth,""+gender);
				}else if(PersonInfoActivity.class.getSimpleName().equals(from)){
					updatePersonInfo();
				}else if("SELECT_CARE_GO_TO_ADD_BABY".equals(from) || "BOTTOM_SELECT_CARE_GO_TO_ADD_BABY".equals(from)){//个人-添加宝宝进来的
					// Reads birth from this broadcast rather than the field; without the extra it
					// is -1 and is sent as "-1". Type "2" is fixed here.
					long nBirth = intent.getLongExtra("birth", -1);
					updateBabyInfo("2","", "", "", ""+nBirth, "", "", "");
				}else{
					// Returns the values to the launcher by reusing the received intent as the
					// result data.
					intent.putExtra("bbtype", bbtype);
					intent.putExtra("gender", gender);
					intent.putExtra("birth", birth);
					ChoiceStateAct.this.setResult(RESULT_OK, intent);
					finish();
				}
			} else {
				// Any other registered action is a fragment tag, so the broadcast simply navigates
				// to that step.
				setFragmentSelection(action);
			}
			
		}
	};
	/**
	 * 注册广播
	 */
	private void registerActionReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		
		intentFilter.addAction(STATE_SETTING_CHOICE);
		/**准备怀孕**/
		intentFilter.addAction(STATE_PREPARATION_PREGNANCY);
		/**未婚**/
		intentFilter.addAction(STATE_NOT_BETROTHED);
		/**选择宝宝性别页面**/
		intentFilter.addAction(CHOICE_BABY_SEX);
		/**选择宝宝生日页面**/
		intentFilter.addAction(CHOICE_BABY_BIRTHDAY);
		/**选择宝宝出生日期**/
		intentFilter.addAction(CHOICE_BABY_BIRTHDAY_CHANGE);
		/**计算预产日期**/
		intentFilter.addAction(CHOICE_CALCULATE);
		/**预产日期修改完成**/
		intentFilter.addAction(CHOICE_CALCULATE_CHANGE);
		intentFilter.addAction("close_activity_action");
		// From API 33 a context-registered receiver must state its export flag; NOT_EXPORTED
		// limits delivery to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionDoneReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionDoneReceiver, intentFilter);
		}
	}
	
	
	private void updatePersonInfo() {
		// Without a network it only shows a toast and never opens the loading dialog.
		if (!ToolPhoneInfo.isNetworkAvailable(this)) {
			showShortToast(R.string.network_no_available);
			return;
		}
		showLoadingDialog(this);
		
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				// Blocking call made on the executor thread; nulls are passed for profile fields
				// this flow does not change.
				final LmbRequestResult result = PersonInfoActivity.update_user_info(ChoiceStateAct.this,
						"", null, null, null, null, 
						null,LamaLogic.bbtype2Type(bbtype), ""+birth, ""+gender, null, null);
				// On success the results are set, a head_change broadcast is sent so other screens
				// refresh, and the activity finishes from the worker thread.
				if ("0".equals(result.ret)) {
					Intent mIntent = new Intent();
					mIntent.putExtra("bbtype", bbtype);
					mIntent.putExtra("gender", gender);
					mIntent.putExtra("birth", birth);
					setResult(RESULT_OK, mIntent);
					sendBroadcast(new Intent("com.lanravo.MaMaHelp.head_change"));
					finish();
				}else{
					// Failure messages fall back to "修改失败" when the server sent none; the toast
					// must run on the UI thread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							String temp = "修改失败";
							if (null!=result.msg) {
								temp = result.msg;
							}
							Toast.makeText(ChoiceStateAct.this, temp, Toast.LENGTH_SHORT).show();
						}
					});
				}
				// Runs on both paths; hideProgress posts the dismiss to the UI thread.
				hideProgress();
			}
		});
	}

	/**
	 * Set after the pregnancy-preparation path opens topic selection; read by the receiver to
	 * ignore later due-date changes.
	 */
	private boolean isSelectCare = false;
	
	 /**
	  * The typeAction argument only selects where to navigate after success; type, birth and
	  * gender are the request values, already converted to strings.
	  */
	 private void update_user_info(final String typeAction,final String type, final String birth, final String gender) {
		 if(!ToolPhoneInfo.isNetworkAvailable(this)){
	    		showShortToast(R.string.network_no_available);
				return;
	    	}
			
			executorService.execute(new Runnable() {
				@Override
				public void run() {
					String url = BaseDefine.host+"/user/member/update";
					try {
						LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
						if(!TextUtils.isEmpty(type)){
							params.put("type", type);
						}
						// Example: a gender field of -1 arrives as "-1" and is left out, so the
						// server keeps its current gender.
						if(gender!=null&&!"".equals(gender)&&!"-1".equals(gender)){
							params.put("gender", gender);
						}
						// Callers pass ""+birth, which is never empty, so birth is sent whenever
						// type is "0" (as birth) or "1" (as edo); other types send no date.
						if (birth!=null&&!"".equals(birth)) {
							if ("0".equals(type)) {
								params.put("birth", birth);
							}else if ("1".equals(type)) {
								params.put("edo", birth); 
							}
						}
						
						// Synchronous signed GET; any network or JSON error goes to the catch,
						// which shows "保存失败".
						String response = HttpRequest.sendGetRequestWithMd5(ChoiceStateAct.this, url, params);
						JSONObject json1 = new JSONObject(response);
						String ret = json1.optString("ret");
						String msg = json1.optString("msg");
						if("0".equals(ret)){
							JSONObject json = json1.optJSONObject("data");
							// A success with no data only dismisses the dialog, so the flow stays
							// on the current step.
							if(json==null){
								hideProgress();
								return;
							}
							// Copies the returned profile into Login's stored values; keys absent
							// from the response are mostly stored as empty strings, so stale
							// values are cleared.
							Login.setGender(getApplicationContext(), json.optInt("bbgender"));
							Login.setIsPhoto(getApplicationContext(), json.optInt("isphoto"));
							Login.setNickname(getApplicationContext(), json.optString("nickname"));
							Login.setUid(getApplicationContext(), json.optString("uid"));
							Login.setFace200(getApplicationContext(), json.optString("face200"));
							Login.setFace(getApplicationContext(), json.optString("face"));
							Login.setSrcFace(getApplicationContext(), json.optString("srcface"));
							Login.setSig(getApplicationContext(), json.optString("signature"));
							Login.setProvince(getApplicationContext(), json.optString("province"));
							Login.setCity(getApplicationContext(), json.optString("city"));
							Login.setBirth(getApplicationContext(), json.optLong("bbbirthday"));
							Login.setIS_hdhead(getApplicationContext(), json.optInt("is_hdhead"));

							if(json.has("taouid")) {
								Login.setTaoBao_nickname(getApplicationContext(), json.optString("taouid"));
							}else{
								Login.setTaoBao_nickname(getApplicationContext(), "");
							}
							if(json.has("gid")) {
								Login.setTaoBao_gid(getApplicationContext(), json.optString("gid"));
							}else{
								Login.setTaoBao_gid(getApplicationContext(), "");
							}
							
							// The local bbtype shadows the field; only a non-empty server value
							// replaces the app-wide baby type.
							String bbtype = json.optString("bbtype");
							if (!TextUtils.isEmpty(bbtype)) {
								AppManagerWrapper.getInstance().getAppManger().setBBType(getApplicationContext(), bbtype);
							}
							Login.setNickname(ChoiceStateAct.this, json.optString("nickname"));
							if(json.has("bbbirthday")) {
								Login.setEdo(ChoiceStateAct.this, json.optString("bbbirthday"));
							}
							Login.setFace200(ChoiceStateAct.this, json.optString("face200"));
							Login.setFace(ChoiceStateAct.this, json.optString("face"));
							Login.setSrcFace(ChoiceStateAct.this, json.optString("srcface"));

							if(json.has("isremind")) {
								Login.setIsRemind(ChoiceStateAct.this, json.optString("isremind"));
							}
							if(json.has("nearshow")) {
								Login.setIsNearShow(ChoiceStateAct.this, json.optString("nearshow"));
							}
							if(json.has("comment_visible")) {
								Login.setIsComment_visible(ChoiceStateAct.this, json.optString("comment_visible"));
							}

							Login.setIS_hdhead(ChoiceStateAct.this, json.optInt("is_hdhead"));
							if(json.has("taouid")) {
								Login.setTaoBao_nickname(ChoiceStateAct.this, json.optString("taouid"));
							}else{
								Login.setTaoBao_nickname(ChoiceStateAct.this, "");
							}
							if(json.has("gid")) {
								Login.setTaoBao_gid(ChoiceStateAct.this, json.optString("gid"));
							}else{
								Login.setTaoBao_gid(ChoiceStateAct.this, "");
							}
							if(json.has("scores")) {
								Login.setScores(ChoiceStateAct.this, json.optString("scores"));
							}else{
								Login.setScores(ChoiceStateAct.this, "");
							}
							if(json.has("username")) {
								Login.setUsername(ChoiceStateAct.this, json.optString("username"));
							}else{
								Login.setUsername(ChoiceStateAct.this, "");
							}
							if(json.has("ischeckin")) {
								Login.setIscheckin(ChoiceStateAct.this, json.optString("ischeckin"));
							}else{
								Login.setIscheckin(ChoiceStateAct.this, "");
							}
							// 达人
							if (json.has("doyen")) {
								// optJSONArray and optJSONObject return null for values of another
								// type, so these lines assume doyen is an array and point is an
								// object.
								Login.setDoyen(ChoiceStateAct.this, json.optJSONArray("doyen").toString());
							} else {
								Login.setDoyen(ChoiceStateAct.this, "");
							}
							// 积分
							if (json.has("point")) {
								Login.setPoint(ChoiceStateAct.this, json.optJSONObject("point").toString());
							} else {
								Login.setPoint(ChoiceStateAct.this, "");
							}
							// 星座
							if (json.has("constellation")) {
								Login.setConstellation(ChoiceStateAct.this, json.optString("constellation"));
							} else {
								Login.setConstellation(ChoiceStateAct.this, "");
							}
							// 等级
							if (json.has("lv")) {
								Login.setLv(ChoiceStateAct.this, json.optString("lv"));
							} else {
								Login.setLv(ChoiceStateAct.this, "");
							}
							// 等级icon
							if (json.has("lvicon")) {
								Login.setLvicon(ChoiceStateAct.this, json.optString("lvicon"));
							} else {
								Login.setLvicon(ChoiceStateAct.this, "");
							}
							if (json.has("tuid")) {
								Login.setTuid(ChoiceStateAct.this, json.optString("tuid"));
							} else {
								Login.setTuid(ChoiceStateAct.this, "");
							}
							if (json.has("quid")) {
								Login.setQuid(ChoiceStateAct.this, json.optString("quid"));
							} else {
								Login.setQuid(ChoiceStateAct.this, "");
							}
							if (json.has("suid")) {
								Login.setSuid(ChoiceStateAct.this, json.optString("suid"));
							} else {
								Login.setSuid(ChoiceStateAct.this, "");
							}
							if(json.has("bbdesc")){
								String describe = json.optString("bbdesc");
								Login.setBbtype_describe(ChoiceStateAct.this, describe);
							}else{
								Login.setBbtype_describe(ChoiceStateAct.this, "");
							}

							// Read before leaving the worker thread because the navigation below
							// needs it on the UI thread.
							final String bbid = json.optString("bbid");
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									hideProgress();

									// Pregnancy preparation goes to topic selection and marks
									// isSelectCare; every other completion goes to the interest
									// guide.
									if(STATE_PREPARATION_PREGNANCY.equals(typeAction)){
										AppManagerWrapper.getInstance().getAppManger().startSelectCareForTopicActivity(ChoiceStateAct.this, bbid, false);
										isSelectCare = true;
									}else {
										// 设置状态完后跳转的页面
										Intent intent = new Intent(ChoiceStateAct.this, InterestGuideActivity.class);
                                        startActivity(intent);
									}

								}
							});
						}else if(ret.equals("100001")){
							showLongToast(R.string.network_connect_timeout);
							Intent i = new Intent(ChoiceStateAct.this, Login.class);
							startActivity(i);
							finish();
						}else{
							// Other failure codes show the server message.
							showLongToast(msg);
							hideProgress();
						}
					} catch (Exception e) {
						e.printStackTrace();
						runOnUiThread(new Runnable() {
							public void run() {
								showLongToast("保存失败");
								hideProgress();
							}
						});
					}
				}
			});
		}
	/**
	 * Safe to call from any thread because the dismiss is always posted to the UI thread.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				dismissLoading(ChoiceStateAct.this);
			}
		});
	}
	
	/**
	 * Only bbid comes from the field; every other value is sent as given, including empty strings,
	 * with mvc fixed to "1".
	 */
	public  void updateBabyInfo(final String bbtype,String baby_icon,String bb_nickname,String bbgender,String bbbirthday,String bbweight,String preg_days ,String birth_type){
		OkGo.post(BaseDefine.host+"/preg-baby/updateBaby")
		.params("bbid", bbid)//宝宝id
    	.params("bbtype", bbtype)//状态
		.params("baby_icon", baby_icon)
		.params("bb_nickname", bb_nickname)
		.params("bbgender", bbgender)
		.params("bbbirthday", bbbirthday)
		.params("bbweight", bbweight)
		.params("preg_days", preg_days)//怀孕天数
		.params("birth_type", birth_type)//生产类型
		.params("mvc", "1")
		.execute(new StringCallback(){
			@SuppressWarnings("unchecked")
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				// The loading dialog is tied to the request start; both onSuccess and onError
				// dismiss it.
				showLoadingDialog(ChoiceStateAct.this);
			}
			
			@Override
			public void onSuccess(String source, Call call, Response response) {
				dismissLoading(ChoiceStateAct.this);
				LmbRequestResult result = null;
				try {
					result = ToolOthers.getJsonResult(source,JSONObject.class);
				}catch (Exception e){
					e.printStackTrace();
				}

				// An unparseable response ends here without a message.
				if(null == result)
					return;
				// Non-zero ret or missing data shows the server message when there is one and
				// leaves the screen open.
				if(!"0".equals(result.ret) || result.data == null){
					if(!TextUtils.isEmpty(result.msg)){
						LmbToast.makeText(ChoiceStateAct.this,result.msg, Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// pop_info counts as present only when it is non-empty and not the empty JSON
				// array "[]".
				if(((JSONObject) result.data).has("pop_info") && !TextUtils.isEmpty(((JSONObject) result.data).optString("pop_info"))
						&& !"[]".equals(((JSONObject) result.data).optString("pop_info")))
				{
					// Add-baby origins show the graduation certificate with pop_info; other
					// origins broadcast a state change, whose action name depends on the client
					// flag.
					if("BOTTOM_SELECT_CARE_GO_TO_ADD_BABY".equals(from) || "SELECT_CARE_GO_TO_ADD_BABY".equals(from)){
						AppManagerWrapper.getInstance().getAppManger().startPregGraduationCertificateActivity(ChoiceStateAct.this, ((JSONObject) result.data).optString("pop_info")); 
					}else{
						String actionString = "change_babystate_preg";
						if(BaseDefine.isClientFlag("lmbang")){
							actionString = "change_babystate_lmbang";
						}
						sendBroadcast(new Intent(actionString));
					}
				}

				// The app-wide type is always replaced with the server's bbtype before the screen
				// closes.
				String bbtypeNew = ((JSONObject) result.data).optString("bbtype");
				AppManagerWrapper.getInstance().getAppManger().setType(ChoiceStateAct.this, bbtypeNew);
				finish();
				LmbToast.makeText(ChoiceStateAct.this,"保存成功", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onError(Call call, Response response, Exception e) {
				dismissLoading(ChoiceStateAct.this);
				super.onError(call, response, e);
			}
		});
	}

	@Override
	public void onStart(int methodName) {
		// LmbRequestCallBack hooks: the dialog opens when a request starts and closes on success
		// or fault.
		showLoadingDialog(this);
	}

	@Override
	public void onSuccess(int methodName,String url, Map<String, String> headers,
			String result) {
		dismissLoading(ChoiceStateAct.this);
		switch(methodName){
			// Only method code UPDATE_USERINFO is handled; on ret "0" the interest guide opens
			// with the current values, otherwise nothing happens.
			case UPDATE_USERINFO://更新信息成功
				try {
					JSONObject json = new JSONObject(result);
					String ret = json.optString("ret");
					if("0".equals(ret)){
						//跳转到兴趣爱好选择
						Intent intent = new Intent(ChoiceStateAct.this, InterestGuideActivity.class);
						intent.putExtra("bbtype", bbtype);
						intent.putExtra("gender", gender);
						intent.putExtra("birth", birth);
						startActivity(intent);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onFault(int methodName,String url, String message) {
		dismissLoading(ChoiceStateAct.this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the close pair finishes this screen; other request or result codes are ignored.
		switch (requestCode){
			case CLOSE_ACT_REQUEST_CODE:
				switch (resultCode){
					case CLOSE_ACT_RESULT_CODE:
						finish();
						break;
				}
				break;
		}
	}
}
