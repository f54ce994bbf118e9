/*
 * Lets the user choose who may reply, everyone (0) or only themselves (1), and returns the choice
 * to the caller. An optional "isallanswer" string extra sets the starting state. Tapping either
 * row updates the boxes and finishes at once with the choice as an int extra.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;

/**
 * 谁可以回复
 */

public class WhoCanAnswerActivity extends BaseActivity {
	
	@ViewInject(R.id.all_layout)
	private LinearLayout all_layout;
	@ViewInject(R.id.self_layout)
	private LinearLayout self_layout;
	
	@ViewInject(R.id.all_checkBox)
	private CheckBox all_checkBox;
	@ViewInject(R.id.self_checkBox)
	private CheckBox self_checkBox;
	
	/**
	 * Stays 0 (everyone) when the intent carries no extra.
	 */
	private int isallanswer=0;
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.whocananswer);
		// Injection must run before initViews, which uses the injected layouts.
		ViewInjectUtils.inject(this);
		setContentTitle("谁可以回复");
		
		initViews();
		
		Intent foreIntent = getIntent();
		if (foreIntent != null&&foreIntent.hasExtra("isallanswer")) {
			String isallstr = foreIntent.getStringExtra("isallanswer");
			isallanswer = (Integer) Tools.parseSimpleObject(isallstr, 0);
			showCheck(isallanswer);
		}
	}
	
	private void showCheck(int allanswer){
		//0所有都可以回复，1 只有自己可以回复
		all_checkBox.setChecked(true);
		self_checkBox.setChecked(true);
		
		if (allanswer==0) {
			self_checkBox.setChecked(false);
		}else {
			all_checkBox.setChecked(false);
		}
		isallanswer = allanswer;
	}
	
		
	@Override
	protected void initViews() {
		all_layout.setOnClickListener(this);
		self_layout.setOnClickListener(this);
	}
	
	private void returnBack(){
		Intent intent=new Intent();
		// Sent back as an int under the same key, although it arrived as a string.
		intent.putExtra("isallanswer", isallanswer);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		if (all_layout == v) {
			showCheck(0);
			returnBack();
		}else if (v == self_layout) {
			showCheck(1);
			returnBack();
		}
		
	}
	
	

}
