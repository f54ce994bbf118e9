/*
 * Runs a one-question survey: it loads the answer options from the server, shows them on four
 * radio buttons, and sends the chosen option back. getSurveyList queues a request whose callbacks
 * rebuild survey_list, toggle the progress overlay and hand off to initUiData. initUiData writes
 * each option's title and id onto rb1–rb4. Tapping the header's right text reads the id from the
 * checked button, sends it with the device IMEI through chooseMethod, and then finishes. The back
 * key and confirming with nothing checked both open the same notice dialog. The error page's retry
 * button repeats the list request.
 */
package com.prirerix.home.main.baby.hospital;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prirerix.home.R;
import com.prirerix.home.base.BaseActivity;
import com.prirerix.home.base.PregDefine;
import com.prirerix.home.entity.HospitalFrom;
import com.prirerix.home.widget.ErrorPagerView;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//产检知晓渠道
public class HospitalFromAct extends BaseActivity {

	/**
	 * Full-screen progress overlay, visible while either request is running and hidden in every
	 * success and fault path.
	 */
	private LinearLayout progress_ll;
	private ErrorPagerView error_page_ll;
	/**
	 * Replaced with an empty list in onStart of each list request, then filled in onSuccess;
	 * initUiData reads positions 0 to 3 from it.
	 */
	private ArrayList<HospitalFrom> survey_list;
	private TextView finish_tv;
	private RadioGroup radioGroup ;
	private RadioButton rb1,rb2,rb3,rb4;
	/**
	 * Holds the id of the checked option, read from that radio button's tag when the user
	 * confirms.
	 */
	private String survey_id = "";
	/**
	 * Filled just before chooseMethod runs, because that method sends it as a request parameter.
	 */
	private String mobile_imei = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hospital_from);
		initView();
		initData();
	}
	
	/**
	 * Sets up the header with a title and a right-hand confirm text, looks up the views, and
	 * attaches the click, retry and touch listeners.
	 */
	private void initView() {
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("知晓渠道");
		finish_tv = getTitleHeaderBar().showRightText("确定");
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rb1 = (RadioButton) findViewById(R.id.rb1);
		rb2 = (RadioButton) findViewById(R.id.rb2);
		rb3 = (RadioButton) findViewById(R.id.rb3);
		rb4 = (RadioButton) findViewById(R.id.rb4);
		
		
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		error_page_ll = (ErrorPagerView) findViewById(R.id.error_page_ll);
		// Confirm taps go to this activity's onClick, which compares the view against finish_tv.
		finish_tv.setOnClickListener(this);
		// Retry on the error page simply issues the list request again.
		error_page_ll.setOnButtonClickListener(new ErrorPagerView.OnButtonClickListener() {
			@Override
			public void onButtonClickListener() {
				getSurveyList();
			}
		});
		
		// Returning true consumes every touch, so controls under the overlay cannot be used while
		// it is visible.
		progress_ll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}
	
	private void initData() {
		getSurveyList();
	}
	/**
	 * Builds the URL from PregDefine.host with no parameters and queues an LmbRequestRunabel on
	 * executorService; the anonymous callback handles the result instead of the activity.
	 */
	private void getSurveyList() {
		String url = PregDefine.host + "/preg/mch/surveylist";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		executorService.execute(new LmbRequestRunabel(
                this,
                1,
                url,
                1, params,
                new LmbRequestCallBack() {

                    @Override
                    public void onStart(int requestCode) {
                        // A fresh list per request means a retry replaces the earlier options
                        // instead of adding them a second time.
                        survey_list = new ArrayList<HospitalFrom>();
                        error_page_ll.hideErrorPage();
                        progress_ll.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int requestCode, String url, Map<String, String> headers, String object) {
                    	try {
                    		JSONObject result = new JSONObject(object);
                    		String ret = result.optString("ret");
                    		String msg = result.optString("msg");
                    		// Only ret "0" counts as success; any other value shows the server's
                    		// msg as a toast.
                    		if("0".equals(ret)) {
                    			JSONObject data_object = result.optJSONObject("data");
                    			// Options keep the server's order, so with four entries the first
                    			// one's title and id end up on rb1 and the fourth one's on rb4.
                    			JSONArray list = data_object.optJSONArray("list");
                    			for (int i = 0; i < list.length(); i++) {
									JSONObject object_list = list.optJSONObject(i);
									String survey_id = object_list.optString("survey_id");
									String title = object_list.optString("title");
									HospitalFrom hospitalFrom = new HospitalFrom(survey_id,title);
									survey_list.add(hospitalFrom);
								}
                    			initUiData();
                    		} else {
                    			showShortToast(msg);
                    		}
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	} finally  {
                            // Runs after both a parsed response and a thrown parse exception, so
                            // the overlay never stays up after a reply.
                            progress_ll.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFault(int requestCode, String url, String err) {
                        showShortToast(R.string.request_failed);
                        progress_ll.setVisibility(View.GONE);
                    }
                }));
	}
	
	/**
	 * Maps list positions 0–3 to rb1–rb4: the title becomes the label and survey_id becomes the
	 * tag, so onClick can recover the id from whichever button is checked.
	 */
	protected void initUiData() {
		if(survey_list == null) {
			error_page_ll.showNotNetWorkError();
		}
		error_page_ll.hideErrorPage();
		rb1.setText(survey_list.get(0).getTitle());
		rb1.setTag(survey_list.get(0).getSurvey_id());
		rb2.setText(survey_list.get(1).getTitle());
		rb2.setTag(survey_list.get(1).getSurvey_id());
		rb3.setText(survey_list.get(2).getTitle());
		rb3.setTag(survey_list.get(2).getSurvey_id());
		rb4.setText(survey_list.get(3).getTitle());
		rb4.setTag(survey_list.get(3).getSurvey_id());
	}
	/**
	 * 处理系统返回按钮的点击事件 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//返回按钮
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Back opens the notice dialog and returns false without calling the base handler.
			showNoticeDialog();
			return false;
		}	
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The confirm path runs only when one of the four buttons is checked. The checked button
		// is found through the group's checked id, and its tag is turned back into the survey id.
		if(view == finish_tv) {
			if(rb1.isChecked() || rb2.isChecked() || rb3.isChecked() || rb4.isChecked()) {
				RadioButton checkbutton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
				survey_id = String.valueOf(checkbutton.getTag());
				mobile_imei = BaseTools.getIMEI(this);
				chooseMethod(survey_id);
				finish();
			} else {
				// With nothing checked, the notice dialog is shown and the activity stays open.
				showNoticeDialog();
				return;
			}
		}
		
	}
	/**
	 * Sends survey_id and mobile_imei to the surveyset endpoint. A ret of "0" shows a thank-you
	 * toast; any other ret shows the server's msg.
	 */
	private void chooseMethod(String surveyId) {
		String url = PregDefine.host + "/preg/mch/surveyset";
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("survey_id", surveyId);
		params.put("mobile_imei", mobile_imei);
		executorService.execute(new LmbRequestRunabel(
                this,
                1,
                url,
                1, params,
                new LmbRequestCallBack() {

                    @Override
                    public void onStart(int requestCode) {
                        progress_ll.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onSuccess(int requestCode, String url, Map<String, String> headers, String object) {
                    	try {
                    		JSONObject result = new JSONObject(object);
                    		String ret = result.optString("ret");
                    		String msg = result.optString("msg");
                    		if("0".equals(ret)) {
                    			showShortToast("谢谢反馈");
                    		} else {
                    			showShortToast(msg);
                    		}
                    	} catch (Exception e) {
                    		e.printStackTrace();
                    	} finally  {
                            progress_ll.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFault(int requestCode, String url, String err) {
                        showShortToast(R.string.request_failed);
                        progress_ll.setVisibility(View.GONE);
                    }
                }));
	}
	/**
	 * Shows the dialog first and then replaces its window content with the notice layout. Taps
	 * outside do not close it; only the continue button cancels it.
	 */
	private void showNoticeDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		dlg.setCanceledOnTouchOutside(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.notice_dialog);
		// 点击继续按钮关闭对话框
		Button continue_btn = (Button) window.findViewById(R.id.continue_btn);
		continue_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	
}
