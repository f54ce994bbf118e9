/*
 * Activity for editing a group chat's title. It pre-fills the text field with the name passed in
 * the intent. It posts the new title and the group id to the admin update endpoint on a background
 * thread, then reports back through a Handler. The worker thread calls updateGroupName, which
 * posts toasts and progress-overlay changes with runOnUiThread, then sends message 287 on success
 * or 288 otherwise. The handler toasts and, on 287, sets RESULT_OK and finishes. Leaving with a
 * changed, non-empty name first opens SaveDraft for a result.
 */
package com.lanravo.lib_message.MaMaHelp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.lanravo.MaMaHelp.base.LmbBaseActivity;
import com.lanravo.MaMaHelp.base.SaveDraft;
import com.lanravo.base.BaseDefine;
import com.lanravo.base.BaseTools;
import com.lanravo.lib_message.R;
import com.lanravo.mallLib.MaMaHelp.base.utils.HttpRequest;
import com.lanravo.mallLib.MaMaHelp.base.utils.LmbToast;

import java.net.UnknownHostException;
import java.util.LinkedHashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改群名称
 */
public class GroupChatUpdateName extends LmbBaseActivity implements View.OnClickListener {

	/**
	 * Request code for the SaveDraft screen; onActivityResult matches on this value.
	 */
	public static final int draft = 7;

	private EditText contentET;
	
	private Button backBtn;
	private Button okBtn;
	private LinearLayout progress_ll;
	
	/**
	 * Name received in the intent, kept so leaving can tell whether the user actually changed the
	 * text.
	 */
	private String groupName;
	private String gid;

    /**
     * Created when the activity is constructed, so it runs on the main thread and can touch views;
     * it receives 287 for success and 288 for failure from the worker thread.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 287:
				LmbToast.makeText(GroupChatUpdateName.this, "修改群名称成功！", Toast.LENGTH_SHORT).show();
				
				// The result carries no extras; the caller only learns that the rename succeeded
				// through RESULT_OK.
				Intent resultIntent = new Intent();
				setResult(Activity.RESULT_OK, resultIntent);
				
				GroupChatUpdateName.this.finish();
				
				hideProgress();
				break;
			case 288:
				LmbToast.makeText(GroupChatUpdateName.this, "修改群名称失败！", Toast.LENGTH_SHORT).show();
				hideProgress();
				break;
			default:
				break;
			}
		}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.groupchat_update_name);
		
		groupName = getIntent().getStringExtra("groupName");
		gid = getIntent().getStringExtra("gid");
		
		initViews();
	}

	@Override
	public void onClick(View v) {
		
		// Leaving with an empty or unchanged field closes directly; any other edit asks SaveDraft
		// first.
		if(v == backBtn){
			BaseTools.hideInputBoard(this);
			if(TextUtils.isEmpty(contentET.getText().toString()) || contentET.getText().toString().equals(groupName)){
				this.finish();
			}else{
				Intent saveDraft = new Intent(this, SaveDraft.class);
				startActivityForResult(saveDraft, draft);
			}
		} else if(v == okBtn){
			BaseTools.hideInputBoard(this);
			// Only the empty string is rejected, so a title made only of spaces passes this check
			// and is sent.
			if(!"".equals(contentET.getText().toString())){
				updateGroupNameThread(gid);
			}else{
				LmbToast.makeText(this, "群名称为空!", Toast.LENGTH_SHORT).show();
			}
		}else {
			super.onClick(v);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	    MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void initViews() {
		progress_ll = (LinearLayout) this.findViewById(R.id.progress_ll);
		
		progress_ll.setVisibility(View.GONE);
		// Returning true swallows every touch on the overlay, which blocks the form while a
		// request is showing progress.
		progress_ll.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		backBtn = (Button)findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		
		okBtn = (Button)findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
		
		contentET = (EditText)findViewById(R.id.content);
		// The field starts with the current name, so saving without edits resends that same title.
		contentET.setText(groupName);
		
	}
	
	/**
	 * Keeps the blocking HTTP call off the main thread; the boolean from updateGroupName becomes
	 * message 287 or 288 for the handler.
	 */
	public void updateGroupNameThread(final String gid){
		Thread runnable = new Thread() {
			@Override
			public void run() {
				if (updateGroupName(gid)) {
					Message message = Message.obtain();
					message.what = 287;
					handler.sendMessage(message);
				} else {
					Message message = Message.obtain();
					message.what = 288;
					handler.sendMessage(message);
				}
			}
		};
		runnable.start();
	}
	
