/*
 * Lets a user edit a group's introduction, capped at 100 characters, and returns the new text to
 * the caller. The caller starts it through startInstanceFroResult with the group id and current
 * text; onCreate reads both, and initViews fills the editor. The confirm button sends the text via
 * GroupChatDetailMemberNew.updateGroupIntrduction with this activity as the callback. When
 * onSuccess sees ret "0", it puts the text in the "introduction" extra, sets RESULT_OK and closes
 * the screen.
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

public class ModifyGroupIntroActivity extends BaseActivity implements LmbRequestCallBack{
	@ViewInject(R.id.back_img)
	private ImageView mBackImg;
	@ViewInject(R.id.edit)
	private TextView mSure;
	@ViewInject(R.id.editText)
	private EditText editText;
	@ViewInject(R.id.content_view)  
	private RelativeLayout content_view;
	@ViewInject(R.id.tvName)
	private TextView tvName;
	@ViewInject(R.id.num_text)
	private TextView num_text;
	
	private String mGid;
	private String mGroupIntro ;
	private static final String KEY_GID = "gid";
	private static final String KEY_INTRO = "intro";
	private static final int MAX_LENGTH = 100;
	
	/**
	 * requestResult is the request code that the caller's onActivityResult receives along with the
	 * result.
	 */
	public static void startInstanceFroResult(Activity activity, String gid, String intro,  int requestResult) {
		Intent i = new Intent(activity, ModifyGroupIntroActivity.class);
		i.putExtra(KEY_GID, gid);
		i.putExtra(KEY_INTRO, intro);
		activity.startActivityForResult(i, requestResult);
	}
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// 取消自动显示重新加载布局view
		setUnAutoShowReload();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_intro);
			
		Intent intent = getIntent();
		if (intent == null || !intent.hasExtra(KEY_GID)) {
			Toast.makeText_2(this, "群不存在", 0).show();
			this.finish();
		}
		mGid = intent.getStringExtra(KEY_GID);
		mGroupIntro = intent.getStringExtra(KEY_INTRO);
		this.initViews();
	}
	
	@Override
	protected void initViews() {
		// Injection has to run first, because the annotated view fields are null until it fills
		// them.
		ViewInjectUtils.inject(this);
		mSure.setOnClickListener(this);
		mBackImg.setOnClickListener(this);
		content_view.setOnClickListener(this);
		
		
		// The watcher is attached before setText, so the counter already shows the starting text's
		// length.
		editText.addTextChangedListener(new MyTextWatcher(this, editText, num_text, MAX_LENGTH));
		
		editText.setText(mGroupIntro);
		
		// After a one-second delay, focuses the editor, moves the cursor past the last character
		// and opens the keyboard.
		editText.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				editText.setFocusable(true); 
				editText.requestFocus();
				Editable etext = editText.getText();
				Selection.setSelection(etext, etext.length());
				Tools.showInputBoard(ModifyGroupIntroActivity.this, editText);
			}
		}, 1000);
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (mSure == v) {
			mGroupIntro=editText.getText().toString();
			// Blank input is refused with a toast, and nothing is sent.
			if (mGroupIntro == null || TextUtils.isEmpty(mGroupIntro)) {
				Toast.makeText_2(this, "请输入内容", 0).show();
			} else {
				Tools.hideInputBoard(this,editText);
				modifyGroupIntro();
			}
		} else if (mBackImg == v) {
			Tools.hideInputBoard(this,editText);
			this.finish();
		} else if (content_view==v) {
			Tools.hideInputBoard(this,editText);
		}
	}
	
	private void modifyGroupIntro(){
		// The loading dialog shown here is dismissed in onSuccess or onFault.
		if (!Tools.isNetworkAvailable(this)) {
			Toast.makeText_2(this, "网络连接失败", 0).show();
		} else {
			this.showLoadingDialog(this);
			GroupChatDetailMemberNew.updateGroupIntrduction(this, executorService, this, mGid, mGroupIntro);
		}
	}

	@Override
	public void onStart(int type) {
		
	}

	@Override
	public void onSuccess(int type, String url, Map<String, String> params, String result) {
		dismissLoading(this);
		if (result != null) {
			LmbRequestResult<JSONObject> data = null;
			try {
				data = Tools.getJsonResult(result, JSONObject.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If parsing fails, data stays null and the screen stays open without any message.
			if (data != null) {
				if ("0".equals(data.ret)) {
					Intent intent = new Intent();
					intent.putExtra("introduction", mGroupIntro);
					setResult(RESULT_OK, intent);
					Tools.hideInputBoard(this,editText);
					this.finish();
				} else {
					// Shows the server's msg, or a generic failure text when msg is null.
					Toast.makeText_2(this, data.msg != null ? data.msg : "失败", 0).show();
				}
			}
		}
	}

	@Override
	public void onFault(int type, String url, String result) {
		dismissLoading(this);
		Toast.makeText_2(this, "失败", 0).show();
	}
	
	/**
	 * Keeps the counter label in the form "length/max" and trims input that goes past the maximum.
	 */
	private class MyTextWatcher implements TextWatcher {
		private int maxNum;
		private CharSequence temp;
		private EditText editText;
		private TextView textView;
		private int editStart;
	    private int editEnd;
	    private BaseActivity activity;
		
		public MyTextWatcher(BaseActivity baseActivity, EditText editText, TextView textView, int maxNum) {
			super();
			this.editText = editText;
			this.textView = textView;
			this.maxNum = maxNum;
			this.activity = baseActivity;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Stores the latest text so that afterTextChanged can measure it.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			editStart = editText.getSelectionStart();
	        editEnd = editText.getSelectionEnd();
			textView.setText(temp.length()+"/"+maxNum);
			// Example with a maximum of 100: typing one character into a 100-character text gives
			// 101, so a toast appears, and the character just before the cursor (the one just
			// typed) is deleted before the text and cursor are written back.
			if (temp.length() > maxNum) {
				Toast.makeText_2(activity, "最多输入"+maxNum+"字", 0).show();
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				editText.setText(s);
				editText.setSelection(tempSelection);
			}
		}
		
	}
}
