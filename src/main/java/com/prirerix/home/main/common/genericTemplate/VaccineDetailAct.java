/*
 * Shows one vaccine's details and lets the user record, cancel or plan its vaccination date.
 * onCreate takes the vaccine id and an entry flag from the intent and requests the detail. Each
 * request carries a TYPE_ code that comes back in onStart, onFault and onSuccess to choose the
 * handling. A successful mark or cancel updates the screen locally and then reloads silently with
 * type 0, while a planned date may lead to a follow-up update of all vaccines. isRequest blocks
 * taps while a request runs, and with flag "list" leaving returns the date, id and done state
 * under result code 300.
 */
package com.prirerix.home.main.common.genericTemplate;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.IPregManager;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.main.bean.VaccineInfo;
import com.prirerix.home.main.bean.VaccineUserInfo;
import com.prirerix.home.utils.PregHomeTools;
import com.prirerix.home.utils.PregImageOption;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.widget.DateTimePickDialogUtil;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能作用：疫苗详情
 */
public class VaccineDetailAct extends BaseActivity implements ErrorPagerView.OnButtonClickListener {
	
	private static final String TAG = "VaccineDetailAct";
	
	/**
	 * The TYPE_ codes double as request ids: requestData passes them to LmbRequestRunabel and the
	 * callbacks branch on them. Type 0 is a silent detail reload with no progress view or error
	 * view, and type 1 is the visible detail load.
	 */
	private static final int TYPE_VACCINE = 1;
	private static final int TYPE_REVACCINE = 0;
	private static final int TYPE_VACCINE_UPDATE = 2;
	private static final int TYPE_VACCINE_DO = 3;
	private static final int TYPE_VACCINE_CANCEL = 4;
	
	//error,加载中-----------------------
	private ErrorPagerView error_page_ll;
	
	/**
	 * Set by setData and read by onClick, setDateDialog, setUserHead, onExit and the success
	 * branches. It stays null until a detail load succeeds.
	 */
	private VaccineInfo vaccineMode;
	private ImageView vRight;
	protected ImageLoader imageLoader;

	//====================================
	private TextView vac_name;//疫苗名称
	private TextView vac_time_type;//时间类型
	private TextView vac_do_num;//总接种量
	private ImageView vac_isdo, vac_is_do_arrow;//是否接种
	private TextView vac_jz_date;//接种日期
	private LinearLayout vac_do_num_ll;//总接种量
	private LinearLayout vac_jz_date_ll;//接种时间
	private LinearLayout vac_announcement_ll;
	private LinearLayout vac_introduce_ll;
	private TextView vac_introduce;
	private LinearLayout vac_prevention_ll;
	private TextView vac_prevention;
	//加载动画-----------------------------
	private LinearLayout progress_ll;
	
