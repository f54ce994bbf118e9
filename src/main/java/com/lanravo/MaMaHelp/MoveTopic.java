/*
 * Moves a topic to another board. onCreate shows the topic title and current board name from the
 * launching intent. The selection row opens SearchBangWithInputEditor, whose result sets newbid,
 * and the move row starts a background thread that posts the move to the admin operation endpoint.
 * Every UI change from that thread goes through runOnUiThread, and a touch-consuming progress
 * overlay stays visible until hideProgress clears it or the screen closes. A ret of "0" finishes
 * the screen, "100001" sends the user to Login, and any other code or error shows a message.
 */
package com.lanravo.MaMaHelp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MoveTopic extends BaseActivity implements View.OnClickListener{
    
    private TextView title_tv;
    private Button back;
    private RelativeLayout move_rl;
    private LinearLayout progress_ll;
    private int fontSize;
    private RelativeLayout rl;
    private CharSequence title_spanned;
    private TextView bei_zhu_tv;
    private TextView bangname_tv;
    private String tid;
    private String newbid;
    private String bid;
    private String bangname;
    private RelativeLayout select_move_bang_rl;
    private TextView new_bang_name_tv;
    /**
     * onActivityResult matches this request code to pick up the chosen board.
     */
    private static final int  select_new_bang_request_code = 4679;
    private String newBangName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.move_topic);
    	new_bang_name_tv = (TextView)this.findViewById(R.id.new_bang_name_tv);
    	move_rl = (RelativeLayout)this.findViewById(R.id.move_rl);
    	move_rl.setOnClickListener(this);
    	back = (Button)this.findViewById(R.id.back);
    	back.setOnClickListener(this);
    	bangname_tv = (TextView)this.findViewById(R.id.bangname_tv);
    	bei_zhu_tv = (TextView)this.findViewById(R.id.bei_zhu_tv);
    	select_move_bang_rl = (RelativeLayout)this.findViewById(R.id.select_move_bang_rl);
    	select_move_bang_rl.setOnClickListener(this);
    	Intent intent = this.getIntent();
    	String title = intent.getStringExtra("title");
    	// Without a title the method stops here, before tid, bid, the board name and the title
    	// view are set up.
    	if(TextUtils.isEmpty(intent.getStringExtra("title"))){
    	    Toast.makeText_2(this, "帖子标题不能为空", 1).show();
    	    return;
    	}
    	fontSize = Tools.dip2px(this, 20);
    	// The title is HTML; emojiGetter supplies the drawables for any image tags in it.
    	title_spanned = Html.fromHtml(title,emojiGetter, null);
        tid = intent.getStringExtra("tid");
        bid = intent.getStringExtra("bid");
        bangname = intent.getStringExtra("bangname");
        bangname_tv.setText(bangname);
        rl = (RelativeLayout)this.findViewById(R.id.rl);
        title_tv = (TextView)this.findViewById(R.id.title_tv);
        progress_ll = (LinearLayout)this.findViewById(R.id.progress_ll);
        // Returning true consumes every touch on the overlay, so the views beneath it cannot be
        // tapped while a request runs.
        progress_ll.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
        title_tv.setText(title_spanned);
        Login.drawable_repeat(getApplicationContext(), R.drawable.repeat_background, rl);
    }

	public void onClick(View v) {
		if(v == move_rl){
			progress_ll.setVisibility(View.VISIBLE);
			// sendPostRequest returns the reply body directly, so the call blocks and runs off the
			// main thread.
			new Thread(new Runnable() {
				public void run() {
					moveTopic();
				}
			}).start();
		}else if(v==back){
			this.finish();
		}else if(v==select_move_bang_rl){
			Intent intent = new Intent(this,SearchBangWithInputEditor.class);
			startActivityForResult(intent, select_new_bang_request_code);
		}
	}
	
	
	private void hideProgress(){
		runOnUiThread(new Runnable() {
			public void run() {
				// This Handler is created inside the UI-thread runnable, so it posts to the main
				// looper. The overlay disappears 200 ms after the hide is requested.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}
    /**
     * Must run off the UI thread: it performs a blocking POST and touches views only through
     * runOnUiThread.
     */
    private boolean moveTopic(){
		if(!Tools.isNetworkAvailable(this)){
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText_3(MoveTopic.this, R.string.network_no_available, 0).show();
					hideProgress();
				}
			});
			return false;
		}
		String uriAPI = Define.host + "/admin/operation"; // 设置请求的URL
		LinkedHashMap<String, String> BasicParams = new LinkedHashMap<String, String>();
		
		JSONObject jsonObject;
		try {
			BasicParams.put("action", "topic");
			BasicParams.put("operation", "move");
			BasicParams.put("tid", tid); 
			BasicParams.put("notes", bei_zhu_tv.getText().toString());
			// newbid is set only in onActivityResult, so it is null until a board has been chosen.
			BasicParams.put("newbid", newbid); 
			BasicParams.put("bid", bid); 
			String strResult = HttpRequest.sendPostRequest(this,uriAPI, BasicParams);
			try { 
				// A reply that is not JSON, such as an HTML error page, ends here with a
				// busy-network toast.
				jsonObject = new JSONObject(strResult);
		    } catch (JSONException e1) { 
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText_2(MoveTopic.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return false;
			}
		    // getString throws if ret or msg is missing, and that exception lands in the outer
		    // catch.
		    final String ret = jsonObject.getString("ret");
		    final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0")) { 
				runOnUiThread(new Runnable() {
					public void run() {
					    Toast.makeText_2(MoveTopic.this, "转帮成功", 1).show();
					    finish();
					}
				});
			} else { 
				// For this code the login-timeout message is shown, and the user is sent to Login
				// instead of staying on this screen.
				if(ret.equals("100001")){
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText_3(MoveTopic.this, R.string.network_not_log_or_log_timeout, 1).show();
						}
					});
					finish();
					startActivity(new Intent(MoveTopic.this,Login.class));
				}else{
					runOnUiThread(new Runnable() {
						public void run() {
						    Toast.makeText_2(MoveTopic.this, msg, 1).show();
						    hideProgress();
						}
					});
				}
			} 
			// This runs after every branch that did not throw, so the overlay is hidden even after
			// the success toast and finish were queued.
			runOnUiThread(new Runnable() {
				public void run() {
					hideProgress();
				}
			});
        } catch (final Exception e) { 
        	e.printStackTrace();
			runOnUiThread(new Runnable() {
				public void run() {
				    // The exception's own message is preferred; the generic request-failure string
				    // covers exceptions that have none.
				    if(e.getMessage() != null && e.getMessage().toString() != null){
				       Toast.makeText_2(MoveTopic.this, e.getMessage().toString(), 1).show();
				    }else{
				    	Toast.makeText_3(MoveTopic.this, R.string.network_request_faild, 1).show();
				    }
				    hideProgress();
				}
			});
		}
        return false;
	}
	
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_CANCELED (0) is accepted, and data is then read for the new
		// board's id and name.
		if(resultCode !=0){
			switch (requestCode) {
			case select_new_bang_request_code:
				newbid = data.getStringExtra("bid");
				newBangName = data.getStringExtra("bangname");
				new_bang_name_tv.setText(newBangName);
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void initViews() {
	}
}
