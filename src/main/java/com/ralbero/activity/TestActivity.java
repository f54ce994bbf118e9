/*
 * Shows a login form: a button click reads the trimmed account and password and sends them to the
 * login endpoint on a shared background executor, and the response body is written into a text
 * view. The activity is its own request callback. onStart shows a loading dialog, onSuccess and
 * onFault dismiss it, and the request id tells requests apart.
 */
package com.ralbero.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.LmbRequestRunabel;
import com.lanravo.mallLib.MaMaHelp.base.utils.MD5;
import com.lanravo.mallLib.base.view.LoadingDialog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class TestActivity extends Activity implements LmbRequestCallBack {

	Dialog loadingDialog;
	EditText usernameEditText;
	EditText passwordEditText;
	private Button loginButton;
	TextView textView;
	/**
	 * Request id sent with the login request and checked in onSuccess so only that request's
	 * content is displayed.
	 */
	private static final int DO_LOGIN = 1;
	
	private ExecutorService executorService = BaseTools.getExecutorService();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test);
		// Created once and reused for every request; it must exist before the first click can lead
		// to onStart.
		loadingDialog = LoadingDialog.createLoadingDialog(this, "请稍后....");
		
		usernameEditText = (EditText) findViewById(R.id.editText1);
		passwordEditText = (EditText) findViewById(R.id.editText2);
		loginButton = (Button) findViewById(R.id.button1);
		textView = (TextView) findViewById(R.id.textView1);
		loginButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userName =usernameEditText.getText().toString().trim();
				String password = passwordEditText.getText().toString().trim();
				doLogin(userName, password);
			}
		});
		
		
		
	}
	private void doLogin(String userName,String password){
		String url = BaseDefine.host+"/user-login/index";
		// LinkedHashMap keeps insertion order, so the parameters stay in the order account, then
		// password.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("account", userName);
		// The password is passed through MD5.md5 and is not sent as typed.
		params.put("password", MD5.md5(password));
		// The runnable gets this activity both as context and as the callback, so the methods
		// below take its request id.
		executorService.execute(new LmbRequestRunabel(this, DO_LOGIN, url, params, this));
	}
	@Override
	public void onStart(int requestId) {
		
		loadingDialog.show();
	}
	@Override
	public void onSuccess(int requestId, String code,
			Map<String, String> headers, String content) {
		loadingDialog.dismiss();
		if(requestId == DO_LOGIN){
			try {
				
				// Shows the raw response body unparsed.
				textView.setText(content);	
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}
	
	
	}
	@Override
	public void onFault(int requestId, String code, String message) {
		loadingDialog.dismiss();
	}
}
