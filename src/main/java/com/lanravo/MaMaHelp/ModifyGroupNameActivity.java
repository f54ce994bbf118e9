/*
 * Lets the user rename a chat group. The static launcher passes the group id and current name as
 * extras; onCreate reads them, and initViews pre-fills an edit field whose length is capped by the
 * inner TextWatcher. Tapping the confirm view sends the typed name through
 * GroupChatDetailMemberNew.updateGroupTitle, with this activity as the LmbRequestCallBack, so the
 * reply arrives in onSuccess or onFault. When ret is "0", the new name goes back to the caller in
 * the "title" extra with RESULT_OK, and the screen closes.
 */
package com.lanravo.MaMaHelp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.MaMaHelp.annotation.ViewInject;
import com.lanravo.MaMaHelp.annotation.ViewInjectUtils;
import com.lanravo.base.LmbRequestCallBack;
import com.lanravo.base.jsons.LmbRequestResult;
import com.lanravo.mallLib.utils.Toast;

import java.util.Map;

import org.json.JSONObject;

public class ModifyGroupNameActivity extends BaseActivity implements LmbRequestCallBack{

	/**
	 * MyTextWatcher enforces this limit and shows it in the num_text counter, for example as
	 * "12/30".
	 */
	private static final int MAX_LENGTH = 30;
	
	/**
	 * The caller must handle the result under the given request code; a successful reply carries
	 * the new name in the "title" extra.
	 */
	public static void startInstanceFroResult(Activity activity,String gid,String name,int requestResult){
		Intent intent = new Intent(activity,ModifyGroupNameActivity.class);
		intent.putExtra("gid", gid);
		intent.putExtra("name", name);
		activity.startActivityForResult(intent, requestResult);
	}
	@ViewInject(R.id.back_img)
	private ImageView mBackImg;
	@ViewInject(R.id.edit)
	private TextView mSure;
	@ViewInject(R.id.content_view)
	private RelativeLayout content_view;
	
	@ViewInject(R.id.tvName)
	private TextView tvName;
	
	@ViewInject(R.id.editText)
	private EditText editText;
	
	@ViewInject(R.id.num_text)
	private TextView num_text;
	private String mGid;
	private String mGroupName;
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_name);
		Intent intent = getIntent();
		if (null == intent || !intent.hasExtra("gid")) {
			Toast.makeText_2(this, "群不存在", 0).show();
			this.finish();
		}
		mGid = intent.getStringExtra("gid");
		mGroupName = intent.getStringExtra("name");
		initViews();
	}
	@Override
	protected void initViews() {
		// Injection must run first, because every listener set below dereferences the annotated
		// fields.
		ViewInjectUtils.inject(this);
		mSure.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
		content_view.setOnClickListener(this);
		// The watcher is attached before setText so the counter is already filled for the preset
		// name; a 5-character name shows "5/30".
		editText.addTextChangedListener(new MyTextWatcher(this, editText, num_text, MAX_LENGTH));
		editText.setText(mGroupName);
		// After one second this focuses the field, moves the cursor past the last character and
		// opens the soft keyboard.
		editText.postDelayed(new Runnable() {
			public void run() {
				editText.setFocusable(true);
				editText.requestFocus();
				Editable etext = editText.getText();
				Selection.setSelection(etext, etext.length());
				Tools.showInputBoard(ModifyGroupNameActivity.this, editText);
			}
		}, 1000); 
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mSure == v) {
			// mGroupName is overwritten here so that onSuccess returns exactly the text that was
			// sent.
			mGroupName = editText.getText().toString();
			if (mGroupName != null && !TextUtils.isEmpty(mGroupName)) {
				Tools.hideInputBoard(this, editText);
				modifyGroupName(mGroupName);
			}else{
				Toast.makeText_2(this, "请输入内容", 0).show();
			}
			
		} else if (mBackImg == v) {
			Tools.hideInputBoard(this, editText);
			finish();
		}else if(content_view == v){
			// Tapping the background only dismisses the keyboard.
			Tools.hideInputBoard(this, editText);
		}
	}
	
	private void modifyGroupName(String groupName){
		// With no network, nothing is sent and no loading dialog is shown.
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText_2(this, "网络连接失败", 0).show();
			return;
		}
		showLoadingDialog(this);
		GroupChatDetailMemberNew.updateGroupTitle(this, executorService, this, mGid, groupName);
	}
	
	@Override
	public void onStart(int type) {
		
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params,
			String result) {
		// The dialog is dismissed before parsing, so it also closes when the reply cannot be read.
		dismissLoading(this);
		if (null != result) {
			LmbRequestResult<JSONObject> data = null;
			try {
				data = Tools.getJsonResult(result,JSONObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (null != data) {
				// "0" is the success code. Any other ret shows the server's msg, or a generic
				// failure text when msg is null.
				if ("0".equals(data.ret)) {
					Intent intent = new Intent();
					intent.putExtra("title", mGroupName);
					setResult(RESULT_OK, intent);
					Tools.hideInputBoard(this, editText);
					this.finish();
				}else{
					Toast.makeText_2(this, data.msg != null ? data.msg : "失败", 0).show();
				}
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		// A transport failure only shows a generic failure toast, and the screen stays open.
		Toast.makeText_2(this, "失败", 0).show();
	}
	/**
	 * Keeps the counter in sync and removes input beyond maxNum; temp holds the latest text seen
	 * by onTextChanged.
	 */
	private class MyTextWatcher implements TextWatcher {
		private CharSequence temp;
		private int editStart;
		private int editEnd;
		private EditText editText;
		private TextView textView;
		private int maxNum;
		private BaseActivity activity;
		public MyTextWatcher(BaseActivity activity,EditText editText, TextView textView, int maxNum) {
			super();
			this.editText = editText;
			this.textView = textView;
			this.maxNum = maxNum;
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = editText.getSelectionStart();
			editEnd = editText.getSelectionEnd();
			textView.setText(temp.length() + "/" + maxNum);
			if (temp.length() > maxNum) {
				Toast.makeText_2(activity, "最多输入" + maxNum + "字",
						0).show();
				// Removes the character just before the cursor. For example, typing a 31st
				// character at the end leaves the cursor at 31, and delete(30, 31) drops it.
				// setText then re-enters afterTextChanged, which redraws the counter for the
				// shortened text.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
		}
	}
}
