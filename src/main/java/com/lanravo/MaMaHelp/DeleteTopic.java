/*
 * Screen for deleting a topic, or a reply when a cid extra is present, with a reason picked from a
 * list cached in shared preferences. onCreate reads the title, ids and list position from the
 * intent and loads the reason list. Tapping the delete row shows a progress overlay that blocks
 * touches and runs deleteTopic on a new thread. deleteTopic builds the POST form from the current
 * view values, sends it, and routes its toasts and overlay hiding through runOnUiThread. When the
 * reply carries data, it returns the new content and the list position to the caller. The reason
 * with option id "4" needs free text, which is gathered from a separate input screen through
 * onActivityResult.
 */
package com.lanravo.MaMaHelp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanravo.mallLib.utils.Toast;
import com.lanravo.utils.HttpRequest;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteTopic extends BaseActivity implements OnClickListener
{
	private Button score_action_btn, back;
	private TextView delete_tv, title_tv, custom_feedback_label_tv, delete_reason_tv, bei_zhu_tv, delete_lable_tv,
			custom_feedback_tv;
	/**
	 * These are parallel arrays: index i holds the description and the option id of the same
	 * reason, and selectItem indexes both of them.
	 */
	private String[] deleteTopic_array, deleteTopicId_array;
	private int selectItem = 0;
	private SharedPreferences sp;
	/**
	 * isscore is always 1 or 0 and is flipped by the switch button; position is -1 when the caller
	 * passed none.
	 */
	private int isscore = 1, fontSize, position;
	private String optionId, tid, cid;
	private RelativeLayout rl, delete_rl, delete_reason_rl, custom_feedback_rl;
	/**
	 * Lets onActivityResult recognise the reply from the custom input screen.
	 */
	private static final int custom_input_request_code = 763;
	private LinearLayout progress_ll;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_topic);
		delete_tv = (TextView) findViewById(R.id.delete_tv);
		delete_lable_tv = (TextView) findViewById(R.id.delete_lable_tv);

		score_action_btn = (Button) findViewById(R.id.score_action_btn);
		score_action_btn.setOnClickListener(this);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		bei_zhu_tv = (TextView) findViewById(R.id.bei_zhu_tv);

		Intent intent = getIntent();
		String title = intent.getStringExtra("title");
		// The early return skips the rest of setup, so the delete and reason rows get no click
		// listeners and the screen stays open after the toast.
		if(TextUtils.isEmpty(title)){
			Toast.makeText_2(DeleteTopic.this, "帖子标题不能为空", 1).show();
			return;
		}
		fontSize = Tools.dip2px(this, 20);
		tid = intent.getStringExtra("tid");
		cid = intent.getStringExtra("cid");
		position = intent.getIntExtra("position", -1);

		delete_rl = (RelativeLayout) findViewById(R.id.delete_rl);
		delete_rl.setOnClickListener(this);

		custom_feedback_rl = (RelativeLayout) findViewById(R.id.custom_feedback_rl);
		rl = (RelativeLayout) findViewById(R.id.rl);
		title_tv = (TextView) findViewById(R.id.title_tv);
		delete_reason_rl = (RelativeLayout) findViewById(R.id.delete_reason_rl);
		delete_reason_rl.setOnClickListener(this);

		delete_reason_tv = (TextView) findViewById(R.id.delete_reason_tv);

		custom_feedback_label_tv = (TextView) findViewById(R.id.custom_feedback_label_tv);
		custom_feedback_tv = (TextView) findViewById(R.id.custom_feedback_tv);
		custom_feedback_label_tv.setTextColor(getResources().getColor(R.color.littleBlack));

		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		// 拦截进度遮罩上的触摸事件
		progress_ll.setOnTouchListener(new OnTouchListener()
		{

			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes every touch, so the rows under the overlay cannot be
				// tapped while a request is running.
				return true;
			}
		});
		// The same empty-cid test chooses between a topic action and a reply action in
		// deleteTopic.
		if (TextUtils.isEmpty(cid))
		{
			delete_lable_tv.setText("删除话题");
			delete_tv.setText("删除话题");
		}
		else
		{
			delete_lable_tv.setText("删除回复");
			delete_tv.setText("删除回复");
		}
		setEmojiTextView(title_tv, title);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		try
		{
			// Expects an object holding a "deltopic" array of entries with "desc" and "optionid".
			// A missing or empty preference makes the parse throw a JSONException, which leaves
			// both arrays null. The first entry is preselected.
			JSONArray deleteTopic_jsonArray = new JSONObject(sp.getString("admin_option_json", "")).getJSONArray("deltopic");
			deleteTopic_array = new String[deleteTopic_jsonArray.length()];
			deleteTopicId_array = new String[deleteTopic_jsonArray.length()];
			for (int i = 0; i < deleteTopic_jsonArray.length(); i++)
			{
				deleteTopic_array[i] = deleteTopic_jsonArray.getJSONObject(i).getString("desc");
				deleteTopicId_array[i] = deleteTopic_jsonArray.getJSONObject(i).getString("optionid");
			}
			delete_reason_tv.setText(deleteTopic_array[0]);
			optionId = deleteTopicId_array[0];
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		Login.drawable_repeat(getApplicationContext(), R.drawable.repeat_background, rl);
	}

	public void onClick(View v)
	{
		if (v == score_action_btn)
		{
			if (isscore == 1)
			{
				score_action_btn.setBackgroundResource(R.drawable.off);
				isscore = 0;
			}
			else
			{
				score_action_btn.setBackgroundResource(R.drawable.on);
				isscore = 1;
			}
		}
		else if (v == delete_rl)
		{
			// The overlay is shown before the thread starts, and every path through deleteTopic
			// queues hideProgress again.
			progress_ll.setVisibility(View.VISIBLE);
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					deleteTopic();

				}
			}).start();
		}
		else if (v == back)
		{
			finish();
		}
		else if (v == delete_reason_rl)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The previously chosen row starts checked. Choosing option id "4" enables the custom
			// text row; any other choice clears the text and removes the row's listener, so the
			// row stops opening the input screen.
			builder.setSingleChoiceItems(deleteTopic_array, selectItem, new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					selectItem = which;
					delete_reason_tv.setText(deleteTopic_array[which]);
					optionId = deleteTopicId_array[which];
					if (optionId.equalsIgnoreCase("4"))
					{
						custom_feedback_label_tv.setTextColor(getResources().getColor(R.color.depthBlack));
						custom_feedback_rl.setOnClickListener(new OnClickListener()
						{

							public void onClick(View v)
							{
								Intent intent = new Intent(DeleteTopic.this, CustomInput.class);
								startActivityForResult(intent, custom_input_request_code);

							}
						});
					}
					else
					{
						custom_feedback_label_tv.setTextColor(getResources().getColor(R.color.littleBlack));
						custom_feedback_tv.setText("");
						custom_feedback_rl.setOnClickListener(null);
					}
					dialog.dismiss();
				}
			});
			builder.setTitle("删除原因");
			builder.create().show();
		}
	}

	private void hideProgress()
	{
		runOnUiThread(new Runnable()
		{

			public void run()
			{
				// Because the Handler is created inside runOnUiThread, it is bound to the main
				// looper, and the overlay stays up for 200 ms more.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						progress_ll.setVisibility(View.GONE);
					}
				}, 200);
			}
		});
	}

	private Boolean deleteTopic()
	{
		// This runs on the worker thread, so the toast and hideProgress are posted to the UI
		// thread.
		if (!Tools.isNetworkAvailable(this))
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText_3(DeleteTopic.this, R.string.network_no_available, 0).show();

					hideProgress();
				}
			});
			return false;
		}
		String uriAPI = Define.host + "/admin/operation";

		try
		{
			LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();

			hashMap.put("isscore", "" + isscore);
			hashMap.put("optionid", optionId);
			// With a cid the request targets one reply (action "post" plus the cid); without one
			// it targets the whole topic.
			if (!TextUtils.isEmpty(cid))
			{
				hashMap.put("action", "post");
				hashMap.put("cid", cid);
			}
			else
			{
				hashMap.put("action", "topic");
			}
			hashMap.put("operation", "delete");
			hashMap.put("tid", tid);

			hashMap.put("notes", bei_zhu_tv.getText().toString());
			// Option "4" stops before sending if the custom text is empty. Other options still
			// send msg with whatever the custom text view holds, which is empty after the dialog
			// clears it.
			if (optionId.equalsIgnoreCase("4"))
			{
				String custom_feedback = custom_feedback_tv.getText().toString();
				if (TextUtils.isEmpty(custom_feedback))
				{
					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							Toast.makeText_2(DeleteTopic.this, "自定义内容不能为空", 0).show();
							hideProgress();
						}
					});
					return false;
				}
			}
			hashMap.put("msg", custom_feedback_tv.getText().toString());
			String strResult = HttpRequest.sendPostRequest(this, uriAPI, hashMap);
			JSONObject jsonObject = null;
			try
			{
				jsonObject = new JSONObject(strResult);
				// The result is set before ret is checked, so the caller receives content whenever
				// the reply has a data object, even if ret reports an error.
				if (jsonObject.has("data"))
				{
					String content = jsonObject.getJSONObject("data").getString("content");
					Intent intent = new Intent();
					intent.putExtra("content", content);
					intent.putExtra("position", position);
					setResult(Activity.RESULT_OK, intent);
				}
			}
			catch (JSONException e)
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText_2(DeleteTopic.this, "网络繁忙,请稍后再试!", 0).show();
						hideProgress();
					}
				});
				return false;
			}
			// ret "0" means success, "100001" shows the not-logged-in or login-timeout message and
			// opens Login, and any other value shows the server's msg.
			String ret = jsonObject.getString("ret");
			final String msg = jsonObject.getString("msg");
			if (ret.equalsIgnoreCase("0"))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText_2(DeleteTopic.this, "删除成功", 1).show();
						finish();
					}
				});
			}
			else if (ret.equals("100001"))
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText_3(DeleteTopic.this, R.string.network_not_log_or_log_timeout, 1).show();
					}
				});
				// Unlike the other branches, finish and startActivity are called directly on the
				// worker thread here, after the toast has been queued.
				finish();
				startActivity(new Intent(this, Login.class));
			}
			else
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						Toast.makeText_2(DeleteTopic.this, msg, 1).show();
						hideProgress();
					}
				});
			}
			// This runs after every branch above, so the overlay is hidden even where a branch
			// already asked for it.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					hideProgress();

				}
			});
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// If the exception carries no message, the generic request-failed text is
					// shown.
					if (e.getMessage() != null && e.getMessage().toString() != null)
					{
						Toast.makeText_2(DeleteTopic.this, e.getMessage().toString(), 1).show();
					}
					else
					{
						Toast.makeText_3(DeleteTopic.this, R.string.network_request_faild, 1).show();
					}
					hideProgress();

				}
			});
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode 0 equals RESULT_CANCELED, so a cancelled input screen keeps the previous
		// custom text.
		if (resultCode == 0)
		{
			return;
		}
		switch (requestCode)
		{
			case custom_input_request_code:
				if (data != null)
				{
					String content = data.getStringExtra("content");
					custom_feedback_tv.setText(content);
				}
				break;
		}

	}

	@Override
	protected void initViews()
	{

	}
}
