/*
 * Shows a static screen whose one action is a button that opens a rules page, with its own title,
 * in the app's in-app web view through AppManagerWrapper.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.base.AppManagerWrapper;
import com.lanravo.lib_message.R;

public class GroupChatNoCreate extends LmbBaseActivity {
	private Button show_roleBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_no_create);
		getTitleHeaderBar().setVisibility(View.VISIBLE);
		getTitleHeaderBar().setTitle("新建群");
		initViews();
		
	}
	
	@Override
	protected void initViews() {
		
		show_roleBtn = (Button)findViewById(R.id.show_role_btn);
		// Taps arrive in onClick below, which calls the inherited handler first and then checks
		// for this button.
		show_roleBtn.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v== show_roleBtn){
			Intent intent = new Intent();
			intent.putExtra("url", "http://product.example/qun/index.html");
			intent.putExtra("title", "建群规则");
			AppManagerWrapper.getInstance().getAppManger().startInsideWebView(this, intent);
		}
	}
	

}
