/*
 * Creates or edits the user's experience review of a hospital, which is a star rating plus up to
 * 140 characters of text. A my_patient_id of "0" means a new review: the edit area is shown at
 * once and submitting calls the add endpoint. Any other id first loads the existing review
 * (request code 2), and submitting calls the modif endpoint (request code 1). The activity is its
 * own request callback, and onSuccess routes each reply by request code. tStarNum and tContentStr
 * keep the loaded values, so submitting refuses an unchanged review and leaving with changes asks
 * for confirmation. A successful save opens PatientExpListAct for the hospital and broadcasts
 * refresh_hospital.
 */
package com.prirerix.home.main.baby.hospital;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.PatienExpModel;
import com.prirerix.home.entity.PatientExpParser;
import com.prirerix.home.utils.PregHomeTools;
import com.umeng.analytics.MobclickAgent;
import com.lanravo.base.LmbRequestRunabel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class PatientExpEditAct extends BaseActivity implements RatingBar.OnRatingBarChangeListener {
	private LinearLayout progress_ll;
	private LinearLayout layout_edit;
	private RatingBar rb_exp;
	private EditText et_exp;
	private TextView tv_num;
	
	/**
	 * "0" selects the new-review flow; any other value is treated as an existing experience id.
	 */
	private String my_patient_id;
	/**
	 * Sent as mch_id when adding a review, and passed to the list screen after a successful save.
	 */
	private String hospital_id;//mch_id
	private String contentStr = ""; // 服务体验
	/**
	 * Current rating and text, kept up to date by onRatingChanged and the text watcher, and sent
	 * on submit.
	 */
	private float starNum ;			//星级数
	
	private String tContentStr = ""; // 服务体验
	/**
	 * Baseline for change checks, filled only after a review is loaded. For a new review it stays
	 * 0 and "", so the form counts as unchanged until the user rates or types.
	 */
	private float tStarNum ;		//星级数

	protected RelativeLayout titleViewPanl;
	protected TextView btnRight;
	protected View contentView;
	protected LinearLayout llContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.patientexp_edit_act);
		Intent intent = getIntent();
		my_patient_id = intent.getStringExtra("my_patient_id");
		hospital_id = intent.getStringExtra("hospital_id");
		initView();
		// Both branches log event YQ10052 with the user info map; toBJJYJY is "2" when editing an
		// existing review and "1" for a new one.
		if(!"0".equals(my_patient_id)){
			getExp(my_patient_id);
			
			HashMap<String, String> map = PregHomeTools.getUserInfoForUM(this);
			
			map.put("toBJJYJY", "2");
			
			MobclickAgent.onEvent(this, "YQ10052",map);
		}else{
			layout_edit.setVisibility(View.VISIBLE);
			
			HashMap<String, String> map = PregHomeTools.getUserInfoForUM(this);
			
			map.put("toBJJYJY", "1");
			
			MobclickAgent.onEvent(this, "YQ10052",map);
		}
		
	}

	/**
	 * Copies the text into contentStr on every change and updates the counter as "n/140": grey
	 * when empty, black otherwise. Past 140 characters it shows a toast and trims the text.
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,int count) {
			temp = s;
			contentStr = s.toString();
		}

		public void afterTextChanged(Editable s) {
			editStart = et_exp.getSelectionStart();
			editEnd = et_exp.getSelectionEnd();
			tv_num.setText(temp.length() + "/140");
			if (temp.length() == 0) {
				tv_num.setTextColor(0xffc1c1c1);
			} else {
				tv_num.setTextColor(Color.BLACK);
			}
			if (temp.length() > 140) {
				Toast.makeText(PatientExpEditAct.this, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
				// Deletes from one character before the selection start up to the selection end,
				// then writes the text back and restores the cursor to the saved start.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				et_exp.setText(s);
				et_exp.setSelection(tempSelection);
			}
		}
	};
	private void initView() {
		titleViewPanl = (RelativeLayout) this.findViewById(R.id.titleViewPanl);

		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("编辑就医经验");
		btnRight = getTitleHeaderBar().showRightText("完成");
		llContentView = (LinearLayout) findViewById(R.id.llContentView);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		btnRight.setText("完成");
		btnRight.setOnClickListener(this);
		btnRight.setVisibility(View.VISIBLE);
		layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
		rb_exp = (RatingBar) findViewById(R.id.rb_exp);
		rb_exp.setOnRatingBarChangeListener(this);
		et_exp= (EditText) findViewById(R.id.et_exp) ;
		et_exp.addTextChangedListener(mTextWatcher);
		tv_num = (TextView) findViewById(R.id.tv_num);
	}

	/**
	 * The endpoint depends on my_patient_id: "0" goes to add with mch_id, and anything else goes
	 * to modif with experience_id. The rating is sent as a float string, so four stars becomes
	 * "4.0". Both requests use code 1.
	 */
	private void addExp(String my_patient_id,String hospital_id){
		
		if("0".equals(my_patient_id)){
			String url=PregDefine.host + "/preg/experiencepatient/add";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("mch_id", hospital_id);
			params.put("good_star_num",starNum+"");
			params.put("content", contentStr);
			requestData(new LmbRequestRunabel(this,1 ,url,1,params,this));
		}else{
			String url=PregDefine.host + "/preg/experiencepatient/modif";
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("experience_id", my_patient_id);
			params.put("good_star_num",starNum+"");
			params.put("content", contentStr);
			
			requestData(new LmbRequestRunabel(this,1 ,url,1,params,this));
		}
		
	}
	
	/**
	 * Uses request code 2, so the reply is routed to afterGetExpPost and the edit area is then
	 * shown.
	 */
	private void getExp(String my_patient_id){
		
		String url=PregDefine.host + "/preg/experiencepatient/myexperience";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("experience_id", my_patient_id);
		requestData(new LmbRequestRunabel(this,2 ,url,1,params,this));
	}

	/**
	 * Checks in order for a null hospital id, empty text, a zero rating, and no change from the
	 * loaded values; each failure shows a toast and stops. Next it hides the keyboard. The 500 ms
	 * timer has a longer 1000 ms interval, so it works only as a delay before addExp.
	 */
	public void onClick(View v) {
		if (v == btnRight) {
			if (hospital_id == null) {
				Toast.makeText(this, "产检医院为空", Toast.LENGTH_SHORT).show();
				return;
			}

			if (TextUtils.isEmpty(contentStr)) {
				Toast.makeText(this,"亲，请填写星级和评价哦", Toast.LENGTH_SHORT).show();
				return;
			}
			if(starNum==0){
				Toast.makeText(this,"亲，请填写星级和评价哦", Toast.LENGTH_SHORT).show();
				return;
			}

			if (starNum==tStarNum && TextUtils.equals(contentStr, tContentStr)) {
				Toast.makeText(this, "亲，内容没有任何变化喔!", Toast.LENGTH_SHORT).show();
				return;
			}

			View view = getWindow().peekDecorView();
			if (view != null) {
				InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
			}
			new CountDownTimer(500, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {

				}

				@Override
				public void onFinish() {
					addExp(my_patient_id, hospital_id);
				}
			}.start();
		}
	}

	/**
	 * Leaves through the base handling when nothing has changed. Otherwise it shows the discard
	 * dialog and returns true.
	 */
	protected boolean backBtnClick() {
		if (starNum==tStarNum && TextUtils.equals(contentStr, tContentStr)) {
			return super.backBtnClick();
		}
		showThemeDialog();
		return true;
	}

	@Override
	public void onBackPressed() {
		backBtnClick() ;
		super.onBackPressed();
	}

	/**
	 * 处理系统返回按钮的点击事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes directly when nothing has changed and otherwise shows the discard
			// dialog; either way the key is not passed to the base handler.
			if (starNum==tStarNum && TextUtils.equals(contentStr, tContentStr)) {
				finish();
			} else {
				showThemeDialog();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Stores the rating as given, so a zero rating leaves submit blocked.
	 */
	public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
		System.out.println("@@@@@等级："+rating);
		System.out.println("@@@@@星星："+ratingBar.getNumStars());
		starNum= rating;
	}


	@Override
	public void onStart(int requestCode) {
		progress_ll.setVisibility(View.VISIBLE);
	}


	/**
	 * Shows the edit area even after a failed request, so a failed load still leaves an empty form
	 * to fill in.
	 */
	@Override
	public void onFault(int requestCode, String url, String err) {
		progress_ll.setVisibility(View.GONE);
		layout_edit.setVisibility(View.VISIBLE);
		Toast.makeText(PatientExpEditAct.this, "请求失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Code 1 is the add or modify reply, and code 2 is the loaded review.
	 */
	@Override
	public void onSuccess(int requestCode, String url,Map<String, String> headers, String object) {
		if (1 == requestCode) {
			afterAddExpPost(object);
		}
		if (2 == requestCode) {
			afterGetExpPost(object);
			layout_edit.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * getString throws when a key is missing. ret is read first, so it is still set if only later
	 * keys are absent; if ret itself is missing, a failure toast is shown. ret "0" opens the
	 * review list for this hospital, finishes, and broadcasts refresh_hospital; any other ret
	 * shows the server's msg.
	 */
	private void afterAddExpPost(String object) {
		String ret = null, msg = null;
		try {
			JSONObject result = new JSONObject(object);
			ret = result.getString("ret");
			msg = result.getString("msg");
			result.getString("timestamp");
			result.getString("data");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ret == null) {
			Toast.makeText(PatientExpEditAct.this, "编辑失败", Toast.LENGTH_SHORT).show();
		} else if (ret.equals("0")) {
			Intent intent = new Intent(PatientExpEditAct.this,PatientExpListAct.class);
			if(TextUtils.isEmpty(hospital_id)){
				Toast.makeText(PatientExpEditAct.this, "医院id为空", Toast.LENGTH_SHORT).show();
				return ;
			}
			intent.putExtra("mch_id", hospital_id);
			startActivity(intent);
			PatientExpEditAct.this.finish();
			//通知医院详情刷新数据
			sendBroadcast(new Intent("refresh_hospital"));
		} else {
			Toast.makeText(PatientExpEditAct.this, ""+msg, Toast.LENGTH_SHORT).show();
		}
		progress_ll.setVisibility(View.GONE);
	}

	
	/**
	 * Fills the editor, the rating bar, and both the current and baseline values from the same
	 * model, so a freshly loaded review counts as unchanged. A star value that fails to parse is
	 * silently dropped, and the fields set before that point are kept.
	 */
	private void afterGetExpPost(String object) {
		
		PatientExpParser parser = new PatientExpParser();
		PatienExpModel model= parser.getExp(object);
		if(model!=null){
			try {
				et_exp.setText(model.getContent());
				et_exp.setSelection(model.getContent().length());
				rb_exp.setRating(Float.parseFloat(model.getGood_star_num()));
				starNum=Float.parseFloat(model.getGood_star_num());
				contentStr=model.getContent();
				
				tStarNum=Float.parseFloat(model.getGood_star_num());
				tContentStr=model.getContent();
			}catch (Exception e) {
			}
		progress_ll.setVisibility(View.GONE);
		}else{
			Toast.makeText(PatientExpEditAct.this, "获取经验失败", Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Dialog types for showDialog: only TYPE_1 finishes the activity when "放弃" is pressed; TYPE_2
	 * just closes the dialog.
	 */
	private final static int TYPE_1 = 1;
	private final static int TYPE_2 = 2;
	private void showDialog(final int type, String dlg_msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(dlg_msg);
		builder.setTitle("提示");
		builder.setPositiveButton("放弃",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (type == TYPE_1) {
					PatientExpEditAct.this.finish();
				}
			}
		});
		builder.setNegativeButton("继续", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 *  放弃编辑确认对话框
	 */
	private void showThemeDialog() {
		// The button labels are swapped against their ids: exit_btn reads "继续" and only dismisses,
		// while continue_btn reads "放弃" and dismisses and then finishes.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.preg_expert_dialog);
		TextView messageText = (TextView) window.findViewById(R.id.message);
		Button exit_btn = (Button) window.findViewById(R.id.exit_btn);
		Button continue_btn = (Button) window.findViewById(R.id.continue_btn);
		messageText.setText("您要放弃编辑吗？");
		exit_btn.setText("继续");
		continue_btn.setText("放弃");
		continue_btn.setBackgroundResource(R.drawable.green_btn);

		exit_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		continue_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				PatientExpEditAct.this.finish();
			}
		});
	}
}