	@Override  
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
		 // Hardware back follows the same rule as the back button; returning true consumes the key
		 // so the screen stays until SaveDraft answers.
		 switch (event.getKeyCode()) {  
		 	case KeyEvent.KEYCODE_BACK:
		 		if(TextUtils.isEmpty(contentET.getText().toString()) || contentET.getText().toString().equals(groupName)){
		 			return super.onKeyDown(keyCode, event); 
				}else{
					Intent saveDraft = new Intent(this, SaveDraft.class);
					startActivityForResult(saveDraft, draft);
					return true;
				}
	         default:  
	             return super.onKeyDown(keyCode, event);  
         }  
	}
	
	/**
	 * Blocking call whose result is true only when the response's "ret" is "0". Every view change
	 * is wrapped in runOnUiThread because this runs on the worker thread.
	 */
	public boolean  updateGroupName(String gid){
		// The network check runs before the overlay is shown, so this early exit has no overlay to
		// hide.
		if (!BaseTools.isNetworkAvailable(this)) {
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					LmbToast.makeText(GroupChatUpdateName.this, R.string.network_no_available, Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}
		
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				progress_ll.setVisibility(View.VISIBLE);
			}
		});
		
		String url = BaseDefine.group_chat_host + "/admin/update";
    	
		try {			
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("gid", gid);
			// The title is read from the field at send time, not at the moment the button was
			// pressed.
			params.put("title", contentET.getText().toString());
			
			String responseData= HttpRequest.sendPostRequest(this, url, params);
			
			JSONObject json = null;
			try{
				// A body that is not JSON gives the "busy" toast and false without reaching the
				// ret check.
				json = new JSONObject(responseData);
			}catch(JSONException e){
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						LmbToast.makeText(GroupChatUpdateName.this, "网络繁忙,请稍后再试!", Toast.LENGTH_SHORT).show();
					}
				});
				
				hideProgress();
				return false;
			}
			
			// If "ret" or "msg" is missing, getString throws a JSONException, which the final
			// catch handles, leading to false.
			String errNo = json.getString("ret");
			final String errMsg = json.getString("msg");
			
			// Any ret other than "0" shows the server's msg and falls through to the shared exit
			// that returns false.
			if(errNo.equalsIgnoreCase("0")){
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						LmbToast.makeText(GroupChatUpdateName.this, "修改成功...", Toast.LENGTH_LONG).show();
						progress_ll.setVisibility(View.VISIBLE);
					}
				});
				
				hideProgress();
				
				return true;
			} else {
				runOnUiThread(new Runnable()
				{
					public void run()
					{
						LmbToast.makeText(GroupChatUpdateName.this, errMsg, Toast.LENGTH_LONG).show();
					}
				});
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					LmbToast.makeText(GroupChatUpdateName.this, "请求超时", Toast.LENGTH_LONG).show();
				}
			});
		}catch(UnknownHostException e){
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					LmbToast.makeText(GroupChatUpdateName.this, "网络繁忙,请稍后再试！", Toast.LENGTH_SHORT).show();
				}
			});
			
			hideProgress();
			return false;
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		// Shared exit for server-side errors, timeouts and other exceptions.
		hideProgress();
		return false;
	}
	
	/**
	 * Hides the overlay 200 ms after the call, always on the main thread; a new main-looper
	 * Handler is made for each call.
	 */
	private void hideProgress(){
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				final Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // SaveDraft result code 0 (Activity.RESULT_CANCELED) closes this screen; any other code
        // leaves the user editing.
        case draft:
            if (resultCode == 0)
                this.finish();
            break;
        default:
            break;
        }
    }
}