	/**
	 * Vaccine id from the intent. It is sent as id or vid in every request and returned in the
	 * list result.
	 */
	private String id_2 = "";
	/**
	 * "statistics" triggers an extra tracking request on create, and "list" makes leaving return a
	 * result.
	 */
	private String flag = "";
	/**
	 * Text of the last picked date in the yyyy年MM月dd日 pattern. It is shown after an update or mark
	 * succeeds and returned to a list caller.
	 */
	private String temp_dataString = "";
	private TextView vac_jc;
	private TextView vac_is_free;
	private TextView vac_cate_desc;
	private LinearLayout vac_pathway_ll;
	private TextView vac_pathway;
	private TextView vac_announcement;
	private LinearLayout vac_content_ll;
	private LinearLayout vac_bottom_info_ll;
	/**
	 * True from onStart until onSuccess or onFault. While it is set, taps on the date row and
	 * status icon are ignored, including during the silent reload.
	 */
	private boolean isRequest=false;
	private LinearLayout userhead_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaccine_detail);

		initView();
		if(getIntent() != null){
			id_2 = getIntent().getStringExtra("id"); 
			flag = getIntent().getStringExtra("flag");
		}
		imageLoader = ImageLoader.getInstance();
		
		error_page_ll.setOnButtonClickListener(this);
		
		// The first load uses type 1, so a failure shows the error page rather than a toast.
		requestData(TYPE_VACCINE);

		// A tracking request with type 79 is sent only when the screen is opened with flag
		// "statistics".
		if("statistics".equals(flag)){
			String url = PregDefine.host + "/preg/statistics/index";
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("type", "79");//疫苗详情页埋点
			requestData(new LmbRequestRunabel(this, 5, url, 1, map, null));
		}
	}

	private void initView() {

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		error_page_ll = (ErrorPagerView)findViewById(R.id.error_page_ll);
		progress_ll = (LinearLayout)findViewById(R.id.progress_ll);

		vac_name = (TextView) findViewById(R.id.vac_name);
		vac_time_type = (TextView)findViewById(R.id.vac_time_type);
		vac_isdo = (ImageView)findViewById(R.id.vac_isdo);
		vac_jz_date = (TextView) findViewById(R.id.vac_jz_date);
		vac_do_num = (TextView)findViewById(R.id.vac_do_num);
		vac_do_num_ll = (LinearLayout)findViewById(R.id.vac_do_num_ll);
		vac_jz_date_ll = (LinearLayout)findViewById(R.id.vac_jz_date_ll);
		vac_introduce_ll = (LinearLayout)findViewById(R.id.vac_introduce_ll);
		vac_introduce = (TextView)findViewById(R.id.vac_introduce);
		vac_content_ll = (LinearLayout) findViewById(R.id.vac_content_ll);
		
		vac_prevention_ll = (LinearLayout)findViewById(R.id.vac_prevention_ll);
		vac_prevention = (TextView)findViewById(R.id.vac_prevention);
		
		vac_jc = (TextView) findViewById(R.id.vac_jc);
		vac_is_free = (TextView) findViewById(R.id.vac_is_free);
		vac_cate_desc = (TextView) findViewById(R.id.vac_cate_desc);
		
		vac_pathway_ll = (LinearLayout) findViewById(R.id.vac_pathway_ll);
		vac_pathway = (TextView) findViewById(R.id.vac_pathway);
		vac_announcement_ll = (LinearLayout) findViewById(R.id.vac_announcement_ll);
		vac_announcement = (TextView) findViewById(R.id.vac_announcement);
		vac_bottom_info_ll = (LinearLayout) findViewById(R.id.vac_bottom_info_ll);
		vac_is_do_arrow= (ImageView) findViewById(R.id.vac_is_do_arrow);
		userhead_ll = (LinearLayout) findViewById(R.id.userhead_ll);

		// The content block stays hidden until setData receives a non-null VaccineInfo.
		vac_content_ll.setVisibility(View.GONE);
		getTitleHeaderBar().setTitle("疫苗详情");
		vac_isdo.setOnClickListener(this);
		vac_jz_date_ll.setOnClickListener(this);
		// Recording and planning dates are offered only when getBBType returns "3". For any other
		// value, the date row and status icon are hidden.
		if(!"3".equals(AppManagerWrapper.getInstance().getAppManger().getBBType(this))){
			vac_jz_date_ll.setVisibility(View.GONE);
			vac_isdo.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns early on null, which leaves the previous content and vaccineMode unchanged.
	 */
	private void setData(VaccineInfo vaccine){
		if(vaccine == null){
			return;
		}
		vaccineMode = vaccine;
		vac_content_ll.setVisibility(View.VISIBLE);
		
		//疫苗名称
		setTextViewValue(vac_name, vaccine.name);
		//时间类型
		setTextViewValue(vac_time_type, vaccine.time_type);
		// Optional tags become visible only when their text is non-empty. For the two badges, "免费"
		// or "一类" picks the mianfei background and any other text picks shoufei.
		if(!TextUtils.isEmpty(vaccine.jc)){
			vac_jc.setVisibility(View.VISIBLE);
			setTextViewValue(vac_jc, vaccine.jc);
		}
		if(!TextUtils.isEmpty(vaccine.is_free)){
			vac_is_free.setVisibility(View.VISIBLE);
			setTextViewValue(vac_is_free, vaccine.is_free);
			if("免费".equals(vaccine.is_free)){
				vac_is_free.setBackgroundResource(R.drawable.mianfei);
			}else{
				vac_is_free.setBackgroundResource(R.drawable.shoufei);
			}
		}
		if(!TextUtils.isEmpty(vaccine.cate_desc)){
			vac_cate_desc.setVisibility(View.VISIBLE);
			setTextViewValue(vac_cate_desc, vaccine.cate_desc);
			if("一类".equals(vaccine.cate_desc)){
				vac_cate_desc.setBackgroundResource(R.drawable.mianfei);
			}else{
				vac_cate_desc.setBackgroundResource(R.drawable.shoufei);
			}
		}
		//是否接种
		if("1".equals(vaccine.is_do)){
			vac_isdo.setImageResource(R.drawable.bt_selector_3_f);
			vac_is_do_arrow.setVisibility(View.GONE);
		}else{
			vac_isdo.setImageResource(R.drawable.bt_selector_3_n);
		}
		setTextViewValue(vac_jz_date, vaccine.jz_date);
		//总接种量
		if(TextUtils.isEmpty(vaccine.do_num) || "0".equals(vaccine.do_num)){
			vac_do_num_ll.setVisibility(View.GONE);
		}else{
			vac_do_num_ll.setVisibility(View.VISIBLE);
			setTextViewValue(vac_do_num, vaccine.do_num);
			//头像
			setUserHead();
		}
		// b records whether any of the four info sections below received text. If none did, the
		// whole bottom block is hidden.
		boolean b = false;
		if(!TextUtils.isEmpty(vaccine.introduce)){
			vac_introduce_ll.setVisibility(View.VISIBLE);
			setTextViewValue(vac_introduce, vaccine.introduce);
			b = true;
		}
		
		if(!TextUtils.isEmpty(vaccine.prevention)){
			vac_prevention_ll.setVisibility(View.VISIBLE);
			setTextViewValue(vac_prevention, vaccine.prevention);
			b = true;
		}
		if(!TextUtils.isEmpty(vaccine.pathway)){
			vac_pathway_ll.setVisibility(View.VISIBLE);
			setTextViewValue(vac_pathway, vaccine.pathway);
			b = true;
		}
		if(!TextUtils.isEmpty(vaccine.announcement)){
			vac_announcement_ll.setVisibility(View.VISIBLE);
			setTextViewValue(vac_announcement, vaccine.announcement);
			b = true;
		}
		if(!b){
			vac_bottom_info_ll.setVisibility(View.GONE);
		}
		
	}
	/**
	 * Reads vaccineMode.do_users, so setData must store vaccineMode first. A null or empty list
	 * hides the avatar row.
	 */
	private void setUserHead(){
		if(vaccineMode == null || vaccineMode.do_users == null || vaccineMode.do_users.size() == 0){
			userhead_ll.setVisibility(View.GONE);
			return;
		}
		// Clearing first keeps a reload from appending a second set of avatars.
		userhead_ll.removeAllViews();
		// Each slot is a 35dp avatar plus 2dp on each side, so 39dp in all, converted to pixels by
		// dip2px2.
		int px = (int) PregHomeTools.dip2px2(this, 35);
		int margin_right = (int) PregHomeTools.dip2px2(this, 2);
		int vaccine_size = vaccineMode.do_users.size();
		for (int i = 0; i < vaccine_size; i++) {
			// At most five avatars are built, indexes 0 to 4, whatever the list size.
			if(i>=5){//只取前五个头像
				break;
			}
			FrameLayout fl = new FrameLayout(this);
			FrameLayout.LayoutParams fl_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			fl.setLayoutParams(fl_param);
			ImageView user_head = new ImageView(this);
			FrameLayout.LayoutParams img_param = new FrameLayout.LayoutParams(px, px);
			user_head.setLayoutParams(img_param);
			fl.addView(user_head);
			//判断头像
			if(!TextUtils.isEmpty(vaccineMode.do_users.get(i).face)){
				imageLoader.displayImage(vaccineMode.do_users.get(i).face, user_head, PregImageOption.roundedBlueOptions);
			}else{
				user_head.setBackgroundResource(R.drawable.default_user_head_round);
			}
			// The tag carries the VaccineUserInfo so the click handler can read its uid and open
			// that user's page.
			user_head.setTag(vaccineMode.do_users.get(i));
			user_head.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					VaccineUserInfo info = (VaccineUserInfo) v.getTag();
					IPregManager.launcher().startUserAct(VaccineDetailAct.this, info.uid);
				}
			});

			// A second 35dp image is stacked over the avatar in the same FrameLayout. Nothing is
			// drawn into it here.
			ImageView img = new ImageView(this);
			FrameLayout.LayoutParams img_param_tag = new FrameLayout.LayoutParams(px, px);
			img.setLayoutParams(img_param_tag);
			fl.addView(img);

			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.leftMargin = margin_right;
			param.rightMargin = margin_right;
			userhead_ll.addView(fl, param);
		}
	}
	/**
	 * TYPE_VACCINE_UPDATE titles the dialog as planning a date and TYPE_VACCINE as recording one.
	 * The picked date then goes out as a TYPE_VACCINE_UPDATE or TYPE_VACCINE_DO request.
	 */
	private void setDateDialog(final int type) {
		DateTimePickDialogUtil dialogUtil = new DateTimePickDialogUtil(this, "");
		if(type == TYPE_VACCINE_UPDATE){
			dialogUtil.setDialogTitle("计划这一天去接种此疫苗");
		}else if(type == TYPE_VACCINE){
			dialogUtil.setDialogTitle("我在这一天接种了疫苗");
		}
		dialogUtil.setSureButton("确定");
		//设置最小日期为宝宝出生日期
		try {
			// user_birthday is in epoch seconds and is multiplied by 1000 for the millisecond
			// minimum, so 1500000000 becomes 1500000000000. An unparsable value leaves the picker
			// with no minimum.
			if(!TextUtils.isEmpty(vaccineMode.user_birthday)){
				long user_birthdayL = Long.parseLong(vaccineMode.user_birthday);
				dialogUtil.setMinDate(user_birthdayL*1000);
			}
		} catch (Exception e) {
		}
		dialogUtil.dateTimePicKDialog(false, "yyyy年MM月dd日", new DateTimePickDialogUtil.OnDateChangeListener() {

			@Override
			public void onDateChangeListener(String date) {
				try {
					// Stored before sending so onSuccess and onExit can show and return the same
					// text.
					temp_dataString = date;
					SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
					if(type == TYPE_VACCINE){
						// The date text is parsed back with the same pattern and sent in whole
						// seconds. A parse failure is printed and nothing is sent.
						requestData(TYPE_VACCINE_DO, ""+format.parse(date).getTime()/1000);
					}else{
						requestData(TYPE_VACCINE_UPDATE, ""+format.parse(date).getTime()/1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
	}
	
	private void setTextViewValue(TextView textView, String value){
		
		// Null or empty values clear the view so no stale text remains. Other values pass through
		// PregHomeTools.stringFilter first.
		if(!TextUtils.isEmpty(value)){
			textView.setText(PregHomeTools.stringFilter(value));
		}else{
			textView.setText("");
		}
	}

	@Override
	protected boolean backBtnClick() {
		// onExit sets the list result, if any, before the base back handling runs.
		onExit();

		return super.backBtnClick();
	}
	
	@Override
	public void onClick(View v) {
		if(v == vRight){
			onExit();
		}else if(v == vac_jz_date_ll){
			// Ignored while a request is pending. Planning is offered only while is_do is "0".
			if(isRequest)return;
			if(!"0".equals(vaccineMode.is_do)){
				return;
			}
			setDateDialog(TYPE_VACCINE_UPDATE);
		}else if(v == vac_isdo){
			//点击接种
			if(isRequest)return;
			// For the status icon, is_do "1" asks to revert to not done, and any other value opens
			// the picker to record a date.
			if("1".equals(vaccineMode.is_do)){
				//点击取消接种
				cancellDateDialog();
			}else{
				setDateDialog(TYPE_VACCINE);
			}
			
		}
	}
	
	private void requestData(int type){
		// Used for requests that carry no date: the detail loads and the cancel.
		requestData(type,null);
	}
	
	@Override
	public void onBackPressed() {
		
		// With flag "list", the back key goes through onExit so the caller still gets the result.
		if("list".equals(flag)){
			onExit();
		}else{
			super.onBackPressed();
		}
		
	}
	
	private void onExit(){
		// Result 300 carries the last picked date text (empty if none was picked), the vaccine id
		// and, once loaded, is_do.
		if("list".equals(flag)){
			Intent intent = new Intent();
			intent.putExtra("date", temp_dataString);
			intent.putExtra("id", id_2);
			if(vaccineMode!=null){
				intent.putExtra("isdo", vaccineMode.is_do);
			}
			setResult(300, intent);
		}
		finish();
	}
	/**
	 * 功能作用：取消接种提示
	 */
	private void cancellDateDialog() {
		
		PregHomeTools.showConfirmDialog(this, "温馨提示", "恢复未完成状态吗?", "确定", "取消", 
				new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						requestData(TYPE_VACCINE_CANCEL);
					}
				}, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		
	}
	
	/**
	 * 功能作用：请求数据
	 * 方法参数：@param type
	 * 方法参数：@param dateString  <br>
	 */
	private void requestData(int type, String dateString) {
		String url = null;
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		// Types 0 and 1 both load the detail. DO and CANCEL share the /do endpoint and differ only
		// by status 1 or 0, and only DO sends jztime. UPDATE sends the planned jztime to
		// updateJztime.
		if((TYPE_VACCINE == type || TYPE_REVACCINE == type)){//疫苗
			url = PregDefine.host + "/preg/vaccine/detail";
			map.put("id", id_2);
		}else if(TYPE_VACCINE_DO == type){//我在这一天种了疫苗
			url = PregDefine.host + "/preg/vaccine/do";
			map.put("status", 1+"");
			map.put("vid", id_2);
			map.put("jztime", dateString+"");
		}else if(TYPE_VACCINE_CANCEL == type){//取消接种
			url = PregDefine.host + "/preg/vaccine/do";
			map.put("status", 0+"");
			map.put("vid", id_2);
		}
		else if(TYPE_VACCINE_UPDATE == type){//计划接种
			url = PregDefine.host + "/preg/vaccine/updateJztime";
			map.put("vid", id_2);
			map.put("jztime", dateString);
		}
		// Passing this activity routes onStart, onFault and onSuccess back here with the same
		// type.
		LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(this, type, url, 1, map, this);
		requestData(lmbRequestRunabel);
	}
	
	@Override
	public void onButtonClickListener() {
		// Retry hides the error page and reloads as type 1, so a repeated failure shows the error
		// page again.
		error_page_ll.setVisibility(View.GONE);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		String url = PregDefine.host + "/preg/vaccine/detail";
		map.put("id", id_2);
		LmbRequestRunabel lmbRequestRunabel = new LmbRequestRunabel(this, 1, url, 1, map, this);
		requestData(lmbRequestRunabel);
	}

	@Override
	public void onStart(int type) {
		isRequest=true;
		// Type 0 still sets isRequest but shows no progress, which keeps the reload after a mark
		// or cancel silent.
		if(type==0){
			return;
		}
		progress_ll.setVisibility(View.VISIBLE);
	}

	@Override
	public void onFault(int type, String statusCode, String content) {
		isRequest=false;
		// Type 0 failures are dropped without feedback. Type 1 shows the no-network page, and
		// other types show a toast.
		if(type==0){
			return;
		}
		progress_ll.setVisibility(View.GONE);
		if(type == 1){
			error_page_ll.showNotNetWorkError();
		}else{
			Toast.makeText(this, "网络异常", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void onSuccess(int type, String code, Map<String, String> header,
			String content) {
		isRequest=false;
		// Progress is hidden for every type, including type 0, which never showed it.
		progress_ll.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(content)){
			try {
				JSONObject jsonObj = new JSONObject(content);
				// opt returns the raw value, so this branch runs only when ret is the JSON string
				// "0". Any other value toasts the server's msg.
				if(jsonObj.has("ret") && "0".equals(jsonObj.opt("ret"))){
					// A detail response needs data.info. If info is missing, getJSONObject throws
					// and the catch below prints the error.
					if(jsonObj.has("data") && (type == 1 || type == 0)){
						JSONObject data = jsonObj.getJSONObject("data");
						VaccineInfo detailMod = new Gson().fromJson(data.getJSONObject("info").toString(), VaccineInfo.class);
						setData(detailMod);
					}else if(type == TYPE_VACCINE_UPDATE){
						// The label is set from the locally picked text. The response data then
						// goes to updateAllVaccineTime to offer an update of all vaccines.
						vac_jz_date.setText(temp_dataString);
						updateAllVaccineTime(jsonObj.optJSONObject("data"));
					}else if(type == TYPE_VACCINE_DO){
						vac_jz_date.setText(temp_dataString);
						vac_is_do_arrow.setVisibility(View.GONE);
						// vaccineMode is updated by hand so the next tap takes the cancel branch
						// before the type 0 reload replaces it.
						vaccineMode.is_do = "1";
						vac_isdo.setImageResource(R.drawable.bt_selector_3_f);
						Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
						requestData(0);
					}else if(type == TYPE_VACCINE_CANCEL){
						// Mirrors the DO branch: the arrow and not-done icon come back and is_do
						// becomes "0".
						vac_is_do_arrow.setVisibility(View.VISIBLE);
						vaccineMode.is_do = "0";
						vac_isdo.setImageResource(R.drawable.bt_selector_3_n);
						Toast.makeText(this, "取消成功", Toast.LENGTH_SHORT).show();
						requestData(0); // 刷新详情数据
					}
				}else{
					Toast.makeText(this, jsonObj.optString("msg"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void updateAllVaccineTime(JSONObject json) {
		// A null json shows nothing. Otherwise the server's tip text is shown, and on "是"
		// is_delay, days and vid are sent back as a GET to updateAllVaccine. optInt sends 0 for
		// any missing number.
		if (null != json) {
			int is_delay = json.optInt("is_delay");
			int days = json.optInt("days");
			int vid = json.optInt("vid");
			BaseTools.showConfirmDialog(this, json.optString("tip"), "是", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					GetRequest request = OkGo.get(PregDefine.host + "/preg/vaccine/updateAllVaccine");
					request.params("is_delay", is_delay + "", new boolean[0]);
					request.params("days", days + "", new boolean[0]);
					request.params("vid", vid + "", new boolean[0]);
					request.execute(new StringCallback() {
						@Override
						public void onSuccess(String s, Call call, Response response) {
							try {
								JSONObject jsonObject = new JSONObject(s);
								// optString turns a numeric ret into text, so a string or numeric
								// 0 both count as success and show the toast.
								if (jsonObject.has("ret") &&
										"0".equals(jsonObject.optString("ret"))) {
									showShortToast("修改成功");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}, "否", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}, true);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

}
